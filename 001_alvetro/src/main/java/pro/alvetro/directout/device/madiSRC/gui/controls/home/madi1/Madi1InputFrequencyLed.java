/*
 * Shows the first MADI input's sample rate on a rectangular LED and hides it while that input
 * reports no lock. The reported frequency is read as a base rate and shown as that base times the
 * input rate factor. The colour marks the factor: green at FS_1, yellow at FS_2 and white at FS_4.
 * linkToProperties must run before updateStatus, which reads the properties it caches.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi1;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi1InputFrequencyLed extends DefaultRectangularLed {
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi1InputSync;
    private PropertyFX madiInputFS;
    public Madi1InputFrequencyLed(VirtualDeviceFX virtualDevice) {
        super(virtualDevice); }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi1InputSync = virtualDevice.getStatusProperty("madi1InputSync");
        madi1InputFrequency = virtualDevice.getStatusProperty("madi1InputFrequency");
        madiInputFS = virtualDevice.getProperty("madiInputFS");
    }

    @Override
    public void updateStatus() {
        if (!madi1InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
            setVisible(true);
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setGreen();
                        // At FS_1 the base rate's own description is shown, and the input
                        // frequency code is decoded with the OutputFrequency enum.
                        setText(MadiSRCData.OutputFrequency.getFromCode((Integer) madi1InputFrequency.getValue()).getDescription());
                        break;
                    case FS_2:
                        setYellow();
                        // FS_2 doubles the base: 32000 gives "64kHz", 44100 gives "88.2kHz" and
                        // 48000 gives "96kHz". A base outside these three leaves the previous text
                        // in place.
                        switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())) {
                            case BASE_32000:
                                setText("64kHz");
                                break;
                            case BASE_44100:
                                setText("88.2kHz");
                                break;
                            case BASE_48000:
                                setText("96kHz");
                                break;
                        }
                        break;
                    case FS_4:
                        setWhite();
                        // FS_4 quadruples the base, so 44100 becomes "176.4kHz" and 48000 becomes
                        // "192kHz".
                        switch (MadiSRCData.OutputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())) {
                            case BASE_32000:
                                setText("128kHz");
                                break;
                            case BASE_44100:
                                setText("176.4kHz");
                                break;
                            case BASE_48000:
                                setText("192kHz");
                                break;
                        }
                        break;
                }
            } else setVisible(false);
    }
}
