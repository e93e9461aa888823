package com.mm.android.mobilecommon.widget.jazzyviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

/**
 * A ViewPager with a page transition effect, which remembers the page object of each position
 * (setObjectForPosition) so the owner can find a page's view again (findViewFromObject).
 */
public class JazzyViewPager extends ViewPager {

    public enum TransitionEffect {
        Standard, ZoomIn
    }

    private final Map<Integer, Object> objects = new HashMap<>();

    public JazzyViewPager(Context context) {
        this(context, null);
    }

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** ZoomIn grows the incoming page from 80% and shrinks the outgoing one. */
    public void setTransitionEffect(TransitionEffect effect) {
        if (effect == TransitionEffect.ZoomIn) {
            setPageTransformer(true, new PageTransformer() {
                @Override
                public void transformPage(View page, float position) {
                    float scale = position < -1 || position > 1 ? 0.8f : 1f - 0.2f * Math.abs(position);
                    page.setScaleX(scale);
                    page.setScaleY(scale);
                }
            });
        } else {
            setPageTransformer(false, null);
        }
    }

    /** Records the page object of a position; null forgets it. */
    public void setObjectForPosition(Object object, int position) {
        if (object == null) {
            objects.remove(position);
        } else {
            objects.put(position, object);
        }
    }

    /** The view recorded for the position, or null. */
    public View findViewFromObject(int position) {
        Object object = objects.get(position);
        if (object instanceof OutlineContainer) {
            return ((OutlineContainer) object).getChildAt(0);
        }
        return object instanceof View ? (View) object : null;
    }

    public void setViewForPosition(Object object, int position) {
        setObjectForPosition(object, position);
    }

    public View findViewFromPosition(int position) {
        return findViewFromObject(position);
    }
}
