/*
 * Layer button labelled "Groups" that reflects and toggles the group layer flag of the bound
 * EqualizerFacade. Binding a new facade through changeBindings replaces groupLayerEnabledProperty,
 * reattaches listeners and refreshes. updateStatus sets the active state from the flag, or clears
 * it when no facade is bound.
 */
package pro.alvetro.directout.gui.prodigy.dsp.equalizer;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.controls.layers.LayerButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class GroupLayerButton extends LayerButton {

	@DefaultListenable
    private ReadOnlyBooleanProperty groupLayerEnabledProperty;

    public GroupLayerButton(VirtualDeviceFX virtualDeviceFX, int layerNumber) {
        super(virtualDeviceFX, layerNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);


        led.setText("Groups");

        led.setOnMouseClicked((x) -> {
            // Only a primary double click toggles the flag. Since the count 1 click arrives first,
            // the LED is selected before the toggle.
            if (x.getButton().equals(MouseButton.PRIMARY) && x.getClickCount() == 2) {
                if (equalizerFacade != null) {
                    equalizerFacade.setGroupLayerEnabled(!equalizerFacade.isGroupLayerEnabled());
                }
            } else if (x.getClickCount() == 1) {
                led.setSelected(true);
            }

        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (equalizerFacade == null) {
            setActive(false);
        } else {
            setActive(groupLayerEnabledProperty.get());
        }
    }

    public void changeBindings(EqualizerFacade equalizerFacade){
        // removeListeners runs before the property field is replaced and initializeListeners after
        // it. updateStatus then shows the new facade's state at once, without waiting for a
        // change.
        removeListeners();

        this.equalizerFacade = equalizerFacade;


        if (equalizerFacade != null) {
            groupLayerEnabledProperty = equalizerFacade.groupLayerEnabledProperty();
        } else {
            groupLayerEnabledProperty = null;
        }

        initializeListeners();
        updateStatus();
    }
}
