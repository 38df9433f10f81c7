/*
 * Lets a signed-in user change the login password by typing the old and new password, then hands
 * both strings to the presenter. Each field has a length-capping input filter and a text watcher.
 * The watcher re-evaluates the submit button through verifyBtnEnable and resizes the text. A
 * matching eye icon switches the field between masked and plain input, tracked by a per-field
 * flag. The presenter answers through the ViewImpl methods at the bottom: loading state drives
 * xLoadingLayout, errors become a toast, and success shows the server message and closes the
 * screen.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.ModifyLoginPwdActContract

import kotlinx.android.synthetic.main.activity_modify_login_pwd.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils

class ModifyLoginPwdActivity : MvpBaseActivity<ModifyLoginPwdActContract.PresenterImpl>(), ModifyLoginPwdActContract.ViewImpl {

    companion object {
        /**
         * Launches the screen with no extras; the mobile shown is read from UserInfo in initView
         * rather than passed in.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, ModifyLoginPwdActivity::class.java))
        }
    }

    override fun initPresenter(): ModifyLoginPwdActContract.PresenterImpl {
        // The activity hands itself over as the view so the presenter can report back through the
        // ViewImpl overrides below.
        return ModifyLoginPwdActContract.PresenterImpl(this)
    }

    override fun initView() {
        super.initView()
        // Shows the stored mobile after it goes through StringUtils.encryptMobile, reading
        // UserInfo once when the view is built.
        tvMobile.text = StringUtils.encryptMobile(UserInfo.getInstance().mobile)
    }

    override fun initListener() {
        super.initListener()
        // The filter caps input at GlobalCons.PWD_MAX_LENGTH; the minimum is enforced separately
        // by verifyBtnEnable and the submit handler.
        etOldPwd.filters = StringUtils.getPasswordInputFilter(etOldPwd,GlobalCons.PWD_MAX_LENGTH)
        etOldPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //验证按钮设置
                verifyBtnEnable()
                // Non-empty text shows the eye icon and draws at 20sp; clearing the field hides
                // the icon and drops back to 14sp.
                if (!TextUtils.isEmpty(s)) {
                    ivShowPwd.visibility = View.VISIBLE
                    etOldPwd.paint.textSize = DensityUtils.sp2px(20f)
                } else {
                    ivShowPwd.visibility = View.GONE
                    etOldPwd.paint.textSize = DensityUtils.sp2px(14f)
                }
            }
        })
        // oldPasswordIsShow starts false, so the first tap reveals the text and shows the open-eye
        // icon; the flag is flipped after the new state is applied.
        ivShowPwd.setOnClickListener {
            if (!oldPasswordIsShow) {
                ivShowPwd.setImageResource(R.drawable.icon_show_pwd)
                etOldPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                // Switching inputType can change the font, so SANS_SERIF is set again to keep the
                // masked and plain states looking alike.
                etOldPwd.typeface = Typeface.SANS_SERIF
            } else {
                ivShowPwd.setImageResource(R.drawable.icon_hide_pwd)
                etOldPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etOldPwd.typeface = Typeface.SANS_SERIF
            }
            oldPasswordIsShow = !oldPasswordIsShow
            // Changing inputType can move the cursor, so it is put back at the end of the current
            // text.
            etOldPwd.setSelection(etOldPwd.text.length)
        }

        // Same filter, watcher and toggle set-up as the old-password field, using ivShowPwd2 and
        // newPasswordIsShow instead.
        etNewPwd.filters = StringUtils.getPasswordInputFilter(etNewPwd,GlobalCons.PWD_MAX_LENGTH)
        etNewPwd.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {

            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                //验证按钮设置
                verifyBtnEnable()
                if (!TextUtils.isEmpty(s)) {
                    ivShowPwd2.visibility = View.VISIBLE
                    etNewPwd.paint.textSize = DensityUtils.sp2px(20f)
                } else {
                    ivShowPwd2.visibility = View.GONE
                    etNewPwd.paint.textSize = DensityUtils.sp2px(14f)
                }
            }
        })
        ivShowPwd2.setOnClickListener {
            if (!newPasswordIsShow) {
                ivShowPwd2.setImageResource(R.drawable.icon_show_pwd)
                etNewPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                etNewPwd.typeface = Typeface.SANS_SERIF
            } else {
                ivShowPwd2.setImageResource(R.drawable.icon_hide_pwd)
                etNewPwd.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
                etNewPwd.typeface = Typeface.SANS_SERIF
            }
            newPasswordIsShow = !newPasswordIsShow
            etNewPwd.setSelection(etNewPwd.text.length)
        }

        // The button is normally disabled until both fields reach PWD_MIN_LENGTH, but the lengths
        // are checked again here; the old field is tested first, so it gets the toast when both
        // are short.
        btnModifyPwd.setOnClickListener {
            if (etOldPwd.text.toString().length < GlobalCons.PWD_MIN_LENGTH) {
                ToastUtils.showString(this,getString(R.string.please_input_old_pwd))
                return@setOnClickListener
            }
            if (etNewPwd.text.toString().length < GlobalCons.PWD_MIN_LENGTH) {
                ToastUtils.showString(this,getString(R.string.please_input_new_pwd))
                return@setOnClickListener
            }
            // Both strings are sent exactly as typed; no comparison between old and new happens in
            // this class.
            mPresenter.sendApiForModifyPwd(etOldPwd.text.toString(),etNewPwd.text.toString())
        }
    }

    /**
     * Per-field visibility flags, read and flipped only by the eye-icon click handlers; false
     * means the field is masked.
     */
    var oldPasswordIsShow : Boolean = false
    var newPasswordIsShow : Boolean = false

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_login_pwd
    }

    /**
     * Called from both watchers so the button reflects the pair, e.g. old field at the minimum and
     * new field one character short keeps it disabled until the new field gains one more
     * character.
     */
    private fun verifyBtnEnable() {
        if (etOldPwd.text.toString().length < GlobalCons.PWD_MIN_LENGTH ||  etNewPwd.text.toString().length < GlobalCons.PWD_MIN_LENGTH) {
            btnModifyPwd.isEnabled = false
        } else {
            btnModifyPwd.isEnabled = true
        }
    }

    /**
     * Toasts the server's msg and closes the screen, returning to the activity that launched it.
     */
    override fun modifyPwdSuccess(data: StatusBean) {
        ToastUtils.showString(this,data.msg)
        finish()
    }

    /**
     * true shows the loading state of xLoadingLayout, false hides the layout.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    /**
     * A failure only toasts ex.message; the screen stays open with both fields as typed, so the
     * user can submit again.
     */
    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this,ex.message)
    }
}
