/*
 * Lets a RadioGroup manage radio buttons nested inside inner layouts. After inflation it walks
 * each child ViewGroup recursively. On every RadioButton found it installs a listener that passes
 * the newly checked button's id to check().
 */
package com.zt.ztlibrary.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/** A RadioGroup whose buttons may sit inside nested layouts (e.g. two rows). */
public class MyRadioGroup extends RadioGroup {
    public MyRadioGroup(Context context) {
        super(context);
    }

    public MyRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs once after inflation, so buttons added later in code are not joined; direct
        // RadioButton children are left to RadioGroup itself.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof ViewGroup) {
                joinNested((ViewGroup) getChildAt(i));
            }
        }
    }

    private void joinNested(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof RadioButton) {
                // check needs a real id; NO_ID is -1, which check treats as clearing the
                // selection.
                if (child.getId() == View.NO_ID) {
                    child.setId(View.generateViewId());
                }
                ((RadioButton) child).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton button, boolean checked) {
                        // Only a newly checked button acts. This listener replaces any
                        // checked-change listener the button had before.
                        if (checked) {
                            check(button.getId());
                        }
                    }
                });
            } else if (child instanceof ViewGroup) {
                joinNested((ViewGroup) child);
            }
        }
    }
}
