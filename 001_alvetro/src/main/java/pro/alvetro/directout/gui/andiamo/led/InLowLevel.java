/*
 * Drives an on/off LED from the device's "ADLevel" property. A click writes 1 into the property,
 * and updateStatus lights the LED only while the value is 1. The property is looked up in
 * linkToProperties, so that must run before updateStatus, or the field is still null when check
 * reads it.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InLowLevel extends DefaultOnOffLed {

    private PropertyFX inLowLevelProperty;

    public InLowLevel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 22);
    }

    public InLowLevel(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    /**
     * Values 0 and 2 both clear the selection. A value outside 0 to 2 matches no case and leaves
     * the LED unchanged. A null value throws when the switch unboxes it.
     */
    private void check(final PropertyFX inLowLevelProperty) {
        Integer index = (Integer) inLowLevelProperty.getValue();
        switch (index) {
            case 0:
                setSelected(false);
                break;
            case 1:
                // SELECTED
                setSelected(true);
                break;
            case 2:
                setSelected(false);
                break;
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        inLowLevelProperty = virtualDeviceFX.getProperty("ADLevel");

        setOnMouseClicked(event -> {
            inLowLevelProperty.setValue(1);
        });
    }

    @Override
    public void updateStatus() {
        check(inLowLevelProperty);
    }
}
