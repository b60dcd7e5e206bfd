/*
 * A read-only button that shows the frequency of the currently selected clock source. setup
 * gathers 21 status properties, frequencyPort1 to frequencyPort21, into an array. linkToProperties
 * fetches the currentClock status property, and updateStatus uses its value as a zero-based index
 * into that array. Both setup and linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SampleRateButton extends DefaultReadOnlyButton {

    private PropertyFX currentClock;
    private PropertyFX[] frequencies;

    public SampleRateButton(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        this.setPrefSize(100, 25);
        // Index i holds frequencyPort(i+1), so a currentClock value of 0 reads frequencyPort1, and
        // currentClock must stay within 0 to 20.
        frequencies = new PropertyFX[21];
        for(int i = 0; i < 21; i++)
            frequencies[i] = virtualDeviceFX.getStatusProperty(String.format("frequencyPort%d", i + 1));
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.currentClock = virtualDeviceFX.getStatusProperty("currentClock");
    }

    public void updateStatus() {
        var selectedClock = (Integer)currentClock.getValue();
        var selectedFreq = (Integer)frequencies[selectedClock].getValue();
        // A value of 0 is shown as "No signal"; any other value, for example 48000, is shown as
        // "48000 Hz".
        if(selectedFreq == 0)
            this.setText("No signal");
        else
            this.setText(String.format("%s Hz", selectedFreq));
    }
}
