package com.android.launcher3;

/**
 * Client of the measurement service; its tasks run against the service.
 */
public class MeasurementClient {
    public final Service service;

    public MeasurementClient(Service service) {
        this.service = service;
    }

    public interface Service {
        void getMaxUserProperties(String appId, ResultCallback callback);
    }

    /**
     * Work against the service. Whoever runs it calls onFailure instead of run when the work
     * cannot be done.
     */
    public abstract class Task implements Runnable {
        public final boolean needsService;

        public Task(boolean needsService) {
            this.needsService = needsService;
        }

        public abstract void onFailure();
    }
}
