package com.android.launcher3;

/**
 * Kind of a converter.
 */
public enum ConverterKind {
    DEFAULT
}
