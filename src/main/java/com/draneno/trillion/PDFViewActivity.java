/*
 * Displays a PDF from the local path given in the "file_path" extra. Pages are swiped horizontally
 * with double-tap zoom, and the progress bar is hidden once the viewer reports the document
 * loaded.
 */
package com.draneno.trillion;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;

import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageScrollListener;

import java.io.File;

public class PDFViewActivity extends BaseActivity {
    PDFView pdfView;
    File pdfFile ;
    Context context = this;
    String file_path = "";
    ProgressBar progress;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdfview);

        pdfView = findViewById(R.id.pdfView);
        progress = findViewById(R.id.progress);

        // The path is used as-is to build a File; no existence check is made before loading.
        file_path = getIntent().getStringExtra("file_path");
        Log.e("pathPDF", file_path);
        pdfFile = new File(file_path);

        // spacing(10) puts a gap between pages; the progress bar stays visible until loadComplete
        // runs with the page count.
        pdfView.fromFile(pdfFile)
                .enableSwipe(true)
                .enableDoubletap(true)
                .swipeHorizontal(true)
                .spacing(10)
                .onPageScroll(new OnPageScrollListener() {
                    @Override
                    public void onPageScrolled(int page, float positionOffset) {

                    }
                })
                .onLoad(new OnLoadCompleteListener() {
            @Override
            public void loadComplete(int nbPages) {
                // INVISIBLE hides the bar but keeps its space in the layout.
                progress.setVisibility(View.INVISIBLE);
            }
        })
                .load();
    }
}
