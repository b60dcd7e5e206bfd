/*
 * Singleton modifier that pairs the plain G key, with no modifier keys, with the GLOBAL
 * multiselection mode; it can only be reached through getInstance.
 */
package pro.alvetro.components.presentation.multiselection.modifier;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;

import pro.alvetro.components.presentation.multiselection.MultiselectionMode;

public final class MultiselectionGlobalModifier extends MultiselectionModeModifier {

    /**
     * Created before COMBINATION is assigned; this works only because the empty constructor never
     * reads that field.
     */
    private static final MultiselectionGlobalModifier instance = new MultiselectionGlobalModifier();

    public static MultiselectionGlobalModifier getInstance() {
        return instance;
    }

    private static final KeyCodeCombination COMBINATION = new KeyCodeCombination(KeyCode.G);

    private MultiselectionGlobalModifier() {
    }

    @Override
    public KeyCodeCombination getModifierKeyCombination() {
        return COMBINATION;
    }

    @Override
    public MultiselectionMode getMultiselectionMode() {
        return MultiselectionMode.GLOBAL;
    }

    @Override
    public void executeOnMatch() {

    }


}
