package com.android.launcher3;

import com.google.android.gms.common.util.Clock;

/**
 * Base of schedulers that run work against a clock; once released it may not be used again.
 */
public abstract class BaseScheduler {
    public final Clock clock;
    public boolean released;

    public BaseScheduler(Clock clock) {
        this.clock = clock;
    }

    public abstract boolean isCurrentThread();

    public void release() {
        released = true;
    }

    public void ensureNotReleased() {
        if (released) {
            throw new IllegalStateException("Scheduler released");
        }
    }

    public static class Callback {
        public final BaseScheduler scheduler;

        public Callback(BaseScheduler scheduler) {
            this.scheduler = scheduler;
        }
    }

    public static class Sleeper {
        public final BaseScheduler scheduler;

        public Sleeper(BaseScheduler scheduler) {
            this.scheduler = scheduler;
        }
    }

    /**
     * Lets a run through when forced, or when MIN_INTERVAL_MS have passed since the last run it let
     * through; with reset, a run it lets through does not hold back the next one.
     */
    public static class RequestGate {
        public static final long MIN_INTERVAL_MS = 1000;
        public final BaseScheduler scheduler;
        public long lastRunTime = -MIN_INTERVAL_MS;

        public RequestGate(BaseScheduler scheduler) {
            this.scheduler = scheduler;
        }

        public boolean tryRun(boolean force, boolean reset, long time) {
            if (!force && time - lastRunTime < MIN_INTERVAL_MS) {
                return false;
            }
            lastRunTime = reset ? time - MIN_INTERVAL_MS : time;
            return true;
        }
    }
}
