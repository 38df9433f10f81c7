/*
 * Shows the screen that follows a finished registration, where every exit leads on to
 * CompleteStudentInfoActivity. Next, title-bar back and the hardware back key all start that
 * screen and finish this one. Title-bar back also starts MainActivity first, so the later-started
 * student-info screen ends up on top.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import kotlinx.android.synthetic.main.activity_register_success.*

import syretor.com.librarybase.base.BaseActivity

class RegisterSuccessActivity : BaseActivity() {
    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, RegisterSuccessActivity::class.java))
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register_success
    }


    override fun initListener() {
        super.initListener()
        tvNext.setOnClickListener {
            CompleteStudentInfoActivity.start(this)
            finish()
        }
        titleBarRegisterSuccess.setBackClickListener(View.OnClickListener {
            MainActivity.start(this)
            CompleteStudentInfoActivity.start(this)
            finish()
        })
    }

    /**
     * Back is always consumed here, so it moves forward to the student-info screen rather than
     * returning to registration.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            CompleteStudentInfoActivity.start(this)
            finish()
            return true
        } else {
            return super.onKeyDown(keyCode, event)
        }
    }

}
