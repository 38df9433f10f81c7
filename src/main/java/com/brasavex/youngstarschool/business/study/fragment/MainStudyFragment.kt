/*
 * Hosts three child pages (study, course, task) in a swipeable pager with a custom tab strip above
 * it. initView builds the tab navigator first, then fills the fragment list, attaches it to the
 * pager and binds the indicator so swipes and tab highlighting stay in step. It also registers a
 * named function, "studyPagerChange", in FunctionsManager, which other code such as
 * StudyChildFragment calls with a SYUDY_PAGE value to jump to a page. Tab taps switch pages
 * directly, and repeated fast taps are filtered out.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView

import com.brasavex.youngstarschool.R

import net.lucode.hackware.magicindicator.MagicIndicator
import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.CommonPagerTitleView

import syretor.com.librarybase.base.BaseFragment
import syretor.com.librarybase.utils.DensityUtils
import syretor.com.librarybase.utils.DoubleUtils
import syretor.com.librarybase.utils.ScreenUtils
import syretor.com.librarybase.utils.function.FunctionWithParamOnly
import syretor.com.librarybase.utils.function.FunctionsManager
import syretor.com.librarybase.view.CommonAdapter.MyFragmentVariablePagerAdapter
import syretor.com.librarybase.view.MyViewPager

class MainStudyFragment : BaseFragment() {
    /**
     * Pager pages in position order; this order must match both the SYUDY_PAGE pagerIndex values
     * and the title array in initTab, e.g. index 1 is StudyCourseFragment, the "course" tab and
     * SYUDY_PAGE.COURSE.
     */
    val fragments: MutableList<Fragment> = ArrayList()
    /**
     * Each constant carries the pager position that "studyPagerChange" moves to.
     */
    enum class SYUDY_PAGE(val pagerIndex: Int) {
        STUDY(0),
        COURSE(1),
        TASK(2)
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_main_study
    }

    override fun initView() {
        super.initView()
        // initTab only installs the navigator on magicIndicator; it is linked to the pager later
        // through ViewPagerHelper.bind.
        initTab()
        ScreenUtils.setStatusPadding(requireView().findViewById(R.id.llTab))

        fragments.add(StudyChildFragment())
        fragments.add(StudyCourseFragment())
        fragments.add(StudyTaskFragment())
        // With three pages and a limit of 2, every page stays within range of any current page, so
        // no child fragment's view is dropped while swiping, e.g. from page 0 both 1 and 2 are
        // kept.
        requireView().findViewById<MyViewPager>(R.id.vpMainStudy).offscreenPageLimit = 2
        requireView().findViewById<MyViewPager>(R.id.vpMainStudy).adapter = MyFragmentVariablePagerAdapter(fragments, childFragmentManager)
        requireView().findViewById<MyViewPager>(R.id.vpMainStudy).setCanScroll(true)
        // Binding forwards the pager's scroll and selection events to the indicator, which is what
        // drives the title views' onSelected and onDeselected callbacks.
        ViewPagerHelper.bind(requireView().findViewById<MagicIndicator>(R.id.magicIndicator),requireView().findViewById<MyViewPager>(R.id.vpMainStudy))
        FunctionsManager.instance.addFunction(object : FunctionWithParamOnly<SYUDY_PAGE>("studyPagerChange") {
            override fun function(param: SYUDY_PAGE) {
                // The page change is posted to the pager's queue instead of running at once, so it
                // runs after the caller's current work, e.g. a click handler in a child list, has
                // returned.
                requireView().findViewById<MyViewPager>(R.id.vpMainStudy)?.post(object : Runnable {
                    override fun run() {
                        requireView().findViewById<MyViewPager>(R.id.vpMainStudy)?.currentItem = param.pagerIndex
                    }

                })
            }

        })
    }

    private fun initTab() {
        val commonNavigator = CommonNavigator(mContext)
        // Three titles, so getCount returns 3 and index i here labels the fragment at position i.
        val title = arrayOf(resources.getString(R.string.study), resources.getString(R.string.course), resources.getString(R.string.task))
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return title.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView {
                val commonPagerTitleView = CommonPagerTitleView(context)
                val textView = TextView(mContext)
                textView.gravity = Gravity.CENTER
                // The 45dp title width equals the indicator line width set below, so the underline
                // spans exactly one title; 25dp margins space the tabs apart.
                val lp = FrameLayout.LayoutParams(DensityUtils.dp2px(45f).toInt(), FrameLayout.LayoutParams.MATCH_PARENT)
                lp.leftMargin = DensityUtils.dp2px(25f).toInt()
                lp.rightMargin = DensityUtils.dp2px(25f).toInt()
                textView.paint.isFakeBoldText = true
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.color85CCA8))
                // Every title starts at 20sp in the light colour; the bind step then applies 20sp
                // and dark to the selected tab and 17sp and light to the others.
                textView.paint.textSize= DensityUtils.sp2px(20f)
                textView.text = title[index]
                commonPagerTitleView.setContentView(textView, lp)
                commonPagerTitleView.setOnPagerTitleChangeListener(object : CommonPagerTitleView.OnPagerTitleChangeListener {
                    // Size and colour are changed on the paint directly, so invalidate is called
                    // to force a redraw with the new style.
                    override fun onSelected(i: Int, i1: Int) {
                        textView.paint.textSize= DensityUtils.sp2px(20f)
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color375E46))
                        textView.invalidate()
                    }

                    override fun onDeselected(i: Int, i1: Int) {
                        textView.paint.textSize= DensityUtils.sp2px(17f)
                        textView.setTextColor(ContextCompat.getColor(mContext, R.color.color85CCA8))
                        textView.invalidate()
                    }

                    // No interpolation while swiping; a title's style changes only when its
                    // selection state flips.
                    override fun onLeave(i: Int, i1: Int, v: Float, b: Boolean) {

                    }

                    override fun onEnter(i: Int, i1: Int, v: Float, b: Boolean) {

                    }
                })
                textView.setOnClickListener(object : View.OnClickListener {
                    override fun onClick(view: View?) {
                        // A second tap arriving too soon after the previous one is ignored.
                        if (DoubleUtils.isFastDoubleClick()) {
                            return
                        }
                        // The index captured in getTitleView equals the pager position, so tapping
                        // tab i shows fragments[i].
                        requireView().findViewById<MyViewPager>(R.id.vpMainStudy).setCurrentItem(index)
                    }

                })
                return commonPagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val linePagerIndicator = LinePagerIndicator(context)
                linePagerIndicator.paint.color = ContextCompat.getColor(mContext, R.color.color50BB79)
                // Raises the underline 2dp above the bottom edge of the strip.
                linePagerIndicator.yOffset = DensityUtils.dp2px(2f)
                // MODE_EXACTLY makes the line exactly lineWidth wide instead of following the
                // title's width.
                linePagerIndicator.mode = LinePagerIndicator.MODE_EXACTLY
                linePagerIndicator.lineWidth = DensityUtils.dp2px(45f)
                return linePagerIndicator
            }

        }
        requireView().findViewById<MagicIndicator>(R.id.magicIndicator).setNavigator(commonNavigator)

    }
}
