/*
 * Checks what MessageDetailActivity shows and how its attachment buttons behave: linked text, a
 * cued YouTube video, an image pager that opens a full-screen gallery, event fields, and the dl
 * buttons. Robolectric's DownloadManager only records requests, so download() carries out the
 * newest one by copying its URL to its destination. After that the button reads Open, and a second
 * tap opens the file: PDFs in PDFViewActivity, other files through an ACTION_VIEW intent.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubePlayerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;

/** Message detail and attachments. */
public class DetailTest extends AppTestBase {

    @Test
    public void theDetailShowsTheMessageItsImagesAndVideo() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Welcome to the agency");
        TextView content = find(detail, "Our handbook and notes are attached. More at https://example.com/welcome");
        // The URL inside the content was turned into a URLSpan, so it can be tapped.
        URLSpan[] links = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class);
        assertEquals("https://example.com/welcome", links[0].getURL());
        YouTubePlayerView video = (YouTubePlayerView) find(detail, "YouTube video xK3vQ9pLm2A");
        // The player has cued the video id named in the message.
        assertEquals("xK3vQ9pLm2A", video.getCuedVideo());
        // Opening the detail alone reports the read to the server.
        waitFor(() -> server.calls.contains("recordReadMessage.php"));

        // The pager is looked up by the literal id 1.
        ViewPager pager = (ViewPager) detail.findViewById(1);
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        // Moving to item 1 makes both pages attached, so child 1 is the second image.
        waitFor(() -> pager.getChildCount() == 2);
        pager.getChildAt(1).performClick();
        org.robolectric.android.controller.ActivityController<ViewPagerGuestureViewActivity> screen =
                org.robolectric.Robolectric.buildActivity(ViewPagerGuestureViewActivity.class, nextIntent(detail, ViewPagerGuestureViewActivity.class)).setup();
        // The gallery opens at the tapped index, read from its static pager.
        assertEquals(1, ViewPagerGuestureViewActivity.viewpager.getCurrentItem());
        waitFor(() -> find(screen.get().getWindow().getDecorView(), "The team") != null);
        // rebuilt, as after a rotation, it shows the same picture
        ViewPagerGuestureViewActivity gallery = screen.recreate().get();
        waitFor(() -> find(gallery.getWindow().getDecorView(), "The team") != null);
    }

    @Test
    public void anEventShowsItsDateTimeAndVenue() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Year-end dinner");
        find(detail, "Date: 2026-12-30");
        find(detail, "Time: 19:00 - 22:00");
        find(detail, "Venue: Harbour Hall");
    }

    /** The device's DownloadManager part: fetch the request's URL into its destination. */
    private static File download() throws Exception {
        DownloadManager dm = (DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE);
        ShadowDownloadManager shadow = shadowOf(dm);
        waitFor(() -> shadow.getRequestCount() > 0);
        // the ids count from 0
        ShadowDownloadManager.ShadowRequest request = shadowOf(shadow.getRequest(shadow.getRequestCount() - 1));
        File file = new File(request.getDestination().getPath());
        try (InputStream in = new URL(request.getUri().toString()).openStream(); FileOutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        }
        return file;
    }

    @Test
    public void aPdfIsDownloadedThenOpenedInTheViewer() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Welcome to the agency");
        detail.dl[0].performClick();
        File file = download();
        // The request's destination is the public Downloads directory, under the attachment's file
        // name.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "handbook.pdf"), file);
        assertEquals("Open", detail.dl[0].getText().toString());
        detail.dl[0].performClick();
        PDFViewActivity viewer = next(detail, PDFViewActivity.class);
        find(viewer, "handbook.pdf: 2 pages");
        // The progress view hides once the viewer is done, here after reading the 2 pages.
        waitFor(() -> viewer.progress.getVisibility() == View.INVISIBLE);
    }

    @Test
    public void aReplyNamingNoFileDownloadsNothing() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Welcome to the agency");
        // With the link pointed at "none", the reply names no file; the dialog closes and no
        // download is queued.
        AppManager.serverLink = server.imagePath() + "none";
        detail.dl[0].performClick();
        waitFor(() -> !detail.dialog.isShowing());
        assertEquals(0, shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());
    }

    @Test
    public void anotherFileOpensByActionView() throws Exception {
        MessageDetailActivity detail = open(home("member-token"), "Welcome to the agency");
        detail.dl[1].performClick();
        File file = download();
        assertEquals("notes.txt", file.getName());
        // 40 bytes is the size of the file the server serves, so the copy is complete.
        assertTrue(file.length() == 40);
        detail.dl[1].performClick();
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent points at the downloaded file's path.
        assertEquals(file.getPath(), view.getData().getPath());
    }
}
