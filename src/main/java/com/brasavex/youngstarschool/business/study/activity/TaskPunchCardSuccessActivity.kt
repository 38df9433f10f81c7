/*
 * Shows the confirmation after a successful clock-in, with an optional message passed in the
 * "tagClock" extra, and closes on the back button.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.brasavex.youngstarschool.R

import kotlinx.android.synthetic.main.activity_task_punch_card_success.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.DoubleUtils

class TaskPunchCardSuccessActivity : BaseActivity() {
    override fun initView() {
        super.initView()

        // When the extra is missing or empty, tvMsg keeps the text from the layout.
        if (!TextUtils.isEmpty(intent.getStringExtra("tagClock"))){
            tvMsg.text = intent.getStringExtra("tagClock")
        }
    }

    override fun initListener() {
        super.initListener()
        tvBackSee.setOnClickListener {
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            finish()
        }
    }

    override fun getLayoutId() = R.layout.activity_task_punch_card_success

    companion object {
        fun start(context: Context, msg:String?) {
            val intent = Intent(context, TaskPunchCardSuccessActivity::class.java)
            // Empty or null messages aren't put in the intent, so the screen falls back to its
            // layout text.
            if (!TextUtils.isEmpty(msg)){
                intent.putExtra("tagClock", msg)
            }
            context.startActivity(intent)
        }
    }
}
