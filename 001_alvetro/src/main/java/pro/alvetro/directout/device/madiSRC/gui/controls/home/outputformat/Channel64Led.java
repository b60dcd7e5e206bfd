/*
 * On/off LED that selects the 64-channel MADI output count and labels itself by the current output
 * FS multiplier. A click writes the CHANNEL_64 code to madiOutputChannelCount. updateStatus
 * rewrites the label from madiOutputFS and marks the LED selected only while the count equals that
 * code.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Channel64Led extends DefaultRectangularOnOffLed {
    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;

    public Channel64Led(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputChannelCount = virtualDeviceFX.getProperty("madiOutputChannelCount");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setOnMouseClicked(event -> madiOutputChannelCount.setValue(MadiSRCData.ChannelCount.CHANNEL_64.getCode()));
    }

    @Override
    public void updateStatus() {
        // The label halves at each FS step: 64 channels at FS_1, 32ch at FS_2 and 16ch at FS_4.
        // Any other rate keeps the text that was already shown.
        switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())) {
            case FS_1:
                setText(MadiSRCData.ChannelCount.CHANNEL_64.getDescription());
                break;
            case FS_2:
                setText("32ch");
                break;
            case FS_4:
                setText("16ch");
                break;
        }

        // Selection ignores the rate and compares only the stored channel count with the
        // CHANNEL_64 code.
        if (madiOutputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_64.getCode())) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
