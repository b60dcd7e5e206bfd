/*
 * A pair whose equality uses only key and value. equals matches only other MyPair instances.
 * hashCode XORs the two hashes, so Integer pairs (3,5) and (5,3) both hash to 6 but stay unequal.
 * A null key or value throws a NullPointerException.
 */
package pro.alvetro.components.presentation.stagecomponent.custompatchgrid;

import javafx.util.Pair;

public class MyPair<K, V> extends Pair<K, V> {
    public MyPair(K key, V value) {
        super(key, value);
    }

    @Override
    public boolean equals(Object o) {
        if(o instanceof MyPair)
            return ((MyPair) o).getKey().equals(this.getKey()) && ((MyPair) o).getValue().equals(this.getValue());
        else
            return false;
    }

    @Override
    public int hashCode() {
        return (getKey().hashCode()) ^ (getValue().hashCode());
    }
}
