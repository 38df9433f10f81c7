/*
 * Shows one task's detail and its punch-card records, and lets the student act on the task with a
 * single bottom button. The medal and task ids come from the launching intent. Every resume,
 * pull-to-refresh or retry asks the presenter to load fresh data. The presenter calls back into
 * setNewData, which rebuilds the shared list and adapter and stores the task status; that status
 * then decides what the button click does. Restarting a task goes through the presenter's addTask,
 * and a successful restart triggers another load.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.login.activity.CompleteStudentInfoActivity
import com.brasavex.youngstarschool.business.login.activity.LoginActivity
import com.brasavex.youngstarschool.business.study.adapter.TaskDetailPunchCardRvAdapter
import com.brasavex.youngstarschool.business.study.contract.TaskDetailActContract
import com.brasavex.youngstarschool.business.study.entity.TaskDetailMultiItemBean
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import kotlinx.android.synthetic.main.activity_task_detail.*

import syretor.com.librarybase.UserInfo
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.constans.GlobalCons
import syretor.com.librarybase.network.bean.StatusBean
import syretor.com.librarybase.network.bean.TaskDetailBean
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.ToastUtils
import syretor.com.librarybase.view.CustomDialog
import syretor.com.librarybase.view.XLoadingLayout

/**
 *
 * description: 任务详情
 *
 */

class TaskDetailActivity : MvpBaseActivity<TaskDetailActContract.PresenterImpl>(), TaskDetailActContract.ViewImpl {

    /**
     * Binds the presenter to this view; its results come back through setNewData, addTaskSuccess
     * and the loading and error methods below.
     */
    override fun initPresenter() = TaskDetailActContract.PresenterImpl(this)

    companion object {

        // Only non-empty values are added as extras. For example, start(ctx, "m1", "t9") omits
        // taskName because it defaults to "".
        fun start(context: Context, medalId: String?, taskId: String?, taskName: String? = "") {
            val intent = Intent(context, TaskDetailActivity::class.java)
            if (!TextUtils.isEmpty(taskId))
                intent.putExtra("taskId", taskId)
            if (!TextUtils.isEmpty(medalId))
                intent.putExtra("medalId", medalId)
            if (!TextUtils.isEmpty(taskName))
                intent.putExtra("taskName", taskName)
            context.startActivity(intent)
        }
    }

    /**
     * Running sum of every dy the scroll listener reports, used as the list's scroll offset for
     * the title fade.
     */
    var totalDy = 0

    var mMedalId: String? = "" //勋章ID
    var mTaskId: String? = "" //任务ID
    var studentTaskId: String? = "" //学生任务ID
    var mTaskName: String? = "" //任务名字
    /**
     * The adapter holds this same list, so setNewData refills it in place and then notifies
     * instead of swapping lists.
     */
    val punchCardData: MutableList<TaskDetailMultiItemBean> = ArrayList()
    val adapter = TaskDetailPunchCardRvAdapter(punchCardData)
    /**
     * -1 means no response has arrived yet, so the punch button click does nothing until
     * setNewData runs.
     */
    var current_status = -1 // 当前任务状态：来源于接口返回的status

    /**
     * One drawable shared by the title bar; only its alpha is changed afterwards.
     */
    val titleBg = ColorDrawable(Color.parseColor("#FFFFFF"))

    override fun initIntent() {
        super.initIntent()
        // An absent extra makes getStringExtra return null, so the ids can be null when the
        // presenter receives them.
        mTaskId = if (!TextUtils.isEmpty("taskId")) intent.getStringExtra("taskId") else ""
        mMedalId = if (!TextUtils.isEmpty("medalId")) intent.getStringExtra("medalId") else ""
        mTaskName = if (!TextUtils.isEmpty("taskName")) intent.getStringExtra("taskName") else ""
    }

    override fun initView() {
        super.initView()

        // 根据系统API版本，设置顶部背景
        ScreenUtils.setStatusPadding(flTitleBar)
        // Starts fully transparent so the header shows through until the list is scrolled.
        titleBg.alpha = 0
        // setBackgroundDrawable is the setter available before API 16.
        if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
            flTitleBar.setBackgroundDrawable(titleBg)
        } else {
            flTitleBar.background = titleBg
        }

        // The intent's name is shown only until setNewData replaces it with the server's taskName.
        tvTitle.text = mTaskName
        rvTaskPunchList.adapter = adapter
        rvTaskPunchList.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
    }

    override fun initListener() {
        super.initListener()

        ivBack.setOnClickListener {
            // 返回
            finish()
        }
        tvPunchCard.setOnClickListener {// 打卡

            when {
                UserInfo.getInstance().isLogin() -> //已登录

                    if (UserInfo.getInstance().hasChild()) {
                        // 0待打卡，1制定计划, 修改完成，3,重启任务（打卡失败情况),4不可打卡状态,5已预约
                        if (current_status != -1) {
                            // Statuses 2 and 4, and any other value, have no branch here, so a
                            // click does nothing.
                            when (current_status) {
                                0, 1 -> {

                                    // 跳转制定计划页面
                                    val intent = Intent(this, TaskPunchCardEditActivity::class.java)
                                    // Passes studentTaskId from the last response, not mTaskId, so
                                    // this only works after a load has succeeded.
                                    intent.putExtra("taskId", studentTaskId)
                                    startActivityForResult(intent, GlobalCons.REQUEST_CLOCK)
                                }
                                // Restarts through the presenter. On success addTaskSuccess
                                // reloads the page, and the new status updates the button.
                                3, 5 -> {
                                    // 重新开始
                                    // 网络请求，重启任务
                                    mPresenter.addTask(mMedalId, mTaskId)
                                }

                            }
                        }
                    } else {
                        //未完善学生信息
                        CompleteStudentInfoActivity.start(this)
                    }

                else ->
                    // 未登录
                    LoginActivity.start(this)
            }

        }

        refreshLayoutTaskDetail.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // 下拉刷新
                mPresenter.loadNewData(mMedalId, mTaskId)
            }
        })
        rvTaskPunchList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                // 设置标题背景
                totalDy += dy
                // Worked example: at density 3 the header is 510px; with a 150px title bar
                // contentHeight is 360, so totalDy 180 gives alpha 127 and totalDy 360 or more
                // gives 255.
                val headerHeight = DensityUtils.dp2px(170F)
                val contentHeight = headerHeight - flTitleBar.height // 过滤标题后的高度
                if (totalDy >= contentHeight) {
                    titleBg.alpha = 255
                } else if (totalDy > 0) {
                    titleBg.alpha = ((totalDy * 255) / contentHeight).toInt()
                } else {
                    titleBg.alpha = 0
                }
            }
        })

        // Shows the loader again before retrying so the error view is replaced at once.
        xLoadingLayout.setOnReloadClickListener {
            // 加载重试
            setLoadingShow(true)
            mPresenter.loadNewData(mMedalId, mTaskId)
        }
    }

    /**
     * Loading here rather than once at creation also refreshes the page after returning from the
     * plan editor, login or student-info screens.
     */
    override fun onResume() {
        super.onResume()

        // 每次回到页面都重新加载数据
        setLoadingShow(true)
        mPresenter.loadNewData(mMedalId, mTaskId)

    }

    /**
     * Rebuilds the list in this order: a task info item, an optional schedule item, then either
     * the record items or a no-record placeholder.
     */
    override fun setNewData(data: TaskDetailBean) {

        // Clearing first keeps repeated loads from stacking duplicate items.
        punchCardData.clear()

        // Each section has its own try, so a failure in one section is only logged, and the later
        // sections, the notify and loadSuccess still run.
        try {
            tvPunchCard.text = data.buttonMsg
            // Stored for the punch button click handler, which chooses its action from this value.
            current_status = data.status // 当前任务状态：来源于接口返回的status

            when (data.status) {
                0 ->//待打卡
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_task_punch_card)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                }
                1 ->//制定计划
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_task_punch_card)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                }
                2 ->//待审核
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_btn_task_detail_gray)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                }
                3 ->//打卡失败
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_btn_task_detail_green)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                    // 显示提示框
                    tvPunchCard.postDelayed({
                        showRestartDialog(data.failPre ?: "", data.failSuf ?: "")
                    }, 500)
                }
                4 ->//经验不足
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_btn_task_detail_gray)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.color999999))
                }
                5 ->//已预约
                {
                    tvPunchCard.setBackgroundResource(R.drawable.bg_btn_task_detail_green)
                    tvPunchCard.setTextColor(ContextCompat.getColor(this, R.color.colorWhite))
                }

            }


            // A null info object leaves both the title and studentTaskId as empty strings.
            val studentTaskInfoVo = data.studentTaskInfoVo

            tvTitle.text = studentTaskInfoVo?.taskName ?: ""
            studentTaskId = studentTaskInfoVo?.studentTaskId ?: ""
            val model = TaskDetailMultiItemBean()
            model.studentTaskInfoVo = data.studentTaskInfoVo
            model.taskDetailVo = data.taskDetailVo
            model.type = TaskDetailPunchCardRvAdapter.TYPE_INFO //任务信息
            punchCardData.add(model)
        } catch (e: Exception) {
            LogUtils.ex(e)
        }

        // 计划
        try {
            if (data.studentTaskScheduleVo != null) {
                val scheduleModel = TaskDetailMultiItemBean()
                scheduleModel.studentTaskScheduleVo = data.studentTaskScheduleVo
                scheduleModel.type = TaskDetailPunchCardRvAdapter.TYPE_PROGRESS
                punchCardData.add(scheduleModel)
            }

        } catch (e: Exception) {
            LogUtils.ex(e)
        }


        // Status 5 hides records entirely, including the no-record placeholder.
        try {
            // 状态为5时不显示打卡记录
            if (data.status != 5) {
                if (!data.studentTaskRecordVoList.isNullOrEmpty()) {
                    data.studentTaskRecordVoList.forEach {

                        val recordModel = TaskDetailMultiItemBean()
                        recordModel.studentTaskRecordVo = it
                        // Raw type values: 1 marks a summary record and every other value a normal
                        // record, matching the adapter's view types.
                        if (it.type == 1)
                            recordModel.type = 1 //合计打卡记录
                        else
                            recordModel.type = 0// 正常打卡记录


                        punchCardData.add(recordModel)
                    }
                } else {
                    val recordModel = TaskDetailMultiItemBean()
                    recordModel.type = TaskDetailPunchCardRvAdapter.TYPE_NO_RECORD // 无打卡记录
                    punchCardData.add(recordModel)
                }
            }
        } catch (e: Exception) {
            LogUtils.ex(e)
        }

        // Refreshes the whole list, since items may have been added, removed or reordered.
        adapter.notifyDataSetChanged()

        // Hides the full-screen loader once the list is filled.
        xLoadingLayout.loadSuccess()
    }

    /**
     * 显示失败弹框
     * @param msg1 String （前）
     * @param msg2 String （后）
     */
    fun showRestartDialog(msg1: String, msg2: String) {
        // Flag kept through SPUtils per mTaskId. It is saved before the dialog is built, so even a
        // dismissed dialog never reappears for that task.
        val isShowDialg = SPUtils.get("selectedImg：$mTaskId", false) as Boolean // 是否已显示过“重新计划”的弹框
        if (!isShowDialg) {
            SPUtils.save("selectedImg：$mTaskId", true)
            val view = View.inflate(this, R.layout.dialog_task_restart, null)

            // Not cancelable, so only the two buttons can close it.
            val dialog = CustomDialog.Builder(this, view)
                    .setCancelable(false)
                    .setText(R.id.tvMsg1, msg1)
                    .setText(R.id.tvMsg2, msg2)
                    .build()

            val tvCancel = view.findViewById<TextView>(R.id.tvCancel)
            tvCancel.setOnClickListener {
                dialog.dismiss()
            }

            val tvRestart = view.findViewById<TextView>(R.id.tvRestart)
            tvRestart.setOnClickListener {// 重启任务
                // The restart result arrives asynchronously in addTaskSuccess. The dialog closes
                // right away without waiting for it.
                mPresenter.addTask(mMedalId, mTaskId)

                dialog.dismiss()
            }

            dialog.showDialog()
        }
    }

    /**
     * Shows the server message, then reloads so the button and records reflect the restarted task.
     */
    override fun addTaskSuccess(data: StatusBean) {
        ToastUtils.showString(this, data.msg)
        mPresenter.loadNewData(mMedalId, mTaskId)
    }

    override fun setLoadingShow(isShow: Boolean) {
        if (isShow) {
            xLoadingLayout.showLoading()
        } else {
            // Hiding also ends a pull-to-refresh, so the refresh spinner stops when loading ends
            // on that path.
            refreshLayoutTaskDetail.finishRefresh()
            xLoadingLayout.hide()
        }
    }

    override fun setNetErrorShow(ex: ApiException) {
        xLoadingLayout.showNetError(ex)
    }

    /**
     * The hide branch hides the loading layout without touching the refresh spinner.
     */
    override fun setNoDataShow(isShow: Boolean) {
        if (isShow)
            xLoadingLayout.showNoData()
        else
            xLoadingLayout.hide()
    }


    override fun getLayoutId() = R.layout.activity_task_detail
}
