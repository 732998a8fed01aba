package com.android.launcher3;

import kotlin.coroutines.CoroutineContext;

/**
 * The context element type that ElementCastFunction lets through.
 */
public interface KeyedElement extends CoroutineContext.Element {
}
