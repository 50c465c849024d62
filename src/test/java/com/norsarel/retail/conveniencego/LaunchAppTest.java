package com.norsarel.retail.conveniencego;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import mobileapi.MobileApiServer;

/**
 * The start command (README "Start"): starts the stand-in Mobile API server, points the app's URL
 * setting at it, launches the manifest's launcher activity, prints what the screen shows and saves
 * a screenshot in target/screenshots/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchAppTest {

    @Test
    public void launch() throws Exception {
        MobileApiServer server = AppHost.startServer();
        try {
            String url = "https://127.0.0.1:" + server.getPort();
            // a fresh install whose URL setting names the stand-in
            AppPreferences.getInstance(RuntimeEnvironment.getApplication()).getPreferences("com.norsarel.retail.conveniencego")
                    .edit().clear().putString("url", url).commit();
            System.out.println("=== Mobile API stand-in: " + url + "/api/Mobile/");

            AppHost host = new AppHost();
            Activity activity = host.start();
            host.runServices();

            View root = activity.getWindow().getDecorView();
            System.out.println("=== screen of " + activity.getClass().getSimpleName() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
            print(root);

            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File("target/screenshots/" + activity.getClass().getSimpleName() + ".png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("=== screenshot: " + png + " (" + png.length() + " bytes)");
        } finally {
            server.stop();
        }
    }

    /** Every shown view with text, as "<type> <id name> "text"". */
    private static void print(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String id = view.getId() == View.NO_ID ? "" : " " + view.getResources().getResourceEntryName(view.getId());
            System.out.println("  " + view.getClass().getSimpleName() + id + " \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
