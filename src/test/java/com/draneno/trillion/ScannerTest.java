/*
 * Drives CameraActivity, reached through the Attendance Scanner entry in the menu of the admin's
 * Year-end dinner detail, by feeding its camera preview callback with frames that show QR codes. A
 * frame with foreign text, or with an encrypted id alone, must cause no server call. A code
 * holding AppManager.aes's encryption of an id, a comma and the current seconds must cause exactly
 * one attendance call and a welcome dialog. Scanning must go on after that dialog is closed, and
 * also after a call that fails.
 */
package com.draneno.trillion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** The attendance scanner reads a member's QR code from the camera's frames. */
public class ScannerTest extends AppTestBase {

    /** A greyscale (Y800) preview frame of the camera's size showing the code. */
    private static byte[] frame(Camera camera, String text) throws Exception {
        // The code's side is the shorter preview edge minus 40, which leaves a white margin; for a
        // 640x480 preview that is a 440x440 code in the top-left corner.
        Camera.Size size = camera.getParameters().getPreviewSize();
        int side = Math.min(size.width, size.height) - 40;
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // width*height*3/2 is the size of a YUV 4:2:0 frame. Only the first width*height bytes,
        // the brightness plane, are written; the colour bytes stay zero.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = x < side && y < side && code.get(x, y) ? 0 : (byte) 255;
        return frame;
    }

    private CameraActivity scanner() throws Exception {
        // Turns on the device's camera feature; the last test leaves it unset.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
        MessageDetailActivity detail = open(home("admin-token"), "Year-end dinner");
        menu(detail, "Attendance Scanner");
        return next(detail, CameraActivity.class);
    }

    @Test
    public void aMembersCodeMarksThemAttended() throws Exception {
        CameraActivity scanner = scanner();
        // mCamera is read by reflection to reach the camera the activity opened.
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        assertTrue(shadowOf(camera).isPreviewing());
        // The current time in seconds since the epoch, which forms the second half of a valid
        // code's text.
        long seconds = System.currentTimeMillis() / 1000;

        shadowOf(camera).invokePreviewCallback(frame(camera, "not a code of ours"));
        shadowOf(camera).invokePreviewCallback(frame(camera, AppManager.aes.encrypt("2".getBytes("UTF-8"))));
        shadowOf(camera).invokePreviewCallback(frame(camera, AppManager.aes.encrypt(("2," + seconds).getBytes("UTF-8"))));
        inDialog("\nWelcome! \nBob Member\n");
        // Exactly one attendance call across the three frames, so the first two led to none.
        assertEquals(1, java.util.Collections.frequency(server.calls, "markAttendanceToEventMember.php"));
        AlertDialog welcome = (AlertDialog) ShadowDialog.getLatestDialog();
        welcome.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Waits for the welcome dialog to close before the next scan, which must then be read as
        // well.
        waitFor(() -> !welcome.isShowing());

        shadowOf(camera).invokePreviewCallback(frame(camera, AppManager.aes.encrypt(("1," + seconds).getBytes("UTF-8"))));
        inDialog("\nWelcome! \nAlice Admin\n");
    }

    @Test
    public void scanningGoesOnWhenTheServerCantBeReached() throws Exception {
        CameraActivity scanner = scanner();
        Camera camera = ReflectionHelpers.getField(scanner, "mCamera");
        // Nothing listens on port 1 of the local host, so the attendance call is expected to fail.
        AppManager.serverLink = "http://127.0.0.1:1/api.php";
        shadowOf(camera).invokePreviewCallback(frame(camera, AppManager.aes.encrypt(("2," + System.currentTimeMillis() / 1000).getBytes("UTF-8"))));
        // scanmode is false while a code is being handled and must become true again after the
        // failed call.
        assertFalse(scanner.scanmode);
        waitFor(() -> scanner.scanmode);
    }

    @Test
    public void withoutACameraItEndsCancelled() throws Exception {
        // a device skips onResume after finish() in onCreate: only create it
        Activity scanner = org.robolectric.Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("event_id", "2")).create().get();
        assertTrue(scanner.isFinishing());
        // The activity must end cancelled without any attendance call.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        assertFalse(server.calls.contains("markAttendanceToEventMember.php"));
    }
}
