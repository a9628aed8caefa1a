/*
 * Method annotation, kept at runtime, with two required elements and no defaults: a maximum
 * attempt count and a long delay.
 */
package eth.annotation.network;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Retry {
    int maxAttempts();
    long delay();
}
