/*
 * Activity that captures one photo with CameraView and returns it to the caller as a content URI.
 * Its buttons take a picture, flip the camera facing or leave, and the camera runs only between
 * onResume and onPause. When the picture bytes arrive, a lazily created background HandlerThread
 * writes them to the file behind the app provider's image URI. It then posts message 1 with that
 * File to ResultHandler, which was built on the main thread in onCreate. ResultHandler converts
 * the file to a FileProvider URI, sets it as the data of the launching intent, returns RESULT_OK
 * and finishes.
 */
package com.velvara.family;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;

import com.velvara.camera.CameraView;
import com.velvara.timeline.R;
import com.mm.android.mobilecommon.base.BaseFragmentActivity;
import com.mm.android.mobilecommon.takephoto.uitl.TFileUtils;
import com.mm.android.mobilecommon.utils.FileUtils2;
import com.mm.android.unifiedapimodule.ProviderFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

public class TakePictureActivity extends BaseFragmentActivity
{
    private Handler backgroundHandler;
    private CameraView cameraView;
    private WeakReference<TakePictureActivity> activityRef;
    private ResultHandler resultHandler;

    /**
     * Any exception from the capture request is swallowed, so a failed capture just leaves the
     * preview running with nothing returned.
     */
    private void takePicture()
    {
        try {
            if (cameraView != null) {
                cameraView.takePicture();
            }
        } catch (Exception e) {
        }
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.take_picture) {
                takePicture();
            } else if (id == R.id.switch_camera) {
                if (cameraView != null) {
                    int facing = cameraView.getFacing();
                    // Toggles between facing values 1 and 0; any current value other than 1
                    // switches to 1.
                    cameraView.setFacing(facing == 1 ? 0 : 1);
                }
            } else if (id == R.id.back) {
                finish();
            }
        }
    };

    private CameraView.Callback cameraCallback = new CameraView.Callback() {
        @Override
        public void onCameraOpened(CameraView cameraView) {
            super.onCameraOpened(cameraView);
        }

        @Override
        public void onCameraClosed(CameraView cameraView) {
            super.onCameraClosed(cameraView);
        }

        @Override
        public void onPictureTaken(CameraView cameraView, final byte[] data) {
            super.onPictureTaken(cameraView, data);
            // The file write moves off this callback onto the background thread, and the result
            // goes back through resultHandler instead of touching the activity from that thread.
            getBackgroundHandler().post(new Runnable() {
                @Override
                public void run() {
                    OutputStream os = null;
                    try {
                        File file = TFileUtils.getFileWithUri(TakePictureActivity.this, ProviderFactory.getAPPProvider().getImageUri());
                        os = new FileOutputStream(file);
                        os.write(data);
                        os.close();
                        // Only a successful write posts message 1; on IOException nothing is sent
                        // and the activity stays open.
                        resultHandler.obtainMessage(1, file).sendToTarget();
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (IOException e) {
                            }
                        }
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.time_line_activity_take_picture);
        activityRef = new WeakReference<>(this);
        // The handler is created here on the main thread, so handleMessage runs on the main looper
        // and may finish the activity.
        resultHandler = new ResultHandler(activityRef);
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            cameraView.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) {
            cameraView.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (backgroundHandler != null) {
            // quitSafely lets messages already due on the writer thread finish, while quit drops
            // the pending ones. The handler is then cleared, so a later getBackgroundHandler call
            // would start a fresh thread.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
                backgroundHandler.getLooper().quitSafely();
            } else {
                backgroundHandler.getLooper().quit();
            }
            backgroundHandler = null;
        }
    }

    private Handler getBackgroundHandler() {
        // The thread is created on first use, so it exists only once a picture has been taken;
        // later captures reuse the same looper.
        if (backgroundHandler == null) {
            HandlerThread thread = new HandlerThread("background");
            thread.start();
            backgroundHandler = new Handler(thread.getLooper());
        }
        return backgroundHandler;
    }

    private void initViews() {
        findViewById(R.id.take_picture).setOnClickListener(clickListener);
        findViewById(R.id.switch_camera).setOnClickListener(clickListener);
        findViewById(R.id.back).setOnClickListener(clickListener);
        cameraView = (CameraView) findViewById(R.id.camera);
        if (cameraView != null) {
            cameraView.addCallback(cameraCallback);
        }
    }

    static class ResultHandler extends Handler {
        private TakePictureActivity activity;
        public ResultHandler(WeakReference<TakePictureActivity> activity) {
            this.activity = activity.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The activity is read from the weak reference once, in the constructor; if it was
            // already gone, every result is ignored.
            if (activity == null) {
                return;
            }

            if (msg.what == 1) {
                File file = (File) msg.obj;
                // A missing file gives no result, and the activity remains open.
                if (file.exists()) {
                    Uri uri = FileUtils2.toFileProviderUri(activity, Uri.fromFile(file));
                    // Reusing the launching intent returns its extras to the caller together with
                    // the URI in its data field.
                    Intent intent =  activity.getIntent();
                    intent.setData(uri);
                    activity.setResult(RESULT_OK, intent);
                    activity.finish();
                }
            }
        }
    }
}
