/*
 * Immutable key and value pair passed to control constructors; configure copies it into the
 * control's parameter map unless the value is null.
 */
package pro.alvetro.components.presentation.util.devicecontrols;

import pro.alvetro.domain.utils.ArraysUtils;

public class DefaultControlParameter<T> {

    private final String key;
    private final T value;

    public DefaultControlParameter(String key, T value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public T getValue() {
        return value;
    }

    @SafeVarargs
    public static <E> E[] append(E[] arr, E... lastElements) {
       // The cast to E[] is unchecked.
       return (E[]) ArraysUtils.append(arr, lastElements);
    }

    /**
     * Like append, delegates to ArraysUtils and casts the result back to E[].
     */
    @SafeVarargs
    public static <E> E[] prepend(E[] arr, E... firstElements) {
        return (E[]) ArraysUtils.prepend(arr, firstElements);
    }
}
