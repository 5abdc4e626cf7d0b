/*
 * Waits until the home fragment has its adapter before measuring, so the printed texts and the
 * screenshot include the loaded home content. The layout and the bitmap use the same 480×800 size,
 * so the drawing fills the image exactly.
 */
package com.dg11185.mypost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.dg11185.mypost.home.HomeFragment;
import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start, as the host starts the app: the backend stand-in behind the proxy setting, MainApp from the manifest, then
 * MainActivity. Prints the texts the screen shows and saves a screenshot to target/start.png.
 * Run: mvn -B test -Dtest=Start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        TestBackend.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        final HomeFragment home = (HomeFragment) activity.getSupportFragmentManager().findFragmentByTag("home");
        TestBackend.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return home.adapter != null;
            }
        });
        View root = activity.getWindow().getDecorView();
        // Lays the decor view out at exactly the bitmap's size before its texts are read or it is
        // drawn.
        TestBackend.layout(root, 480, 800);
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("The screen shows:" + texts);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File out = new File("target/start.png");
        // Creates the folder first, so the stream can open when the folder does not exist yet.
        out.getParentFile().mkdirs();
        FileOutputStream os = new FileOutputStream(out);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
        os.close();
        System.out.println("Screenshot: " + out.getAbsolutePath());
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden view is skipped together with all of its children.
        if (!view.isShown()) {
            return;
        }
        // Empty texts are left out; each text found goes on its own indented line.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("\n  ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            // The walk goes depth-first over the children in order, so texts print in view-tree
            // order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
