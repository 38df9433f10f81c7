/*
 * Shows a screen for picking a class time for the class id passed in the intent, loading the
 * options through the presenter and showing them in one of two layouts chosen by the returned
 * course type. For the regular type, a collapsible list of classes drives a calendar that marks
 * each lesson date of the selected class; for the activity type, a two-column grid is shown and
 * the calendar section is hidden. The current choice lives in each adapter's selectedPosition,
 * which setNewData seeds from the item flagged as default and the click handlers change. Confirm
 * returns the chosen item's classId and classTimeInfo as an OK result. When courseStatus is 1 the
 * screen is read-only: confirm and the dropdown arrow are hidden and selection clicks are ignored.
 */
package com.brasavex.youngstarschool.business.address.activity

import android.app.Activity
import android.content.Intent
import android.support.v7.widget.GridLayoutManager
import android.view.View
import com.chen.librarynetwork.exception.ApiException
import com.haibin.calendarview.Calendar
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.address.adapter.ChoosingClassTimeRvAdapterG
import com.brasavex.youngstarschool.business.address.adapter.ChoosingClassTimeRvAdapterL
import com.brasavex.youngstarschool.business.address.contract.ChoosingClassTimeActContract
import kotlinx.android.synthetic.main.activity_choosing_class_time.*
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.ActivityClassTimeVo
import syretor.com.librarybase.network.bean.ChoiceClassTimeBean
import syretor.com.librarybase.network.bean.DefaultClassTimeVo

/**
 * 选择上课时间
 */
class ChoiceClassTimeActivity : MvpBaseActivity<ChoosingClassTimeActContract.PresenterImpl>(),
    ChoosingClassTimeActContract.ViewImpl {
    override fun getLayoutId(): Int {
        return R.layout.activity_choosing_class_time
    }

    override fun initPresenter(): ChoosingClassTimeActContract.PresenterImpl {
        return ChoosingClassTimeActContract.PresenterImpl(this)
    }

    /**
     * courseType from the response is compared against these two values; any other value leaves
     * the layout as inflated and makes confirm do nothing.
     */
    val typeDefault = 1 //常规课程
    val typeActivity = 2 //活动
    /**
     * dataL and dataG are cleared and refilled in place by setNewData, and the click handlers
     * index them with the matching adapter's selectedPosition.
     */
    val dataL = mutableListOf<DefaultClassTimeVo>()
    val adapterL = ChoosingClassTimeRvAdapterL(dataL)
    val dataG = mutableListOf<ActivityClassTimeVo>()
    /**
     * Stays null until the first response arrives, so confirm does nothing before then.
     */
    var courseType: Int? = null
    val adapterG = ChoosingClassTimeRvAdapterG(dataG)
    var classId: String = ""
    var courseStatus: Int? = 0


    public override fun initIntent() {
        super.initIntent()
        classId = intent.getStringExtra("classId")
        // Defaults to 0 when the extra is absent, which leaves the screen selectable.
        courseStatus = intent.getIntExtra("courseStatus", 0)
    }

    override fun initView() {
        super.initView()
        rvCourseL.adapter = adapterL
        rvCourseL.setLinearLayoutManager()
        rvCourseL.addDefaultDivider()
        rvCourseG.adapter = adapterG
        rvCourseG.layoutManager = GridLayoutManager(this, 2)
        // The same courseStatus check drives the arrow, the confirm button and the title, so
        // read-only mode changes all three together.
        tvBtnConfirm.visibility = if (courseStatus != null && courseStatus == 1) View.GONE else View.VISIBLE
        ivBlackArrow.visibility = if (courseStatus != null && courseStatus == 1) View.GONE else View.VISIBLE
        titleBarChoiceTime.titleText =
            getString(
                if (courseStatus != null && courseStatus == 1)
                    R.string.my_class_time
                else
                    R.string.choice_class_time
            )
    }

    override fun initListener() {
        super.initListener()
        // Shows the month number with a 月 suffix, so month 3 shows 3月.
        calenderView.setOnMonthChangeListener { _, month -> tvMonth.text = month.toString() + "月" }
        ivArrowAfter.setOnClickListener { calenderView.scrollToNext() }
        ivArrowBefore.setOnClickListener { calenderView.scrollToPre() }
        flSelectTitle.setOnClickListener {
            if (courseStatus == null || courseStatus != 1) {
                openOrHindeList()
            }
        }
        adapterL.setOnItemClickListener { _, _, position ->
            if (courseStatus == null || courseStatus != 1) {
                // Only a different item whose ifCanChoice is 1 becomes selected. Either way the
                // list is toggled, and since it is open when an item is tapped, it collapses. For
                // example, with 0 selected, tapping item 2 with ifCanChoice 1 sets
                // selectedPosition to 2, closes the list and redraws the calendar for item 2.
                if (adapterL.selectedPosition != position && dataL[position].ifCanChoice != null && dataL[position].ifCanChoice == 1) {
                    adapterL.selectedPosition = position
                    openOrHindeList()
                    // Must follow the assignment above, because refreshCalendarView reads the
                    // selected index.
                    refreshCalendarView()
                    // Redraws the rows so the highlight moves to the new position.
                    adapterL.notifyDataSetChanged()
                } else {
                    openOrHindeList()
                }
            }
        }
        adapterG.setOnItemClickListener { _, _, position ->
            if (courseStatus == null || courseStatus != 1) {
                // Same selection rule as the list, but nothing is toggled, so tapping the current
                // or an unselectable cell does nothing.
                if (adapterG.selectedPosition != position && dataG[position].ifCanChoice != null && dataG[position].ifCanChoice == 1) {
                    adapterG.selectedPosition = position
                    adapterG.notifyDataSetChanged()
                }
            }
        }
        tvBtnConfirm.setOnClickListener {
            if (courseType != null && courseType == typeDefault) {
                // selectedPosition is -1 when the response had no items, so the bounds check turns
                // confirm into a no-op in that case.
                if (dataL.size > adapterL.selectedPosition && adapterL.selectedPosition >= 0) {
                    val data = Intent()
                    data.putExtra("classId", dataL[adapterL.selectedPosition].classId)
                    data.putExtra("classTimeInfo", dataL[adapterL.selectedPosition].classTimeInfo)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            } else if (courseType != null && courseType == typeActivity) {
                if (dataG.size > adapterG.selectedPosition && adapterG.selectedPosition >= 0) {
                    val data = Intent()
                    data.putExtra("classId", dataG[adapterG.selectedPosition].classId)
                    data.putExtra("classTimeInfo", dataG[adapterG.selectedPosition].classTimeInfo)
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
        xLoadingLayout.setOnReloadClickListener {
            // Resends the same request with the classId read from the intent.
            mPresenter.sendApiForClassTimeList(classId)
        }
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        mPresenter.sendApiForClassTimeList(classId)
    }

    /**
     * Builds a calendar day carrying a scheme color and text; the year, month and day come
     * straight from the parsed date string.
     */
    private fun getSchemeCalendar(
        year: Int,
        month: Int,
        day: Int,
        color: Int,
        text: String
    ): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        calendar.schemeColor = color
        calendar.scheme = text
        return calendar
    }

    override fun setNewData(data: ChoiceClassTimeBean) {
        // When choiceClassTimeVo is null nothing is updated, and the loading layout is not
        // switched to success.
        if (data.choiceClassTimeVo != null) {
            tvMyClassPlace.text = data.choiceClassTimeVo?.addressName
            tvMyClassPlaceTitle.text = data.choiceClassTimeVo?.addressTitle
            tvClassTimeTitle.text = data.choiceClassTimeVo?.classTimeTitle
            courseType = data.choiceClassTimeVo?.courseType
            if (courseType != null && courseType == typeDefault) {
                flSelectTitle.visibility = View.VISIBLE
                rvCourseL.visibility = View.GONE
                tvCalendarTitle.visibility = View.VISIBLE
                flCalenderMonth.visibility = View.VISIBLE
                calenderView.visibility = View.VISIBLE
                rvCourseG.visibility = View.GONE
                dataL.clear()
                if (!data.choiceClassTimeVo?.defaultClassTimeVoList.isNullOrEmpty()) {
                    // Defaults to the first item, then the loop moves the selection to the first
                    // item whose ifDefault is 1; with ifDefault values [0, 1, 1] the selection
                    // ends at 1.
                    adapterL.selectedPosition = 0
                    data.choiceClassTimeVo?.defaultClassTimeVoList?.let { dataL.addAll(it) }
                    for ((index, defaultClassTimeVo) in dataL.withIndex()) {
                        if (defaultClassTimeVo.ifDefault != null && defaultClassTimeVo.ifDefault == 1) {
                            adapterL.selectedPosition = index
                            break
                        }
                    }
                    // Called only when dataL is non-empty, so refreshCalendarView's index is
                    // always in range here.
                    refreshCalendarView()
                    adapterL.notifyDataSetChanged()
                } else {
                    // -1 marks an empty list and makes confirm ignore taps.
                    adapterL.selectedPosition = -1
                }
            } else if (courseType != null && courseType == typeActivity) {
                rvCourseG.visibility = View.VISIBLE
                flSelectTitle.visibility = View.GONE
                rvCourseL.visibility = View.GONE
                tvCalendarTitle.visibility = View.GONE
                flCalenderMonth.visibility = View.GONE
                calenderView.visibility = View.GONE
                dataG.clear()
                if (!data.choiceClassTimeVo?.activityClassTimeVoList.isNullOrEmpty()) {
                    adapterG.selectedPosition = 0
                    data.choiceClassTimeVo?.activityClassTimeVoList?.let { dataG.addAll(it) }
                    for ((index, activityClassTimeVo) in dataG.withIndex()) {
                        if (activityClassTimeVo.ifDefault != null && activityClassTimeVo.ifDefault == 1) {
                            adapterG.selectedPosition = index
                            break
                        }
                    }
                    if (adapterG.selectedPosition == -1) {
                        adapterG.selectedPosition = 0
                    }
                } else {
                    adapterG.selectedPosition = -1
                }
                // Runs for both the filled and the empty case so the grid reflects the cleared or
                // refilled dataG.
                adapterG.notifyDataSetChanged()
            }
            xLoadingLayout.loadSuccess()
        }
    }

    /**
     * Toggles the class list and turns the arrow to 180 degrees when the list opens and back to 0
     * when it closes.
     */
    private fun openOrHindeList() {
        if (rvCourseL.visibility == View.GONE) {
            rvCourseL.visibility = View.VISIBLE
            ivBlackArrow.animate().rotation(180f)
        } else {
            rvCourseL.visibility = View.GONE
            ivBlackArrow.animate().rotation(0f)
        }
    }

    /**
     * Updates the header and calendar for the selected class in dataL. Callers must set
     * adapterL.selectedPosition to a valid index first, since it is read directly.
     */
    private fun refreshCalendarView() {
        if (dataL.isNotEmpty()) {
            val data = dataL[adapterL.selectedPosition]
            tvCurrentSelect.text = data.className
            tvCourseTime.text = data.classTimeInfo
            // Removes the previous class's marks so only the current class's lesson dates stay
            // highlighted.
            calenderView.clearSchemeDate()
            if (!data.lessonTimeVoList.isNullOrEmpty()) {
                tvCalendarTitle.visibility = View.VISIBLE
                flCalenderMonth.visibility = View.VISIBLE
                calenderView.visibility = View.VISIBLE
                // Maps the string form of a plain Calendar for each lesson date to a marked
                // Calendar with the green scheme color and the lesson's timeInfo as its text.
                val map = hashMapOf<String, Calendar>()
                data.lessonTimeVoList?.forEach {
                    // dateInfo is split on '-' and the parts are read as year, month and day in
                    // that order.
                    val dataTimes: List<String>? = it.dateInfo?.split("-")
                    map[getSchemeCalendar(
                        dataTimes!![0].toInt(),
                        dataTimes[1].toInt(),
                        dataTimes[2].toInt(), 0x00000000, it.timeInfo ?: ""
                    ).toString()] =
                            getSchemeCalendar(
                                dataTimes[0].toInt(),
                                dataTimes[1].toInt(),
                                dataTimes[2].toInt(),
                                0xFF40DB25.toInt(), it.timeInfo ?: ""
                            )
                }

                calenderView.setSchemeDate(map)
                // Scrolls to the date of the first lesson in the list so the calendar opens on
                // that month.
                val dataTimes2: List<String>? =
                    data.lessonTimeVoList!![0].dateInfo?.split("-")
                if (dataTimes2 != null && dataTimes2.isNotEmpty())
                    calenderView.scrollToCalendar(
                        dataTimes2[0].toInt(),
                        dataTimes2[1].toInt(),
                        dataTimes2[2].toInt()
                    )
            } else {
                // With no lessons the calendar section is hidden; a class with lessons shows it
                // again above.
                tvCalendarTitle.visibility = View.GONE
                flCalenderMonth.visibility = View.GONE
                calenderView.visibility = View.GONE
            }
        }
    }

    /**
     * Shows the loading view while a request runs and hides it otherwise.
     */
    override fun setLoadingShow(isShow: Boolean) {
        if (isShow)
            xLoadingLayout.showLoading()
        else
            xLoadingLayout.hide()
    }

    /**
     * Hands the error to the loading layout, whose reload click resends the request.
     */
    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    companion object {
        /**
         * Starts the screen with REQUEST_CODE_SELECT_CLASS_TIME. On confirm, the caller receives
         * the chosen classId and classTimeInfo as extras with RESULT_OK. Passing courseStatus 1
         * opens the screen in read-only mode.
         */
        fun startForResult(activity: Activity, classId: String, courseStatus: Int? = 0) {
            val intent = Intent(activity, ChoiceClassTimeActivity::class.java)
            intent.putExtra("classId", classId)
            intent.putExtra("courseStatus", courseStatus)
            activity.startActivityForResult(intent, GlobalCons.REQUEST_CODE_SELECT_CLASS_TIME)
        }
    }
}
