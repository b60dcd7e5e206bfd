/*
 * Shows the rate of one WCK output as read-only text. The rate is the device sample rate, divided
 * by the current clock range multiplier when the output's wck<n>Out1FS flag is set.
 * linkToProperties resolves that flag from the zero-based index, along with the sample rate and
 * clock range status values, and it must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock;

import javafx.beans.property.SimpleObjectProperty;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyWCKRateBtn extends DefaultReadOnlyButton {

    private static final String PARAMETER_INDEX = "wckIndex";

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
        GUIHelper.setPrefSize(this, SyncTabUtils.WIDTH_CONTROLS, 25.0);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int wckIndex = (int) (Integer) getParameters().get(PARAMETER_INDEX);
        // Index 0 gives "wck1Out1FS", the same naming the factor combo box uses for this flag.
        PropertyFX wck1FSProperty = virtualDeviceFX.getProperty("wck" + (wckIndex + 1) + "Out1FS");
        wck1FS = wck1FSProperty.valueProperty();

        PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
        sampleRate = sampleRateProperty.valueProperty();

        PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
        currentClockRange = currentClockRangeProperty.valueProperty();
    }

    public void updateStatus() {
        // The casts need a Boolean and a Double; a null or any other type throws here.
        boolean always1FS = (boolean) wck1FS.get();
        double sampleRateValue = (double) sampleRate.getValue();

        double freq;
        // For example, with a sample rate of 96000.0 and a range multiplier of 2, a set flag shows
        // "48000.00 Hz" and a cleared flag shows "96000.00 Hz".
        if(always1FS) {
            // The range code is read only in this branch, so it affects the text only while the
            // flag is set.
            int currentRangeCode = (int) currentClockRange.getValue();
            ASMData.ClockRange currentRange = ASMData.ClockRange.getFromCode(currentRangeCode);
            freq = sampleRateValue / currentRange.getMultiplier();
        } else {
            freq = sampleRateValue;
        }

        setText(String.format("%.2f", freq) + " Hz");
    }
}
