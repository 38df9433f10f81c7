/*
 * Shows or hides the soft keyboard for a view through the InputMethodManager from the application
 * context. The class can't be built; its methods live on the companion object.
 */
package syretor.com.librarybase.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager

class KeyBoardUtils private constructor() {

    init {
        throw UnsupportedOperationException("cannot be instantiated")
    }

    companion object {

        /**
         * 打开键盘
         */
        fun openKeyboard(view: View) {
            val imm = Utils.getApp()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager

            // Asks for input on the view, then also toggles the input method with SHOW_FORCED.
            imm.showSoftInput(view, InputMethodManager.SHOW_FORCED)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
        }

        /**
         * 关闭键盘
         */
        fun closeKeyboard(view: View) {
            val imm = Utils.getApp()!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Hiding uses the view's window token with no flags.
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }
}
