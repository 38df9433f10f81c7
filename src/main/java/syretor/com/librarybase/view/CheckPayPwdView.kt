package syretor.com.librarybase.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.text.InputType
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputMethodManager
import syretor.com.librarybase.utils.DensityUtils

/**
 * Row of boxes for a short numeric code, typed through the soft keyboard (the view is its own
 * text editor) or hardware keys: digits fill the boxes left to right, DEL removes the last one,
 * ENTER reports the current text.
 *
 * The layout sets the number of boxes with android:maxLength (4 when absent), and
 * android:inputType="numberPassword" draws dots instead of the digits.
 */
class CheckPayPwdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
        View(context, attrs, defStyleAttr) {

    /**
     * This is the number of boxes, and so the longest code the view accepts.
     */
    private val count: Int
    private val hideText: Boolean
    private val input = StringBuilder()
    private var listener: PasswordListener? = null

    private val boxSize = DensityUtils.dp2px(44f)
    private val boxGap = DensityUtils.dp2px(10f)
    private val boxRadius = DensityUtils.dp2px(4f)
    private val dotRadius = DensityUtils.dp2px(5f)
    private val rect = RectF()
    private val textBounds = Rect()
    private val boxPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = DensityUtils.dp2px(1f)
    }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#111111")
        textAlign = Paint.Align.CENTER
        textSize = DensityUtils.sp2px(22f)
    }

    /** The digits entered so far. */
    val password: String?
        get() = input.toString()

    init {
        // Sorted by attribute id, as obtainStyledAttributes requires.
        val a = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.maxLength, android.R.attr.inputType))
        // There is always at least one box, so the size and centring maths below never divide by
        // zero.
        count = a.getInt(0, 4).coerceAtLeast(1)
        val inputType = a.getInt(1, InputType.TYPE_CLASS_NUMBER)
        a.recycle()
        // Only the variation bits of the layout's inputType are compared; the class bits are not
        // checked.
        hideText = inputType and InputType.TYPE_MASK_VARIATION == InputType.TYPE_NUMBER_VARIATION_PASSWORD
        // The view is focusable in touch mode, so a tap can give it focus and the keyboard can
        // attach to it.
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun setPasswordListener(listener: PasswordListener) {
        this.listener = listener
    }

    /** Takes focus and shows the soft keyboard for this view. */
    fun openInput() {
        requestFocus()
        // Posted so the keyboard is asked for once the (dialog) window holding the view is up.
        post {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
        }
    }

    /** Hides the soft keyboard. */
    fun closeInput() {
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(windowToken, 0)
    }

    private fun isComplete(): Boolean = input.length == count

    /** Digits past the last box are dropped; filling the last box reports completion. */
    private fun addDigit(c: Char) {
        if (input.length >= count) return
        input.append(c)
        invalidate()
        // The digit is stored before listeners hear of it, so password already includes it.
        listener?.passwordChange(c.toString())
        if (isComplete()) listener?.passwordComplete(password)
    }

    private fun deleteDigit() {
        // Deleting with no digits is ignored and sends no change event.
        if (input.isEmpty()) return
        input.deleteCharAt(input.length - 1)
        invalidate()
        listener?.passwordChange("")
    }

    /**
     * This tells the input method that the view takes text, which showSoftInput needs before it
     * opens a keyboard.
     */
    override fun onCheckIsTextEditor(): Boolean = true

    override fun onCreateInputConnection(outAttrs: EditorInfo): InputConnection {
        // The keyboard is asked for digits only. What arrives is still filtered in commitText.
        outAttrs.inputType = if (hideText) {
            InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD
        } else {
            InputType.TYPE_CLASS_NUMBER
        }
        // NO_EXTRACT_UI stops landscape keyboards from covering the boxes with a full-screen
        // editor.
        outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE or EditorInfo.IME_FLAG_NO_EXTRACT_UI
        // With fullEditor false, the connection keeps no editable text of its own; digits live
        // only in input.
        return object : BaseInputConnection(this, false) {
            override fun commitText(text: CharSequence?, newCursorPosition: Int): Boolean {
                // Anything but 0-9 is dropped. A pasted run fills boxes one at a time, with events
                // for each digit.
                text?.forEach { if (it in '0'..'9') addDigit(it) }
                return true
            }

            override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
                // afterLength is ignored because digits are only ever added and removed at the
                // end.
                repeat(beforeLength) { deleteDigit() }
                return true
            }
            // Key events (DEL, ENTER, and the ENTER that performEditorAction sends) reach onKeyDown.
        }
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        when (keyCode) {
            in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> addDigit('0' + (keyCode - KeyEvent.KEYCODE_0))
            in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> addDigit('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0))
            KeyEvent.KEYCODE_DEL -> deleteDigit()
            // The code is reported whether or not every box is filled; the listener decides what
            // to do.
            KeyEvent.KEYCODE_ENTER, KeyEvent.KEYCODE_NUMPAD_ENTER -> listener?.keyEnterPress(password, isComplete())
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch is consumed, and the keyboard is opened when the finger is lifted.
        if (event.action == MotionEvent.ACTION_UP) openInput()
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        // The view is redrawn because the highlighted box depends on focus.
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // This is the preferred size. Four boxes give 4*44 + 3*10 = 206dp plus padding, and
        // resolveSize may shrink it.
        val w = (count * boxSize + (count - 1) * boxGap).toInt() + paddingLeft + paddingRight
        val h = boxSize.toInt() + paddingTop + paddingBottom
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec))
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val contentW = (width - paddingLeft - paddingRight).toFloat()
        val contentH = (height - paddingTop - paddingBottom).toFloat()
        // Square boxes as large as the view allows, centred in it.
        val side = minOf((contentW - (count - 1) * boxGap) / count, contentH).coerceAtLeast(0f)
        var left = paddingLeft + (contentW - (count * side + (count - 1) * boxGap)) / 2
        val top = paddingTop + (contentH - side) / 2
        // The stroke is inset by half its width so it stays inside the box.
        val half = boxPaint.strokeWidth / 2
        for (i in 0 until count) {
            rect.set(left + half, top + half, left + side - half, top + side - half)
            // The box the next digit goes into is highlighted while the view has focus.
            boxPaint.color = if (hasFocus() && i == input.length) {
                Color.parseColor("#FD8238")
            } else {
                Color.parseColor("#CBCBCB")
            }
            canvas.drawRoundRect(rect, boxRadius, boxRadius, boxPaint)
            if (i < input.length) {
                if (hideText) {
                    canvas.drawCircle(rect.centerX(), rect.centerY(), dotRadius, textPaint)
                } else {
                    val digit = input[i].toString()
                    textPaint.getTextBounds(digit, 0, 1, textBounds)
                    // Shifting the baseline down by half the glyph's bounds centres the digit
                    // vertically.
                    canvas.drawText(digit, rect.centerX(), rect.centerY() + textBounds.height() / 2f, textPaint)
                }
            }
            left += side + boxGap
        }
    }

    interface PasswordListener {
        /** A digit was typed (changeText is that digit) or the last one deleted (changeText ""). */
        fun passwordChange(changeText: String?)

        /** The last box was filled; password is the whole code. */
        fun passwordComplete(password: String?)

        /** ENTER / the keyboard's done action, with the current text and whether every box is filled. */
        fun keyEnterPress(password: String?, isComplete: Boolean)
    }
}
