/*
 * Runs a two-page sign-up step: a pager holds the student info page and then the program info
 * page. The presenter gets this activity as its view, and two success callbacks move the flow on.
 * The first is onStudentInfoCompleteSuccess, which turns to the second page. The second is
 * onPlanSelectSuccess, which leaves the screen. The title-bar right text, the back key and plan
 * selection each leave through MainActivity, and start it only when ActivityCollector has no
 * instance of it.
 */
package com.brasavex.youngstarschool.business.login.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.view.KeyEvent
import android.view.View

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.contract.CompleteStudentInfoActContract
import com.brasavex.youngstarschool.business.login.fragment.CompleteProgramInfoFragment
import com.brasavex.youngstarschool.business.login.fragment.CompleteStudentInfoFragment

import kotlinx.android.synthetic.main.activity_complete_student_info.*

import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter
import syretor.com.librarybase.view.MyViewPager
import syretor.com.librarybase.view.TitleBar

class CompleteStudentInfoActivity : MvpBaseActivity<CompleteStudentInfoActContract.PresenterImpl>(),
        CompleteStudentInfoActContract.ViewImpl {
    override fun setLoadingShow(isShow: Boolean) {
    }

    override fun setNoDataShow(isShow: Boolean) {
        // The qualified super call picks the ViewImpl interface's body for this method, not the
        // base activity's.
        super<CompleteStudentInfoActContract.ViewImpl>.setNoDataShow(isShow)
    }

    override fun setNetErrorShow(ex: ApiException) {
    }
    override fun initPresenter(): CompleteStudentInfoActContract.PresenterImpl {
        return CompleteStudentInfoActContract.PresenterImpl(this)
    }
    override fun initView() {
        super.initView()
        var isFirstLaunch = false
        try {
            // The flag is only read here (unset means a first launch); if the read throws,
            // isFirstLaunch stays false, so the back arrow shows and the right text stays hidden.
            isFirstLaunch = SPUtils.get("isFirstLaunch", true) as Boolean
        } catch (e: Exception) {
            LogUtils.ex(e)
        }
        // On a first launch the back arrow is hidden and the right text is shown, so that text is
        // the visible way out of this step.
        titleBar.leftBackArrowVisible = if (isFirstLaunch) View.GONE else View.VISIBLE
        titleBar.rightTextVisible = if (isFirstLaunch) View.VISIBLE else View.GONE
        val fragments = ArrayList<Fragment>()
        // The order sets the page indices: index 0 is student info and index 1 is program info,
        // which onStudentInfoCompleteSuccess relies on.
        fragments.add(CompleteStudentInfoFragment())
        fragments.add(CompleteProgramInfoFragment())
        vpCompleteInfo.adapter = MyFragmentPagerAdapter(fragments, supportFragmentManager)
    }

    //学生个人信息录入成功，进入下一页
    override fun onStudentInfoCompleteSuccess() {
        vpCompleteInfo.currentItem = 1
    }

    override fun onPlanSelectSuccess() {
        // If MainActivity is already alive, finishing returns to it. Otherwise it is started, and
        // this activity is not finished on that path.
        if (ActivityCollector.hasActivityByClass(MainActivity::class.java)) {
            finish()
        } else {
            MainActivity.start(this)
        }
    }


    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, CompleteStudentInfoActivity::class.java))
        }
    }

    override fun initListener() {
        super.initListener()
        mPresenter.addListenerForStep()
        titleBar.setRightTextClickListener(View.OnClickListener {
            try {
                // If the lookup throws, MainActivity is still started, and finish runs on both
                // paths.
                if (!ActivityCollector.hasActivityByClass(MainActivity::class.java)) {
                    MainActivity.start(this)
                }
            } catch (e: Exception) {
                MainActivity.start(this)
            }

            finish()
        })
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        try {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // Back is only taken over when no MainActivity exists. Returning true consumes the
                // key, so the default back handling does not also run.
                if (!ActivityCollector.hasActivityByClass(MainActivity::class.java)) {
                    MainActivity.start(this)
                    finish()
                    return true
                }
            }

            return super.onKeyDown(keyCode, event)
        } catch (e: Exception) {
            // Any failure falls back to the default key handling.
            LogUtils.ex(e)
            return super.onKeyDown(keyCode, event)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_complete_student_info
    }
}
