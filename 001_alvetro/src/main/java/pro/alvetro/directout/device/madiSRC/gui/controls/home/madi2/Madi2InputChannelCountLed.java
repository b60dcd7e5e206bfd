/*
 * Shows the channel count of the second MADI input on a rectangular LED, and hides the LED while
 * that input reports no lock. linkToProperties stores three device properties that updateStatus
 * reads, so it must run first or the fields are still null. The count is scaled by the madiInputFS
 * rate: FS_1 shows the base count's description in green, FS_2 half of it in yellow and FS_4 a
 * quarter in white.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2InputChannelCountLed extends DefaultRectangularLed {

    private PropertyFX madi2InputChannelCount;
    private PropertyFX madiInputFS;
    private PropertyFX madi2InputSync;

    public Madi2InputChannelCountLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        // Sync and count come from status properties, but the rate is the madiInputFS setting,
        // read with getProperty.
        madi2InputSync = virtualDevice.getStatusProperty("madi2InputSync");
        madi2InputChannelCount=virtualDevice.getStatusProperty("madi2InputChannelCount");
        madiInputFS=virtualDevice.getProperty("madiInputFS");
    }
    @Override
    public void updateStatus() {
            // Any sync code other than NO_LOCK counts as locked. When unlocked the LED is only
            // hidden, so its previous text and colour remain.
            if (!madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                this.setVisible(true);
                if (madi2InputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())) {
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
                    // Every count code other than CHANNEL_56 ends up here: FS_2 gives "32ch" and
                    // FS_4 "16ch", where a CHANNEL_56 input would show "28ch" and "14ch".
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
            }else this.setVisible(false);
        }

}
