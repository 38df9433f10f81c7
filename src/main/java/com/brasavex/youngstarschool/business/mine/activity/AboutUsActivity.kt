/*
 * Shows the About Us screen. The version line displays a label plus the app version name, a link
 * opens the privacy policy, and repeated taps on the version line show the channel in a toast.
 */
package com.brasavex.youngstarschool.business.mine.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.utils.AppJumpUtils
import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.utils.AppInfoUtils
import syretor.com.librarybase.utils.ToastUtils

/**
 * 关于我们  页面
 */
class AboutUsActivity : BaseActivity() {

    companion object {
        /**
         * Starts the screen from any context, with no extras.
         */
        fun start(context: Context) {
            val starter = Intent(context, AboutUsActivity::class.java)
            context.startActivity(starter)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_about_us
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.tvVersion).text = getString(R.string.current_version) + " " + AppInfoUtils.getAppVersionName()
    }

    /**
     * Counts taps on the version line and is never reset, so the sixth tap and every later one
     * shows the channel toast.
     */
    var versionClickCount = 0

    override fun initListener() {
        super.initListener()
        findViewById<TextView>(R.id.tvPrivacyPolicy).setOnClickListener {
            AppJumpUtils.toPrivacyPolicy(this)
        }
        findViewById<TextView>(R.id.tvVersion).setOnClickListener {
            versionClickCount++
            if (versionClickCount >= 6) {
                ToastUtils.showString(this@AboutUsActivity, AppInfoUtils.getChannel())
            }
        }
    }


}
