/*
 * Hosts the home, study and mine tabs as fragments in flMainHome and switches between them by
 * hiding and showing, not by replacing. initView finds or creates the three fragments.
 * sendFirstApi asks the presenter for the menu, and setMenuData builds the NavigationBar and opens
 * the tab named by the "tag" extra, or home by default. A later intent selects a tab in the same
 * way, and a non-empty "push" extra is handed to AppJumpUtils. Two back presses within 2 s close
 * every activity and end the process.
 */
package com.brasavex.youngstarschool.business.home.activity

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.text.TextUtils
import android.view.KeyEvent
import android.widget.Toast

import com.chen.librarynetwork.exception.ApiException
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.home.contract.MainActivityContract
import com.brasavex.youngstarschool.business.home.fragment.MainHomeFragment
import com.brasavex.youngstarschool.business.mine.fragment.MainMineFragment
import com.brasavex.youngstarschool.business.study.fragment.MainStudyFragment
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar
import com.brasavex.youngstarschool.customViews.navigation.NavigationBean
import com.brasavex.youngstarschool.customViews.navigation.NavigationOnClickCallBack
import com.brasavex.youngstarschool.utils.AppJumpUtils

import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.base.MvpBaseActivity
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.PermissionUtils
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.utils.ToastUtils

class MainActivity : MvpBaseActivity<MainActivityContract.MainActPresenter>(), MainActivityContract.MainActViewImpl {

    companion object {
        /**
         * An empty push value means there is nothing to route, because initIntent skips empty
         * strings.
         */
        fun start(context: Context, tag: String = NavigationBar.TAG_HOME, push: String? = ""){
            val intent = Intent(context, MainActivity::class.java)
            intent.putExtra("tag", tag)
            intent.putExtra("push", push)
            context.startActivity(intent)
        }
    }

    /**
     * This holds the time of the last back press that showed the exit toast. Its start value of 0
     * puts the first press outside the 2000 ms window.
     */
    var mExitTime: Long = 0L

    /**
     * The keys are the NavigationBar tab tags that clickTab passes to channgeShowFragmentByTag.
     */
    val fragments: MutableMap<String, BaseFragment> = mutableMapOf()  // 存放fragment集合
    /**
     * This is the fragment currently shown. The next switch hides it, and a request for the same
     * fragment is ignored.
     */
    var preFragment: BaseFragment? = null  //记录上一个Fragment对象

    /**
     * This stays null until registerNetworkChangeReceiver runs, and onDestroy only unregisters a
     * receiver that was set.
     */
    var netBroadcastReceiver: NetworkChangeReceiver? = null

    override fun initPresenter(): MainActivityContract.MainActPresenter {
        return MainActivityContract.MainActPresenter(this)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    override fun initView() {
        super.initView()
        SPUtils.save("isFirstLaunch", false)
        // A recreated screen keeps the tabs the fragment manager restored (added under their TAG),
        // and the one left showing is the one the next switch hides.
        fragments[NavigationBar.TAG_HOME] = supportFragmentManager.findFragmentByTag(MainHomeFragment::class.java.simpleName) as? MainHomeFragment ?: MainHomeFragment()
        fragments[NavigationBar.TAG_STUDY] = supportFragmentManager.findFragmentByTag(MainStudyFragment::class.java.simpleName) as? MainStudyFragment ?: MainStudyFragment()
        fragments[NavigationBar.TAG_MINE] = supportFragmentManager.findFragmentByTag(MainMineFragment::class.java.simpleName) as? MainMineFragment ?: MainMineFragment()
        preFragment = fragments.values.firstOrNull { it.isAdded && !it.isHidden }
    }

    override fun initIntent() {
        super.initIntent()
        if (!TextUtils.isEmpty(intent.getStringExtra("push"))) {
            AppJumpUtils.allKindsOfJump(this, intent.getStringExtra("push") )
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            val stringExtra = getStringExtra("tag")
            if (!TextUtils.isEmpty(stringExtra)) {
                val navigationBar = findViewById<NavigationBar>(R.id.navigationMain)
                // TextUtils.isEmpty returns true for null, so the !! here cannot throw.
                navigationBar.selectTabByTag(stringExtra!!)
                // The bar highlight and the visible fragment are changed together so they stay
                // matched.
                channgeShowFragmentByTag(stringExtra)
            }
        }
    }

    override fun initFirst() {
        super.initFirst()
        ActivityCollector.finishOtherActivity(this)
        // Both callbacks are empty, so granting or denying the request changes nothing in this
        // screen.
        PermissionUtils.permission("android.permission-group.STORAGE", "android.permission-group.PHONE").callback(object :PermissionUtils.FullCallback{
            override fun onGranted(permissionsGranted: MutableList<String>) {
            }

            override fun onDenied(
                permissionsDeniedForever: MutableList<String>?,
                permissionsDenied: MutableList<String>
            ) {
            }

        }).request()
    }

    override fun initListener() {
        super.initListener()
    }

    override fun sendFirstApi() {
        super.sendFirstApi()
        mPresenter.loadMenuData()
    }

    override fun setNetErrorShow(ex: ApiException) {
        // Do nothing
    }

    override fun setLoadingShow(isShow: Boolean) {
        // Do nothing
    }

    override fun setNoDataShow(isShow: Boolean) {
        super.setNoDataShow(isShow)
    }

    override fun setMenuData(list: List<NavigationBean>) {
        findViewById<NavigationBar>(R.id.navigationMain).initNavigation(list, object:
            NavigationOnClickCallBack {
            override fun clickTab(position: Int, navigationBean: NavigationBean) {
                // Each tab click goes through the same switch routine as intent-driven selection.
                channgeShowFragmentByTag(navigationBean.tabTag)
            }
        })
        var stringExtra = intent.getStringExtra("tag")

        // With no tag extra, the home tab is chosen.
        if (TextUtils.isEmpty(stringExtra)) {
            stringExtra = NavigationBar.TAG_HOME
            findViewById<NavigationBar>(R.id.navigationMain).selectTabByTag(stringExtra)
        }
        findViewById<NavigationBar>(R.id.navigationMain).selectTabByTag(stringExtra)
        channgeShowFragmentByTag(stringExtra)
    }

    /**
     *
     * @param postionTag String? 下标
     */
    private fun channgeShowFragmentByTag(postionTag: String?) {
        try {
            // A null or unknown tag falls back to home. For example, a tag "abc" that is not in
            // the map shows the home fragment.
            val mFragment = fragments[postionTag] ?: fragments[NavigationBar.TAG_HOME]
            // Choosing the tab that is already shown returns before any transaction starts.
            if (mFragment == preFragment) return
            mFragment?.run {
                val transaction = supportFragmentManager.beginTransaction()
                preFragment?.let { transaction.hide(it) }

                // A fragment is added with its TAG only the first time, and after that it is just
                // shown. This keeps a restored fragment from being added a second time.
                if (!isAdded && supportFragmentManager.findFragmentByTag(mFragment.TAG) == null) {
                    transaction.add(R.id.flMainHome, this, mFragment.TAG)
                } else {
                    transaction.show(this)
                }
                preFragment = this
                // commitAllowingStateLoss lets the switch commit even after the state has been
                // saved. executePendingTransactions applies it at once, so isAdded is already true
                // before the next switch.
                transaction.commitAllowingStateLoss()
                supportFragmentManager.executePendingTransactions()
            }
        } catch (e: Exception) {
            // Any failure is logged, and the exception does not reach the caller.
            LogUtils.ex(e)
        }

    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the first down event of a back press counts, and held-key repeats go to super. For
        // example, with mExitTime at 0, a press at 10000 ms shows the toast and stores 10000. A
        // press at 11500 ms is 1500 ms later, which is not more than 2000, so the app exits. A
        // press at 13000 ms instead is 3000 ms later, so the toast shows again.
        return if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && event.repeatCount == 0) {
            // 是否退出的判断
            if (System.currentTimeMillis() - mExitTime > 2000) {
                ToastUtils.showString(this, getString(R.string.one_back_fish))
                mExitTime = System.currentTimeMillis()
            } else {
                ActivityCollector.finishAllActivity()
                android.os.Process.killProcess(android.os.Process.myPid())
            }
            // Returning true uses up the press, so the default back handling does not close this
            // activity.
            true
        } else {
            super.onKeyDown(keyCode, event)
        }
    }

    fun registerNetworkChangeReceiver() {
        val intentFilter = IntentFilter()
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        netBroadcastReceiver = NetworkChangeReceiver()
        registerReceiver(netBroadcastReceiver, intentFilter)
    }

    override fun onDestroy() {
        super.onDestroy()
        netBroadcastReceiver?.run {
            unregisterReceiver(this)
        }

    }

    inner class NetworkChangeReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            // The receiver is an inner class, so it uses the activity's getSystemService. A
            // connected network other than Wi-Fi or mobile shows no toast, and no network or an
            // unavailable one shows the no-connection toast.
            val connectivityManager = getSystemService(CONNECTIVITY_SERVICE) as ConnectivityManager
            val networkInfo = connectivityManager.activeNetworkInfo
            if (networkInfo != null && networkInfo.isAvailable) {
                when (networkInfo.type) {
                    ConnectivityManager.TYPE_WIFI -> Toast.makeText(context, "正在使用wifi上网",  Toast.LENGTH_SHORT).show()
                    ConnectivityManager.TYPE_MOBILE -> Toast.makeText(context, "正在使用2G/3G/4G网络",  Toast.LENGTH_SHORT).show()
                    else -> {}
                }
            } else {
                Toast.makeText(context, "当前无网络连接",  Toast.LENGTH_SHORT).show()
            }
        }

    }

}
