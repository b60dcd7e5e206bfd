/*
 * Shows the sample rate of the currently relevant MADI input on a rack LED, as text and colour.
 * linkToProperties binds six device values: the input and output FS settings, the split-mode flag,
 * the input selection, and the two reported input frequencies from the status properties.
 * updateStatus decides which input to show. The helpers setFrequency1 and setFrequency2 each
 * render one input and report whether it carried a recognised frequency, which lets updateStatus
 * fall back to the other input. All fields are set only in linkToProperties, so it must run before
 * updateStatus.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.rack;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class RackMadiInputFrequencyLed extends DefaultRectangularLed {

    private PropertyFX madiInputFS;
    private PropertyFX splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi2InputFrequency;
    private PropertyFX madiOutputFS;

    public RackMadiInputFrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, 85, "", new DefaultControlParameter[0]);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        setFont(FontManager.getFont("Arial Bold",17d));
        this.madiInputFS = (PropertyFX) virtualDeviceFX.getProperty("madiInputFS");
        this.splitModeEnabled = (PropertyFX) virtualDeviceFX.getProperty("splitModeEnabled");
        this.inputSelected = (PropertyFX) virtualDeviceFX.getProperty("inputSelected");
        this.madi1InputFrequency = (PropertyFX) virtualDeviceFX.getStatusProperty("madi1InputFrequency");
        this.madi2InputFrequency = (PropertyFX) virtualDeviceFX.getStatusProperty("madi2InputFrequency");
        this.madiOutputFS = (PropertyFX) virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // Normal mode never falls back. Any inputSelected value other than the MADI1 code shows
        // input 2, even if input 2 reads NONE and the LED turns gray with "-".
        if (splitModeEnabled.getValue().equals(false)){
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                setFrequency1();
            } else {
                setFrequency2();
            }
        } else {
            // In split mode the other input is shown as a fallback when the selected one has no signal
            switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
                case FS_1:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
                        case FS_1:{
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                // Example: MADI1 selected, madi1InputFrequency NONE,
                                // madi2InputFrequency 48k, input FS_1. setFrequency1 paints gray
                                // "-" and returns false, then setFrequency2 overwrites it with
                                // green "48kHz". If both inputs read NONE, the second call leaves
                                // the same gray "-".
                                if (!setFrequency1()){
                                    setFrequency2();
                                }
                            } else {
                                if (!setFrequency2()){
                                    setFrequency1();
                                }
                            }
                            break;
                        }
                        case FS_2:{
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                setFrequency1();
                            } else {
                                setFrequency2();
                            }
                            break;
                        }
                        case FS_4:{
                            // This last inner case has no break, but nothing follows it in the
                            // switch, so control still reaches the outer break.
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                setFrequency1();
                            } else {
                                setFrequency2();
                            }
                        }
                    }
                    break;
                case FS_2:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
                        // Output FS_1 and FS_2 share one branch through case fall-through.
                        case FS_1:
                        case FS_2:{
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                if (!setFrequency1()){
                                    setFrequency2();
                                }
                            } else {
                                if (!setFrequency2()){
                                    setFrequency1();
                                }
                            }
                            break;
                        }
                        case FS_4:{
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                setFrequency1();
                            } else {
                                setFrequency2();
                            }
                        }
                    }
                    break;
                case FS_4:
                    switch (MadiSRCData.Rate.getFromCode((Integer) madiOutputFS.getValue())){
                        // All three output rates fall through to the same fallback branch, so at
                        // input FS_4 the output FS does not change what is shown.
                        case FS_1:
                        case FS_2:
                        case FS_4:{
                            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())){
                                if (!setFrequency1()){
                                    setFrequency2();
                                }
                            } else {
                                if (!setFrequency2()){
                                    setFrequency1();
                                }
                            }
                            break;
                        }
                    }
                    break;
            }
        }
    }

    /**
     * Renders input 1 and returns true only when its reported frequency is 44.1k or 48k and
     * madiInputFS maps to FS_1, FS_2 or FS_4. The shown rate is the base times the input FS
     * factor, e.g. 44.1k at FS_4 gives 176.4kHz in white; the colour follows the factor, not the
     * base. NONE paints gray "-" and returns false. Any other combination returns false with the
     * LED unchanged.
     */
    private boolean setFrequency1(){
        switch (MadiSRCData.InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())){
            case INPUT_FREQUENCY_44k1: {
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
                    case FS_1:{
                        setGreen();
                        setText("44.1kHz");
                        return true;
                    }
                    case FS_2:{
                        setYellow();
                        setText("88.2kHz");
                        return true;
                    }
                    case FS_4:{
                        setWhite();
                        setText("176.4kHz");
                        return true;
                    }
                }
                // Reached only when the FS code maps to none of the three rates; control leaves
                // the outer switch and the method returns false.
                break;
            }
            case INPUT_FREQUENCY_48k:{
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
                    case FS_1:{
                        setGreen();
                        setText("48kHz");
                        return true;
                    }
                    case FS_2:{
                        setYellow();
                        setText("96kHz");
                        return true;
                    }
                    case FS_4:{
                        setWhite();
                        setText("192kHz");
                        return true;
                    }
                }
                break;
            }
            // Returning false here is what triggers the fallback to the other input in
            // updateStatus.
            case NONE:{
                setGray();
                setText("-");
                return false;
            }
        }
        return false;
    }

    /**
     * Same mapping as setFrequency1, applied to madi2InputFrequency. Both scale by the one shared
     * madiInputFS, so each input is shown at the same FS factor.
     */
    private boolean setFrequency2(){
        switch (MadiSRCData.InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue())){
            case INPUT_FREQUENCY_44k1: {
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
                    case FS_1:{
                        setGreen();
                        setText("44.1kHz");
                        return true;
                    }
                    case FS_2:{
                        setYellow();
                        setText("88.2kHz");
                        return true;
                    }
                    case FS_4:{
                        setWhite();
                        setText("176.4kHz");
                        return true;
                    }
                }
                break;
            }
            case INPUT_FREQUENCY_48k:{
                switch (MadiSRCData.Rate.getFromCode((Integer) madiInputFS.getValue())){
                    case FS_1:{
                        setGreen();
                        setText("48kHz");
                        return true;
                    }
                    case FS_2:{
                        setYellow();
                        setText("96kHz");
                        return true;
                    }
                    case FS_4:{
                        setWhite();
                        setText("192kHz");
                        return true;
                    }
                }
                break;
            }
            case NONE:{
                setGray();
                setText("-");
                return false;
            }
        }
        return false;
    }
}
