/*
 * Gives an AppBarLayout an elastic pull-down zoom. When a touch drag pulls down while the bar is
 * fully expanded, the header image grows and the bar's bottom and the operation row move down with
 * it. onLayoutChild caches the bar height, the header view and the operation row's start Y, and
 * the zoom and settle code depend on these values. When the nested scroll stops, settleZoom undoes
 * the zoom. It animates over 220 ms unless a pre-fling with vertical velocity above 100 came
 * first, in which case it snaps back at once. Either way it posts a pull-down-refresh event when
 * the bar was stretched by more than 150 px.
 */
package com.mm.android.devicemodule.devicemainpage.views;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.devicemodule.R;
import com.mm.android.mobilecommon.animator.SimpleAnimatorListener;
import com.mm.android.mobilecommon.eventbus.event.CommonEvent;

import org.greenrobot.eventbus.EventBus;

public class AppBarZoomBehavior  extends AppBarLayout.Behavior {
    /**
     * Bar height, re-read on every layout; it is the resting bottom that zoom pushes past and
     * settle returns to.
     */
    private int appBarHeight;

    private ImageView headerBg;

    private LinearLayout operationContainer;

    /**
     * Captured only when the operation row is first found; the settle code moves the row back
     * here.
     */
    private float operationStartY;

    /**
     * Y last set by applyZoom; the settle animation starts from it.
     */
    private float operationTargetY;

    private float zoomScale;

    /**
     * Accumulated pull in px, clamped to 0..500; settleZoom resets it to 0.
     */
    private float zoomScrollDistance;

    private int headerHeight;

    /**
     * Bottom set by the last zoom step; settle animates down from here, and its distance above
     * appBarHeight decides whether a refresh is posted.
     */
    private int targetBottom;

    ValueAnimator animator;

    /**
     * Set by onStartNestedScroll and cleared by a fast pre-fling; it picks between the animated
     * settle and the instant settle.
     */
    private boolean nestedScrollStarted;

    @Override
    public boolean onNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        return handleNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    public AppBarZoomBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, AppBarLayout child, int layoutDirection) {
        boolean isLayouted = super.onLayoutChild(parent, child, layoutDirection);
        cacheChildViews(child);
        return isLayouted;
    }

    private void cacheChildViews(AppBarLayout child){
        // Children are not clipped to the bar's bounds, so the enlarged header can draw outside
        // them.
        child.setClipChildren(false);
        appBarHeight=child.getHeight();

        // Each view is looked up only until it is found, so headerHeight and operationStartY are
        // taken from that layout pass; appBarHeight, by contrast, is refreshed every time.
        if(headerBg==null){
            headerBg = (ImageView) child.findViewById(R.id.dev_header_bg);
            if(headerBg!=null) {
                headerHeight = headerBg.getHeight();
            }
        }
        if ( operationContainer == null){
            operationContainer = (LinearLayout)child.findViewById(R.id.operation_container);
            if ( operationContainer != null ){
                operationStartY = operationContainer.getY();
            }
        }
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout parent, AppBarLayout child, View directTargetChild, View target, int nestedScrollAxes, int type) {
        // Accepts every nested scroll whatever its axes, and arms the animated settle for this
        // gesture.
        nestedScrollStarted = true;
        return true;
    }

    @Override
    public void onNestedPreScroll(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, int dx, int dy, int[] consumed, int type) {
        // While the settle animation runs, scrolls are dropped entirely, including the one passed
        // to super.
        if(animator!=null&&animator.isRunning()){
            // the settle animation is running, ignore the scroll
        }else if(headerBg!=null&&child.getBottom()>=appBarHeight&& dy<0 && type==ViewCompat.TYPE_TOUCH){
            // Downward touch drag (dy < 0) with the bar fully expanded: the zoom grows, and
            // consumed is left untouched.
            applyZoom(child,dy);
        }else if(headerBg!=null&&child.getBottom()>appBarHeight&& dy>0 && type==ViewCompat.TYPE_TOUCH){
            // Upward touch drag while the bar is still stretched: the zoom shrinks, and taking all
            // of dy keeps the list from scrolling until the bar is back at rest.
            consumed[1] = dy; //this have to be set to the value of dy
            applyZoom(child,dy);
        }else{
            // Flings (non-touch types) and every other case fall back to the default AppBarLayout
            // scrolling.
            super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed,type);
        }
    }

    private void applyZoom(AppBarLayout child, int dy){
        zoomScrollDistance += -dy;
        // Pull distance is capped at 500 px, so the scale is distance/500 + 1, e.g. 250 -> 1.5 and
        // at most 2. The distance is also floored at 0, so an upward drag cannot drive it
        // negative.
        zoomScrollDistance =  Math.max(0, Math.min( zoomScrollDistance,500));//max elastic zoom distance

        zoomScale = Math.max(1,zoomScrollDistance/500+1);//zoom scale:1~2

        headerBg.setScaleX(zoomScale);
        headerBg.setScaleY(zoomScale);

        // The bottom moves by half the header's added height; with headerHeight 400 at scale 1.5
        // that is 200 * 0.5 = 100 px below appBarHeight.
        targetBottom = appBarHeight + (int) (headerHeight/2 * (zoomScale - 1));
        child.setBottom(targetBottom);

        // The operation row is shifted by the same amount, so it keeps its place relative to the
        // bar's new bottom.
        operationTargetY = operationStartY + headerHeight/2 * (zoomScale - 1);
        operationContainer.setY(operationTargetY);
    }

    public boolean handleNestedPreFling(CoordinatorLayout coordinatorLayout, AppBarLayout child, View target, float velocityX, float velocityY) {
        // A fast pre-fling clears the flag, so the next settle snaps back without animating.
        if (velocityY > 100) {
            nestedScrollStarted = false;
        }
        return super.onNestedPreFling(coordinatorLayout, child, target, velocityX, velocityY);
    }

    @Override
    public void onStopNestedScroll(CoordinatorLayout coordinatorLayout, AppBarLayout abl, View target, int type) {
        settleZoom(abl);
        super.onStopNestedScroll(coordinatorLayout, abl, target, type);
    }

    private void settleZoom(final AppBarLayout child){
        // Only acts when some pull remains. The distance is zeroed first, so a new drag starts
        // from 0 even while the animation plays.
        if( zoomScrollDistance > 0){
            zoomScrollDistance = 0;

            if (nestedScrollStarted) {

                // Scale runs from the current zoom down to 1; while it runs, onNestedPreScroll
                // ignores scrolls.
                animator = ValueAnimator.ofFloat(zoomScale,1).setDuration(220);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animator) {
                        float scale = (float)animator.getAnimatedValue();
                        headerBg.setScaleX(scale);
                        headerBg.setScaleY(scale);

                        // The bottom is interpolated linearly; with targetBottom 100 px above
                        // rest, fraction 0.25 gives 75 px above rest.
                        child.setBottom((int) (targetBottom - (targetBottom - appBarHeight) * animator.getAnimatedFraction()));

                        operationContainer.setY(operationTargetY - (operationTargetY - operationStartY)*animator.getAnimatedFraction());

                        // On the frame where scale reaches 1, a stretch above 150 px posts the
                        // refresh; header 400 at scale 2 gives 200 px, which passes.
                        if (scale == 1) {
                            int zoomDistance = targetBottom - appBarHeight;
                            if ( zoomDistance > 150) {
                                EventBus.getDefault().post(new CommonEvent(CommonEvent.PULL_DOWN_REFRESH));
                            }
                        }
                    }
                });
                animator.addListener(new SimpleAnimatorListener());
                animator.start();
            }

            else {
                // Instant path: everything is reset at once, and the same 150 px threshold is
                // applied.
                headerBg.setScaleX(1);
                headerBg.setScaleY(1);
                child.setBottom(appBarHeight);

                operationContainer.setY(operationStartY);
                int zoomDistance = targetBottom - appBarHeight ;
                if ( zoomDistance > 150) {
                    EventBus.getDefault().post(new CommonEvent(CommonEvent.PULL_DOWN_REFRESH));
                }

            }
        }
    }

}
