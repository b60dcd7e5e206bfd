/*
 * Shows the sample frequency of the second MADI input, and hides the LED while that input reports
 * no lock. The base reported as an OutputFrequency is multiplied by the madiInputFS rate. FS_1
 * shows the base description in green, FS_2 double the base in yellow and FS_4 four times the base
 * in white. linkToProperties has to store the three properties before updateStatus reads them.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madi2;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Madi2InputFrequencyLed extends DefaultRectangularLed {

    private PropertyFX madi2InputFrequency;
    private PropertyFX madi2InputSync;
    private PropertyFX madiInputFS;

    public Madi2InputFrequencyLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madi2InputSync = virtualDevice.getStatusProperty("madi2InputSync");
        madi2InputFrequency=virtualDevice.getStatusProperty("madi2InputFrequency");
        madiInputFS=virtualDevice.getProperty("madiInputFS");
    }
    @Override
    public void updateStatus() {
        if (!madi2InputSync.getValue().equals(MadiSRCData.LockSyncStatus.NO_LOCK.getCode())) {
                this.setVisible(true);
                // A rate that matches none of the three cases leaves the previous text and colour
                // in place. A base frequency missing from the inner switches likewise leaves the
                // old text, although the colour has already changed.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setGreen();
                        setText(MadiSRCData.OutputFrequency.getFromCode((Integer)madi2InputFrequency.getValue()).getDescription());
                        break;
                    case FS_2:
                        setYellow();
                        switch (MadiSRCData.OutputFrequency.getFromCode((Integer)madi2InputFrequency.getValue())) {
                            // Worked example: BASE_44100 at FS_2 gives 44.1 × 2 = 88.2kHz, and at
                            // FS_4 the switch below gives 176.4kHz.
                            case BASE_32000:setText("64kHz"); break;
                            case BASE_44100:setText("88.2kHz"); break;
                            case BASE_48000:setText("96kHz"); break;
                        }
                        break;
                    case FS_4:
                        setWhite();
                        switch (MadiSRCData.OutputFrequency.getFromCode((Integer)madi2InputFrequency.getValue())) {
                            case BASE_32000:setText("128kHz"); break;
                            case BASE_44100:setText("176.4kHz"); break;
                            case BASE_48000:setText("192kHz"); break;
                        }
                        break;
                }
            }else this.setVisible(false);


    }

}
