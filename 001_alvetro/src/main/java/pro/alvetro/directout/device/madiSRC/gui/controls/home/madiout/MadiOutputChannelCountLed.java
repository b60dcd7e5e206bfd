/*
 * Shows the channel count set for the MADI output, scaled by the output rate. Unlike the input
 * LEDs it has no lock check and never hides itself. Both values are plain device properties stored
 * by linkToProperties, which must run before updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.madiout;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiOutputChannelCountLed extends DefaultRectangularLed {
    private PropertyFX madiOutputChannelCount;
    private PropertyFX madiOutputFS;

    public MadiOutputChannelCountLed(VirtualDeviceFX vd) {
        super(vd);
    }


    @Override
    public void linkToProperties(VirtualDeviceFX virtualDevice) {
        madiOutputChannelCount=virtualDevice.getProperty("madiOutputChannelCount");
        madiOutputFS=virtualDevice.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
            // Only the CHANNEL_56 code selects this branch, and every other count code is shown as
            // CHANNEL_64.
            if (madiOutputChannelCount.getValue().equals(MadiSRCData.ChannelCount.CHANNEL_56.getCode())){
                // Each rate step halves the count: CHANNEL_56 shows its description at FS_1 in
                // green, "28ch" at FS_2 in yellow and "14ch" at FS_4 in white.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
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
            }else {
                // Same scaling from CHANNEL_64: "32ch" at FS_2 and "16ch" at FS_4. A rate outside
                // these three cases leaves the text and colour unchanged.
                switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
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
        }

}
