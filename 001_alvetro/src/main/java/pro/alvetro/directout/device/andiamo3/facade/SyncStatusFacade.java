/*
 * Turns the raw device values "_sync", "_lock" and "_mul" into read-only JavaFX properties for
 * sync status, clock range and a lock flag. Each property is a private wrapper bound in the
 * constructor to a binding over the values' properties, so it updates when the device values
 * change. A key that is missing from the map leaves its property at a fixed default. The lock flag
 * is derived from the sync status property rather than from the raw values, so it always agrees
 * with it. Subclasses reach the raw values and the lock wrapper through protected fields.
 */
package pro.alvetro.directout.device.andiamo3.facade;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;

import pro.alvetro.directout.device.andiamo3.Andiamo3Data.ClockRange;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data.SyncStatus;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class SyncStatusFacade {
	/*############################################################################################
	MEMBERS
	############################################################################################*/
	protected final VirtualDeviceFX virtualDeviceFX;


	/*############################################################################################
	PROPERTIES
	############################################################################################*/
	//Values
	protected final ValueFX syncStatusValue;
	protected final ValueFX lockStatusValue;
	protected final ValueFX mulStatusValue;

	//Facaded properties
	private final ReadOnlyObjectWrapper<SyncStatus> syncStatus;
	private final ReadOnlyObjectWrapper<ClockRange> clockRange;
	protected final ReadOnlyBooleanWrapper lock;



	/*############################################################################################
	CONSTRUCTOR
	############################################################################################*/

	SyncStatusFacade(final VirtualDeviceFX virtualDeviceFX,
	                 final Map<String, ValueFX> values) {
		this.virtualDeviceFX = virtualDeviceFX;

		//Bind sync properties
		this.syncStatusValue = values.get("_sync");
		this.lockStatusValue = values.get("_lock");
		// NO_LOCK is the value shown when "_sync" is absent.
		this.syncStatus = new ReadOnlyObjectWrapper<>(SyncStatus.NO_LOCK);
		// Only "_sync" is checked for null. The binding also reads and depends on "_lock", so both
		// keys are expected together.
		if (syncStatusValue != null) {
			this.syncStatus.bind(Bindings.createObjectBinding(
					() -> {
						boolean isSync = (Boolean) syncStatusValue.getValue(Boolean.class);
						boolean isLock = (Boolean) lockStatusValue.getValue(Boolean.class);

						// Sync wins over lock: sync=true and lock=true gives SYNC, sync=false and
						// lock=true gives LOCK, and both false gives NO_LOCK.
						if (isSync) return SyncStatus.SYNC;
						if (isLock) return SyncStatus.LOCK;
						return SyncStatus.NO_LOCK;
					},
					syncStatusValue.valueProperty(), lockStatusValue.valueProperty()));
		}

		//Bind clock range properties
		this.mulStatusValue = values.get("_mul");
		// FS_1 is the default when "_mul" is absent. Otherwise the integer code is mapped through
		// ClockRange.getFromCode each time the value changes.
		this.clockRange = new ReadOnlyObjectWrapper<>(ClockRange.FS_1);
		if (mulStatusValue != null) {
			this.clockRange.bind(Bindings.createObjectBinding(
					() -> {
						Integer value = (Integer) mulStatusValue.getValue(Integer.class);
						return ClockRange.getFromCode(value);
					},
					mulStatusValue.valueProperty()));
		}


		//Bind lock properties
		this.lock = new ReadOnlyBooleanWrapper(false);
		// True for SYNC and LOCK, false for NO_LOCK. This must come after syncStatus is built,
		// since it binds to syncStatusProperty.
		lock.bind(Bindings.createBooleanBinding(()-> !Objects.equals(getSyncStatus(), SyncStatus.NO_LOCK),
				syncStatusProperty()
		));
	}



	/*############################################################################################
	PROPERTIES FUNCTIONS
	############################################################################################*/

	public ReadOnlyObjectProperty<SyncStatus> syncStatusProperty() {
		// Only the read-only view leaves the class, so the binding is the sole writer of the
		// status.
		return syncStatus.getReadOnlyProperty();
	}

	public SyncStatus getSyncStatus() { return syncStatus.get(); }

	public ReadOnlyObjectProperty<ClockRange> clockRangeProperty() {
		return clockRange.getReadOnlyProperty();
	}

	public ClockRange getClockRange() { return clockRange.get(); }

	public ReadOnlyBooleanProperty lockProperty() { return lock.getReadOnlyProperty(); }
	public boolean isLock() { return lock.get(); }
}
