package com.android.launcher3;

import com.google.gson.stream.JsonReader;

import java.io.IOException;

/**
 * Reads one value from JSON and applies the given scale to it.
 */
public interface ScaledValueReader {
    Object read(JsonReader reader, float scale) throws IOException;
}
