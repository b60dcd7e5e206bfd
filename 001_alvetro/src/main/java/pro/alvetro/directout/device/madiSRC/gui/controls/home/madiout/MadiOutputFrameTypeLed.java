/*
 * Shows the frame type of the MADI output. Only at rate FS_2 does the LED follow the
 * madiOutputFrameType setting, green for FRAME_48K and yellow otherwise. At every other rate it
 * shows the FRAME_48K description in green, whatever that setting holds. linkToProperties must
 * store both properties before updateStatus runs.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputFrameTypeLed extends DefaultRectangularLed {


    private PropertyFX madiOutputFrameType;
    private PropertyFX madiOutputFS;

    public MadiOutputFrameTypeLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madiOutputFS = virtualDevice.getProperty("madiOutputFS");
        madiOutputFrameType=virtualDevice.getProperty("madiOutputFrameType");
    }
    @Override
    public void updateStatus() {
            if (madiOutputFS.getValue().equals(MadiSRCData.Rate.FS_2.getCode())){
                setText(MadiSRCData.FrameType.getFromCode((Integer) madiOutputFrameType.getValue()).getDescription());
                if (madiOutputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
                    setGreen();
                }else{
                    setYellow();
                }
            }else{
                // Any rate other than FS_2, including FS_1 and FS_4, lands here, so the frame type
                // setting is ignored.
                setText(MadiSRCData.FrameType.FRAME_48K.getDescription());
                setGreen();
            }
        }

}
