package com.android.launcher3;

/**
 * Base of converters from F to T, with their kind and flags.
 */
public abstract class BaseConverter<F, T> {
    public final ConverterKind kind;
    public final int flags;

    public BaseConverter(ConverterKind kind, int flags) {
        this.kind = kind;
        this.flags = flags;
    }
}
