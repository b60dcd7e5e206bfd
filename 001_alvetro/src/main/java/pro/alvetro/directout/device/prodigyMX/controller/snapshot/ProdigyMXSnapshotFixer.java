/*
 * Reconciles a stored snapshot with the current settings of a Prodigy MX virtual device before the
 * snapshot is used. The extract overrides add snapshot-side and device-side values for several
 * kinds of setting to the comparison the base fixer works on: plugin slot references, matrix
 * stereo config, flex channel style, channel links, insert send/return and DSP and delay group
 * assignments. prefix then reads the differing entries from diffs. For each kind it records a
 * readable description and rewrites snapshotData, either by copying the device value or by
 * resetting or propagating related values. pluginReferenceSet is the state shared between steps,
 * and the order inside prefix matters: plugin slots first, unassigned plugin instances next, and
 * link propagation last.
 */
package pro.alvetro.directout.device.prodigyMX.controller.snapshot;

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

import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXLinkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXAdditionalParameter;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.group.ProdigyMXMatrixBusGroup;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ClonerManager;

/**
 * Class that fix discrepancies between snapshot and device settings
 *
 */
public class ProdigyMXSnapshotFixer extends ProdigySnapshotFixer {
    /**
     * Category labels passed to addDiffsDescription; each prefix step reports under one of them.
     */
    private static final String DIFFS_PLUGIN_POSITION = "Plugin Position";
    /**
     * Key of the bypass entry inside a plugin slot's value map; a slot map may lack it.
     */
    private static final String BYPASS = "bypass";
    private static final String DIFFS_INSERT_IO = "Insert Send/Return";
    private static final String DIFFS_FLEX_CHANNEL_MODE = "Flex Channel Mode";
    private static final String DIFFS_STEREO_CONFIG = "Matrix Stereo Config";
    private static final String DIFFS_LINKS_MEMBERSHIP = "Channel Link";
    /**
     * Plugin instances, as type plus index, that some slot references once prefixPluginDiffs has
     * scanned all three slot lists. Cleared at the start of every prefix run. Lookups use freshly
     * built PluginReference objects, so matching depends on PluginReference's equals and hashCode.
     */
    private final Set<PluginReference> pluginReferenceSet = new HashSet<>();
    /**
     * Orders a plugin instance's values by snapshot key, so the source and destination lists built
     * by the extract helpers pair up element by element in copyValueFromSnapshot.
     */
    Comparator<ValueFX> comparator = Comparator.comparing(ValueFX::computeSnapshotKey);
    /**
     * Level written into every gain bus source of a bus group whose stereo config changed.
     */
    private static final double DEFAULT_LEVEL = -144.0;
    /**
     * Value written into every pan bus source of that group, when the group has a pan parameter.
     */
    private static final double DEFAULT_PAD = 0.0;

    public ProdigyMXSnapshotFixer(VirtualDeviceFX virtualDeviceFX, SnapshotFX snapshotFX) {
        super(virtualDeviceFX, snapshotFX);
    }

    @Override
    protected void prefix() {
        pluginReferenceSet.clear();
        super.prefix();

        prefixPluginDiffs();
        prefixInsertIODiffs();
        prefixFlexModeDiffs();
        prefixBussingDiffs();
        prefixLinkDiffs();
    }

    /**
     * Handles the three slot lists, flex channels, matrix masters and summing busses, each with
     * four slots per channel. The lambdas turn a slot ordinal into a label. For example, ordinal 9
     * gives channel 9 / 4 = 2 and slot 9 % 4 = 1, which reads "Flex Channel #3 plugin #2".
     */
    private void prefixPluginDiffs() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        final List<Map<String, ValueFX>> plugins = valuesMap.get("channel_plugin");
        prefixPluginsFor(plugins, ordinal -> {
            final int channel = ordinal / 4;
            final int plugin = ordinal % 4;
            return "Flex Channel #" + (channel + 1) + " plugin #" + (plugin + 1);
        });

        final List<Map<String, ValueFX>> matrixMasterPlugins = valuesMap.get("matrix_master_plugin");
        prefixPluginsFor(matrixMasterPlugins, ordinal -> {
            final int channel = ordinal / 4;
            final int plugin = ordinal % 4;
            return "Matrix Master #" + (channel + 1) + " plugin #" + (plugin + 1);
        });

        final List<Map<String, ValueFX>> summingBusPlugins = valuesMap.get("summing_bus_plugin");
        prefixPluginsFor(summingBusPlugins, ordinal -> {
            final int channel = ordinal / 4;
            final int plugin = ordinal % 4;
            return "SumBus Master #" + (channel + 1) + " plugin #" + (plugin + 1);
        });

        // Runs only after all three lists have filled pluginReferenceSet, so it sees every
        // instance referenced by any slot.
        prefixUnassignedPlugins();
    }

    /**
     * Scans the 64 instances of each of the IIR equalizer, delay and dynamic types. For each
     * instance that no slot references, the snapshot's parameters are overwritten with the
     * device's current ones. External inserts are not scanned here.
     */
    private void prefixUnassignedPlugins() {
        for(int idx = 0; idx < 64; idx++) {
            final PluginReference test = new PluginReference(ProdigyMXData.PluginType.IIR_EQUALIZER.getCode(), idx);
            if(!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(ProdigyMXData.PluginType.IIR_EQUALIZER, idx);
            }
        }
        for(int idx = 0; idx < 64; idx++) {
            final PluginReference test = new PluginReference(ProdigyMXData.PluginType.DELAY.getCode(), idx);
            if(!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(ProdigyMXData.PluginType.DELAY, idx);
            }
        }
        for(int idx = 0; idx < 64; idx++) {
            final PluginReference test = new PluginReference(ProdigyMXData.PluginType.DYNAMIC.getCode(), idx);
            if(!pluginReferenceSet.contains(test)) {
                copyPluginFromCurrent(ProdigyMXData.PluginType.DYNAMIC, idx);
            }
        }
    }

    /**
     * Two cases for each slot. If the slot's reference differs between device and snapshot, it
     * records a description, takes the device's reference into the snapshot, copies that
     * instance's parameters from the device and forces the slot's bypass on. Otherwise it only
     * records the slot's non-empty reference as in use.
     */
    private void prefixPluginsFor(final List<Map<String, ValueFX>> pluginValues,
                                  final Function<Integer, String> nameFunction) {

        // Guava's entriesDiffering holds only the keys present on both sides whose maps differ.
        // From the casts below, the left side is the device settings and the right side is the
        // snapshot.
        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap = diffs.entriesDiffering();
        for(final Map<String, ValueFX> aChannel : pluginValues) {
            final ValueFX referenceValue = aChannel.get("reference");
            final String snapshotKey = referenceValue.computeSnapshotKey();
            if(differenceMap.containsKey(snapshotKey)) {
                final MapDifference.ValueDifference<Map<String, Object>> mapValueDifference = differenceMap.get(snapshotKey);
                final PluginReference settingsValue = (PluginReference) mapValueDifference.leftValue().get("value");
                final PluginReference snapshotValue = (PluginReference) mapValueDifference.rightValue().get("value");
                final int targetOrdinal = referenceValue.getTargetOrdinal();
                final ProdigyMXData.PluginType oldValue = ProdigyMXData.PluginType.getFromCode(snapshotValue.getType());
                final ProdigyMXData.PluginType newValue = ProdigyMXData.PluginType.getFromCode(settingsValue.getType());
                // Worked result: a slot that held instance index 4 of some type in the snapshot
                // and is now EMPTY on the device reads "<label>: was <type> #5 now <EMPTY
                // description>". Indices are shown one-based.
                String description = nameFunction.apply(targetOrdinal);
                description = description + ": was " + oldValue.getDescription();
                // EMPTY references carry no meaningful instance index, so no number is appended
                // for them.
                if(oldValue != ProdigyMXData.PluginType.EMPTY) {
                    description = description + " #" + (snapshotValue.getIdx() + 1);
                }
                description = description + " now " + newValue.getDescription();
                if(newValue != ProdigyMXData.PluginType.EMPTY) {
                    description = description + " #" + (settingsValue.getIdx() + 1);
                }
                addDiffsDescription(DIFFS_PLUGIN_POSITION, description);
                final Map<String, Map<String, Object>> snapshotValues = snapshotData.getValues();
                // The snapshot entry for this slot takes a clone of the device's reference, so it
                // points at the same plugin instance the device uses.
                snapshotValues.get(snapshotKey).put("value", ClonerManager.clone(settingsValue));

                final int type = settingsValue.getType();
                final int idx = settingsValue.getIdx();
                // Marking the newly assigned instance as in use keeps prefixUnassignedPlugins from
                // treating it as free.
                pluginReferenceSet.add(ClonerManager.clone(settingsValue));
                final ProdigyMXData.PluginType pluginType = ProdigyMXData.PluginType.getFromCode(type);
                // Copies the new instance's parameters from the device and sets the slot's bypass
                // in the snapshot.
                copyPluginFromCurrent(aChannel, pluginType, idx);
            } else {
                // This reference comes from the device-side ValueFX. It is added to the set only
                // when it is a PluginReference whose type is not EMPTY.
                final Object value = referenceValue.getValue();
                if(value instanceof PluginReference tmp && tmp.getType() != ProdigyMXData.PluginType.EMPTY.getCode()) {
                    final PluginReference clone = ClonerManager.clone(tmp);
                    pluginReferenceSet.add(clone);
                }
            }
        }
    }

    /**
     * Copies the instance's parameters from the device first. It then writes true into the
     * snapshot's bypass entry for this slot, and returns early when the slot has no bypass entry.
     */
    private void copyPluginFromCurrent(final Map<String, ValueFX> aChannel,
                                       ProdigyMXData.PluginType pluginType, int idx) {
        final ValueFX bypassValue = aChannel.get(BYPASS);
        copyPluginFromCurrent(pluginType, idx);
        if(bypassValue == null) {
            return;
        }
        final String snapshotKey = bypassValue.computeSnapshotKey();
        snapshotData.getValues().get(snapshotKey).put("value", true);
    }

    /**
     * Copies each value from the device into the snapshot with the single-value
     * copyValueFromCurrent.
     */
    private void copyValueFromCurrent(Collection<ValueFX> values) {
        for(ValueFX valueFX : values) {
            copyValueFromCurrent(valueFX);
        }
    }

    /**
     * One description per insert, whether the send, the return or both differ. Both values are
     * always copied from the device together, so the pair stays consistent. The insert number
     * comes from the send value's ordinal.
     */
    private void prefixInsertIODiffs() {
        final List<Map<String, ValueFX>> list =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("insert");
        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap =
                diffs.entriesDiffering();

        for(Map<String, ValueFX> el : list) {
            final ValueFX sendValue = el.get("send");
            final String sendSnapshotKey = sendValue.computeSnapshotKey();
            final ValueFX returnValue = el.get("return");
            final String returnSnapshotKey = returnValue.computeSnapshotKey();
            if(differenceMap.containsKey(sendSnapshotKey) || differenceMap.containsKey(returnSnapshotKey)) {
                final int targetOrdinal = sendValue.getTargetOrdinal();
                addDiffsDescription(DIFFS_INSERT_IO, "Insert #" + (targetOrdinal + 1) + " has a different Send/Return configuration");
                copyValueFromCurrent(sendValue);
                copyValueFromCurrent(returnValue);
            }
        }
    }

    /**
     * For each DSP channel whose style entry differs, records a description and takes the device's
     * style into the snapshot. Matching channels are skipped.
     */
    private void prefixFlexModeDiffs() {
        final List<Map<String, ValueFX>> list =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("dsp_channel");
        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap =
                diffs.entriesDiffering();

        for(Map<String, ValueFX> el : list) {
            final ValueFX styleValue = el.get("style");
            final String styleSnapshotKey = styleValue.computeSnapshotKey();
            if(!differenceMap.containsKey(styleSnapshotKey)) {
                continue;
            }
            final int targetOrdinal = styleValue.getTargetOrdinal();
            addDiffsDescription(DIFFS_FLEX_CHANNEL_MODE, "Flex Channel #" + (targetOrdinal + 1) + " has a different INPUT/OUTPUT style configuration");
            copyValueFromCurrent(styleValue);
        }
    }

    /**
     * When a matrix stereo config entry differs, the device's config is copied and the mix levels
     * of the matching bus group are reset. Config index n maps to bus 2n; config 3, for example,
     * resets the group of bus 6.
     */
    private void prefixBussingDiffs() {
        final List<Map<String, ValueFX>> list =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("matrix_stereo_config");
        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap =
                diffs.entriesDiffering();

        for(Map<String, ValueFX> el : list) {
            final ValueFX bussingModeValue = el.get("stereo");
            final String bussingModeSnapshotKey = bussingModeValue.computeSnapshotKey();
            if(!differenceMap.containsKey(bussingModeSnapshotKey)) {
                continue;
            }
            final int stereoConfigIdx = bussingModeValue.getTargetOrdinal();
            final int masterL = stereoConfigIdx * 2;

            // This category is reported with an empty description text.
            addDiffsDescription(DIFFS_STEREO_CONFIG, "");
            copyValueFromCurrent(bussingModeValue);
            prefixResetMatMixData(masterL);
        }
    }

    /**
     * Resolves the bus at index masterL, then the bus group keyed by that bus facade. It expects
     * the group to exist for that bus. Every source level on the group's gain bus is set to
     * DEFAULT_LEVEL, and every source on its pan bus, if there is one, is set to DEFAULT_PAD.
     */
    private void prefixResetMatMixData(int masterL) {
        final ProdigyMXMatrix64x64Facade matrixFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade();
        final ProdigyMXMatrix64x64BusFacade theBus = matrixFacade.getMatrixBusses().get(masterL);
        final ProdigyMXMatrixBusGroup toReset = matrixFacade.getBusGroups().get(theBus);
        final ProdigyMXMatrix64x64BusFacade gainBus = toReset.getGainBus();
        for(ProdigyMXMatrixSourceChannelFX source : gainBus.getSources()) {
            final ValueFX levelValue = source.getLevelValue();
            setLevelValueToDefault(levelValue, DEFAULT_LEVEL);
        }
        final ProdigyMXMatrix64x64BusFacade panBus = toReset.getAdditionalParameters().get(ProdigyMXAdditionalParameter.PAN);
        // Not every group has a pan parameter, so the pan reset is conditional.
        if(panBus != null) {
            for(ProdigyMXMatrixSourceChannelFX source : panBus.getSources()) {
                final ValueFX levelValue = source.getLevelValue();
                setLevelValueToDefault(levelValue, DEFAULT_PAD);
            }
        }
    }

    /**
     * Writes a raw double into the snapshot's value entry for the level. The snapshot must already
     * contain an entry for this key.
     */
    private void setLevelValueToDefault(ValueFX levelValue, double theLevel) {
        final String computeSnapshotKey = levelValue.computeSnapshotKey();
        snapshotData.getValues().get(computeSnapshotKey).put("value", theLevel);
    }

    /**
     * Seven link lists share one description function. Ordinals 0–1 are reported as MatMix
     * masters, 2–3 as flex channels and 4–5 as summing busses. For any other ordinal the
     * description is null.
     */
    private void prefixLinkDiffs() {
        final List<Map<String, ValueFX>> linkEnable =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_enable");
        final Function<Integer, String> description = integer -> switch (integer) {
            case 0, 1 -> "MatMix Masters have different link settings";
            case 2, 3 -> "Flex Channels have different link settings";
            case 4, 5 -> "Summing Busses have different link settings";
            default -> null;
        };
        prefixLinkValues(linkEnable, description);

        final List<Map<String, ValueFX>> linkLevel =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_level");
        prefixLinkValues(linkLevel, description);

        final List<Map<String, ValueFX>> linkMute =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_mute");
        prefixLinkValues(linkMute, description);

        final List<Map<String, ValueFX>> linkPlugin1 =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_plugin_1");
        prefixLinkValues(linkPlugin1, description);

        final List<Map<String, ValueFX>> linkPlugin2 =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_plugin_2");
        prefixLinkValues(linkPlugin2, description);

        final List<Map<String, ValueFX>> linkPlugin3 =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_plugin_3");
        prefixLinkValues(linkPlugin3, description);

        final List<Map<String, ValueFX>> linkPlugin4 =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("link_plugin_4");
        prefixLinkValues(linkPlugin4, description);

        // Runs once every link flag has been aligned with the device. The snapshot's link
        // membership then matches the device link state the link facade uses to pick which pairs
        // to copy.
        prefixLinkData();
    }

    /**
     * For each entry whose "value" differs, records the description for its ordinal and copies the
     * device value into the snapshot. Matching entries are skipped.
     */
    private void prefixLinkValues(List<Map<String, ValueFX>> list, Function<Integer, String> ordinalToDescription) {
        final Map<String, MapDifference.ValueDifference<Map<String, Object>>> differenceMap =
                diffs.entriesDiffering();

        for(Map<String, ValueFX> el : list) {
            final ValueFX assignValue = el.get("value");
            final String snapshotKey = assignValue.computeSnapshotKey();
            if(!differenceMap.containsKey(snapshotKey)) {
                continue;
            }
            final int targetOrdinal = assignValue.getTargetOrdinal();
            addDiffsDescription(DIFFS_LINKS_MEMBERSHIP, ordinalToDescription.apply(targetOrdinal));
            copyValueFromCurrent(assignValue);
        }
    }

    /**
     * Three channel families of 64 each. Every lambda looks up the DSP facade again on each call
     * and returns the channel at the given index.
     */
    private void prefixLinkData() {
        final Function<Integer, ProdigyMXDspChannelFX> flexFunction = idx -> {
            final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getFlexChannels().get(idx);
        };
        fixLinkDataFor("dsp_channel", "channel_plugin", 64, flexFunction);

        final Function<Integer, ProdigyMXDspChannelFX> matrixMasterFunction = idx -> {
            final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getMatrixMasters().get(idx);
        };
        fixLinkDataFor("matrix_master", "matrix_master_plugin", 64, matrixMasterFunction);

        final Function<Integer, ProdigyMXDspChannelFX> summingBusFunction = idx -> {
            final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            return dspFacade.getSummingBusses().get(idx);
        };
        fixLinkDataFor("summing_bus", "summing_bus_plugin", 64, summingBusFunction);
    }

    /**
     * Walks channels as left/right pairs. The loop stops at targetSize - 2 so that idx + 1 is
     * always a valid index. For a linked channel it copies the snapshot's level, mute, and
     * same-type plugin parameters and bypass from the left channel to the right one, then skips
     * the partner. An unlinked channel advances by one only, so pairs can start at an odd index.
     * Example: channel 4 linked copies 4 to 5, and the next check is channel 6.
     */
    private void fixLinkDataFor(String channelValueTarget, String pluginValueTarget, int targetSize, Function<Integer, ProdigyMXDspChannelFX> function) {
        final ProdigyMXLinkFacade linkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getLinkFacade();

        for(int idx = 0; idx < targetSize - 1; idx++) {
            final ProdigyMXDspChannelFX channel = function.apply(idx);
            final boolean linkEnabled = linkFacade.isLinkEnabled(channel);
            if(linkEnabled) {
                final boolean levelLink = linkFacade.isLevelLink(channel);
                if(levelLink) {
                    // Linked level: the right channel's snapshot level becomes a clone of the left
                    // one's.
                    final ValueFX currentLeftValueFX = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(channelValueTarget)).get(idx).get("level");
                    final ValueFX currentRightValueFX = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(channelValueTarget)).get(idx + 1).get("level");
                    copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
                }
                final boolean muteLink = linkFacade.isMuteLink(channel);
                if(muteLink) {
                    final ValueFX currentLeftValueFX = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(channelValueTarget)).get(idx).get("mute");
                    final ValueFX currentRightValueFX = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(channelValueTarget)).get(idx + 1).get("mute");
                    copyValueFromSnapshot(currentLeftValueFX, currentRightValueFX);
                }
                // Each channel has four slots at flat index channel * 4 + slot. For channel 4,
                // slot 2, the left slot is 18 and the partner slot is 22.
                for(int pluginidx = 0; pluginidx < 4; pluginidx++) {
                    final boolean pluginLink = linkFacade.isPluginLink(channel, pluginidx);
                    if(pluginLink) {
                        final ValueFX currentLeftValueFX =
                                ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(pluginValueTarget)).get(idx * 4 + pluginidx).get("reference");
                        final ValueFX currentRightValueFX =
                                ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(pluginValueTarget)).get((idx + 1) * 4 + pluginidx).get("reference");

                        final String leftReferenceKey = currentLeftValueFX.computeSnapshotKey();
                        final String rightReferenceKey = currentRightValueFX.computeSnapshotKey();
                        final PluginReference leftReference = (PluginReference) snapshotData.getValues().get(leftReferenceKey).get("value");
                        final PluginReference rightReference = (PluginReference) snapshotData.getValues().get(rightReferenceKey).get("value");
                        // Parameters can only be copied between instances of the same plugin type.
                        // A missing reference on either side, or a type mismatch, leaves that slot
                        // pair untouched, bypass included.
                        if(Objects.isNull(leftReference) || Objects.isNull(rightReference) || !Objects.equals(leftReference.getType(), rightReference.getType())) {
                            continue;
                        }
                        final int type = leftReference.getType();
                        final ProdigyMXData.PluginType pluginType = ProdigyMXData.PluginType.getFromCode(type);
                        final int leftIdx = leftReference.getIdx();
                        final int rightIdx = rightReference.getIdx();
                        // The copy goes between the plugin instances the two slots reference, not
                        // between the slots. EMPTY and any other type copy no parameters, but
                        // bypass is still copied below.
                        switch(pluginType) {
                            case EXTERNAL -> copyInsertPluginFromSnapshot(leftIdx, rightIdx);
                            case IIR_EQUALIZER -> copyEqIirPluginFromSnapshot(leftIdx, rightIdx);
                            case DYNAMIC -> copyDynamicPluginFromSnapshot(leftIdx, rightIdx);
                            case DELAY -> copyDelayPluginFromSnapshot(leftIdx, rightIdx);
                            default -> {//do nothing
                            }
                        }
                        final ValueFX currentLeftBypassValueFX =
                                ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(pluginValueTarget)).get(idx * 4 + pluginidx).get(BYPASS);
                        final ValueFX currentRightBypassValueFX =
                                ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get(pluginValueTarget)).get((idx + 1) * 4 + pluginidx).get(BYPASS);
                        copyValueFromSnapshot(currentLeftBypassValueFX, currentRightBypassValueFX);
                    }
                }
                // Together with the loop's own increment, this moves past the right partner, so it
                // is never handled as the left side of another pair.
                idx++;
            }
        }
    }

    /**
     * Copies all of an external insert's parameters, except send and return, between two instances
     * inside the snapshot.
     */
    private void copyInsertPluginFromSnapshot(int idxSrc, int idxDst) {
        final Collection<ValueFX> srcValues = extractInsertPluginValues(idxSrc);
        final Collection<ValueFX> dstValues = extractInsertPluginValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    /**
     * Copies an IIR equalizer instance's settings, layers and six filters, between two instances
     * inside the snapshot.
     */
    private void copyEqIirPluginFromSnapshot(int idxSrc, int idxDst) {
        final Collection<ValueFX> srcValues = extractEqIirValues(idxSrc);
        final Collection<ValueFX> dstValues = extractEqIirValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    /**
     * Copies one dynamics instance's parameters to another inside the snapshot.
     */
    private void copyDynamicPluginFromSnapshot(int idxSrc, int idxDst) {
        final Collection<ValueFX> srcValues = extractDynamicValues(idxSrc);
        final Collection<ValueFX> dstValues = extractDynamicValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    /**
     * Copies one delay instance's parameters to another inside the snapshot.
     */
    private void copyDelayPluginFromSnapshot(int idxSrc, int idxDst) {
        final Collection<ValueFX> srcValues = extractDelayValues(idxSrc);
        final Collection<ValueFX> dstValues = extractDelayValues(idxDst);
        copyValueFromSnapshot(srcValues, dstValues);
    }

    /**
     * Cloning keeps the destination entry from sharing a mutable object, such as a
     * PluginReference, with the source. Both keys must already exist in snapshotData.
     */
    private void copyValueFromSnapshot(ValueFX valueSource, ValueFX valueDestination) {
        final String sourceSnapshotKey = valueSource.computeSnapshotKey();
        final String destinationSnapshotKey = valueDestination.computeSnapshotKey();
        final Object source = snapshotData.getValues().get(sourceSnapshotKey).get("value");
        snapshotData.getValues().get(destinationSnapshotKey).put("value", ClonerManager.clone(source));
    }

    /**
     * Pairs values by iteration order, so both collections must be sorted the same way. The count
     * comes from the source size, so a shorter destination makes next() throw
     * NoSuchElementException.
     */
    private void copyValueFromSnapshot(Collection<ValueFX> valueSources, Collection<ValueFX> valueDestinations) {
        final Iterator<ValueFX> srcIt = valueSources.iterator();
        final Iterator<ValueFX> dstIt = valueDestinations.iterator();
        for(int i = 0; i < valueSources.size(); i++) {
            final ValueFX srcValue = srcIt.next();
            final ValueFX dstValue = dstIt.next();
            copyValueFromSnapshot(srcValue, dstValue);
        }
    }

    /**
     * The switch has no default, so EMPTY and any unlisted type copy nothing.
     */
    private void copyPluginFromCurrent(ProdigyMXData.PluginType pluginType, int idx) {
        switch(pluginType) {
            case EXTERNAL -> copyInsertPluginFromCurrent(idx);
            case IIR_EQUALIZER -> copyEqIirPluginFromCurrent(idx);
            case DYNAMIC -> copyDynamicPluginFromCurrent(idx);
            case DELAY -> copyDelayPluginFromCurrent(idx);
        }
    }

    /**
     * Copies an external insert instance's parameters, excluding send and return, from the device
     * into the snapshot.
     */
    private void copyInsertPluginFromCurrent(int idx) {
        final Collection<ValueFX> values = extractInsertPluginValues(idx);
        copyValueFromCurrent(values);
    }

    /**
     * Copies a dynamics instance's parameters from the device into the snapshot.
     */
    private void copyDynamicPluginFromCurrent(int idx) {
        final Collection<ValueFX> values = extractDynamicValues(idx);
        copyValueFromCurrent(values);
    }

    /**
     * Copies a delay instance's parameters from the device into the snapshot.
     */
    private void copyDelayPluginFromCurrent(int idx) {
        final Collection<ValueFX> values = extractDelayValues(idx);
        copyValueFromCurrent(values);
    }

    /**
     * Copies an IIR equalizer instance's settings, layers and filters from the device into the
     * snapshot.
     */
    private void copyEqIirPluginFromCurrent(int idx) {
        final Collection<ValueFX> values = extractEqIirValues(idx);
        copyValueFromCurrent(values);
    }

    @NotNull
    private Collection<ValueFX> extractInsertPluginValues(int idx) {
        List<ValueFX> values = new ArrayList<>();
        final Map<String, ValueFX> insertValues = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("insert")).get(idx);
        for(Map.Entry<String, ValueFX> entry : insertValues.entrySet()) {
            final String key = entry.getKey();
            if(key.equals("send") || key.equals("return")) {
                continue;
            }
            values.add(entry.getValue());
        }
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractEqIirValues(int idx) {
        final Map<String, ValueFX> iirEqValues = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("iirEq")).get(idx);
        final List<ValueFX> values = new ArrayList<>(iirEqValues.values());
        final Map<String, ValueFX> layers = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("iirLayer")).get(idx);
        values.addAll(layers.values());
        for(int i = 0; i < 6; i++) {
            final Map<String, ValueFX> filters = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("iirFilter")).get(idx * 6 + i);
            values.addAll(filters.values());
        }
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractDynamicValues(int idx) {
        final Map<String, ValueFX> dynamicValues = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("dynamic")).get(idx);
        final List<ValueFX> values = new ArrayList<>(dynamicValues.values());
        values.sort(comparator);
        return values;
    }

    @NotNull
    private Collection<ValueFX> extractDelayValues(int idx) {
        final Map<String, ValueFX> delayValues = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("delay")).get(idx);
        final List<ValueFX> values = new ArrayList<>(delayValues.values());
        values.sort(comparator);
        return values;
    }

    @Override
    protected void extractSnapshotSettings() {
        super.extractSnapshotSettings();

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        extractSnapshotPluginReferences(valuesMap.get("channel_plugin"));
        extractSnapshotPluginReferences(valuesMap.get("matrix_master_plugin"));
        extractSnapshotPluginReferences(valuesMap.get("summing_bus_plugin"));
        extractSnapshotBussingMode();
        extractSnapshotFlexChannelMode();
        extractSnapshotLink();
        extractSnapshotInserts();
    }

    /**
     * Stores the raw value from the snapshot for each slot's reference key.
     */
    private void extractSnapshotPluginReferences(final List<Map<String, ValueFX>> pluginList) {
        for(Map<String, ValueFX> aChannel : pluginList) {
            final ValueFX referenceValue = aChannel.get("reference");
            final String snapshotKey = referenceValue.computeSnapshotKey();
            final Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    /**
     * Stores the snapshot's stereo config value for each matrix stereo config entry.
     */
    private void extractSnapshotBussingMode() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        final List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix_stereo_config");
        for(Map<String, ValueFX> el : bussingModeList) {
            final ValueFX bussingModeValue = el.get("stereo");
            final String snapshotKey = bussingModeValue.computeSnapshotKey();
            final Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    /**
     * Stores the snapshot's values for all seven link lists, mirroring extractDeviceLink.
     */
    private void extractSnapshotLink() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotValues(valuesMap.get("link_enable"));
        extractSnapshotValues(valuesMap.get("link_level"));
        extractSnapshotValues(valuesMap.get("link_mute"));
        extractSnapshotValues(valuesMap.get("link_plugin_1"));
        extractSnapshotValues(valuesMap.get("link_plugin_2"));
        extractSnapshotValues(valuesMap.get("link_plugin_3"));
        extractSnapshotValues(valuesMap.get("link_plugin_4"));
    }

    /**
     * Stores the snapshot's send and return values for every insert. These are the keys
     * prefixInsertIODiffs checks.
     */
    private void extractSnapshotInserts() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
        for(Map<String, ValueFX> el : insertList) {
            final ValueFX sendValue = el.get("send");
            final String snapshotKey = sendValue.computeSnapshotKey();
            final Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);

            final ValueFX returnValue = el.get("return");
            final String snapshotKey1 = returnValue.computeSnapshotKey();
            final Object snapshotValue1 = snapshotData.getValues().get(snapshotKey1).get("value");
            addSnapshotSettings(snapshotKey1, "value", snapshotValue1);
        }
    }

    /**
     * Stores the snapshot's style value for each DSP channel.
     */
    private void extractSnapshotFlexChannelMode() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        for(Map<String, ValueFX> el : dspChannelList) {
            final ValueFX style = el.get("style");
            final String snapshotKey = style.computeSnapshotKey();
            final Object snapshotValue = snapshotData.getValues().get(snapshotKey).get("value");
            addSnapshotSettings(snapshotKey, "value", snapshotValue);
        }
    }

    @Override
    protected void extractSnapshotGroupAssign() {
        super.extractSnapshotGroupAssign();

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractSnapshotValues(valuesMap.get("group_assign_dsp"));
        extractSnapshotValues(valuesMap.get("group_assign_delay"));
    }

    @Override
    protected void extractDeviceSettings() {
        super.extractDeviceSettings();

        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        extractDevicePluginReferences(valuesMap.get("channel_plugin"));
        extractDevicePluginReferences(valuesMap.get("matrix_master_plugin"));
        extractDevicePluginReferences(valuesMap.get("summing_bus_plugin"));
        extractDeviceBussingMode();
        extractDeviceFlexChannelMode();
        extractDeviceLink();
        extractDeviceInserts();
    }

    /**
     * Unlike the snapshot side, this passes the ValueFX object itself under the same key.
     */
    private void extractDevicePluginReferences(final List<Map<String, ValueFX>> pluginList) {
        for(Map<String, ValueFX> aChannel : pluginList) {
            final ValueFX referenceValue = aChannel.get("reference");
            final String snapshotKey = referenceValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", referenceValue);
        }
    }

    /**
     * Passes the stereo config ValueFX for each entry under its snapshot key.
     */
    private void extractDeviceBussingMode() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> bussingModeList = valuesMap.get("matrix_stereo_config");
        for(Map<String, ValueFX> el : bussingModeList) {
            final ValueFX bussingModeValue = el.get("stereo");
            final String snapshotKey = bussingModeValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", bussingModeValue);
        }
    }

    /**
     * Passes the style ValueFX for each DSP channel under its snapshot key.
     */
    private void extractDeviceFlexChannelMode() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> dspChannelList = valuesMap.get("dsp_channel");
        for(Map<String, ValueFX> el : dspChannelList) {
            final ValueFX style = el.get("style");
            final String snapshotKey = style.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", style);
        }
    }

    /**
     * Passes the device values of all seven link lists.
     */
    private void extractDeviceLink() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDeviceValues(valuesMap.get("link_enable"));
        extractDeviceValues(valuesMap.get("link_level"));
        extractDeviceValues(valuesMap.get("link_mute"));
        extractDeviceValues(valuesMap.get("link_plugin_1"));
        extractDeviceValues(valuesMap.get("link_plugin_2"));
        extractDeviceValues(valuesMap.get("link_plugin_3"));
        extractDeviceValues(valuesMap.get("link_plugin_4"));
    }

    /**
     * Passes the send and return ValueFX of every insert under their snapshot keys.
     */
    private void extractDeviceInserts() {
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        final List<Map<String, ValueFX>> insertList = valuesMap.get("insert");
        for(Map<String, ValueFX> el : insertList) {
            final ValueFX sendValue = el.get("send");
            final String snapshotKey = sendValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey, "value", sendValue);

            final ValueFX returnValue = el.get("return");
            final String snapshotKey1 = returnValue.computeSnapshotKey();
            addDeviceSettings(snapshotKey1, "value", returnValue);
        }
    }

    @Override
    protected void extractDeviceGroupAssign() {
        super.extractDeviceGroupAssign();
        final Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();
        extractDeviceValues(valuesMap.get("group_assign_dsp"));
        extractDeviceValues(valuesMap.get("group_assign_delay"));
    }

    /**
     * Reports group membership differences for I/O, DSP and delay assignments through
     * prefixGroupMembershipValues. Only the description lambdas are defined here. I/O ordinals
     * index the output channels, and the label is the channel's system label.
     */
    protected void prefixGroupMembershipDiffs() {
        final List<Map<String, ValueFX>> groupAssignIo =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("group_assign_io");
        prefixGroupMembershipValues(groupAssignIo, ordinal -> {
            final ProdigyMXOutputChannelFX channelOutFX = (ProdigyMXOutputChannelFX) ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(ordinal);
            final String systemLabel = channelOutFX.getSystemLabel();
            return "Channel '" + systemLabel + "' has different groups membership";
        });

        final ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
        final List<Map<String, ValueFX>> groupAssignDsp =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("group_assign_dsp");
        prefixGroupMembershipValues(groupAssignDsp, ordinal -> {
            // DSP ordinals fall in three consecutive ranges of 64. 0–63 are matrix masters, 64–127
            // are flex channels and 128–191 are summing busses. Ordinal 130, for example, becomes
            // summing bus 2. Ordinals of 192 or more get a null description.
            final int matrixOffset = 64;
            final int flexOffset = matrixOffset + 64;
            final int sumBusOffset = flexOffset + 64;

            if(ordinal < matrixOffset) {
                final ProdigyMXMatrixMasterChannelFX channel = dspFacade.getMatrixMasters().get(ordinal);
                final String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            }

            if(ordinal < flexOffset) {
                ordinal = ordinal - matrixOffset;
                final ProdigyMXFlexChannelFX channel = dspFacade.getFlexChannels().get(ordinal);
                final String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            }

            if(ordinal < sumBusOffset) {
                ordinal = ordinal - flexOffset;
                final ProdigyMXSummingBusChannelFX channel = dspFacade.getSummingBusses().get(ordinal);
                final String systemLabel = channel.getSystemLabel();
                return "Channel '" + systemLabel + "' has different groups membership";
            }

            return null;
        });

        final List<Map<String, ValueFX>> groupAssignDelay =
                (List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("group_assign_delay");
        // Delay assignments are labelled by one-based index, so ordinal 0 is reported as Delay #1.
        prefixGroupMembershipValues(groupAssignDelay, ordinal -> "Delay #" + (ordinal + 1) + "' has different groups membership");
    }
}
