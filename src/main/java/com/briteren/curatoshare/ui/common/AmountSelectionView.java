/*
 * Stepper widget whose minus and plus buttons move curAmount by step within [minAmount,
 * maxAmount]. After each click, setAmount shows the number, animates it, and enables or disables
 * the buttons by where the value now sits; the listener then receives the new value. setCurAmount
 * writes the value directly without clamping to the minimum and without notifying the listener.
 * setMaxAmount toggles both buttons on whether the maximum exceeds 1.
 */
package com.briteren.curatoshare.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.briteren.curatoshare.R;

public class AmountSelectionView extends LinearLayout implements View.OnClickListener {
    /**
     * The three mode values tell setAmount which button caused the change. MODE_NONE only updates
     * the text.
     */
    private static int MODE_DECREASE = 1;
    private static int MODE_INCREASE = 2;
    private static int MODE_NONE = 0;
    /**
     * Defaults give a range of 0 to 1 with a step of 1 until the setters are called.
     */
    private int maxAmount = 1;
    private int minAmount;
    private int step = 1;
    private int curAmount;
    private AmountListener listener;
    private ImageView decreaseBtn;
    private ImageView increaseBtn;
    private TextView amountText;
    private Context context;

    public AmountSelectionView(Context context) {
        this(context, null);
    }

    public AmountSelectionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        this.context = context;

        LayoutInflater.from(this.context).inflate(2131493242, this, true);

        this.decreaseBtn = (ImageView) this.findViewById(R.id.decrease_btn);
        this.increaseBtn = (ImageView) this.findViewById(R.id.increase_btn);
        this.amountText = (TextView) this.findViewById(R.id.tv_number);

        // The starting amount is the default minimum of 0. A later setMinAmount does not move
        // curAmount.
        this.curAmount = this.minAmount;
        // At construction the number is displayed without animation and without any button state
        // change.
        this.setAmount(MODE_NONE);

        this.decreaseBtn.setOnClickListener(this);
        this.increaseBtn.setOnClickListener(this);
    }

    public void setMinAmount(int minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(int maxAmount) {
        this.maxAmount = maxAmount;

        // A maximum of 1 or less disables both buttons whatever the minimum is; with min 0 and max
        // 1, the user cannot step at all.
        if (maxAmount <= 1) {
            this.increaseBtn.setEnabled(false);
            this.decreaseBtn.setEnabled(false);
        } else {
            this.increaseBtn.setEnabled(true);
            this.decreaseBtn.setEnabled(true);
        }

    }

    public void setSpan(int step) {
        this.step = step;
    }

    @Override
    public void onClick(View view) {
        int flag = MODE_NONE;
        int i = view.getId();

        if (i == R.id.decrease_btn) {
            // The amount is clamped to the range. With step 2, cur 4 and max 5 an increase gives 5,
            // and setAmount then disables only increase.
            this.curAmount = Math.max(this.minAmount, this.curAmount - this.step);
            flag = MODE_DECREASE;
        } else if (i == R.id.increase_btn) {
            this.curAmount = Math.min(this.maxAmount, this.curAmount + this.step);
            flag = MODE_INCREASE;
        }

        // For a click on any other view the flag stays MODE_NONE, yet the listener is still
        // notified.
        this.setAmount(flag);
        this.notifyAmountChanged();
    }

    private void setAmount(int mode) {
        this.amountText.setText(String.valueOf(this.curAmount));

        if (mode == MODE_NONE) return;

        YoYo.with(Techniques.FadeInUp).duration(200).playOn(this.amountText);

        // Strictly inside the range both buttons are enabled. Reaching the maximum by increasing
        // leaves only decrease enabled, and reaching the minimum by decreasing leaves only
        // increase enabled. Any other combination keeps the previous states.
        if (this.minAmount < this.curAmount && this.curAmount < this.maxAmount) {
            this.decreaseBtn.setEnabled(true);
            this.increaseBtn.setEnabled(true);
        } else if (mode == MODE_INCREASE && this.curAmount >= this.maxAmount) {
            this.decreaseBtn.setEnabled(true);
            this.increaseBtn.setEnabled(false);
        } else if (mode == MODE_DECREASE && this.curAmount <= this.minAmount) {
            this.decreaseBtn.setEnabled(false);
            this.increaseBtn.setEnabled(true);
        }

        // When the minimum equals the maximum, for example both 3, both buttons end up disabled
        // whatever the branch above chose.
        if (this.curAmount == this.minAmount && this.curAmount == this.maxAmount) {
            this.decreaseBtn.setEnabled(false);
            this.increaseBtn.setEnabled(false);
        }
    }

    public void setCurAmount(int count) {
        // A count above the maximum becomes 0 rather than the maximum; with max 5, count 8 shows
        // 0. A count below the minimum passes through unchanged.
        if (count > this.maxAmount) count = 0;

        // Only a count of exactly 1 changes a button state here, and nothing is re-enabled.
        if (count == 1) {
            this.decreaseBtn.setEnabled(false);
        }

        this.amountText.setText(String.valueOf(count));
        // The listener is not notified for values set in code.
        this.curAmount = count;
    }

    public void setOnGetAmountListener(AmountListener listener) {
        this.listener = listener;
    }

    private void notifyAmountChanged() {
        if (this.listener != null) {
            this.listener.onAmountChanged(this.curAmount);
        }
    }

    public interface AmountListener {
        void onAmountChanged(int count);
    }
}
