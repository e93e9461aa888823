/*
 * Inflates a toolbar layout that holds eight image buttons and ties each button to a private
 * string key. onClick maps the clicked view's id to its key and passes both to the
 * OnToolClickListener, and does nothing while no listener is set. setToolVisibility,
 * setToolEnabled and setToolSelected work the other way, finding a button from its key through
 * findToolView. updateForStreamState and toggleRightLayout change several buttons at once, from a
 * state number or from the side panel's visibility.
 */
package com.mm.android.playmodule.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.mm.android.playmodule.R;

public class BottomToolBar extends RelativeLayout implements View.OnClickListener {
    private static final String LIVE_PLAY = "live_play";
    private static final String DEFINITION = "definition";
    private static final String SOUND = "sound";
    private static final String CAPTURE = "capture";
    private static final String TALK = "talk";
    private static final String RECORD = "record";
    private static final String MORE_ACTION = "more_action";
    private static final String ALARM_LIST = "alarm_list";

    private OnToolClickListener listener;
    private ImageView livePlayButton;
    private ImageView definitionButton;
    private ImageView soundButton;
    private ImageView captureButton;
    private ImageView talkButton;
    private ImageView recordButton;
    private ImageView moreActionButton;
    private ImageView alarmListButton;
    private RelativeLayout rightLayout;

    public BottomToolBar(Context context) {
        this(context, null);
    }

    public BottomToolBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BottomToolBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating with this as the root attaches the layout's children directly, so the
        // findViewById calls in initViews must run after it.
        LayoutInflater.from(context).inflate(R.layout.play_module_corridor_bottom_tool_bar, this);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        // Every id must exist in the inflated layout, and each view must be an ImageView. Ids and
        // keys do not all match: take_picture maps to "capture" and record_video maps to "record".
        livePlayButton = (ImageView) findViewById(R.id.live_play);
        captureButton = (ImageView) findViewById(R.id.take_picture);
        talkButton = (ImageView) findViewById(R.id.talk);
        recordButton = (ImageView) findViewById(R.id.record_video);
        moreActionButton = (ImageView) findViewById(R.id.more_action);
        // The more button starts unselected; toggleRightLayout then keeps its selected state equal
        // to the panel's visibility.
        moreActionButton.setSelected(false);
        rightLayout = (RelativeLayout) findViewById(R.id.rl_right_layout);

        definitionButton = (ImageView) findViewById(R.id.definition);
        soundButton = (ImageView) findViewById(R.id.sound);
        alarmListButton = (ImageView) findViewById(R.id.alarm_list);
    }

    private void bindClickListeners() {
        definitionButton.setOnClickListener(this);
        soundButton.setOnClickListener(this);
        alarmListButton.setOnClickListener(this);
        captureButton.setOnClickListener(this);
        talkButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        moreActionButton.setOnClickListener(this);
        livePlayButton.setOnClickListener(this);
    }

    public void setListener(OnToolClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            int i = v.getId();
            if (i == R.id.live_play) {
                listener.onToolClick(v, LIVE_PLAY);

            } else if (i == R.id.definition) {
                listener.onToolClick(v, DEFINITION);

            } else if (i == R.id.sound) {
                listener.onToolClick(v, SOUND);

            } else if (i == R.id.take_picture) {
                listener.onToolClick(v, CAPTURE);

            } else if (i == R.id.talk) {
                listener.onToolClick(v, TALK);

            } else if (i == R.id.record_video) {
                listener.onToolClick(v, RECORD);

            } else if (i == R.id.more_action) {
                listener.onToolClick(v, MORE_ACTION);

            } else if (i == R.id.alarm_list) {
                listener.onToolClick(v, ALARM_LIST);

            }
        }
    }

    /**
     * visibility takes View.VISIBLE, INVISIBLE or GONE; an unknown key makes this, setToolEnabled
     * and setToolSelected do nothing.
     */
    public void setToolVisibility(int visibility, String tool) {
        View toolView = findToolView(tool);
        if (toolView != null) {
            toolView.setVisibility(visibility);
        }
    }

    public void setToolEnabled(boolean enabled, String tool) {
        View toolView = findToolView(tool);
        if (toolView != null) {
            toolView.setEnabled(enabled);
        }
    }

    public void setToolSelected(boolean selected, String tool) {
        View toolView = findToolView(tool);
        if (toolView != null) {
            toolView.setSelected(selected);
        }
    }

    /**
     * The key must equal one of the private constants, such as "capture"; any other string, or
     * null, matches nothing and gives null.
     */
    private View findToolView(String tool) {
        ImageView result = null;
        if (TextUtils.equals(LIVE_PLAY, tool)) {
            result = livePlayButton;
        } else if (TextUtils.equals(DEFINITION, tool)) {
            result = definitionButton;
        } else if (TextUtils.equals(SOUND, tool)) {
            result = soundButton;
        } else if (TextUtils.equals(CAPTURE, tool)) {
            result = captureButton;
        } else if (TextUtils.equals(TALK, tool)) {
            result = talkButton;
        } else if (TextUtils.equals(RECORD, tool)) {
            result = recordButton;
        } else if (TextUtils.equals(MORE_ACTION, tool)) {
            result = moreActionButton;
        } else if (TextUtils.equals(ALARM_LIST, tool)) {
            result = alarmListButton;
        }
        return result;
    }

    /**
     * SOUND is disabled for every state. State 257 selects and disables definition and unselects
     * sound, while 258 and 259 re-enable definition. Any other value changes only sound.
     */
    public void updateForStreamState(int streamState) {
        setToolEnabled(false, SOUND);
        switch (streamState) {
            case 257: {
                setToolSelected(true, DEFINITION);
                setToolEnabled(false, DEFINITION);
                setToolSelected(false, SOUND);
                break;
            }
            case 258:
            case 259: {
                setToolEnabled(true, DEFINITION);
                break;
            }
            default:
                break;
        }
    }

    public void toggleRightLayout() {
        // isShown is false when the panel or any ancestor is hidden, or when the bar is detached;
        // in those cases the panel is made VISIBLE and the button selected.
        if (rightLayout.isShown()){
            moreActionButton.setSelected(false);
            rightLayout.setVisibility(GONE);
        } else {
            rightLayout.setVisibility(VISIBLE);
            moreActionButton.setSelected(true);
        }
    }

    /**
     * Receives the clicked view and one of the eight key strings.
     */
    public interface OnToolClickListener {
        void onToolClick(View v, String tool);
    }
}
