package pro.alvetro.domain.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that links the target field to one domain object.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface SingleReference {

    /**
     * The class of the domain object to which the field should be linked.
     * @return the class of the domain object
     */
    Class<?> clazz();
}
