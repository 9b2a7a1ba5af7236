/*
 * Tracks the checked button's id in checkedId. After inflation it walks the whole child tree once,
 * registering itself on each RadioButton and taking any already-checked button as the starting
 * value. Each later check unchecks the button with the stored id and then stores the new id.
 */
package com.eltator.gamesdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

/** A radio group whose buttons may sit in nested layouts: checking one unchecks the others. */
public class CustomNestRadioGroup extends LinearLayout implements CompoundButton.OnCheckedChangeListener {

    private int checkedId = View.NO_ID;

    public CustomNestRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Only buttons present when inflation ends are registered.
        watch(this);
    }

    private void watch(View view) {
        if (view instanceof RadioButton) {
            ((RadioButton) view).setOnCheckedChangeListener(this);
            if (((RadioButton) view).isChecked()) {
                checkedId = view.getId();
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                watch(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecks also arrive here, including the one made just below, so they are ignored to
        // avoid a loop.
        if (!isChecked) {
            return;
        }
        // findViewById of NO_ID finds nothing, so the first check has no earlier button to clear.
        View last = findViewById(checkedId);
        if (last instanceof RadioButton && last != button) {
            ((RadioButton) last).setChecked(false);
        }
        checkedId = button.getId();
    }

    public int getCheckedRadioButtonId() {
        return checkedId;
    }
}
