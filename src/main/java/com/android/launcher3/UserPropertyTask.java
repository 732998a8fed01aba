/*
 * Task that asks the client's service for the maximum user properties of one app id and sends the
 * answer to the callback. On failure, the callback receives null.
 */
package com.android.launcher3;

public final class UserPropertyTask extends MeasurementClient.Task
{
    public final MeasurementClient client;
    public final String appId;
    public final ResultCallback callback;
    
    public UserPropertyTask(final MeasurementClient client, final String appId, final ResultCallback callback) {
        // Task is an inner class of MeasurementClient, so its constructor needs the qualified
        // client.super call.
        client.super(true);
        this.client = client;
        this.appId = appId;
        this.callback = callback;
    }
    
    @Override
    public final void run() {
        this.client.service.getMaxUserProperties(this.appId, this.callback);
    }
    
    @Override
    public final void onFailure() {
        this.callback.onResult(null);
    }
}
