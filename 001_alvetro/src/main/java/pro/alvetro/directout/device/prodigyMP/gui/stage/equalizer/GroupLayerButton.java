/*
 * Builds the equalizer layer button labelled "Groups", which shows and toggles the group-layer
 * flag of an EqualizerFacade. changeBindings swaps the facade and its groupLayerEnabledProperty
 * between removeListeners and initializeListeners. It then calls updateStatus so the button
 * reflects the new facade straight away. A null facade clears the property and leaves the button
 * inactive.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer;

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
        // Toggling reads the current flag from the facade and writes its inverse, so two primary
        // double-clicks restore the original state. The first click of any double-click has
        // clickCount 1 and selects the led.
        led.setOnMouseClicked(event -> {
            if (event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 2) {
                if (equalizerFacade != null) {
                    equalizerFacade.setGroupLayerEnabled(!equalizerFacade.isGroupLayerEnabled());
                }
            } else if (event.getClickCount() == 1) {
                led.setSelected(true);
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    public void updateStatus() {
        if (equalizerFacade == null) {
            setActive(false);
            return;
        }
        setActive(groupLayerEnabledProperty.get());

    }

    public void changeBindings(EqualizerFacade equalizerFacade) {

        // Listeners are removed before the property field changes and re-added after, so they are
        // attached to the new property, not the old one.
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
