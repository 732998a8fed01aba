/*
 * Registers fake launchable apps in two places, because the shadow package manager and the shadow
 * LauncherApps service each keep their own lists. For each label it builds an ApplicationInfo, an
 * ActivityInfo and a PackageInfo that all share one package name, and installs the package. It
 * then wraps the same activity in a LauncherActivityInfo for the current user and adds it to
 * LauncherApps. The infos come back in the order the labels were given.
 */
package projekt.launcher;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.LauncherActivityInfo;
import android.content.pm.LauncherActivityInfoInternal;
import android.content.pm.LauncherApps;
import android.content.pm.PackageInfo;
import android.os.Process;
import android.os.UserHandle;

import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Installs launchable apps in the Robolectric host, as the system lists them to a launcher:
 * each label becomes the package "test.<label>" with one activity "Main".
 */
public final class TestApps {
    public static List<LauncherActivityInfo> install(Context context, String... labels) {
        UserHandle user = Process.myUserHandle();
        List<LauncherActivityInfo> infos = new ArrayList<>();
        for (String label : labels) {
            // For example, "Calculator" becomes "test.calculator" and "Home Screen" becomes
            // "test.home_screen". Labels that differ only in case or in space against underscore
            // give the same package name.
            String packageName = "test." + label.toLowerCase(Locale.ROOT).replace(' ', '_');
            ApplicationInfo application = new ApplicationInfo();
            application.packageName = packageName;
            application.nonLocalizedLabel = label;
            application.enabled = true;
            ActivityInfo activity = new ActivityInfo();
            activity.packageName = packageName;
            // The activity's class name is the package plus ".Main", for example
            // "test.calculator.Main".
            activity.name = packageName + ".Main";
            activity.nonLocalizedLabel = label;
            activity.applicationInfo = application;
            PackageInfo packageInfo = new PackageInfo();
            packageInfo.packageName = packageName;
            packageInfo.applicationInfo = application;
            packageInfo.activities = new ActivityInfo[] {activity};
            shadowOf(context.getPackageManager()).installPackage(packageInfo);
            // LauncherActivityInfo has no public constructor, so it is built by reflection from
            // the context and an internal record that carries the activity and the user, with null
            // for the middle argument.
            LauncherActivityInfo info = ReflectionHelpers.callConstructor(LauncherActivityInfo.class,
                    ClassParameter.from(Context.class, context),
                    ClassParameter.from(LauncherActivityInfoInternal.class,
                            new LauncherActivityInfoInternal(activity, null, user)));
            // The info is added for the same user the record was built with; both come from
            // Process.myUserHandle.
            shadowOf(context.getSystemService(LauncherApps.class)).addActivity(user, info);
            infos.add(info);
        }
        return infos;
    }
}
