package com.android.launcher3;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionSelector implements DynamiteModule.Hqg0j2IS0Li8ghXOYNGX
{
    // Uses the local module when one is present, otherwise falls back to the remote one
    @Override
    public final DynamiteModule.Hqg0j2IS0Li8ghXOYNGX.Hqg0j2IS0Li8ghXOYNGX_2 BLXBUmXfDObvJgAw(final Context context, final String s, final DynamiteModule.Hqg0j2IS0Li8ghXOYNGX.U2cwVkw0bRtKcQtI versions) {
        final DynamiteModule.Hqg0j2IS0Li8ghXOYNGX.Hqg0j2IS0Li8ghXOYNGX_2 result = new DynamiteModule.Hqg0j2IS0Li8ghXOYNGX.Hqg0j2IS0Li8ghXOYNGX_2();
        result.BLXBUmXfDObvJgAw = versions.BLXBUmXfDObvJgAw(context, s);
        // The second lookup, called with true, runs only when the first returns 0. A nonzero first
        // result sets -1, and a nonzero second result sets 1.
        if (result.BLXBUmXfDObvJgAw != 0) {
            result.oKDCL86h7vhqEtlzHKaSB = -1;
        }
        else if ((result.eIbnzNzto4TMGJuK6QQ = versions.eIbnzNzto4TMGJuK6QQ(context, s, true)) != 0) {
            result.oKDCL86h7vhqEtlzHKaSB = 1;
        }
        // When both lookups return 0, oKDCL86h7vhqEtlzHKaSB is left unassigned.
        return result;
    }
}
