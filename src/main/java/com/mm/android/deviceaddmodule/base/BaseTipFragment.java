/*
 * Tip page with an image, two texts, a help link, a confirm checkbox and a next button, all
 * inflated from one shared layout; subclasses fill the content in initContentViews and react
 * through onNextClicked and onHelpClicked. The root view is kept in a field and reused when the
 * view is created again, and onClick routes taps by view id.
 */
package com.mm.android.deviceaddmodule.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mm.android.deviceaddmodule.R;

public abstract class BaseTipFragment extends BaseDevAddFragment implements View.OnClickListener {

    protected ImageView tipImage;
    protected TextView tipText;
    protected TextView tipText2;
    protected TextView helpTip;
    protected TextView nextButton;
    protected CheckBox confirmCheckBox;
    protected View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuse the already inflated view, detaching it from its previous parent
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            // Inflation and initContentViews happen only the first time; later calls return the
            // same view, so content set there persists.
            rootView = inflater.inflate(R.layout.fragment_base_tip, container, false);
            initContentViews();
        }
        return rootView;
    }

    /**
     * With an empty body, neither initViews nor initData is invoked from this callback.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
    }

    protected abstract void initContentViews();

    @Override
    protected void initViews(View view) {
        tipImage = (ImageView) view.findViewById(R.id.tip_img);
        tipText = (TextView) view.findViewById(R.id.tip_txt);
        tipText2 = (TextView) view.findViewById(R.id.tip_txt2);
        helpTip = (TextView) view.findViewById(R.id.help_tip);
        nextButton = (TextView) view.findViewById(R.id.tv_next);
        confirmCheckBox = (CheckBox) view.findViewById(R.id.cb_confirm);
        nextButton.setOnClickListener(this);
        confirmCheckBox.setOnClickListener(this);
        helpTip.setOnClickListener(this);
    }

    protected void resetImageLayout(){
        // The cast requires the image's parent to be a RelativeLayout; the image is stretched to
        // full width with natural height and no margins.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tipImage.getLayoutParams();
        params.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        params.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        params.setMargins(0, 0, 0, 0);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_next) {
            onNextClicked();
        } else if (id == R.id.cb_confirm) {
            // Ticking the checkbox enables next and unticking disables it, so the button follows
            // the checkbox state.
            nextButton.setEnabled(confirmCheckBox.isChecked());
        } else if (id == R.id.help_tip) {
            onHelpClicked();
        }
    }

    protected abstract void onNextClicked();

    protected abstract void onHelpClicked();
}
