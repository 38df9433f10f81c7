package syretor.com.librarybase.base

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import syretor.com.librarybase.utils.ActivityCollector

/**
 * Every screen's base: sets the layout, then runs the hooks once on create in this order:
 * initIntent, recoverSavedState (only when recreated), initView, initListener, initFirst and
 * sendFirstApi. Each open activity is kept in ActivityCollector until it is destroyed.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Added before any hook runs, so topActivity is already this screen inside the hooks.
        ActivityCollector.addActivity(this)
        setContentView(getLayoutId())
        initIntent()
        // Runs after initIntent, so saved values can replace those from the intent, and before
        // initView.
        savedInstanceState?.let { recoverSavedState(it) }
        initView()
        initListener()
        initFirst()
        sendFirstApi()
    }

    open fun initIntent() {}

    open fun recoverSavedState(bundle: Bundle) {}

    open fun initView() {}

    open fun initListener() {}

    open fun initFirst() {}

    open fun sendFirstApi() {}

    override fun onDestroy() {
        super.onDestroy()
        // Removed after super.onDestroy has returned.
        ActivityCollector.removeActivity(this)
    }
}
