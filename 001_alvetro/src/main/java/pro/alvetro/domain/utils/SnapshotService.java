/*
 * Coordinates the snapshots of one virtual device for a JavaFX UI: which snapshot is selected,
 * previewing and recalling its data onto the device, and a record-then-apply batch edit across
 * several snapshots. Selecting a snapshot attaches a listener to its scope set, so later scope-set
 * changes reload the shared SnapshotScopeSetFX and, while scope editing is on, re-preview the
 * snapshot. Scope editing, recall and edit recording each capture device data with a recording
 * visitor and later write it back or diff against it. Several nullable fields (saved state, saved
 * sync flags, edit data) carry state between paired calls and are cleared when the pair ends.
 */
package pro.alvetro.domain.utils;

import java.util.Map;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.InvalidationListener;
import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyBooleanWrapper;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ObservableBooleanValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotRecallDataVisitor;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotStoreDataVisitor;

/**
 * Expects calls on the JavaFX thread; background work is handed to Executor and results come back
 * through Platform.runLater or ThreadHelper.
 */
public class SnapshotService {

	private final VirtualDeviceFX virtualDeviceFX;
	/**
	 * Holds the per-parameter selection flags that decide which parameters a preview or recall
	 * touches; created once in the constructor for the same device.
	 */
	private final SnapshotScopeSetFX scopeSetFX;

	/**
	 * Switching mode runs the overridden invalidated() below; the initial SNAPSHOT value is set
	 * without triggering it.
	 */
	private final SimpleObjectProperty<OperationalMode> operationalMode;

	private final ReadOnlyObjectWrapper<SnapshotFX> currentSnapshot;
	private final ReadOnlyObjectWrapper<SnapshotFX> lastRecalledSnapshot;

	/**
	 * Driven by the bindings made in initBindings; until that runs both stay at their default
	 * false.
	 */
	private final BooleanProperty hasCompliantPrevious;
	private final BooleanProperty hasCompliantNext;

	private final SimpleBooleanProperty working = new SimpleBooleanProperty(false);

	/**
	 * Device data captured before a scope edit or a pushed recall; the recall visitor uses it as
	 * the base for parameters outside the scope set, and it is nulled once consumed.
	 */
	private SnapshotData lastSavedState;

	/**
	 * Three states: null means not captured yet, otherwise whether the device was synced when
	 * scope editing began.
	 */
	private Boolean lastScopeSavedStateSync = null;
	/**
	 * Sync state captured at the start of edit recording; applyEdit and cancelEdit read it, and
	 * invalidateLastEditSavedStateSync resets it to null.
	 */
	private Boolean lastEditSavedStateSync = null;

	/**
	 * The scope-set property that scopeSetIsChange currently listens to, kept so the listener can
	 * be detached before a new one is attached.
	 */
	private ReadOnlyObjectProperty<SnapshotScopeSet> previouslyAssignedTo = null;

	private final SimpleBooleanProperty editSnapshotOnline;
	private final SimpleBooleanProperty editSnapshotOffline;
	private final SimpleBooleanProperty editScopeSet;
	/**
	 * True from startEditRecording until applyEdit or cancelEdit; while true, scope-set changes
	 * neither preview nor reload.
	 */
	private final ReadOnlyBooleanWrapper editSnapshotPending;
	/**
	 * True only between stopEditRecording and applyEdit or cancelEdit, when the diffed scope set
	 * is ready to apply.
	 */
	private final ReadOnlyBooleanWrapper editCheckoutPending;

	/**
	 * When true, non-compliant snapshots may be recalled, navigated to and written by
	 * setSnapshotData and setSnapshotScopeSet.
	 */
	private final SimpleBooleanProperty enableNotCompliantRecall;

	/**
	 * Moves the single scopeSetIsChange listener: detaches it from the old property, then attaches
	 * it to the new one; passing null just leaves it detached.
	 */
	private synchronized void assignChangeListenerTo(final ReadOnlyObjectProperty<SnapshotScopeSet> newAssignment) {
		if (previouslyAssignedTo != null)
			previouslyAssignedTo.removeListener(scopeSetIsChange);
		previouslyAssignedTo = newAssignment;

		if (previouslyAssignedTo == null) { return; }

		previouslyAssignedTo.addListener(scopeSetIsChange);
	}

	public SnapshotService(final VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;

		operationalMode = new SimpleObjectProperty<OperationalMode>(OperationalMode.SNAPSHOT) {
			@Override
			protected void invalidated() {
				final OperationalMode mode = get();
				LogManager.getLogger().debug("Operational mode is now " + mode);

				// Any mode change first deselects the snapshot without resetting the scope set
				// (recallScopeSet is false).
				selectSnapshot(null, false);

				if (Objects.equals(mode, OperationalMode.MIRRORING)) {
					virtualDeviceFX.setNoneParametersColor(ColorManager.pickerNone);
					virtualDeviceFX.setSomeParametersColor(ColorManager.pickerSome);
					virtualDeviceFX.setAllParametersColor(ColorManager.pickerAll);

					// In mirroring mode the scope set is detached from any snapshot and cleared,
					// and scope-set changes are allowed again, since stopEditRecording may have
					// disabled them.
					scopeSetFX.unlinkAndReset();
					scopeSetFX.enableScopeSetChanges();
				}

				if (Objects.equals(mode, OperationalMode.SNAPSHOT)) {
					virtualDeviceFX.setNoneParametersColor(ColorManager.snapshotNone);
					virtualDeviceFX.setSomeParametersColor(ColorManager.snapshotSome);
					virtualDeviceFX.setAllParametersColor(ColorManager.snapshotAll);
				}

				super.invalidated();
			}
		};

		editSnapshotOnline = new SimpleBooleanProperty(false);
		editSnapshotOffline = new SimpleBooleanProperty(false);
		editScopeSet = new SimpleBooleanProperty(false);

		editSnapshotPending = new ReadOnlyBooleanWrapper(false);
		editCheckoutPending = new ReadOnlyBooleanWrapper(false);

		currentSnapshot = new ReadOnlyObjectWrapper<>(null);
		enableNotCompliantRecall = new SimpleBooleanProperty(false);
		lastRecalledSnapshot = new ReadOnlyObjectWrapper<>(null);
		scopeSetFX = new SnapshotScopeSetFX(virtualDeviceFX);

		hasCompliantPrevious = new SimpleBooleanProperty();
		hasCompliantNext = new SimpleBooleanProperty();
	}

	/** Property CurrentSnapshot **/
	public ReadOnlyObjectProperty<SnapshotFX> currentSnapshotProperty() {
		return currentSnapshot.getReadOnlyProperty();
	}

	public ObjectProperty<SnapshotFX> lastRecalledSnapshotProperty() {
		return lastRecalledSnapshot;
	}

	public SnapshotScopeSetFX getScopeSetFX() {
		return scopeSetFX;
	}

	public boolean isEnableNotCompliantRecall() {
		return enableNotCompliantRecall.get();
	}

	public SimpleBooleanProperty enableNotCompliantRecallProperty() {
		return enableNotCompliantRecall;
	}

	public void setEnableNotCompliantRecall(boolean enableNotCompliantRecall) {
		this.enableNotCompliantRecall.set(enableNotCompliantRecall);
	}

	public SnapshotFX getCurrentSnapshot() {
		return currentSnapshot.get();
	}

	/**
	 * The device data is captured on every call, but the sync flag only on the first call after it
	 * was last cleared; if the device was synced, it is forced offline for the previews that
	 * follow.
	 */
	private void storeDeviceState() {
		lastSavedState = getSnapshotData();

		if (lastScopeSavedStateSync != null)
			return;

		lastScopeSavedStateSync = virtualDeviceFX.isSync();
		if (lastScopeSavedStateSync) {
			virtualDeviceFX.forceOffline();
		}
	}

	/**
	 * Passes the saved data as both the source and the base to the recall visitor, which writes
	 * the saved values back onto the device under the current scope set.
	 */
	private void restoreDeviceState() {
		if (lastSavedState == null) {
			LogManager.getLogger().info("lastSavedState is null");
			return;
		}

		final VirtualDevice virtualDevice = virtualDeviceFX.getOrigin();
		final SnapshotScopeSet scopeSet = scopeSetFX.convert();
		final SnapshotRecallDataVisitor snapshotRecallDataVisitor = new SnapshotRecallDataVisitor(lastSavedState, lastSavedState, scopeSet);
		snapshotRecallDataVisitor.visit(virtualDevice);
		lastSavedState = null;

		// If the device was synced at store time, the restored state goes to the device by pushing
		// the snapshot and then pulling on a worker thread; otherwise only the FX view is
		// refreshed.
		if (lastScopeSavedStateSync != null && lastScopeSavedStateSync) {
			final SnapshotFX snapshotFX = currentSnapshot.get();

			// Listener stays detached during push and pull and is reattached on the FX thread
			// afterwards, so scope-set invalidations in that window do not trigger recallScopeSet.
			assignChangeListenerTo(null);

			snapshotFX.forcePush();

			Executor.getExecutor().execute(() -> {
				virtualDeviceFX.forcePull();
				Platform.runLater(() -> {
					assignChangeListenerTo(snapshotFX.scopeSetProperty());
				});
			});

			lastScopeSavedStateSync = null;
		} else {
			virtualDeviceFX.refreshAllFX();
		}
	}

	/**
	 * Walks the device with a store visitor and returns the collected values; the device itself is
	 * not changed.
	 */
	public SnapshotData getSnapshotData() {
		final VirtualDevice virtualDevice = virtualDeviceFX.getOrigin();
		final SnapshotStoreDataVisitor snapshotStoreDataVisitor = new SnapshotStoreDataVisitor();
		snapshotStoreDataVisitor.visit(virtualDevice);
		return snapshotStoreDataVisitor.getData();
	}

	public void setEditSnapshotOnline(final boolean newValue) {
		editSnapshotOnline.set(newValue);
	}

	public void setEditSnapshotOffline(final boolean newValue) {
		editSnapshotOffline.set(newValue);
	}

	/**
	 * Entering scope editing saves the device state, and leaving it restores that state; both are
	 * skipped while an edit recording is pending or no snapshot is selected, and when the value
	 * does not change.
	 */
	public void setEditScopeSet(final boolean val) {
		if (!isEditSnapshotPending()) {
			if (Objects.nonNull(currentSnapshot.get())) {
				if (!editScopeSet.get() && val) {
					storeDeviceState();
				} else if (editScopeSet.get() && !val) {
					restoreDeviceState();
				}
			}
		}

		editScopeSet.set(val);

		// Runs after the flag is set, so previewSnapshot sees the new value and only previews when
		// scope editing is now on.
		if (Objects.nonNull(currentSnapshot.get())) {
			previewSnapshot();
		}
	}

	public boolean isEditSnapshotOnline() {
		return editSnapshotOnline.get();
	}

	public SimpleBooleanProperty editSnapshotOnlineProperty() {
		return editSnapshotOnline;
	}

	private boolean isEditSnapshotOffline() {
		return editSnapshotOffline.get();
	}

	public SimpleBooleanProperty editSnapshotOfflineProperty() {
		return editSnapshotOffline;
	}

	public boolean isEditScopeSet() {
		return editScopeSet.get();
	}

	public ObservableBooleanValue editScopeSetProperty() {
		return editScopeSet;
	}

	public ReadOnlyBooleanProperty editSnapshotPendingProperty() {
		return editSnapshotPending.getReadOnlyProperty();
	}

	private void setEditSnapshotPending(final boolean editSnapshotPending) {
		this.editSnapshotPending.set(editSnapshotPending);
	}

	public boolean isEditSnapshotPending() {
		return editSnapshotPending.get();
	}

	public ReadOnlyBooleanProperty editCheckoutPendingProperty() {
		return editCheckoutPending.getReadOnlyProperty();
	}

	private void setEditCheckoutPending(final boolean editCheckoutPending) {
		this.editCheckoutPending.set(editCheckoutPending);
	}

	public boolean isEditCheckoutPending() {
		return editCheckoutPending.get();
	}

	/**
	 * Only logs an error when nothing is selected; it neither throws nor returns, so callers carry
	 * on.
	 */
	private void checkCurrentSnapshot() {
		if (currentSnapshot.get() == null) {
			LogManager.getLogger().error("No snapshot selected");
		}
	}

	/**
	 * Removes the selected snapshot from the device and also clears lastRecalledSnapshot when it
	 * points at the same snapshot, unless that property is bound elsewhere.
	 */
	public void delete() {
		checkCurrentSnapshot();

		final SnapshotFX snapshot = currentSnapshot.get();

		virtualDeviceFX.removeSnapshot(snapshot);

		if (!lastRecalledSnapshot.isBound()) {
			final SnapshotFX snapshotFX = lastRecalledSnapshot.get();
			if (Objects.equals(snapshot, snapshotFX)) {
				lastRecalledSnapshot.set(null);
			}
		}
	}

	/**
	 * Returns null when the device has no free snapshot slot. Device data and the name are
	 * computed on the calling thread, and the fields are set through ThreadHelper.moveToFXThread;
	 * with 3 snapshots in the list the name becomes "Snapshot #4".
	 */
	private SnapshotFX takeSnapshot(final SnapshotScopeSet scopeSet) {

		final SnapshotFX snapshot = virtualDeviceFX.getFirstFreeSnapshot();

		if (snapshot == null) {
			return null;
		}

		final SnapshotData data = virtualDeviceFX.getSnapshotService().getSnapshotData();
		final String name = "Snapshot #" + (virtualDeviceFX.getObservableSnapshotList().size() + 1);

		ThreadHelper.moveToFXThread(() -> {
			snapshot.setCreationTimestamp(System.currentTimeMillis());
			snapshot.setData(data);
			snapshot.setScopeSet(scopeSet);
			snapshot.setName(name);
			snapshot.setAuthor(System.getProperty("user.name"));
			snapshot.setValid(true);
		});

		return snapshot;
	}

	/**
	 * Uses the scope set currently shown in scopeSetFX and throws UnsupportedOperationException
	 * when no slot is free.
	 */
	public SnapshotFX takeSnapshot() {
		final SnapshotScopeSet scopeSet = scopeSetFX.convert();
		final SnapshotFX snapshotFX = takeSnapshot(scopeSet);

		if (snapshotFX == null) {
			throw new UnsupportedOperationException("You reached the limit!");
		}

		return snapshotFX;
	}

	/**
	 * Fills the first free slot with cloned data and scope set, keeping author and description; a
	 * snapshot named "Intro" yields "Intro copy" with a new creation time.
	 */
	public void duplicate() {
		checkCurrentSnapshot();

		final SnapshotFX origin = currentSnapshot.get();
		final SnapshotData data = ClonerManager.clone(origin.getData());
		final SnapshotScopeSet scopeSet = ClonerManager.clone(origin.getScopeSet());
		final String name = origin.getName() + " copy";
		final String description = origin.getDescription();
		final String author = origin.getAuthor();

		final SnapshotFX newSnapshot = virtualDeviceFX.getFirstFreeSnapshot();
		newSnapshot.setCreationTimestamp(System.currentTimeMillis());
		newSnapshot.setAuthor(author);
		newSnapshot.setDescription(description);
		newSnapshot.setName(name);
		newSnapshot.setData(data);
		newSnapshot.setScopeSet(scopeSet);
		newSnapshot.setValid(true);
	}

	/**
	 * Overwrites the selected snapshot's data with the device's current values, bypassing the
	 * compliance check in setSnapshotData.
	 */
	public void storeData() {
		checkCurrentSnapshot();

		final SnapshotData snapshotData = virtualDeviceFX.getSnapshotService().getSnapshotData();

		currentSnapshot.get().setData(snapshotData);
	}

	/**
	 * Scope editing is switched off directly rather than through setEditScopeSet, so no
	 * restoreDeviceState runs here.
	 */
	public void recallSnapshot() {

		checkCurrentSnapshot();

		LogManager.getLogger().info("Recall Snapshot - Snapshot: " + currentSnapshot.get().getName());

		editScopeSet.set(false);

		final SnapshotFX snapshotFX = currentSnapshot.get();

		// Recall needs a compliant snapshot unless enableNotCompliantRecall is set.
		if (snapshotFX != null && (snapshotFX.isCompliant() || isEnableNotCompliantRecall())) {
			final boolean sync = virtualDeviceFX.isSync();
			// The device-side recall is used when the device is synced now or was synced when
			// scope editing began. For example, sync false with a saved flag of true first
			// force-pushes the snapshot and pulls, then sends the recall message; sync true sends
			// the message directly.
			final boolean pushSnapshot = (lastScopeSavedStateSync != null && lastScopeSavedStateSync) || sync;
			if (pushSnapshot) {
				if (!sync) {
					// lets force push its value.!
					snapshotFX.forcePush();
					virtualDeviceFX.forcePull();
				}

				// Captured before the recall message goes out, then cleared with the saved sync
				// flag at the end of this method.
				lastSavedState = getSnapshotData();

				final Integer snapshotOrdinal = snapshotFX.getOrdinal();
				final long virtualDeviceIdentifier = virtualDeviceFX.getIdentifier();
				AlvetroMessageListener.getiAlveTroMessageManager().recallSnapshot(virtualDeviceIdentifier, snapshotOrdinal);
			} else {
				// With no sync involved, the snapshot is only applied locally through the recall
				// visitor.
				previewSnapshotWithoutCheck();
			}
			if (!lastRecalledSnapshot.isBound()) {
				lastRecalledSnapshot.set(snapshotFX);
			}

		} else if (snapshotFX == null) {
			LogManager.getLogger().warn("Cannot recall snapshot is null");
		} else {
			LogManager.getLogger().warn("Cannot recall snapshot snapshotFX.isCompliant() [" + snapshotFX.isCompliant() + "] isEnableNotCompliantRecall [" + isEnableNotCompliantRecall() + "]");
		}

		// Both saved-state fields are cleared on every path, so a later setEditScopeSet(false)
		// finds no saved state and only logs.
		lastSavedState = null;
		lastScopeSavedStateSync = null;
	}

	/**
	 * Previews only while scope editing is on and no edit recording is pending.
	 */
	void previewSnapshot() {
		if (isEditSnapshotPending()) { return; }
		if (!editScopeSet.get()) { return; }

		previewSnapshotWithoutCheck();
	}

	/**
	 * Writes the selected snapshot's data onto the device under the current scope set, with
	 * lastSavedState as the base for other parameters when one was saved, then refreshes every FX
	 * view.
	 */
	private void previewSnapshotWithoutCheck() {
		checkCurrentSnapshot();

		final VirtualDevice virtualDevice = virtualDeviceFX.getOrigin();
		final SnapshotScopeSet scopeSet = scopeSetFX.convert();
		final SnapshotData data = currentSnapshot.get().getData();

		final SnapshotRecallDataVisitor snapshotRecallDataVisitor = new SnapshotRecallDataVisitor(data, lastSavedState, scopeSet);
		snapshotRecallDataVisitor.visit(virtualDevice);
		virtualDeviceFX.refreshAllFX(true);
	}

	/**
	 * Fires when the selected snapshot's scope set changes; ignored during edit recording.
	 */
	private final InvalidationListener scopeSetIsChange = observable -> {
		if (isEditSnapshotPending()) { return; }
		recallScopeSet();
	};

	public void selectSnapshot(final SnapshotFX snapshotFX) {
		selectSnapshot(snapshotFX, true);
	}

	/**
	 * The previous snapshot is detached first, pushed if scope editing had saved a synced state,
	 * and taken offline when the device is not synced.
	 */
	public void selectSnapshot(final SnapshotFX snapshotFX, final boolean recallScopeSet) {

		final SnapshotFX previousSnapshot = currentSnapshot.get();

		if (previousSnapshot != null) {
			assignChangeListenerTo(null);
			final boolean sync = virtualDeviceFX.isSync();
			final boolean pushSnapshot = (lastScopeSavedStateSync != null && lastScopeSavedStateSync);
			if (pushSnapshot) {
				previousSnapshot.forcePush();
			}
			if (!sync) {
				previousSnapshot.forceOffline();
			}
		}

		// The selection change is routed through ThreadHelper.moveToFXThread, and the listener
		// below is attached to currentSnapshot.get().
		ThreadHelper.moveToFXThread(() -> {
			currentSnapshot.set(snapshotFX);
		});

		if (snapshotFX != null) {
			assignChangeListenerTo(currentSnapshot.get().scopeSetProperty());

			if (recallScopeSet) {
				recallScopeSet();
			}
		} else {
			// Deselecting clears the scope set only when recallScopeSet is true; the mode-change
			// path passes false and keeps it.
			if (recallScopeSet) {
				scopeSetFX.resetScopeset();
			}
		}
	}

	/**
	 * Reloads scopeSetFX from the selected snapshot, then previews if scope editing is on.
	 */
	private void recallScopeSet() {
		checkCurrentSnapshot();

		scopeSetFX.loadFromCurrent();

		previewSnapshot();
	}

	public ObservableValue<? extends Boolean> snapshotActiveProperty() {
		return editScopeSet;
	}

	/**
	 * Edit-recording state: the device data at start and stop, the scope set kept from an earlier
	 * pass, and the final parameter selection; all four are reset by
	 * invalidateLastEditSavedStateSync.
	 */
	private SnapshotData editStartSnapshotData = null;
	private SnapshotData editStopSnapshotData = null;
	private SnapshotScopeSet baseEditDifferences = null;
	private SnapshotScopeSet editDifferences = null;

	/**
	 * A second call before the edit is applied or cancelled keeps the original start data and
	 * records the current scope set as baseEditDifferences, so parameters marked earlier stay
	 * marked.
	 */
	public void startEditRecording() {
		LogManager.getLogger().info("StartEditRecording");
		virtualDeviceFX.setNoneParametersColor(ColorManager.snapshotEditNone);
		virtualDeviceFX.setSomeParametersColor(ColorManager.snapshotEditSome);
		virtualDeviceFX.setAllParametersColor(ColorManager.snapshotEditAll);

		setEditSnapshotPending(true);
		setEditCheckoutPending(false);

		if (editStartSnapshotData != null) {
			LogManager.getLogger().info("editStartSnapshotData NOT null.. Old value will be used.");
			baseEditDifferences = scopeSetFX.convert();
			return;
		}

		lastEditSavedStateSync = virtualDeviceFX.isSync();
		// In offline edit mode a synced device is forced offline so the recorded changes stay
		// local until applyEdit pushes them.
		if (isEditSnapshotOffline() && (lastEditSavedStateSync != null && lastEditSavedStateSync)) {
			virtualDeviceFX.forceOffline();
		}

		LogManager.getLogger().info("editStartSnapshotData is null.. getSnapshotData() invoked!");
		editStartSnapshotData = getSnapshotData();
	}

	/**
	 * Marks every parameter whose value differs between start and stop, or that
	 * baseEditDifferences marked. For example, start 10 and stop 12 is marked, and equal values
	 * stay unmarked unless marked in the base. The start data must contain every key the stop data
	 * has.
	 */
	public void stopEditRecording() throws Exception {
		LogManager.getLogger().info("StopEditRecording");
		if (editStartSnapshotData == null) { throw new Exception("editStartSnapshotData is null"); }
		editStopSnapshotData = getSnapshotData();

		if (editStartSnapshotData == null || editStopSnapshotData == null) { throw new Exception("editStartSnapshotData or editStopSnapshotData null"); }

		final SnapshotScopeSet tmpEditDifferences = getScopeSetFX().getScopeSetStructure();

		final Map<String, Map<String, Object>> startValues = editStartSnapshotData.getValues();
		final Map<String, Map<String, Object>> stopValues = editStopSnapshotData.getValues();

		for (final String first : stopValues.keySet()) {
			for (final String second : stopValues.get(first).keySet()) {
				final Object startObj = startValues.get(first).get(second);
				final Object stopObj = stopValues.get(first).get(second);

				if (!Objects.equals(startObj, stopObj) || (baseEditDifferences != null && baseEditDifferences.getBools().get(first).get(second))) {
					tmpEditDifferences.getBools().get(first).put(second, true);
				}
			}
		}

		// The diff is shown in the scope set and further scope-set changes are disabled until the
		// edit ends.
		scopeSetFX.load(tmpEditDifferences, null);
		scopeSetFX.disableScopeSetChanges();

		setEditCheckoutPending(true);
	}

	/**
	 * Reads the scope set as adjusted since stopEditRecording and combines it with the earlier
	 * marks in baseEditDifferences.
	 */
	private void stopModEditScopeSet() {
		editDifferences = scopeSetFX.convert();
		applyBaseEditDifferences();
	}

	/**
	 * Logical OR: base marks are added and never removed; a null base leaves editDifferences
	 * unchanged.
	 */
	private void applyBaseEditDifferences() {
		if (baseEditDifferences == null) { return; }

		final Map<String, Map<String, Boolean>> bools = baseEditDifferences.getBools();
		for (final String first : bools.keySet()) {
			for (final String second : bools.get(first).keySet()) {
				if (bools.get(first).get(second)) {
					editDifferences.getBools().get(first).put(second, true);
				}
			}
		}
	}

	/**
	 * Get a copy of passed SnapshotData applying previously defined modifications.
	 */
	private SnapshotData applyEditToData(final SnapshotData originSnapshotData) throws Exception {
		LogManager.getLogger().debug("Apply snapshot edit result to " + originSnapshotData);
		if (editStopSnapshotData == null) { throw new Exception("editStopSnapshotData is null"); }
		if (editDifferences == null) { throw new Exception("editDifferences is null"); }

		// Works on a clone, so the origin data passed in is not written; only marked parameters
		// take their stop values, and the rest keep the origin's values.
		final SnapshotData result = ClonerManager.clone(originSnapshotData);

		final Map<String, Map<String, Object>> stopValues = editStopSnapshotData.getValues();
		final Map<String, Map<String, Boolean>> bools = editDifferences.getBools();

		for (final String first : stopValues.keySet()) {
			for (final String second : stopValues.get(first).keySet()) {
				final Object stopObj = stopValues.get(first).get(second);

				if (bools.get(first).get(second)) {
					result.getValues().get(first).put(second, stopObj);
				}
			}
		}
		return result;
	}

	/**
	 * Locked snapshots are skipped, and a failure on one snapshot is logged without stopping the
	 * others. Data is written only where setSnapshotData's compliance rule allows, and is pushed
	 * when the device was synced at recording start.
	 */
	public void applyEdit(final SnapshotFX... snapshotFXs) {
		stopModEditScopeSet();
		for (final SnapshotFX snapshotFX : snapshotFXs) {
			try {
				if (snapshotFX.isLocked()) continue;

				final SnapshotData data = snapshotFX.getData();
				final SnapshotData newSnapshotData = applyEditToData(data);

				setSnapshotData(snapshotFX, newSnapshotData);
				if (lastEditSavedStateSync)
					snapshotFX.forcePush();
			} catch (final Exception e) {
				LogManager.getLogger().error(e.getMessage(), e);
			}
		}

		// cancelEdit does the cleanup: pull, reset the edit state, reload the scope set and
		// restore the colours.
		cancelEdit();

		setEditCheckoutPending(false);
		setEditSnapshotPending(false);
	}

	/**
	 * Pulls device state back only when the device was synced at recording start, then drops all
	 * recording data and returns to the normal snapshot colours.
	 */
	public void cancelEdit() {
		if (lastEditSavedStateSync != null && lastEditSavedStateSync) {
			virtualDeviceFX.forcePull();
		}
		invalidateLastEditSavedStateSync();

		scopeSetFX.loadFromCurrent();

		setEditCheckoutPending(false);
		setEditSnapshotPending(false);

		virtualDeviceFX.setNoneParametersColor(ColorManager.snapshotNone);
		virtualDeviceFX.setSomeParametersColor(ColorManager.snapshotSome);
		virtualDeviceFX.setAllParametersColor(ColorManager.snapshotAll);
	}

	private void invalidateLastEditSavedStateSync() {
		lastEditSavedStateSync = null;

		editStartSnapshotData = null;
		editStopSnapshotData = null;
		editDifferences = null;
		baseEditDifferences = null;
	}

	/**
	 * Writes the data only when the snapshot is compliant or non-compliant writes are enabled;
	 * otherwise nothing is written.
	 */
	public void setSnapshotData(final SnapshotFX snapshotFX, final SnapshotData snapshotData) {
		if (isEnableNotCompliantRecall() || snapshotFX.isCompliant())
			snapshotFX.setData(snapshotData);
	}

	public void setSnapshotScopeSet(final SnapshotFX snapshotFX, final SnapshotScopeSet snapshotScopeSet) {
		if (isEnableNotCompliantRecall() || snapshotFX.isCompliant())
			snapshotFX.setScopeSet(snapshotScopeSet);
	}

	/**
	 * Setting the same mode again does not re-run invalidated(), since the value is unchanged.
	 */
	public void setOperationalMode(final OperationalMode newMode) {
		operationalMode.setValue(newMode);
	}

	public OperationalMode getOperationalMode() {
		return operationalMode.get();
	}

	public SimpleObjectProperty<OperationalMode> operationalModeProperty() {
		return operationalMode;
	}

	public static enum OperationalMode {
		MIRRORING, SNAPSHOT
	}

	public boolean isWorking() {
		return working.get();
	}

	public SimpleBooleanProperty workingProperty() {
		return working;
	}

	public void setWorking(boolean working) {
		this.working.set(working);
	}

	public boolean hasCompliantPrevious() {
		return hasCompliantPrevious.get();
	}

	public BooleanProperty hasCompliantPreviousProperty() {
		return hasCompliantPrevious;
	}

	public boolean hasCompliantNext() {
		return hasCompliantNext.get();
	}

	public BooleanProperty hasCompliantNextProperty() {
		return hasCompliantNext;
	}

	/**
	 * Call once the snapshot list exists; both flags are recomputed when the list, its
	 * compliant-filtered view, the selection or the override flag changes. With [A compliant, B
	 * not, C compliant] and C selected, previous is true through A and next is false because C is
	 * last.
	 */
	public void initBindings() {
		final ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
		final FilteredList<SnapshotFX> filtered = snapshotList.filtered(SnapshotFX::isCompliant);

		hasCompliantPrevious.bind((ObservableValue<? extends Boolean>) Bindings.createBooleanBinding(() -> {
			final SnapshotFX currentSnapshot = currentSnapshotProperty().get();
			final int index = snapshotList.indexOf(currentSnapshot);

			// Only the first position is ruled out here; with no selection indexOf returns -1 and
			// the scan below finds nothing.
			if (index == 0) return false;

			if (enableNotCompliantRecall.get()) return true;

			for (int i = index - 1; i >= 0; i--) {
				if (snapshotList.get(i).isCompliant())
					return true;
			}

			return false;
		}, new Observable[] { filtered, snapshotList, currentSnapshotProperty(), enableNotCompliantRecall }));

		hasCompliantNext.bind((ObservableValue<? extends Boolean>) Bindings.createBooleanBinding(() -> {

			final SnapshotFX currentSnapshot = currentSnapshotProperty().get();
			final int index = snapshotList.indexOf(currentSnapshot);

			// With no selection the index is -1, so the scan starts from the first snapshot.
			if (index == snapshotList.size() - 1) return false;
			if (enableNotCompliantRecall.get()) return true;

			for (int i = index + 1; i < snapshotList.size(); i++) {
				if (snapshotList.get(i).isCompliant())
					return true;
			}
			return false;
		}, new Observable[] { filtered, snapshotList, currentSnapshotProperty(), enableNotCompliantRecall }));
	}

	/**
	 * Skips non-compliant snapshots unless the override is on, then selects and recalls the
	 * target. For [A, B not compliant, C] with A selected, the index goes from 1 to 2 and C is
	 * recalled; nothing happens past the end.
	 */
	public void recallNextSnapshot() {
		try {
			final SnapshotFX currentSnapshot = getCurrentSnapshot();
			if (currentSnapshot == null) return;

			final ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
			int index = snapshotList.indexOf(currentSnapshot) + 1;
			final boolean configMode = enableNotCompliantRecall.get();
			if (!configMode) {
				while (index < snapshotList.size() && !snapshotList.get(index).isCompliant()) {
					index++;
				}
			}

			if (index < snapshotList.size()) {
				final SnapshotFX nextSnapshot = snapshotList.get(index);
				selectSnapshot(nextSnapshot);
				recallSnapshot();
			}
		} catch (final Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}

	/**
	 * Mirror of recallNextSnapshot, moving toward index 0; exceptions are logged rather than
	 * thrown.
	 */
	public void recallPreviousSnapshot() {
		try {
			final SnapshotFX currentSnapshot = getCurrentSnapshot();
			if (currentSnapshot == null) return;

			final ObservableList<SnapshotFX> snapshotList = virtualDeviceFX.getObservableSnapshotList();
			int index = snapshotList.indexOf(currentSnapshot) - 1;
			final boolean configMode = enableNotCompliantRecall.get();
			if (!configMode) {
				while (index >= 0 && !snapshotList.get(index).isCompliant()) {
					index--;
				}
			}

			if (index >= 0) {
				final SnapshotFX nextSnapshot = snapshotList.get(index);
				selectSnapshot(nextSnapshot);
				recallSnapshot();
			}
		} catch (final Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
}
