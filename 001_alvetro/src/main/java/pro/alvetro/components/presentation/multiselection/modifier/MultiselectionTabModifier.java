/*
 * Singleton modifier that pairs the plain T key, with no modifier keys, with the TAB
 * multiselection mode; it can only be reached through getInstance.
 */
package pro.alvetro.components.presentation.multiselection.modifier;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;

import pro.alvetro.components.presentation.multiselection.MultiselectionMode;

public final class MultiselectionTabModifier extends MultiselectionModeModifier {

    /**
     * Built before COMBINATION is set during class loading, which is harmless since the empty
     * constructor never reads that field.
     */
    private static final MultiselectionTabModifier instance = new MultiselectionTabModifier();

    public static MultiselectionTabModifier getInstance() {
        return instance;
    }

    private static final KeyCodeCombination COMBINATION = new KeyCodeCombination(KeyCode.T);

    private MultiselectionTabModifier() {
    }

    @Override
    public KeyCodeCombination getModifierKeyCombination() {
        return COMBINATION;
    }

    @Override
    public MultiselectionMode getMultiselectionMode() {
        return MultiselectionMode.TAB;
    }

    @Override
    public void executeOnMatch() {

    }


}
