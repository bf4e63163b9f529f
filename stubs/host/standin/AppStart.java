/*
 * The start command's class (see README): starts the stand-in web service, launches the app's
 * launcher on Robolectric as a new user would, follows it to the screen it opens, and prints that
 * screen's name and visible texts, with a picture of it in target/start-screen.png. It is the
 * host's part only, run through JUnit because Robolectric runs that way.
 */
package standin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import com.app.discovery.SplashActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        WebServiceStandIn.start();
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Activity screen = Host.open(Host.nextStarted(splash));
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screen.getClass().getName() + " (" + screen.getTitle() + ")");
        for (String text : Host.texts(decor)) {
            System.out.println("  " + text);
        }
        try {
            Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            decor.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            decor.layout(0, 0, 480, 800);
            decor.draw(new android.graphics.Canvas(bitmap));
            try (OutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Picture: target/start-screen.png");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No picture: " + e);
        }
    }
}
