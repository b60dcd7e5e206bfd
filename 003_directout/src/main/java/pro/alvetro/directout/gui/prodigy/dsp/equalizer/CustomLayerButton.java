/*
 * Layer button labelled "Custom" that shows and toggles whether the bound EqualizerFacade has its
 * custom layer enabled. changeBindings swaps the facade and its customLayerEnabledProperty, then
 * refreshes. updateStatus mirrors that property in the active state, and a primary double click on
 * the LED flips the flag through the facade.
 */
package pro.alvetro.directout.gui.prodigy.dsp.equalizer;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.input.MouseButton;

import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.equalizer.controls.layers.LayerButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class CustomLayerButton extends LayerButton {

	@DefaultListenable
    private ReadOnlyBooleanProperty customLayerEnabledProperty;

    public CustomLayerButton(VirtualDeviceFX virtualDeviceFX, int layerNumber) {
        super(virtualDeviceFX, layerNumber);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);


        led.setText("Custom");

        led.setOnMouseClicked((x) -> {
            // JavaFX delivers a click with count 1 before the one with count 2, so a double click
            // first selects the LED and then toggles the layer. A double click with another button
            // only selects the LED.
            if (x.getButton().equals(MouseButton.PRIMARY) && x.getClickCount() == 2) {
                if (equalizerFacade != null) {
                    // The current state is read from the facade, not from the cached property,
                    // before it is negated.
                    equalizerFacade.setCustomLayerEnabled(!equalizerFacade.isCustomLayerEnabled());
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
            setActive(customLayerEnabledProperty.get());
        }
    }

    public void changeBindings(EqualizerFacade equalizerFacade){
        removeListeners();

        this.equalizerFacade = equalizerFacade;


        if (equalizerFacade != null) {
            customLayerEnabledProperty = equalizerFacade.customLayerEnabledProperty();
        } else {
            customLayerEnabledProperty = null;
        }

        initializeListeners();
        updateStatus();
    }
}
