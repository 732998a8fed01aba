/*
 * Stands in for the host device under Robolectric with native graphics on a 360x640 dp xxhdpi
 * screen. It installs eight fake apps through TestApps, then builds the launcher activity and
 * after it the settings activity. Each activity goes to show, which drains the main looper and
 * prints every visible non-empty text under the window's decor view in depth-first order. show
 * then renders that decor view into a PNG named after the screen.
 */
package projekt.launcher;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;

import projekt.launcher.activities.SettingsActivity;

/**
 * The start: plays the host's part only. It gives the host a few installed apps, starts the
 * launcher, then the settings, prints the texts each screen shows and writes a PNG of each under
 * target/. Run with: mvn -B test -Dtest=StartRun -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartRun {
    @Test
    public void start() throws Exception {
        TestApps.install(RuntimeEnvironment.getApplication(),
                "Calculator", "Camera", "Clock", "Contacts", "Files", "Maps", "Music", "Phone");
        // The launcher is set up before the settings activity, so the app state that settings
        // checks on start already exists by the time settings is built.
        show("launcher", Robolectric.buildActivity(ProjektLauncher.class).setup().get());
        show("settings", Robolectric.buildActivity(SettingsActivity.class).setup().get());
    }

    private static void show(String name, Activity activity) throws Exception {
        // Draining the looper first runs posted layout and loading work, so the printed texts and
        // the picture show the settled screen rather than the first frame.
        ShadowLooper.idleMainLooper();
        View root = activity.getWindow().getDecorView();
        System.out.println("== " + name + " ==");
        printTexts(root);
        // The bitmap takes the decor view's laid-out size, and Bitmap.createBitmap throws if
        // either side is zero, so this relies on setup having measured the window.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The relative path resolves against the working directory, which under the Maven command
        // is the project root, so the files land beside the build output.
        try (FileOutputStream out = new FileOutputStream("target/start-" + name + ".png")) {
            // PNG is lossless, so the quality argument of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void printTexts(View view) {
        // isShown is false if this view or any ancestor is not visible, so texts in hidden panels
        // or collapsed containers are skipped even though the walk still descends into them.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
