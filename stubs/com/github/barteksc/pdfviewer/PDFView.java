// Stand-in for android-pdf-viewer's PDFView (library not served; the real one needs native pdfium): renders
// nothing; load() counts the pages of the PDF file (its /Type /Page objects) and reports them to the listeners.
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.a.c;
import com.github.barteksc.pdfviewer.a.d;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private d pageChange;
        private c loadComplete;

        Configurator(File file) {
            this.file = file;
        }

        /** onPageChange */
        public Configurator a(d listener) {
            pageChange = listener;
            return this;
        }

        /** onLoad */
        public Configurator a(c listener) {
            loadComplete = listener;
            return this;
        }

        /** Nothing is reported when the file cannot be read. */
        public void load() {
            String text;
            try {
                text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1);
            } catch (IOException e) {
                return;
            }
            int pages = 0;
            for (Matcher m = PAGE.matcher(text); m.find(); ) pages++;
            int count = pages;
            post(() -> {
                if (loadComplete != null) loadComplete.a(count);
                if (pageChange != null) pageChange.a(0, count);
            });
        }
    }
}
