/*
 * Follows the app screen by screen. After starting LoadingActivity, start polls the current
 * screen's started activities, then prints and saves that screen and builds the next one. The run
 * ends at the first screen that starts nothing within the polling window. Only the newest screen
 * is watched, so a later start by an earlier screen is not followed.
 */
package com.draneno.trillion;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): the stand-in server, then the app from LoadingActivity under
 * Robolectric. Each screen the app opens is followed; its texts are printed and its picture is
 * saved in target/screens/. Push extras come from the system properties Class, id, message_type
 * and content.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoadingActivity.class);
        // Only properties that are set become extras, so a plain run starts LoadingActivity with
        // none.
        for (String extra : new String[] { "Class", "id", "message_type", "content" })
            if (System.getProperty(extra) != null)
                intent.putExtra(extra, System.getProperty(extra));
        System.out.println("[start] server " + server.serverLink());
        Activity screen = start(LoadingActivity.class, intent);
        for (int n = 1; screen != null; n++) {
            Intent next = null;
            // Up to 150 rounds of at least 20 ms each, about three seconds; a screen that starts
            // nothing in that time is the last one.
            for (int i = 0; i < 150 && next == null; i++) {
                waitFor(() -> true);
                Thread.sleep(20);
                next = shadowOf(screen).getNextStartedActivity();
                // An intent without a component, such as an ACTION_VIEW to a link, names no
                // activity to build, so it is passed over and polling goes on.
                if (next != null && next.getComponent() == null)
                    next = null;
            }
            // Each screen is shown once, after its wait, so the texts and picture reflect what it
            // had drawn by then.
            show(screen, n);
            screen = next == null ? null
                    : Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        View root = screen.getWindow().getDecorView();
        System.out.println("[screen " + n + "] " + screen.getClass().getSimpleName());
        print(root);
        // The bitmap takes the decor view's laid-out size; createBitmap throws if that width or
        // height is 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The number prefix keeps the saved pictures in the order of the run.
        File out = new File("target/screens/" + n + "-" + screen.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream file = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, file);
        }
        System.out.println("  picture: " + out.getPath());
    }

    private static void print(View view) {
        // An invisible or gone view is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView) {
            // Empty text falls back to the hint, so blank form fields print their prompt; line
            // breaks become " / " to keep each text on one line.
            CharSequence text = ((TextView) view).getText().length() > 0 ? ((TextView) view).getText() : ((TextView) view).getHint();
            if (text != null && text.toString().trim().length() > 0)
                System.out.println("  " + text.toString().trim().replace("\n", " / "));
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                print(((ViewGroup) view).getChildAt(i));
    }
}
