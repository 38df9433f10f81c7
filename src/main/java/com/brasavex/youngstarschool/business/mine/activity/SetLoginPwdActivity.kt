/*
 * Lets the user set a new login password for the mobile number stored in UserInfo, which is shown
 * at the top of the screen. A text watcher on the password field decides whether the submit button
 * is enabled and whether the show-password icon appears, and it switches the text size. The submit
 * click passes the mobile and the typed password to the presenter's setPwd. The presenter reports
 * back through setLoadingShow, setNetErrorShow and setSuccess. passwordIsShow holds the visibility
 * state that changePwdShowState flips.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.SetLoginPwdActContract

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_set_login_pwd.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 描述：设置新密码
 */
class SetLoginPwdActivity : MvpBaseActivity<SetLoginPwdActContract.PresenterImpl>(), SetLoginPwdActContract.ViewImpl {

    /**
     * True while the password is shown as plain text; only changePwdShowState changes it.
     */
    private var passwordIsShow: Boolean = false

    companion object {

        /**
         * Starts the screen without asking for a result, so the caller gets nothing back when it
         * closes.
         */
        fun start(context: Context) {
            val intent = Intent(context, SetLoginPwdActivity::class.java)
            context.startActivity(intent)
        }
    }

    var disposable: Disposable? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_set_login_pwd
    }

    override fun initView() {
        super.initView()
        // Shows the stored mobile as StringUtils.encryptMobile formats it, not the raw number.
        tvPhone.text = StringUtils.encryptMobile(UserInfo.getInstance().mobile)
    }

    override fun initPresenter(): SetLoginPwdActContract.PresenterImpl {
        return SetLoginPwdActContract.PresenterImpl(this)
    }

    override fun initListener() {
        super.initListener()
        //设置输入密码规范
        etPwd.filters = StringUtils.getPasswordInputFilter(etPwd, GlobalCons.PWD_MAX_LENGTH)
        //密码输入监听
        etPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs before the visibility branch so the button state follows every edit,
                // including clearing the field.
                verifyBtnEnable()
                // Text is drawn at 20sp while the field has content and drops back to 14sp once it
                // is empty.
                if (s != null && s.isNotEmpty()) {
                    //有值
                    ivShowPwd.visibility = View.VISIBLE
                    //字体大小调整
                    etPwd.paint.textSize = DensityUtils.sp2px(20.0f)
                } else {
                    //无值
                    ivShowPwd.visibility = View.GONE
                    //字体大小还原
                    etPwd.paint.textSize = DensityUtils.sp2px(14.0f)
                }
            }
        })
        //设定密码
        btnSetting.setOnClickListener {
            // A null stored mobile is sent as an empty string, so setPwd always receives non-null
            // arguments.
            mPresenter.setPwd(UserInfo.getInstance().mobile ?: "", etPwd.text.toString())
        }
        //查看密码
        ivShowPwd.setOnClickListener {
            // Quick repeat taps are dropped, so a fast double tap cannot flip visibility twice and
            // leave it unchanged.
            if (DoubleUtils.isFastDoubleClick()) {
                return@setOnClickListener
            }
            changePwdShowState()
        }
    }

    //验证按钮是否可以点击
    private fun verifyBtnEnable() {
        val pwd = etPwd.text.toString()
        // A password one character shorter than PWD_MIN_LENGTH keeps the button disabled, and
        // reaching that length enables it.
        btnSetting.isEnabled = pwd.length >= GlobalCons.PWD_MIN_LENGTH
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    override fun setSuccess(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
        // On success the server message is shown and the screen closes.
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }


    /**
     * 改变密码显示状态
     */
    private fun changePwdShowState() {
        // Branches on the state before the flip: hidden switches to visible-password input with
        // the show icon, and shown switches back to password input with the hide icon.
        if (!passwordIsShow) {//设置密码显示
            ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
            // The typeface is set in both branches because changing inputType can also change the
            // field's font.
            etPwd.typeface = Typeface.SANS_SERIF
        } else {//设置密码隐藏
            ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
            etPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
            etPwd.typeface = Typeface.SANS_SERIF
        }
        // The flag is flipped only after the views are updated, so the branch above always reads
        // the old state.
        passwordIsShow = !passwordIsShow
        // Puts the cursor back at the end of the text after the input type change.
        etPwd.setSelection(etPwd.text.length)
    }

    override fun onDestroy() {
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        super.onDestroy()
    }

}
