/*
 * Memoizes the commons-lang3 lookup of fields carrying a given annotation, per annotation and per
 * scanned class, so the snapshot visitors avoid rescanning a class for each element.
 */
package pro.alvetro.domain.data.visitor.snapshot;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.reflect.FieldUtils;

public class ReflectionUtils {
    /**
     * The outer key is the annotation type and the inner key the scanned class; entries are never
     * removed, and every hit returns the same List instance.
     */
    private static Map<Class<?>, Map<Class<?>, List<Field>>> cache = new HashMap<>();


    public static synchronized List<Field> getFieldsListWithAnnotation(
            Class clazz,
            Class <? extends Annotation> searchedClazz
    ) {
        Map<Class<?>, List<Field>> fieldsByClass
            = cache.get(searchedClazz);

        if (fieldsByClass == null) {
            HashMap<Class<?>, List<Field>> value
                    = new HashMap<>();

            cache.put(
                    searchedClazz,
                    value
            );

            fieldsByClass = value;
        }

        // The test is containsKey rather than a null check, so a class with no matching fields
        // also keeps its empty list.
        if (!fieldsByClass.containsKey(clazz)) {
            List<Field> fields = FieldUtils.getFieldsListWithAnnotation(
                    clazz,
                    searchedClazz
            );

            fieldsByClass.put(
                    clazz,
                    fields
            );
        }

        return fieldsByClass.get(clazz);
    }
}
