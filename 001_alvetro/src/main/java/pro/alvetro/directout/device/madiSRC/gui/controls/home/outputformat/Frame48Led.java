/*
 * On/off LED labelled with the 48K frame type description that selects that frame type for MADI
 * output. A click writes the FRAME_48K code to madiOutputFrameType. updateStatus marks the LED
 * selected only while the property holds that code. linkToProperties must run first so the field
 * is set.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.outputformat;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularOnOffLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Frame48Led extends DefaultRectangularOnOffLed {
    private PropertyFX madiOutputFrameType;

    public Frame48Led(VirtualDeviceFX virtualDeviceFX) {
        super(
                virtualDeviceFX,
                MadiSRCData.FrameType.FRAME_48K.getDescription()
        );
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiOutputFrameType = virtualDeviceFX.getProperty("madiOutputFrameType");
        setOnMouseClicked(event -> madiOutputFrameType.setValue(MadiSRCData.FrameType.FRAME_48K.getCode()));
    }

    @Override
    public void updateStatus() {
        // Unlike the 96K LED, this one is never dimmed by the output rate.
        if (madiOutputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
