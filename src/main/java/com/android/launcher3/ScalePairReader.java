/*
 * Reads two numbers from JSON, either bare or as the first two entries of an array, treats them as
 * percentages and multiplies them by the given scale into a ScalePair.
 */
package com.android.launcher3;

import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.IOException;

// Reads two percentage values, optionally wrapped in an array, and scales them.
public class ScalePairReader implements ScaledValueReader {
   public static final ScalePairReader INSTANCE = new ScalePairReader();

   @Override
   public Object read(JsonReader reader, float scale) throws IOException {
      boolean isArray;
      // Peeking does not consume the token, so the bracket is still there for beginArray.
      if (reader.peek() == JsonToken.BEGIN_ARRAY) {
         isArray = true;
      } else {
         isArray = false;
      }

      if (isArray) {
         reader.beginArray();
      }

      float x = (float)reader.nextDouble();
      float y = (float)reader.nextDouble();

      // Any entries after the first two are skipped, so the closing bracket can be consumed.
      while(reader.hasNext()) {
         reader.skipValue();
      }

      if (isArray) {
         reader.endArray();
      }

      // For example, 50 and 25 with scale 2 give 2 × 0.5 = 1.0 and 2 × 0.25 = 0.5.
      return new ScalePair(scale * (x / 100.0F), scale * (y / 100.0F));
   }
}
