package io.belvovan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * <p/>
 * Tell parser that this element must be ignored for documentation.
 */
@Target(value = {ElementType.TYPE, ElementType.FIELD, ElementType.METHOD, ElementType.CONSTRUCTOR, ElementType.TYPE_USE })
public @interface NoDoc {
}
