// Stand-in for MagicIndicator (not served by the registry): only what this app calls.
package net.lucode.hackware.magicindicator;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.support.v4.view.ViewPager;

import java.util.ArrayList;
import java.util.List;

/** Drives attached MagicIndicators without a ViewPager, as if a pager changed page. */
public class FragmentContainerHelper {
    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();
    private int mLastSelectedIndex;
    private ValueAnimator mScrollAnimator;

    public FragmentContainerHelper() {
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        handlePageSelected(selectedIndex, true);
    }

    /** Selects {@code selectedIndex}; with {@code smooth} the indicator slides there. */
    public void handlePageSelected(final int selectedIndex, boolean smooth) {
        if (mLastSelectedIndex == selectedIndex) {
            return;
        }
        if (mScrollAnimator != null) {
            mScrollAnimator.cancel();
        }
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageSelected(selectedIndex);
        }
        if (smooth) {
            for (MagicIndicator indicator : mMagicIndicators) {
                indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_SETTLING);
            }
            mScrollAnimator = ValueAnimator.ofFloat(mLastSelectedIndex, selectedIndex);
            mScrollAnimator.setDuration(150);
            mScrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    dispatchScrolled((Float) animation.getAnimatedValue());
                }
            });
            mScrollAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dispatchScrolled(selectedIndex);
                    for (MagicIndicator indicator : mMagicIndicators) {
                        indicator.onPageScrollStateChanged(ViewPager.SCROLL_STATE_IDLE);
                    }
                }
            });
            mScrollAnimator.start();
        } else {
            dispatchScrolled(selectedIndex);
        }
        mLastSelectedIndex = selectedIndex;
    }

    private void dispatchScrolled(float value) {
        int position = (int) Math.floor(value);
        float offset = value - position;
        for (MagicIndicator indicator : mMagicIndicators) {
            indicator.onPageScrolled(position, offset, 0);
        }
    }
}
