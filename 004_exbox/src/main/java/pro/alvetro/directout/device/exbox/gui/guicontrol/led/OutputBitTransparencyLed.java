/*
 * Shows the am824 property as an on/off LED and toggles that property when the LED is clicked.
 * linkToProperties binds a boolean wrapper to the property, and updateStatus copies the wrapper
 * into the selected state.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanWrapper;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *  Класс реализует светодиод, который показывает состояние bit transparency.
 *  При нажатии переключает значение свойства am824.
 */

public class OutputBitTransparencyLed extends DefaultOnOffLed {


    @DefaultListenable
    private ReadOnlyBooleanWrapper bitTransparency;

    public OutputBitTransparencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // The property is looked up again on each click rather than captured. Its boolean
            // value is inverted and written back.
            PropertyFX bitTransparencyProperty = virtualDeviceFX.getProperty("am824");
            boolean toSet = !bitTransparencyProperty.getValue(Boolean.class);
            bitTransparencyProperty.setValue(toSet);
        });

    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        var bitTransparencyProperty = virtualDeviceFX.getProperty("am824");
        // The wrapper starts false and stays false when the device has no am824 property, because
        // the binding is then skipped.
        bitTransparency = new ReadOnlyBooleanWrapper(false);
        if (bitTransparencyProperty != null) {
            bitTransparency.bind(Bindings.createBooleanBinding(() -> (Boolean) bitTransparencyProperty.getValue(Boolean.class),
                    bitTransparencyProperty.valueProperty()));
        }
        wrap(virtualDeviceFX, bitTransparencyProperty);

    }

    @Override
    public void updateStatus() {
        // Reads the wrapper assigned in linkToProperties, so that method must run before this one.
        boolean selected = bitTransparency.get();
        setSelected(selected);


    }
}
