/*
 * Marker annotation for methods, recorded in class files but not kept at runtime; CheckLoginAspect
 * matches it when weaving.
 */
package fund.aop;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.METHOD)
public @interface CheckLogin {
}
