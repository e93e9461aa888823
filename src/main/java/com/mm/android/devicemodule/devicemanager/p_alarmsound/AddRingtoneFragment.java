/*
 * Records a short ringtone while the record button is held and hands the audio to the presenter. A
 * press posts startRecordMessage; the handler checks RECORD_AUDIO, then starts a slide animation
 * of the ring image lasting MaxRecordTime and AudioCapture, whose chunks collect in audioChunks.
 * Release or cancel posts stopRecordMessage. The animator's end listener stops capture and shows
 * the upload and cancel buttons. Upload concatenates the chunks and passes them to the presenter,
 * and showDialogText then opens RenameRingtoneFragment on top with that text as url.
 */
package com.mm.android.devicemodule.devicemanager.p_alarmsound;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.constraint.Group;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lorreno.common.AudioCapture;
import com.lorreno.common.AudioCaptureListener;
import com.mm.android.devicemodule.R;
import com.mm.android.devicemodule.devicemanager.contract.DialogContract;
import com.mm.android.devicemodule.devicemanager.presenter.RingtoneUploadPresenter;
import com.mm.android.devicemodule.devicemanager.views.RingtoneRecordButton;
import com.mm.android.mobilecommon.base.PermissionCallback;
import com.mm.android.mobilecommon.base.mvp.BaseMvpFragment;
import com.mm.android.mobilecommon.common.PermissionHelper;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.CommonTitle;

import java.util.ArrayList;
import java.util.List;

public class AddRingtoneFragment<T extends DialogContract.Presenter> extends BaseMvpFragment<T> implements View.OnClickListener, DialogContract.View2, CommonTitle.OnTitleClickListener {
    private CommonTitle titleBar;
    private Group operateGroup, tipGroup;
    private ImageView uploadButton, cancelButton;
    /**
     * Raw capture buffers in arrival order. The list is replaced at each start and is null before
     * the first recording.
     */
    private List<byte[]> audioChunks;
    private RingtoneRecordButton recordButton;
    private ObjectAnimator animator;
    private ImageView ringImage;
    /**
     * Width in pixels of the decoded ring background bitmap. The same width is given to ringImage,
     * so the slide distance matches the image.
     */
    private float ringWidth;
    private PermissionHelper permissionHelper;
    /**
     * Milliseconds, since it is used as the animator duration: capture ends at most 10 seconds
     * after a press, when the animation finishes.
     */
    private static final int MaxRecordTime = 10000;
    /**
     * Final int fields set from constants are constant variables, which lets them serve as case
     * labels in the handler's switch. The two values only need to differ.
     */
    private final int startRecordMessage = 1298;
    private final int stopRecordMessage = 1297;



    /**
     * Built without a Looper argument, so it delivers messages on the looper of the thread that
     * creates the fragment.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case startRecordMessage:
                    if (permissionHelper.isGranted(Manifest.permission.RECORD_AUDIO)) {
                        startRecording();
                    } else {

                        // The granted callback is empty, so after the user allows the permission
                        // nothing records until the button is pressed again.
                        permissionHelper.requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, new PermissionCallback() {
                            @Override
                            public void onPermissionGranted() {

                            }
                        });
                    }


                    break;
                case stopRecordMessage:
                    stopRecording();
                    break;
                default:
                    break;
            }
        }
    };

    public static AddRingtoneFragment newInstance(@Nullable Bundle bundle) {
        AddRingtoneFragment fragment = new AddRingtoneFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initPresenter() {

        mPresenter = (T) new RingtoneUploadPresenter<>(this);

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_add_ringtone, container, false);
    }

    @Override
    protected void initView(View rootView) {
        titleBar = rootView.findViewById(R.id.device_setting_title);
        titleBar.initTitle(R.drawable.common_title_back, 0, R.string.device_manager_add_ringtone);
        titleBar.setOnTitleClickListener(this);

        operateGroup = rootView.findViewById(R.id.operate_btn);
        tipGroup = rootView.findViewById(R.id.group_tip);
        uploadButton = rootView.findViewById(R.id.upload_btn);
        cancelButton = rootView.findViewById(R.id.cancel_btn);
        recordButton = rootView.findViewById(R.id.record_btn);
        uploadButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        ringImage = rootView.findViewById(R.id.ring_img);
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ring_bg_gif);
        ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) ringImage.getLayoutParams();
        params.width = bitmap.getWidth();
        ringImage.setLayoutParams(params);
        ringWidth = bitmap.getWidth();
        resetRecordUi();
        permissionHelper = new PermissionHelper(getActivity());

    }

    @Override
    protected void initData() {

    }

    @Override
    public void onCommonTitleClick(int id) {
        switch (id) {
            case CommonTitle.ID_LEFT:
                if (getFragmentManager().getBackStackEntryCount() > 1) {
                    getFragmentManager().popBackStack();
                } else {
                    getActivity().finish();
                }
                break;
            default:
                break;
        }
    }

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // A press while the animation runs is ignored, so a take cannot restart itself.
                // Removing queued copies first keeps a single start message pending.
                if (animator == null || !animator.isRunning()) {
                    handler.removeMessages(startRecordMessage);
                    handler.sendEmptyMessage(startRecordMessage);
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                handler.removeMessages(stopRecordMessage);
                handler.sendEmptyMessage(stopRecordMessage);
            }

            // Returning true consumes ACTION_DOWN, which a view must do to receive the UP or
            // CANCEL of the same gesture.
            return true;
        }
    };

    public void startRecording() {
        int width = ScreenUtils.getScreenWidth(getActivity());
        // dis is how much wider the image is than the screen. For example, ringWidth 2160 and
        // screen 1080 give dis 1080: translationX runs from 0 to -1080, and a value of -540 gives
        // progress -540 / -1080 = 0.5.
        final float dis = ringWidth - width;
        if (animator != null) {
            // The animator is built once and reused; later takes only cancel and restart it with
            // the same listeners and duration.
            animator.cancel();
        } else {
            animator = ObjectAnimator.ofFloat(ringImage, "translationX", 0.f, -dis);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    AudioCapture.stop();
                    tipGroup.setVisibility(View.GONE);
                    operateGroup.setVisibility(View.VISIBLE);
                    recordButton.setIdleColor();
                }
            });
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    Object value = animation.getAnimatedValue("translationX");
                    if (value != null) {
                        float progress = (float) value;
                        recordButton.setProgress(progress / -dis);
                    }
                }
            });
            animator.setDuration(MaxRecordTime);
        }
        animator.start();
        // A fresh list at each start, so the merged audio covers only the latest take.
        audioChunks = new ArrayList<>();
        // 2 + 8 | 16 evaluates as (2 + 8) | 16, which is 26, because + binds tighter than |.
        AudioCapture.create(8000, 16, 2 + 8 | 16);
        AudioCapture.setListener(new AudioCaptureListener() {
            @Override
            public void onAudioCapture(byte[] audio, int length) {
                // The whole array is kept, and mergeAudioChunks uses each array's own length.
                audioChunks.add(audio);
            }
        });
        AudioCapture.start();
        operateGroup.setVisibility(View.GONE);
        tipGroup.setVisibility(View.GONE);


    }

    public void stopRecording() {
        // Only an active take is stopped. Cancelling also runs the end listener, which stops
        // capture and shows the upload and cancel buttons.
        if (animator != null && animator.isRunning()) {
            animator.cancel();
            byte[] audioData = mergeAudioChunks();
            // An empty take returns to the idle recording state. Otherwise the touch listener is
            // removed, so the take cannot be overwritten until resetRecordUi runs from cancel or
            // from opening the rename screen.
            if (audioData == null || audioData.length <= 0) {
                resetRecordUi();
            } else {
                recordButton.setIdleColor();
                recordButton.setOnTouchListener(null);
            }

        }
    }

    @Override
    public void showDialogText(String dialogText) {
        openRenameFragment(dialogText);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.upload_btn) {
            byte[] audioData = mergeAudioChunks();
            // Nothing is sent when no audio was captured.
            if (audioData != null && audioData.length > 0) {
                ((DialogContract.Presenter) mPresenter).handleDialogData(audioData);
            }
        } else if (id == R.id.cancel_btn) {
            resetRecordUi();
        }
    }

    public byte[] mergeAudioChunks() {
        // Returns null before any recording. An empty list yields a zero-length array, which both
        // callers treat like null.
        if (audioChunks == null) {
            return null;
        }
        int length = 0;
        for (byte[] buffer : audioChunks) {
            length += buffer.length;
        }

        byte[] merged = new byte[length];
        int i = 0;
        // Chunks are copied end to end in order; for example, chunks of 320 and 160 bytes give 480
        // bytes, with the second chunk at offset 320.
        for (byte[] sh : audioChunks) {

            System.arraycopy(sh, 0, merged, i, sh.length);
            i += sh.length;
        }

        return merged;
    }

    private void openRenameFragment(String url) {
        // Resets first, so that when back pops the rename screen, this hidden fragment reappears
        // ready to record again.
        resetRecordUi();
        Fragment renameFragment = new RenameRingtoneFragment();
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        // When arguments were given, the same bundle object is this fragment's arguments, so url
        // appears there too.
        bundle.putString("url", url);
        renameFragment.setArguments(bundle);
        // hide keeps this fragment and its state alive under the rename screen instead of
        // replacing it.
        getFragmentManager().beginTransaction().hide(AddRingtoneFragment.this).add(R.id.comment, renameFragment).addToBackStack(null).commitAllowingStateLoss();
    }

    private void resetRecordUi() {
        ringImage.setTranslationX(0.f);
        operateGroup.setVisibility(View.GONE);
        tipGroup.setVisibility(View.VISIBLE);
        // Reattaches the touch listener that stopRecording removed after a non-empty take.
        recordButton.setOnTouchListener(touchListener);
        recordButton.reset();
    }

    @Override
    public void showProgressDialog(int param) {
        super.showProgressDialog(param);

    }

    @Override
    public void onDestroy() {
        // Stops capture in case the fragment is destroyed in the middle of a recording.
        AudioCapture.stop();
        super.onDestroy();
    }


    static {
        // The capture engine is the AudioCapture stand-in (stubs/com/lorreno/common), which
        // stands in for libAudioCapture itself, so there is no native library to load.
    }


}
