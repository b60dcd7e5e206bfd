/*
 * Brings a map in place into line with newer data, given either as a full map or as a key set
 * only.
 */
package pro.alvetro.domain.utils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class MapsUtils {

    /**
     * Afterwards originalMap holds exactly newMap's non-null entries, and equal values are not put
     * again. Example: {a=1,b=2} with {b=3,c=4} becomes {b=3,c=4}.
     */
    public static <K, V> void mergeAndReplaceNewValues(Map<K, V> originalMap, Map<K, V> newMap) {
        Set<K> originalKeys = new HashSet<>(originalMap.keySet());
        Set<K> newKeys = newMap.keySet();

        originalKeys.addAll(newKeys);
        V value;
        for(K key : originalKeys) {
            value = newMap.get(key);
            if(value == null) {
                originalMap.remove(key);
            } else {
                if(!value.equals(originalMap.get(key))){
                    originalMap.put(key, value);
                }
            }
        }

    }


    /**
     * Keeps only the keys that are also in newKeys and never adds any, e.g. {a=1,b=2} with {b,c}
     * becomes {b=2}.
     */
    public static <K, V> void merge(Map<K, V> originalMap, Set<K> newKeys) {
        Set<K> originalKeys = new HashSet<>(originalMap.keySet());

        originalKeys.addAll(newKeys);
        for(K key : originalKeys) {
            if(!newKeys.contains(key)) {
                originalMap.remove(key);
            }
        }

    }

}
