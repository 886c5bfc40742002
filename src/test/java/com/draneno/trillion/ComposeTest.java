/*
 * Exercises composing and editing a message end to end: choosing type and recipients in
 * ChooseActivity, picking photos from a seeded media provider, attaching a file, submitting, and
 * reading the result back through Home. Robolectric does not carry results between activities, so
 * every step takes the started intent, starts that activity itself, and hands its result to the
 * form with receiveResult. The edit test follows the same pattern from the detail's Edit menu and
 * checks that the detail closes once the edit screen returns RESULT_OK.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Compose a message, and edit it. */
public class ComposeTest extends AppTestBase {

    /** Picks the row of a ChooseActivity that the compose form opens. */
    private static void choose(ComposeActivity compose, android.widget.TextView row, int item) throws Exception {
        row.performClick();
        // nextIntent fails if the form started anything other than ChooseActivity, so a tap on the
        // wrong row shows up here.
        Intent intent = nextIntent(compose, ChooseActivity.class);
        ChooseActivity chooser = start(ChooseActivity.class, intent);
        ListView list = (ListView) chooser.v.get(BaseActivity.listview);
        list.getAdapter().getView(item, null, list).performClick();
        // The result goes back with the original request intent, so the form's onActivityResult
        // sees the request it made.
        shadowOf(compose).receiveResult(intent, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
    }

    private ComposeActivity composeWithPhotosAndAttachment() throws Exception {
        // Registering MediaProvider under the "media" authority lets the photo picker's queries
        // find the two images added below.
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        media.addImage(dir, "first.png", Color.RED);
        media.addImage(dir, "second.png", Color.YELLOW);
        HomeActivity home = home("admin-token");
        home.views.get(BaseActivity.compose).performClick();
        ComposeActivity compose = next(home, ComposeActivity.class);
        choose(compose, compose.type_text, 2);
        choose(compose, compose.send_to_text, 2);
        // Item 2 of each chooser gives these labels, so a change in the order of either chooser
        // list breaks these asserts.
        assertEquals("Training", compose.type_text.getText().toString());
        assertEquals("Division D02", compose.send_to_text.getText().toString());
        compose.title_edt.setText("Quarterly results");
        compose.content_edt.setText("See the photos.");

        compose.photo_button.performClick();
        Intent pick = nextIntent(compose, MultiPhotoSelectActivity.class);
        MultiPhotoSelectActivity photos = start(MultiPhotoSelectActivity.class, pick);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        for (int i = 0; i < 2; i++)
            grid.getAdapter().getView(i, null, grid).findViewById(R.id.imageView1).performClick();
        photos.btnChoosePhotosClick(null);
        shadowOf(compose).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());
        assertEquals(2, compose.image.size());
        // Caption fields follow the order of the picked photos, which the detail test later checks
        // by index.
        List<EditText> captions = edits(compose.photo_list, new java.util.ArrayList<EditText>());
        captions.get(0).setText("Chart one");
        captions.get(1).setText("Chart two");

        File minutes = new File(dir, "minutes.txt");
        try (FileOutputStream out = new FileOutputStream(minutes)) {
            out.write("Minutes of the meeting".getBytes("UTF-8"));
        }
        compose.attachment_button.performClick();
        // The attachment picker is started for a result with GET_CONTENT, and the reply carries a
        // file Uri to the text written above.
        Intent file = shadowOf(compose).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, file.getAction());
        shadowOf(compose).receiveResult(file, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(minutes)));
        return compose;
    }

    @Test
    public void aComposedMessageShowsInHomeWithItsPhotosAndAttachment() throws Exception {
        ComposeActivity compose = composeWithPhotosAndAttachment();
        // a reply that does not read is an error: the form stays
        AppManager.serverLink = server.imagePath() + "img1.png";
        // Clearing old toasts makes toast() wait for the one this submit raises, not for an
        // earlier one.
        org.robolectric.shadows.ShadowToast.reset();
        find(compose, "Submit").performClick();
        assertEquals("httpManager error", toast());
        assertFalse(compose.isFinishing());
        // With the real link restored, the same form submits and finishes, which shows that the
        // failed attempt kept its fields.
        AppManager.serverLink = server.serverLink();
        find(compose, "Submit").performClick();
        waitFor(compose::isFinishing);

        // Logging in again reloads the list from the server, so the new message comes from the
        // server's copy, not from the form.
        HomeActivity home = home("admin-token");
        home.onCallBack("3", "Training");
        MessageDetailActivity detail = open(home, "Quarterly results");
        find(detail, "See the photos.");
        assertEquals("Chart one", detail.news.images.get(0).caption);
        assertEquals("Chart two", detail.news.images.get(1).caption);
        find(detail, "File name minutes.txt");
        // the server serves the uploaded photo back
        java.net.HttpURLConnection served = (java.net.HttpURLConnection) new java.net.URL(AppManager.image_path + detail.news.images.get(1).image).openConnection();
        assertEquals(200, served.getResponseCode());
        // The served length equals the local file's length, so the whole photo was uploaded.
        assertEquals(new File(compose.image.get(1).path).length(), served.getContentLengthLong());
    }

    @Test
    public void anIncompleteFormSendsNothing() throws Exception {
        HomeActivity home = home("admin-token");
        home.views.get(BaseActivity.compose).performClick();
        ComposeActivity compose = next(home, ComposeActivity.class);
        compose.title_edt.setText("No type chosen");
        compose.content_edt.setText("text");
        find(compose, "Submit").performClick();
        assertEquals("please fill in all the information", toast());
        // The check happens before any request; the server never sees composeMessage.php.
        assertFalse(server.calls.contains("composeMessage.php"));
    }

    @Test
    public void editingChangesTheTextAndClosesTheDetail() throws Exception {
        MessageDetailActivity detail = open(home("admin-token"), "Welcome to the agency");
        menu(detail, "Edit");
        Intent intent = nextIntent(detail, EditComposeActivity.class);
        EditComposeActivity edit = start(EditComposeActivity.class, intent);
        assertEquals("Welcome to the agency", edit.title_edt.getText().toString());
        assertEquals("Announcement", edit.type_text.getText().toString());
        assertEquals("All members", edit.send_to_text.getText().toString());
        edit.title_edt.setText("Welcome, new members");
        edit.content_edt.setText("Updated text");
        find(edit, "Submit").performClick();
        waitFor(edit::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        // Passing RESULT_OK back to the detail makes it finish, as asserted next.
        shadowOf(detail).receiveResult(intent, Activity.RESULT_OK, null);
        assertEquals(true, detail.isFinishing());
        // A fresh login shows the new title, so the edit reached the server.
        MessageDetailActivity again = open(home("admin-token"), "Welcome, new members");
        find(again, "Updated text");
    }
}
