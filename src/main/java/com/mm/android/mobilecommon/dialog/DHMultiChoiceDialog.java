/*
 * Shows a titled list of text choices in a dialog and reports the tapped index. Builder collects
 * the title, message, choices and listeners, and build() copies them into the fragment through
 * private setters instead of through arguments. When the view is created, initViews fills the
 * title, message and RecyclerView, and the created listener fires. onViewCreated then applies the
 * touch-outside rule, and onResume sizes and shifts the window. Tapping a row reports it unless it
 * is the last row, and then dismisses. onDismiss forwards the event and clears every listener so
 * that none fires again.
 */
package com.mm.android.mobilecommon.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewHolder;
import com.mm.android.mobilecommon.utils.ScreenUtils;

import java.util.List;

/**
 * 多选框弹窗
 */

public class DHMultiChoiceDialog extends BaseDialogFragment {

    private CharSequence message;

    private String title;

    /**
     * -1 marks "not set"; in that case the title keeps the color from the layout.
     */
    private int titleColor = -1;

    private List<String> choices;

    /**
     * Used only to build the LinearLayoutManager, so build() always supplies it from the Builder.
     */
    private Context context;

    private TextView titleView;

    private TextView messageView;

    private RecyclerView recyclerView;

    private OnChoiceSelectedListener choiceListener;

    private DialogInterface.OnDismissListener dismissListener;

    private OnCreatedListener createdListener;

    private ChoiceAdapter adapter;

    /**
     * Package-private and false by default; it is applied to the dialog only in onViewCreated.
     */
    boolean cancelOnTouchOutside = false;

    /**
     * These private setters are reachable only from Builder.build(), which is the one way this
     * class receives its data.
     */
    private void setMessage(CharSequence message) {
        this.message = message;
    }

    private void setTitle(String title) {
        this.title = title;
    }

    private void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    private void setChoices(List<String> choices) {
        this.choices = choices;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    private void setChoiceListener(OnChoiceSelectedListener choiceListener) {
        this.choiceListener = choiceListener;
    }

    private void setDismissListener(DialogInterface.OnDismissListener dismissListener) {
        this.dismissListener = dismissListener;
    }

    private void setCreatedListener(OnCreatedListener createdListener) {
        this.createdListener = createdListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is created, for it to apply to the
        // dialog window.
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root's layout params come from the dialog window that
        // updateWindowLayout configures.
        View view = inflater.inflate(R.layout.mobile_common_multiple_choice_dialog_layout, null);
        initViews(view);
        // Fires after initViews, so the views already hold their data when the callback runs.
        if (null != createdListener) {
            createdListener.onCreated();
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so the width follows the current orientation.
        updateWindowLayout();
    }

    private void updateWindowLayout() {
        // Skipped when the activity is gone or finishing; the try block also covers a null dialog
        // or window, in which case nothing changes.
        if (getActivity() != null && !getActivity().isFinishing()) {
            WindowManager.LayoutParams layoutParams = null;
            try {
                layoutParams = getDialog().getWindow().getAttributes();
            } catch (Exception e) {
                // ignore
            }
            if (layoutParams != null) {
                //整体上移100dp的三分之一
                float density = ScreenUtils.getDensity(getActivity());
                // Moves the dialog up by a third of 100 dp; at density 3.0 this gives -(300)/3 =
                // -100 px.
                layoutParams.y = (int) (-(density * 100) / 3);
                DisplayMetrics displayMetric = getContext().getResources().getDisplayMetrics();
                int configOrientation = getResources().getConfiguration().orientation;
                if (configOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    //竖屏
                    layoutParams.width = displayMetric.widthPixels * 4 / 5;
                } else if (configOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    //横屏
                    layoutParams.width = displayMetric.heightPixels * 4 / 5;
                } else {
                    layoutParams.width = displayMetric.widthPixels * 4 / 5;
                }
                getDialog().getWindow().setAttributes(layoutParams);
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done here rather than in onCreateView because getDialog() has a dialog to configure at
        // this point.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    private void initViews(View view) {
        titleView = (TextView) view.findViewById(R.id.tv_title);
        messageView = (TextView) view.findViewById(R.id.tv_message);
        recyclerView = (RecyclerView) view.findViewById(R.id.rv_multi_choice);

        // build() leaves an empty title unset, so a missing title and an empty one both hide the
        // title row.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (titleColor != -1) {
            titleView.setTextColor(titleColor);
        }

        // An empty or null message hides the message row entirely instead of leaving an empty gap.
        if (!TextUtils.isEmpty(message)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(message);
        } else {
            messageView.setVisibility(View.GONE);
        }

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        adapter = new ChoiceAdapter(recyclerView);
        // The adapter receives the same list instance, so the positions it reports index directly
        // into choices.
        adapter.setItems(choices);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                // 最后一项不回调选中, 只关闭弹窗
                if (null != choiceListener && position != choices.size() - 1) {
                    choiceListener.onItemSelected(DHMultiChoiceDialog.this, position);
                }
                // Dismisses allowing state loss, so a tap that arrives after the activity saved
                // its state still closes the dialog without throwing.
                DHMultiChoiceDialog.this.dismissAllowingStateLoss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
        // Clearing the listeners after forwarding means each fires at most once and the dialog
        // stops holding references to them.
        choiceListener = null;
        dismissListener = null;
        createdListener = null;
    }

    /**
     * Binds each choice string to one row's text view; the click wiring lives in initViews.
     */
    class ChoiceAdapter extends CommonRecyclerViewAdapter<String> {
        public ChoiceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.mobile_common_choice_item);
        }

        @Override
        public void bindItem(CommonRecyclerViewHolder holder, String item, int position) {
            TextView choiceName = (TextView) holder.findView(R.id.tv_choice_name);
            choiceName.setText(item);
        }
    }

    public interface OnCreatedListener {
        void onCreated();
    }

    public interface OnChoiceSelectedListener {
        /**
         * which is the zero-based row index, and the dialog instance is passed so the caller can
         * tell dialogs apart.
         */
        void onItemSelected(DHMultiChoiceDialog dialog, int which);
    }

    public static class Builder {

        private Context context;

        private int titleColor = -1;

        private String title;

        private List<String> choices;

        private OnChoiceSelectedListener choiceListener;

        private DialogInterface.OnDismissListener dismissListener;

        private CharSequence message;

        private OnCreatedListener createdListener;

        /**
         * No setter changes this, so build() always makes the dialog cancelable.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Resolves the string at once with the Builder's context, so the context must be non-null
         * before this call.
         */
        public Builder setMessage(int messageId) {
            message = context.getResources().getString(messageId);
            return this;
        }

        public Builder setTitle(int titleId) {
            title = context.getResources().getString(titleId);
            return this;
        }

        public Builder setChoices(List<String> choices) {
            this.choices = choices;
            return this;
        }

        public Builder setChoiceListener(OnChoiceSelectedListener choiceListener) {
            this.choiceListener = choiceListener;
            return this;
        }

        public Builder setDismissListener(DialogInterface.OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setCreatedListener(OnCreatedListener createdListener) {
            this.createdListener = createdListener;
            return this;
        }

        /**
         * Each listener and text is copied only when it is present, so an unset value leaves the
         * dialog's field null and its row hidden.
         */
        public DHMultiChoiceDialog build() {
            DHMultiChoiceDialog dialog = new DHMultiChoiceDialog();
            if (null != dismissListener) {
                dialog.setDismissListener(dismissListener);
            }
            if (null != choiceListener) {
                dialog.setChoiceListener(choiceListener);
            }
            if (null != createdListener) {
                dialog.setCreatedListener(createdListener);
            }
            dialog.setContext(context);
            if (!TextUtils.isEmpty(title)) {
                dialog.setTitle(title);
            }
            if (titleColor != -1) {
                dialog.setTitleColor(titleColor);
            }
            if (!TextUtils.isEmpty(message)) {
                dialog.setMessage(message);
            }
            // Copied as is; the item-click handler calls choices.size(), so a built dialog needs a
            // list.
            dialog.setChoices(choices);
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
