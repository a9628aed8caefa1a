/*
 * Method annotation, kept at runtime and named Download, with one optional string value that
 * defaults to empty.
 */
package eth.annotation.network.method;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Download {
  String value() default "";
}
