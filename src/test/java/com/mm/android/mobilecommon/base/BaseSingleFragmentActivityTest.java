/*
 * Checks that a single-fragment host activity puts the fragment from createFragment into the
 * common container, gives that fragment the launching intent's extras as its arguments, and ties
 * the progress dialog to the activity's lifecycle. Page shows its "title" argument in a TextView,
 * so the text on screen proves that the extras arrived. The test takes the activity through setup
 * and then through pause, stop and destroy, and checks the dialog after each phase.
 */
package com.mm.android.mobilecommon.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseSingleFragmentActivityTest {

    /**
     * getArguments is read without a null check, so this view can only be built when the host has
     * attached arguments; here they come from the intent extras.
     */
    public static class Page extends BaseFragment {
        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            TextView view = new TextView(inflater.getContext());
            view.setText(getArguments().getString("title"));
            return view;
        }
    }

    /**
     * Only createFragment is overridden; the layout, the container and the fragment transaction
     * are left to the base class.
     */
    public static class Host extends BaseSingleFragmentActivity {
        @Override
        protected BaseFragment createFragment() {
            return new Page();
        }
    }

    @Test
    public void theFragmentOpensWithTheExtrasAndTheProgressDialogFollowsTheScreen() {
        Intent intent = new Intent().putExtra("title", "Devices");
        // setup() takes the activity through create, start and resume, so the fragment transaction
        // is committed before the checks run.
        ActivityController<Host> controller = Robolectric.buildActivity(Host.class, intent).setup();
        Host host = controller.get();

        // mFragment is the base class's own reference; assertSame ties it to the very instance
        // that sits in the container.
        assertSame(host.mFragment, host.getSupportFragmentManager().findFragmentById(com.mm.android.mobilecommon.R.id.mobile_common_single_fragment_container));
        assertTrue(host.mFragment.isFragmentActive());
        assertEquals("Devices", ((TextView) host.mFragment.getView()).getText().toString());
        assertFalse(host.isActivityDestory());

        // Two shows followed by one dismiss must leave no dialog, so a second show may not stack a
        // dialog that the single dismiss would miss.
        host.showProgressDialog();
        host.showProgressDialog();
        assertTrue(host.isProgressDialogShowing());
        host.dissmissProgressDialog();
        assertFalse(host.isProgressDialogShowing());

        controller.pause().stop().destroy();
        // After destroy, showProgressDialog is expected to do nothing instead of opening a dialog
        // on a dead activity.
        assertTrue(host.isActivityDestory());
        host.showProgressDialog();
        assertFalse(host.isProgressDialogShowing());
    }
}
