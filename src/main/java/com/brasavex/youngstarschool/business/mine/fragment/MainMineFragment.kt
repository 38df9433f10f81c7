/*
 * Fills the profile header and routes the row clicks. Each time the tab is shown, isVisibleToUser
 * either asks the presenter for the user (when logged in) or resets the header to a login prompt.
 * The user's data comes back through refreshUserInfo, and errors come back through
 * setNetErrorShow. Every row drops fast repeat clicks first. Every row except settings goes
 * through open, which checks login at the moment of the click.
 */
package com.brasavex.youngstarschool.business.mine.fragment

import android.view.View
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.message.activity.MessageActivity
import com.brasavex.youngstarschool.business.mine.activity.MyInformationActivity
import com.brasavex.youngstarschool.business.mine.activity.SettingsActivity
import com.brasavex.youngstarschool.business.mine.contract.MainMineFragmentContract
import com.brasavex.youngstarschool.business.study.activity.CourseOrderListActivity
import com.brasavex.youngstarschool.business.study.activity.MedalVolumeActivity
import com.chen.librarynetwork.exception.ApiException
import kotlinx.android.synthetic.main.fragment_main_mine.*
import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.UserLoginBean
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ImageUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * The Mine tab: the user from user/center, reloaded each time the tab is shown, and the way into
 * my information, my orders, the medal book, messages and settings. Logged out, it offers the
 * login screen instead, and every row leads there.
 */
class MainMineFragment : MvpBaseFragment<MainMineFragmentContract.PresenterImpl>(), MainMineFragmentContract.ViewImpl {

    /**
     * Hands this view to its presenter, the other end of MainMineFragmentContract.
     */
    override fun initPresenter() = MainMineFragmentContract.PresenterImpl(this)

    override fun getLayoutId(): Int = R.layout.fragment_main_mine

    override fun initListener() {
        super.initListener()
        // The nickname and the information row open the same screen.
        tvNickName.setOnClickListener(open { MyInformationActivity.start(mContext) })
        llMyInformation.setOnClickListener(open { MyInformationActivity.start(mContext) })
        llMyOrder.setOnClickListener(open { CourseOrderListActivity.start(mContext) })
        llMedalBook.setOnClickListener(open { MedalVolumeActivity.start(mContext) })
        llMessage.setOnClickListener(open { MessageActivity.start(mContext) })
        // Settings skips the login check, so it opens even for a logged-out user.
        llSettings.setOnClickListener { if (!DoubleUtils.isFastDoubleClick()) SettingsActivity.start(mContext) }
    }

    /**
     * Login state is read when the click happens, not when the listener is built, so logging in
     * later takes effect without rebinding the listeners.
     */
    private fun open(page: () -> Unit) = View.OnClickListener {
        if (DoubleUtils.isFastDoubleClick()) return@OnClickListener
        if (UserInfo.getInstance().isLogin()) page() else LoginActivity.start(mContext)
    }

    /**
     * Runs on every showing of the tab, so logging in or out on another screen is reflected on
     * return.
     */
    override fun isVisibleToUser() {
        super.isVisibleToUser()
        if (UserInfo.getInstance().isLogin()) {
            mPresenter.sendApiForUserInfo()
        } else {
            // Clears the previous user's name, number and picture so they don't linger after
            // logout.
            tvNickName.text = getString(R.string.click_login)
            tvMobileNum.text = ""
            ivHeadImg.setImageResource(R.drawable.icon_default_complete_info)
        }
    }

    override fun refreshUserInfo(infoBean: UserLoginBean) {
        // A null userInfoVo sets null texts and passes a null icon to ImageUtils together with the
        // default head image.
        tvNickName.text = infoBean.userInfoVo?.nickName
        tvMobileNum.text = infoBean.userInfoVo?.mobile
        ImageUtils.disPlayCircle(infoBean.userInfoVo?.icon, ivHeadImg, R.drawable.icon_default_complete_info)
    }

    /**
     * This screen shows no loading state.
     */
    override fun setLoadingShow(isShow: Boolean) {}

    /**
     * A failed request only shows the exception's message as a toast; the header keeps its old
     * content.
     */
    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(mContext, ex.message)
    }
}
