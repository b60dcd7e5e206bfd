/*
 * Shows the MADI1 input frame type as read-only text: updateStatus maps the integer code of the
 * status property that linkToProperties stored to its FrameType description. Linking must come
 * before the first update.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Класс кнопки индикатора типа фрейма MADI1.
 */
public class Madi1InputFrameTypeBtn extends DefaultReadOnlyButton {

    private PropertyFX madi1InputFrameType;

    public Madi1InputFrameTypeBtn(VirtualDeviceFX device) {
        super(device);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        madi1InputFrameType = device.getStatusProperty("madi1InputFrameType");
    }

    public void updateStatus() {
        setText(MadiSRCData.FrameType.getFromCode((int)madi1InputFrameType.getValue()).getDescription());
    }

}
