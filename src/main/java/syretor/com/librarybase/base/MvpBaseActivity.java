package syretor.com.librarybase.base;

import android.os.Bundle;

/**
 * A BaseActivity with a presenter: created by initPresenter() before any hook runs, and detached
 * (its requests disposed, the view dropped) on destroy.
 */
public abstract class MvpBaseActivity<P extends IContract.AbsPresenter<?>> extends BaseActivity {
    protected P mPresenter;

    public abstract P initPresenter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Made before super.onCreate, so every hook can use it.
        mPresenter = initPresenter();
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // initPresenter must not return null; detach is called without a check.
        mPresenter.detach();
    }
}
