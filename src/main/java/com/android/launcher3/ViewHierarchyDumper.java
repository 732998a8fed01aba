/*
 * Writes the activity's root view tree into a byte stream with `ViewHierarchyEncoder`, putting the
 * window's position on screen first. It also passes a remote animation request's animations on to
 * the activity.
 */
package com.android.launcher3;

import android.app.Activity;
import android.view.View;
import android.view.ViewHierarchyEncoder;

import java.io.ByteArrayOutputStream;

/**
 * Helper class to dump launcher view hierarchy
 */
public class ViewHierarchyDumper {

    public final Activity activity;

    public ViewHierarchyDumper(Activity activity) {
        this.activity = activity;
    }

    /**
     * Returns false and writes nothing if the window, the decor view or the view root is not there
     * yet; `peekDecorView` does not create a decor view. Otherwise it writes the window's left and
     * top, then the encoded tree, ends the stream and returns true.
     */
    public boolean dumpViewHierarchy(ByteArrayOutputStream baot) {
        View root = null;
        if (activity.getWindow() != null
                && activity.getWindow().peekDecorView() != null
                && activity.getWindow().peekDecorView().getViewRootImpl() != null) {
            root = activity.getWindow().peekDecorView().getViewRootImpl().getView();
        }

        if (root == null) {
            return false;
        }

        ViewHierarchyEncoder encoder = new ViewHierarchyEncoder(baot);
        int[] offsets = root.getLocationOnScreen();
        encoder.addProperty("window:left", offsets[0]);
        encoder.addProperty("window:top", offsets[1]);
        root.encode(encoder);
        // Ends the stream after the whole tree is written, so the bytes in `baot` form a finished
        // dump.
        encoder.endStream();
        return true;
    }

    public void registerRemoteAnimations(RemoteAnimationRequest remoteAnimationRequest) {
        activity.registerRemoteAnimations(remoteAnimationRequest.animations);
    }
}
