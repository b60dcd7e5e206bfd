/*
 * Shows the frame type reported for the second MADI input, and hides the LED while that input
 * reports no lock. linkToProperties must run before updateStatus, which reads the two stored
 * status properties. updateStatus labels the LED with the frame type's description and colours it
 * green for FRAME_48K and yellow for any other type.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2InputFrameTypeLed extends DefaultRectangularLed {


    private PropertyFX madi2InputFrameType;
    private PropertyFX madi2InputSync;

    public Madi2InputFrameTypeLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi2InputSync = virtualDevice.getStatusProperty("madi2InputSync");
        madi2InputFrameType=virtualDevice.getStatusProperty("madi2InputFrameType");
    }
    @Override
    public void updateStatus() {
        if (!madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                this.setVisible(true);
                    // The frame type value must be an Integer, since it is cast before the
                    // description lookup.
                    setText(MadiSRCData.FrameType.getFromCode((Integer) madi2InputFrameType.getValue()).getDescription());
                    if (madi2InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode())) {
                        setGreen();
                    }else{
                        setYellow();
                }

            }else this.setVisible(false);
        }

}
