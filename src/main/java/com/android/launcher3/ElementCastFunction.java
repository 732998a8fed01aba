/*
 * Single-argument function that casts its argument to a coroutine context element and returns it
 * only when it is a KeyedElement, otherwise null. INSTANCE is a shared instance with no state.
 */
package com.android.launcher3;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

public final class ElementCastFunction extends Lambda implements Function1
{
    public static final ElementCastFunction INSTANCE;
    
    static {
        INSTANCE = new ElementCastFunction();
    }
    
    public ElementCastFunction() {
        super(1);
    }
    
    @Override
    public Object invoke(final Object o) {
        final CoroutineContext.Element element = (CoroutineContext.Element)o;
        return !(element instanceof KeyedElement) ? null : element;
    }
}
