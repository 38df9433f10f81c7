package com.brasavex.youngstarschool.business.message.activity

import android.content.Context
import android.content.Intent
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.View

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.message.fragment.MessageFragment
import com.braverex.rxBus.MessageNumChangeEvent
import com.braverex.rxBus.RxBus

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_message.*

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter

import android.support.v4.view.ViewPager

/**
 * Two-page message screen: class messages at page 0 and system messages at page 1.
 */
class MessageActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_message
    }

    var disposable: Disposable? = null
    override fun onDestroy() {
        // The RxBus subscription is disposed before super.onDestroy() so that later count events
        // do not reach this activity's views.
        if (disposable != null && !disposable!!.isDisposed) {
            disposable?.dispose()
            disposable = null
        }
        super.onDestroy()
    }

    companion object {
        /**
         * The default "0" is MSG_TYPE_CLASS. Any value other than MSG_TYPE_SYS opens the class
         * page.
         */
        fun start(context: Context, page: String = "0") {
            val intent = Intent(context, MessageActivity::class.java)
            intent.putExtra("tag", page)
            context.startActivity(intent)
        }
        /*消息tag*/
        const val MSG_TYPE_CLASS = "0"
        const val MSG_TYPE_SYS = "1"
    }

    private val fragments: MutableList<Fragment> = mutableListOf()
    override fun initView() {
        super.initView()
        // The list order fixes the page index. Class goes to 0 and system to 1, and the tag checks
        // and tab clicks depend on these indexes.
        this.fragments.apply {
            add(MessageFragment.newInstance(MSG_TYPE_CLASS))
            add(MessageFragment.newInstance(MSG_TYPE_SYS))
        }
        vpMessage.adapter = MyFragmentPagerAdapter(fragments, supportFragmentManager)
        // The page is chosen 300 ms after the adapter is set. A missing tag lands on page 0.
        vpMessage.postDelayed({
            if (intent.getStringExtra("tag") == MSG_TYPE_SYS) {
                vpMessage.currentItem = 1
            } else {
                vpMessage.currentItem = 0
            }
        }, 300)
    }

    /**
     * The page is switched from the new intent directly. getIntent() still returns the launching
     * intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intent?.run {
            if (getStringExtra("tag") == MSG_TYPE_SYS) {
                vpMessage.currentItem = 1
            } else {
                vpMessage.currentItem = 0
            }
        }
    }

    override fun initListener() {
        super.initListener()
        //消息红点数量改变监听
        disposable = RxBus.instance.toObservable(MessageNumChangeEvent::class.java)
            .subscribe {
                // eventInfo must be a numeric string. A count above 0 shows the dot, and 0 or less
                // hides it. Other event codes are ignored.
                when (it.eventCode) {
                    "messageTypeClass" -> if (it.eventInfo.toInt() > 0) ivPointTabClassMsg.visibility =
                        View.VISIBLE else ivPointTabClassMsg.visibility = View.GONE

                    "messageTypeSystem" -> if (it.eventInfo.toInt() > 0) ivPointTabSystemMsg.visibility =
                        View.VISIBLE else ivPointTabSystemMsg.visibility = View.GONE
                }
            }
        //tab布局点击
        llTabClassMsg.setOnClickListener {
            if (vpMessage.currentItem != 0) {
                vpMessage.currentItem = 0
            }
        }
        llTabSystemMsg.setOnClickListener {
            if (vpMessage.currentItem != 1) {
                vpMessage.currentItem = 1
            }
        }
        vpMessage.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {}
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
            // This also runs when currentItem is set in code, so clicks, the delayed first
            // selection and onNewIntent restyle the tabs here. Setting the page that is already
            // shown does not call it.
            override fun onPageSelected(position: Int) {
                // Any position other than 0 is styled as the system tab.
                when (position) {
                    0 -> {
                        tvTabClassMsg.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color444444))
                        tvTabSystemMsg.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color999999))
                        llTabClassMsg.setBackgroundResource(R.color.colorWhite)
                        llTabSystemMsg.setBackgroundResource(R.color.colorF0F0F0)
                    }
                    else -> {
                        tvTabSystemMsg.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color444444))
                        tvTabClassMsg.setTextColor(ContextCompat.getColor(this@MessageActivity, R.color.color999999))
                        llTabSystemMsg.setBackgroundResource(R.color.colorWhite)
                        llTabClassMsg.setBackgroundResource(R.color.colorF0F0F0)
                    }
                }
            }

        })

    }


}
