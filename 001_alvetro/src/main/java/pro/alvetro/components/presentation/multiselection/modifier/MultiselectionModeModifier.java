/*
 * Contract for a multiselection modifier: a key combination, the mode it selects and an action on
 * match; dispose has an empty default, so subclasses may skip it.
 */
package pro.alvetro.components.presentation.multiselection.modifier;

import javafx.scene.input.KeyCodeCombination;

import pro.alvetro.components.presentation.multiselection.MultiselectionMode;

public abstract class MultiselectionModeModifier {

    protected MultiselectionModeModifier() {
    }

    public abstract KeyCodeCombination getModifierKeyCombination();

    public abstract MultiselectionMode getMultiselectionMode();

    public abstract void executeOnMatch();

    public void dispose() {

    }


}
