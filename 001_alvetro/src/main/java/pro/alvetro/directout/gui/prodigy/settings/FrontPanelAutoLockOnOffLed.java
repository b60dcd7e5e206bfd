/*
 * Labelled on/off LED that shows the writable "frontPanelAutoLock" property and toggles it on each
 * click. The click handler exists only after linkToProperties.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class FrontPanelAutoLockOnOffLed extends DefaultOnOffLed {
    private PropertyFX frontPanelAutoLock;

    public FrontPanelAutoLockOnOffLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
        setShowText(true);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        frontPanelAutoLock = virtualDeviceFX.getProperty("frontPanelAutoLock");
        // Each click writes the inverse of the current value, which is expected to be a Boolean.
        setOnMouseClicked(event -> frontPanelAutoLock.setValue(!(Boolean)frontPanelAutoLock.getValue()));
    }

    public void updateStatus() {
        // Objects.equals treats null, or any value other than true, as off.
        boolean selected = Objects.equals(frontPanelAutoLock.getValue(), true);
        setSelected(selected);
    }
}
