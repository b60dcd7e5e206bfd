/*
 * Shows a button labelled "Relative (R)" that cannot be clicked and blinks blue while the relative
 * multiselection modifier's key combination is held. linkToProperties fetches the modifier
 * key-event property from the MultiselectionModifierObserver singleton, and updateStatus tests
 * that property's current event against the combination. linkToProperties must run before
 * updateStatus, because the field is null until then.
 */
package pro.alvetro.directout.device.prodigyMP.multiselection.button;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyEvent;

import pro.alvetro.components.presentation.multiselection.modifier.MultiselectionModifierObserver;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.KeyCodeUtils;
import pro.alvetro.directout.device.prodigyMP.multiselection.modifier.MultiselectionMTXRelativeModifier;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RelativeToggleButton extends DefaultReadOnlyButton {
    /**
     * Reuses the modifier's own COMBINATION, so the match test and RELATIVE_EVENT stay in step
     * with the modifier.
     */
    private static final KeyCodeCombination RELATIVE_COMBINATION = MultiselectionMTXRelativeModifier.COMBINATION;
    public static final KeyEvent RELATIVE_EVENT = KeyCodeUtils.toCorrespondingEvent(RELATIVE_COMBINATION);

    @DefaultListenable
    private ReadOnlyObjectProperty<KeyEvent> keyPressedProperty;

    public RelativeToggleButton(VirtualDeviceFX vd) {
        super(vd, "Relative (R)", new DefaultControlParameter[0]);

    }

    /**
     * Display-only button: no action and no mouse interaction.
     */
    @Override
    public void setup(VirtualDeviceFX virtualDevice) {
        super.setup(virtualDevice);
        GUIHelper.setPrefSize(this, 110, 35);
        // Clearing the action after super.setup removes any handler that the base setup installed.
        this.setOnAction(null);
        // Mouse transparency lets clicks pass through to the nodes beneath, so the button only
        // displays state.
        this.setMouseTransparent(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        this.keyPressedProperty = MultiselectionModifierObserver.getInstance().modifierKeyEventProperty();
    }

    /**
     * Blinks while the relative modifier combination is held.
     */
    public void updateStatus() {
        // Blinks only when the latest modifier event matches this combination's key and modifiers;
        // any other event, including the absolute modifier's, stops the blinking.
        if (RELATIVE_COMBINATION.match(this.keyPressedProperty.get())) {
            GUIHelper.setBlinking(this, GUIHelper.HighlightColor.BLUE);
        } else {
            GUIHelper.stopBlinking(this);
        }
    }
}
