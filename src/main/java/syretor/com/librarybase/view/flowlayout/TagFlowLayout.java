package syretor.com.librarybase.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * FlowLayout filled from a {@link TagAdapter}: setting an adapter replaces all children with one
 * view per item. A tag view that comes without layout params (inflated with a null parent) gets
 * a 4dp margin on every side, so tags do not touch.
 */
public class TagFlowLayout extends FlowLayout {

    private TagAdapter<?> mTagAdapter;

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TagAdapter<?> getAdapter() {
        return mTagAdapter;
    }

    public void setAdapter(TagAdapter<?> adapter) {
        mTagAdapter = adapter;
        // Old tags are removed even for a null adapter, which leaves the layout empty.
        removeAllViews();
        if (adapter != null) addTagViews(adapter);
    }

    private <T> void addTagViews(TagAdapter<T> adapter) {
        // This is 4dp in pixels; at density 3 it is 12px.
        int margin = Math.round(4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each setAdapter builds new views for every item, and none are reused. Later changes
            // to the list show only after setAdapter runs again.
            View tagView = adapter.getView(this, i, adapter.getItem(i));
            // Params set by the adapter are kept. On addView, non-margin params are converted to
            // MarginLayoutParams without margins.
            if (tagView.getLayoutParams() == null) {
                MarginLayoutParams lp = new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                lp.setMargins(margin, margin, margin, margin);
                tagView.setLayoutParams(lp);
            }
            addView(tagView);
        }
    }
}
