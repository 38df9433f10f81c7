package syretor.com.librarybase.base

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

/**
 * Every fragment's base: inflates getLayoutId(), then runs initArguments, recoverSavedState (only
 * when recreated), initView, initListener and quicklyLoad. Whether the user sees the fragment
 * (resumed, not hidden, its pager page current, its parent fragment seen) is followed: lazyLoad
 * runs the first time it is seen, isVisibleToUser each time it becomes seen and isHindenToUser
 * each time it stops being seen.
 */
abstract class BaseFragment : Fragment() {
    lateinit var mContext: Context
    /**
     * The simple name of the concrete subclass.
     */
    val TAG: String = javaClass.simpleName

    private var resumedNow = false
    private var seen = false
    /**
     * Set once, so lazyLoad runs at most once in the fragment's life.
     */
    private var loaded = false

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initArguments()
        savedInstanceState?.let { recoverSavedState(it) }
        initView()
        initListener()
        quicklyLoad()
    }

    fun requireView(): View = view ?: throw IllegalStateException("Fragment $this did not return a View from onCreateView() or this was called before onCreateView().")

    open fun initArguments() {}

    open fun recoverSavedState(bundle: Bundle) {}

    open fun initView() {}

    open fun initListener() {}

    open fun quicklyLoad() {}

    open fun lazyLoad() {}

    open fun isVisibleToUser() {}

    open fun isHindenToUser() {}

    override fun onResume() {
        super.onResume()
        resumedNow = true
        updateSeen()
    }

    override fun onPause() {
        super.onPause()
        resumedNow = false
        updateSeen()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Can be called before the view exists; updateSeen then keeps seen false.
        updateSeen()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateSeen()
    }

    private fun updateSeen() {
        // A BaseFragment parent counts by its own seen state, any other parent by isVisible, and
        // no parent counts as seen.
        val parentSeen = (parentFragment as? BaseFragment)?.seen ?: parentFragment?.isVisible ?: true
        // view != null keeps the hooks from running before the views exist.
        val now = resumedNow && !isHidden && userVisibleHint && parentSeen && view != null
        // Only a change fires a hook, so a repeated onResume does not repeat isVisibleToUser.
        if (now == seen) return
        seen = now
        if (now) {
            if (!loaded) {
                loaded = true
                // On the first showing, lazyLoad runs before isVisibleToUser.
                lazyLoad()
            }
            isVisibleToUser()
        } else {
            isHindenToUser()
        }
        // Children are rechecked because their state depends on this one; childFragmentManager
        // throws when the fragment is not attached.
        if (isAdded) childFragmentManager.fragments.forEach { (it as? BaseFragment)?.updateSeen() }
    }
}
