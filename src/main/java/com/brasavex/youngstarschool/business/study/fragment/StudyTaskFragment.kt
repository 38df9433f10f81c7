/*
 * Hosts three task lists (not added, added, completed) under three tab buttons and swaps them
 * inside flStudyTask. The child fragments are created once in initView and kept in fragments, so a
 * list index doubles as the tab number the click listeners pass. A switch hides the current child
 * and either shows the chosen one or adds it the first time. Because children are hidden rather
 * than removed, each keeps its view and its rows between switches.
 */
package com.brasavex.youngstarschool.business.study.fragment

import android.support.v4.app.Fragment
import android.view.View
import android.widget.TextView

import com.brasavex.youngstarschool.R

import syretor.com.librarybase.base.BaseFragment

class StudyTaskFragment : BaseFragment() {

    /**
     * Indices 0, 1 and 2 must match the tab order the listeners pass to channgeShowFragmentByTag.
     */
    val fragments = mutableListOf<Fragment>()

    /**
     * The child currently shown; it is null before the first switch, so there is nothing to hide
     * then.
     */
    var preFragment: Fragment? = null

    override fun getLayoutId() = R.layout.fragment_study_task

    override fun initView() {
        super.initView()
        fragments.add(StudyTaskNotAddedFragment())
        fragments.add(StudyTaskAddedFragment())
        fragments.add(StudyTaskCompletedFragment())
        channgeShowFragmentByTag(0)
    }

    override fun initListener() {
        super.initListener()
        requireView().findViewById<TextView>(R.id.tvTabNotAdded).setOnClickListener(View.OnClickListener {
            // initTab greys all three tabs, then the clicked one is set white, so only the chosen
            // tab stays highlighted.
            initTab()
            requireView().findViewById<TextView>(R.id.tvTabNotAdded).setBackgroundResource(R.color.colorWhite)
            channgeShowFragmentByTag(0)
        })
        requireView().findViewById<TextView>(R.id.tvTabAdded).setOnClickListener(View.OnClickListener {
            initTab()
            requireView().findViewById<TextView>(R.id.tvTabAdded).setBackgroundResource(R.color.colorWhite)
            channgeShowFragmentByTag(1)
        })
        requireView().findViewById<TextView>(R.id.tvTabComplete).setOnClickListener(View.OnClickListener {
            initTab()
            requireView().findViewById<TextView>(R.id.tvTabComplete).setBackgroundResource(R.color.colorWhite)
            channgeShowFragmentByTag(2)
        })
    }

    private fun channgeShowFragmentByTag(postion: Int) {
        val fragment = fragments[postion]
        // Clicking the tab already shown does nothing, which avoids hiding and showing the same
        // fragment in one transaction.
        if (fragment == preFragment) {
            return
        }
        val transaction = childFragmentManager.beginTransaction()
        preFragment?.let { transaction.hide(it) }
        // A child is added only on first use; after that it is only shown again, so its view is
        // not rebuilt.
        if (fragment.isAdded) {
            transaction.show(fragment)
        } else {
            transaction.add(R.id.flStudyTask, fragment)
        }
        preFragment = fragment
        transaction.commit()
    }

    private fun initTab() {
        requireView().findViewById<TextView>(R.id.tvTabNotAdded).setBackgroundResource(R.color.colorF0F0F0)
        requireView().findViewById<TextView>(R.id.tvTabAdded).setBackgroundResource(R.color.colorF0F0F0)
        requireView().findViewById<TextView>(R.id.tvTabComplete).setBackgroundResource(R.color.colorF0F0F0)
    }
}
