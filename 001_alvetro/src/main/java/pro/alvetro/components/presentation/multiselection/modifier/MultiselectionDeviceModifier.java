/*
 * Singleton modifier that pairs the plain D key, with no modifier keys, with the DEVICE
 * multiselection mode; it can only be reached through getInstance.
 */
package pro.alvetro.components.presentation.multiselection.modifier;

import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;

import pro.alvetro.components.presentation.multiselection.MultiselectionMode;

public final class MultiselectionDeviceModifier extends MultiselectionModeModifier {

    /**
     * Static fields initialize in order, so COMBINATION is still null while this runs, which is
     * harmless because the constructor never reads it.
     */
    private static final MultiselectionDeviceModifier instance = new MultiselectionDeviceModifier();

    public static MultiselectionDeviceModifier getInstance() {
        return instance;
    }

    private static final KeyCodeCombination COMBINATION = new KeyCodeCombination(KeyCode.D);

    private MultiselectionDeviceModifier() {
    }

    @Override
    public KeyCodeCombination getModifierKeyCombination() {
        return COMBINATION;
    }

    @Override
    public MultiselectionMode getMultiselectionMode() {
        return MultiselectionMode.DEVICE;
    }

    @Override
    public void executeOnMatch() {

    }


}
