/*
 * Stores and reads single values in one private SharedPreferences file, using the application
 * context from Utils. save and get pick the typed editor or getter by the runtime simple class
 * name of the value or default, so get must be given a default of the type that was saved.
 * Exceptions are caught in every method, and a failed read also deletes the key.
 */
package syretor.com.librarybase.utils

import android.content.Context

/**
 * 文件存取
 */
class SPUtils private constructor() {

    /**
     * Together with the private constructor, this throw leaves the companion functions as the only
     * way to use the class.
     */
    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {

        /** ************************************无需手动初始化,使用默认文件存储************************************ */

        //默认文件名
        var FILE_NAME = "SyreTor"
            /**
             * Nothing in this class assigns it, so every call reads and writes the same file.
             */
            private set

        /**
         * 保存数据的方法，我们需要拿到保存数据的具体类型，然后根据类型调用不同的保存方法
         */
        fun save(key: String, value: Any?) {
            if (value != null) {
                try {
                    // A boxed Kotlin Int reports "Integer" here, hence both names map to putInt;
                    // types such as Double match no branch and nothing is stored.
                    val type = value.javaClass.simpleName
                    val sharedPreferences = Utils.getApp()!!.getSharedPreferences(FILE_NAME,
                            Context.MODE_PRIVATE)
                    val editor = sharedPreferences.edit()

                    when (type) {
                        "String" -> editor.putString(key, value as String)
                        "Int", "Integer" -> editor.putInt(key, value as Int)
                        "Long" -> editor.putLong(key, value as Long)
                        "Float" -> editor.putFloat(key, value as Float)
                        "Boolean" -> editor.putBoolean(key, value as Boolean)
                    }
                    // Runs even when no branch matched, applying an empty edit.
                    editor.apply()
                } catch (e: Exception) {
                    LogUtils.ex(e)
                }

            }
        }

        /**
         * 得到保存数据的方法，我们根据默认值得到保存的数据的具体类型，然后调用相对于的方法获取值
         */
        operator fun get(key: String, defaultValue: Any): Any? {
            try {
                val type = defaultValue.javaClass.simpleName

                val sharedPreferences = Utils.getApp()!!.getSharedPreferences(FILE_NAME,
                        Context.MODE_PRIVATE)
                // A value saved as one type and read with a default of another makes the getter
                // throw ClassCastException, e.g. saving "5" then calling get(key, 0).
                return when (type) {
                    "String" -> sharedPreferences.getString(key, defaultValue as String)
                    "Int", "Integer" -> sharedPreferences.getInt(key, defaultValue as Int)
                    "Long" -> sharedPreferences.getLong(key, defaultValue as Long)
                    "Float" -> sharedPreferences.getFloat(key, defaultValue as Float)
                    "Boolean" -> sharedPreferences.getBoolean(key, defaultValue as Boolean)
                    else -> null
                }
            } catch (e: Exception) {
                // Removing the mismatched entry lets the next read return the default instead of
                // failing again.
                delete(key)
                return null
            }

        }

        /**
         * 删除保存的数据
         */
        fun delete(key: String) {
            try {
                val application = Utils.getApp()!!
                val sp = application.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
                sp.edit().remove(key).apply()
            } catch (e: Exception) {
                LogUtils.ex(e)
            }

        }
    }
}
