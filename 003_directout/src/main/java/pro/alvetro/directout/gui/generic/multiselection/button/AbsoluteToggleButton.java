/*
 * Shows whether the absolute multiselection shortcut is active. It is a read-only button that
 * ignores the mouse and blinks blue while the observed modifier key event matches the A
 * combination. linkToProperties must run before updateStatus, because linkToProperties is the only
 * place the key-event property is assigned.
 */
package pro.alvetro.directout.gui.generic.multiselection.button;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.KeyCodeUtils;
import pro.alvetro.directout.gui.generic.multiselection.MultiselectionMtxCombination;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AbsoluteToggleButton extends DefaultReadOnlyButton {

    /**
     * Key event built from the ABSOLUTE combination and exposed as a constant for other code.
     */
    public static final KeyEvent ABSOLUTE_EVENT = KeyCodeUtils.toCorrespondingEvent(MultiselectionMtxCombination.ABSOLUTE.getCombination());

    @DefaultListenable
    private ReadOnlyObjectProperty<KeyEvent> keyPressedProperty;

    public AbsoluteToggleButton(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, "Absolute (A)");
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 110, 35);
        // Clearing the action handler and making the node mouse-transparent leave it as an
        // indicator that clicks cannot toggle.
        setOnAction(null);
        setMouseTransparent(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        keyPressedProperty = MultiselectionModifierObserver.getInstance().modifierKeyEventProperty();
    }

    public void updateStatus() {
        KeyCodeCombination keyCodeCombination = MultiselectionMtxCombination.ABSOLUTE.getCombination();
        // A KeyCodeCombination built with no modifiers matches only when Shift, Ctrl, Alt and Meta
        // are all up, so Shift+A does not start the blinking.
        if (keyCodeCombination.match(keyPressedProperty.get())) {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.BLUE);
        }
        else {
            GUIHelper.stopBlinking(this);
        }
    }
}
