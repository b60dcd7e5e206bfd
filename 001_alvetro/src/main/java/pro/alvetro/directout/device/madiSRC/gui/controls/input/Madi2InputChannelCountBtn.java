/*
 * Shows, as read-only button text, the MADI2 input channel count reported by the device.
 * linkToProperties looks up the status property once and keeps it, and updateStatus turns its
 * integer code into a ChannelCount description, so linking must happen before the first update.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.input;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 *Класс кнопки индикатора количества каналов MADI2.
 */
public class Madi2InputChannelCountBtn extends DefaultReadOnlyButton {

    private PropertyFX madi2InputChannelCount;

    public Madi2InputChannelCountBtn(VirtualDeviceFX device) {
        super(device);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        madi2InputChannelCount = device.getStatusProperty("madi2InputChannelCount");
    }

    public void updateStatus() {
        setText(MadiSRCData.ChannelCount.getFromCode((int)madi2InputChannelCount.getValue()).getDescription());
    }

}
