/*
 * Tests two Android-bound helpers under Robolectric: a view hierarchy dumper and a main-thread
 * scheduler. The dumper must write output only for an activity that has been set up, and it must
 * pass remote animation registration on to the activity it wraps. The scheduler must create its
 * handler lazily on the main looper and gate run requests by time. Once released, it must refuse
 * to create a handler.
 */
package com.android.launcher3;

import static org.junit.Assert.*;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.RemoteAnimationDefinition;
import com.google.android.gms.common.util.DefaultClock;
import java.io.ByteArrayOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LibraryClassesAndroidTest {

    /**
     * Keeps the definition it is given, so the test can check that the dumper passed the call
     * through.
     */
    public static class RecordingActivity extends Activity {
        RemoteAnimationDefinition registered;

        @Override
        public void registerRemoteAnimations(RemoteAnimationDefinition d) {
            registered = d;
        }
    }

    @Test
    public void viewHierarchyDumperDumpsShownWindowOnly() {
        Activity shown = Robolectric.buildActivity(Activity.class).setup().get();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(new ViewHierarchyDumper(shown).dumpViewHierarchy(out));
        assertTrue(out.toString().contains("window:left"));
        out.reset();
        // An activity that is built but never set up has no shown window, so the dump returns
        // false and writes no bytes.
        assertFalse(new ViewHierarchyDumper(Robolectric.buildActivity(Activity.class).get()).dumpViewHierarchy(out));
        assertEquals(0, out.size());
        RecordingActivity rec = Robolectric.buildActivity(RecordingActivity.class).get();
        RemoteAnimationDefinition def = new RemoteAnimationDefinition();
        new ViewHierarchyDumper(rec).registerRemoteAnimations(new RemoteAnimationRequest(def));
        assertSame(def, rec.registered);
    }

    @Test
    public void mainThreadSchedulerHandlerGateAndRelease() {
        MainThreadScheduler s = new MainThreadScheduler(DefaultClock.getInstance());
        s.ensureHandler();
        Handler h = s.handler;
        // A second call must reuse the existing handler, not replace it.
        s.ensureHandler();
        assertSame(h, s.handler);
        assertSame(Looper.getMainLooper(), h.getLooper());
        // A request at time 5000 is accepted and one at 5500 is refused. One at 5600 with the
        // first flag true is accepted, so that flag gets past the gate.
        assertTrue(s.requestRun(false, false, 5000));
        assertFalse(s.requestRun(false, false, 5500));
        assertTrue(s.requestRun(true, false, 5600));
        assertFalse(s.isCurrentThread());
        MainThreadScheduler released = new MainThreadScheduler(DefaultClock.getInstance());
        released.release();
        // After release, ensureHandler throws IllegalStateException and the handler stays null.
        assertThrows(IllegalStateException.class, released::ensureHandler);
        assertNull(released.handler);
    }
}
