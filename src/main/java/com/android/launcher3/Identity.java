package com.android.launcher3;

/**
 * Who acts: a principal, of which a user is one kind.
 */
public interface Identity {
    interface Principal {
        abstract class User implements Principal {
        }
    }
}
