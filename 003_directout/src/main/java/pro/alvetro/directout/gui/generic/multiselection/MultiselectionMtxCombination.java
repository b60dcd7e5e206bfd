/*
 * Names the two single-key shortcuts, R for relative and A for absolute, that the multiselection
 * toggle buttons compare against modifier key events.
 */
package pro.alvetro.directout.gui.generic.multiselection;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;

public enum MultiselectionMtxCombination {

    RELATIVE(new KeyCodeCombination(KeyCode.R)),
    ABSOLUTE(new KeyCodeCombination(KeyCode.A)),
    ;

    private final KeyCodeCombination combination;

    MultiselectionMtxCombination(KeyCodeCombination combination)
    {
        this.combination = combination;
    }

    public KeyCodeCombination getCombination() {
        return combination;
    }
}
