/*
 * Read-only LED that lights when the device's clockSource property equals the code of the
 * ClockSource given to the constructor, so one class serves any single clock source.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.selector;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.device.exbox.controller.http.enums.ClockSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockSourceSelector extends DefaultOnOffLed {

    private PropertyFX masterClockProperty;

    public ClockSourceSelector(VirtualDeviceFX vd, ClockSource clockSourceRef) {
        // Stores the reference under the key clockSourceRef in the control's parameters, where
        // updateStatus reads it back.
        super(vd, (
            new DefaultControlParameter(
                    "clockSourceRef", clockSourceRef
            )
        ));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX vd) {
        masterClockProperty = vd.getProperty("clockSource");
        setOnMouseClicked(null);
    }

    @Override
    public void updateStatus() {
        // Casts the stored parameter back to ClockSource; for example, built with ClockSource.BNC,
        // the LED lights only when clockSource equals BNC's code.
        ClockSource clockSourceRef = (ClockSource) this.getParameters().get("clockSourceRef");
        Integer value = (Integer) masterClockProperty.getValue();
        if (value.equals(clockSourceRef.getCode())) {
            setSelected(true);
        } else setSelected(false);
    }
}
