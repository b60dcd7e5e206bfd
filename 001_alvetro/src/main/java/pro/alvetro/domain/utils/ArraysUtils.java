/*
 * Static helpers for growing arrays, linear search and converting between boxed collections and
 * primitive arrays or lists.
 */
package pro.alvetro.domain.utils;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

public class ArraysUtils {

    @SafeVarargs
    public static <T> T[] append(T[] arr, T[] ... lastElements) {
        // Folds the arrays in order, so each call to the single-array append returns a fresh array
        // and the input is left untouched.
        T[] res = arr;
        for (T[] lastElement : lastElements)
            res = append(res, lastElement);
        return res;
    }
    @SafeVarargs
    public static <T> T[] append(T[] arr, T ... lastElements) {
        int N = arr.length;
        // Arrays.copyOf keeps the runtime component type, so appending 3 to [1, 2] gives a new [1,
        // 2, 3].
        arr = Arrays.copyOf(arr, N + lastElements.length);
        System.arraycopy(lastElements, 0, arr, N, lastElements.length);
        return arr;
    }
    @SafeVarargs
    public static <T> T[] prepend(T[] arr, T ... firstElements) {
        int N = arr.length;
        arr = Arrays.copyOf(arr, N + firstElements.length);
        // The existing N elements shift right within the grown copy, and arraycopy handles the
        // overlap; prepending x to [a, b] goes [a, b, null], then [a, a, b], then [x, a, b].
        System.arraycopy(arr, 0, arr, firstElements.length, N);
        System.arraycopy(firstElements, 0, arr, 0, firstElements.length);
        return arr;
    }
    /**
     * Returns the first index where Objects.equals matches, or -1 when nothing matches.
     */
    public static <T> int indexOf(T[] arr, T element) {
        for (int i = 0; i < arr.length; i++)
            if (Objects.equals(arr[i], element))
                return i;
        return -1;
    }
    public static int indexOf(int[] arr, int element) {
        for (int i = 0; i < arr.length; i++)
            if (Objects.equals(arr[i], element))
                return i;
        return -1;
    }
    public static int indexOf(long[] arr, long element) {
        for (int i = 0; i < arr.length; i++)
            if (Objects.equals(arr[i], element))
                return i;
        return -1;
    }
    /**
     * Boxing through Objects.equals makes NaN match NaN, while 0.0 does not match -0.0.
     */
    public static int indexOf(double[] arr, double element) {
        for (int i = 0; i < arr.length; i++)
            if (Objects.equals(arr[i], element))
                return i;
        return -1;
    }

    public static <T> boolean contains(T[] arr, T element) {
        return indexOf(arr, element) != -1;
    }
    public static boolean contains(int[] arr, int element) {
        return indexOf(arr, element) != -1;
    }
    public static boolean contains(long[] arr, long element) {
        return indexOf(arr, element) != -1;
    }
    public static boolean contains(double[] arr, double element) {
        return indexOf(arr, element) != -1;
    }

    public static <T> void foreach(T[] arr, Consumer<? super T> consumer) {
        for (T t : arr)
            consumer.accept(t);
    }


    public static int[] toIntArray(Collection<Integer> collection) {
        // Unboxing throws NullPointerException on a null element; toArray keeps encounter order
        // despite the parallel stream.
        return collection.parallelStream().mapToInt(value -> value).toArray();
    }
    public static long[] toLongArray(Collection<Long> collection) {
        return collection.parallelStream().mapToLong(value -> value).toArray();
    }
    public static double[] toDoubleArray(Collection<Double> collection) {
        return collection.parallelStream().mapToDouble(value -> value).toArray();
    }


    public static List<Integer> toListOfInteger(int ... arr) {
        // Collectors.toList keeps the array order even though the stream runs in parallel.
        return Arrays.stream(arr).parallel().boxed().collect(Collectors.toList());
    }
    public static List<Long> toListOfLong(long ... arr) {
        return Arrays.stream(arr).parallel().boxed().collect(Collectors.toList());
    }
    public static List<Double> toListOfDouble(double ... arr) {
        return Arrays.stream(arr).parallel().boxed().collect(Collectors.toList());
    }

    /**
     * Concatenates the arrays in argument order; Stream.toList returns an unmodifiable list.
     */
    public static List<Integer> arraysToList(int[] ...arrays) {
        return Arrays.stream(arrays)
                .flatMapToInt(Arrays::stream)
                .boxed()
                .toList();
    }

}
