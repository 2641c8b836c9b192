/*
 * Starts PlayActivity under Robolectric's native graphics, runs its looper, and writes the drawn
 * window to a PNG file. It also holds the step, shared with PlayActivityTest, that lets the ad
 * library run as on a device without Google Play services.
 */
package edu.beltalin.khlakhloukgame;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start command of the README (mvn test -Dtest=PlayScreen): PlayActivity under Robolectric, its
 * looper run, and what the screen shows saved as target/play-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlayScreen {
    /** As on a device without Google Play services: the ad library's bind to them fails and it goes on without. */
    static void withoutPlayServices() {
        // Makes bindService fail for this action, so the ad library's attempt to reach the
        // advertising-id service fails.
        shadowOf(RuntimeEnvironment.getApplication()).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
    }

    @Test
    public void start() throws Exception {
        withoutPlayServices();
        PlayActivity activity = Robolectric.buildActivity(PlayActivity.class).setup().get();
        // Runs one second of looper work, so layout and posted tasks finish and the decor view has
        // its size.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or the stream throws. PNG is lossless, so the
        // quality value of 100 has no effect.
        try (FileOutputStream out = new FileOutputStream("target/play-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
