/*
 * Builds the snapshot scope selector for this device: a fixed-width pane whose groups each gather
 * boolean snapshot flags and say which device tabs to show for them. The constructor reads the
 * scope set from the device's snapshot service and fills two tables of port tab keys. It then
 * registers groups in this order: routing for slots 1 and 2, each followed by its input-label and
 * output-label groups, then clock and sample-rate settings, then input port redundancy. Only after
 * that does it call the inherited build(). Every group is made of boolean properties fetched from
 * that one scope set and passed to the inherited setters by group name and detail name.
 */
package pro.alvetro.directout.device.m1k2.gui.home;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.m1k2.gui.M1k2PatchNames;
import pro.alvetro.directout.device.m1k2.gui.M1k2TabNames;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

public class M1k2ScopeSetPane extends ScopeSetPane {
    /**
     * Device model that every group reads its channel types, named properties and direct-out
     * matrix from.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Scope set that creates each snapshottable BooleanProperty; it is taken from the device's
     * snapshot service once, in the constructor.
     */
    private final SnapshotScopeSetFX scopeSetFX;
    /**
     * Input port tab keys: index k holds Port(k+1), so slot index s uses entries 8*s through
     * 8*s+7.
     */
    private final TabKey[] inputPatchNames;
    private final TabKey[] outputPatchNames;

    /**
     * Width is pinned to 700 by setting preferred, minimum and maximum alike. Both key tables must
     * be filled before buildScopeSet runs, because the slot and label groups read them by index.
     */
    public M1k2ScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);

        this.setPrefWidth(700);
        this.setMinWidth(700);
        this.setMaxWidth(700);

        this.virtualDeviceFX = virtualDeviceFX;
        this.scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();
        // Sixteen entries per table cover two slots of eight ports each, which is why createSlot
        // is only called with 0 and 1.
        inputPatchNames = new TabKey[16];
        outputPatchNames = new TabKey[16];

        initTabKeys();
        buildScopeSet();
    }

    /**
     * Fills both tables so that position k maps to port k+1. For example, outputPatchNames[9] is
     * Output.Port10 and is used by slot index 1 for detail "R 10".
     */
    private void initTabKeys() {
        inputPatchNames[0] = M1k2PatchNames.Input.Port1;
        inputPatchNames[1] = M1k2PatchNames.Input.Port2;
        inputPatchNames[2] = M1k2PatchNames.Input.Port3;
        inputPatchNames[3] = M1k2PatchNames.Input.Port4;
        inputPatchNames[4] = M1k2PatchNames.Input.Port5;
        inputPatchNames[5] = M1k2PatchNames.Input.Port6;
        inputPatchNames[6] = M1k2PatchNames.Input.Port7;
        inputPatchNames[7] = M1k2PatchNames.Input.Port8;
        inputPatchNames[8] = M1k2PatchNames.Input.Port9;
        inputPatchNames[9] = M1k2PatchNames.Input.Port10;
        inputPatchNames[10] = M1k2PatchNames.Input.Port11;
        inputPatchNames[11] = M1k2PatchNames.Input.Port12;
        inputPatchNames[12] = M1k2PatchNames.Input.Port13;
        inputPatchNames[13] = M1k2PatchNames.Input.Port14;
        inputPatchNames[14] = M1k2PatchNames.Input.Port15;
        inputPatchNames[15] = M1k2PatchNames.Input.Port16;

        outputPatchNames[0] = M1k2PatchNames.Output.Port1;
        outputPatchNames[1] = M1k2PatchNames.Output.Port2;
        outputPatchNames[2] = M1k2PatchNames.Output.Port3;
        outputPatchNames[3] = M1k2PatchNames.Output.Port4;
        outputPatchNames[4] = M1k2PatchNames.Output.Port5;
        outputPatchNames[5] = M1k2PatchNames.Output.Port6;
        outputPatchNames[6] = M1k2PatchNames.Output.Port7;
        outputPatchNames[7] = M1k2PatchNames.Output.Port8;
        outputPatchNames[8] = M1k2PatchNames.Output.Port9;
        outputPatchNames[9] = M1k2PatchNames.Output.Port10;
        outputPatchNames[10] = M1k2PatchNames.Output.Port11;
        outputPatchNames[11] = M1k2PatchNames.Output.Port12;
        outputPatchNames[12] = M1k2PatchNames.Output.Port13;
        outputPatchNames[13] = M1k2PatchNames.Output.Port14;
        outputPatchNames[14] = M1k2PatchNames.Output.Port15;
        outputPatchNames[15] = M1k2PatchNames.Output.Port16;
    }

    /**
     * createSlot also registers the input and output label groups for its slot. The clock and
     * redundancy groups follow. build() runs last, once every group has been registered.
     */
    private void buildScopeSet() {
        createSlot(0);
        createSlot(1);
        createClock();
        createPortRedundancy();
        build();
    }

    /**
     * Collects the clock and sample-rate flags into one group whose single detail has the same
     * name as the group. It starts from seven fixed named properties and then, for each port from
     * 1 to 17, adds the flags for that port's source, clock range and follow setting. The list
     * returned by the first call is extended in place with addAll, so that call must return a
     * mutable list.
     */
    private void createClock() {
        List<BooleanProperty> clock = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("polySourcePort18").getOrigin());
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("primaryFallBack").getOrigin()));
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("masterEnableClock").getOrigin()));
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("masterEnableFs").getOrigin()));
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("wckIn75").getOrigin()));
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("followRange").getOrigin()));
        clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                .getProperty("clockRangePort18").getOrigin()));
        // i runs from 0 to 16, so the formatted names cover ports 1 to 17. For example, i = 4
        // looks up polySourcePort5, clockRangePort5 and followPort5.
        for (int i = 0; i < 17; i++) {
            clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                    .getProperty(String.format("polySourcePort%d", i + 1)).getOrigin()));
            clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                    .getProperty(String.format("clockRangePort%d", i + 1)).getOrigin()));
            clock.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX
                    .getProperty(String.format("followPort%d", i + 1)).getOrigin()));
        }

        // The group key "CLOCK & FS" must match exactly in all five calls so they describe the
        // same group; both the group and its single detail open the sync tab.
        setScopeSetDetail("CLOCK & FS", "CLOCK & FS");
        setScopeSetProperties("CLOCK & FS", clock);
        setScopeDetailProperties("CLOCK & FS", "CLOCK & FS", clock);
        setTabIndexes("CLOCK & FS", new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes("CLOCK & FS", "CLOCK & FS", new ShowedTabKeys(DeviceTabNames.SYNC));
    }

    /**
     * Builds one flat group with the single detail "SLOTS" from the redundancy property of input
     * ports 1 to 16. It shows the redundancy sub-tab of the input tab, both for the group and for
     * its detail.
     */
    private void createPortRedundancy() {
        List<BooleanProperty> portRedundancy = new ArrayList<>();

        for (int i = 0; i < 16; i++) {
            // The name is formatted from i + 1, so i = 0 asks for inputRedundancyPort1 and i = 15
            // asks for inputRedundancyPort16.
            PropertyFX slotProp = virtualDeviceFX.getProperty(String.format("inputRedundancyPort%d", i + 1));
            portRedundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotProp.getOrigin()));
        }

        setScopeSetDetail("PORT REDUNDANCY", "SLOTS");
        setScopeSetProperties("PORT REDUNDANCY", portRedundancy);
        setScopeDetailProperties("PORT REDUNDANCY", "SLOTS", portRedundancy);
        setTabIndexes("PORT REDUNDANCY", new ShowedTabKeys(DeviceTabNames.INPUT, M1k2TabNames.Input.REDUNDANCY));
        setDetailsTabIndexes("PORT REDUNDANCY", "SLOTS", new ShowedTabKeys(DeviceTabNames.INPUT, M1k2TabNames.Input.REDUNDANCY));
    }

    /**
     * Builds the routing group for slot index (0 or 1) from output channel types 8*index through
     * 8*index+7. Each channel type becomes one detail holding its matrix patch flags, and the
     * group holds all eight lists joined in order. For index 1 it reads channel types 8 to 15 and
     * names the details "R 9" to "R 16". The channel type list therefore needs at least 16 entries
     * when this is called with index 1.
     */
    private void createSlot(int index) {
        List<BooleanProperty> slot = new ArrayList<>();
        List<ChannelTypeOutFX> channelList = virtualDeviceFX.getChannelTypeOutList();

        // The offsets 0..7 plus 8*index select the eighth of the output channel types that belongs
        // to this slot.
        List<BooleanProperty> patch1 = getOutputMatrixPatches(channelList.get(0 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch2 = getOutputMatrixPatches(channelList.get(1 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch3 = getOutputMatrixPatches(channelList.get(2 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch4 = getOutputMatrixPatches(channelList.get(3 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch5 = getOutputMatrixPatches(channelList.get(4 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch6 = getOutputMatrixPatches(channelList.get(5 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch7 = getOutputMatrixPatches(channelList.get(6 + 8 * index).getCompleteChannelOutList());
        List<BooleanProperty> patch8 = getOutputMatrixPatches(channelList.get(7 + 8 * index).getCompleteChannelOutList());

        // The group-level list is the concatenation of the eight per-channel-type lists, so
        // selecting the whole group covers exactly the union of its details.
        slot.addAll(patch1);
        slot.addAll(patch2);
        slot.addAll(patch3);
        slot.addAll(patch4);
        slot.addAll(patch5);
        slot.addAll(patch6);
        slot.addAll(patch7);
        slot.addAll(patch8);

        // The group title is the localized "slot" text in upper case with the slot number
        // appended, e.g. index 0 gives that text followed by "1".
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        final String slotString = bundle.getString("slot").toUpperCase();

        // Detail names run from 1 + 8*index to 8 + 8*index, so they number the routing rows across
        // both slots rather than restarting at 1 per slot.
        setScopeSetDetail(slotString + (index + 1),
                "R " + (1 + 8 * index),
                "R " + (2 + 8 * index),
                "R " + (3 + 8 * index),
                "R " + (4 + 8 * index),
                "R " + (5 + 8 * index),
                "R " + (6 + 8 * index),
                "R " + (7 + 8 * index),
                "R " + (8 + 8 * index));
        setScopeSetProperties(slotString + (index + 1), slot);
        // Each detail name must match one passed to setScopeSetDetail above, and it is paired with
        // the patch list from the same channel type position.
        setScopeDetailProperties(slotString + (index + 1), "R " + (1 + 8 * index), patch1);
        setScopeDetailProperties(slotString + (index + 1), "R " + (2 + 8 * index), patch2);
        setScopeDetailProperties(slotString + (index + 1), "R " + (3 + 8 * index), patch3);
        setScopeDetailProperties(slotString + (index + 1), "R " + (4 + 8 * index), patch4);
        setScopeDetailProperties(slotString + (index + 1), "R " + (5 + 8 * index), patch5);
        setScopeDetailProperties(slotString + (index + 1), "R " + (6 + 8 * index), patch6);
        setScopeDetailProperties(slotString + (index + 1), "R " + (7 + 8 * index), patch7);
        setScopeDetailProperties(slotString + (index + 1), "R " + (8 + 8 * index), patch8);

        setTabIndexes(slotString + (index + 1), new ShowedTabKeys(DeviceTabNames.HOME));
        // Each detail gets two tab targets: the routing output tab for the matching port key, and
        // the home tab. Position k of this slot uses outputPatchNames[k + 8*index].
        setDetailsTabIndexes(slotString + (index + 1), "R " + (1 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[0 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (2 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[1 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (3 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[2 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (4 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[3 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (5 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[4 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (6 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[5 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (7 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[6 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(slotString + (index + 1), "R " + (8 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[7 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        // The label groups are registered right after the slot group, which puts them next to it
        // in the registration sequence.
        createInLabels(index);
        createOutLabels(index);
    }

    /**
     * Builds the output-label group for slot index. Each detail gets the label flag of every
     * output channel in one channel type, followed by that channel type's name flag. Details are
     * named "L n" with n from 1 + 8*index to 8 + 8*index, and they open the routing output tab for
     * the matching port.
     */
    private void createOutLabels(int index) {
        List<BooleanProperty> labels = new ArrayList<>();

        List<BooleanProperty> label1 = getOutLabelsByIndex(0 + 8 * index);
        List<BooleanProperty> label2 = getOutLabelsByIndex(1 + 8 * index);
        List<BooleanProperty> label3 = getOutLabelsByIndex(2 + 8 * index);
        List<BooleanProperty> label4 = getOutLabelsByIndex(3 + 8 * index);
        List<BooleanProperty> label5 = getOutLabelsByIndex(4 + 8 * index);
        List<BooleanProperty> label6 = getOutLabelsByIndex(5 + 8 * index);
        List<BooleanProperty> label7 = getOutLabelsByIndex(6 + 8 * index);
        List<BooleanProperty> label8 = getOutLabelsByIndex(7 + 8 * index);

        // The type's name flag can be appended only because getOutLabelsByIndex returns a new
        // ArrayList it created itself. The name flag is therefore the last entry of each detail
        // list.
        label1.add(getChannelTypeOutNameByIndex(0 + 8 * index));
        label2.add(getChannelTypeOutNameByIndex(1 + 8 * index));
        label3.add(getChannelTypeOutNameByIndex(2 + 8 * index));
        label4.add(getChannelTypeOutNameByIndex(3 + 8 * index));
        label5.add(getChannelTypeOutNameByIndex(4 + 8 * index));
        label6.add(getChannelTypeOutNameByIndex(5 + 8 * index));
        label7.add(getChannelTypeOutNameByIndex(6 + 8 * index));
        label8.add(getChannelTypeOutNameByIndex(7 + 8 * index));

        labels.addAll(label1);
        labels.addAll(label2);
        labels.addAll(label3);
        labels.addAll(label4);
        labels.addAll(label5);
        labels.addAll(label6);
        labels.addAll(label7);
        labels.addAll(label8);

        // The group title comes from the localized "out_labels" text in upper case plus the slot
        // number. This keeps it apart from the input-label group, whose detail names "L n" are the
        // same.
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        final String outString = bundle.getString("out_labels").toUpperCase();

        setScopeSetDetail(outString + (index + 1),
                "L " + (1 + 8 * index),
                "L " + (2 + 8 * index),
                "L " + (3 + 8 * index),
                "L " + (4 + 8 * index),
                "L " + (5 + 8 * index),
                "L " + (6 + 8 * index),
                "L " + (7 + 8 * index),
                "L " + (8 + 8 * index));
        setScopeSetProperties(outString + (index + 1), labels);
        setScopeDetailProperties(outString + (index + 1), "L " + (1 + 8 * index), label1);
        setScopeDetailProperties(outString + (index + 1), "L " + (2 + 8 * index), label2);
        setScopeDetailProperties(outString + (index + 1), "L " + (3 + 8 * index), label3);
        setScopeDetailProperties(outString + (index + 1), "L " + (4 + 8 * index), label4);
        setScopeDetailProperties(outString + (index + 1), "L " + (5 + 8 * index), label5);
        setScopeDetailProperties(outString + (index + 1), "L " + (6 + 8 * index), label6);
        setScopeDetailProperties(outString + (index + 1), "L " + (7 + 8 * index), label7);
        setScopeDetailProperties(outString + (index + 1), "L " + (8 + 8 * index), label8);

        setTabIndexes(outString + (index + 1), new ShowedTabKeys(DeviceTabNames.HOME));
        // The detail targets mirror the slot group: the routing output tab for port k + 8*index,
        // then the home tab.
        setDetailsTabIndexes(outString + (index + 1), "L " + (1 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[0 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (2 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[1 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (3 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[2 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + +(index + 1), "L " + (4 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[3 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (5 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[4 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (6 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[5 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (7 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[6 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(outString + (index + 1), "L " + (8 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.OUTPUT, outputPatchNames[7 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
    }

    /**
     * Builds the input-label group for slot index in the same way as createOutLabels. It reads
     * input channel types 8*index through 8*index+7, takes its title from the localized
     * "input_labels" text, and points details at the routing input tab through inputPatchNames.
     */
    private void createInLabels(int index) {
        List<BooleanProperty> labels = new ArrayList<>();

        List<BooleanProperty> label1 = getInLabelsByIndex(0 + 8 * index);
        List<BooleanProperty> label2 = getInLabelsByIndex(1 + 8 * index);
        List<BooleanProperty> label3 = getInLabelsByIndex(2 + 8 * index);
        List<BooleanProperty> label4 = getInLabelsByIndex(3 + 8 * index);
        List<BooleanProperty> label5 = getInLabelsByIndex(4 + 8 * index);
        List<BooleanProperty> label6 = getInLabelsByIndex(5 + 8 * index);
        List<BooleanProperty> label7 = getInLabelsByIndex(6 + 8 * index);
        List<BooleanProperty> label8 = getInLabelsByIndex(7 + 8 * index);

        // The name flag of each input channel type is appended to its own detail after the
        // per-channel label flags, so each list here is one entry longer than the channel count.
        label1.add(getChannelTypeInNameByIndex(0 + 8 * index));
        label2.add(getChannelTypeInNameByIndex(1 + 8 * index));
        label3.add(getChannelTypeInNameByIndex(2 + 8 * index));
        label4.add(getChannelTypeInNameByIndex(3 + 8 * index));
        label5.add(getChannelTypeInNameByIndex(4 + 8 * index));
        label6.add(getChannelTypeInNameByIndex(5 + 8 * index));
        label7.add(getChannelTypeInNameByIndex(6 + 8 * index));
        label8.add(getChannelTypeInNameByIndex(7 + 8 * index));

        labels.addAll(label1);
        labels.addAll(label2);
        labels.addAll(label3);
        labels.addAll(label4);
        labels.addAll(label5);
        labels.addAll(label6);
        labels.addAll(label7);
        labels.addAll(label8);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        final String inString = bundle.getString("input_labels").toUpperCase();

        setScopeSetDetail(inString + (index + 1),
                "L " + (1 + 8 * index),
                "L " + (2 + 8 * index),
                "L " + (3 + 8 * index),
                "L " + (4 + 8 * index),
                "L " + (5 + 8 * index),
                "L " + (6 + 8 * index),
                "L " + (7 + 8 * index),
                "L " + (8 + 8 * index));
        setScopeSetProperties(inString + (index + 1), labels);
        setScopeDetailProperties(inString + (index + 1), "L " + (1 + 8 * index), label1);
        setScopeDetailProperties(inString + (index + 1), "L " + (2 + 8 * index), label2);
        setScopeDetailProperties(inString + (index + 1), "L " + (3 + 8 * index), label3);
        setScopeDetailProperties(inString + (index + 1), "L " + (4 + 8 * index), label4);
        setScopeDetailProperties(inString + (index + 1), "L " + (5 + 8 * index), label5);
        setScopeDetailProperties(inString + (index + 1), "L " + (6 + 8 * index), label6);
        setScopeDetailProperties(inString + (index + 1), "L " + (7 + 8 * index), label7);
        setScopeDetailProperties(inString + (index + 1), "L " + (8 + 8 * index), label8);

        // The group as a whole opens only the home tab; each detail adds the routing input tab for
        // port k + 8*index before the home tab.
        setTabIndexes(inString + (index + 1), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (1 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[0 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (2 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[1 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (3 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[2 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (4 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[3 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (5 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[4 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (6 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[5 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (7 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[6 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
        setDetailsTabIndexes(inString + (index + 1), "L " + (8 + 8 * index), new ShowedTabKeys(DeviceTabNames.ROUTING, M1k2PatchNames.INPUT, inputPatchNames[7 + 8 * index]), new ShowedTabKeys(DeviceTabNames.HOME));
    }

    /**
     * Collects the ordinal of every given output channel, in list order, and asks the scope set
     * for the snapshot flags of those entries of the direct-out "patches" map. For example,
     * channels with ordinals 8 and 9 request flags for just those two keys. An empty channel list
     * passes an empty key list.
     */
    private List<BooleanProperty> getOutputMatrixPatches(List<ChannelOutFX> channels) {
        DirectOutFX directOut = virtualDeviceFX.getDirectOut();
        List<Integer> ints = new ArrayList<>();

        for (ChannelOutFX outFX : channels) {
            ints.add(outFX.getOrdinal());
        }

        return scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", ints);
    }

    /**
     * Returns a new mutable list holding one "label" flag per input channel of the channel type at
     * index, in the order of its complete channel list. Callers rely on being able to append to
     * it. An index outside the channel type list makes get throw.
     */
    private List<BooleanProperty> getInLabelsByIndex(int index) {
        List<BooleanProperty> allLabels = new ArrayList<>();
        ObservableList<ChannelInFX> inList = virtualDeviceFX.getChannelTypeInList().get(index).getCompleteChannelInList();

        for (ChannelInFX inFX : inList) {
            BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "label");
            allLabels.add(label);
        }
        return allLabels;
    }

    /**
     * Same as getInLabelsByIndex, but for the output channel type at index; the returned list is
     * newly created here so callers may add the type's name flag to it.
     */
    private List<BooleanProperty> getOutLabelsByIndex(int index) {
        List<BooleanProperty> allLabels = new ArrayList<>();
        ObservableList<ChannelOutFX> outList = virtualDeviceFX.getChannelTypeOutList().get(index).getCompleteChannelOutList();

        for (ChannelOutFX OutFX : outList) {
            BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(OutFX.getOrigin(), "label");
            allLabels.add(label);
        }
        return allLabels;
    }

    /**
     * Returns the snapshot flag for the "name" property of the input channel type at index. The
     * label group methods append it to that channel type's detail list.
     */
    private BooleanProperty getChannelTypeInNameByIndex(int index) {
        ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(index);
        return scopeSetFX.getSnapshottableBooleanProperty(typeInFX.getOrigin(), "name");
    }

    /**
     * Returns the snapshot flag for the "name" property of the output channel type at index,
     * looked up in the same output channel type list that createSlot reads.
     */
    private BooleanProperty getChannelTypeOutNameByIndex(int index) {
        ChannelTypeOutFX typeOutFX = virtualDeviceFX.getChannelTypeOutList().get(index);
        return scopeSetFX.getSnapshottableBooleanProperty(typeOutFX.getOrigin(), "name");
    }
}
