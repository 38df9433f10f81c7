/*
 * Collects a child's name, birthday and gender, keeps the confirm button enabled only while all
 * three are filled, and sends them through the presenter. Each listener set up in initListener
 * updates one input and then calls verifyBtnState, which reads the current field texts and the
 * shared selectedGender. The birthday is chosen in a dialog whose date picker is limited to the
 * last 18 years, and the confirmed value is written into the birthday TextView as text. On success
 * the presenter calls completeSuccess, which copies the values into the UserInfo singleton and
 * announces the completion over RxBus.
 */
package com.brasavex.youngstarschool.business.login.fragment

import android.support.v4.content.ContextCompat
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.contract.CompleteStudentFragContract
import com.braverex.rxBus.CompleteInfoEvent
import com.braverex.rxBus.RxBus
import com.ycuwq.datepicker.date.DatePicker

import java.util.Calendar

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.AddChildBean
import syretor.com.librarybase.utils.TimeUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomCoinNameFilter
import syretor.com.librarybase.view.CustomDialog

class CompleteStudentInfoFragment : MvpBaseFragment<CompleteStudentFragContract.PresenterImpl>(),
    CompleteStudentFragContract.ViewImpl {

    /**
     * Gender codes passed to the presenter; selectedGender holds one of them, or the empty string
     * until the user taps a gender, which both checks treat as not selected.
     */
    val boy = "1"
    val girl = "0"
    var selectedGender:String = ""

    override fun initPresenter(): CompleteStudentFragContract.PresenterImpl {
        return CompleteStudentFragContract.PresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_complete_student_info
    }

    override fun initListener() {
        super.initListener()

        // The name field gets a CustomCoinNameFilter built with 18, and every text change
        // re-evaluates the confirm button.
        requireView().findViewById<EditText>(R.id.etInputName).filters = arrayOf(CustomCoinNameFilter(18))
        requireView().findViewById<EditText>(R.id.etInputName).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                verifyBtnState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

            }

        })

        requireView().findViewById<LinearLayout>(R.id.llGenderBoy).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Tapping the gender that is already selected does nothing; otherwise the boy
                // option gets the filled background and white text, and the girl option is reset
                // to the outlined style.
                if (selectedGender != boy) {
                    selectedGender = boy
                    requireView().findViewById<LinearLayout>(R.id.llGenderBoy).setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
                    requireView().findViewById<LinearLayout>(R.id.llGenderGirl).setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
                    requireView().findViewById<TextView>(R.id.tvGenderBoy)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                    requireView().findViewById<TextView>(R.id.tvGenderGirl)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color81CFA7))
                    verifyBtnState()
                }
            }
        })

        requireView().findViewById<LinearLayout>(R.id.llGenderGirl).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Same as the boy handler with the two options swapped.
                if (selectedGender != girl) {
                    selectedGender = girl
                    requireView().findViewById<LinearLayout>(R.id.llGenderGirl).setBackgroundResource(R.drawable.shape_bg_81cfa7_radius11)
                    requireView().findViewById<LinearLayout>(R.id.llGenderBoy).setBackgroundResource(R.drawable.shape_bg_ffffff_storke_81cfa7_radius11)
                    requireView().findViewById<TextView>(R.id.tvGenderGirl)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.colorWhite))
                    requireView().findViewById<TextView>(R.id.tvGenderBoy)
                        .setTextColor(ContextCompat.getColor(mContext, R.color.color81CFA7))
                    verifyBtnState()
                }
            }
        })

        requireView().findViewById<TextView>(R.id.tvConfirm).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // Checks run in the order name, birthday, gender and stop at the first empty one
                // with its own toast, so only one message shows per tap; the request is sent only
                // when all three pass.
                val name = requireView().findViewById<EditText>(R.id.etInputName).text.toString()
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showString(mContext, getString(R.string.please_input_baby_name))
                    return
                }

                val birthday = requireView().findViewById<TextView>(R.id.tvBirthday).text.toString()
                if (TextUtils.isEmpty(birthday)) {
                    ToastUtils.showString(mContext, getString(R.string.please_select_baby_birthday))
                    return
                }

                if (TextUtils.isEmpty(selectedGender)) {
                    ToastUtils.showString(mContext, getString(R.string.please_select_baby_gender))
                    return
                }

                mPresenter.sendApiForComplete(name, birthday, selectedGender)
            }
        })

        requireView().findViewById<TextView>(R.id.tvBirthday).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                showSelectBirthdayDialog()
            }
        })
    }

    /**
     * Enables confirm only when the name text is non-empty, the birthday TextView has text and
     * selectedGender equals one of the two codes; any other case, including the initial empty
     * gender, disables it.
     */
    private fun verifyBtnState() {
        if (!TextUtils.isEmpty(requireView().findViewById<EditText>(R.id.etInputName).text.toString())
            && !TextUtils.isEmpty(requireView().findViewById<TextView>(R.id.tvBirthday).text)
            && (selectedGender == boy || selectedGender == girl)) {

            requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = true
        } else {
            requireView().findViewById<TextView>(R.id.tvConfirm).isEnabled = false
        }
    }

    private fun showSelectBirthdayDialog() {
        val dialogView = View.inflate(mContext, R.layout.dialog_birthday_selector, null)
        val dialog = CustomDialog.Builder(mContext, dialogView).build()

        dialogView.findViewById<TextView>(R.id.tvConfirmDate).setOnClickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                // TimeUtils.verifyBirthday decides whether the picked year, month and day are
                // accepted; on rejection the dialog stays open and a toast is shown.
                if (TimeUtils.verifyBirthday(dialogView.findViewById<DatePicker>(R.id.datePicker).year,
                        dialogView.findViewById<DatePicker>(R.id.datePicker).month,
                        dialogView.findViewById<DatePicker>(R.id.datePicker).day)
                ) {
                    // The birthday is kept only as display text, joined with hyphens in
                    // year-month-day order without zero padding; the confirm handler and
                    // verifyBtnState later read this text back.
                    requireView().findViewById<TextView>(R.id.tvBirthday).text =
                        dialogView.findViewById<DatePicker>(R.id.datePicker).year.toString() + "-" +
                            dialogView.findViewById<DatePicker>(R.id.datePicker).month + "-" +
                            dialogView.findViewById<DatePicker>(R.id.datePicker).day
                    verifyBtnState()
                    dialog.dismiss()
                } else {
                    ToastUtils.showString(mContext, getString(R.string.please_select_correct_birthday))
                }
            }
        })

        val calendar = Calendar.getInstance()
        val currentYear = calendar.get(Calendar.YEAR)
        val currentMonth = calendar.get(Calendar.MONTH)
        val currentDay = calendar.get(Calendar.DAY_OF_MONTH)

        // The lower bound keeps today's month and day but subtracts 18 from the year, so with a
        // current year Y the earliest choice is that month and day in year Y-18; the upper bound
        // is the current moment.
        val minDate = Calendar.getInstance()
        minDate.set(currentYear - 18, currentMonth, currentDay)

        dialogView.findViewById<DatePicker>(R.id.datePicker).setMaxDate(calendar.timeInMillis)
        dialogView.findViewById<DatePicker>(R.id.datePicker).setMinDate(minDate.timeInMillis)
        dialogView.findViewById<DatePicker>(R.id.datePicker).setCyclic(true)

        dialogView.findViewById<DatePicker>(R.id.datePicker).setOnDateSelectedListener(
            object : DatePicker.OnDateSelectedListener {
                override fun onDateSelected(year: Int, month: Int, day: Int) {
                    // Each date change refreshes the age label: a non-empty age string from
                    // TimeUtils fills the baby_age text, and an empty one shows the
                    // select-birthday prompt instead.
                    val ageStr = TimeUtils.getAgeInfo(year, month, day)
                    if (!TextUtils.isEmpty(ageStr)) {
                        dialogView.findViewById<TextView>(R.id.tvAgeStr).text = String.format(getString(R.string.baby_age, ageStr))
                    } else {
                        dialogView.findViewById<TextView>(R.id.tvAgeStr).text = getString(R.string.please_select_baby_birthday)
                    }
                }
            })

        dialog.showDialog()
    }

    /**
     * The values handed back by the presenter, not the field contents, are saved into UserInfo
     * before the event is posted, so subscribers see the updated student data.
     */
    override fun completeSuccess(data: AddChildBean, nickName:String, birthday:String, gender:String) {
        ToastUtils.showString(mContext, data.msg)
        UserInfo.getInstance().currentStudentNickName = nickName
        UserInfo.getInstance().currentStudentBirthday = birthday
        UserInfo.getInstance().currentStudentGender = gender
        RxBus.instance.post(CompleteInfoEvent("completeStudentInfoSuccess"))
    }

    /**
     * Network failures are only shown as a toast of the exception message; the form keeps its
     * input.
     */
    override fun setNetErrorShow(ex: ApiException) {
        ToastUtils.showString(mContext, ex.message)
    }

    override fun setLoadingShow(isShow: Boolean) {

    }
}
