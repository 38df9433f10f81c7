package syretor.com.librarybase.view.CommonAdapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentPagerAdapter
import android.support.v4.view.PagerAdapter

/**
 * The adapter is meant for a changing fragment list that must be rebuilt after
 * notifyDataSetChanged.
 */
class MyFragmentVariablePagerAdapter(
        private val fragments: List<Fragment>,
        fm: FragmentManager
) : FragmentPagerAdapter(fm) {

    override fun getCount(): Int {
        return if (fragments.isEmpty()) 0 else fragments.size
    }

    override fun getItem(position: Int) = fragments.get(position)

    // Always report POSITION_NONE so pages are recreated on notifyDataSetChanged
    override fun getItemPosition(any: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    override fun getItemId(position: Int): Long {
        // The id follows the fragment instance, not its position, so a page coming back finds its
        // own fragment by tag and a new fragment at that position gets a new tag.
        return fragments[position].hashCode().toLong()
    }
}
