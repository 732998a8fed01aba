package com.android.launcher3;

import android.content.Context;

import com.google.android.gms.dynamite.DynamiteModule;

public final class DynamiteVersionSelector implements DynamiteModule.VersionPolicy
{
    // Uses the local module when one is present, otherwise falls back to the remote one
    @Override
    public final DynamiteModule.VersionPolicy.zzb zza(final Context context, final String moduleId, final DynamiteModule.VersionPolicy.zza versions) throws DynamiteModule.LoadingException {
        final DynamiteModule.VersionPolicy.zzb result = new DynamiteModule.VersionPolicy.zzb();
        result.zzir = versions.getLocalVersion(context, moduleId);
        // The second lookup, called with true, runs only when the first returns 0. A nonzero first
        // result sets -1, and a nonzero second result sets 1.
        if (result.zzir != 0) {
            result.zzit = -1;
        }
        else if ((result.zzis = versions.zza(context, moduleId, true)) != 0) {
            result.zzit = 1;
        }
        // When both lookups return 0, zzit keeps its default 0: no module is selected.
        return result;
    }
}
