/*
 * Annotation for method parameters, kept at runtime, giving a field name (empty by default) and an
 * encoded flag (false by default).
 */
package eth.annotation.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Field {
  String name() default "";

  boolean encoded() default false;
}
