/*
 * Drives a rectangular LED that is shown only while madiInputFS holds the FS_2 code. It labels the
 * LED with twice one MADI input's detected base frequency, in yellow, or with a gray dash when
 * that input reports NONE. linkToProperties must run before updateStatus, because it fills the
 * fields that updateStatus reads. updateStatus chooses the input from the split mode flag, the
 * selected input and the output rate. The helpers render one input each and report whether a
 * frequency was shown.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.inputfs;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputFS2FrequencyLed extends DefaultRectangularLed {

    //Properties
    private PropertyFX splitModeEnabled;
    private PropertyFX inputSelected;
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi2InputFrequency;
    private PropertyFX madiInputFS;
    private PropertyFX madiOutputFS;

    public InputFS2FrequencyLed(VirtualDeviceFX virtualDevice) {
        super(virtualDevice);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
        splitModeEnabled = virtualDeviceFX.getProperty("splitModeEnabled");
        inputSelected = virtualDeviceFX.getProperty("inputSelected");
        madi1InputFrequency = virtualDeviceFX.getStatusProperty("madi1InputFrequency");
        madi2InputFrequency = virtualDeviceFX.getStatusProperty("madi2InputFrequency");
        madiOutputFS = virtualDeviceFX.getProperty("madiOutputFS");
    }

    @Override
    public void updateStatus() {
        // Any input rate other than FS_2 hides the LED and returns before any colour or text is
        // set.
        if (!madiInputFS.getValue().equals(MadiSRCData.Rate.FS_2.getCode())) {
            setVisible(false);
            return;
        }

        setVisible(true);

        //Split mode disabled
        if (splitModeEnabled.getValue().equals(false)) {
            // With split mode off, only the selected input is reported, with no fallback; any
            // selection other than MADI1 means input 2.
            if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                setFrequency1();
            } else {
                setFrequency2();
            }
        } else {
            switch (MadiSRCData.Rate.getFromCode(madiOutputFS.getValue())) {
                case FS_1:
                    // When split mode is on and the output is at FS_1 or FS_2, an input reporting
                    // NONE yields to the other input. For example, with MADI2 selected, input 2 at
                    // NONE and input 1 at 44k1, the LED shows 88.2kHz.
                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                        if (!setFrequency1()) {
                            setFrequency2();
                        }
                    } else {
                        if (!setFrequency2()) {
                            setFrequency1();
                        }
                    }
                    break;
                case FS_2:
                    if (inputSelected.getValue().equals(MadiSRCData.InputSelectMode.MADI1.getCode())) {
                        if (!setFrequency1()) {
                            setFrequency2();
                        }
                    } else {
                        if (!setFrequency2()) {
                            setFrequency1();
                        }
                    }
                    break;
                // At output FS_4 the selected input is shown even when it reads NONE.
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
     * Maps the base rate to the doubled label: 44k1 gives 88.2kHz and 48k gives 96kHz, both
     * yellow. Returns false only for NONE, or when no case matches.
     */
    private boolean setFrequency1() {
        switch (MadiSRCData.InputFrequency.getFromCode(madi1InputFrequency.getValue())) {
            case NONE:
                setGray();
                setText("-");
                return false;
            case INPUT_FREQUENCY_44k1:
                setYellow();
                setText("88.2kHz");
                return true;
            case INPUT_FREQUENCY_48k:
                setYellow();
                setText("96kHz");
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
                setYellow();
                setText("88.2kHz");
                return true;
            case INPUT_FREQUENCY_48k:
                setYellow();
                setText("96kHz");
                return true;
        }

        return false;
    }
}
