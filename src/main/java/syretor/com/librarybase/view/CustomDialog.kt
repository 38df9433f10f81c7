package syretor.com.librarybase.view

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.view.Window
import android.widget.TextView

/**
 * Dialog without a title and with a transparent window background, so the given layout or view
 * is the whole visible dialog. Built through [Builder].
 */
class CustomDialog(context: Context, contentView: View) : Dialog(context) {

    init {
        // This must come before setContentView, since the window refuses new features once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(contentView)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    }

    /**
     * Shows the dialog and returns it, so a built dialog can be shown and kept in one expression.
     */
    fun showDialog(): CustomDialog {
        show()
        return this
    }

    /**
     * Texts and plain click listeners are applied to the content view at once; child listeners
     * get the dialog too, so they are called only once [build] has made it.
     */
    class Builder(private val context: Context, private val view: View) {

        /**
         * This holds the dialog from the last build. Building again points every child listener at
         * the newer dialog.
         */
        private var dialog: CustomDialog? = null
        private var canceledOnTouchOutside = true
        private var cancelable = true

        /**
         * The layout is inflated without a parent, so the root's layout_ attributes are not
         * applied.
         */
        constructor(context: Context, layoutId: Int) : this(context, View.inflate(context, layoutId, null))

        fun setText(viewId: Int, text: String?): Builder {
            // Ids that are not found are skipped silently, here and in the listener setters.
            view.findViewById<TextView>(viewId)?.text = text
            return this
        }

        fun setChildViewOnClickListener(viewId: Int, listener: OnChildViewOnClickListener): Builder {
            view.findViewById<View>(viewId)?.setOnClickListener { v ->
                dialog?.let { listener.onChildClick(v, it) }
            }
            return this
        }

        fun setOnClickListener(viewId: Int, listener: View.OnClickListener): Builder {
            view.findViewById<View>(viewId)?.setOnClickListener(listener)
            return this
        }

        /**
         * Whether a touch outside the dialog closes it; the back key still closes it.
         */
        fun setCanceledOnTouchOutside(cancel: Boolean): Builder {
            canceledOnTouchOutside = cancel
            return this
        }

        /**
         * Like [setCanceledOnTouchOutside], but covers the back key as well: with false the dialog
         * closes only through its own buttons.
         */
        fun setCancelable(cancel: Boolean): Builder {
            canceledOnTouchOutside = cancel
            cancelable = cancel
            return this
        }

        fun build(): CustomDialog {
            // Each call wraps the same content view in a new dialog.
            val d = CustomDialog(context, view)
            d.setCancelable(cancelable)
            // This must stay after setCancelable: Dialog.setCanceledOnTouchOutside(true) also
            // makes the dialog cancelable.
            d.setCanceledOnTouchOutside(canceledOnTouchOutside)
            dialog = d
            return d
        }
    }

    interface OnChildViewOnClickListener {
        /**
         * The listener gets the dialog so it can dismiss it.
         */
        fun onChildClick(v: View, dialog: Dialog)
    }
}
