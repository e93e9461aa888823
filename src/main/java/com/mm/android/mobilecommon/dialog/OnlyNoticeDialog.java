/*
 * Shows a notice of fixed width with one text and a single button that closes it, reporting when
 * it starts and when it is dismissed to an optional NoticeListener. The text comes from the
 * "NOTICE_DIALOG_CONTENT_KEY" argument, and the window gets a transparent background and a width
 * of 280 dp.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.utils.ScreenUtils;

public class OnlyNoticeDialog extends BaseDialogFragment {

    private NoticeListener listener;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        // The title feature has to be requested before the content view is attached, which is why
        // this happens before inflating.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window = getDialog().getWindow();
        if (window != null) {
            // The background is transparent so that only the layout's own background shows around
            // the content.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        View view = inflater.inflate(R.layout.dialog_only_notcie, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        if (listener != null) {
            // onStart runs each time the fragment starts, so onShown can fire more than once for
            // one dialog, for example after a return from the background.
            listener.onShown();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (listener != null) {
            listener.onDismissed();
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // 280 dp is converted to pixels for the current screen density.
        params.width = ScreenUtils.dp2px(getContext(), 280);
        getDialog().getWindow().setAttributes(params);
    }

    private void initViews(View view) {
        TextView contentTv = (TextView) view.findViewById(R.id.tv_notice_content);
        view.findViewById(R.id.tv_i_know).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Bundle arguments = getArguments();
        if (arguments != null) {
            // Without arguments, the text view keeps the text it has in the layout.
            contentTv.setText(arguments.getString("NOTICE_DIALOG_CONTENT_KEY"));
        }
    }

    public void setNoticeListener(NoticeListener listener) {
        this.listener = listener;
    }

    public interface NoticeListener {
        void onShown();

        void onDismissed();
    }
}
