/*
 * An LED showing the LTC lock state, with master variants when LTC is the selected sync source.
 * linkToProperties fixes source to SyncSource.LTC and stores the syncSource and ltcSync status
 * properties. updateStatus maps the ASMData.SyncStatus of ltcSync to a LockSyncStatus, comparing
 * syncSource with the LTC code to choose between the plain and master forms.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import java.util.Objects;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LTCStatusLed extends DefaultLockSyncLed
{
    private PropertyFX ltcSync;
    private PropertyFX syncSource;
    private ProdigyData.SyncSource source;
	
	public LTCStatusLed(VirtualDeviceFX virtualDeviceFX, double radius)
	{
		super(virtualDeviceFX, radius, new DefaultControlParameter[0]);
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		source = ProdigyData.SyncSource.LTC;
		syncSource = virtualDeviceFX.getStatusProperty("syncSource");
		ltcSync = virtualDeviceFX.getStatusProperty("ltcSync");
	}
	
	@Override
	public void updateStatus()
	{
		Integer code = (Integer)ltcSync.getValue(Integer.class);
		int sourceCode = source.getCode();
		// Objects.equals compares the raw value with the boxed int code, so a null sync source
		// value counts as not master.
		Object sourceValue = syncSource.getValue();
		
		// Example: SYNC while syncSource holds the LTC code gives MASTER, and SYNC with another
		// source stays SYNC. LOCK shows LOCK whatever the source. Any status outside these three
		// cases leaves the LED as it was.
		switch (ASMData.SyncStatus.getFromCode(code))
		{
			case NO_LOCK:
				if (Objects.equals(sourceValue, sourceCode)) setStatus(LockSyncStatus.NO_LOCK_MASTER);
				else setStatus(LockSyncStatus.NO_LOCK);
				break;
			case LOCK:
				setStatus(LockSyncStatus.LOCK);
				break;
			case SYNC:
				if (Objects.equals(sourceValue, sourceCode)) setStatus(LockSyncStatus.MASTER);
				else setStatus(LockSyncStatus.SYNC);
				break;
		}
	}
}
