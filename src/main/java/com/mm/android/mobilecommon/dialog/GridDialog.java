/*
 * Shows a two-column grid of selectable tiles with a title, a close button and a submit button.
 * newInstance stores the title and the item list in the fragment arguments, and onCreateView reads
 * them back, wires the buttons and sets up the grid. Selection state lives on each CommonData
 * object: a tile tap clears every item, marks the tapped one and redraws the grid. Submit collects
 * the marked items, passes them with the full list to the listener, then dismisses. The
 * cancelOnTouchOutside flag controls both the dialog's own outside-touch cancelling and a click
 * handler on the layout's root view.
 */
package com.mm.android.mobilecommon.dialog;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.mm.android.mobilecommon.R;
import com.mm.android.mobilecommon.base.BaseDialogFragment;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewAdapter;
import com.mm.android.mobilecommon.base.adapter.CommonRecyclerViewHolder;
import com.mm.android.mobilecommon.entity.DataInfo;
import com.mm.android.mobilecommon.utils.ScreenUtils;
import com.mm.android.mobilecommon.widget.SpacesItemDecoration;

import java.util.ArrayList;

/**
 * grid模式的dialog
 */
public class GridDialog extends BaseDialogFragment {

    protected RecyclerView recyclerView;

    protected ImageView closeButton;

    protected TextView titleView;

    private TextView submitButton;

    /**
     * Set from the "key_list" argument in onCreateView; selectItem and submitSelection read and
     * change it in place.
     */
    private ArrayList<CommonData> items;

    private OnSubmitListener listener;

    private GridDialog.GridChoiceAdapter adapter;

    /**
     * Read at click time by rootClickListener, but onActivityCreated copies it to the dialog only
     * once.
     */
    private boolean cancelOnTouchOutside = false;

    /**
     * The list goes into the Bundle as a Serializable, so every CommonData and its key must be
     * serializable.
     */
    public static GridDialog newInstance(String title, ArrayList<CommonData> list) {
        GridDialog dialog = new GridDialog();
        Bundle bundle = new Bundle();
        bundle.putString("key_title", title);
        bundle.putSerializable("key_list", list);
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.mobile_common_checks_dialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mobile_common_grid_dialog_layout, null, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        titleView = (TextView) view.findViewById(R.id.tv_title);
        submitButton = (TextView) view.findViewById(R.id.tv_submit);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitSelection();
            }
        });

        // Without arguments, items stays null and the title keeps its layout text.
        if (getArguments() != null) {
            if (getArguments().containsKey("key_list")) {
                items = (ArrayList<CommonData>) getArguments().getSerializable("key_list");
            }
            if (getArguments().containsKey("key_title")) {
                // title可以是resource id也可以是String
                Object title = getArguments().get("key_title");
                if (title instanceof Integer) {
                    titleView.setText((int) title);
                } else if (title instanceof String) {
                    titleView.setText((String) title);
                }
            } else {
                titleView.setVisibility(View.GONE);
            }
        }

        // Two columns with 10 dp spacing in both directions; setHasFixedSize holds because item
        // changes only rebind rows and never resize the grid.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new SpacesItemDecoration(ScreenUtils.dp2px(getActivity(), 10), ScreenUtils.dp2px(getActivity(), 10)));
        adapter = new GridChoiceAdapter(recyclerView);
        adapter.setItems(items);
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new CommonRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(ViewGroup parent, View itemView, int position) {
                selectItem(position);
                // Rebinds every tile, not only the tapped one, so the previously selected tile
                // also loses its mark.
                adapter.notifyDataSetChanged();
            }
        });
        // Taps on the root view dismiss the dialog only when cancelOnTouchOutside is true;
        // otherwise they do nothing.
        view.findViewById(R.id.root_view).setOnClickListener(rootClickListener);
        return view;
    }

    private View.OnClickListener rootClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (cancelOnTouchOutside) {
                dismiss();
            }
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Applies the flag once the dialog exists; later calls to setCancelOnTouchOutside change
        // only the root click behavior.
        getDialog().setCanceledOnTouchOutside(cancelOnTouchOutside);
    }

    public void setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
        this.cancelOnTouchOutside = cancelOnTouchOutside;

    }

    /**
     * Describes one tile: a text, an optional top icon and a marker icon, all given as resource
     * ids, plus a caller-defined key returned on submit. isSelect holds the selection that
     * bindItem draws.
     */
    public static class CommonData<T> extends DataInfo {
        // 描述
        private String description;
        // list中item的图标
        private int drawableResId;
        // 选择的标记icon
        private int selectResId;
        // list对应的标记
        private T key;

        private boolean isSelect;

        public CommonData() {
        }

        public CommonData(String description, T key) {
            this.description = description;
            this.key = key;
        }

        public CommonData(String description, int drawableResId, int selectResId, T key) {
            this.description = description;
            this.drawableResId = drawableResId;
            this.selectResId = selectResId;
            this.key = key;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getDrawableResId() {
            return drawableResId;
        }

        public void setDrawableResId(int drawableResId) {
            this.drawableResId = drawableResId;
        }

        public int getSelectResId() {
            return selectResId;
        }

        public void setSelectResId(int selectResId) {
            this.selectResId = selectResId;
        }

        public T getKey() {
            return key;
        }

        public void setKey(T key) {
            this.key = key;
        }

        public boolean isSelect() {
            return isSelect;
        }

        public void setSelect(boolean select) {
            isSelect = select;
        }

        /**
         * Calls toString on key, so the key must be non-null whenever this is used.
         */
        public boolean isAllItem() {
            return "".equalsIgnoreCase(key.toString());
        }
    }

    class GridChoiceAdapter extends CommonRecyclerViewAdapter<CommonData> {


        public GridChoiceAdapter(RecyclerView recyclerView) {
            super(recyclerView, R.layout.mobile_common_grid_dialog_choice_item);
        }

        @Override
        public void bindItem(CommonRecyclerViewHolder holder, CommonData item, int position) {
            holder.getRootView().setSelected(item.isSelect());
            TextView choiceName = (TextView) holder.findView(R.id.tv_choice_name);
            choiceName.setText(item.getDescription());
            // A resource id of 0 places no top drawable, so items built without icons show text
            // only.
            choiceName.setCompoundDrawablesWithIntrinsicBounds(0, item.drawableResId, 0, 0);
            ImageView choiceImage = (ImageView) holder.findView(R.id.iv_select);
            choiceImage.setImageResource(item.getSelectResId());
            choiceImage.setVisibility(item.isSelect() ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Callers can preset several items with setSelect, so before any tap the result can hold more
     * than one. After a tap, selectItem leaves exactly one selected. The dialog closes even when
     * no listener is set.
     */
    private void submitSelection() {
        ArrayList<CommonData> selectItems = new ArrayList<>();
        for (CommonData item : items) {
            if (item.isSelect) {
                selectItems.add(item);
            }
        }
        if (listener != null) {
            listener.onSubmit(items, selectItems);
        }
        dismiss();
    }

    /**
     * Single-choice rule: with A, B and C where B is selected, tapping C clears all three and then
     * marks C, so only C is selected.
     */
    private void selectItem(int position) {
        for (CommonData item : items) {
            item.setSelect(false);
        }
        CommonData commonData = items.get(position);
        commonData.setSelect(true);
    }

    public interface OnSubmitListener {

        /**
         * list is the same list the grid shows, with selection flags included, and selectedItems
         * is the filtered subset in grid order.
         */
        void onSubmit(ArrayList<CommonData> list, ArrayList<CommonData> selectedItems);
    }

    public void setListener(OnSubmitListener listener) {
        this.listener = listener;
    }
}
