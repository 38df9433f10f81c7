/*
 * Shows the course and task sections for one calendar day as a single list with pinned section
 * headers. Loading starts from a calendar selection, a reload tap or the page becoming visible,
 * each calling the presenter's loadDataForThisTime with a date string built by TimeUtils. The
 * presenter answers through setLoadingShow, setNetErrorShow and setViewData. setViewData rebuilds
 * courseAndTaskData, the same list the adapter was built with, so each change is followed by
 * notifyDataSetChanged. Tapping a row opens a course or task detail screen, or, on an "add" row,
 * asks MainStudyFragment through "studyPagerChange" to switch to the course or task page.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.app.Activity
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.chen.librarynetwork.exception.ApiException
import com.haibin.calendarview.Calendar
import com.haibin.calendarview.CalendarView
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.activity.CourseDetailActivity
import com.brasavex.youngstarschool.business.study.activity.TaskDetailActivity
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.CHILD_TYPE_COURSE
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.CHILD_TYPE_TASK
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_CAN_ADD
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_COURSE_ITEM
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_EMPTY
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_HEADER
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_NO_LOGIN
import com.brasavex.youngstarschool.business.study.adapter.StudyChildRvAdapter.Companion.TYPE_TASK_ITEM
import com.brasavex.youngstarschool.business.study.contract.StudyChildFragmentContract
import com.brasavex.youngstarschool.business.study.entity.StudyChildBean
import com.oushangfeng.pinnedsectionitemdecoration.PinnedHeaderItemDecoration

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseFragment
import syretor.com.librarybase.network.bean.MyLessonListBean
import syretor.com.librarybase.utils.TimeUtils
import syretor.com.librarybase.utils.VirtualKeyUtils
import syretor.com.librarybase.utils.function.FunctionsManager
import syretor.com.librarybase.view.XLoadingLayout

class StudyChildFragment :
        MvpBaseFragment<StudyChildFragmentContract.PresenterImpl>(),
        StudyChildFragmentContract.ViewImpl {
    /**
     * The adapter holds this same list, so the rows change only by editing it in place, followed
     * by a notify call on the adapter.
     */
    val courseAndTaskData: MutableList<StudyChildBean> = ArrayList()
    val adapter: StudyChildRvAdapter = StudyChildRvAdapter(courseAndTaskData)


    override fun initPresenter(): StudyChildFragmentContract.PresenterImpl {
        return StudyChildFragmentContract.PresenterImpl(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_study_child
    }

    override fun initView() {
        super.initView()
        requireView().findViewById<RecyclerView>(R.id.rvStudyChild).layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        requireView().findViewById<RecyclerView>(R.id.rvStudyChild).adapter = adapter
        // Rows whose view type is TYPE_HEADER stay pinned at the top while their section scrolls
        // under them; dividers are turned off.
        requireView().findViewById<RecyclerView>(R.id.rvStudyChild).addItemDecoration(PinnedHeaderItemDecoration.Builder(TYPE_HEADER).enableDivider(false).create())
        // The layout adjustment for virtual keys needs an Activity, so it is skipped for any other
        // context.
        if (mContext is Activity){
            VirtualKeyUtils.assistLayout(mContext as Activity,requireView().findViewById(R.id.rvStudyChild))
        }
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.tvBackToday).setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                requireView().findViewById<CalendarView>(R.id.calendarView).scrollToCurrent()
            }

        })
        requireView().findViewById<CalendarView>(R.id.calendarView).setOnCalendarSelectListener(object : CalendarView.OnCalendarSelectListener {
            override fun onCalendarOutOfRange(calendar: Calendar?) {

            }

            override fun onCalendarSelect(calendar: Calendar?, isClick: Boolean) {
                // With no calendar or no logged-in user nothing is loaded, and tvDate is left
                // unchanged.
                if (calendar != null && UserInfo.getInstance().isLogin()) {
                    // One string built from year, month and day is both shown in tvDate and sent
                    // to the presenter as the query date.
                    val s = TimeUtils.Int2String(calendar.year, calendar.month, calendar.day)
                    requireView().findViewById<TextView>(R.id.tvDate).setText(s)
                    mPresenter.loadDataForThisTime(s)
                }
            }

        })
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).setOnReloadClickListener(object: View.OnClickListener {
            override fun onClick(view: View?) {
                if (UserInfo.getInstance().isLogin()){
                    // Reload retries the day currently selected in the calendar, not today.
                    val selectedCalendar = requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar
                    mPresenter.loadDataForThisTime(TimeUtils.Int2String(selectedCalendar.year, selectedCalendar.month, selectedCalendar.day))
                }
            }

        })
        adapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // The row position is used directly as an index into courseAndTaskData, so adapter
                // rows must line up one to one with that list.
                val itemViewType = adapter.getItemViewType(position)
                when(itemViewType){
                    TYPE_COURSE_ITEM ->{
                        // Only a click on the whole item layout opens details; other clickable
                        // children of the row are ignored here.
                        if (view.id == R.id.llStudyCourseItem){
                            val lessonVo = courseAndTaskData[position].lessonVo
                            if (lessonVo!=null){
                                CourseDetailActivity.start(mContext,lessonVo.classId)
                            }
                        }

                    }
                    TYPE_TASK_ITEM ->{
                        if (view.id == R.id.llStudyTaskItem){
                            val taskVo = courseAndTaskData[position].taskVo
                            if (taskVo!=null){
                                // Any missing medal id, task id or task name is passed as an empty
                                // string rather than null.
                                TaskDetailActivity.start(mContext,taskVo.medalId?:"",taskVo.taskId?:"",taskVo.taskName?:"")
                            }
                        }
                    }
                    TYPE_CAN_ADD ->{
                        if (view.id == R.id.llAddCourseOrTask){
                            // The row's section decides the target page: a course "add" row
                            // switches to SYUDY_PAGE.COURSE (pager index 1), a task "add" row to
                            // TASK (index 2).
                            if (courseAndTaskData[position].childType == CHILD_TYPE_COURSE){
                                FunctionsManager.instance.invokeWithParamOnly("studyPagerChange",MainStudyFragment.SYUDY_PAGE.COURSE)
                            }else{
                                FunctionsManager.instance.invokeWithParamOnly("studyPagerChange",MainStudyFragment.SYUDY_PAGE.TASK)

                            }
                        }
                    }

                }
            }

        })
    }

    /**
     * Runs each time the page becomes visible. A logged-in user gets a fresh load for the selected
     * day; otherwise the list is replaced by one TYPE_NO_LOGIN row.
     */
    override fun isVisibleToUser() {
        super.isVisibleToUser()
        if (UserInfo.getInstance().isLogin()) {
            val selectedCalendar = requireView().findViewById<CalendarView>(R.id.calendarView).selectedCalendar
            mPresenter.loadDataForThisTime(TimeUtils.Int2String(selectedCalendar.year, selectedCalendar.month, selectedCalendar.day))

        } else {
            // Old rows are cleared first, so a logout never leaves the previous user's courses on
            // screen.
            courseAndTaskData.clear()
            courseAndTaskData.add(StudyChildBean(TYPE_NO_LOGIN))
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Rebuilds the list in a fixed order: course header, course rows, task header, task rows. For
     * example, course status 1 with two lessons plus task status 2 gives five rows: header, item,
     * item, header, can-add.
     */
    override fun setViewData(data: MyLessonListBean) {
        courseAndTaskData.clear()
        // course section
        courseAndTaskData.add(StudyChildBean(CHILD_TYPE_COURSE,TYPE_HEADER))
        val myLessonVo = data.myLessonViewVo
        if (myLessonVo!=null) {
            // Status 0, or status 1 with a null or empty list, gives one TYPE_EMPTY row. Status 1
            // with entries gives one row per entry, and status 2 gives a TYPE_CAN_ADD row. Any
            // other status, or a null course view, leaves the section with only its header.
            when (myLessonVo.status) {
                0 -> {
                    courseAndTaskData.add(StudyChildBean(CHILD_TYPE_COURSE,TYPE_EMPTY))
                }
                1 -> {
                    val list = myLessonVo.myLessonVoList
                    if (list.isNullOrEmpty()) {
                        courseAndTaskData.add(StudyChildBean(CHILD_TYPE_COURSE,TYPE_EMPTY))
                    } else {
                        list.forEach {
                            courseAndTaskData.add(StudyChildBean(CHILD_TYPE_COURSE,TYPE_COURSE_ITEM,it))

                        }
                    }
                }
                2 -> {
                    courseAndTaskData.add(StudyChildBean(CHILD_TYPE_COURSE,TYPE_CAN_ADD))

                }
            }
        }
        // task section
        courseAndTaskData.add(StudyChildBean(CHILD_TYPE_TASK,TYPE_HEADER))
        val myTaskView = data.myTaskViewVo
        if (myTaskView!=null) {
            // Same mapping as the course section: 0 or an empty list gives an empty row, 1 gives
            // one row per task, 2 gives an "add" row, and anything else gives the header alone.
            when (myTaskView.status) {
                0 -> {
                    courseAndTaskData.add(StudyChildBean(CHILD_TYPE_TASK,TYPE_EMPTY))
                }
                1 -> {
                    val list = myTaskView.myTaskVoList
                    if (list.isNullOrEmpty()) {
                        courseAndTaskData.add(StudyChildBean(CHILD_TYPE_TASK,TYPE_EMPTY))
                    } else {
                        list.forEach {
                            courseAndTaskData.add(StudyChildBean(CHILD_TYPE_TASK,TYPE_TASK_ITEM,it))
                        }

                    }
                }
                2 -> {
                    courseAndTaskData.add(StudyChildBean(CHILD_TYPE_TASK,TYPE_CAN_ADD))
                }
            }
        }
        // The adapter is refreshed before loadSuccess, so the list is already rebuilt when the
        // loading layout reveals it.
        adapter.notifyDataSetChanged()
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).loadSuccess()
    }

    override fun setLoadingShow(isShow: Boolean) {
        // true shows the loading spinner; false hides the loading layout's overlay.
        if (isShow){
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showLoading()
        }else{
            requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        // The error state shown here offers the reload button whose listener is set in
        // initListener and retries the selected day.
        requireView().findViewById<XLoadingLayout>(R.id.xLoadingLayout).showNetError(ex)
    }
}
