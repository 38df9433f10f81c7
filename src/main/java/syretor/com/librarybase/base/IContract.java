package syretor.com.librarybase.base;

import com.chen.librarynetwork.exception.ApiException;

import java.lang.ref.WeakReference;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * MVP base types: every screen's ViewImpl extends IView, every presenter extends AbsPresenter.
 * Written in Java because presenters reach the view under several spellings (the field view and
 * the method getView() could not both be declared in Kotlin).
 */
public interface IContract {

    interface IView {
        void setLoadingShow(boolean isShow);

        void setNetErrorShow(ApiException ex);

        default void setNoDataShow(boolean isShow) {
        }
    }

    /**
     * Holds the view weakly, so a presenter never keeps a finished screen alive. The requests it
     * registers are disposed, and the view dropped, by detach(), which the MVP bases call on
     * destroy.
     */
    abstract class AbsPresenter<V extends IView> {
        protected WeakReference<V> view;
        protected WeakReference<V> v;
        protected WeakReference<V> mIView;
        private final CompositeDisposable disposables = new CompositeDisposable();

        public AbsPresenter(V view) {
            this.view = new WeakReference<>(view);
            this.v = this.view;
            this.mIView = this.view;
        }

        public WeakReference<V> cO() {
            return view;
        }

        public WeakReference<V> viewRef() {
            return view;
        }

        public WeakReference<V> getViewReference() {
            return view;
        }

        public V getView() {
            return view.get();
        }

        public void registerDisposable(Disposable d) {
            disposables.add(d);
        }

        public void detach() {
            disposables.clear();
            view.clear();
        }
    }
}
