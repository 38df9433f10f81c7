/*
 * Hosts four CourseOrderListFragment pages, one per order status filter, in a ViewPager kept in
 * step with a RadioGroup of tabs. The starting page comes from the style extra, which is read both
 * on creation and in onNewIntent. Tab checks move the pager and page selection checks the matching
 * tab, so either control keeps the other in sync.
 */
package com.brasavex.youngstarschool.business.study.activity

import android.content.Context
import android.content.Intent
import android.widget.RadioGroup

import com.brasavex.youngstarschool.R
import com.brasavex.youngstarschool.business.study.fragment.CourseOrderListFragment

import syretor.com.librarybase.base.BaseActivity
import syretor.com.librarybase.view.CommonAdapter.MyFragmentPagerAdapter
import syretor.com.librarybase.view.MyViewPager

import android.support.v4.view.ViewPager

class CourseOrderListActivity : BaseActivity() {
    /**
     * The array order fixes page positions: 0 all, 1 paid, 2 unpaid, 3 cancelled. The radio and
     * page mappings below rely on it.
     */
    private val orderStatusArray = arrayOf(STATE_ALL, STATE_PAY, STATE_UNPAY, STATE_CANCEL)                                    // 订单状态的数组（0：未支付；1：取消；2：已支付；-1：全部）
    val fragments: MutableList<CourseOrderListFragment> = arrayListOf()

    override fun initView() {
        super.initView()
        orderStatusArray.forEach { fragments += CourseOrderListFragment.newInstance(it) }
        // Setting the limit to the page count, 4, keeps every fragment alive while the user
        // switches tabs.
        findViewById<MyViewPager>(R.id.vpOrderList).offscreenPageLimit = fragments.size
        findViewById<MyViewPager>(R.id.vpOrderList).adapter = MyFragmentPagerAdapter(fragments, supportFragmentManager)
        parseIndex(intent)
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        if (intent == null) return
        parseIndex(intent)
    }

    private fun parseIndex(intent: Intent) {
        var index = intent.getIntExtra("style", 0)
        // Indexes at or past the page count fall back to the first page, so style 7 opens page 0.
        if (index >= fragments.size) index = 0
        // The jump is posted to the view's queue so it runs after the current pass, and false
        // switches pages without animation.
        findViewById<MyViewPager>(R.id.vpOrderList).post { findViewById<MyViewPager>(R.id.vpOrderList).setCurrentItem(index, false) }
    }

    override fun initListener() {
        super.initListener()
        findViewById<RadioGroup>(R.id.rgOrderList).setOnCheckedChangeListener { group, checkedId ->
            when (checkedId) {
                R.id.rbAllOrder -> findViewById<MyViewPager>(R.id.vpOrderList).currentItem = 0
                R.id.rbAllPay -> findViewById<MyViewPager>(R.id.vpOrderList).currentItem = 1
                // rbPastDue selects page 3, the STATE_CANCEL fragment, while rbUnPay selects page
                // 2.
                R.id.rbPastDue -> findViewById<MyViewPager>(R.id.vpOrderList).currentItem = 3
                R.id.rbUnPay -> findViewById<MyViewPager>(R.id.vpOrderList).currentItem = 2
            }
        }
        findViewById<MyViewPager>(R.id.vpOrderList).addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
            }

            // Checking a tab fires the RadioGroup listener, which sets the pager to the page it is
            // already on, so the two listeners settle after one round.
            override fun onPageSelected(position: Int) {
                when (position) {
                    0 -> findViewById<RadioGroup>(R.id.rgOrderList).check(R.id.rbAllOrder)
                    1 -> findViewById<RadioGroup>(R.id.rgOrderList).check(R.id.rbAllPay)
                    2 -> findViewById<RadioGroup>(R.id.rgOrderList).check(R.id.rbUnPay)
                    3 -> findViewById<RadioGroup>(R.id.rgOrderList).check(R.id.rbPastDue)
                }
            }
        })
    }

    override fun getLayoutId() = R.layout.activity_my_order_list

    companion object {
        const val STATE_ALL = "-1"
        const val STATE_UNPAY = "0"
        const val STATE_CANCEL = "1"
        const val STATE_PAY = "2"
        fun start(context: Context, style: Int? = 0) {
            val intent = Intent(context, CourseOrderListActivity::class.java)
            intent.putExtra("style", style)
            context.startActivity(intent)
        }
    }
}
