/*
 * Drives an on/off LED from the device's "DALevel" property. A click writes 1 into the property,
 * and updateStatus lights the LED only while the value is 1. The property is looked up in
 * linkToProperties, so that must run before updateStatus, or the field is still null when check
 * reads it.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class OutLowLevel extends DefaultOnOffLed {

    private PropertyFX outLowLevelProperty;

    public OutLowLevel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 22);
    }

    public OutLowLevel(VirtualDeviceFX virtualDeviceFX, double size) {
        super(virtualDeviceFX, size);
    }

    /**
     * Values 0 and 2 both clear the selection. A value outside 0 to 2 matches no case and leaves
     * the LED unchanged. A null value throws when the switch unboxes it.
     */
    private void check(final PropertyFX outLowLevelProperty) {
        Integer index = (Integer) outLowLevelProperty.getValue();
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
        outLowLevelProperty = virtualDeviceFX.getProperty("DALevel");

        setOnMouseClicked(event -> {
            outLowLevelProperty.setValue(1);
        });
    }

    @Override
    public void updateStatus() {
        check(outLowLevelProperty);
    }

}
