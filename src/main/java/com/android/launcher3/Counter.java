/*
 * Interface for an object that reports a count and can be reset.
 */
package com.android.launcher3;

public interface Counter {
    int getCount();

    void reset();
}
