/*
 * Holds the lookups a patch grid uses to get label text for keys and values, in three kinds: user
 * header, system header and title header. It also holds the setters that write a key's or value's
 * user label. All eight are injected together through setFunctions after construction.
 * copyLabelFromSource and resetLabelToDefault combine a lookup with the key setter to rewrite a
 * key's user label. The class also keeps a lazily created set for strong references.
 */
package pro.alvetro.components.presentation.patchgrid;

import java.util.HashSet;
import java.util.function.BiConsumer;
import java.util.function.Function;

import javafx.beans.value.ObservableStringValue;
import javafx.event.Event;
import javafx.event.EventType;

import pro.alvetro.components.util.RefsHolder;

public class PatchPaneLabelManager <K, V> implements RefsHolder {

    /**
     * Created as a subtype of Event.ANY, so handlers registered for Event.ANY also receive events
     * of this type.
     */
    public static final EventType<Event> NEXT_LABEL_TEXT_FIELD = new EventType(Event.ANY, "NEXT_LABEL_TEXT_FIELD");

    private Function<K, ObservableStringValue> keyToHeader;
    private Function<V, ObservableStringValue> valToHeader;

    private Function<K, ObservableStringValue> keyToSystemHeader;
    private Function<V, ObservableStringValue> valToSystemHeader;

    private Function<K, ObservableStringValue> keyToTitleHeader;
    private Function<V, ObservableStringValue> valToTitleHeader;

    private BiConsumer<K, String> setUserKey;
    private BiConsumer<V, String> setUserVal;

    private HashSet<Object> refs;

    PatchPaneLabelManager(){

    }

    /**
     * Must run before copyLabelFromSource or resetLabelToDefault. Until then the fields are null,
     * so those calls throw NullPointerException and the getters return null.
     */
    void setFunctions(Function<K, ObservableStringValue> keyToHeader,
                      Function<V, ObservableStringValue> valToHeader,
                      Function<K, ObservableStringValue> keyToSystemHeader,
                      Function<V, ObservableStringValue> valToSystemHeader,
                      Function<K, ObservableStringValue> keyToTitleHeader,
                      Function<V, ObservableStringValue> valToTitleHeader,
                      BiConsumer<K, String> setUserKey,
                      BiConsumer<V, String> setUserVal){

        this.keyToHeader = keyToHeader;
        this.valToHeader = valToHeader;
        this.keyToSystemHeader = keyToSystemHeader;
        this.valToSystemHeader = valToSystemHeader;
        this.keyToTitleHeader = keyToTitleHeader;
        this.valToTitleHeader = valToTitleHeader;
        this.setUserKey = setUserKey;
        this.setUserVal = setUserVal;
    }

    public Function<K, ObservableStringValue> getKeyToHeader() {
        return keyToHeader;
    }

    public Function<V, ObservableStringValue> getValToHeader() {
        return valToHeader;
    }

    public Function<K, ObservableStringValue> getKeyToSystemHeader() {
        return keyToSystemHeader;
    }

    public Function<V, ObservableStringValue> getValToSystemHeader() {
        return valToSystemHeader;
    }

    public BiConsumer<K, String> getSetUserKey() {
        return setUserKey;
    }

    public BiConsumer<V, String> getSetUserVal() {
        return setUserVal;
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {

        // Created on first request; later calls return the same set.
        if(refs == null){
            refs = new HashSet<>();
        }

        return refs;
    }

    public void copyLabelFromSource(K k, V v) {

        // Copies the text the value's user header has at this moment; the key's label is not bound
        // and does not follow later changes to the value's header.
        setUserKey.accept(k, valToHeader.apply(v).get());
    }

    public void resetLabelToDefault(K k) {

        // Writes the key's current system header text back as its user label. For example, a key
        // with system header "In 1" and user label "Vox" ends up with user label "In 1".
        setUserKey.accept(k, keyToSystemHeader.apply(k).get());
    }
}
