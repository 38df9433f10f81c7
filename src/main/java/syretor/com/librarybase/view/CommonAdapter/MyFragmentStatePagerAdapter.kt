/*
 * Supplies pages from a fixed fragment list through a state adapter. Off-screen fragments are
 * destroyed with their saved state kept, and getItem is called again when such a page returns.
 */
package syretor.com.librarybase.view.CommonAdapter

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter

class MyFragmentStatePagerAdapter(fragments: List<Fragment>, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    val fragments = fragments

    override fun getItem(position: Int) = fragments.get(position)

    override fun getCount() = fragments.let {
        if (it.isEmpty()) 0 else it.size
    }
}
