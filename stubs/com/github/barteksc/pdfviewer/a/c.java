// Stand-in for android-pdf-viewer's OnLoadCompleteListener (obfuscated com.github.barteksc.pdfviewer.a.c): a(nbPages) = loadComplete.
package com.github.barteksc.pdfviewer.a;

public interface c {
    void a(int nbPages);
}
