package com.brasavex.youngstarschool.business.home.fragment

import android.view.View

// Swallows clicks without doing anything.
object MainHomeNoOpClickListener : View.OnClickListener {
    /**
     * Consuming the click keeps it from falling through to views underneath.
     */
    override fun onClick(v: View?) {
    }
}
