/*
 * Compares a virtual device's current group-assignment values with those stored in a snapshot.
 * Where they differ, it copies the current values into a cloned working copy of the snapshot data.
 * extract() must run first: it clones the snapshot data, gathers device and snapshot values keyed
 * by snapshot key, and diffs them with Guava's Maps.difference. prefix() then records a
 * description for each differing channel and patches the working copy. fix() afterwards installs
 * that working copy on a snapshot unless the snapshot is locked, and getDiffsDescription() exposes
 * the collected messages grouped by category.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import com.google.common.collect.MapDifference;
import com.google.common.collect.Maps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import javax.naming.OperationNotSupportedException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.utils.ClonerManager;

public class ProdigySnapshotFixer {

    private static final String DIFFS_GROUPS_MEMBERSHIP = "Groups";

    protected static final String VALUE = "value";

    protected final VirtualDeviceFX virtualDeviceFX;
    private final SnapshotFX snapshotFX;
    /**
     * Maps snapshot key to field name to a cloned device value. It has the same shape as
     * snapshotSettings, so Maps.difference can compare the two entry by entry.
     */
    private final Map<String, Map<String, Object>> deviceSettings;
    private final Map<String, Map<String, Object>> snapshotSettings;
    /**
     * Holds the live ValueFX objects under the same two keys as deviceSettings.
     */
    private final Map<String, Map<String, ValueFX>> deviceValueFX;

    /**
     * Set by extract() and null until then, so the prefix methods can only run after it.
     */
    protected MapDifference<String, Map<String, Object>> diffs;
    protected SnapshotData snapshotData; // working copy

    private Map<String, Set<String>> diffsDescription;
    private boolean extracted;

    public ProdigySnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.snapshotFX = snapshotFX;
        this.deviceSettings = new HashMap<>();
        this.deviceValueFX = new HashMap<>();
        this.snapshotSettings = new HashMap<>();
        this.diffsDescription = new HashMap<>();
        this.extracted = false;
    }

    /**
     * A second call only logs an OperationNotSupportedException and then repeats the whole
     * extraction, replacing the working copy and diffs. Descriptions already collected are kept,
     * and new ones are added to them.
     */
    public void extract() {

        if (extracted) {
            try {
                throw new OperationNotSupportedException();
            } catch (OperationNotSupportedException e) {
                LogManager.getLogger().error(e.getMessage(), e);
            }
        }

        extracted = true;

        LogManager.getLogger().debug("Copy snapshot data...");
        final SnapshotData oldSnapshotData = snapshotFX.getData();
        // Working on a clone leaves the snapshot's own data untouched until fix() installs the
        // copy.
        snapshotData = ClonerManager.clone(oldSnapshotData);

        LogManager.getLogger().debug("Extract current settings...");
        extractDeviceSettings();

        LogManager.getLogger().debug("Extract snapshot settings...");
        extractSnapshotSettings();

        LogManager.getLogger().debug("Comparing current settings with '" + snapshotFX.getName() + "' settings.");
        // Both maps are built from the same group_assign_io list, so their key sets match.
        // Differences therefore show up as entriesDiffering, compared through the equals of the
        // cloned values.
        diffs = Maps.difference(deviceSettings, snapshotSettings);
        boolean areEqual = diffs.areEqual();
        LogManager.getLogger().debug("Maps are equal? " + areEqual);

        prefix();
    }

    public Map<String, Set<String>> getDiffsDescription() {
        return diffsDescription;
    }

    protected void prefix() {
        prefixGroupMembershipDiffs();
    }

    /**
     * A locked snapshot is left unchanged. Otherwise its data is replaced with the working copy as
     * patched during extract().
     */
    public void fix(SnapshotFX currentSnapshotFX) {
        if (currentSnapshotFX.isLocked()) {
            return;
        }
        currentSnapshotFX.setData(snapshotData);
    }

    protected void prefixGroupMembershipDiffs() {

        List<Map<String, ValueFX>> groupAssignIo = virtualDeviceFX.getValuesMap().get("group_assign_io");

        prefixGroupMembershipValues(groupAssignIo, (ordinal) -> {

            // targetOrdinal is used as an index into the flattened output-channel list, so it must
            // lie within that list's bounds.
            final ChannelOutFX channelOutFX = virtualDeviceFX.getFlattenChannelOutList().get(ordinal);
            final String systemLabel = channelOutFX.getSystemLabel();

            return "Channel '" + systemLabel + "' has different groups membership";
        });
    }

    /**
     * For each entry whose snapshot key differs between device and snapshot, adds the caller's
     * description under "Groups" and overwrites the working copy with the device's current value.
     * For example, if the device holds a different value than the snapshot for channel 'X', the
     * message reads "Channel 'X' has different groups membership" and the snapshot entry takes the
     * device value. Entries whose keys match are skipped.
     */
    protected void prefixGroupMembershipValues(List<Map<String, ValueFX>> list, Function<Integer, String> ordinalToDescription) {

        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();

        for (Map<String, ValueFX> el: list) {

            final ValueFX assignValue = el.get(VALUE);
            final String snapshotKey = assignValue.computeSnapshotKey();

            if (!differenceMap.containsKey(snapshotKey)) {
                continue;
            }

            final int targetOrdinal = assignValue.getTargetOrdinal();

            addDiffsDescription(DIFFS_GROUPS_MEMBERSHIP, ordinalToDescription.apply(targetOrdinal));
            copyValueFromCurrent(assignValue);

        }

    }

    /**
     * Writes a clone of the ValueFX's current value under "value" in the working copy, so the
     * snapshot does not share the live object. An entry for its snapshot key must already exist
     * there.
     */
    protected void copyValueFromCurrent (ValueFX valueFX) {

        String snapshotKey = valueFX.computeSnapshotKey();
        Object value = valueFX.getValue();

        ((Map<String, Object>) snapshotData.getValues().get(snapshotKey)).put(VALUE, ClonerManager.clone(value));
    }

    protected void extractSnapshotSettings() {
        snapshotSettings.clear();
        extractSnapshotGroupAssign();
    }

    protected void extractSnapshotGroupAssign() {

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotValues(valuesMap.get("group_assign_io"));
    }

    protected void extractSnapshotValues(List<Map<String, ValueFX>> list) {
        for (Map<String, ValueFX> el: list) {
            final ValueFX assignValue = el.get(VALUE);
            final String snapshotKey = assignValue.computeSnapshotKey();

            // Reads from the working copy, which at this point is still an unmodified clone of the
            // snapshot data. A map must exist under every key listed on the device.
            final Object snapshotValue = ((Map<String, Object>) snapshotData.getValues().get(snapshotKey)).get(VALUE);

            addSnapshotSettings(snapshotKey, VALUE, snapshotValue);
        }
    }

    /**
     * computeIfAbsent creates the inner map on the first use of a key. The value is cloned, so the
     * compared data is fixed at extraction time.
     */
    protected void addSnapshotSettings(String first, String second, Object obj) {
        Map<String, Object> settings = snapshotSettings.computeIfAbsent(first, k -> new HashMap<>());
        settings.put(second, ClonerManager.clone(obj));
    }

    protected void extractDeviceSettings() {
        deviceSettings.clear();
        extractDeviceGroupAssign();
    }

    protected void extractDeviceGroupAssign() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDeviceValues(valuesMap.get("group_assign_io"));
    }

    protected void extractDeviceValues(List<Map<String, ValueFX>> linkList) {
        for (Map<String, ValueFX> el: linkList) {
            final ValueFX assignValue = el.get(VALUE);
            final String snapshotKey = assignValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, VALUE, assignValue);
        }
    }

    /**
     * Stores a cloned value for the comparison and keeps the original ValueFX under the same keys.
     */
    protected void addDeviceSettings(String k1, String k2, ValueFX valueFX) {
        Map<String, Object> settings = deviceSettings.computeIfAbsent(k1, k -> new HashMap<>());
        settings.put(k2, ClonerManager.clone(valueFX.getValue()));

        Map<String, ValueFX> valueFXMap = deviceValueFX.computeIfAbsent(k1, k -> new HashMap<>());
        valueFXMap.put(k2, valueFX);
    }

    /**
     * Descriptions go into a Set per group, so a repeated message for the same channel is stored
     * once, though it is logged each time.
     */
    protected void addDiffsDescription(String group, String description) {
        Set<String> groupList = diffsDescription.computeIfAbsent(group, e -> new HashSet<>());
        groupList.add(description);
        LogManager.getLogger().debug(group + ": " + description);
    }

}
