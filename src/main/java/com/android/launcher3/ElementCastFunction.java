package com.android.launcher3;

public final class ElementCastFunction extends LambdaBase implements SingleArgFunction<ElementContext.Element, KeyedElement>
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
        final ElementContext.Element element = (ElementContext.Element)o;
        // Returns null rather than throwing for an element that is not a KeyedElement, so callers
        // must check for null.
        return (KeyedElement)(!(element instanceof KeyedElement) ? null : element);
    }
}
