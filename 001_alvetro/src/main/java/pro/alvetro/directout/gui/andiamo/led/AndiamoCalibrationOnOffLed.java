/*
 * Binds a clickable on/off LED to the device's ADDACalibrateEnabled Boolean. A click inverts the
 * stored value, and updateStatus copies that value into the LED's selected state.
 */
package pro.alvetro.directout.gui.andiamo.led;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoCalibrationOnOffLed extends DefaultOnOffLed {

    public static final String KEY = "ADDACalibrateEnabled";
    private PropertyFX calibrateEnabledProperty;

    public AndiamoCalibrationOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 25.0, new DefaultControlParameter[0]);
    }

    /**
     * Must run before updateStatus, which dereferences calibrateEnabledProperty and finds it null
     * until this call; it also installs the click handler and passes the property to wrap.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.calibrateEnabledProperty = virtualDeviceFX.getProperty(KEY);

        this.setOnMouseClicked(event -> {
            // The handler only writes the inverted value back to the property and never sets the
            // LED's selected state itself.
            Boolean value = (Boolean) this.calibrateEnabledProperty.getValue();
            this.calibrateEnabledProperty.setValue(!value);
        });

        this.wrap(virtualDeviceFX, new ComponentDomainElementFX[]{(ComponentDomainElementFX) this.calibrateEnabledProperty});
    }

    public void updateStatus() {
        this.setSelected((Boolean) this.calibrateEnabledProperty.getValue());
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // Turns on the text display and adds nothing else.
        this.setShowText(true);
    }
}
