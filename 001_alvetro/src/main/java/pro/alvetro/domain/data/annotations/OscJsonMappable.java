package pro.alvetro.domain.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation to map device types to JSON-OSC device types.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface OscJsonMappable {

    /**
     * The device type
     * @return the device type
     */
    String value();

}
