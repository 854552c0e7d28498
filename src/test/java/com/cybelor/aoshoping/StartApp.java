package com.cybelor.aoshoping;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): the host's part only. It runs the app as a phone would, with
 * Robolectric as the phone and the shop server replacement as the server, prints what the first
 * screens show and saves a screenshot of the home screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp extends ShopTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("shop server: " + server.baseUrl());
        launchFirstTime();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        System.out.println("privacy dialog: " + texts(dialog, new StringBuilder()));
        click("同意");
        for (int i = 0; i < 40; i++) {
            idle();
            Thread.sleep(50);
        }
        View screen = activity.getWindow().getDecorView();
        System.out.println("first screen: " + texts(screen, new StringBuilder()));
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }
}
