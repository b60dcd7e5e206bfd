/*
 * On/off LED that selects the 96K frame type for MADI output and dims itself unless the output
 * rate is FS_2. A click writes the FRAME_96K code to madiOutputFrameType. updateStatus sets the
 * selection from that property and the opacity from madiOutputFS.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Frame96Led extends DefaultRectangularOnOffLed {
    private PropertyFX madiOutputFrameType;
    private PropertyFX madiOutputFS;

    public Frame96Led(VirtualDeviceFX virtualDeviceFX) {
        super(
                virtualDeviceFX,
                MadiSRCData.FrameType.FRAME_96K.getDescription()
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFrameType = virtualDeviceFX.getProperty("madiOutputFrameType");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
        setOnMouseClicked(event -> madiOutputFrameType.setValue(MadiSRCData.FrameType.FRAME_96K.getCode()));
    }

    @Override
    public void updateStatus() {
        setSelected(
                madiOutputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_96K.getCode())
        );

        // Opacity is full only at FS_2; at any other rate the LED drops to half opacity. It still
        // receives clicks and can still show as selected.
        setOpacity(
                madiOutputFS.getValue().equals(Integer.valueOf(MadiSRCData.Rate.FS_2.getCode())) ? 1.0 : 0.5
        );
    }
}
