/*
 * Schedules work against a clock and lazily owns a Handler bound to the main looper. Its callback,
 * gate and sleeper are each built with this scheduler, and run requests go through the gate.
 */
package com.android.launcher3;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.util.Clock;

public final class MainThreadScheduler extends BaseScheduler {

   public final Callback callback = new Callback(this);
   public final RequestGate gate = new RequestGate(this);
   public Handler handler;
   public final Sleeper sleeper = new Sleeper(this);


   public MainThreadScheduler(Clock clock) {
      super(clock);
   }

   /**
    * The release check comes before creation, and the Handler is created once on the main looper
    * whatever thread calls; later calls reuse it.
    */
   public final void ensureHandler() {
      this.ensureNotReleased();
      if(this.handler == null) {
         this.handler = new Handler(Looper.getMainLooper());
      }

   }

   @Override
   public final boolean isCurrentThread() {
      return false;
   }

   /**
    * Forwards all three arguments unchanged to the gate and returns its answer.
    */
   public final boolean requestRun(boolean force, boolean reset, long time) {
      return this.gate.tryRun(force, reset, time);
   }
}
