/*
 * Builds a 100 px wide read-only button that always shows the received base frequency (rxBaseFreq)
 * in Hz, whatever the clock source or lock state.
 */
package pro.alvetro.directout.device.exbox.gui.guicontrol.button;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultReadOnlyButton;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockBaseButton extends DefaultReadOnlyButton {
	
	private PropertyFX rxBaseFreq;

	public ClockBaseButton(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

    @Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		super.setup(virtualDeviceFX);
        setPrefWidth(100);
	}
	
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		this.rxBaseFreq = virtualDeviceFX.getStatusProperty("rxBaseFreq");
    }
	
	public void updateStatus() {
		// The status value must be a numeric String: "44100" is shown as "44,100 Hz", and
		// non-numeric text throws NumberFormatException.
		double rxBaseFrequency = Double.parseDouble((String) rxBaseFreq.getValue());
        setText(String.format("%,.0f", rxBaseFrequency) + " Hz");
    }
}
