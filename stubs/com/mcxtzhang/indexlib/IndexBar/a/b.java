// Stand-in for SuspensionIndexBar's BaseIndexPinyinBean (library not served; obfuscated com.mcxtzhang.indexlib.IndexBar.a.b):
// a list item with an index letter (tag) taken from the pinyin of its target text.
package com.mcxtzhang.indexlib.IndexBar.a;

public abstract class b {
    private String baseIndexTag;
    private String baseIndexPinyin;

    /** The text sorted and indexed by its pinyin. */
    public abstract String getTarget();

    /** false: the item keeps the tag it was given. */
    public boolean isNeedToPinyin() {
        return true;
    }

    /** The title of the item's section. */
    public String getSuspensionTag() {
        return baseIndexTag;
    }

    public String getBaseIndexTag() {
        return baseIndexTag;
    }

    public void setBaseIndexTag(String baseIndexTag) {
        this.baseIndexTag = baseIndexTag;
    }

    public String getBaseIndexPinyin() {
        return baseIndexPinyin;
    }

    public void setBaseIndexPinyin(String baseIndexPinyin) {
        this.baseIndexPinyin = baseIndexPinyin;
    }
}
