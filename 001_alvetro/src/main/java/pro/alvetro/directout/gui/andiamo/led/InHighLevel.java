/*
 * Drives an on/off LED from the device's "ADLevel" property. A click writes 2 into the property,
 * and updateStatus lights the LED only while the value is 2. The property is looked up in
 * linkToProperties, so that must run before updateStatus, or the field is still null when check
 * reads it.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InHighLevel extends DefaultOnOffLed {

    private PropertyFX inHighLevelProperty;

    public InHighLevel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 22);
    }

    public InHighLevel(VirtualDeviceFX virtualDeviceFX, double radius) {
        super(virtualDeviceFX, radius);
    }

    /**
     * Values 0 and 1 both clear the selection. A value outside 0 to 2 matches no case and leaves
     * the LED as it was. A null value throws when the switch unboxes it.
     */
    private void check(final PropertyFX inHighLevelProperty) {
        Integer index = (Integer) inHighLevelProperty.getValue();
        switch (index) {
            case 0:
                setSelected(false);
                break;
            case 1:
                setSelected(false);
                break;
            case 2:
                // SELECTED
                setSelected(true);
                break;
        }
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        inHighLevelProperty = virtualDeviceFX.getProperty("ADLevel");

        setOnMouseClicked(event -> {
            inHighLevelProperty.setValue(2);
        });
    }

    @Override
    public void updateStatus() {
        check(inHighLevelProperty);
    }
}
