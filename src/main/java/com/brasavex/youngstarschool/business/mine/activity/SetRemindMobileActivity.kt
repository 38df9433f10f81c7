/*
 * Collects a reminder mobile number and sends it back to the activity that started this screen for
 * a result. A text watcher colours the area-code prefix, resizes the text, shows the clear icon,
 * and enables confirm only at exactly MOBILE_LENGTH digits. The confirm click checks the length
 * again, then calls the presenter's sendApiForSetRemindMobile or shows a prompt. On success the
 * number returned by the server is saved to UserInfo, returned under the "mobile" extra with
 * RESULT_OK, and the screen finishes.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Activity
import android.content.Intent
import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextWatcher
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.SetRemindMobileActContract

import kotlinx.android.synthetic.main.activity_set_remind_mobile.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 描述：设置提醒手机号
 */
class SetRemindMobileActivity : MvpBaseActivity<SetRemindMobileActContract.PresenterImpl>(), SetRemindMobileActContract.ViewImpl {
    companion object {

        /**
         * The caller should handle onActivityResult for REQUEST_CODE_SET_REMIND_MOBILE to read the
         * "mobile" extra set in setRemindMobileSuccess.
         */
        fun startForResult(activity: Activity) {
            val intent = Intent(activity, SetRemindMobileActivity::class.java)
            activity.startActivityForResult(intent, GlobalCons.REQUEST_CODE_SET_REMIND_MOBILE)
        }
    }

    override fun initPresenter(): SetRemindMobileActContract.PresenterImpl {
        return SetRemindMobileActContract.PresenterImpl(this)
    }

    override fun initView() {
        super.initView()
    }

    override fun getLayoutId(): Int = R.layout.activity_set_remind_mobile

    override fun initListener() {
        super.initListener()
        ivClearPhone.setOnClickListener {
            // Clearing the text fires the watcher's empty branch, which hides this icon, greys the
            // prefix and restores the smaller text.
            etPhone.setText("")
        }

        etPhone.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (s != null && s.isNotEmpty()) {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@SetRemindMobileActivity, R.color.color424242))
                    //字体大小调整
                    etPhone.paint.textSize = DensityUtils.sp2px(20.0f)
                    ivClearPhone.visibility = View.VISIBLE
                    // Enabled only at exactly MOBILE_LENGTH characters; one character fewer or
                    // more leaves the button disabled.
                    tvConfirm.isEnabled = s.length == GlobalCons.MOBILE_LENGTH
                } else {
                    tvQuHao.setTextColor(ContextCompat.getColor(this@SetRemindMobileActivity, R.color.colorCBCBCB))
                    //字体大小还原
                    etPhone.paint.textSize = DensityUtils.sp2px(14.0f)
                    ivClearPhone.visibility = View.GONE
                }
            }

        })

        tvConfirm.setOnClickListener {
            // The length is checked again on click, so a wrong-length tap shows a prompt instead
            // of reaching the presenter.
            if (etPhone.text.toString().length == GlobalCons.MOBILE_LENGTH) {
                mPresenter.sendApiForSetRemindMobile(etPhone.text.toString())
            } else {
                ToastUtils.showString(this@SetRemindMobileActivity, getString(R.string.please_input_mobile))
            }
        }
    }

    /**
     * The presenter drives the loading overlay, showing it during the request and hiding it
     * afterwards.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    override fun setRemindMobileSuccess(state: StatusBean) {
        // The mobile from the server response, not the typed text, is what gets stored and
        // returned.
        UserInfo.getInstance().remindMobile = state.mobile
        ToastUtils.showString(this, state.msg)
        val intent = Intent()
        intent.putExtra("mobile", state.mobile)
        // RESULT_OK together with the "mobile" extra tells the caller the number changed and what
        // it now is.
        setResult(Activity.RESULT_OK, intent)
        finish()
    }


}
