/*
 * Memberless marker annotation for fields, kept at runtime so reflection can detect it.
 */
package pro.alvetro.domain.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SnapshottableMapIntegerToIntegerEntryGranularity {
}
