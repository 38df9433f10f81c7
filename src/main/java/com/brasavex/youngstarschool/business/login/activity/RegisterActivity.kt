/*
 * Drives a three-page registration wizard (phone number, password, verification code) in a
 * ViewPager, with a shared Next button whose label and enabled state depend on the current page.
 * The entered values live in the presenter, which is asked to validate each step. The
 * view-contract callbacks such as checkPhoneSuccess, checkPwdSuccess and checkVerifyCodeSuccess
 * move the pager forward or close the screen. Back navigation first steps back through the pages.
 * Only on page 0 does it leave, opening MainActivity when it is not already in the activity stack.
 * Arriving from the launcher hides the back arrow on the first page and shows a right-hand text
 * button instead.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.view.ViewPager
import android.view.KeyEvent
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.contract.RegisterActContract
import com.brasavex.youngstarschool.business.login.fragment.RegisterInputPhoneFragment
import com.brasavex.youngstarschool.business.login.fragment.RegisterInputPwdFragment
import com.brasavex.youngstarschool.business.login.fragment.RegisterInputVerifyFragment
import com.brasavex.youngstarschool.utils.AppJumpUtils
import com.braverex.rxBus.RegisterEvent
import com.braverex.rxBus.RxBus
import kotlinx.android.synthetic.main.activity_register.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter
import syretor.com.librarybase.view.CustomDialog

class RegisterActivity : MvpBaseActivity<RegisterActContract.PresenterImpl>(), RegisterActContract.ViewImpl {
    companion object {
        /**
         * isForLauncher 是否从启动页进入，是则隐藏左侧返回箭头
         */
        fun start(context: Context, isForLauncher: Boolean = false) {
            val intent = Intent(context, RegisterActivity::class.java)
            intent.putExtra("isForLauncher", isForLauncher)
            context.startActivity(intent)
        }


        /**
         * isForLauncher 是否从启动页进入，是则隐藏左侧返回箭头
         *
         * mobile 传入手机号页面的手机号
         */
        fun start(context: Context, mobile: String, isForLauncher: Boolean = false) {
            val intent = Intent(context, RegisterActivity::class.java)
            // The phone number is read again in initView and handed to the phone-number page; the
            // first start overload leaves it unset, so that page then receives null.
            intent.putExtra("mobile", mobile)
            intent.putExtra("isForLauncher", isForLauncher)
            context.startActivity(intent)
        }
    }

    /**
     * Filled once in initView in page order, so index 0 is phone, 1 is password and 2 is verify
     * code, matching the currentItem branches used throughout.
     */
    val fragments: MutableList<Fragment> = mutableListOf()

    /**
     * Set from the intent in initIntent and read by initView, so initIntent has to run first, or
     * the default false is used.
     */
    var isForLauncher: Boolean = false

    override fun initPresenter(): RegisterActContract.PresenterImpl {
        return RegisterActContract.PresenterImpl(this)
    }

    override fun initIntent() {
        super.initIntent()
        isForLauncher = intent.getBooleanExtra("isForLauncher", false)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_register
    }

    override fun initView() {
        super.initView()
        // From the launcher there is no previous screen to return to, so the right text offers the
        // way out instead of the back arrow.
        if (isForLauncher) {
            registerTitleBar.rightTextVisible = View.VISIBLE
            registerTitleBar.leftBackArrowVisible = View.GONE
        } else {
            registerTitleBar.rightTextVisible = View.GONE
            registerTitleBar.leftBackArrowVisible = View.VISIBLE
        }
        fragments.add(RegisterInputPhoneFragment.newInstance(intent.getStringExtra("mobile")))
        fragments.add(RegisterInputPwdFragment())
        fragments.add(RegisterInputVerifyFragment())
        // With three pages and a limit of three, every page stays retained, so text typed on
        // earlier steps survives moving between pages.
        vpRegister.offscreenPageLimit = fragments.size
        vpRegister.adapter = MyFragmentPagerAdapter(fragments, supportFragmentManager)
        mPresenter.addListenerForStepController()
    }


    /**
     * Recomputes the Next button for the page now shown; for example, on page 2 it reads
     * "complete" and is enabled only once the verify code has exactly VERIFY_CODE_LENGTH
     * characters. Callers must invoke it after each programmatic page change.
     */
    override fun initNextBtnState() {
        when (vpRegister.currentItem) {
            0 -> {
                tvNext.text = getString(R.string.next)
                tvNext.isEnabled = mPresenter.phoneNum.length == GlobalCons.MOBILE_LENGTH
            }
            1 -> {
                tvNext.text = getString(R.string.next)
                tvNext.isEnabled = mPresenter.password.length >= GlobalCons.PWD_MIN_LENGTH
            }
            2 -> {
                tvNext.text = getString(R.string.complete)
                tvNext.isEnabled = mPresenter.verifyCode.length == GlobalCons.VERIFY_CODE_LENGTH
            }

        }
    }

    override fun initListener() {
        super.initListener()
        // Title-bar back first steps back a page; only on page 0 does it close the screen.
        registerTitleBar.setBackClickListener(View.OnClickListener {
            if (!onBack()) {
                // If the activity-stack lookup throws, MainActivity is started anyway, so leaving
                // never ends with no screen behind.
                try {
                    if (!ActivityCollector.hasActivityByClass(MainActivity::class.java)) {
                        MainActivity.start(this)
                    }
                } catch (e: Exception) {
                    MainActivity.start(this)
                }
                finish()
            }
        })
        // The right text, shown only in launcher mode, always opens MainActivity without checking
        // the stack.
        registerTitleBar.setRightTextClickListener(View.OnClickListener {
            MainActivity.start(this)
            finish()
        })
        // Each branch repeats the length rule that enables the button, so a request is sent only
        // for valid input; the page advances only when the matching success callback arrives, not
        // here.
        tvNext.setOnClickListener {
            when (vpRegister.currentItem) {
                0 -> {
                    //手机账号
                    if (mPresenter.phoneNum.length == GlobalCons.MOBILE_LENGTH) {
                        mPresenter.sendApiForCheckPhoneNum()
                    }
                }
                1 -> {
                    //密码
                    if (mPresenter.password.length >= GlobalCons.PWD_MIN_LENGTH) {
                        mPresenter.sendApiForCheckPwd()
                    }
                }
                2 -> {
                    //验证码
                    if (mPresenter.verifyCode.length == GlobalCons.VERIFY_CODE_LENGTH) {
                        mPresenter.sendApiForCheckVerifyCode()
                    }
                }
            }
        }

        // The login-success listener is registered with the presenter before LoginActivity opens,
        // passing the phone number typed so far.
        tvGoLogin.setOnClickListener {
            mPresenter.addListenerForLoginSuccess()
            LoginActivity.start(this, mPresenter.phoneNum)
        }

        llPrivacyPolicy.setOnClickListener {
            AppJumpUtils.toPrivacyPolicy(this)
        }

        vpRegister.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            // In launcher mode the back arrow is hidden on page 0, where back would leave the
            // app's entry flow, and shown on later pages, where it steps back.
            override fun onPageSelected(position: Int) {
                if (isForLauncher) {
                    if (vpRegister.currentItem == 0) {
                        registerTitleBar.leftBackArrowVisible = View.GONE
                    } else {
                        registerTitleBar.leftBackArrowVisible = View.VISIBLE
                    }

                }
            }
        })
    }

    /**
     * Setting currentItem does not refresh the button by itself, so initNextBtnState follows each
     * page change.
     */
    override fun checkPhoneSuccess(status: StatusBean) {
        ToastUtils.showString(this, status.msg)
        vpRegister.currentItem = 1
        initNextBtnState()
    }

    override fun checkPwdSuccess() {
        vpRegister.currentItem = 2
        initNextBtnState()
    }

    override fun sendVerifyCodeSuccess(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            xLoadingLayout.hide()
        }
    }

    override fun setNoDataShow(isShow: Boolean) {
        super.setNoDataShow(isShow)
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    /**
     * Registration is complete: the first-launch flag is cleared, the success screen opens, and a
     * RegisterSuccess event is posted before this screen finishes.
     */
    override fun checkVerifyCodeSuccess() {
        SPUtils.save("isFirstLaunch", false)
        RegisterSuccessActivity.start(this)
        RxBus.instance.post(RegisterEvent("RegisterSuccess"))
        finish()
    }

    /**
     * 上一步
     */
    private fun onBack(): Boolean {
        // Returns true when it moved back a page (page 2 goes to 1, and 1 goes to 0). On page 0 it
        // changes nothing and returns false, so callers decide how to leave.
        var state = true
        if (vpRegister.currentItem != 0) {
            vpRegister.currentItem = vpRegister.currentItem - 1
            initNextBtnState()
        } else {
            state = false
        }
        return state
    }

    /**
     * After a login started from this screen, MainActivity is started only if it is not already
     * open, so no second copy is stacked.
     */
    override fun onLoginSuccess() {
        SPUtils.save("isFirstLaunch", false)
        if (!ActivityCollector.hasActivityByClass(MainActivity::class.java))
            MainActivity.start(this)
        finish()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // The back key is consumed while onBack can still step back a page.
        if (keyCode == KeyEvent.KEYCODE_BACK && onBack()) {
            //如果返回true表示事件被消费掉
            return true
        } else if (isForLauncher && null != event && event.keyCode == KeyEvent.KEYCODE_BACK) {
            // Reached only on page 0 in launcher mode, where the same MainActivity fallback as the
            // title-bar back is used before finishing.
            try {
                if (!ActivityCollector.hasActivityByClass(MainActivity::class.java)) {
                    MainActivity.start(this)
                }
            } catch (e: Exception) {
                MainActivity.start(this)
            }
            finish()
            return true
        }
        //FIXME 这里必须调用到activity的onKeyDown方法不然正常的返回就不响应了,
        // 有这个需求就return super

        return super.onKeyDown(keyCode, event)
    }

    /**
     * The dialog cannot be dismissed by tapping outside, so the user must choose one of its two
     * buttons.
     */
    override fun showAccountExistDialog(msg: String?) {
        val rootView = View.inflate(this, R.layout.dialog_account_exist, null)
        CustomDialog.Builder(this, rootView)
                .setCanceledOnTouchOutside(false)
                .setText(R.id.tvContent, msg).setChildViewOnClickListener(R.id.tvSelectOther, object : CustomDialog.OnChildViewOnClickListener {
                    // Posts RegisterClearPhoneInput so the phone page empties its input for
                    // another number.
                    override fun onChildClick(v: View, dialog: Dialog) {
                        RxBus.instance.post(RegisterEvent("RegisterClearPhoneInput"))
                        dialog.dismiss()
                    }

                }).setChildViewOnClickListener(R.id.tvGoLogin, object : CustomDialog.OnChildViewOnClickListener {
                    // Clears the phone input as well, but the login screen still receives
                    // mPresenter.phoneNum, so the presenter's copy outlives the cleared field.
                    override fun onChildClick(v: View, dialog: Dialog) {
                        RxBus.instance.post(RegisterEvent("RegisterClearPhoneInput"))
                        mPresenter.addListenerForLoginSuccess()
                        LoginActivity.start(this@RegisterActivity, mPresenter.phoneNum)
                        dialog.dismiss()
                    }
                }).build()
                .showDialog()

    }

}
