/*
 * Base for the phase selectors, each bound to one named phase property of the device, which set
 * their own absolute position in init.
 */
package pro.alvetro.directout.gui.prodigy.selectors.phase;

import javafx.geometry.Pos;

import pro.alvetro.components.presentation.util.selectors.phase.PhaseVisibleSelector;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyPhaseVisibleSelector extends PhaseVisibleSelector {

    public ProdigyPhaseVisibleSelector(VirtualDeviceFX virtualDeviceFX, String phaseProperty) {
        super(virtualDeviceFX, phaseProperty);
        // Runs from the constructor, so a subclass override executes before the subclass's own
        // fields are assigned.
        init();
    }

    protected void init() {
        // Unmanaged, so the parent's layout skips this node and the layoutX and layoutY below fix
        // its place.
        setManaged(false);
        setAlignment(Pos.TOP_LEFT);
        setLayoutX(940);
        setLayoutY(56);
    }
}
