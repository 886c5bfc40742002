/*
 * Stand-in for the AndroidPdfViewer library, a renderer, which is not rebuilt here. load() reads
 * the file, counts its page objects and reports that count; the view shows the file's name and
 * its page count instead of the pages.
 */
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends TextView {

    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![a-zA-Z])");

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private OnLoadCompleteListener onLoad;

        Configurator(File file) {
            this.file = file;
        }

        /**
         * enableSwipe, enableDoubletap, swipeHorizontal, spacing and onPageScroll ignore their
         * argument in this stub and only return the configurator, whereas AndroidPdfViewer applies
         * each setting to how the document is shown and scrolled.
         */
        public Configurator enableSwipe(boolean enable) {
            return this;
        }

        public Configurator enableDoubletap(boolean enable) {
            return this;
        }

        public Configurator swipeHorizontal(boolean horizontal) {
            return this;
        }

        public Configurator spacing(int spacing) {
            return this;
        }

        public Configurator onPageScroll(OnPageScrollListener listener) {
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoad = listener;
            return this;
        }

        public void load() {
            int pages = 0;
            try {
                Matcher m = PAGE.matcher(new String(Files.readAllBytes(file.toPath()), StandardCharsets.ISO_8859_1));
                while (m.find())
                    pages++;
            } catch (IOException e) {
                setText(e.getMessage());
                return;
            }
            setText(file.getName() + ": " + pages + " pages");
            final int count = pages;
            post(new Runnable() {
                @Override
                public void run() {
                    if (onLoad != null)
                        onLoad.loadComplete(count);
                }
            });
        }
    }
}
