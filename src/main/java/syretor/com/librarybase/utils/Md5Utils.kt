package syretor.com.librarybase.utils

import java.security.MessageDigest

object Md5Utils {
    /**
     * The MD5 of the string's UTF-8 bytes, as 32 lower-case hex digits.
     */
    fun getMD5Str(str: String): String =
            MessageDigest.getInstance("MD5").digest(str.toByteArray(Charsets.UTF_8))
                    .joinToString("") { String.format("%02x", it) }
}
