/*
 * Holds one value of type T in a public field that callers can read and replace.
 */
package pro.alvetro.domain.utils;

public class Wrapper<T> {
    public T value;

    public Wrapper(T initialValue) {
        this.value = initialValue;
    }
}
