/*
 * An LED for MADI port N that combines lock status, master selection and sample rate conversion.
 * linkToProperties resolves the per-port properties named madi<N>... and, on MC devices only,
 * binds hasLicense to the fast SRC license or demo mode, while other devices keep it true.
 * updateStatus first disables the LED for an empty module. Otherwise it maps the SyncStatus to a
 * LockSyncStatus, giving master forms when this port is the sync source and SRC when conversion is
 * effectively active.
 */
package pro.alvetro.directout.gui.prodigy.status.led;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultLockSyncLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMCLicensesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MadiStatusLed extends DefaultLockSyncLed
{
	private PropertyFX madiSync;
	private PropertyFX syncSource;
	private PropertyFX madiModule;
	private PropertyFX srcActive;
	private PropertyFX srcBypass;
	private ProdigyData.SyncSource source;
	@DefaultListenable
	private BooleanProperty hasLicense;
	
	public MadiStatusLed(VirtualDeviceFX virtualDeviceFX, double radius, int madiNumber)
	{
		super(virtualDeviceFX, radius, new DefaultControlParameter("madiNumber", madiNumber));
	}
	
	@Override
	public void linkToProperties(VirtualDeviceFX virtualDeviceFX)
	{
		int madiNumber = (int)getParameters().get("madiNumber");
		// Enum.valueOf throws IllegalArgumentException unless a MADI<N> constant exists, so
		// madiNumber must match a defined sync source.
		source = ProdigyData.SyncSource.valueOf("MADI" + madiNumber);
		syncSource = virtualDeviceFX.getStatusProperty("syncSource");
		madiSync = virtualDeviceFX.getStatusProperty("madi" + madiNumber + "Sync");
		madiModule = virtualDeviceFX.getStatusProperty("madi" + madiNumber + "Module");
		srcActive = virtualDeviceFX.getProperty("madi" + madiNumber + "InFastSrc");
		srcBypass = virtualDeviceFX.getProperty("madi" + madiNumber + "SrcBypass");
		hasLicense = new SimpleBooleanProperty(true);
		boolean isMC = ProdigyType.isMC(virtualDeviceFX);
		if (isMC)
		{
			ASMLicensesFacade mcLicenses = ProdigyMCLicensesFacade.getInstance(virtualDeviceFX);
			ReadOnlyBooleanProperty fastSrcValidProperty = mcLicenses.licenseValidProperty("license_fast_src");
			// Both observables are passed as dependencies so the binding recomputes when either
			// the license validity or demo mode changes.
			hasLicense.bind(Bindings.createBooleanBinding(() ->
			{
				boolean fastSrcLicense = fastSrcValidProperty.get();
				boolean demoMode = mcLicenses.isDemoMode();
				return demoMode || fastSrcLicense;
			}, fastSrcValidProperty, mcLicenses.demoModeProperty()));
		}
	}
	
	@Override
	public void updateStatus()
	{
		// The module is checked before the sync code is read, so an empty port never reaches the
		// switch.
		if (madiModule.getValue().equals(ProdigyData.NetworkSlot.EMPTY.getCode()))
		{
			setStatus(LockSyncStatus.DISABLED);
			return;
		}
		// SRC counts as active only if the fast SRC flag is on, a license or demo mode allows it,
		// and bypass is off. Example: InFastSrc true, licensed, SrcBypass true gives false.
		boolean srcActiveValue = (Boolean)srcActive.getValue() && hasLicense.get() && !(Boolean)srcBypass.getValue();
		Integer code = (Integer)madiSync.getValue(Integer.class);
		ASMData.SyncStatus status = ASMData.SyncStatus.getFromCode(code);
		// In SYNC the master form outranks SRC, in LOCK SRC replaces LOCK, and in NO_LOCK SRC is
		// ignored. Example: SYNC on the source port with SRC active gives MASTER, and with another
		// source it gives SRC.
		switch (status)
		{
			case NO_LOCK:
				if (syncSource.getValue().equals(source.getCode())) setStatus(LockSyncStatus.NO_LOCK_MASTER);
				else setStatus(LockSyncStatus.NO_LOCK);
				break;
			case LOCK:
				if (srcActiveValue) setStatus(LockSyncStatus.SRC);
				else setStatus(LockSyncStatus.LOCK);
				break;
			case SYNC:
				if (syncSource.getValue().equals(source.getCode())) setStatus(LockSyncStatus.MASTER);
				else if (srcActiveValue) setStatus(LockSyncStatus.SRC);
				else setStatus(LockSyncStatus.SYNC);
				break;
		}
	}
}
