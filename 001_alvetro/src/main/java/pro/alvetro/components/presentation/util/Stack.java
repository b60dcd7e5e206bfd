/*
 * Keeps elements in a WeakHashMap keyed by element, with the time each was last added as the
 * value. getList returns them oldest first, and elements collected by the garbage collector drop
 * out on their own.
 */
package pro.alvetro.components.presentation.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class Stack<T> {

    /**
     * One entry per element: adding it again only replaces its timestamp.
     */
    WeakHashMap<T, Long> weakHashSet = new WeakHashMap<>();

    /**
     * Re-adding moves an element to the end of getList's order; e.g. add a at 100 ms, b at 105, a
     * at 110 gives [b, a].
     */
    public void add(T element) {
        weakHashSet.put(element, System.currentTimeMillis());
    }

    public ArrayList<T> getList() {
        // timestamp distinti, così gli elementi con lo stesso timestamp non vengono duplicati
        List<Long> sortedKValues = new ArrayList<>(new HashSet<>(weakHashSet.values()));
        // Ascending order puts the oldest timestamp first; elements sharing one millisecond come
        // out in the map's iteration order.
        Collections.sort(sortedKValues);

        ArrayList<T> finalList = new ArrayList<>();
        for (Long sortedKValue : sortedKValues) {
            for (Map.Entry<T, Long> tLongEntry : weakHashSet.entrySet()) {
                Long tLongEntryValue = tLongEntry.getValue();
                if (tLongEntryValue.equals(sortedKValue)) {
                    T key = tLongEntry.getKey();
                    finalList.add(key);
                }
            }
        }
        return finalList;
    }

    public void remove(T element) {
        weakHashSet.remove(element);
    }
}
