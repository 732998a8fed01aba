package com.android.launcher3;

import javax.annotation.Nullable;

/**
 * Writes one value into a target.
 */
public abstract class ValueHandler<T> {
    public abstract void write(ValueTarget target, @Nullable T value);
}
