/*
 * Annotation for method parameters, kept at runtime, giving a query name (empty by default) and an
 * encoded flag (false by default).
 */
package eth.annotation.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.PARAMETER)
public @interface Query {
  String name() default "";

  boolean encoded() default false;
}
