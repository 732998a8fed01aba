package projekt.launcher;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.CountDownTimer;

import com.android.launcher3.LauncherPreferences;
import com.android.launcher3.PurchasePreferences;
import com.android.launcher3.Utilities;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import projekt.launcher.utils.services.ProjektAccessibilityService;

/**
 * The application: holds the one LauncherPreferences, the billing helper and the app-wide state
 * that screens and services share.
 */
public class App extends Application {

    private static App instance;

    /**
     * Apps unlocked by the fingerprint lock, and the timers that lock them again.
     */
    public static Set<String> unlockedApps = new HashSet<>();
    public static List<CountDownTimer> lockTimers = new ArrayList<>();

    /**
     * The launcher prefs file, the one the settings XMLs write.
     */
    public SharedPreferences prefs;
    /**
     * Set while the system has the accessibility service connected.
     */
    public ProjektAccessibilityService accessibilityService;
    private LauncherPreferences launcherPreferences;
    private PurchaseHelper purchaseHelper;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        prefs = LauncherPreferences.getPrefs(this);
        launcherPreferences = new LauncherPreferences(this);
        purchaseHelper = new PurchaseHelper();
    }

    public static App getInstance() {
        return instance;
    }

    public static LauncherPreferences getLauncherPreferences() {
        return instance.launcherPreferences;
    }

    public static SharedPreferences getSharedPreferences() {
        return LauncherPreferences.getPrefs(instance);
    }

    /**
     * App state that is not a user setting.
     */
    public static SharedPreferences getAppPreferences() {
        return Utilities.getDevicePrefs(instance);
    }

    public static PackageInfo getVersionInfo() {
        try {
            return instance.getPackageManager().getPackageInfo(instance.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // this app's own package is always installed
            throw new IllegalStateException(e);
        }
    }

    public static PurchaseHelper getPurchaseHelper() {
        return instance.purchaseHelper;
    }

    public int getNumColumns() {
        return getLauncherPreferences().getDrawerColumns();
    }

    /**
     * Asks the licence server again. A refusal is recorded, so the settings show the failure
     * dialog on their next start.
     */
    public void retryVerification() {
        if (!LicenceServer.verify(this)) {
            new PurchasePreferences(this).setPlusVerificationFailed(true);
        }
    }
}
