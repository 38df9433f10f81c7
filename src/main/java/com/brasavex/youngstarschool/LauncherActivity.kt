/*
 * Splash screen that sizes its top and bottom images from their measured widths, registers the
 * Getui push services, then moves on after a three-second countdown or a tap on the countdown
 * text. The next screen is registration while the stored "isFirstLaunch" flag is true, and
 * otherwise the main screen, which receives any push or link data. The disposable field holds the
 * running countdown, so a new resume, a tap or destruction can cancel it before it fires a second
 * jump. If more than two activities are already tracked, initFirst closes this screen at once.
 */
package com.brasavex.youngstarschool

import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.igexin.sdk.PushManager
import com.brasavex.youngstarschool.business.home.activity.MainActivity
import com.brasavex.youngstarschool.business.login.activity.RegisterActivity
import com.brasavex.youngstarschool.business.service.GetuiIntentService
import com.brasavex.youngstarschool.business.service.GetuiPushService
import com.brasavex.youngstarschool.customViews.navigation.NavigationBar

import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.ActivityCollector
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.LogUtils
import syretor.com.librarybase.utils.SPUtils
import syretor.com.librarybase.utils.ScreenUtils

class LauncherActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_launcher

    /**
     * Subscription of the current countdown; replaced on each subscribe, and cleared by parseJump
     * and onDestroy.
     */
    var disposable: Disposable? = null

    override fun initView() {
        super.initView()
        val flContents = findViewById<FrameLayout>(R.id.flContents)
        ScreenUtils.setStatusPadding(flContents)
        var pic = findViewById<ImageView>(R.id.ivTop)
        // post runs after layout, when the width is measured; the height becomes half the width,
        // e.g. 600 px wide gives 300 px.
        pic.post {
            try {
                var picTop = findViewById<ImageView>(R.id.ivTop)
                val param = picTop.layoutParams as FrameLayout.LayoutParams
                param.height = picTop.width / 2
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }
        pic = findViewById<ImageView>(R.id.ivBottom)
        pic.post {
            try {
                var picBottom = findViewById<ImageView>(R.id.ivBottom)
                val param = picBottom.layoutParams as FrameLayout.LayoutParams
                // Keeps a 75:41 ratio, e.g. 750 px wide gives 750 * 41 / 75 = 410 px high.
                param.height = picBottom.width * 41 / 75
            } catch (e: Exception) {
                LogUtils.ex(e)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back to this screen starts a new three-second countdown.
        startCountDown(3)
    }

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvCountDown).setOnClickListener {
            // A second tap that DoubleUtils counts as too fast is ignored.
            if (DoubleUtils.isFastDoubleClick()) return@setOnClickListener
            parseJump()
        }
    }

    override fun initFirst() {
        super.initFirst()
        PushManager.getInstance().initialize(applicationContext, GetuiPushService::class.java)
        PushManager.getInstance().registerPushIntentService(applicationContext, GetuiIntentService::class.java)
        // With more than two tracked activities, the screen closes here without jumping anywhere.
        if (ActivityCollector.size() > 2) {
            finish()
            return
        }
    }

    /**
     * 倒计时
     */
    private fun startCountDown(countTime: Long) {
        // interval emits 0, 1, 2 one second apart, take(3) stops after three items, and map turns
        // them into 3, 2, 1; onComplete runs about three seconds after subscribing.
        Observable.interval(1, TimeUnit.SECONDS)
                .take(countTime)
                .map { aLong -> countTime - aLong }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<Long> {
                    override fun onSubscribe(d: Disposable) {
                        // The countdown of an earlier resume is stopped, so only this one jumps.
                        disposable?.dispose()
                        disposable = d
                    }

                    override fun onNext(aLong: Long) {

                    }

                    // On error the stack trace is printed and no jump happens.
                    override fun onError(e: Throwable) {
                        e.printStackTrace()
                    }

                    // Moves on once the last count has passed.
                    override fun onComplete() = parseJump()
                })
    }

    private fun parseJump() {
        // When both RegisterActivity and MainActivity are already open, it returns without jumping
        // or finishing; the check is repeated inside the lock because a tap and the countdown can
        // both arrive.
        if (ActivityCollector.hasActivityByClass(RegisterActivity::class.java) && ActivityCollector.hasActivityByClass(MainActivity::class.java)) return
        synchronized(LauncherActivity::class.java) {
            if (ActivityCollector.hasActivityByClass(RegisterActivity::class.java) && ActivityCollector.hasActivityByClass(MainActivity::class.java)) return
            // Stops the countdown so a tap does not lead to a second jump when it completes.
            if (null != disposable && !disposable?.isDisposed!!) {
                disposable?.dispose()
                disposable = null
            }
            // Reads the stored flag, which is true when nothing has been stored yet.
            val firstLaunch = SPUtils.get("isFirstLaunch", true) as Boolean
            if (firstLaunch) {
                RegisterActivity.start(this, true)
            } else {
                // The push extra, or else an app link that opened this screen, is passed through and
                // may be null.
                MainActivity.start(this, NavigationBar.TAG_HOME, intent.getStringExtra("push") ?: intent.dataString)
            }
            // Closes the launcher after either jump.
            finish()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Ends the countdown so onComplete cannot call parseJump after the screen is destroyed.
        if (null != disposable && !disposable?.isDisposed!!) {
            disposable?.dispose()
            disposable = null
        }
    }
}
