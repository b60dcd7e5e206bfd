/*
 * Shows the MADI2 input frame type as read-only text: updateStatus maps the integer code of the
 * status property that linkToProperties stored to its FrameType description. Linking must come
 * before the first update.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Класс кнопки индикатора типа фрейма MADI2.
 */
public class Madi2InputFrameTypeBtn extends DefaultReadOnlyButton {

    private PropertyFX madi2InputFrameType;

    public Madi2InputFrameTypeBtn(VirtualDeviceFX device) {
        super(device);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        madi2InputFrameType = device.getStatusProperty("madi2InputFrameType");
    }

    public void updateStatus() {
        setText(MadiSRCData.FrameType.getFromCode((int)madi2InputFrameType.getValue()).getDescription());
    }

}
