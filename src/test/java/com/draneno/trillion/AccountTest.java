/*
 * Each test logs in with a token, then opens My Account from the second footer entry of the home
 * menu. From there it drives the account screens by clicking views found by their text, and it
 * hands results between activities through Robolectric shadows. The calls and mails that the test
 * server records are checked at the end.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;

import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** My account, edit profile, change password, manage users. */
public class AccountTest extends AppTestBase {

    /**
     * A fresh home screen for the token is built each time, so the account screen reflects that
     * user.
     */
    private MyAccount account(String token) throws Exception {
        HomeActivity home = home(token);
        ListView footer = (ListView) home.views.get(BaseActivity.menu_footer);
        footer.getAdapter().getView(1, null, footer).performClick();
        return next(home, MyAccount.class);
    }

    /**
     * The convertView argument is null, so each call builds a new row from the adapter's current
     * data.
     */
    private static View row(MyAccount account, int position) {
        ListView list = (ListView) account.views.get(BaseActivity.listview);
        return list.getAdapter().getView(position, null, list);
    }

    /** The row whose text is given, from rows 3 on. */
    private static View row(MyAccount account, String text) {
        // Returns null when no row has the text, which is how a missing entry is asserted.
        ListView list = (ListView) account.views.get(BaseActivity.listview);
        for (int i = 2; i < list.getAdapter().getCount(); i++)
            if (find(row(account, i), text) != null)
                return find(row(account, i), text);
        return null;
    }

    @Test
    public void myAccountShowsTheMemberAndAQrCodeTheScannerReads() throws Exception {
        MyAccount account = account("member-token");
        find(row(account, 0), "Bob Member");
        find(row(account, 0), "Agent");
        // A plain member gets no user management row.
        assertNull(row(account, "Manage User"));
        assertTrue(row(account, "V 1.0") != null);

        // Row 1's first child holds the QR code, which is read back from the image the screen
        // shows.
        Bitmap qr = ((BitmapDrawable) ((ImageView) ((ViewGroup) row(account, 1)).getChildAt(0)).getDrawable()).getBitmap();
        // Builds a one-byte-per-pixel grey frame from the red channel of each pixel, row by row,
        // which matches brightness for a black-and-white picture.
        byte[] frame = new byte[qr.getWidth() * qr.getHeight()];
        for (int y = 0; y < qr.getHeight(); y++)
            for (int x = 0; x < qr.getWidth(); x++)
                frame[y * qr.getWidth() + x] = (byte) Color.red(qr.getPixel(x, y));
        // Y800 is ZBar's 8-bit single-plane grey format, which is what the frame holds.
        Image image = new Image(qr.getWidth(), qr.getHeight(), "Y800");
        image.setData(frame);
        ImageScanner scanner = new ImageScanner();
        // scanImage returns the number of symbols found, so exactly one code must be read.
        assertEquals(1, scanner.scanImage(image));
        // The decrypted text is comma-separated: the first field is "2" for this member, and the
        // second is a time in seconds.
        String[] code = AppManager.aes.decrypt(scanner.getResults().get(0).getData()).split(",");
        assertEquals("2", code[0]);
        // The current time is divided by 1000 to get seconds, and the code must have been made
        // within the last minute.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - Long.parseLong(code[1])) < 60);
    }

    @Test
    public void logoutForgetsTheUserAndRestarts() throws Exception {
        MyAccount account = account("member-token");
        row(account, "Logout").performClick();
        // Logout first asks for confirmation, and the positive button carries it out.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        exits(() -> shadowOf(android.os.Looper.getMainLooper()).idle());
        nextIntent(account, LoadingActivity.class);
        // After a restart the token is empty, and the home screen built with no token lists two
        // entries.
        restartApp();
        assertEquals("", AppManager.user.token);
        assertEquals(2, home("").HomeListViewAdapter.getCount());
    }

    private static void copy(File from, File to) throws Exception {
        try (FileInputStream in = new FileInputStream(from); FileOutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0;)
                out.write(buffer, 0, n);
        }
    }

    @Test
    public void editProfileWithANewPictureFromTheGallery() throws Exception {
        MediaProvider media = Robolectric.setupContentProvider(MediaProvider.class, "media");
        // The media provider holds one cyan picture, which becomes the first item in the photo
        // grid.
        File picture = media.addImage(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "me.png", Color.CYAN);
        MyAccount account = account("member-token");
        row(account, "Edit Profile").performClick();
        EditProfileActivity edit = next(account, EditProfileActivity.class);
        ListView list = (ListView) edit.views.get(BaseActivity.listview);
        find(list.getAdapter().getView(0, null, list), "Edit").performClick();
        // Item 1 of the picture dialog leads to the gallery picker.
        dialog().getListView().performItemClick(null, 1, 1);
        Intent pick = nextIntent(edit, MultiPhotoSelectActivity.class);
        MultiPhotoSelectActivity photos = start(MultiPhotoSelectActivity.class, pick);
        GridView grid = (GridView) photos.findViewById(R.id.gridview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageView1).performClick();
        photos.btnChoosePhotosClick(null);
        // The picker's result is handed back to the edit screen as the system would deliver it.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, shadowOf(photos).getResultIntent());

        // the system's crop: it writes the square picture where it is asked to
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(picture.getPath(), crop.getData().getPath());
        // The test plays the crop app by copying the picked picture to the output URI the screen
        // asked for.
        copy(picture, new File(((android.net.Uri) crop.getParcelableExtra("output")).getPath()));
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, new Intent());

        List<EditText> fields = new java.util.ArrayList<EditText>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            edits(list.getAdapter().getView(i, null, list), fields);
        fields.get(0).setText("Robert Member");
        // a reply that does not read is an error: the form stays
        AppManager.serverLink = server.imagePath() + "img1.png";
        // Row 11 holds the Update button.
        find(list.getAdapter().getView(11, null, list), "Update").performClick();
        assertEquals("httpManager error", toast());
        assertFalse(edit.isFinishing());
        AppManager.serverLink = server.serverLink();
        find(list.getAdapter().getView(11, null, list), "Update").performClick();
        waitFor(edit::isFinishing);
        assertEquals("Robert Member", AppManager.user.display_name);
        assertNotEquals("", AppManager.user.profile_pic);
        // onResume is called directly so the account rows are rebuilt from the updated user.
        account.onResume();
        find(row(account, 0), "Robert Member");
    }

    /** The camera app: asked for a photo, it writes one to the file it was given. */
    private static Intent takePhoto(Activity activity, java.util.function.Supplier<File> into) throws Exception {
        // Item 0 of the picture dialog starts the camera.
        dialog().getListView().performItemClick(null, 0, 0);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        try (FileOutputStream out = new FileOutputStream(into.get())) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return camera;
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded from its file
    public void aPhotoFromTheCameraIsCroppedEvenWhenTheScreenWasRebuilt() throws Exception {
        MyAccount account = account("member-token");
        row(account, "Edit Profile").performClick();
        org.robolectric.android.controller.ActivityController<EditProfileActivity> screen =
                Robolectric.buildActivity(EditProfileActivity.class, nextIntent(account, EditProfileActivity.class)).setup();
        ListView list = (ListView) screen.get().views.get(BaseActivity.listview);
        find(list.getAdapter().getView(0, null, list), "Edit").performClick();
        takePhoto(screen.get(), () -> screen.get().photo);
        // The path is saved before recreate, because the new instance is a different object.
        String photo = screen.get().photo.getPath();
        EditProfileActivity edit = screen.recreate().get();
        // The result goes to the rebuilt instance, so the crop below only starts from the first
        // photo if that path survived the rebuild.
        edit.onActivityResult(edit.REQUEST_CAMERA, Activity.RESULT_OK, new Intent());
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(photo, crop.getData().getPath());
    }

    @Test
    public void editProfileChecksItsFields() throws Exception {
        MyAccount account = account("member-token");
        row(account, "Edit Profile").performClick();
        EditProfileActivity edit = next(account, EditProfileActivity.class);
        ListView list = (ListView) edit.views.get(BaseActivity.listview);
        List<EditText> fields = new java.util.ArrayList<EditText>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            edits(list.getAdapter().getView(i, null, list), fields);
        // The last field is the email, and with every other field filled the email check fails
        // first.
        fields.get(fields.size() - 1).setText("not-an-email");
        find(list.getAdapter().getView(11, null, list), "Update").performClick();
        assertEquals("Email is not correct", toast());
        // Emptying the first field gives the fill-in message, and neither failure reaches the
        // server.
        fields.get(0).setText("");
        find(list.getAdapter().getView(11, null, list), "Update").performClick();
        assertEquals("please fill in all the information", toast());
        assertFalse(server.calls.contains("editUserInfo.php"));
    }

    private static ChangePasswordActivity changePassword(MyAccount account) throws Exception {
        row(account, "Change Password").performClick();
        return next(account, ChangePasswordActivity.class);
    }

    private static void submit(ChangePasswordActivity change, String current, String next, String again) {
        // Clearing earlier toasts makes toast() report only this submit's message.
        org.robolectric.shadows.ShadowToast.reset();
        List<EditText> fields = edits(change);
        fields.get(0).setText(current);
        fields.get(1).setText(next);
        fields.get(2).setText(again);
        find(change, "Update").performClick();
    }

    @Test
    public void changePasswordChecksAndChangesIt() throws Exception {
        ChangePasswordActivity change = changePassword(account("member-token"));
        // Each wrong case leaves the screen open. Only the right current password with two
        // matching new ones finishes it, after which the new password logs in.
        submit(change, "", "new1", "new1");
        assertEquals("Password can not be empty", toast());
        submit(change, "member123", "new1", "new2");
        assertEquals("Passwords do not match", toast());
        submit(change, "wrong", "new1", "new1");
        assertEquals("The current password is not correct", toast());
        submit(change, "member123", "new1", "new1");
        waitFor(change::isFinishing);

        LoginActivity login = start(LoginActivity.class, new Intent());
        logIn(login, "bob@agency.example", "new1");
        nextIntent(login, LoadingActivity.class);
    }

    private static View member(ManageVentureMember manage, int position) {
        ListView list = (ListView) manage.v.get(BaseActivity.listview);
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // the photo is decoded from its file
    public void anAdminManagesTheMembers() throws Exception {
        MyAccount account = account("admin-token");
        row(account, "Manage User").performClick();
        ManageVentureMember manage = next(account, ManageVentureMember.class);
        // The member list loads asynchronously, so the test waits for the adapter before reading
        // rows.
        waitFor(() -> manage.ManageVentureMemberAdapter != null);
        find(member(manage, 1), "Bob Member");
        // a member who signs up meanwhile comes with the next reply
        signUp(manage, "Carol");

        // The filter hides the admin from row 0 and keeps the member at row 1, and clearing it
        // restores the list.
        edits(manage).get(0).setText("d02");
        assertNull(find(member(manage, 0), "Alice Admin"));
        find(member(manage, 1), "Bob Member");
        edits(manage).get(0).setText("");

        // The member's role is changed to item 2, and the reply also brings the sign-up made
        // above, which makes three rows.
        find(member(manage, 1), "Member").performClick();
        dialog().getListView().performItemClick(null, 2, 2);
        waitFor(() -> find(member(manage, 1), "Consultant") != null);
        assertEquals(3, manage.ManageVentureMemberAdapter.getCount());
        find(member(manage, 1), "Agent").performClick();
        dialog().getListView().performItemClick(null, 0, 0);
        waitFor(() -> find(member(manage, 1), "Manager") != null);

        // The row click opens the member editor. A camera photo must start a crop on the same
        // file, and the new name must show in the list once the editor's result is passed back.
        member(manage, 1).performClick();
        Intent intent = nextIntent(manage, EditMemberInfo.class);
        EditMemberInfo edit = start(EditMemberInfo.class, intent);
        ListView list = (ListView) edit.layoutViews.get(BaseActivity.listview);
        List<EditText> fields = new java.util.ArrayList<EditText>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            edits(list.getAdapter().getView(i, null, list), fields);
        assertEquals("Bob Member", fields.get(0).getText().toString());
        find(list.getAdapter().getView(0, null, list), "Edit").performClick();
        Intent camera = takePhoto(edit, () -> edit.photo);
        String photo = edit.photo.getPath();
        shadowOf(edit).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(photo, shadowOf(edit).getNextStartedActivityForResult().intent.getData().getPath());
        fields.get(0).setText("Bob Senior");
        find(list.getAdapter().getView(11, null, list), "Update").performClick();
        waitFor(edit::isFinishing);
        shadowOf(manage).receiveResult(intent, shadowOf(edit).getResultCode(), null);
        waitFor(() -> find(member(manage, 1), "Bob Senior") != null);

        // Choosing item 1 of the status dialog removes the member from the list, which leaves two
        // rows.
        find(member(manage, 1), "active").performClick();
        dialog().getListView().performItemClick(null, 1, 1);
        waitFor(() -> manage.ManageVentureMemberAdapter.getCount() == 2);

        // The compose button asks for confirmation, then the server records one mail to the admin
        // carrying the member list.
        manage.v.get(BaseActivity.compose).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Success!".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        assertEquals("[admin@agency.example: member list]", server.mails.toString());
    }
}
