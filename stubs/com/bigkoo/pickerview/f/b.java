// Stand-in for Android-PickerView's TimePickerView under its obfuscated name (com.bigkoo.pickerview.f.b).
package com.bigkoo.pickerview.f;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.TimePickerView;

public class b extends TimePickerView {
    public b(TimePickerBuilder options) {
        super(options);
    }
}
