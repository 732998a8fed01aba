package com.android.launcher3;

import android.view.RemoteAnimationDefinition;

/**
 * The remote animations an activity asks to register.
 */
public class RemoteAnimationRequest {
    public final RemoteAnimationDefinition animations;

    public RemoteAnimationRequest(RemoteAnimationDefinition animations) {
        this.animations = animations;
    }
}
