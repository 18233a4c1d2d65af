package io.belvovan;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

/**
 * <p/>
 * Tell parser that this class/interface must be part of JavaScript API.
 */
@Target(value = {ElementType.TYPE })
public @interface JSDoc {
}
