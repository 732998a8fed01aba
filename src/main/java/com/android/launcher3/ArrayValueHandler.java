/*
 * Writes an array of any component type by passing each element, in index order, to one shared
 * element handler; a null array writes nothing.
 */
package com.android.launcher3;

import java.lang.reflect.Array;

import javax.annotation.Nullable;

// Applies the element handler to every element of an array value.
public class ArrayValueHandler extends ValueHandler<Object> {

   public final ValueHandler elementHandler;


   public ArrayValueHandler(ValueHandler handler) {
      this.elementHandler = handler;
   }

   @Override
   public void write(ValueTarget target, @Nullable Object values) {
      if(values != null) {
         // Reflective Array access also covers primitive arrays such as int[], boxing each element
         // before the handler gets it.
         int length = Array.getLength(values);

         for(int i = 0; i < length; ++i) {
            this.elementHandler.write(target, Array.get(values, i));
         }

      }
   }
}
