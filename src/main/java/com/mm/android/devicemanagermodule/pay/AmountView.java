/*
 * Provides a quantity stepper whose amount starts at 1 and moves between 1 and a maximum through
 * decrease and increase buttons. The text field is disabled, so it only displays the value. Each
 * click recomputes both buttons' enabled state from the new amount and reports the amount to the
 * listener. Layout attributes set the button width, field width and text size.
 */
package com.mm.android.devicemanagermodule.pay;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mm.android.devicemanagermodule.R;

public class AmountView extends LinearLayout implements TextWatcher, View.OnClickListener {
    private ImageView increaseButton;
    private ImageView decreaseButton;
    private EditText amountEdit;

    private int amount = 1;
    /**
     * Starts at 1, so increase does nothing until setAmountMax raises it.
     */
    private int maxAmount = 1;

    private OnAmountChangeListener changeListener;

    public AmountView(Context context) {
        this(context, null);
    }

    public AmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_amount, this);
        amountEdit = (EditText) findViewById(R.id.et_amount);
        amountEdit.setText("" + amount);
        amountEdit.setEnabled(false);
        decreaseButton = (ImageView) findViewById(R.id.btn_decrease);
        // Starts disabled because the amount begins at its floor of 1.
        decreaseButton.setEnabled(false);
        increaseButton = (ImageView) findViewById(R.id.btn_increase);
        decreaseButton.setOnClickListener(this);
        increaseButton.setOnClickListener(this);
        TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.AmountView);
        int btnWidth = a.getDimensionPixelSize(R.styleable.AmountView_btnWidth, LayoutParams.WRAP_CONTENT);
        // The field width defaults to 60 pixels, and a text size of 0 means the layout's own size
        // is kept.
        int tvWidth = a.getDimensionPixelSize(R.styleable.AmountView_tvWidth, 60);
        int tvTextSize = a.getDimensionPixelSize(R.styleable.AmountView_tvTextSize, 0);
        a.recycle();
        // Both buttons share one LayoutParams instance with the configured width and full height.
        LayoutParams btnLp = new LayoutParams(btnWidth, LayoutParams.MATCH_PARENT);
        decreaseButton.setLayoutParams(btnLp);
        increaseButton.setLayoutParams(btnLp);
        LayoutParams tv = new LayoutParams(tvWidth, LayoutParams.MATCH_PARENT);
        amountEdit.setLayoutParams(tv);
        if (tvTextSize != 0) {
            amountEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, tvTextSize);
        }
    }

    public void setOnAmountChangeListener(OnAmountChangeListener changeListener) {
        this.changeListener = changeListener;
    }

    public void setAmountMax(int max) {
        // Button enabled states are recomputed only on the next click, not here.
        this.maxAmount = max;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_decrease) {
            if (amount > 1) {
                amount--;
                amountEdit.setText("" + amount);
            }
        } else
        if (id == R.id.btn_increase) {
            if (amount < maxAmount) {
                amount++;
                amountEdit.setText("" + amount);
            }
        }
        // Example: with maxAmount 3 and amount 2, an increase gives 3, which disables increase and
        // enables decrease. At a bound a click leaves the amount unchanged but still notifies the
        // listener.
        increaseButton.setEnabled(amount != maxAmount);
        decreaseButton.setEnabled(amount != 1);
        amountEdit.clearFocus();
        Editable etext = amountEdit.getText();
        // Moves the cursor to the end of the displayed number.
        Selection.setSelection(etext, etext.length());
        if (changeListener != null) {
            changeListener.onAmountChanged(this, amount);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Empty text is ignored. Other text is parsed as an integer, which throws on non-digits. A
        // value above maxAmount is kept in amount while the field is rewritten to maxAmount,
        // without notifying the listener. Otherwise the listener gets the parsed value.
        if (!s.toString().isEmpty()) {
            amount = Integer.valueOf(s.toString());
            if (amount > maxAmount) {
                amountEdit.setText("" + maxAmount);
            } else if (changeListener != null) {
                changeListener.onAmountChanged(this, amount);
            }
        }
    }

    public interface OnAmountChangeListener {
        void onAmountChanged(View view, int amount);
    }
}
