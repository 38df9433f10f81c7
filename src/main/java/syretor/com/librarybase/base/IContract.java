package syretor.com.librarybase.base;

import com.chen.librarynetwork.exception.ApiException;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP base types: every screen's ViewImpl extends IView, every presenter extends AbsPresenter.
 */
public interface IContract {

    interface IView {
        void setLoadingShow(boolean isShow);

        void setNetErrorShow(ApiException ex);

        /**
         * Screens with no empty-data view need not implement this.
         */
        default void setNoDataShow(boolean isShow) {
        }
    }

    /**
     * Holds the view weakly, so a presenter never keeps a finished screen alive. The requests it
     * registers are disposed, and the view dropped, by detach(), which the MVP bases call on
     * destroy.
     */
    abstract class AbsPresenter<V extends IView> {
        /**
         * get() returns null after detach or once the view is collected, so callers must check.
         */
        protected final WeakReference<V> viewRef;
        private final CompositeDisposable disposables = new CompositeDisposable();

        public AbsPresenter(V view) {
            this.viewRef = new WeakReference<>(view);
        }

        public void registerDisposable(Disposable d) {
            disposables.add(d);
        }

        public void detach() {
            // clear, not dispose: the requests are cancelled, but later registrations still work.
            disposables.clear();
            viewRef.clear();
        }
    }
}
