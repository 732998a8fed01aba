package com.android.launcher3;

import android.os.Bundle;

/**
 * Receives the result of a service request; the result is null when the request failed.
 */
public interface ResultCallback {
    void onResult(Bundle result);
}
