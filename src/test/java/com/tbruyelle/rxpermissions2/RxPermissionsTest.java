package com.tbruyelle.rxpermissions2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

@RunWith(RobolectricTestRunner.class)
public class RxPermissionsTest {

    @Test
    public void asksTheActivityAndReportsTheCombinedAnswer() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        final List<Permission> answers = new ArrayList<>();
        Consumer<Permission> collect = new Consumer<Permission>() {
            @Override
            public void accept(Permission permission) {
                answers.add(permission);
            }
        };

        // already granted: answered at once, nothing asked
        new RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA).subscribe(collect);
        assertTrue(answers.get(0).granted);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());

        new RxPermissions(activity).requestEachCombined(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                .subscribe(collect);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestedPermissions.length);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(2, answers.size());
        assertFalse(answers.get(1).granted);
        assertEquals("android.permission.CAMERA, android.permission.RECORD_AUDIO", answers.get(1).name);
    }
}
