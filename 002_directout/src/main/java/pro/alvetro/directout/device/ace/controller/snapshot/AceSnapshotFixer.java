/*
 * Reconciles a stored snapshot with the device's current configuration for the structural settings
 * that the parent fixer does not cover: plugin slot assignments, insert send/return routing, flex
 * channel style, matrix stereo configuration and channel links. prefix() walks the differing
 * entries of the inherited diffs. For each structural mismatch it records a readable description
 * under a category label and rewrites the affected entries of snapshotData, either from the
 * current device or from another snapshot entry. pluginReferenceSet is rebuilt on every prefix()
 * run: prefixPluginDiffs fills it, and prefixUnassignedPlugins then reads it, so those two steps
 * must keep their order. The extract* overrides add the same structural keys to both the
 * snapshot-side and the device-side settings, which lets both sides line up key for key.
 */
package pro.alvetro.directout.device.ace.controller.snapshot;

import com.google.common.collect.MapDifference;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.function.Function;

import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceLinkFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.matrix.group.AceAdditionalParameter;
import pro.alvetro.directout.facade.ace.matrix.group.AceMatrixBusGroup;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClonerManager;

public class AceSnapshotFixer extends ProdigySnapshotFixer {

    /**
     * Category labels passed to addDiffsDescription, so that each reported difference is grouped
     * under one heading.
     */
    private static final String DIFFS_PLUGIN_POSITION = "Plugin Position";
    /**
     * Key of the bypass entry inside a plugin slot map. The same literal is used both to find the
     * slot's bypass value and to copy it between linked slots.
     */
    private static final String BYPASS = "bypass";
    private static final String DIFFS_INSERT_IO = "Insert Send/Return";
    private static final String DIFFS_FLEX_CHANNEL_MODE = "Flex Channel Mode";
    private static final String DIFFS_STEREO_CONFIG = "Matrix Stereo Config";
    private static final String DIFFS_LINKS_MEMBERSHIP = "Channel Link";
    /**
     * Gain written into the snapshot for every source of a matrix bus group whose stereo
     * configuration changed.
     */
    private static final double DEFAULT_LEVEL = -144.0;
    /**
     * Pan written into the snapshot for the same reset, used only when the group has a pan bus.
     */
    private static final double DEFAULT_PAN = 0.0;

    /**
     * Plugin instances (type code and index) that some slot references after plugin positions are
     * fixed. prefixUnassignedPlugins relies on this set being complete, and membership depends on
     * PluginReference equality.
     */
    private final Set<PluginReference> pluginReferenceSet = new HashSet<>();

    /**
     * Orders ValueFX lists by snapshot key. The extract*Values helpers use it so that two
     * instances of the same plugin type produce their values in matching positions for pairwise
     * copying.
     */
    private final Comparator<ValueFX> comparator = Comparator.comparing(ValueFX::computeSnapshotKey);

    public AceSnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
        super(virtualDeviceFX, snapshotFX);
    }

    @Override
    protected void prefix() {
        // Cleared first so that references recorded by an earlier prefix() run cannot hide
        // unassigned plugins in this run.
        pluginReferenceSet.clear();
        super.prefix();
        // Plugin positions are fixed before the link step, so prefixLinkData reads plugin
        // references that have already been rewritten.
        prefixPluginDiffs();
        prefixInsertIODiffs();
        prefixFlexModeDiffs();
        prefixBussingDiffs();
        // Runs last: its final stage copies values between linked snapshot channels, and that
        // needs the plugin references and parameters settled by the earlier steps.
        prefixLinkDiffs();
    }

    /**
     * Handles the three kinds of plugin-slot lists, each with four slots per channel, and then
     * copies every plugin instance that no slot references.
     */
    private void prefixPluginDiffs() {
        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> plugins = valuesMap.get("channel_plugin");
        // Maps a slot ordinal to a 1-based label. For example, ordinal 9 gives channel 9/4=2 and
        // slot 9%4=1, which becomes "Flex Channel #3 plugin #2".
        prefixPluginsFor(plugins, ordinal -> {
            int channel = ordinal / 4;
            int plugin = ordinal % 4;
            return "Flex Channel #" + (channel + 1) + " plugin #" + (plugin + 1);
        });
        List<Map<String, ValueFX>> plugins1 = valuesMap.get("matrix_master_plugin");
        prefixPluginsFor(plugins1, ordinal -> {
            int channel = ordinal / 4;
            int plugin = ordinal % 4;
            return "Matrix Master #" + (channel + 1) + " plugin #" + (plugin + 1);
        });
        List<Map<String, ValueFX>> plugins2 = valuesMap.get("summing_bus_plugin");
        prefixPluginsFor(plugins2, ordinal -> {
            int channel = ordinal / 4;
            int plugin = ordinal % 4;
            return "SumBus Master #" + (channel + 1) + " plugin #" + (plugin + 1);
        });
        // Must run after the three lists above, because only then does pluginReferenceSet hold
        // every referenced instance.
        prefixUnassignedPlugins();
    }

    /**
     * Plugin instances that no slot references cannot be lined up through a slot, so their
     * parameters in the snapshot are brought to the current values. FIR equalizers cover indices
     * 0..15; IIR, delay and dynamics cover 0..63.
     */
    private void prefixUnassignedPlugins() {
        for (int idx = 0; idx < 16; idx++) {
            PluginReference test = new PluginReference(AceData.PluginType.FIR_EQUALIZER.getCode(), idx);
            if (!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(AceData.PluginType.FIR_EQUALIZER, idx);
            }
        }
        for (int idx = 0; idx < 64; idx++) {
            PluginReference test = new PluginReference(AceData.PluginType.IIR_EQUALIZER.getCode(), idx);
            if (!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(AceData.PluginType.IIR_EQUALIZER, idx);
            }
        }
        for (int idx = 0; idx < 64; idx++) {
            PluginReference test = new PluginReference(AceData.PluginType.DELAY.getCode(), idx);
            if (!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(AceData.PluginType.DELAY, idx);
            }
        }
        for (int idx = 0; idx < 64; idx++) {
            PluginReference test = new PluginReference(AceData.PluginType.DYNAMIC.getCode(), idx);
            if (!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(AceData.PluginType.DYNAMIC, idx);
            }
        }
    }

    /**
     * For one slot list, either records an unchanged slot's non-empty reference, or repairs a slot
     * whose reference differs. The repair reports a "was X now Y" line, puts the settings
     * reference into the snapshot, and copies that plugin's parameters from the current device
     * with its bypass forced on.
     */
    private void prefixPluginsFor(List<Map<String, ValueFX>> pluginValues, Function<Integer, String> nameFunction) {
        // In this map the code reads leftValue as the current settings side and rightValue as the
        // snapshot side.
        Map<String, MapDifference.ValueDifference<Map<String, Object>>>  differenceMap = diffs.entriesDiffering();
        for (Map<String, ValueFX> aChannel : pluginValues) {
            ValueFX referenceValue = aChannel.get("reference");
            String snapshotKey = referenceValue.computeSnapshotKey();
            // An unchanged slot needs no rewrite. A non-empty reference is still cloned into the
            // set so that its instance is not treated as unassigned later.
            if (!differenceMap.containsKey(snapshotKey)) {
                Object value = referenceValue.getValue();
                if (value instanceof PluginReference plugin) {
                    if (plugin.getType() != AceData.PluginType.EMPTY.getCode()) {
                        PluginReference clone = ClonerManager.clone(plugin);
                        pluginReferenceSet.add(clone);
                    }
                }
                continue;
            }

            MapDifference.ValueDifference<Map<String, Object>> mapValueDifference = differenceMap.get(snapshotKey);
            PluginReference settingsValue = (PluginReference) mapValueDifference.leftValue().get("value");
            PluginReference snapshotValue = (PluginReference) mapValueDifference.rightValue().get("value");
            int targetOrdinal = referenceValue.getTargetOrdinal();
            AceData.PluginType oldValue = AceData.PluginType.getFromCode(snapshotValue.getType());
            AceData.PluginType newValue = AceData.PluginType.getFromCode(settingsValue.getType());
            String description = nameFunction.apply(targetOrdinal);
            // The description reads snapshot (old) then settings (new). An index suffix is added
            // only for non-empty types, for example "...: was Delay #4 now Dynamic #2", using
            // 1-based indices.
            description += ": was " + oldValue.getDescription();
            if (oldValue != AceData.PluginType.EMPTY) {
                description += " #" + (snapshotValue.getIdx() + 1);
            }
            description += " now " + newValue.getDescription();
            if (newValue != AceData.PluginType.EMPTY) {
                description += " #" + (settingsValue.getIdx() + 1);
            }
            addDiffsDescription(DIFFS_PLUGIN_POSITION, description);
            Map<String, Map<String, Object>> snapshotValues = snapshotData.getValues();
            // The snapshot slot now points at a clone of the current reference, so later edits to
            // the snapshot do not touch the device's object.
            snapshotValues.get(snapshotKey).put("value", ClonerManager.clone(settingsValue));
            int type = settingsValue.getType();
            int idx = settingsValue.getIdx();
            pluginReferenceSet.add(ClonerManager.clone(settingsValue));
            AceData.PluginType pluginType = AceData.PluginType.getFromCode(type);
            // With an EMPTY type the switch in copyPluginFromCurrent matches no case, so no
            // parameters are copied, though bypass is still set if the slot has one.
            copyPluginFromCurrent(aChannel, pluginType, idx);
        }
    }

    /**
     * Copies the plugin instance's parameters from the current device, then forces that slot's
     * bypass to true in the snapshot. A slot map without a bypass entry only gets the parameter
     * copy.
     */
    private void copyPluginFromCurrent(Map<String, ValueFX> aChannel, AceData.PluginType pluginType, int idx) {
        ValueFX bypassValue = aChannel.get(BYPASS);
        copyPluginFromCurrent(pluginType, idx);
        if (bypassValue == null) {
            return;
        }
        String snapshotKey = bypassValue.computeSnapshotKey();
        // Writing the bypass after the parameter copy keeps the bypass set to true in the
        // snapshot.
        snapshotData.getValues().get(snapshotKey).put("value", true);
    }

    private void copyValueFromCurrent(Collection<ValueFX> values) {
        for (ValueFX valueFX : values) {
            copyValueFromCurrent(valueFX);
        }
    }

    /**
     * Send and return are treated as a pair: if either one differs, both are copied from the
     * current device, so an insert never ends up with a mixed configuration. The 1-based insert
     * number is taken from the send value's ordinal.
     */
    private void prefixInsertIODiffs() {
        List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("insert");
        Map<String, MapDifference.ValueDifference<Map<String, Object>>>  differenceMap = diffs.entriesDiffering();
        for (Map<String, ValueFX> el : list) {
            ValueFX sendValue = el.get("send");
            String sendSnapshotKey = sendValue.computeSnapshotKey();
            ValueFX returnValue = el.get("return");
            String returnSnapshotKey = returnValue.computeSnapshotKey();
            if (differenceMap.containsKey(sendSnapshotKey) || differenceMap.containsKey(returnSnapshotKey)) {
                int targetOrdinal = sendValue.getTargetOrdinal();
                addDiffsDescription(DIFFS_INSERT_IO, "Insert #" + (targetOrdinal + 1) + " has a different Send/Return configuration");
                copyValueFromCurrent(sendValue);
                copyValueFromCurrent(returnValue);
            }
        }
    }

    /**
     * A differing style entry of a DSP channel is reported and copied from the current device.
     * Other channel values are left to the other steps.
     */
    private void prefixFlexModeDiffs() {
        List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("dsp_channel");
        Map<String, MapDifference.ValueDifference<Map<String, Object>>>  differenceMap = diffs.entriesDiffering();
        for (Map<String, ValueFX> el : list) {
            ValueFX styleValue = el.get("style");
            String styleSnapshotKey = styleValue.computeSnapshotKey();
            if (differenceMap.containsKey(styleSnapshotKey)) {
                int targetOrdinal = styleValue.getTargetOrdinal();
                addDiffsDescription(DIFFS_FLEX_CHANNEL_MODE, "Flex Channel #" + (targetOrdinal + 1) + " has a different INPUT/OUTPUT style configuration");
                copyValueFromCurrent(styleValue);
            }
        }
    }

    /**
     * A differing stereo entry is copied from the current device, and the matrix mix of the bus it
     * belongs to is reset in the snapshot. Stereo config entry n maps to left master bus 2n, so
     * entry 5 resets the group of bus 10.
     */
    private void prefixBussingDiffs() {
        List<Map<String, ValueFX>> list = virtualDeviceFX.getValuesMap().get("matrix_stereo_config");
        Map<String, MapDifference.ValueDifference<Map<String, Object>>>  differenceMap = diffs.entriesDiffering();
        for (Map<String, ValueFX> el : list) {
            ValueFX bussingModeValue = el.get("stereo");
            String bussingModeSnapshotKey = bussingModeValue.computeSnapshotKey();
            if (!differenceMap.containsKey(bussingModeSnapshotKey)) {
                continue;
            }
            int stereoConfigIdx = bussingModeValue.getTargetOrdinal();
            int masterL = stereoConfigIdx * 2;
            addDiffsDescription(DIFFS_STEREO_CONFIG, "");
            copyValueFromCurrent(bussingModeValue);
            prefixResetMatMixData(masterL);
        }
    }

    /**
     * Looks up the bus group of the given bus. It writes DEFAULT_LEVEL to every gain-bus source
     * and DEFAULT_PAN to every pan-bus source, and skips the pan part when the group has no pan
     * parameter.
     */
    private void prefixResetMatMixData(int masterL) {
        AceMatrix64x64Facade matrixFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
        AceMatrix64x64BusFacade theBus = matrixFacade.getMatrixBusses().get(masterL);
        AceMatrixBusGroup toReset = matrixFacade.getBusGroups().get(theBus);
        AceMatrix64x64BusFacade gainBus = toReset.getGainBus();
        for (AceMatrixSourceChannelFX source : gainBus.getSources()) {
            ValueFX levelValue = source.getLevelValue();
            setLevelValueToDefault(levelValue, DEFAULT_LEVEL);
        }
        // Not every bus group has a pan parameter, so a null here is a normal case.
        AceMatrix64x64BusFacade panBus = toReset.getAdditionalParameters().get(AceAdditionalParameter.PAN);
        if (panBus != null) {
            for (AceMatrixSourceChannelFX source : panBus.getSources()) {
                ValueFX levelValue = source.getLevelValue();
                setLevelValueToDefault(levelValue, DEFAULT_PAN);
            }
        }
    }

    /**
     * Writes a plain double straight into the snapshot entry. A ValueFX whose key is missing from
     * snapshotData throws a NullPointerException.
     */
    private void setLevelValueToDefault(ValueFX levelValue, double theLevel) {
        String computeSnapshotKey = levelValue.computeSnapshotKey();
        snapshotData.getValues().get(computeSnapshotKey).put("value", theLevel);
    }

    /**
     * Applies one ordinal-to-description mapping to all seven link lists (enable, level, mute and
     * four plugin links), then aligns linked channel pairs in the snapshot.
     */
    private void prefixLinkDiffs() {
        List<Map<String, ValueFX>> linkEnable = virtualDeviceFX.getValuesMap().get("link_enable");
        // Link ordinals come in pairs per channel family: 0-1 matrix masters, 2-3 flex channels,
        // 4-5 summing busses. Any other ordinal gives a null description.
        Function<Integer, String> description = integer -> {
            if (integer == 0 || integer == 1) {
                return "MatMix Masters have different link settings";
            } else if (integer == 2 || integer == 3) {
                return "Flex Channels have different link settings";
            } else if (integer == 4 || integer == 5) {
                return "Summing Busses have different link settings";
            }
            return null;
        };
        prefixLinkValues(linkEnable, description);
        List<Map<String, ValueFX>> linkLevel = virtualDeviceFX.getValuesMap().get("link_level");
        prefixLinkValues(linkLevel, description);
        List<Map<String, ValueFX>> linkMute = virtualDeviceFX.getValuesMap().get("link_mute");
        prefixLinkValues(linkMute, description);
        List<Map<String, ValueFX>> linkPlugin1 = virtualDeviceFX.getValuesMap().get("link_plugin_1");
        prefixLinkValues(linkPlugin1, description);
        List<Map<String, ValueFX>> linkPlugin2 = virtualDeviceFX.getValuesMap().get("link_plugin_2");
        prefixLinkValues(linkPlugin2, description);
        List<Map<String, ValueFX>> linkPlugin3 = virtualDeviceFX.getValuesMap().get("link_plugin_3");
        prefixLinkValues(linkPlugin3, description);
        List<Map<String, ValueFX>> linkPlugin4 = virtualDeviceFX.getValuesMap().get("link_plugin_4");
        prefixLinkValues(linkPlugin4, description);
        prefixLinkData();
    }

    /**
     * Each differing link value is reported and copied from the current device, so the snapshot's
     * link membership matches the device before the link data is aligned.
     */
    private void prefixLinkValues(List<Map<String, ValueFX>> list, Function<Integer, String> ordinalToDescription) {
        Map<String, MapDifference.ValueDifference<Map<String, Object>>>  differenceMap = diffs.entriesDiffering();
        for (Map<String, ValueFX> el : list) {
            ValueFX assignValue = el.get("value");
            String snapshotKey = assignValue.computeSnapshotKey();
            if (!differenceMap.containsKey(snapshotKey)) {
                continue;
            }
            int targetOrdinal = assignValue.getTargetOrdinal();
            addDiffsDescription(DIFFS_LINKS_MEMBERSHIP, ordinalToDescription.apply(targetOrdinal));
            copyValueFromCurrent(assignValue);
        }
    }

    /**
     * Each family provides a lookup from index to its facade channel object; all three use 64
     * channels and four plugin slots per channel.
     */
    private void prefixLinkData() {
        Function<Integer, AceDspChannelFX> function = idx -> {
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getFlexChannels().get(idx);
        };
        fixLinkDataFor("dsp_channel", "channel_plugin", 64, function);
        Function<Integer, AceDspChannelFX> function1 = idx -> {
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getMatrixMasters().get(idx);
        };
        fixLinkDataFor("matrix_master", "matrix_master_plugin", 64, function1);
        Function<Integer, AceDspChannelFX> function2 = idx -> {
            AceDspFacade dspFacade = AceFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getSummingBusses().get(idx);
        };
        fixLinkDataFor("summing_bus", "summing_bus_plugin", 64, function2);
    }

    /**
     * For each channel whose link is enabled on the current device, this copies the left channel's
     * snapshot values onto its right partner (idx+1): level, mute and, per linked slot, plugin
     * parameters and bypass. The loop bound targetSize-1 keeps idx+1 inside the list, so with 64
     * the last left index is 62 and the last right index is 63.
     */
    private void fixLinkDataFor(String channelValueTarget, String pluginValueTarget, int targetSize, Function<Integer, AceDspChannelFX> function) {
        AceLinkFacade linkFacade = AceFacade.getInstance(virtualDeviceFX).getLinkFacade();
        // The loop adds one on each pass and the body adds another after a handled pair. So an
        // unlinked channel moves on by one, while a linked pair moves on by two, skipping its
        // right member.
        for (int idx = 0; idx < targetSize - 1; idx++) {
            AceDspChannelFX channel = function.apply(idx);
            // Link state is read from the current device through the facade, not from the
            // snapshot.
            boolean linkEnabled = linkFacade.isLinkEnabled(channel);
            if (!linkEnabled) {
                continue;
            }
            boolean levelLink = linkFacade.isLevelLink(channel);
            if (levelLink) {
                ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx).get("level");
                ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx + 1).get("level");
                copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
            }
            boolean muteLink = linkFacade.isMuteLink(channel);
            if (muteLink) {
                ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx).get("mute");
                ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(channelValueTarget).get(idx + 1).get("mute");
                copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
            }
            for (int pluginidx = 0; pluginidx < 4; pluginidx++) {
                boolean pluginLink = linkFacade.isPluginLink(channel, pluginidx);
                if (pluginLink) {
                    // Slot lists hold four slots per channel. For example, channel 2 slot 1 is
                    // entry 9 and its right partner is entry 13.
                    ValueFX currentLeftValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get(idx * 4 + pluginidx).get("reference");
                    ValueFX currentRightValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get((idx + 1) * 4 + pluginidx).get("reference");
                    String leftReferenceKey = currentLeftValueFX.computeSnapshotKey();
                    String rightReferenceKey = currentRightValueFX.computeSnapshotKey();
                    PluginReference leftReference = (PluginReference) snapshotData.getValues().get(leftReferenceKey).get("value");
                    PluginReference rightReference = (PluginReference) snapshotData.getValues().get(rightReferenceKey).get("value");
                    // Parameters are copied only when both slots hold a reference of the same
                    // type. Otherwise the pair is skipped, and so is the bypass copy below.
                    if (Objects.isNull(leftReference) || Objects.isNull(rightReference)) {
                        continue;
                    }
                    if (!Objects.equals(leftReference.getType(), rightReference.getType())) {
                        continue;
                    }
                    int type = leftReference.getType();
                    AceData.PluginType pluginType = AceData.PluginType.getFromCode(type);
                    int leftIdx = leftReference.getIdx();
                    int rightIdx = rightReference.getIdx();
                    // The left and right references may point at different instances of that type,
                    // so values are copied between the two indices. EMPTY matches no case, and in
                    // that case only the bypass copy runs.
                    switch (pluginType) {
                        case EXTERNAL -> copyInsertPluginFromSnapshot(leftIdx, rightIdx);
                        case DYNAMIC -> copyDynamicPluginFromSnapshot(leftIdx, rightIdx);
                        case DELAY -> copyDelayPluginFromSnapshot(leftIdx, rightIdx);
                        case FIR_EQUALIZER -> copyEqFirPluginFromSnapshot(leftIdx, rightIdx);
                        case IIR_EQUALIZER -> copyEqIirPluginFromSnapshot(leftIdx, rightIdx);
                    }
                    ValueFX currentLeftBypassValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get(idx * 4 + pluginidx).get(BYPASS);
                    ValueFX currentRightBypassValueFX = virtualDeviceFX.getValuesMap().get(pluginValueTarget).get((idx + 1) * 4 + pluginidx).get(BYPASS);
                    copyValueFromSnapshot(currentLeftBypassValueFX, currentRightBypassValueFX);
                }
            }
            // the right channel of a linked pair has been handled together with the left one
            idx++;
        }
    }

    /**
     * Each copy*FromSnapshot helper gathers the sorted values of two instances of one plugin type
     * and copies the source instance's snapshot values onto the destination instance.
     */
    private void copyInsertPluginFromSnapshot(int idxSrc, int idxDst) {
        Collection<ValueFX> srcValues = extractInsertPluginValues(idxSrc);
        Collection<ValueFX> dstValues = extractInsertPluginValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    private void copyEqFirPluginFromSnapshot(int idxSrc, int idxDst) {
        Collection<ValueFX> srcValues = extractEqFirValues(idxSrc);
        Collection<ValueFX> dstValues = extractEqFirValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    private void copyEqIirPluginFromSnapshot(int idxSrc, int idxDst) {
        Collection<ValueFX> srcValues = extractEqIirValues(idxSrc);
        Collection<ValueFX> dstValues = extractEqIirValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    private void copyDynamicPluginFromSnapshot(int idxSrc, int idxDst) {
        Collection<ValueFX> srcValues = extractDynamicValues(idxSrc);
        Collection<ValueFX> dstValues = extractDynamicValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    private void copyDelayPluginFromSnapshot(int idxSrc, int idxDst) {
        Collection<ValueFX> srcValues = extractDelayValues(idxSrc);
        Collection<ValueFX> dstValues = extractDelayValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    /**
     * The source value is cloned before it is written, so the two snapshot entries do not share
     * one object. Both keys must exist in snapshotData.
     */
    private void copyValueFromSnapshot(ValueFX valueSource, ValueFX valueDestination) {
        String sourceSnapshotKey = valueSource.computeSnapshotKey();
        String destinationSnapshotKey = valueDestination.computeSnapshotKey();
        Object source = snapshotData.getValues().get(sourceSnapshotKey).get("value");
        snapshotData.getValues().get(destinationSnapshotKey).put("value", ClonerManager.clone(source));
    }

    /**
     * Pairs the two collections by position, so both must list corresponding values in the same
     * order. The destination needs at least as many elements as the source, or dstIt.next() throws
     * NoSuchElementException.
     */
    private void copyValueFromSnapshot(Collection<ValueFX> valueSources, Collection<ValueFX> valueDestinations) {
        Iterator<ValueFX> srcIt = valueSources.iterator();
        Iterator<ValueFX> dstIt = valueDestinations.iterator();
        for (int i = 0; i < valueSources.size(); i++) {
            ValueFX srcValue = srcIt.next();
            ValueFX dstValue = dstIt.next();
            copyValueFromSnapshot(srcValue, dstValue);
        }
    }

    /**
     * Dispatches by plugin type to the matching parameter copy from the current device. Types
     * without a case, such as EMPTY, do nothing.
     */
    private void copyPluginFromCurrent(AceData.PluginType pluginType, int idx) {
        switch (pluginType) {
            case EXTERNAL -> copyInsertPluginFromCurrent(idx);
            case DYNAMIC -> copyDynamicPluginFromCurrent(idx);
            case DELAY -> copyDelayPluginFromCurrent(idx);
            case FIR_EQUALIZER -> copyEqFirPluginFromCurrent(idx);
            case IIR_EQUALIZER -> copyEqIirPluginFromCurrent(idx);
        }
    }

    private void copyInsertPluginFromCurrent(int idx) {
        Collection<ValueFX> values = extractInsertPluginValues(idx);
        copyValueFromCurrent(values);
    }

    private void copyDynamicPluginFromCurrent(int idx) {
        Collection<ValueFX> values = extractDynamicValues(idx);
        copyValueFromCurrent(values);
    }

    private void copyDelayPluginFromCurrent(int idx) {
        Collection<ValueFX> values = extractDelayValues(idx);
        copyValueFromCurrent(values);
    }

    private void copyEqFirPluginFromCurrent(int idx) {
        Collection<ValueFX> values = extractEqFirValues(idx);
        copyValueFromCurrent(values);
    }

    private void copyEqIirPluginFromCurrent(int idx) {
        Collection<ValueFX> values = extractEqIirValues(idx);
        copyValueFromCurrent(values);
    }

    @NotNull
    private Collection<ValueFX> extractInsertPluginValues(int idx) {
        List<ValueFX> values = new ArrayList<>();
        Map<String,ValueFX> insertValues = virtualDeviceFX.getValuesMap().get("insert").get(idx);
        for (Map.Entry<String, ValueFX> entry : insertValues.entrySet()) {
            String key = entry.getKey();
            if (!key.equals("send") && !key.equals("return")) {
                values.add(entry.getValue());
            }
        }
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractEqFirValues(int idx) {
        Map<String, ValueFX> eqValues = virtualDeviceFX.getValuesMap().get("eq").get(idx);
        List<ValueFX> values = new ArrayList<>(eqValues.values());
        for (int i = 0; i < 3; i++) {
            Map<String, ValueFX> layers = virtualDeviceFX.getValuesMap().get("layer").get(idx * 3 + i);
            values.addAll(layers.values());
        }
        for (int i = 0; i < 32; i++) {
            Map<String, ValueFX> filters = virtualDeviceFX.getValuesMap().get("filter").get(idx * 32 + i);
            values.addAll(filters.values());
        }
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractEqIirValues(int idx) {
        Map<String, ValueFX> iirEqValues = virtualDeviceFX.getValuesMap().get("iirEq").get(idx);
        List<ValueFX> values = new ArrayList<>(iirEqValues.values());
        Map<String, ValueFX> layers = virtualDeviceFX.getValuesMap().get("iirLayer").get(idx);
        values.addAll(layers.values());
        for (int i = 0; i < 6; i++) {
            Map<String, ValueFX> filters = virtualDeviceFX.getValuesMap().get("iirFilter").get(idx * 6 + i);
            values.addAll(filters.values());
        }
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractDynamicValues(int idx) {
        Map<String, ValueFX> dynamicValues = virtualDeviceFX.getValuesMap().get("dynamic").get(idx);
        List<ValueFX> values = new ArrayList<>(dynamicValues.values());
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractDelayValues(int idx) {
        Map<String, ValueFX> delayValues = virtualDeviceFX.getValuesMap().get("delay").get(idx);
        List<ValueFX> values = new ArrayList<>(delayValues.values());
        values.sort(comparator);
        return values;
    }

    @Override
    protected void extractSnapshotSettings() {
        super.extractSnapshotSettings();
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotPluginReferences(valuesMap.get("channel_plugin"));
        extractSnapshotPluginReferences(valuesMap.get("matrix_master_plugin"));
        extractSnapshotPluginReferences(valuesMap.get("summing_bus_plugin"));
        extractSnapshotBussingMode();
        extractSnapshotFlexChannelMode();
        extractSnapshotLink();
        extractSnapshotInserts();
    }

    /**
     * Reads each slot's reference from snapshotData under its snapshot key. Every slot key must
     * already exist there.
     */
    private void extractSnapshotPluginReferences(List<Map<String, ValueFX>> pluginList) {
        for (Map<String, ValueFX> aChannel : pluginList) {
            ValueFX referenceValue = aChannel.get("reference");
            String snapshotKey = referenceValue.computeSnapshotKey();
            Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    /**
     * Reads the snapshot-side stereo value of every matrix stereo config entry.
     */
    private void extractSnapshotBussingMode() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix_stereo_config");
        for (Map<String, ValueFX> el : bussingModeList) {
            ValueFX bussingModeValue = el.get("stereo");
            String snapshotKey = bussingModeValue.computeSnapshotKey();
            Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    /**
     * Reads the snapshot-side values of all seven link lists.
     */
    private void extractSnapshotLink() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotValues(valuesMap.get("link_enable"));
        extractSnapshotValues(valuesMap.get("link_level"));
        extractSnapshotValues(valuesMap.get("link_mute"));
        extractSnapshotValues(valuesMap.get("link_plugin_1"));
        extractSnapshotValues(valuesMap.get("link_plugin_2"));
        extractSnapshotValues(valuesMap.get("link_plugin_3"));
        extractSnapshotValues(valuesMap.get("link_plugin_4"));
    }

    /**
     * Reads both the send and the return value of each insert from the snapshot.
     */
    private void extractSnapshotInserts() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
        for (Map<String, ValueFX> el : insertList) {
            ValueFX sendValue = el.get("send");
            String snapshotKey = sendValue.computeSnapshotKey();
            Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
            ValueFX returnValue = el.get("return");
            String snapshotKey1 = returnValue.computeSnapshotKey();
            Object snapshotValue1 = snapshotData.getValues().get(snapshotKey1).get("value");
            addSnapshotSettings(snapshotKey1, "value", snapshotValue1);
        }
    }

    /**
     * Reads the snapshot-side style of each DSP channel.
     */
    private void extractSnapshotFlexChannelMode() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        for (Map<String, ValueFX> el : dspChannelList) {
            ValueFX style = el.get("style");
            String snapshotKey = style.computeSnapshotKey();
            Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    @Override
    protected void extractSnapshotGroupAssign() {
        super.extractSnapshotGroupAssign();
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotValues(valuesMap.get("group_assign_dsp"));
        extractSnapshotValues(valuesMap.get("group_assign_delay"));
    }

    @Override
    protected void extractDeviceSettings() {
        super.extractDeviceSettings();
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDevicePluginReferences(valuesMap.get("channel_plugin"));
        extractDevicePluginReferences(valuesMap.get("matrix_master_plugin"));
        extractDevicePluginReferences(valuesMap.get("summing_bus_plugin"));
        extractDeviceBussingMode();
        extractDeviceFlexChannelMode();
        extractDeviceLink();
        extractDeviceInserts();
    }

    /**
     * Adds the device-side stereo value of every matrix stereo config entry.
     */
    private void extractDeviceBussingMode() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix_stereo_config");
        for (Map<String, ValueFX> el : bussingModeList) {
            ValueFX bussingModeValue = el.get("stereo");
            String snapshotKey = bussingModeValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", bussingModeValue);
        }
    }

    /**
     * Adds the device-side reference of every slot in one plugin list.
     */
    private void extractDevicePluginReferences(List<Map<String, ValueFX>> pluginList) {
        for (Map<String, ValueFX> aChannel : pluginList) {
            ValueFX referenceValue = aChannel.get("reference");
            String snapshotKey = referenceValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", referenceValue);
        }
    }

    /**
     * Adds the device-side style of each DSP channel.
     */
    private void extractDeviceFlexChannelMode() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        for (Map<String, ValueFX> el : dspChannelList) {
            ValueFX style = el.get("style");
            String snapshotKey = style.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", style);
        }
    }

    /**
     * Adds the device-side values of all seven link lists.
     */
    private void extractDeviceLink() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDeviceValues(valuesMap.get("link_enable"));
        extractDeviceValues(valuesMap.get("link_level"));
        extractDeviceValues(valuesMap.get("link_mute"));
        extractDeviceValues(valuesMap.get("link_plugin_1"));
        extractDeviceValues(valuesMap.get("link_plugin_2"));
        extractDeviceValues(valuesMap.get("link_plugin_3"));
        extractDeviceValues(valuesMap.get("link_plugin_4"));
    }

    /**
     * Adds the device-side send and return value of each insert.
     */
    private void extractDeviceInserts() {
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
        for (Map<String, ValueFX> el : insertList) {
            ValueFX sendValue = el.get("send");
            String snapshotKey = sendValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", sendValue);
            ValueFX returnValue = el.get("return");
            String snapshotKey1 = returnValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey1, "value", returnValue);
        }
    }

    @Override
    protected void extractDeviceGroupAssign() {
        super.extractDeviceGroupAssign();
        Map<String, List<Map<String,ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDeviceValues(valuesMap.get("group_assign_dsp"));
        extractDeviceValues(valuesMap.get("group_assign_delay"));
    }

    @Override
    protected void prefixGroupMembershipDiffs() {
        List<Map<String, ValueFX>> groupAssignIo = virtualDeviceFX.getValuesMap().get("group_assign_io");
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        prefixGroupMembershipValues(groupAssignIo, ordinal -> {
            // IO group ordinals index the output channels directly.
            AceOutputChannelFX channelOutFX = theFacade.getOutputChannels().get(ordinal);
            String systemLabel = channelOutFX.getSystemLabel();
            return "Channel '" + systemLabel + "' has different groups membership";
        });
        AceDspFacade dspFacade = theFacade.getDspFacade();
        List<Map<String, ValueFX>> groupAssignDsp = virtualDeviceFX.getValuesMap().get("group_assign_dsp");
        // DSP group ordinals are laid out in blocks of 64: 0-63 matrix masters, 64-127 flex
        // channels, 128-191 summing busses. For example, 130 becomes summing bus 130-128=2.
        // Anything from 192 up gives a null description.
        prefixGroupMembershipValues(groupAssignDsp, ordinal -> {
            int matrixOffset = 64;
            int flexOffset = matrixOffset + 64;
            int sumBusOffset = flexOffset + 64;
            if (ordinal < matrixOffset) {
                AceMatrixMasterChannelFX channel = dspFacade.getMatrixMasters().get(ordinal);
                String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            } else if (ordinal < flexOffset) {
                ordinal = ordinal - matrixOffset;
                AceFlexChannelFX channel = dspFacade.getFlexChannels().get(ordinal);
                String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            } else if (ordinal < sumBusOffset) {
                ordinal = ordinal - flexOffset;
                AceSummingBusChannelFX channel = dspFacade.getSummingBusses().get(ordinal);
                String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            }
            return null;
        });
        List<Map<String, ValueFX>> groupAssignDelay = virtualDeviceFX.getValuesMap().get("group_assign_delay");
        prefixGroupMembershipValues(groupAssignDelay, ordinal -> "Delay #" + (ordinal + 1) + "' has different groups membership");
        List<Map<String, ValueFX>> groupAssignEq = virtualDeviceFX.getValuesMap().get("group_assign_eq");
        prefixGroupMembershipValues(groupAssignEq, ordinal -> "FIR EQ #" + (ordinal + 1) + "' has different groups membership");
    }
}
