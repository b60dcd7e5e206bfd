/*
 * Decides which lock/sync indicator a MADI slot of a network module shows, for its input and for
 * its output side. Each binding combines the slot's sync status, whether the device's syncSource
 * selects this module's network (NETWORK idx+1), whether this module's own sync source selects the
 * slot, and the slot's SRC flags. The input side looks at srcIn only; the output side needs srcIn
 * and srcOut both. It also flags firmware versions outside the v1.1 line.
 */
package pro.alvetro.directout.facade.maven;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableObjectValue;

import pro.alvetro.components.presentation.stagecomponent.led.readonly.locksync.LockSyncStatus;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMadiNetbaseModuleFacade extends BasicMadi2ModuleFacade {

	public MavenMadiNetbaseModuleFacade(VirtualDeviceFX virtualDeviceFX, int idx) {
		super(virtualDeviceFX, idx);
	}

	@Override
	protected ObservableObjectValue<LockSyncStatus> buildLockSyncInBinding(ProdigyMadi2SlotFacade slotFacade) {
		// idx is zero-based, so idx 0 compares against NETWORK1; valueOf throws
		// IllegalArgumentException if no such constant exists.
		MavenData.SyncSource mySource = MavenData.SyncSource.valueOf("NETWORK" + (idx + 1));
		// Looked up once per binding; its value is read on every evaluation, but it is not among
		// the binding's dependencies, which are the slot's sync status, srcIn and this module's
		// sync-source status.
		PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");

		return Bindings.createObjectBinding(() -> {
			ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();

			Integer code = syncSourceProperty.getValue(Integer.class);
			MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(code);
			boolean isModuleMaster = Objects.equals(fromCode, mySource);

			ASMData.MadiNetbaseSyncSource syncSourceStatus = getSyncSourceStatus();
			int slotIdx = slotFacade.getSlotIdx();
			// Slot indices are zero-based while MadiNetbaseSyncSource codes start at 1, so slot 0
			// matches code 1.
			ASMData.MadiNetbaseSyncSource asSyncSource = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);
			boolean isSlotMaster = Objects.equals(syncSourceStatus, asSyncSource);

			// Priority is given to sync status
			switch (syncStatus) {
				// Master states need both checks true. NO_LOCK only separates master from
				// non-master; LOCK ignores mastership and shows SRC when srcIn is on; SYNC yields
				// four states, e.g. module and slot master with srcIn true gives MIXED_SRC_MASTER;
				// any other status hides the indicator.
				case NO_LOCK -> {
					if (isModuleMaster && isSlotMaster) {
						return LockSyncStatus.NO_LOCK_MASTER;
					}
					return LockSyncStatus.NO_LOCK;
				}
				case LOCK -> {
					boolean srcActive = slotFacade.isSrcIn();
					if (srcActive) {
						return LockSyncStatus.SRC;
					}
					return LockSyncStatus.LOCK;
				}
				case SYNC -> {
					boolean srcActive = slotFacade.isSrcIn();
					if (isModuleMaster && isSlotMaster) {
						if (srcActive) {
							return LockSyncStatus.MIXED_SRC_MASTER;
						}
						return LockSyncStatus.MASTER;
					} else {
						if (srcActive) {
							return LockSyncStatus.SRC;
						}
						return LockSyncStatus.SYNC;
					}
				}
				default -> {
					return LockSyncStatus.INVISIBLE;
				}
			}
		}, slotFacade.syncStatusProperty(),
				slotFacade.srcInProperty(),
				syncSourceStatusProperty());
	}

	@Override
	protected ObservableObjectValue<LockSyncStatus> buildLockSyncOutBinding(ProdigyMadi2SlotFacade slotFacade) {
		MavenData.SyncSource mySource = MavenData.SyncSource.valueOf("NETWORK" + (idx + 1));
		PropertyFX syncSourceProperty = virtualDeviceFX.getStatusProperty("syncSource");


		return Bindings.createObjectBinding(() -> {
			ASMData.SyncStatus syncStatus = slotFacade.getSyncStatus();

			Integer code = syncSourceProperty.getValue(Integer.class);
			MavenData.SyncSource fromCode = MavenData.SyncSource.getFromCode(code);
			boolean isModuleMaster = Objects.equals(fromCode, mySource);

			ASMData.MadiNetbaseSyncSource syncSourceStatus = getSyncSourceStatus();
			int slotIdx = slotFacade.getSlotIdx();
			ASMData.MadiNetbaseSyncSource asSyncSource = ASMData.MadiNetbaseSyncSource.getFromCode(slotIdx + 1);
			boolean isSlotMaster = Objects.equals(syncSourceStatus, asSyncSource);

			// The output counts as SRC only with both flags set: under a LOCK status, srcIn true
			// and srcOut false gives LOCK, not SRC.
			boolean srcActive = slotFacade.isSrcIn() && slotFacade.isSrcOut();

			// Priority is given to sync status
			switch (syncStatus) {
				case NO_LOCK -> {
					if (isModuleMaster && isSlotMaster) {
						return LockSyncStatus.NO_LOCK_MASTER;
					}
					return LockSyncStatus.NO_LOCK;
				}
				case LOCK -> {
					if (srcActive) {
						return LockSyncStatus.SRC;
					}
					return LockSyncStatus.LOCK;
				}
				case SYNC -> {
					if (isModuleMaster && isSlotMaster) {
						if (srcActive) {
							return LockSyncStatus.MIXED_SRC_MASTER;
						}
						return LockSyncStatus.MASTER;
					} else {
						if (srcActive) {
							return LockSyncStatus.SRC;
						}
						return LockSyncStatus.SYNC;
					}
				}
				default -> {
					return LockSyncStatus.INVISIBLE;
				}
			}
		}, slotFacade.syncStatusProperty(),
				slotFacade.srcInProperty(),
				slotFacade.srcOutProperty(),
				syncSourceStatusProperty());
	}

	@Override
	public boolean isUnsupportedFwVersion() {
		String fwVersionString = getFwVersionStatus();
		// A blank version is not flagged; otherwise anything not starting with "v1.1" is
		// unsupported, e.g. "v1.0.3" gives true and "v1.1.2" gives false. The check is a plain
		// prefix test, so "v1.10" also counts as supported.
		return !fwVersionString.startsWith("v1.1") && !fwVersionString.isBlank();
	}
}
