/*
 * Lets the user pick a child's birthday on a date picker, shows the computed age as the selection
 * changes, and sends the chosen date through the presenter. initView limits the picker's range and
 * fills it in from the birthday stored in UserInfo. initListener connects the picker to the age
 * text and the title-bar action to validation and sending. The presenter answers through
 * setLoadingShow, setNetErrorShow and changeBirthdaySuccess. The last of these writes the server's
 * birthday back into UserInfo and closes the screen.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.mine.contract.ModifyBirthdayActContract
import com.ycuwq.datepicker.date.DatePicker

import java.util.Calendar

import kotlinx.android.synthetic.main.activity_modify_birthday.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.network.bean.UpdateStudentInfoBean
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.TimeUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * desc   : 修改孩子的生日界面
 */

class ModifyBirthdayActivity : MvpBaseActivity<ModifyBirthdayActContract.PresenterImpl>(), ModifyBirthdayActContract.ViewImpl {

    companion object {
        /**
         * Starts the screen with no extras, since everything it shows is read from UserInfo.
         */
        fun start(context: Context) {
            val intent = Intent(context, ModifyBirthdayActivity::class.java)
            context.startActivity(intent)
        }
    }

    /**
     * Passes this activity to the presenter as its view.
     */
    override fun initPresenter(): ModifyBirthdayActContract.PresenterImpl {
        return ModifyBirthdayActContract.PresenterImpl(this)
    }

    override fun initView() {
        super.initView()
        val calendarNow = Calendar.getInstance()
        val mCurrentYear = calendarNow.get(Calendar.YEAR)
        val mCurrentMonth = calendarNow.get(Calendar.MONTH)
        val mCurrentDay = calendarNow.get(Calendar.DAY_OF_MONTH)
        val calendar = Calendar.getInstance()
        // Sets the same month and day eighteen years back. Calendar months are zero-based, but
        // they only go back into Calendar here, so no conversion is needed.
        calendar.set(mCurrentYear -18, mCurrentMonth, mCurrentDay)
        // The picker allows dates from eighteen years ago up to the current moment, so a future
        // birthday cannot be chosen.
        datePicker.maxDate = calendarNow.timeInMillis
        datePicker.minDate = calendar.timeInMillis
        datePicker.setCyclic(true)
        //设置默认的年月日
        if (!TextUtils.isEmpty(UserInfo.getInstance().currentStudentBirthday)) {
            val birthday = UserInfo.getInstance().currentStudentBirthday
            // A stored value is expected as year, month and day joined by dashes. Any other number
            // of parts falls through to the prompt text.
            val birthdayArray = birthday?.split("-")
            // A non-numeric part makes toInt throw. The catch only logs it, so the picker and age
            // text stay as they were. When no birthday is stored, this block is skipped and the
            // age text keeps its layout value.
            try {
                if (birthdayArray != null) {
                    if (birthdayArray.isNotEmpty() && birthdayArray.size == 3) {
                        datePicker.setDate(birthdayArray[0].toInt(), birthdayArray[1].toInt(), birthdayArray[2].toInt())
                        //计算年龄
                        val ageStr = TimeUtils.getAgeInfo(birthdayArray[0].toInt(), birthdayArray[1].toInt(), birthdayArray[2].toInt())
                        if (!TextUtils.isEmpty(ageStr)) {
                            // baby_age is a format string that receives the age text as its
                            // argument.
                            tvAgeStr.text = String.format(getString(R.string.baby_age), ageStr)
                        } else {
                            tvAgeStr.text = getString(R.string.please_select_baby_birthday)
                        }
                    } else {
                        tvAgeStr.text = getString(R.string.please_select_baby_birthday)
                    }
                } else {
                    tvAgeStr.text = getString(R.string.please_select_baby_birthday)
                }
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // The save action reads the picker's current values and sends them only if
        // TimeUtils.verifyBirthday accepts them. The string is built without zero-padding, so a
        // month of 6 is sent as "6", not "06".
        titleBarModifyBirthday.setRightTextClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                val year = datePicker.year
                val month = datePicker.month
                val day = datePicker.day
                if (TimeUtils.verifyBirthday(year, month, day)) {
                    mPresenter.sendApiForUpdateStudentBirthday("$year-$month-$day")
                } else {
                    ToastUtils.showString(this@ModifyBirthdayActivity, getString(R.string.please_select_correct_birthday))
                }
            }
        })
        // Recomputes the age text on every selection, with the same prompt fallback as initView.
        datePicker.setOnDateSelectedListener(object : DatePicker.OnDateSelectedListener {
            override fun onDateSelected(year: Int, month: Int, day: Int) {
                //计算年龄
                val ageStr = TimeUtils.getAgeInfo(year, month, day)
                if (!TextUtils.isEmpty(ageStr)) {
                    tvAgeStr.text = String.format(getString(R.string.baby_age), ageStr)
                } else {
                    tvAgeStr.text = getString(R.string.please_select_baby_birthday)
                }
            }
        })
    }

    override fun changeBirthdaySuccess(data: UpdateStudentInfoBean) {
        //修改成功之后，更新 UserInfo 对象里面的 birthday 字段
        if (data.studentRealVo != null) {
            UserInfo.getInstance().currentStudentBirthday = data.studentRealVo?.birthday ?: ""
        }
        ToastUtils.showString(this, data.msg)
        finish()
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            // The save action is disabled while a request is running, so it cannot be sent again
            // until loading ends.
            titleBarModifyBirthday.setRightTextEnable(false)
            xLoadingLayout.showLoading()
        } else {
            titleBarModifyBirthday.setRightTextEnable(true)
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        // Failures are only shown as a toast. The screen stays open, so the user can try again.
        ToastUtils.showString(this, ex.message)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_birthday
    }

}
