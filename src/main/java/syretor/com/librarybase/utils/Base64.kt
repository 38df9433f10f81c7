package syretor.com.librarybase.utils

/**
 * Base64 text of some bytes, on one line without padding breaks.
 */
object Base64 {
    /**
     * NO_WRAP leaves out line breaks; '=' padding is still added.
     */
    fun encode(bytes: ByteArray): String = android.util.Base64.encodeToString(bytes, android.util.Base64.NO_WRAP)
}
