/*
 * Shows the first MADI input's frame type on a rectangular LED, green for the 48k frame and yellow
 * for any other, and hides the LED while the input reports no lock. updateStatus reads the
 * properties that linkToProperties caches, so that call must come first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1InputFrameTypeLed extends DefaultRectangularLed {
    private PropertyFX madi1InputFrameType;
    private PropertyFX madi1InputSync;

    public Madi1InputFrameTypeLed(VirtualDeviceFX virtualDevice) {
        super(virtualDevice); }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi1InputSync = virtualDevice.getStatusProperty("madi1InputSync");
        madi1InputFrameType = virtualDevice.getStatusProperty("madi1InputFrameType");
    }

    @Override
    public void updateStatus() {
        if (!madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setVisible(true);
            // The label is the description of whichever FrameType the current code maps to; only
            // the colour singles out FRAME_48K.
            setText(MadiSRCData.FrameType.getFromCode((Integer) madi1InputFrameType.getValue()).getDescription());
            if (madi1InputFrameType.getValue().equals(MadiSRCData.FrameType.FRAME_48K.getCode()))
                setGreen();
            else setYellow();
        }
        else setVisible(false);
    }
}
