/*
 * Shared text helpers with no state of their own. Several methods build SpannableStringBuilder
 * results: they find marker characters or substrings and attach color or size spans. Others
 * URL-encode, decode, format or randomize strings, and two return InputFilter arrays that accept
 * or drop typed text for an EditText. The methods that read string resources go through
 * Utils.getApp(), so they need Utils to reach an Application, and they turn any failure there into
 * an empty string. Many methods catch exceptions and fall back to plain or empty text instead of
 * throwing.
 */
package syretor.com.librarybase.utils

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.text.Html
import android.text.InputFilter
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.widget.EditText

import java.net.URLDecoder
import java.net.URLEncoder
import java.text.DecimalFormat
import java.util.Random
import java.util.regex.Pattern

object StringUtils {
    /**
     * 文本内容有色 : #
     * 单词有色 : ^ & 之间
     */
    fun setStringRed(string: String, context: Context): SpannableStringBuilder {
        val builder = SpannableStringBuilder()
        // Putting "#" before every "^" makes each marked word begin its own chunk after the split.
        // Within a chunk "^" therefore sits at index 0, or is absent in the first chunk. A "#"
        // already in the text also splits.
        val str = string.replace("^", "#^")
        // dropLastWhile removes only trailing empty chunks; a leading "^" leaves an empty first
        // chunk that appends nothing.
        val split = str.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in split) {
            val star = s.indexOf("^")
            val end = s.indexOf("&")
            // The indexes were taken before the markers are removed, and dropping the "^" at index
            // 0 shifts the text left by one, hence end - 1. Every "&" is removed, but only the
            // first one ends the span. Example: "ab^cd&ef" splits into "ab" and "^cd&ef". The
            // second chunk has star 0 and end 3, becomes "cdef", and span 0..2 colors "cd", so the
            // result reads "abcdef".
            var sss = s.replace("^", "")
            sss = sss.replace("&", "")
            val subBuilder = SpannableStringBuilder(sss)
            // A span is set only when "^" comes before a later "&"; a chunk missing either marker
            // is left plain.
            if (star >= 0 && end - 1 > star) {
                subBuilder.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            "#ff4747"
                        )
                    ), star, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(subBuilder)
        }
        return builder
    }

    fun setSubStringColor(context: Context, string: String): SpannableStringBuilder {
        try {
            if (string.contains("#")) {
                val star = string.indexOf("#")
                // Every "#" is removed, and the span runs from where the first one stood to the
                // end of the text: "abc#de" becomes "abcde" with "de" colored.
                var sss = string.replace("#", "")
                val subBuilder = SpannableStringBuilder(sss)
                subBuilder.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            "#ff6969"
                        )
                    ), star, sss.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                return subBuilder
            } else {
                return SpannableStringBuilder(string)
            }
        } catch (e: Exception) {
            // On any exception the original text comes back unstyled, with its "#" characters
            // kept.
            return SpannableStringBuilder(string)
        }

    }

    /**
     * 文本内容有色 : #
     * 单词有色 : ^ & 之间
     * #①2019人前途无量★100%必定飞黄腾达^★^无上限&#享受其类&中永葆青春&
     */
    fun setStringRed2(string: String, context: Context): SpannableStringBuilder {
        // Same parsing as setStringRed; only the color constant differs.
        val builder = SpannableStringBuilder()
        val str = string.replace("^", "#^")
        val split = str.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        for (s in split) {
            val star = s.indexOf("^")
            val end = s.indexOf("&")
            var sss = s.replace("^", "")
            sss = sss.replace("&", "")
            val subBuilder = SpannableStringBuilder(sss)
            if (star >= 0 && end - 1 > star) {
                subBuilder.setSpan(
                    ForegroundColorSpan(
                        Color.parseColor(
                            "#DD1122"
                        )
                    ), star, end - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            builder.append(subBuilder)
        }
        return builder
    }


    /**
     * 设置字符串中的字号变小 黄色
     *
     * @param string
     * @param smallString
     * @param smallSize
     * @return
     */
    fun setStringSmall(
        string: String,
        smallString: String,
        smallSize: Int
    ): SpannableStringBuilder {
        if (!TextUtils.isEmpty(string)) {
            if (!TextUtils.isEmpty(smallString)) {
                if (string.contains(smallString)) {
                    val builder = SpannableStringBuilder(string)
                    // The size and color spans run from the first match to the end of the text,
                    // not just across smallString. Example: "99.00" with "." styles ".00". The
                    // single-argument AbsoluteSizeSpan reads smallSize as pixels.
                    val star = string.indexOf(smallString)
                    val end = string.length
                    //new AbsoluteSizeSpan(size, true):true表示前面的字体大小单位为dip，false表示前面的字体大小单位为px
                    builder.setSpan(
                        AbsoluteSizeSpan(smallSize),
                        star,
                        end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    builder.setSpan(
                        ForegroundColorSpan(
                            Color.parseColor(
                                "#EFEFDE"
                            )
                        ), star, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    return builder
                }
            }
        }
        // An empty string, an empty smallString or no match returns the text with no spans.
        return SpannableStringBuilder(string)
    }

    /********文本排版相关**********/
    fun setSubStringColor(
        totalString: String?,
        subString: String?,
        subColor: Int
    ): SpannableStringBuilder {
        if (!TextUtils.isEmpty(totalString)) {
            if (!TextUtils.isEmpty(subString)) {
                if (totalString!!.contains(subString!!)) {
                    val builder = SpannableStringBuilder(totalString)
                    // Only the first occurrence is colored: "abcabc" with "bc" colors indexes
                    // 1..3.
                    val start = totalString!!.indexOf(subString!!)
                    builder.setSpan(
                        ForegroundColorSpan(subColor),
                        start,
                        start + subString!!.length,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    return builder
                }
            }
        }


        // Null or empty totalString, or no match, gives back the text with no span ("" for null).
        return SpannableStringBuilder(totalString ?: "")
    }

    /********文本解码**********/
    fun getDecoderStr(str: String): String {
        try {

            // "+" becomes a space and %XX sequences are decoded as UTF-8 bytes. A malformed escape
            // such as "%zz" throws, which yields "".
            return URLDecoder.decode(str, "utf-8")
        } catch (e: Exception) {
            LogUtils.ex(e)
            return ""
        }

    }

    /********文本加码**********/
    fun getEncoderStr(string: String): String {
        try {

            // Spaces become "+", and every character other than letters, digits and ". - * _"
            // becomes %XX escapes of its UTF-8 bytes.
            return URLEncoder.encode(string, "utf-8")
        } catch (e: Exception) {
            LogUtils.ex(e)
            return ""
        }

    }

    /********文本加编码 、json改用字符串加编码、base64**********/
    fun getEncodeAndBase64(str: String): String {
        var resulet: String = ""
        try {
            // Three stages: URL-encode, Base64 via this package's Base64.encode, then URL-encode
            // again. A failure in the first stage returns "", and a failure in a later stage
            // returns the previous stage's result.
            resulet = URLEncoder.encode(str, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
            return ""
        }

        try {
            resulet = Base64.encode(resulet.toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            return resulet
        }

        try {
            // This second encoding turns any "+", "/" or "=" in the encoded text into %XX escapes.
            resulet = URLEncoder.encode(resulet, "utf-8")
        } catch (e: Exception) {
            e.printStackTrace()
            return resulet
        }

        return resulet
    }

    /********随机生成**********/

    fun getStringRandom(length: Int): String {

        var `val` = ""
        val random = Random()

        //参数length，表示生成几位随机数
        for (i in 0 until length) {

            // For each position there is an even chance of a letter or a digit, and a letter then
            // has an even chance of either case. Example: length 4 might give "a7Q2". A length of
            // 0 or less returns "".
            val charOrNum = if (random.nextInt(2) % 2 == 0) "char" else "num"
            //输出字母还是数字
            if ("char".equals(charOrNum, ignoreCase = true)) {
                //输出是大写字母还是小写字母
                val temp = if (random.nextInt(2) % 2 == 0) 65 else 97
                // nextInt(26) added to 65 or 97 picks one of 26 consecutive character codes in the
                // chosen case.
                `val` += (random.nextInt(26) + temp).toChar()
            } else if ("num".equals(charOrNum, ignoreCase = true)) {
                `val` += random.nextInt(10).toString()
            }
        }
        return `val`
    }

    /*******通过id或者字符串 **********/
    fun getStringForId(id: Int): String {
        // Id 0 is never a valid resource id, so it returns "" without a lookup.
        if (id == 0) return ""
        try {
            // A null app hitting !! and a missing resource both land in the catch and give "".
            return Utils.getApp()!!.getResources().getString(id)
        } catch (e: Exception) {
            LogUtils.ex(e)
            return ""
        }

    }


    /*******截取的字符串 **********/

    fun doubleToString(num: Double): String {
        //使用0.00不足位补0，#.##仅保留有效位
        return DecimalFormat("0.00").format(num)
    }

    /*******文本的html显示 **********/
    @SuppressLint("NewApi")
    fun getHtmlText(text: String): Spanned {
        // Both branches parse in legacy mode. The version check is why the NewApi lint warning can
        // be suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY)
        } else {
            return Html.fromHtml(text)
        }
    }

    /*******通过id获取字符串 **********/
    fun getString(id: Int): String {
        try {
            // If getApp() returned null, casting null to String throws. That case and a missing id
            // are caught and give "".
            return Utils.getApp()?.getString(id) as String
        } catch (e: Exception) {
            LogUtils.ex(e)
            return ""
        }
    }

    fun isColor(colorStr: String?): Boolean {
        // Only the shape is checked: a "#" prefix and exactly 7 characters. So "#12345G" passes,
        // while the 9-character "#AARRGGBB" form fails.
        return if (TextUtils.isEmpty(colorStr) || !colorStr!!.startsWith("#") || colorStr.length != 7) {
            false
        } else true
    }

    fun encryptMobile(mobile: String?): String {
        return if (!TextUtils.isEmpty(mobile) && mobile!!.length >= 11) {
            try {
                // Example: "13812345678" takes substring(3, 7) = "1234" and gives "138****5678".
                // replace masks every occurrence of those four characters, not just the one at
                // index 3. Inputs that are null or shorter than 11 characters return "".
                val tempStr = mobile!!.substring(3, 7)
                mobile.replace(tempStr!!, "****")
            } catch (e: Exception) {
                LogUtils.ex(e);
                "";
            }
        } else ""
    }

    fun getColorForString(colorString: String?, defaultColor: String ="#111111"): Int {
        try {
            if (TextUtils.isEmpty(colorString)) {
                return Color.parseColor(defaultColor)
            } else {
                // Example: "ff0000" is parsed as "#ff0000". Any text that Color.parseColor rejects
                // falls to the catch.
                return Color.parseColor(
                    if (colorString!!.startsWith("#")) {
                        colorString
                    } else {
                        "#$colorString"
                    }
                )
            }
        } catch (e: Exception) {
            // The catch parses defaultColor with no guard, so defaultColor must itself be a
            // parsable color.
            return Color.parseColor(defaultColor);
        }

    }

    fun getPasswordInputFilter(editText: EditText,maxLength:Int): Array<InputFilter> {

        // A one-element array, matching the type that EditText.setFilters takes.
        var result = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): String? {
                val boolMax = TextUtils.isEmpty(editText?.getText().toString())
                // The length cap only applies to single-character input while the field is
                // non-empty. It measures the EditText's whole current text, so a multi-character
                // paste is not cut by it.
                if (!boolMax && source!!.length == 1 && editText?.getText().toString().length >= maxLength) return ""

                // 汉字
                val ptnCh = Pattern.compile("[\u4e00-\u9fa5]").matcher(source!!.subSequence(start, end)).find()
                // An empty source, as in a deletion, skips these checks and returns null, so
                // deletions always pass. The separate Chinese test is needed because
                // Character.isLetterOrDigit also accepts Chinese characters.
                if (source!!.length > 0) {
                    // Every character from start to end must be a letter or digit, and none may
                    // be Chinese. Returning "" drops the input, and null keeps it.
                    if (!source.subSequence(start, end).all { Character.isLetterOrDigit(it) } || ptnCh == true) {
                        return ""
                    }
                }
                return null
            }

        })
        return result
    }

    fun getRealNameInputFilter(editText: EditText,maxLength:Int): Array<InputFilter> {

        var result = arrayOf<InputFilter>(object : InputFilter {
            override fun filter(
                source: CharSequence,
                start: Int,
                end: Int,
                dest: Spanned,
                dstart: Int,
                dend: Int
            ): String? {
                val realLength = editText?.getText().toString().length
                // Once the EditText holds maxLength characters, every insertion is dropped. A
                // deletion still takes effect, because its source is already empty.
                if (realLength >= maxLength) return ""

                // 汉字
                val ptnCh = Pattern.matches("^[\u4e00-\u9fa5]+$", source!!.toString())
                if (source!!.length > 0) {
                    // The whole source must be Chinese characters; a paste mixing in any other
                    // character is dropped entirely.
                    if (ptnCh == false) {
                        return ""
                    } else {
                        // Input that would overflow is cut to the room left. Example: maxLength 4,
                        // 2 characters present and a 3-character paste gives room 2, so the first
                        // 2 are kept.
                        val newRealLength = (maxLength - realLength)
                        if (source.length > newRealLength)
                            return source.subSequence(0, newRealLength).toString()
                    }
                }
                return null
            }

        })
        return result
    }
}
