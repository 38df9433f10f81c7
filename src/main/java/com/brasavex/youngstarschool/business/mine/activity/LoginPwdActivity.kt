/*
 * Menu screen for login password settings with two entries. One opens the forgotten-password flow
 * and the other opens the change-password screen. It keeps no state and has no presenter.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.view.View

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.activity.ForgetPwdForSetActivity

import kotlinx.android.synthetic.main.activity_pwd.*

import syretor.com.librarybase.base.BaseActivity

class LoginPwdActivity : BaseActivity() {
    override fun getLayoutId() = R.layout.activity_pwd

    companion object {
        fun start(context: Context) {
            val intent = Intent(context, LoginPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    override fun initListener() {
        super.initListener()

        this.llForgetPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Starts the forgotten-password flow from the login package, reached here from the
                // settings side.
                ForgetPwdForSetActivity.start(this@LoginPwdActivity)
            }
        })

        this.llModifyPwd.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Opens the screen for changing a known password; this menu stays on the back
                // stack below it.
                ModifyLoginPwdActivity.start(this@LoginPwdActivity)
            }
        })
    }
}
