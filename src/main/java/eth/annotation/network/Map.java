/*
 * Deprecated method annotation, kept at runtime, with two required strings, key and value; Headers
 * groups several of them.
 */
package eth.annotation.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Deprecated
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Map {
    String key();
    String value();
}
