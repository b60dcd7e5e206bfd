/*
 * Builds a small device tree in the program's repositories before each test and runs the snapshot
 * visitors over it. The store visitor walks the device and yields SnapshotData, whose values are
 * keyed per node, such as "ChannelIn_3" or "Value_Fader_1_gain". The scope-set visitor yields
 * per-node booleans. The recall visitor writes stored values back where the scope set allows it,
 * and the diff visitor compares a current snapshot with a base. Each test stores before it changes
 * the tree, so the stored data holds the original values.
 */
package pro.alvetro.domain.data.visitor.snapshot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.idservice.ChannelInIdService;
import pro.alvetro.domain.data.idservice.ChannelTypeInIdService;
import pro.alvetro.domain.data.idservice.DirectOutIdService;
import pro.alvetro.domain.data.idservice.ValueIdService;
import pro.alvetro.domain.data.idservice.VirtualDeviceIdService;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.repository.VirtualDeviceRepository;

/**
 * A device snapshot: the store visitor copies every snapshottable field of a device tree, the
 * scope set says which of them a recall puts back, the recall visitor restores them and the diff
 * visitor lists what changed against a base snapshot.
 */
class SnapshotVisitorsTest {

    /**
     * The nodes of the tree are kept so that tests can change them after storing and check them
     * after a recall.
     */
    private VirtualDevice device;
    private ChannelIn channel;
    private DirectOut directOut;
    private Value gain;

    /**
     * The tree is rebuilt for each test, so changes made by one test do not reach the next.
     * Parents refer to children only by identifier, so each node is added to its repository before
     * the device is visited.
     */
    @BeforeEach
    void deviceTree() {
        // ids from the program's id services, so that no device of another test class is overwritten
        channel = new ChannelIn();
        channel.setIdentifier(ChannelInIdService.getInstance().newId());
        // Ordinal 3 is the number the tests expect in the key "ChannelIn_3".
        channel.setOrdinal(3);
        channel.setLabel("Kick");
        channel.setLevel(0.0);
        ChannelInRepository.add(channel);

        ChannelTypeIn type = new ChannelTypeIn();
        type.setIdentifier(ChannelTypeInIdService.getInstance().newId());
        type.setOrdinal(0);
        type.setName("MADI");
        type.setChannelInList(List.of(channel.getIdentifier()));
        ChannelTypeInRepository.add(type);

        directOut = new DirectOut();
        directOut.setIdentifier(DirectOutIdService.getInstance().newId());
        directOut.setOrdinal(0);
        // A mutable HashMap is needed because changeEverything puts into it in place; Map.of would
        // throw UnsupportedOperationException there.
        HashMap<Integer, Integer> patches = new HashMap<>();
        patches.put(0, 5);
        directOut.setPatches(patches);
        DirectOutRepository.add(directOut);

        gain = new Value();
        gain.setIdentifier(ValueIdService.getInstance().newId());
        gain.setTargetClass("Fader");
        gain.setTargetOrdinal(1);
        gain.setTargetProperty("gain");
        gain.setValue(-6.0);
        ValueRepository.add(gain);

        // This value targets "snapshot", and the store test expects it to be left out of the
        // stored data.
        Value slot = new Value();
        slot.setIdentifier(ValueIdService.getInstance().newId());
        slot.setTargetClass("snapshot");
        slot.setTargetOrdinal(0);
        slot.setTargetProperty("current");
        slot.setValue(2);
        ValueRepository.add(slot);

        device = new VirtualDevice();
        device.setIdentifier(VirtualDeviceIdService.getInstance().newId());
        device.setOrdinal(0);
        device.setName("Stage box");
        device.setChannelTypeInList(List.of(type.getIdentifier()));
        device.setValueList(List.of(gain.getIdentifier(), slot.getIdentifier()));
        device.setDirectOutId(directOut.getIdentifier());
        VirtualDeviceRepository.add(device);
    }

    private SnapshotData store() {
        SnapshotStoreDataVisitor visitor = new SnapshotStoreDataVisitor();
        visitor.visit(device);
        return visitor.getData();
    }

    /**
     * With true every field comes back in scope; with false the test then switches single fields
     * on by hand.
     */
    private SnapshotScopeSet scope(boolean all) {
        SnapshotBuildScopeSetVisitor visitor = new SnapshotBuildScopeSetVisitor(all);
        visitor.visit(device);
        return visitor.getData();
    }

    /**
     * One field of each node is changed, so every recall assertion can tell a restored field from
     * an untouched one.
     */
    private void changeEverything() {
        channel.setLabel("Snare");
        channel.setLevel(-10.0);
        directOut.getPatches().put(0, 7);
        gain.setValue(3.0);
        device.setName("Renamed");
    }

    @Test
    void recallPutsBackWhatWasStored() {
        SnapshotData data = store();
        SnapshotScopeSet scopeSet = scope(true);
        changeEverything();

        new SnapshotRecallDataVisitor(data, null, scopeSet).visit(device);

        assertEquals("Kick", channel.getLabel());
        assertEquals(0.0, channel.getLevel());
        assertEquals(Map.of(0, 5), directOut.getPatches());
        assertEquals(-6.0, (Double) gain.getValue());
        assertEquals("Stage box", device.getName());
    }

    @Test
    void storeKeepsCopiesAndLeavesOutSnapshotValues() {
        SnapshotData data = store();
        changeEverything();

        // These values are read after changeEverything but still hold the old ones: "Kick", not
        // "Snare", and the entry 0→5 although the same patches map was given 0→7. So the store
        // keeps copies, not references.
        Map<String, Map<String, Object>> values = data.getValues();
        assertEquals("Kick", values.get("ChannelIn_3").get("label"));
        assertEquals(Map.entry(0, 5), values.get("DirectOut_0").get("patches_0"));
        assertEquals(-6.0, values.get("Value_Fader_1_gain").get("value"));
        assertFalse(values.containsKey("Value_snapshot_0_current"));
    }

    @Test
    void recallLeavesFieldsOutOfScope() {
        SnapshotData data = store();
        SnapshotScopeSet scopeSet = scope(false);
        // Only the channel label is in scope, so the recall restores "Kick" while the level stays
        // -10.0, the patch stays 7 and the gain stays 3.0.
        scopeSet.getBools().get("ChannelIn_3").put("label", true);
        changeEverything();

        new SnapshotRecallDataVisitor(data, null, scopeSet).visit(device);

        assertEquals("Kick", channel.getLabel());
        assertEquals(-10.0, channel.getLevel());
        assertEquals(Map.of(0, 7), directOut.getPatches());
        assertEquals(3.0, (Double) gain.getValue());
    }

    @Test
    void diffListsTheChangedFieldsOnly() {
        // The name and the level are not changed here, so the diff expects exactly three entries,
        // in this order. The Value entry adds its target, "(Fader 1 gain)".
        SnapshotData base = store();
        channel.setLabel("Snare");
        directOut.getPatches().put(0, 7);
        gain.setValue(3.0);
        SnapshotData current = store();

        SnapshotDiffDataVisitor diff = new SnapshotDiffDataVisitor(current, base, scope(true));
        diff.visit(device);

        assertEquals(List.of(
                "ChannelIn_3 - label",
                "Value_Fader_1_gain - value (Fader 1 gain)",
                "DirectOut_0 - patches_0"), diff.getDiff());
    }
}
