/*
 * Annotation for method parameters, kept at runtime, with a single string value that defaults to
 * empty.
 */
package eth.annotation.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Url {
  String value() default "";
}
