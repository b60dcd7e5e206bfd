/*
 * Sets a rectangular LED's colour and text to the clock frequency currently in use, chosen by the
 * device's sync source setting. linkToProperties must run before updateStatus, because it fills
 * the six fields that updateStatus reads. syncSource and madiInputFS come from ordinary device
 * properties; the other four come from status properties. In every branch that reads a rate, the
 * colour marks the multiplier: green for FS_1, yellow for FS_2 and white for FS_4. The text is
 * either the base frequency's own description or a fixed string for the multiplied rate.
 */
package pro.alvetro.directout.device.madiSRC.gui.controls.home.clock;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultRectangularLed;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.InputFrequency;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.OutputFrequency;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.Rate;
import pro.alvetro.directout.device.madiSRC.controller.MadiSRCData.SyncSource;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockFrequencyLed extends DefaultRectangularLed {

    private PropertyFX syncSource;
    private PropertyFX madiOutputFrequency;
    private PropertyFX madi1InputFrequency;
    private PropertyFX madi2InputFrequency;
    private PropertyFX wckFS;
    private PropertyFX madiInputFS;

    public ClockFrequencyLed(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    /**
     * Looks up each property once by its string key and caches it. Calling this again rebinds the
     * LED to the given device.
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        syncSource = virtualDeviceFX.getProperty("syncSource");
        madiOutputFrequency = virtualDeviceFX.getStatusProperty("madiOutputFrequency");
        wckFS = virtualDeviceFX.getStatusProperty("wckFS");
        madi1InputFrequency = virtualDeviceFX.getStatusProperty("madi1InputFrequency");
        madi2InputFrequency = virtualDeviceFX.getStatusProperty("madi2InputFrequency");
        madiInputFS = virtualDeviceFX.getProperty("madiInputFS");
    }

    // FS_2 and FS_4 show double or quadruple the base frequency
    public void updateStatus() {
        // Each call re-reads the current values, so the LED changes only when updateStatus is
        // invoked. Raw values are cast to Integer and decoded with getFromCode, and the decoded
        // sync source picks the branch.
        switch (SyncSource.getFromCode((Integer) syncSource.getValue())) {
            // Internal sources are always green and show the fixed base description, without
            // reading any rate property.
            case INT_44k1:
                setGreen();
                setText(OutputFrequency.BASE_44100.getDescription());
                break;
            case INT_48k:
                setGreen();
                setText(OutputFrequency.BASE_48000.getDescription());
                break;
            case MADI1:
                // For a MADI source, the multiplier comes from the madiInputFS setting, which both
                // MADI inputs share. The base frequency comes from that input's own status
                // property.
                switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setGreen();
                        // At FS_1 the input frequency's own description is shown unchanged.
                        setText(InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue()).getDescription());
                        break;
                    case FS_2:
                        setYellow();
                        // Multiplied rates are spelled out as fixed strings. For example,
                        // madi1InputFrequency decoding to INPUT_FREQUENCY_48k with FS_2 gives
                        // yellow and "96kHz", and NONE shows "-".
                        switch (InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())) {
                            case NONE:
                                setText("-");
                                break;
                            case INPUT_FREQUENCY_44k1:
                                setText("88.2kHz");
                                break;
                            case INPUT_FREQUENCY_48k:
                                setText("96kHz");
                                break;
                        }
                        break;
                    case FS_4:
                        setWhite();
                        // FS_4 quadruples the base: a 44k1 input gives "176.4kHz" and a 48k input
                        // gives "192kHz", both in white.
                        switch (InputFrequency.getFromCode((Integer) madi1InputFrequency.getValue())) {
                            case NONE:
                                setText("-");
                                break;
                            case INPUT_FREQUENCY_44k1:
                                setText("176.4kHz");
                                break;
                            case INPUT_FREQUENCY_48k:
                                setText("192kHz");
                                break;
                        }
                        break;
                }
                break;
            // Follows the same logic as MADI1, but reads madi2InputFrequency for the base.
            case MADI2:
                switch (Rate.getFromCode((Integer) madiInputFS.getValue())) {
                    case FS_1:
                        setGreen();
                        setText(InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue()).getDescription());
                        break;
                    case FS_2:
                        setYellow();
                        switch (InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue())) {
                            case NONE:
                                setText("-");
                                break;
                            case INPUT_FREQUENCY_44k1:
                                setText("88.2kHz");
                                break;
                            case INPUT_FREQUENCY_48k:
                                setText("96kHz");
                                break;
                        }
                        break;
                    case FS_4:
                        setWhite();
                        switch (InputFrequency.getFromCode((Integer) madi2InputFrequency.getValue())) {
                            case NONE:
                                setText("-");
                                break;
                            case INPUT_FREQUENCY_44k1:
                                setText("176.4kHz");
                                break;
                            case INPUT_FREQUENCY_48k:
                                setText("192kHz");
                                break;
                        }
                        break;
                }
                break;
            // Video sources are handled like the internal ones: green, with the BASE_44100 or
            // BASE_48000 description.
            case VIDEO_44k1:
                setGreen();
                setText(OutputFrequency.BASE_44100.getDescription());
                break;
            case VIDEO_48k:
                setGreen();
                setText(OutputFrequency.BASE_48000.getDescription());
                break;
            case WCK:
                // Word clock takes its multiplier from the wckFS status and its base from the MADI
                // output frequency status. That base also has a BASE_32000 option.
                switch (Rate.getFromCode((Integer) wckFS.getValue())) {
                    case FS_1:
                        setGreen();
                        // At FS_1 the output frequency's own description is shown.
                        setText(OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue()).getDescription());
                        break;
                    case FS_2:
                        setYellow();
                        switch (OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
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
                        // Example: wckFS at FS_4 with a BASE_32000 output gives white "128kHz",
                        // four times 32 kHz.
                        switch (OutputFrequency.getFromCode((Integer) madiOutputFrequency.getValue())) {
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
                break;
        }
    }
}
