// Stand-in for Android-PickerView's OnTimeSelectListener under its obfuscated name (com.bigkoo.pickerview.d.e).
package com.bigkoo.pickerview.d;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

public interface e extends OnTimeSelectListener {
}
