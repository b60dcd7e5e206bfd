/*
 * Holds a global snapshot: a named, positioned list of per-device snapshots, each with its own
 * active flag, that can be recalled together. Stored records identify each member by a pair of
 * device project identifier and snapshot creation timestamp, with a parallel list of active flags.
 * The constructor and onUpdate resolve these pairs against the project's virtual devices, and
 * getOrigin writes them back in list order. Setters check the thread, change one property and call
 * update, which runs the strategy before the base class. Each member's valid property is watched,
 * so a snapshot that becomes invalid drops out of the list.
 */
package pro.alvetro.domain.FX.modelFX;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableIntegerValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.repositoryFX.GlobalSnapshotFXRepository;
import pro.alvetro.domain.FX.strategy.interfaces.GlobalSnapshotStrategy;
import pro.alvetro.domain.FX.strategy.unsynced.UnsyncedGlobalSnapshotStrategy;
import pro.alvetro.domain.data.GlobalSnapshot;
import pro.alvetro.domain.data.idservice.GlobalSnapshotIdService;
import pro.alvetro.domain.data.repository.GlobalSnapshotRepository;
import pro.alvetro.domain.utils.Pair;
import pro.alvetro.domain.utils.SnapshotService;
import pro.alvetro.domain.utils.ThreadHelper;

public class GlobalSnapshotFX extends LocalDomainElementFX<GlobalSnapshot> {

    /**
     * Kept as a field because the position property holds it only through a
     * WeakInvalidationListener; without this strong reference it could be collected and stop
     * firing.
     */
    private final InvalidationListener positionChangedListener;
    private final GlobalSnapshotStrategy strategy = new UnsyncedGlobalSnapshotStrategy();

    private final IntegerProperty position;

    private final StringProperty name;
    private final StringProperty author;
    private final StringProperty description;
    private final BooleanProperty locked;

    private final ObservableList<SnapshotFX> snapshots;
    /**
     * isActive, setActive and getOrigin call get() on the entry directly, so every member must
     * have one.
     */
    private final ObservableMap<SnapshotFX, BooleanProperty> activeMap;
    /**
     * Remembers the listener attached to each member's valid property so it can be detached on
     * removal or on a repeated add.
     */
    private final Map<SnapshotFX, ChangeListener<Boolean>> validListeners = new HashMap<>();

    public GlobalSnapshotFX(GlobalSnapshot globalSnapshot) {
        super(globalSnapshot);
        this.name = new SimpleStringProperty(globalSnapshot.getName());
        this.author = new SimpleStringProperty(globalSnapshot.getAuthor());
        this.description = new SimpleStringProperty(globalSnapshot.getDescription());
        this.locked = new SimpleBooleanProperty(globalSnapshot.isLocked());
        snapshots = FXCollections.observableArrayList();
        activeMap = FXCollections.observableMap(new HashMap<>());
        final ObservableList<VirtualDeviceFX> virtualDevices = ProjectFX.getInstance().getVirtualDevices();
        for (int i = 0; i < globalSnapshot.getSnapshots().size(); i++) {
            Pair<Long, Long> pair = globalSnapshot.getSnapshots().get(i);
            Long deviceProjectId = pair.getKey();
            long creationTimestamp = pair.getVal();
            VirtualDeviceFX vDev = null;
            // There is no break, so if several devices share the project identifier the last match
            // is used; a pair whose device is not found is skipped silently.
            for (VirtualDeviceFX virtualDeviceFX : virtualDevices) {
                if (virtualDeviceFX.getProjectIdentifier() == deviceProjectId) {
                    vDev = virtualDeviceFX;
                }
            }
            if (vDev != null) {
                SnapshotFX snapshotFX = null;
                for (SnapshotFX snap : vDev.getInternalSnapshotList()) {
                    if (snap.getCreationTimestamp() == (creationTimestamp)) {
                        snapshotFX = snap;
                    }
                }
                // A snapshot that cannot be matched is logged as a warning with a stack trace and
                // left out, so a later getOrigin no longer writes that pair.
                if (snapshotFX == null) {
                    try {
                        throw new Exception("Snapshot in global snapshot not found! [" + creationTimestamp + "]");
                    } catch (Exception e) {
                        LogManager.getLogger().warn(e.getMessage(), e);
                    }
                } else {
                    // The active list is read at the same index as the snapshot list, so the two
                    // stored lists must line up.
                    final Boolean initialValue = globalSnapshot.getActiveList().get(i);
                    internalAddSnapshot(snapshotFX, initialValue);
                }
            }
        }
        this.position = new SimpleIntegerProperty(globalSnapshot.getPosition());
        // Any position change calls the project's addGlobalSnapshot with this object.
        this.positionChangedListener = observable -> ProjectFX.getInstance().addGlobalSnapshot(this);
        this.position.addListener(new WeakInvalidationListener(positionChangedListener));
    }

    @Override
    protected GlobalSnapshot getOrigin(GlobalSnapshot origin) {
        GlobalSnapshot globalSnapshot = super.getOrigin(origin);
        globalSnapshot.setAuthor(author.get());
        globalSnapshot.setDescription(description.get());
        globalSnapshot.setLocked(locked.get());
        globalSnapshot.setName(this.name.get());
        globalSnapshot.setPosition(position.get());
        // Builds the pair list and the active list together so index i of both describes the same
        // member; each snapshot's device identifier is mapped to that device's project identifier
        // through VirtualDeviceFX.find.
        List<Pair<Long, Long>> snapshotList = new ArrayList<>();
        List<Boolean> activem = new ArrayList<>();
        for (SnapshotFX snapshotFX : snapshots) {
            long virtualDeviceIdentifier = snapshotFX.getVirtualDeviceIdentifier();
            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
            long projectIdentifier = virtualDeviceFX.getProjectIdentifier();
            Pair<Long, Long> longIntegerPair = new Pair<>();
            Pair<Long, Long> mapPair = new Pair<>();
            longIntegerPair.setKey(projectIdentifier);
            long creationTimestamp = snapshotFX.getCreationTimestamp();
            longIntegerPair.setVal(creationTimestamp);
            snapshotList.add(longIntegerPair);
            mapPair.setKey(projectIdentifier);
            mapPair.setVal(creationTimestamp);
            activem.add(activeMap.get(snapshotFX).get());
        }
        globalSnapshot.setSnapshots(snapshotList);
        globalSnapshot.setActiveList(activem);
        return globalSnapshot;
    }

    @Override
    public GlobalSnapshot getOrigin() {
        GlobalSnapshot origin = new GlobalSnapshot();
        return getOrigin(origin);
    }

    @Override
    public void add() {
        strategy.add(this);
        super.add();
        addedFX();
    }

    @Override
    public void remove() {
        strategy.remove(this);
        super.remove();
        removedFX();
    }

    @Override
    public void update() {
        strategy.update(this);
        super.update();
    }

    @Override
    public void updateFromNetwork(GlobalSnapshot globalSnapshot) {

    }

    public StringProperty nameProperty() {
        return name;
    }

    /**
     * Like the other setters, runs checkThread first and persists at once through update.
     */
    public void setName(String name) {
        checkThread();
        this.name.set(name);
        update();
    }

    public String getName() {
        return name.get();
    }

    public StringProperty authorProperty() {
        return author;
    }

    public void setAuthor(String author) {
        checkThread();
        this.author.set(author);
        update();
    }

    public String getAuthor() {
        return author.get();
    }

    public StringProperty descriptionProperty() {
        return description;
    }

    public void setDescription(String description) {
        checkThread();
        this.description.set(description);
        update();
    }

    public String getDescription() {
        return description.get();
    }

    public BooleanProperty lockedProperty() {
        return locked;
    }

    public void setLocked(boolean locked) {
        checkThread();
        this.locked.set(locked);
        update();
    }

    public boolean isLocked() {
        return locked.get();
    }

    public int getPosition() {
        return position.get();
    }

    public ObservableIntegerValue positionProperty() {
        return position;
    }

    public void setPosition(int position) {
        // Changing position also fires the listener registered in the constructor.
        checkThread();
        this.position.set(position);
        update();
    }

    public ObservableList<SnapshotFX> getSnapshots() {
        // Callers get a read-only view; membership changes must go through the methods here so
        // activeMap and validListeners stay in step.
        return FXCollections.unmodifiableObservableList(snapshots);
    }

    public void removeSnapshot(SnapshotFX snapshotFX) {
        checkThread();
        // Removes the member, its active flag and its valid listener, then persists through
        // update.
        snapshots.remove(snapshotFX);
        activeMap.remove(snapshotFX);
        final ReadOnlyBooleanProperty readOnlyValidProperty = snapshotFX.validProperty();
        final ChangeListener<Boolean> oldListener = validListeners.remove(snapshotFX);
        if (oldListener != null) {
            readOnlyValidProperty.removeListener(oldListener);
        }
        update();
    }

    public void addSnapshot(SnapshotFX snapshotFX) {
        checkThread();
        // Snapshots added by hand start active.
        internalAddSnapshot(snapshotFX, true);
        update();
    }

    private void internalAddSnapshot(final SnapshotFX snapshotFX, boolean active) {
        snapshots.add(snapshotFX);
        activeMap.put(snapshotFX, new SimpleBooleanProperty(active));
        // Fires only on a change to false; a snapshot that is already invalid when added triggers
        // nothing until its validity changes again.
        final ChangeListener<Boolean> listener = (observable, oldValue, newValue) -> {
            if (!newValue) {
                removeSnapshot(snapshotFX);
            }
        };
        final ReadOnlyBooleanProperty readOnlyValidProperty = snapshotFX.validProperty();
        // Detaching any earlier listener for the same snapshot keeps at most one removal handler
        // per snapshot.
        final ChangeListener<Boolean> oldListener = validListeners.remove(snapshotFX);
        if (oldListener != null) {
            readOnlyValidProperty.removeListener(oldListener);
        }
        validListeners.put(snapshotFX, listener);
        readOnlyValidProperty.addListener(listener);
    }

    public void addAllSnapshots(List<SnapshotFX> snapshotsFX) {
        // Each addSnapshot already calls update, so n snapshots cause n+1 updates.
        for (SnapshotFX fx : snapshotsFX) {
            addSnapshot(fx);
        }
        update();
    }

    public ObservableMap<SnapshotFX, BooleanProperty> getActiveMap() {
        return activeMap;
    }

    public boolean isActive(SnapshotFX snapshotFX) {
        return activeMap.get(snapshotFX).get();
    }

    public void setActive(SnapshotFX snapshotFX, boolean active) {
        checkThread();
        activeMap.get(snapshotFX).set(active);
        update();
    }

    public void recall() {
        recall(false);
    }

    public void recall(boolean ignoreConfigMode) {
        // Each snapshot gets its own task on the FX thread, which selects s in its device's
        // snapshot service and then recalls.
        for (final SnapshotFX s : snapshots) {
            if (isNotValid(s, ignoreConfigMode)) {
                continue;
            }
            Long virtualDeviceIdentifier = s.getVirtualDeviceIdentifier();
            VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
            final SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
            ThreadHelper.moveToFXThread(() -> {
                snapshotService.selectSnapshot(s);
                snapshotService.recallSnapshot();
            });
        }
    }

    /**
     * A snapshot is skipped if it is invalid or inactive; when ignoreConfigMode is true, it is
     * also skipped if its device's snapshot service reports isEnableNotCompliantRecall.
     */
    private boolean isNotValid(SnapshotFX snapshotFX, boolean ignoreConfigMode) {
        boolean configMode = false;
        if (ignoreConfigMode) {
            configMode = snapshotFX.getVirtualDeviceFX().getSnapshotService().isEnableNotCompliantRecall();
        }
        return !snapshotFX.isValid() || !isActive(snapshotFX) || (ignoreConfigMode && configMode);
    }

    public static GlobalSnapshotFX find(Long id) {
        GlobalSnapshotFX inRepo = GlobalSnapshotFXRepository.getById(id);
        if (inRepo != null) {
            return inRepo;
        }
        // Unlike FoundOnNetworkFX.find, there is no fallback: the record is wrapped and cached as
        // the repository returns it.
        GlobalSnapshot globalSnapshot = GlobalSnapshotRepository.getById(id);
        GlobalSnapshotFX globalSnapshotFX = new GlobalSnapshotFX(globalSnapshot);
        GlobalSnapshotFXRepository.add(globalSnapshotFX);
        return globalSnapshotFX;
    }

    @Override
    protected void onAdd() {

    }

    @Override
    protected void onUpdate(GlobalSnapshot origin) {
        super.onUpdate(origin);
        author.setValue(origin.getAuthor());
        description.setValue(origin.getDescription());
        locked.setValue(origin.isLocked());
        name.setValue(origin.getName());
        // Rebuilds the member list from the record and updates existing active flags in place, so
        // bound controls keep the same property objects.
        List<SnapshotFX> tmp = new ArrayList<>();
        List<Boolean> originActive = origin.getActiveList();
        final ObservableList<VirtualDeviceFX> virtualDevices = ProjectFX.getInstance().getVirtualDevices();
        for (int i = 0; i < origin.getSnapshots().size(); i++) {
            Pair<Long, Long> pair = origin.getSnapshots().get(i);
            Long deviceProjectId = pair.getKey();
            Long creationTimestamp = pair.getVal();
            VirtualDeviceFX vDev = null;
            for (VirtualDeviceFX virtualDeviceFX : virtualDevices) {
                // Uses the same last-match rule as the constructor, written with continue.
                if (virtualDeviceFX.getProjectIdentifier() != deviceProjectId) {
                    continue;
                }
                vDev = virtualDeviceFX;
            }
            if (vDev != null) {
                SnapshotFX snapshotFX = null;
                for (SnapshotFX snap : vDev.getInternalSnapshotList()) {
                    if (snap.getCreationTimestamp() == creationTimestamp) {
                        snapshotFX = snap;
                    }
                }
                if (snapshotFX != null) {
                    tmp.add(snapshotFX);
                    if (activeMap.get(snapshotFX) != null) {
                        activeMap.get(snapshotFX).set(originActive.get(i));
                    } else {
                        activeMap.put(snapshotFX, new SimpleBooleanProperty(originActive.get(i)));
                    }
                }
            }
        }
        // Reconciles in place: members [A, B, C] and record [B, D] keep B, leave [D] in tmp and
        // end as [B, D]. Kept members hold their current order and new ones are appended.
        snapshots.retainAll(tmp);
        tmp.removeAll(snapshots);
        snapshots.addAll(tmp);
    }

    @Override
    protected void onUpdate() {
        GlobalSnapshot inRepo = GlobalSnapshotRepository.getById(getIdentifier());
        if(inRepo==null){
            return;
        }
        onUpdate(inRepo);
    }

    @Override
    protected void onRemove() {

    }

    @Override
    public void refreshAllFX() {
        refreshFX();
    }

    public static GlobalSnapshotFX create() {
        GlobalSnapshot globalSnapshot = new GlobalSnapshot();
        // Numbering follows the count of cached global snapshots: with 3 already present, the new
        // one is named "Global Snapshot #4" and placed at position 4.
        int size = GlobalSnapshotFXRepository.getAll().size();
        int newIdx = size + 1;
        long newGlobalSnapshotId = GlobalSnapshotIdService.getInstance().newId();
        globalSnapshot.setIdentifier(newGlobalSnapshotId);
        // The author defaults to the operating-system user running the JVM.
        globalSnapshot.setAuthor(System.getProperty("user.name"));
        globalSnapshot.setName("Global Snapshot #" + newIdx);
        globalSnapshot.setLocked(false);
        globalSnapshot.setDescription("");
        globalSnapshot.setPosition(newIdx);
        GlobalSnapshotFX globalSnapshotFX = new GlobalSnapshotFX(globalSnapshot);
        globalSnapshotFX.add();
        return globalSnapshotFX;
    }

    public void refreshLinkedSnapshots(long oldVirtualDeviceId, long newVirtualDeviiceId) {
        // A member from the old device is matched by ordinal to the snapshot at the same position
        // in the new device's internal list, keyed by the member's index in snapshots.
        Map<Integer, SnapshotFX> changes = new HashMap<>();
        for (int i = 0; i < snapshots.size(); i++) {
            SnapshotFX snapshotFX = snapshots.get(i);
            if (snapshotFX.getVirtualDeviceIdentifier() == oldVirtualDeviceId) {
                int ordinal = snapshotFX.getOrdinal();
                VirtualDeviceFX newVirtualDeviceFX = VirtualDeviceFX.find(newVirtualDeviiceId);
                changes.put(i, newVirtualDeviceFX.getInternalSnapshotList().get(ordinal));
            }
        }
        // The changes are applied later on the FX thread: a valid replacement takes the old
        // member's slot, and an invalid one leads to the old member being removed.
        ThreadHelper.moveToFXThread(() -> {
            changes.forEach((k, val) -> {
                SnapshotFX oldSnapshot;
                if (val.isValid()) {
                    oldSnapshot = snapshots.set(k, val);
                } else {
                    oldSnapshot = snapshots.remove(k.intValue());
                }
                // The old member's active property moves to the replacement key and keeps its
                // state; if the old member had none, any entry for the replacement is dropped.
                if (activeMap.containsKey(oldSnapshot)) {
                    BooleanProperty removedBoolean = activeMap.remove(oldSnapshot);
                    activeMap.put(val, removedBoolean);
                } else {
                    activeMap.remove(val);
                }
            });
        });
    }
}
