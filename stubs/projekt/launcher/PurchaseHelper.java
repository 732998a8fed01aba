// Stand-in for the billing client (stubs/): there is no store here, so it answers unpaid (0) and a
// purchase grants nothing. Only a test's own call to setProLevel changes the answer.
package projekt.launcher;

import android.app.Activity;

public class PurchaseHelper {

    private int proLevel;

    public int getProLevel() {
        return proLevel;
    }

    /**
     * For tests only.
     */
    public void setProLevel(int proLevel) {
        this.proLevel = proLevel;
    }

    /**
     * No billing client: starts nothing and grants nothing.
     */
    public void startPurchase(Activity activity) {
    }
}
