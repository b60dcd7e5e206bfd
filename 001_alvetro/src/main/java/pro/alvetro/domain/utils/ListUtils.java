/*
 * Offers set-like operations on plain lists and a helper that makes a destination list match a
 * source in place. It also has JavaFX helpers: synthetic change objects that describe a whole list
 * as added or removed, and a live concatenation of observable lists.
 */
package pro.alvetro.domain.utils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javafx.beans.binding.ListBinding;
import javafx.collections.FXCollections;
import javafx.collections.ListChangeListener;
import javafx.collections.ObservableList;

public class ListUtils {

    /**
     * Goes through a HashSet, so duplicates collapse and the result order follows hashing, not
     * either input.
     */
    public static <T> List<T> union(List<T> list1, List<T> list2) {
        Set<T> set = new HashSet<>();

        set.addAll(list1);
        set.addAll(list2);

        return new ArrayList<>(set);
    }

    /**
     * Keeps list1's order and duplicates. Each contains call scans list2, so the cost grows with
     * the product of the two sizes.
     */
    public static <T> List<T> intersection(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<>();

        for (T t : list1) {
            if(list2.contains(t)) {
                list.add(t);
            }
        }

        return list;
    }

    /**
     * removeAll drops every occurrence found in list2, e.g. [a,a,b] minus [a] gives [b].
     */
    public static <T> List<T> difference(List<T> list1, List<T> list2) {
        List<T> list = new ArrayList<>(list1);
        list.removeAll(list2);

        return list;
    }

    /**
     * Existing elements keep their positions, missing ones are appended at the end and extra ones
     * are removed. Duplicate counts are not matched: source [a,a] with destination [a] adds
     * nothing.
     */
    public static <T> void merge(List<T> source, List<T> destination) {
        List<T> toAdd = difference(source, destination);
        List<T> toDelete =  difference(destination, source);
        destination.removeAll(toDelete);
        destination.addAll(toAdd);
    }

    public static <T> void addIfNotNull(List<T> list, T element) {
        if(element != null) {
            list.add(element);
        }
    }

    /**
     * Probes by calling retainAll with a copy of the list's own content, which leaves a modifiable
     * list unchanged. Any exception, such as UnsupportedOperationException, is read as
     * unmodifiable.
     */
    public static <T> boolean isUnmodifiable(List<T> list) {
        ArrayList<T> tmp = new ArrayList<>(list);

        try{
            list.retainAll(tmp);

            return false;
        } catch(Exception e) {
            return true;
        }
    }

    /**
     * Reports a single add step covering indices 0 to size and removing nothing. next returns true
     * once, then false until reset.
     */
    public static <T> ListChangeListener.Change<T> listChangeAdd(final ObservableList<T> list) {
        return new ListChangeListener.Change<T>(list) {
            private boolean next = true;

            @Override
            public boolean next() {
                boolean tmp = next;

                next = false;

                return tmp;
            }

            @Override
            public void reset() {
                next = true;
            }

            @Override
            public int getFrom() {
                return 0;
            }

            @Override
            public int getTo() {
                return list.size();
            }

            @Override
            public List<T> getRemoved() {
                return new ArrayList<>();
            }

            @Override
            protected int[] getPermutation() {
                return new int[0];
            }
        };
    }

    /**
     * Mirrors listChangeAdd for removal: from is size and to is 0. getRemoved returns the list
     * itself, so the list must still hold the removed elements when listeners read them.
     */
    public static <T> ListChangeListener.Change<T> listChangeRemove(final ObservableList<T> list) {
        return new ListChangeListener.Change<T>(list) {
            private boolean next = true;

            @Override
            public boolean next() {
                boolean tmp = next;

                next = false;

                return tmp;
            }

            @Override
            public void reset() {
                next = true;
            }

            @Override
            public int getFrom() {
                return list.size();
            }

            @Override
            public int getTo() {
                return 0;
            }

            @Override
            public List<T> getRemoved() {
                return list;
            }

            @Override
            protected int[] getPermutation() {
                return new int[0];
            }
        };
    }
    @SafeVarargs
    public static <T> ObservableList<T> concat(final ObservableList<T>... sources) {
        return new ListBinding<T>() {
            {
                bind(sources);
            }

            @Override
            protected ObservableList<T> computeValue() {
                return FXCollections.concat(sources);
            }
        };
    }
    /**
     * Rotates the list to start at startingPoint, e.g. [a,b,c,d] from c gives [c,d,a,b], using its
     * first occurrence. startingPoint must be in the list: if it is absent, indexOf gives -1 and
     * subList(0, -1) throws IndexOutOfBoundsException.
     */
    public static <E> List<E> circularSort (final List<E> list, E startingPoint){
        final List<E> tmp = new ArrayList<>();
        tmp.add(startingPoint);
        int startingIndex = list.indexOf(startingPoint);
        if (startingIndex + 1 < list.size()) {
            List<E> upperHalf = list.subList(startingIndex+1,list.size());
            tmp.addAll(upperHalf);
        }
        List<E> lowerHalf = list.subList(0, startingIndex);
        tmp.addAll(lowerHalf);
        return tmp;
    }

}
