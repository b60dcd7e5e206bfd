/*
 * Supports keyboard shortcut matching in JavaFX. One method checks whether two key events carry
 * the same content, ignoring their event type. The other turns a key combination into a
 * key-pressed event.
 */
package pro.alvetro.components.presentation.util.manager;

import java.util.Objects;

import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;

public class KeyCodeUtils {

    public static boolean equalsExcludingType(KeyEvent kevent1, KeyEvent kevent2) {
        // Compares character, text, key code and the four modifier flags. Objects.equals copes
        // with null fields on either side.
        return Objects.equals(kevent1.getCharacter(), kevent2.getCharacter()) &&
                Objects.equals(kevent1.getText(), kevent2.getText()) &&
                Objects.equals(kevent1.getCode(), kevent2.getCode()) &&
                kevent1.isShiftDown() == kevent2.isShiftDown() &&
                kevent1.isControlDown() == kevent2.isControlDown() &&
                kevent1.isAltDown() == kevent2.isAltDown() &&
                kevent1.isMetaDown() == kevent2.isMetaDown();
    }

    public static KeyEvent toCorrespondingEvent(KeyCodeCombination kcc) {
        // Character and text are empty strings. A modifier counts as pressed only when it is DOWN,
        // so ANY and UP both become false.
        return new KeyEvent(KeyEvent.KEY_PRESSED, "", "", kcc.getCode(),
                kcc.getShift().equals(KeyCombination.ModifierValue.DOWN),
                kcc.getControl().equals(KeyCombination.ModifierValue.DOWN),
                kcc.getAlt().equals(KeyCombination.ModifierValue.DOWN),
                kcc.getMeta().equals(KeyCombination.ModifierValue.DOWN));
    }

}
