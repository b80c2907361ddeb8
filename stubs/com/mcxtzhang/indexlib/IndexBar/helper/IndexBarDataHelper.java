// Stand-in for SuspensionIndexBar's data helper (library not served): gives items their pinyin (android.icu's
// Han-Latin transliterator) and index letter, and sorts them by letter, "#" last.
package com.mcxtzhang.indexlib.IndexBar.helper;

import android.icu.text.Transliterator;

import com.mcxtzhang.indexlib.IndexBar.a.b;

import java.util.Collections;
import java.util.List;

public class IndexBarDataHelper {
    private static Transliterator pinyin;

    /** Fills pinyin and tag of the items that need them. */
    public void fill(List<? extends b> items) {
        if (pinyin == null) pinyin = Transliterator.getInstance("Han-Latin; Latin-ASCII");
        for (b item : items) {
            if (!item.isNeedToPinyin()) continue;
            String target = item.getTarget() == null ? "" : item.getTarget();
            String py = pinyin.transliterate(target).replace(" ", "").toUpperCase();
            item.setBaseIndexPinyin(py);
            item.setBaseIndexTag(!py.isEmpty() && py.charAt(0) >= 'A' && py.charAt(0) <= 'Z' ? py.substring(0, 1) : "#");
        }
    }

    /** sortSourceDatas */
    public void c(List<? extends b> items) {
        fill(items);
        Collections.sort(items, (x, y) -> "#".equals(x.getBaseIndexTag()) != "#".equals(y.getBaseIndexTag())
                ? ("#".equals(x.getBaseIndexTag()) ? 1 : -1)
                : String.valueOf(x.getBaseIndexPinyin()).compareTo(String.valueOf(y.getBaseIndexPinyin())));
    }
}
