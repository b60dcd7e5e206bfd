/*
 * Marks one sync source as the current clock master. linkToProperties turns the "name" parameter
 * into a SyncSource constant and fetches the "syncSource" status property. updateStatus shows
 * MASTER when that property's value equals the constant's code, and INVISIBLE otherwise.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ClockMasterLed extends DefaultLockSyncLed {

	private ProdigyData.SyncSource source;
	private PropertyFX syncSource;

	public ClockMasterLed(final VirtualDeviceFX vDevFX, final String name) {
		super(vDevFX, 11,
				new DefaultControlParameter("name", name)
		);
	}

	@Override
	public void linkToProperties(final VirtualDeviceFX vDevFX) {
		final String name = (String) this.getParameters().get("name");

		// valueOf throws IllegalArgumentException when the name matches no SyncSource constant.
		this.source = ProdigyData.SyncSource.valueOf(name);
		this.syncSource = vDevFX.getStatusProperty("syncSource");

	}

	@Override
	public void updateStatus() {

		// Both fields are set only in linkToProperties, so this throws NullPointerException if
		// that method has not run.
		if (this.syncSource.getValue().equals(this.source.getCode()))
			this.setStatus(LockSyncStatus.MASTER);
		else
			this.setStatus(LockSyncStatus.INVISIBLE);

	}
}
