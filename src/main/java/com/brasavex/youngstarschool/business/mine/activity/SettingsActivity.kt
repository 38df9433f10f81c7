/*
 * Settings screen that shows the signed-in user's phone and WeChat binding state, read from the
 * shared UserInfo singleton, and sends each row tap to another screen or to a confirmation dialog.
 * Row taps first pass through DoubleUtils.isFastDoubleClick. WeChat binding starts with
 * ThirdLoginUtils.loginByWx, whose result goes to the presenter; the presenter then reports back
 * through the ViewImpl callbacks further down. initView fills the rows once, and afterwards only
 * the WeChat nickname text is refreshed, by the bind callbacks.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.SettingActContract
import com.brasavex.youngstarschool.business.mine.entity.ThirdInfoBean
import com.brasavex.youngstarschool.utils.OnThirdLoginListener
import com.brasavex.youngstarschool.utils.ThirdLoginUtils

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.StringUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.XLoadingLayout

/**
 * Acts as the view of SettingActContract: MvpBaseActivity asks it for its presenter, layout and
 * setup, and the presenter calls the overrides below.
 */
class SettingsActivity : MvpBaseActivity<SettingActContract.PresenterImpl>(), SettingActContract.ViewImpl {

    companion object {
        /**
         * Needs only a Context, and passes no extras, because every value shown is read from
         * UserInfo.
         */
        fun start(context: Context) {
            context.startActivity(Intent(context, SettingsActivity::class.java))
        }
    }

    /**
     * Hands this activity to the presenter as its view, which is how the bind results reach the
     * callbacks below.
     */
    override fun initPresenter(): SettingActContract.PresenterImpl = SettingActContract.PresenterImpl(this)

    override fun initView() {
        super.initView()
        // An empty mobile shows the not_bind string; otherwise the number goes through
        // StringUtils.encryptMobile before it is shown.
        if (TextUtils.isEmpty(UserInfo.getInstance().mobile)) {
            findViewById<TextView>(R.id.tvMobileNum).text = getString(R.string.not_bind)
        } else {
            findViewById<TextView>(R.id.tvMobileNum).text = StringUtils.encryptMobile(UserInfo.getInstance().mobile)
        }
        findViewById<TextView>(R.id.tvWxNum).text = if (UserInfo.getInstance().ifBindWx()) UserInfo.getInstance().weChatNickName else getString(R.string.not_bind)
        // The arrow shows only while WeChat is unbound, which matches the WeChat row tap doing
        // nothing once a binding exists.
        findViewById<ImageView>(R.id.ivArrowBindWx).visibility = if (UserInfo.getInstance().ifBindWx()) View.GONE else View.VISIBLE
        // The logout button is hidden when isLogin() is false, so the dialog wired to it in
        // initListener can only open for a logged-in user.
        findViewById<TextView>(R.id.tvLogOut).visibility = if (UserInfo.getInstance().isLogin()) View.VISIBLE else View.GONE
    }

    override fun initListener() {
        super.initListener()
        findViewById<LinearLayout>(R.id.llMobileNum).setOnClickListener {
            if (!DoubleUtils.isFastDoubleClick()) {
                BindMobileActivity.start(this@SettingsActivity)
            }
        }

        findViewById<LinearLayout>(R.id.llWxNum).setOnClickListener {
            if (!DoubleUtils.isFastDoubleClick()) {
                if (!UserInfo.getInstance().ifBindWx()) {
                    ThirdLoginUtils.loginByWx(this@SettingsActivity, object : OnThirdLoginListener {
                        override fun onLoginSuccess(thirdInfoBean: ThirdInfoBean) {
                            // The openId, head image URL and nickname from the WeChat login are
                            // sent to the server with the literal "01" as the second argument; the
                            // result returns through bindThirdSuccess or bindThirdError.
                            mPresenter.sendApiForBindThird(thirdInfoBean.openId,
                                    "01",
                                    thirdInfoBean.headImgUrl,
                                    thirdInfoBean.nickName)
                        }

                        override fun onLoginFail() {
                        }
                    })
                }
            }
        }

        findViewById<LinearLayout>(R.id.llLoginPwd).setOnClickListener {
            if (!DoubleUtils.isFastDoubleClick()) {
                // Tracing the cases: no mobile opens the bind-mobile tips; a mobile with a
                // password opens LoginPwdActivity; a mobile without a password opens the
                // set-password tips.
                if (TextUtils.isEmpty(UserInfo.getInstance().mobile)) {
                    showBindMobileTipsDialog()
                } else {
                    if (UserInfo.getInstance().ifHasPwd()) {
                        LoginPwdActivity.start(this@SettingsActivity)
                    } else {
                        showDialogSetPwdTips()
                    }
                }
            }
        }
        findViewById<LinearLayout>(R.id.llAboutUs).setOnClickListener {
            if (!DoubleUtils.isFastDoubleClick()) {
                AboutUsActivity.start(this@SettingsActivity)
            }
        }

        // Confirming the dialog ends the session and closes this screen.
        findViewById<TextView>(R.id.tvLogOut).setOnClickListener {
            CustomDialog.Builder(this@SettingsActivity, R.layout.dialog_logout)
                    .setChildViewOnClickListener(R.id.tvCancelLogout, object : CustomDialog.OnChildViewOnClickListener {
                        override fun onChildClick(v: View, dialog: Dialog) {
                            dialog.dismiss()
                        }
                    })
                    .setChildViewOnClickListener(R.id.tvConfirmLogout, object : CustomDialog.OnChildViewOnClickListener {
                        override fun onChildClick(v: View, dialog: Dialog) {
                            // ifBindWx is read before logOut is called, so the check reflects the
                            // session being ended, and the WeChat authorization is cleared only
                            // when one was bound.
                            if(UserInfo.getInstance().ifBindWx()){
                                ThirdLoginUtils.deleteWxAuth(this@SettingsActivity)
                            }
                            UserInfo.getInstance().logOut()
                            // finish() runs before dismiss(); the dialog is still dismissed
                            // explicitly in the same click.
                            finish()
                            dialog.dismiss()
                        }
                    }).build().showDialog()
        }
    }

    /**
     * Each button shows a fixed toast string and then closes the dialog; neither button sends any
     * request.
     */
    private fun showDialogUnBindWx() {
        CustomDialog.Builder(this@SettingsActivity, R.layout.dialog_unbind_wx)
                .setChildViewOnClickListener(R.id.tvCancelUnbindWx, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        ToastUtils.showString(this@SettingsActivity, "不解绑")
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvConfirmUnbindWx, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        ToastUtils.showString(this@SettingsActivity, "继续解绑")
                        dialog.dismiss()
                    }
                }).build().showDialog()
    }

    /**
     * The confirm button moves the user to BindMobileActivity, the same screen the phone row opens
     * directly.
     */
    fun showBindMobileTipsDialog() {
        CustomDialog.Builder(this@SettingsActivity, R.layout.dialog_bind_mobile_tips)
                .setChildViewOnClickListener(R.id.tvCancelBindMobileTips, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvConfirmBindMobileTips, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        BindMobileActivity.start(this@SettingsActivity)
                        dialog.dismiss()
                    }
                }).build().showDialog()
    }

    /**
     * Confirming opens SetLoginPwdActivity, for users who have a bound mobile but no password yet.
     */
    private fun showDialogSetPwdTips() {
        CustomDialog.Builder(this@SettingsActivity, R.layout.dialog_set_pwd_tips)
                .setChildViewOnClickListener(R.id.tvCancelSetPwsTips, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        dialog.dismiss()
                    }
                })
                .setChildViewOnClickListener(R.id.tvConfirmSetPwsTips, object : CustomDialog.OnChildViewOnClickListener {
                    override fun onChildClick(v: View, dialog: Dialog) {
                        SetLoginPwdActivity.start(this@SettingsActivity)
                        dialog.dismiss()
                    }
                }).build().showDialog()
    }

    /**
     * Reads the nickname from UserInfo again rather than from the login result, so the row shows
     * whatever the presenter left in UserInfo.
     */
    override fun bindThirdSuccess() {
        findViewById<TextView>(R.id.tvWxNum).text = if (UserInfo.getInstance().ifBindWx()) UserInfo.getInstance().weChatNickName else getString(R.string.not_bind)
    }

    override fun unBindThirdSuccess() {
        findViewById<TextView>(R.id.tvWxNum).text = if (UserInfo.getInstance().ifBindWx()) UserInfo.getInstance().weChatNickName else getString(R.string.not_bind)
    }

    /**
     * The presenter toggles the XLoadingLayout overlay around its request, on for true and off for
     * false.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).showLoading()
        } else {
            findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }
    }

    /**
     * Clears the WeChat authorization that loginByWx obtained before the bind request failed.
     */
    override fun bindThirdError() {
        ThirdLoginUtils.deleteWxAuth(this)
    }

    /**
     * Shows the ApiException message as a toast; the row texts are left unchanged.
     */
    override fun setNetErrorShow(ex: ApiException) = ToastUtils.showString(this, ex.message)

    /**
     * MvpBaseActivity inflates this layout, and every findViewById in this class looks up its ids.
     */
    override fun getLayoutId() = R.layout.activity_settings

}
