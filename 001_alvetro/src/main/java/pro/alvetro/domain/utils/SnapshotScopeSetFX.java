/*
 * Keeps one JavaFX boolean property per snapshottable field of a virtual device's domain elements,
 * grouped by the element's snapshot key and then by field name, and converts those properties to
 * and from a SnapshotScopeSet. init builds the key structure by running
 * SnapshotBuildScopeSetVisitor over the device origin, then registers an action for SNAPSHOT mode.
 * Each later property change goes through scopeSetChange, which submits the action registered for
 * the current operational mode. load and loadFromCurrent copy a snapshot's scope set into the
 * properties while changes are switched off. The getters hand out the same property objects for
 * binding, and convert reads them back into a new SnapshotScopeSet.
 */
package pro.alvetro.domain.utils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import javafx.application.Platform;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.annotations.Snapshottable;
import pro.alvetro.domain.data.annotations.SnapshottableMapIntegerToIntegerEntryGranularity;
import pro.alvetro.domain.data.visitor.snapshot.ReflectionUtils;
import pro.alvetro.domain.data.visitor.snapshot.SnapshotBuildScopeSetVisitor;

public class SnapshotScopeSetFX {


    /**
     * Value that resetScopeset writes into every property.
     */
    private static final boolean RESET_SCOPE_SET_VALUE = false;

    private final VirtualDeviceFX virtualDeviceFX;


    /**
     * Maps an element's snapshot key to an inner map from field name, or field name plus "_" plus
     * map index, to its property. initScopeSetStructure rebuilds it; convert, load and the getters
     * read it.
     */
    private final Map<String, Map<String, ScopeSetBooleanProperty>> scopeSetMap = new HashMap<>();
    /**
     * One action per operational mode; setOnAction replaces any earlier action for the same mode.
     */
    private Map<SnapshotService.OperationalMode, Runnable> operationalToRunnable = new HashMap<>();

    /**
     * Read by scopeSetChange. It starts false, so property changes submit nothing until
     * enableScopeSetChanges is called or load finishes.
     */
    private final AtomicBoolean scopeSetChangeActive = new AtomicBoolean(false);

    public void enableScopeSetChanges() {
        scopeSetChangeActive.set(true);
    }

    public void disableScopeSetChanges() {
        scopeSetChangeActive.set(false);
    }


    public SnapshotScopeSetFX(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
    }


    /**
     * The structure must be built before the action is registered, because the action calls
     * convert, and convert walks the properties that initScopeSetStructure creates.
     */
    public void init() {

        // Structure:
        SnapshotScopeSet scopeSetStructure = getScopeSetStructure();

        // Init
        initScopeSetStructure(scopeSetStructure);

        // Setup save changes on current snapshot
        setOnAction(SnapshotService.OperationalMode.SNAPSHOT, () -> {
            // With no selected snapshot there is nothing to store the scope set on, so the change
            // is dropped.
            SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
            if (currentSnapshot == null) return;

            // Check the current snapshot is still the same one
            SnapshotFX snapshotFX = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
            if (snapshotFX.equals(currentSnapshot)) {
                // Store the converted scope set on the snapshot
                SnapshotScopeSet convert = convert();
                // convert runs on the thread that runs the action; only the write to the snapshot
                // is posted to the JavaFX thread.
                Platform.runLater(() -> currentSnapshot.setScopeSet(convert));
            }
        });
    }


    // ******** checks **********
    public boolean checkAllExcluded() {
        // Compute converted
        SnapshotScopeSet convert = convert();

        // Compute structure:
        SnapshotScopeSet scopeSetStructure = getScopeSetStructure();

        // Check if convertModel: is basically empty/everything excluded/false
        boolean equals = Objects.equals(convert, scopeSetStructure);
        // True only when the keys and values read from the properties equal, by
        // SnapshotScopeSet.equals, a structure freshly rebuilt from the device origin.
        return equals;
    }

    // ******** init ************
    private void initScopeSetStructure(SnapshotScopeSet scopeSetStructure) {
        // Properties from an earlier init are dropped, so references that callers still hold no
        // longer affect convert.
        scopeSetMap.clear();
        Map<String, Map<String, Boolean>> bools = scopeSetStructure.getBools();
        Set<String> firstKeySet = bools.keySet();

        for (String firstKey : firstKeySet) {
            Map<String, ScopeSetBooleanProperty> tmp = new HashMap<>();
            Map<String, Boolean> stringBooleanMap = bools.get(firstKey);
            Set<String> secondKeySet = stringBooleanMap.keySet();
            for (String secondKey : secondKeySet) {
                Boolean aBoolean = stringBooleanMap.get(secondKey);
                ScopeSetBooleanProperty simpleBooleanProperty = new ScopeSetBooleanProperty();
                // The initial value is set before the listener is attached, so building the
                // structure triggers no scopeSetChange.
                simpleBooleanProperty.set(aBoolean);
                // Every property shares this listener, so setting N properties in a row can call
                // scopeSetChange N times, each time with the same run-once id.
                simpleBooleanProperty.addListener(o -> scopeSetChange());
                tmp.put(secondKey, simpleBooleanProperty);
            }
            scopeSetMap.put(firstKey, tmp);
        }


    }

    /**
     * Submits the action registered for the current operational mode
     * to the run-once executor, keyed by this instance.
     */
    private void scopeSetChange() {
        // If active change the current snapshot scope set
        // with the one we just modified
        if (!this.scopeSetChangeActive.get()) return;
        // The id is this instance's hashCode and the delay passed is 100L, so each submission from
        // one instance carries the same id.
        RunOnceSingleton.getInstance().getRunOnce().submit(new RunOnceRunnable() {
            @Override
            public Integer getRunOnceRunnableId() {
                return SnapshotScopeSetFX.this.hashCode();
            }

            @Override
            public void run() {
                // Check what to do
                SnapshotService.OperationalMode operationalMode = virtualDeviceFX.getSnapshotService().getOperationalMode();
                // A mode with no registered action ignores the change.
                Runnable runnable = operationalToRunnable.get(operationalMode);
                if (runnable == null) {
                    return;
                }

                // Execute.
                runnable.run();
            }
        }, 100L);
    }

    public void setOnAction(SnapshotService.OperationalMode operationalMode, Runnable theAction) {
        this.operationalToRunnable.put(operationalMode, theAction);
    }

    // ******** utils ************

    public SnapshotScopeSet getScopeSetStructure() {
        // A new visitor is built on each call, so the returned structure reflects the origin
        // device as it is now.
        SnapshotBuildScopeSetVisitor snapshotBuildScopeSetVisitor = new SnapshotBuildScopeSetVisitor(false);
        VirtualDevice origin = virtualDeviceFX.getOrigin();


        snapshotBuildScopeSetVisitor.visit(origin);

        return snapshotBuildScopeSetVisitor.getData();
    }

    /**
     * Values go through set, so when changes are enabled each property that actually changes fires
     * its listener.
     */
    public void setAllValueInScopeTo(boolean value) {
        Set<String> firstKeySet = scopeSetMap.keySet();
        for (String firstKey : firstKeySet) {
            Map<String, ScopeSetBooleanProperty> stringBooleanMap = scopeSetMap.get(firstKey);
            Set<String> secondKeySet = stringBooleanMap.keySet();
            for (String secondKey : secondKeySet) {
                SimpleBooleanProperty simpleBooleanProperty = stringBooleanMap.get(secondKey);
                simpleBooleanProperty.set(value);
            }
        }
    }

    public void resetScopeset() {
        setAllValueInScopeTo(RESET_SCOPE_SET_VALUE);
    }

    /**
     * Builds fresh HashMaps holding plain booleans and writes them into the map that getBools
     * returns for the new set. The result does not follow later property changes. Synchronized so
     * that calls to convert from different threads do not overlap.
     */
    public synchronized SnapshotScopeSet convert() {
        SnapshotScopeSet snapshotScopeSet = new SnapshotScopeSet();

        //fetch it
        Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();

        Set<String> firstKeySet = scopeSetMap.keySet();
        for (String firstKey : firstKeySet) {
            Map<String, ScopeSetBooleanProperty> stringBooleanMap = scopeSetMap.get(firstKey);
            Set<String> secondKeySet = stringBooleanMap.keySet();
            Map<String, Boolean> tmp = new HashMap<>();
            for (String secondKey : secondKeySet) {
                SimpleBooleanProperty simpleBooleanProperty = stringBooleanMap.get(secondKey);
                boolean val = simpleBooleanProperty.get();
                tmp.put(secondKey, val);
            }
            bools.put(firstKey, tmp);
        }
        return snapshotScopeSet;
    }

    public void loadFromCurrent() {
        SnapshotFX currentSnapshot = virtualDeviceFX.getSnapshotService().getCurrentSnapshot();
        // With no current snapshot, the service is asked to select null and the properties keep
        // their values.
        if (currentSnapshot == null) {
            virtualDeviceFX.getSnapshotService().selectSnapshot(null);
            return;
        }
        SnapshotScopeSet scopeSet = currentSnapshot.getScopeSet();
        // A snapshot without a scope set leaves the properties as they are.
        if (scopeSet == null) return;
        load(scopeSet, currentSnapshot);
    }


    public void load(SnapshotScopeSet scopeSet, SnapshotFX currentSnapshot) {
        // Changes are turned off so that the forced values do not trigger the SNAPSHOT action and
        // write the scope set back to the snapshot being loaded.
        disableScopeSetChanges();
        Map<String, Map<String, Boolean>> bools = scopeSet.getBools();
        Set<String> firstKeySet = bools.keySet();

        for (String firstKey : firstKeySet) {
            Map<String, Boolean> stringBooleanMap = bools.get(firstKey);
            Set<String> secondKeySet = stringBooleanMap.keySet();
            for (String secondKey : secondKeySet) {
                Boolean aBoolean = stringBooleanMap.get(secondKey);
                // A missing value loads as false.
                if (aBoolean == null) aBoolean = false;
                try {
                    ScopeSetBooleanProperty booleanProperty = this.scopeSetMap.get(firstKey).get(secondKey);
                    booleanProperty.setSnapshotFX(currentSnapshot);
                    // The property is taken from scopeSetMap, so a key unknown to the current
                    // structure throws here. The exception is caught below, logged, and the loop
                    // continues with the next entry.
                    booleanProperty.forceSet(aBoolean);
                } catch (Exception e) {
                    LogManager.getLogger().error(firstKey + " -> " + secondKey + " -> " + null + "; Not in scope set");
                    LogManager.getLogger().error(e.getMessage(), e);
                }
            }
        }
        // Changes are switched back on even if they were off before load was called.
        enableScopeSetChanges();
    }


    public BooleanProperty getSnapshottableBooleanProperty(ComponentDomainElement obj, String fieldName) {
        try {
            String firstKey = obj.computeSnapshotKey();
            if (!this.scopeSetMap.containsKey(firstKey)) {
                throw new Exception("scopeSetMap doesn't contain " + firstKey);
            }

            List<Field> fieldsSnapshottable = ReflectionUtils.getFieldsListWithAnnotation(obj.getClass(), Snapshottable.class);
            // Iterate on them
            for (Field field : fieldsSnapshottable) {
                // Make it accessible
                field.setAccessible(true);
                String fName = field.getName();
                // The field must be both annotated and named fieldName; a name found only in
                // scopeSetMap is rejected by the throw after the loop.
                if (!fName.equals(fieldName)) continue;
                SimpleBooleanProperty result = this.scopeSetMap.get(firstKey).get(fieldName);
                if (result == null) {
                    throw new Exception("scopeSetMap doesn't contain " + fieldName + " (firstKey: " + firstKey + ")");
                }
                return result;
            }
            throw new Exception(fieldName + " not in " + obj.getClass().getSimpleName());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            // On any failure the caller gets a new, unlinked property, so toggling it changes
            // nothing in the scope set.
            return new SimpleBooleanProperty(false);
        }
    }

    public List<BooleanProperty> getAllSnapshottableBooleanProperties(ComponentDomainElement... objs) {
        List<BooleanProperty> results = new ArrayList<>();
        for (ComponentDomainElement obj : objs) {
            try {
                String firstKey = obj.computeSnapshotKey();
                if (!this.scopeSetMap.containsKey(firstKey)) {
                    throw new Exception("scopeSetMap doesn't contain " + firstKey);
                }

                List<Field> fieldsSnapshottable = ReflectionUtils.getFieldsListWithAnnotation(obj.getClass(), Snapshottable.class);
                // Iterate on them
                for (Field field : fieldsSnapshottable) {
                    // Make it accessible
                    field.setAccessible(true);
                    String fName = field.getName();
                    // Whatever the inner map holds for the field name is added, with no null
                    // check.
                    SimpleBooleanProperty booleanProperty = this.scopeSetMap.get(firstKey).get(fName);
                    results.add(booleanProperty);
                }
            } catch (Exception e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }
        return results;
    }

    public BooleanProperty getSnapshottableMapEntryGranularityBooleanProperty(ComponentDomainElement obj, String fieldName, int idx) {
        try {
            String firstKey = obj.computeSnapshotKey();
            if (!this.scopeSetMap.containsKey(firstKey)) {
                throw new Exception("scopeSetMap doesn't contain " + firstKey);
            }

            List<Field> fieldsSnapshottable = ReflectionUtils.getFieldsListWithAnnotation(obj.getClass(), SnapshottableMapIntegerToIntegerEntryGranularity.class);
            // Iterate on them
            for (Field field : fieldsSnapshottable) {
                // Make it accessible
                field.setAccessible(true);
                String fName = field.getName();
                if (!fName.equals(fieldName)) continue;
                // Map-entry properties are keyed by field name, "_" and index; for example, field
                // "levels" with idx 3 looks up "levels_3".
                String secondKey = fieldName + "_" + idx;
                SimpleBooleanProperty result = this.scopeSetMap.get(firstKey).get(secondKey);
                if (result == null) {
                    throw new Exception("scopeSetMap doesn't contain " + secondKey + " (firstKey: " + firstKey + ")");
                }
                return result;
            }
            throw new Exception(fieldName + " not in " + obj.getClass().getSimpleName());
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
            return new SimpleBooleanProperty(false);
        }
    }

    /**
     * Returns one property per index, in the order of indexes; an index that fails to resolve
     * yields an unlinked false property.
     */
    public List<BooleanProperty> getSnapshottableMapEntryGranularityBooleanProperty(ComponentDomainElement obj, String fieldName, List<Integer> indexes) {
        List<BooleanProperty> result = new ArrayList<>();
        for (Integer i : indexes) {
            BooleanProperty toAdd = getSnapshottableMapEntryGranularityBooleanProperty(obj, fieldName, i);
            result.add(toAdd);
        }
        return result;
    }

    /**
     * Changes stay disabled after the reset, so clearing the values sends nothing to the current
     * snapshot.
     */
    public void unlinkAndReset() {
        disableScopeSetChanges();
        resetScopeset();
    }
}
