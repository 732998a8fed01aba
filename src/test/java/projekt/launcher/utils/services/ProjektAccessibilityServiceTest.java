/*
 * Checks that the accessibility service publishes itself in App.getInstance().accessibilityService
 * only between onServiceConnected and destruction. It also checks that onStartCommand asks to be
 * restarted with START_STICKY.
 */
package projekt.launcher.utils.services;

import static org.junit.Assert.*;

import android.app.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import projekt.launcher.App;

@RunWith(RobolectricTestRunner.class)
public class ProjektAccessibilityServiceTest {
    @Test
    public void registersInAppWhileConnected() {
        ServiceController<ProjektAccessibilityService> controller =
                Robolectric.buildService(ProjektAccessibilityService.class).create();
        ProjektAccessibilityService service = controller.get();
        // Creating the service alone registers nothing; only the connection callback does.
        assertNull(App.getInstance().accessibilityService);
        service.onServiceConnected();
        assertSame(service, App.getInstance().accessibilityService);
        assertEquals(Service.START_STICKY, service.onStartCommand(null, 0, 1));
        controller.destroy();
        assertNull(App.getInstance().accessibilityService);
    }
}
