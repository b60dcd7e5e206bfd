package pro.alvetro.domain.tab;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * this value is needed for load tabnames and also is used as a id value
 * */
@SuppressWarnings("unused")
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface TabKeyRoot {
    // Required on every class in the TabNames hierarchy; the value becomes that class's path
    // segment.
    String value();
}
