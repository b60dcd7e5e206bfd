/*
 * Shows the frequency of word clock output wckIndex+1 as read-only button text in hertz.
 * linkToProperties resolves three device values: the output's 1 FS flag, the status sample rate
 * and the status current clock range. updateStatus combines them into the displayed frequency. It
 * has to run after linkToProperties, and it must be called again to refresh the text.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCKRateBtn extends DefaultReadOnlyButton {

    /**
     * Same key ProdigyWCKFactorCmb uses for its zero-based index.
     */
    private final static String PARAMETER_INDEX = "wckIndex";

    @DefaultListenable
    private SimpleObjectProperty<Object> wck1FS;

    @DefaultListenable
    private SimpleObjectProperty<Object> sampleRate;

    @DefaultListenable
    private SimpleObjectProperty<Object> currentClockRange;

    public ProdigyWCKRateBtn(VirtualDeviceFX virtualDeviceFX, int wckIndex) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_INDEX, wckIndex));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this,SyncTabUtils.WIDTH_CONTROLS, 25);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final int wckIndex = (int) getParameters().get(PARAMETER_INDEX);

        // Index 0 maps to "wck1Out1FS" and index 1 maps to "wck2Out1FS".
        final PropertyFX wck1FSProperty = virtualDeviceFX.getProperty("wck" + (wckIndex + 1) + "Out1FS");

        wck1FS = (SimpleObjectProperty<Object>) wck1FSProperty.valueProperty();

        final PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");

        sampleRate = (SimpleObjectProperty<Object>) sampleRateProperty.valueProperty();

        final PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");

        currentClockRange = (SimpleObjectProperty<Object>) currentClockRangeProperty.valueProperty();
    }

    public void updateStatus() {
        final boolean is1FS = (boolean) wck1FS.get();
        // These casts unbox, so a null value or a value of another type throws.
        final double sampleRateValue = (double) sampleRate.get();

        double freq;
        // With 1 FS set, the sample rate is divided by the clock range multiplier; for example,
        // 96000.0 with a multiplier of 2 shows "48000.00 Hz". Otherwise the sample rate is shown
        // unchanged.
        if (is1FS) {
            final int currentRangeCode = (int) currentClockRange.get();
            final ProdigyData.ClockRange currentRange = ProdigyData.ClockRange.getFromCode(currentRangeCode);

            freq = sampleRateValue / currentRange.getMultiplier();
        }
        else
            freq = sampleRateValue;

        setText(String.format("%.2f", freq) + " Hz");
    }
}
