// Stand-in for android-pdf-viewer's OnPageChangeListener (obfuscated com.github.barteksc.pdfviewer.a.d): a(page, pageCount) = onPageChanged.
package com.github.barteksc.pdfviewer.a;

public interface d {
    void a(int page, int pageCount);
}
