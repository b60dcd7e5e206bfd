package pro.alvetro.components.presentation.util.devicecontrols;

import pro.alvetro.domain.utils.ArraysUtils;

/**
 * One key/value pair for DefaultControl.configure. A null value is ignored there.
 */
public class DefaultControlParameter {

    private final String key;
    private final Object value;

    public DefaultControlParameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public Object getValue() {
        return value;
    }

    @SafeVarargs
    public static <T> T[] append(T[] arr, T... lastElements) {
       // The cast to T[] is unchecked.
       return (T[]) ArraysUtils.append(arr, lastElements);
    }

    @SafeVarargs
    public static <T> T[] prepend(T[] arr, T... firstElements) {
        return (T[]) ArraysUtils.prepend(arr, firstElements);
    }
}
