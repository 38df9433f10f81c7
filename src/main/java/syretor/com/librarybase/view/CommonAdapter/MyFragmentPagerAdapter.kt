/*
 * Supplies a ViewPager with pages from a list of fragments fixed at construction. The pager reads
 * getCount and asks getItem for each position, and the base class keeps each created fragment in
 * the FragmentManager.
 */
package syretor.com.librarybase.view.CommonAdapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.view.ViewGroup

class MyFragmentPagerAdapter(fragments: List<Fragment>, fm: FragmentManager) : FragmentPagerAdapter(fm) {

    val fragments = fragments

    override fun getItem(position: Int) = fragments.get(position)

    override fun getCount() = fragments.let {
        if (it.isEmpty()) 0 else it.size
    }

    /**
     * The base class builds each fragment's tag from this id, so ids equal to positions let a page
     * coming back find its fragment by position.
     */
    override fun getItemId(position: Int): Long {
        return super.getItemId(position)
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        return super.instantiateItem(container, position)
    }
}
