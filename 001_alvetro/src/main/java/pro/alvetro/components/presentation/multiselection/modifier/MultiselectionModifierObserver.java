package pro.alvetro.components.presentation.multiselection.modifier;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.presentation.util.manager.KeyCodeUtils;

/**
 * This class is responsible for tracking the key event acting as the multiselection modifier, limited to the observed key combinations.
 */
public class MultiselectionModifierObserver {

    private static final KeyCodeCombination DEFAULT_COMBINATION = new KeyCodeCombination(KeyCode.END);
    public static final KeyEvent DEFAULT_EVENT = KeyCodeUtils.toCorrespondingEvent(DEFAULT_COMBINATION);
    /**
     * Must stay below DEFAULT_COMBINATION and DEFAULT_EVENT: the constructor and field
     * initializers read them, and declared earlier they would still be null.
     */
    private static final MultiselectionModifierObserver instance = new MultiselectionModifierObserver();

    public static MultiselectionModifierObserver getInstance() {
        return instance;
    }


    private final ReadOnlyObjectWrapper<KeyEvent> modifierKeyEvent = new ReadOnlyObjectWrapper<>(DEFAULT_EVENT);
    private final Set<KeyCodeCombination> observedCombinations = new HashSet<>();
    /**
     * Holds the number of outstanding add requests per combination. A combination is in
     * observedCombinations exactly while its count is above zero.
     */
    private final Map<KeyCodeCombination, Integer> countMap = new HashMap<>();

    private MultiselectionModifierObserver() {
        // This counts as one request, so a single remove of END stops observing it.
        addKeyCombinationToObserve(DEFAULT_COMBINATION);
    }

    public ReadOnlyObjectProperty<KeyEvent> modifierKeyEventProperty() {
        return modifierKeyEvent.getReadOnlyProperty();
    }

    /**
     * Attempts to set the key event on modifier. If the combination's key+modifiers are not observed, then the
     * key event on modifier is reset to the default one.
     *
     * @param modifierKeyEvent the key event to try to set on modifier
     */
    public void setModifierKeyEvent(final KeyEvent modifierKeyEvent) {
        // Matching compares the key code and each modifier state. If nothing is observed, every
        // event falls back to DEFAULT_EVENT.
        if (observedCombinations.stream().anyMatch(keyCodeCombination -> keyCodeCombination.match(modifierKeyEvent))) {
            this.modifierKeyEvent.set(modifierKeyEvent);
        } else {
            this.modifierKeyEvent.set(DEFAULT_EVENT);
        }
    }

    public KeyEvent getModifierKeyEvent() {
        return modifierKeyEvent.get();
    }

    /**
     * Registers the combination to be considered by the observer upon key events.
     * <p>Note that this method supports external management of counts, i.e. outer objects can requests for one combination multiple times,
     * and the observation would be stopped only after the number of times it was requested was decremented back to zero.</p>
     *
     * @param combination the combination to observe
     */
    public void addKeyCombinationToObserve(final KeyCodeCombination combination) {
        // For example, two adds give a count of 2. One remove leaves 1 and keeps the combination
        // observed, and a second remove drops it.
        countMap.putIfAbsent(combination, 0);
        countMap.put(combination, countMap.get(combination) + 1);
        observedCombinations.add(combination);
    }

    /**
     * Unregisters a combination from observers. If the combination is not currently registered, nothing happens.
     * <p>Note that this method supports external management of counts, i.e. outer objects can requests for one combination multiple times,
     * and the observation would be stopped only after the number of times it was requested was decremented back to zero.</p>
     *
     * @param combination the combination to stop observing
     */
    public void removeKeyCombinationToObserve(final KeyCodeCombination combination) {
        if (!countMap.containsKey(combination)) {
            return;
        }

        countMap.put(combination, countMap.get(combination) - 1);
        // Drops the entry once the count falls to zero, so a later add starts again from 1.
        if (countMap.get(combination) <= 0) {
            countMap.remove(combination);
            observedCombinations.remove(combination);
        }
    }


}
