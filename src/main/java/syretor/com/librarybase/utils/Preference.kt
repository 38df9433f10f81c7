package syretor.com.librarybase.utils

import kotlin.properties.ReadWriteProperty
import kotlin.reflect.KProperty

/**
 * A property kept in SPUtils under the given key; setting null removes the key, so the default
 * is read again.
 */
class Preference<T>(private val name: String, private val default: T) : ReadWriteProperty<Any?, T> {
    /**
     * The stored value is cast unchecked to T, so the key must always hold the same type as the
     * default.
     */
    @Suppress("UNCHECKED_CAST")
    override fun getValue(thisRef: Any?, property: KProperty<*>): T =
            (SPUtils.get(name, default as Any) ?: default) as T

    override fun setValue(thisRef: Any?, property: KProperty<*>, value: T) {
        if (value == null) SPUtils.delete(name) else SPUtils.save(name, value)
    }
}
