/*
 * Shows the first MADI input's channel count on a rectangular LED, scaled to the input rate and
 * colour-coded by that rate: green at FS_1, yellow at FS_2 and white at FS_4. The LED is hidden
 * while that input reports no lock. linkToProperties fills the fields that updateStatus reads, so
 * it must run first.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1InputChannelCountLed extends DefaultRectangularLed {
    private PropertyFX madi1InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX madi1InputSync;

    public Madi1InputChannelCountLed(VirtualDeviceFX virtualDevice) { super(virtualDevice); }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi1InputSync = virtualDevice.getStatusProperty("madi1InputSync");
        madi1InputChannelCount = virtualDevice.getStatusProperty("madi1InputChannelCount");
        madiInputFS = virtualDevice.getProperty("madiInputFS");
    }

    @Override
    public void updateStatus() {
        if (!madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setVisible(true);
            // Only CHANNEL_56 takes this branch, and any other code is shown as the 64-channel
            // family. At FS_2 the 56 channels become "28ch", and at FS_4 they become "14ch".
            if (madi1InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setText(MadiSRCData.ChannelCount.CHANNEL_56.getDescription());
                        setGreen();
                        break;
                    case FS_2:
                        setText("28ch");
                        setYellow();
                        break;
                    case FS_4:
                        setText("14ch");
                        setWhite();
                        break;
                }
            } else {
                // The 64-channel mode halves the same way: the CHANNEL_64 description at FS_1,
                // "32ch" at FS_2 and "16ch" at FS_4.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setText(MadiSRCData.ChannelCount.CHANNEL_64.getDescription());
                        setGreen();
                        break;
                    case FS_2:
                        setText("32ch");
                        setYellow();
                        break;
                    case FS_4:
                        setText("16ch");
                        setWhite();
                        break;
                }
            }
        } else setVisible(false);
    }
}
