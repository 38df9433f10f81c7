/*
 * Edits either the parent's nickname or the student's nickname, chosen by the "target" extra that
 * start writes. Tapping the title's right text checks the trimmed input and calls the matching
 * presenter request. The presenter answers through changeUserNickNameSuccess or
 * changeStudentNickNameSuccess, which update the UserInfo cache and close the screen. While a
 * request is loading, the right text is disabled.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.text.InputFilter
import android.text.TextUtils

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.ModifyNameActContract

import kotlinx.android.synthetic.main.activity_change_nick_name.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.network.bean.UpdateUserInfoBean
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomCoinNameFilter

class ModifyNickNameActivity : MvpBaseActivity<ModifyNameActContract.PresenterImpl>(), ModifyNameActContract.ViewImpl {
    /** 页面跳转目的地，目前就两种，学生和家长 */
    var target: String = ""

    override fun getLayoutId(): Int = R.layout.activity_change_nick_name

    override fun initPresenter(): ModifyNameActContract.PresenterImpl = ModifyNameActContract.PresenterImpl(this)

    override fun initIntent() {
        super.initIntent()
        // Expects the extra that start always sets; this screen is meant to be opened through
        // start.
        target = intent.getStringExtra("target")
    }

    override fun initListener() {
        super.initListener()

        modifyNameTitle.setRightTextClickListener {
            // Input made only of spaces trims to empty and gets the prompt toast instead of a
            // request.
            if (!TextUtils.isEmpty(etNickName.text.toString().trim())) {
                when (target) {
                    TAGET_USER ->
                        mPresenter.sendApiForUpdateUserName(etNickName.text.toString().trim()) // 请求修改家长名字

                    TAGET_STUDENT ->
                        mPresenter.sendApiForUpdateStudentName(etNickName.text.toString().trim()) // 请求修改学生昵称
                }
            } else {
                ToastUtils.showString(this, getString(R.string.please_input_new_nick_name))
            }
        }
        etNickName.filters = arrayOf<InputFilter>(CustomCoinNameFilter(18))
    }

    override fun changeUserNickNameSuccess(data: UpdateUserInfoBean) {
        ToastUtils.showString(this, getString(R.string.modification_success))
        // Falls back to an empty nickname when the response has no user info.
        UserInfo.getInstance().userNickName = data.userInfoVo?.nickName ?: ""
        finish()
    }

    override fun changeStudentNickNameSuccess(data: UpdateStudentInfoBean) {
        // The cached student nickname is overwritten only when the response carries a student
        // record. The server message is shown in either case.
        if(data.studentRealVo != null) {
            UserInfo.getInstance().currentStudentNickName = data.studentRealVo?.studentNickName ?: ""
        }

        ToastUtils.showString(this, data.msg)
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            // Disabling the save text while loading keeps it from sending a second request before
            // the first one returns.
            modifyNameTitle.setRightTextEnable(false)
            xLoadingLayout.showLoading()
        } else {
            modifyNameTitle.setRightTextEnable(true)
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(this, ex.message)
    }

    companion object {
        /**
         * These values travel as the "target" extra and are matched in initListener.
         */
        const val TAGET_USER = "user"
        const val TAGET_STUDENT = "student"

        fun start(context: Context, target: String) {
            val intent = Intent(context, ModifyNickNameActivity::class.java)
            intent.putExtra("target", target)
            context.startActivity(intent)
        }
    }
}
