@file:JvmName("ExtendKt")

package syretor.com.librarybase.extend

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import android.view.View

import com.chad.library.adapter.base.BaseQuickAdapter

fun Activity.getColorForId(colorId: Int): Int {
    return ContextCompat.getColor(this, colorId)
}
/**
 * The adapter receiver is not used; the colour is always resolved from the context passed in.
 */
fun BaseQuickAdapter<*, *>.getColorForId(context: Context, colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}

/**
 * The same look-up in plain function form, with the context passed as an argument.
 */
@JvmName("getColorForIdOf")
fun getColorForId(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

/**
 * The colour comes from the context argument rather than the fragment, so it works even when the
 * fragment is not attached.
 */
fun Fragment.getColorForId(context: Context, colorId: Int): Int {
    return ContextCompat.getColor(context, colorId)
}

/**
 * return a color with  a color-id ,call in [View] class
 * @param id :a color-id
 */
fun View.getColor(id: Int): Int = ContextCompat.getColor(context, id)

/**
 * return a color with  a color-string ,call in [View] class
 * @param colorString : a color-string
 * @param defaultColor : a default color string, if exception or empty value occur ,
 *                       program will use this param ,default is #111111
 */
fun View.getColor(colorString: String, defaultColor: String = "#111111"): Int {
    try {
        // An empty or null-like string skips parsing and returns the default straight away.
        if (TextUtils.isEmpty(colorString)) {
            return Color.parseColor(defaultColor)
        }
        // A missing leading hash is added, so "ff0000" becomes "#ff0000".
        return Color.parseColor(if (!colorString.startsWith("#")) "#$colorString" else colorString)
    } catch (e: Exception) {
        // Any parse failure, such as "zz", falls back to the default; the default must itself be
        // valid, or this call throws.
        return Color.parseColor(defaultColor)
    }
}
