package syretor.com.librarybase.base;

import android.os.Bundle;

/**
 * A BaseFragment with a presenter: created by initPresenter() before the view is made, and
 * detached (its requests disposed, the view dropped) when the fragment is destroyed.
 */
public abstract class MvpBaseFragment<P extends IContract.AbsPresenter<?>> extends BaseFragment {
    protected P mPresenter;

    public abstract P initPresenter();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made before onCreateView and onViewCreated, so the view hooks can use it.
        mPresenter = initPresenter();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detached when the fragment is destroyed, not with its view, so a recreated view keeps
        // the presenter.
        mPresenter.detach();
    }
}
