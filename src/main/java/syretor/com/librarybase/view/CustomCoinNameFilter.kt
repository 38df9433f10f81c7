package syretor.com.librarybase.view

import android.text.InputFilter
import android.text.Spanned

/**
 * Caps a name field at maxLength characters: input that would pass the cap is cut to the room
 * left (never splitting a surrogate pair), and nothing is taken once the field is full.
 */
class CustomCoinNameFilter(private val maxLength: Int) : InputFilter {

    override fun filter(source: CharSequence, start: Int, end: Int, dest: Spanned, dstart: Int, dend: Int): CharSequence? {
        // room is what remains free once dest[dstart, dend) is replaced. With max 10, 8 characters
        // present and 2 selected: 10 - 6 = 4.
        val room = maxLength - (dest.length - (dend - dstart))
        if (room <= 0) return ""
        // null keeps the source unchanged.
        if (room >= end - start) return null
        var cut = start + room
        // A high surrogate at the cut would split its pair, so it is dropped too.
        if (Character.isHighSurrogate(source[cut - 1])) {
            cut--
            if (cut == start) return ""
        }
        return source.subSequence(start, cut)
    }
}
