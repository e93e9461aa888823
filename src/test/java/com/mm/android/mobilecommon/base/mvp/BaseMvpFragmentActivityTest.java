/*
 * Checks the order in which BaseMvpFragmentActivity runs its setup hooks, and that it forwards new
 * intents and destruction to its presenter. Each hook and presenter method appends a word to the
 * shared static steps list, so the final list shows both that every hook ran exactly once and the
 * order in which they ran. The list is static, so the test clears it before building the activity.
 */
package com.mm.android.mobilecommon.base.mvp;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class BaseMvpFragmentActivityTest {

    /**
     * Static because Presenter and Screen are static nested classes and must write to one shared
     * list.
     */
    static final List<String> steps = new ArrayList<>();

    static class Presenter implements PresenterLifecycle {
        @Override
        public void onNewIntent(Intent intent) {
            steps.add("presenter intent");
        }

        @Override
        public void onDestroy() {
            steps.add("presenter destroyed");
        }
    }

    /** Overrides the hooks under names the base calls only through its other names. */
    public static class Screen extends BaseMvpFragmentActivity<Presenter> {
        @Override
        protected void initContentView() {
            steps.add("layout");
            // A bare View is enough, because only the call order is tested, not the layout.
            setContentView(new View(this));
        }

        @Override
        public void createPresenter() {
            // super runs first and the presenter field is set afterwards, so whatever the base
            // puts there is replaced by this Presenter.
            super.createPresenter();
            steps.add("presenter");
            presenter = new Presenter();
        }

        @Override
        protected void readIntentData() {
            steps.add("data");
        }

        @Override
        protected void initView() {
            steps.add("views");
        }
    }

    @Test
    public void eachStepRunsOnceInOrderAndThePresenterFollowsTheScreen() {
        steps.clear();
        ActivityController<Screen> controller = Robolectric.buildActivity(Screen.class).setup();
        // setup() must run the content view, the presenter, the intent data and the views exactly
        // once, in that order.
        assertEquals("[layout, presenter, data, views]", steps.toString());
        controller.newIntent(new Intent());
        controller.destroy();
        // newIntent and destroy on the activity must each reach the presenter once, after the
        // setup steps.
        assertEquals("[layout, presenter, data, views, presenter intent, presenter destroyed]", steps.toString());
    }
}
