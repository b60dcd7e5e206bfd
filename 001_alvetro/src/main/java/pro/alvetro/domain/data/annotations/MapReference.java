package pro.alvetro.domain.data.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Annotation that links the target field to a Map of entries, mapping from one domain object to another.
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface MapReference {

    /**
     * The class of the key domain object to which the field should be linked.
     * @return the class of the key domain object.
     */
    Class<?> keyClazz();

    /**
     * The class of the value domain object to which the field should be linked.
     * @return the class of the value domain object.
     */
    Class<?> valueClazz();
}
