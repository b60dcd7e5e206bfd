/*
 * Drives a rectangular LED that is shown only while madiInputFS holds the FS_1 code, labelling it
 * with one MADI input's detected base frequency as green 44.1kHz or 48kHz, or a gray dash when
 * that input reports NONE. linkToProperties must run before updateStatus, because it fills the
 * property fields that updateStatus reads. updateStatus picks which input to report from the split
 * mode flag, the selected input and the output rate. The two helpers each render one input and
 * return whether a frequency was shown.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputFS1FrequencyLed extends DefaultRectangularLed {

    //Properties
    private PropertyFX splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi2InputFrequency;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputFS;

    public InputFS1FrequencyLed(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        // The two detected input frequencies are read from status properties; the other four
        // fields are ordinary device properties.
        madi1InputFrequency = virtualDeviceFX.getStatusProperty("madi1InputFrequency");
        madi2InputFrequency = virtualDeviceFX.getStatusProperty("madi2InputFrequency");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // Any input rate other than FS_1 hides the LED and returns early, so the colour and text
        // are not touched while it is hidden.
        if (!madiInputFS.getValue().equals(MadiSRCData.Rate.FS_1.getCode())) {
            setVisible(false);
            return;
        }

        setVisible(true);

        //Split mode disabled
        if (splitModeEnabled.getValue().equals(false)) {
            // With split mode off, only the selected input is shown, even when it has no signal;
            // any selection other than MADI1 shows input 2.
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                setFrequency1();
            } else {
                setFrequency2();
            }
        } else {
            switch (MadiSRCData.Rate.getFromCode(madiOutputFS.getValue())) {
                case FS_1:
                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                        // With split mode on and the output at FS_1, the selected input is tried
                        // first and the other input is used only when the first reports NONE. For
                        // example, with MADI1 selected, input 1 at NONE and input 2 at 48k, the
                        // LED ends as green 48kHz.
                        if (!setFrequency1()) {
                            setFrequency2();
                        }
                    } else {
                        if (!setFrequency2()) {
                            setFrequency1();
                        }
                    }
                    break;
                // At output FS_2 or FS_4 there is no fallback, so a selected input at NONE leaves
                // the gray dash.
                case FS_2:
                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                        setFrequency1();
                    } else {
                        setFrequency2();
                    }
                    break;
                case FS_4:
                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                        setFrequency1();
                    } else {
                        setFrequency2();
                    }
                    break;
            }
        }
    }

    /**
     * Returns true for a known 44.1k or 48k base rate; NONE draws the dash and returns false,
     * which is what lets updateStatus fall back to the other input.
     */
    private boolean setFrequency1() {
        switch (MadiSRCData.InputFrequency.getFromCode(madi1InputFrequency.getValue())) {
            case NONE:
                setGray();
                setText("-");
                return false;
            case INPUT_FREQUENCY_44k1:
                setGreen();
                setText("44.1kHz");
                return true;
            case INPUT_FREQUENCY_48k:
                setGreen();
                setText("48kHz");
                return true;
        }

        return false;
    }

    private boolean setFrequency2() {
        switch (MadiSRCData.InputFrequency.getFromCode(madi2InputFrequency.getValue())) {
            case NONE:
                setGray();
                setText("-");
                return false;
            case INPUT_FREQUENCY_44k1:
                setGreen();
                setText("44.1kHz");
                return true;
            case INPUT_FREQUENCY_48k:
                setGreen();
                setText("48kHz");
                return true;
        }

        return false;
    }
}
