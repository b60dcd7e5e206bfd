/*
 * Ties snapshot 2 recall to GPI2 through the recallSnapshot2 property. The property holds -1 when
 * unassigned and 3 when assigned to GPI2 high, and a click flips between those two values. The LED
 * is lit only while the value is 3.
 */
package pro.alvetro.directout.gui.prodigy.redundancy.leds;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySnapshot2WithGpiLed extends DefaultOnOffLed {

	private PropertyFX recallSnapshot;
	private static final int UNASSIGNED = -1;
	private static final int GPI2HIGH = 3;

	public ProdigySnapshot2WithGpiLed(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	@Override
	public void setup(VirtualDeviceFX virtualDeviceFX) {
		setShowText(true);
		setOnMouseClicked(event -> {
			Integer recallSnapshotValue = recallSnapshot.getValue(Integer.class);
			// Only -1 leads to 3; any other value goes to -1. For example, 1 becomes -1 rather
			// than 3, and -1 becomes 3.
			int newValue = recallSnapshotValue == UNASSIGNED ? GPI2HIGH : UNASSIGNED;
			recallSnapshot.setValue(newValue);
		});
	}

	public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
		recallSnapshot = virtualDeviceFX.getProperty("recallSnapshot2");
		wrap(virtualDeviceFX, recallSnapshot);
	}

	public void updateStatus() {
		setSelected(recallSnapshot.getValue(Integer.class) == GPI2HIGH);
	}
}
