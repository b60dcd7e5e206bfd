/*
 * A singleton registry of the key codes currently held down. Its mutators are package-private, so
 * only stage code in this package changes it. Other code reads it through isKeyPressed or through
 * an unmodifiable observable view that wraps the internal set, so listeners on the view see every
 * change live.
 */
package pro.alvetro.components.presentation.stage;

import javafx.collections.FXCollections;
import javafx.collections.ObservableSet;
import javafx.scene.input.KeyCode;

/**
 * Keeps track of the keys currently pressed in the application stages.
 */
public class KeyboardService {

    private static final KeyboardService instance = new KeyboardService();

    public static KeyboardService getInstance() {
        return instance;
    }

    private final ObservableSet<KeyCode> pressedKeysInternal = FXCollections.observableSet();
    private final ObservableSet<KeyCode> pressedKeysUnmodifiable = FXCollections.unmodifiableObservableSet(pressedKeysInternal);

    void addPressedKey(KeyCode key) {
        pressedKeysInternal.add(key);
    }

    void removePressedKey(KeyCode key) {
        pressedKeysInternal.remove(key);
    }

    void clearPressedKeys() {
        pressedKeysInternal.clear();
    }

    public boolean isKeyPressed(KeyCode key) {
        return pressedKeysInternal.contains(key);
    }

    public ObservableSet<KeyCode> getPressedKeysSet() {
        return pressedKeysUnmodifiable;
    }

}
