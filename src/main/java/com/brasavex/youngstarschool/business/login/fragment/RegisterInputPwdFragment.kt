/*
 * Handles the password step of registration. The input filter limits what can be typed and its
 * length. Each text change resizes the text, shows or hides the eye icon, and posts the current
 * text as a "RegisterOnInputPwd" RegisterEvent on RxBus for other subscribers. passwordIsShow
 * holds the visibility state. initView applies it once, and each icon click flips it through
 * changePwdShowState.
 */
package com.brasavex.youngstarschool.business.login.fragment

import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View
import com.brasavex.youngstarschool.R
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus
import kotlinx.android.synthetic.main.fragment_register_input_pwd.*
import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.StringUtils

class RegisterInputPwdFragment : BaseFragment() {

    /**
     * Starts true, so the password is shown as plain text when the view first appears.
     */
    private var passwordIsShow = true

    override fun getLayoutId(): Int {
        return R.layout.fragment_register_input_pwd
    }

    override fun initView() {
        super.initView()

        setPwdShowState(passwordIsShow)
    }

    override fun initListener() {
        super.initListener()
        etInputPwd.filters = StringUtils.getPasswordInputFilter(etInputPwd, GlobalCons.PWD_MAX_LENGTH)
        etInputPwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Non-empty text is drawn at 20sp with the eye icon visible. Cleared text returns
                // to 14sp and the icon is hidden, so the toggle only appears once there is
                // something to reveal.
                if (s != null && s.isNotEmpty()) {
                    ivShowPwd.visibility = View.VISIBLE
                    etInputPwd.paint.textSize = DensityUtils.sp2px(20f)
                } else {
                    etInputPwd.paint.textSize = DensityUtils.sp2px(14f)
                    ivShowPwd.visibility = View.GONE
                }

                // Posted on every change, including clearing the field; null text is sent as an
                // empty string.
                RxBus.instance.post(RegisterEvent("RegisterOnInputPwd",
                        s?.toString() ?: ""))
            }

            override fun afterTextChanged(s: Editable?) {

            }

        })
        ivShowPwd.setOnClickListener {
            changePwdShowState()
        }
    }

    /**
     * 设置密码显示隐藏状态
     */
    private fun setPwdShowState(isShow: Boolean) {
        if (isShow) {
            ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
            etInputPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            etInputPwd.typeface = Typeface.SANS_SERIF
        } else {
            ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
            // The typeface is reassigned in both branches because setting a password input type
            // makes the field switch to a monospace font.
            etInputPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            etInputPwd.typeface = Typeface.SANS_SERIF
        }
    }

    /**
     * 更改密码显示隐藏状态
     */
    private fun changePwdShowState() {
        passwordIsShow = !passwordIsShow
        setPwdShowState(passwordIsShow)
        // Puts the cursor after the last character, so typing continues at the end after the input
        // type changes.
        etInputPwd.setSelection(etInputPwd.text.length)
    }
}
