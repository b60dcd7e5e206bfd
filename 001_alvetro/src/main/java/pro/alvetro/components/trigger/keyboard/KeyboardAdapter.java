/*
 * Turns JavaFX key press and release events into an ordered list of currently held key names.
 * While started, it reports each change of that list to the keyboard manager as a fresh copy.
 * Names come from the JavaFX key code or, when the code is undefined, from the AWT key text for
 * the event's first character.
 */
package pro.alvetro.components.trigger.keyboard;

import java.util.LinkedList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.trigger.core.AdapterInterface;

public class KeyboardAdapter implements AdapterInterface {

    /**
     * Keys in press order, each held at most once.
     */
    private final List<String> currentlyPressedKeys;
    private final KeyboardManager manager;
    private final BooleanProperty running;

    public KeyboardAdapter(KeyboardManager manager) {
        this.manager = manager;
        this.currentlyPressedKeys = new LinkedList<>();
        this.running = new SimpleBooleanProperty(false);
    }

    public void keyPressed(KeyEvent key) {
        KeyCode keyCode = key.getCode();
        // && binds tighter than ||, so an event is dropped when the adapter is stopped, or when it
        // carries neither a known code nor any text.
        if (!running.get() || key.getText().isEmpty() && Objects.equals(keyCode, KeyCode.UNDEFINED)) {
            return;
        }
        String keyValue;
        if (Objects.equals(keyCode, KeyCode.UNDEFINED)) {
            char c = key.getText().charAt(0);
            int extendedKeyCode = java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c);
            keyValue = java.awt.event.KeyEvent.getKeyText(extendedKeyCode);
        } else {
            keyValue = keyCode.getName();
        }

        // Auto-repeat presses of a held key stop here, so the manager is told only when a new key
        // joins; pressing Shift then A reports [Shift], then [Shift, A].
        if (!currentlyPressedKeys.contains(keyValue)) {
            currentlyPressedKeys.add(keyValue);
            manager.parse(new LinkedList<>(currentlyPressedKeys));
        }
    }

    public void keyReleased(KeyEvent key) {
        KeyCode keyCode = key.getCode();
        if (!running.get() || key.getText().isEmpty() && Objects.equals(keyCode, KeyCode.UNDEFINED)) {
            return;
        }
        String keyValue;
        if (Objects.equals(keyCode, KeyCode.UNDEFINED)) {
            char c = key.getText().charAt(0);
            int extendedKeyCode = java.awt.event.KeyEvent.getExtendedKeyCodeForChar(c);
            keyValue = java.awt.event.KeyEvent.getKeyText(extendedKeyCode);
        } else {
            keyValue = keyCode.getName();
        }
        // Releasing a key not in the list still reports the unchanged list. Releasing A from
        // [Shift, A] reports [Shift], and releasing Shift then reports [].
        currentlyPressedKeys.remove(keyValue);
        manager.parse(new LinkedList<>(currentlyPressedKeys));
    }

    public void clearKeys() {
        currentlyPressedKeys.clear();
    }

    @Override
    public void startInterface() {
        running.set(true);
    }

    @Override
    public void stopInterface() {
        // Stopping leaves held keys in place; clearKeys is the separate way to empty them.
        running.set(false);
    }

    @Override
    public String getDescription() {
        return "Keyboard";
    }

    @Override
    public boolean equals(Object obj) {
        // Any two keyboard adapters are equal, whatever their manager or state.
        return obj instanceof KeyboardAdapter;
    }
}
