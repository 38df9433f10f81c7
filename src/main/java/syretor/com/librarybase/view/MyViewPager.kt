package syretor.com.librarybase.view

import android.content.Context
import android.support.v4.view.ViewPager
import android.util.AttributeSet
import android.view.MotionEvent

/**
 * ViewPager whose swiping can be switched off with [setCanScroll]; pages can still be changed
 * in code with setCurrentItem.
 */
class MyViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : ViewPager(context, attrs) {

    private var scrollEnabled = true

    fun setCanScroll(canScroll: Boolean) {
        scrollEnabled = canScroll
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        // With swiping off, the pager never sees the gesture and starts no drag.
        return scrollEnabled && super.onTouchEvent(ev)
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Not intercepting leaves touches to the pages' own children.
        return scrollEnabled && super.onInterceptTouchEvent(ev)
    }
}
