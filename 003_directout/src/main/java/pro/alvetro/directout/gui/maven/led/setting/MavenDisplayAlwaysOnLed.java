/*
 * An on/off LED bound to the device's "displayAlwaysOn" property: it lights when the property is
 * true, and each click writes back the negated value.
 */
package pro.alvetro.directout.gui.maven.led.setting;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenDisplayAlwaysOnLed extends DefaultOnOffLed  {

    /**
     * Set by linkToProperties; updateStatus and the click handler both read it, so linking must
     * happen first.
     */
    private PropertyFX alwaysOn;

    public MavenDisplayAlwaysOnLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        alwaysOn = virtualDeviceFX.getProperty("displayAlwaysOn");
        setOnMouseClicked(event -> alwaysOn.setValue(!alwaysOn.getValue(Boolean.class)));
    }

    @Override
    public void updateStatus() {
        setSelected(alwaysOn.getValue(Boolean.class));
    }
}
