/*
 * Single-method interface for a condition that reports true or false.
 */
package com.android.launcher3;

public interface BooleanCheck
{
    boolean check();
}
