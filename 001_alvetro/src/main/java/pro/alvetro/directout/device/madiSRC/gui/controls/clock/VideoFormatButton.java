/*
 * Read-only button whose text shows the device's video format status. linkToProperties must run
 * before updateStatus, because videoFormat stays null until it is set.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class VideoFormatButton extends DefaultReadOnlyButton {

    private PropertyFX videoFormat;

    public VideoFormatButton(VirtualDeviceFX device) {
        super(device);
    }

    @Override
    public void setup(VirtualDeviceFX device) {
        super.setup(device);
        setPrefSize(100, 25);
    }

    public void linkToProperties(VirtualDeviceFX device) {
        this.videoFormat = device.getStatusProperty("videoFormat");
    }

    public void updateStatus() {
        // The property value is cast to Integer and mapped to a format; no signal shows "-", any
        // other format shows its description followed by " fps".
        MadiSRCData.VideoFormat value = MadiSRCData.VideoFormat.getFromCode((Integer) videoFormat.getValue());
        if (value.equals(MadiSRCData.VideoFormat.NO_SIGNAL)) {
            setText("-");
        } else {
            setText(value.getDescription() + " fps");
        }
    }
}
