/*
 * Converter between Object values, built with the DEFAULT kind and 0, and shared through the
 * stateless INSTANCE.
 */
package com.android.launcher3;

public final class ObjectConverter extends BaseConverter<Object, Object>
{
    public static final ObjectConverter INSTANCE;

    static {
        INSTANCE = new ObjectConverter();
    }

    public ObjectConverter() {
        super(ConverterKind.DEFAULT, 0);
    }
}
