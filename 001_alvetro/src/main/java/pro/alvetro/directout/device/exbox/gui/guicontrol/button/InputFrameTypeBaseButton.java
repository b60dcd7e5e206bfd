/*
 * Shows a frame-type description on a read-only button and disables the button while a sync status
 * reports no signal. Subclasses hand in two named parameters, "property" and "syncProperty".
 * linkToProperties copies them into fields, and updateStatus reads both on each call, so linking
 * must happen before the first update.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import java.util.Objects;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.controller.http.enums.FrameType;
import pro.alvetro.directout.device.exbox.controller.http.enums.LockSynch;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputFrameTypeBaseButton extends DefaultReadOnlyButton {

    private PropertyFX property;
    private PropertyFX syncProperty;

    public InputFrameTypeBaseButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);

        setPrefSize(100, 25);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        property = (PropertyFX) getParameters().get("property");
        syncProperty = (PropertyFX) getParameters().get("syncProperty");
    }

    @Override
    public void updateStatus() {
        Integer val = (Integer) property.getValue();
        FrameType channelCount = FrameType.getFromCode(val);
        setText(channelCount.getDescription());

        Integer syncPropertyValue = (Integer) syncProperty.getValue();
        // Objects.equals compares the boxed value without unboxing it, so a null sync value does
        // not throw here.
        setDisable(Objects.equals(syncPropertyValue, LockSynch.NO_SIGNAL.getCode()));
    }
}
