/*
 * Builds a read-only button fixed at 100 px wide that shows the device sample rate. The rate is
 * the received base frequency multiplied by the factor from a SampleRateAdapter that
 * linkToProperties creates for the device. linkToProperties must run before updateStatus.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.directout.device.exbox.gui.guicontrol.SampleRateAdapter;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DeviceSampleRateButton extends DefaultReadOnlyButton {

    private SampleRateAdapter sampleRateAdapter;

	private PropertyFX sampleRate;
	private PropertyFX baseFreq;

	public DeviceSampleRateButton(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		// Setting pref, max and min width to 100 together stops the layout from resizing the
		// button when the text length changes.
		super.setup(virtualDeviceFX);
		setPrefWidth(100);
		setMaxWidth(100);
		setMinWidth(100);
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.sampleRateAdapter = new SampleRateAdapter(virtualDeviceFX);
		this.sampleRate = sampleRateAdapter.getSampleRatePropertyFX();
		this.baseFreq = virtualDeviceFX.getStatusProperty("rxBaseFreq");
    }
	
	public void updateStatus() {
		String freq = (String) baseFreq.getValue();
        double baseVal = Double.parseDouble(freq);

        double factor = sampleRateAdapter.getFactor();
        // A base of "48000" with a factor of 2 shows "96,000 Hz". The product is rounded to whole
        // hertz and grouped with the default locale's separator.
        setText(String.format("%,.0f", (baseVal * factor)) + " Hz");
    }

}
