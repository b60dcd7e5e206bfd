package pro.alvetro.domain.utils;

import java.util.function.Function;

public class ObjectsUtils {

    /**
     * Applies getter to object, or returns null when object is null.
     */
    public static <T, R> R getIfNotNull(T object, Function<? super T, ? extends R> getter) {
        if (object == null) {
            return null;
        }
        return getter.apply(object);
    }
}
