/*
 * Drives an LED from one port's lock/sync status property. It shows gray for no signal, blinking
 * green for lock and steady green for sync. The value is read once when the LED is built and again
 * on every change.
 */
package pro.alvetro.directout.device.m1k2.gui.common;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;

import pro.alvetro.components.presentation.stagecomponent.led.Led;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.directout.device.m1k2.controller.enums.LockSync;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MADISyncLockStatus extends ReadOnlyLed {

	private final PropertyFX MADILockSyncProperty;

	/**
	 * Uses a radius of 11 when none is given.
	 */
	public MADISyncLockStatus(VirtualDeviceFX virtualDeviceFX, int index) {
		this(virtualDeviceFX, index, 11);
	}

	private void check(PropertyFX MADILockSyncProperty) {
		Integer value = MADILockSyncProperty.getValue();

		LockSync state = LockSync.getFromCode(value);
		switch (state) {
			case NO_SIGNAL -> setGray();
			case LOCK -> setBlink(Led.green);
			case SYNCH -> setGreen();
			// Any other state leaves the LED as it was.
			default -> {
			}
		}
	}

	public MADISyncLockStatus(VirtualDeviceFX virtualDeviceFX, int index, double radius) {
		super(radius);

		// The index goes into the key as given, so index 3 reads Port3SyncLock.
		this.MADILockSyncProperty = virtualDeviceFX.getStatusProperty("Port" + index + "SyncLock");

		ChangeListener<Object> changeListener = (observable, oldValue, newValue) -> check(MADILockSyncProperty);
		// The property holds only a weak wrapper, so this reference keeps the listener from being
		// collected and updates from stopping.
		storeStrongReference(changeListener);
		MADILockSyncProperty.valueProperty().addListener(new WeakChangeListener<>(changeListener));
		// The listener fires only on later changes, so this call sets the starting colour.
		check(MADILockSyncProperty);
	}
}
