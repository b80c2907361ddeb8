// Stand-in for Android-PickerView's TimePickerBuilder under its obfuscated name (com.bigkoo.pickerview.b.a).
package com.bigkoo.pickerview.b;

import android.content.Context;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public class a extends TimePickerBuilder {
    public a(Context context, OnTimeSelectListener listener) {
        super(context, listener);
    }
}
