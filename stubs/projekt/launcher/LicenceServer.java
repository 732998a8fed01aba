// Stand-in for the licence server (stubs/): there is no server here, so every verification is
// refused.
package projekt.launcher;

import android.content.Context;

public class LicenceServer {

    public static boolean verify(Context context) {
        return false;
    }
}
