package pro.alvetro.domain.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation for a single OSC-JSON command.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(JsonCommands.class)
public @interface JsonCommand {

    /**
     * The device type for which the command to generate.
     */
    String deviceType() default "";

    /**
     * The dynamic placeholders in the annotated method signature which should be applied to the JSON-command.
     */
    String[] placeholders() default {"-1"};

    /**
     * The index of a value type int[] argument for which the content of the array should contain the argument values
     * in the JSON-command.
     */
    int[] arrayRanges() default {};

    /**
     * A range (min, max) for the value that needs to be stretched to (0, 100)
     */
    double[] mappingRange() default {};

    /**
     * The tag which should be used for the command.
     * Must be defined.
     */
    String oscType();

    /**
     * The offset to apply to the value
     */
    int offset() default 0;

    /**
     * The trigger value (if needed by the backend)
     */
    double triggerValue() default Double.MAX_VALUE;

    /**
     * If the trigger value should be mapped to 0 - 99 without decimals
     */
    boolean decimalToInteger() default false;
}
