/*
 * Translates the input-channel part of a snapshot between per-channel domain maps and command
 * lines for a Prodigy device. The constructor resolves the input channels of one virtual device
 * once, and each of the four methods walks that list. For each channel, a method maps the ordinal
 * to a device-side ordinal and picks a command family by range: regular inputs below 448, then
 * sine, white-noise and pink-noise generators in pairs from 450 to 455. The build methods emit
 * values or scope flags through the Builder write helpers, and the read methods parse them back
 * with the matching put helpers.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputP48;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPad;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputTrim;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class ProdigyChannelInSnapshotBuilder implements Builder {
    /**
     * Property names inside each channel's snapshot map; data sets and scope sets share them, so a
     * property's scope flag sits under the same name as its value.
     */
    private static final String SNAPSHOT_LEVEL = "level";
    private static final String SNAPSHOT_TRIM = "trim";
    private static final String SNAPSHOT_MUTE = "mute";
    private static final String SNAPSHOT_PHASE = "phase";
    private static final String SNAPSHOT_LABEL = "label";
    private static final String SNAPSHOT_PHANTOM = "phantom";
    private static final String SNAPSHOT_PAD = "pad";

    private final ASMDevData devData;
    /**
     * Channels with an ordinal below this count also get slot-addressed gain, pad and phantom
     * commands; higher inputs get only trim, phase, label and mute.
     */
    private final int slotChannels;
    /**
     * Filled only in the constructor and read by every build and read method, so this instance
     * does not see channels added to the virtual device later.
     */
    private final List<ChannelIn> channelInList;

    /**
     * Follows the virtual device to its input channel types and then to their channels, resolving
     * ids through EventTimeoutBuffer in the order of the type list. For example, 8 channels per
     * slot and 4 slots give slotChannels 32.
     */
    public ProdigyChannelInSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        this.devData = devData;
        ASMConstants constants = devData.getConstants();
        slotChannels = constants.CHANNELS_PER_SLOT() * constants.SLOTs();
        channelInList = new ArrayList<>();
        VirtualDevice vd = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        List<Long> channelTypeInList = vd.getChannelTypeInList();
        for (Long channelTypeInId: channelTypeInList) {
            ChannelTypeIn ctis = EventTimeoutBuffer.getChannelTypeIn(channelTypeInId);
            List<Long> channelInIds = ctis.getChannelInList();
            channelInList.addAll(EventTimeoutBuffer.resolve(channelInIds, ChannelIn.class));
        }
    }
    /**
     * A negative device ordinal means the channel has no device counterpart and is skipped; device
     * ordinals 448, 449 and 456 or above match no branch and write nothing.
     */
    public void buildDataSet(SnapshotData data, DataSink sink) {
        for (ChannelIn channel: channelInList) {
            int ordinal = channel.getOrdinal();
            int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);
            Map<String, Map<String, Object>> values = data.getValues();
            Map<String, Object> stringObjectMap = values.get(channel.computeSnapshotKey());
            if (cored_ordinal < 0) {
                continue;
            }
            if (cored_ordinal < 448) {
                if (ordinal < slotChannels) {
                    // Slot-addressed controls split the ordinal by eight: ordinal 13 gives slot 1,
                    // position 5.
                    int slot = ordinal / 8;
                    int channel_slot = ordinal % 8;
                    String gainObj = SetInputGain.buildObj(slot, channel_slot);
                    Double snapshotLevel = (Double) stringObjectMap.get(SNAPSHOT_LEVEL);
                    // A null level, or any other null property, makes the write helper log and
                    // skip that single line; the channel's remaining properties are still written.
                    write(sink, gainObj, snapshotLevel);
                    String padObj = SetInputPad.buildObj(slot, channel_slot);
                    Boolean snapshotPad = (Boolean) stringObjectMap.get(SNAPSHOT_PAD);
                    write(sink, padObj, snapshotPad);
                    String p48Obj = SetInputP48.buildObj(slot, channel_slot);
                    Boolean snapshotPhantom = (Boolean) stringObjectMap.get(SNAPSHOT_PHANTOM);
                    write(sink, p48Obj, snapshotPhantom);
                }
                String trimObj = SetInputTrim.buildObj(cored_ordinal);
                Double snapshotTrim = (Double) stringObjectMap.get(SNAPSHOT_TRIM);
                write(sink, trimObj, snapshotTrim);
                String phaseObj = SetInputPhase.buildObj(cored_ordinal);
                Boolean snapshotPhase = (Boolean) stringObjectMap.get(SNAPSHOT_PHASE);
                // Phase and mute go out as the integers 1 or 0 through the Number overload;
                // putBoolExpanded reads these back as true only for 1.
                write(sink, phaseObj, snapshotPhase ? 1 : 0);
                String labelObj = SetInputLabel.buildObj(cored_ordinal);
                String snapshotLabel = (String) stringObjectMap.get(SNAPSHOT_LABEL);
                write(sink, labelObj, snapshotLabel);
                String muteObj = SetInputMute.buildObj(cored_ordinal);
                Boolean snapshotMute = (Boolean) stringObjectMap.get(SNAPSHOT_MUTE);
                write(sink, muteObj, snapshotMute ? 1 : 0);
            }
            // generator commands take the inverse of the stored mute state
            else if (cored_ordinal >= 450 && cored_ordinal < 452) {
                // Subtracting the range start gives the generator index, so device ordinal 451 is
                // sine generator 1.
                int idx = cored_ordinal - 450;
                String generatorObj = ProdigySetSineGeneratorGain.buildObj(idx);
                Double snapshotLevel = (Double) stringObjectMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetSineGeneratorMute.buildObj(idx);
                Boolean snapshotMute = (Boolean) stringObjectMap.get(SNAPSHOT_MUTE);
                // The Boolean overload writes true or false, which putNotBool inverts again when
                // reading.
                write(sink, generatorMute, !snapshotMute);
            }
            else if (cored_ordinal >= 452 && cored_ordinal < 454) {
                // Device ordinal 453 gives white-noise generator 1.
                int idx = cored_ordinal - 452;
                String generatorObj = ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
                Double snapshotLevel = (Double) stringObjectMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
                Boolean snapshotMute = (Boolean) stringObjectMap.get(SNAPSHOT_MUTE);
                write(sink, generatorMute, !snapshotMute);
            }
            else if (cored_ordinal >= 454 && cored_ordinal < 456) {
                // Pink-noise generators occupy device ordinals 454 and 455, which are indices 0
                // and 1.
                int idx = cored_ordinal - 454;
                String generatorObj = ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
                Double snapshotLevel = (Double) stringObjectMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
                Boolean snapshotMute = (Boolean) stringObjectMap.get(SNAPSHOT_MUTE);
                write(sink, generatorMute, !snapshotMute);
            }
        }
    }
    /**
     * Mirrors buildDataSet with the same skips, ranges and command keys, but writes each
     * property's scope flag as true or false. Generator mute flags are written unchanged, without
     * the inversion applied to generator values.
     */
    public void buildScopeSet(SnapshotScopeSet scopeSet, DataSink sink) {
        for (ChannelIn channel: channelInList) {
            int ordinal = channel.getOrdinal();
            int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);
            Map<String, Map<String, Boolean>> bools = scopeSet.getBools();
            Map<String, Boolean> channelBoolsMap = bools.get(channel.computeSnapshotKey());
            if (cored_ordinal < 0) {
                continue;
            }
            if (cored_ordinal < 448) {
                if (ordinal < slotChannels) {
                    int slot = ordinal / 8;
                    int channel_slot = ordinal % 8;
                    String gainObj = SetInputGain.buildObj(slot, channel_slot);
                    // Level, pad and phantom flags are looked up only for slot channels, matching
                    // the properties buildDataSet emits for them.
                    Boolean snapshotLevel = channelBoolsMap.get(SNAPSHOT_LEVEL);
                    write(sink, gainObj, snapshotLevel);
                    String padObj = SetInputPad.buildObj(slot, channel_slot);
                    Boolean snapshotPad = channelBoolsMap.get(SNAPSHOT_PAD);
                    write(sink, padObj, snapshotPad);
                    String p48Obj = SetInputP48.buildObj(slot, channel_slot);
                    Boolean snapshotPhantom = channelBoolsMap.get(SNAPSHOT_PHANTOM);
                    write(sink, p48Obj, snapshotPhantom);
                }
                String trimObj = SetInputTrim.buildObj(cored_ordinal);
                Boolean snapshotTrim = channelBoolsMap.get(SNAPSHOT_TRIM);
                write(sink, trimObj, snapshotTrim);
                String phaseObj = SetInputPhase.buildObj(cored_ordinal);
                Boolean snapshotPhase = channelBoolsMap.get(SNAPSHOT_PHASE);
                write(sink, phaseObj, snapshotPhase);
                String labelObj = SetInputLabel.buildObj(cored_ordinal);
                Boolean snapshotLabel = channelBoolsMap.get(SNAPSHOT_LABEL);
                write(sink, labelObj, snapshotLabel);
                String muteObj = SetInputMute.buildObj(cored_ordinal);
                Boolean snapshotMute = channelBoolsMap.get(SNAPSHOT_MUTE);
                write(sink, muteObj, snapshotMute);
            }
            else if (cored_ordinal >= 450 && cored_ordinal < 452) {
                int idx = cored_ordinal - 450;
                String generatorObj = ProdigySetSineGeneratorGain.buildObj(idx);
                Boolean snapshotLevel = channelBoolsMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetSineGeneratorMute.buildObj(idx);
                Boolean snapshotMute = channelBoolsMap.get(SNAPSHOT_MUTE);
                write(sink, generatorMute, snapshotMute);
            }
            else if (cored_ordinal >= 452 && cored_ordinal < 454) {
                int idx = cored_ordinal - 452;
                String generatorObj = ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
                Boolean snapshotLevel = channelBoolsMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
                Boolean snapshotMute = channelBoolsMap.get(SNAPSHOT_MUTE);
                write(sink, generatorMute, snapshotMute);
            }
            else if (cored_ordinal >= 454 && cored_ordinal < 456) {
                int idx = cored_ordinal - 454;
                String generatorObj = ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
                Boolean snapshotLevel = channelBoolsMap.get(SNAPSHOT_LEVEL);
                write(sink, generatorObj, snapshotLevel);
                String generatorMute = ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
                Boolean snapshotMute = channelBoolsMap.get(SNAPSHOT_MUTE);
                write(sink, generatorMute, snapshotMute);
            }
        }
    }
    /**
     * Parses command values from the source back into each channel's snapshot map, as the inverse
     * of buildDataSet. When the source returns null for a key, the put helper returns early, so
     * that property keeps its earlier value.
     */
    public void readDataSet(SnapshotData data, DataSetSource source) {
        Map<String, Map<String, Object>> values = data.getValues();
        for (ChannelIn channel: channelInList) {
            int ordinal = channel.getOrdinal();
            int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);
            String snapshotKey = channel.computeSnapshotKey();
            Map<String, Object> stringObjectMap = values.get(snapshotKey);
            if (cored_ordinal < 0) {
                continue;
            }
            if (cored_ordinal < 448) {
                if (ordinal < slotChannels) {
                    int slot = ordinal / 8;
                    int channel_slot = ordinal % 8;
                    String gainObj = SetInputGain.buildObj(slot, channel_slot);
                    String levelString = source.get(gainObj);
                    // Level and trim are stored as Double, the type buildDataSet casts them back
                    // to.
                    putDouble(stringObjectMap, SNAPSHOT_LEVEL, levelString);
                    String padObj = SetInputPad.buildObj(slot, channel_slot);
                    putBool(stringObjectMap, SNAPSHOT_PAD, source.get(padObj));
                    String p48Obj = SetInputP48.buildObj(slot, channel_slot);
                    putBool(stringObjectMap, SNAPSHOT_PHANTOM, source.get(p48Obj));
                }
                String trimObj = SetInputTrim.buildObj(cored_ordinal);
                putDouble(stringObjectMap, SNAPSHOT_TRIM, source.get(trimObj));
                String phaseObj = SetInputPhase.buildObj(cored_ordinal);
                // Phase and mute were written as 1 or 0, so putBoolExpanded turns 1 into true and
                // 0 into false.
                putBoolExpanded(stringObjectMap, SNAPSHOT_PHASE, source.get(phaseObj));
                String labelObj = SetInputLabel.buildObj(cored_ordinal);
                // The label was written inside double quotes, and putString drops the first and
                // last character to remove them.
                putString(stringObjectMap, SNAPSHOT_LABEL, source.get(labelObj));
                String muteObj = SetInputMute.buildObj(cored_ordinal);
                putBoolExpanded(stringObjectMap, SNAPSHOT_MUTE, source.get(muteObj));
            }
            else if (cored_ordinal >= 450 && cored_ordinal < 452) {
                int idx = cored_ordinal - 450;
                String generatorObj = ProdigySetSineGeneratorGain.buildObj(idx);
                putDouble(stringObjectMap, SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetSineGeneratorMute.buildObj(idx);
                // putNotBool reverses the inversion made when writing, so a device value of false
                // stores mute as true.
                putNotBool(stringObjectMap, SNAPSHOT_MUTE, source.get(generatorMute));
            }
            else if (cored_ordinal >= 452 && cored_ordinal < 454) {
                int idx = cored_ordinal - 452;
                String generatorObj = ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
                putDouble(stringObjectMap, SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
                putNotBool(stringObjectMap, SNAPSHOT_MUTE, source.get(generatorMute));
            }
            else if (cored_ordinal >= 454 && cored_ordinal < 456) {
                int idx = cored_ordinal - 454;
                String generatorObj = ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
                putDouble(stringObjectMap, SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
                putNotBool(stringObjectMap, SNAPSHOT_MUTE, source.get(generatorMute));
            }
        }
    }

    /**
     * Copies each command's scope flag from the source into the channel's flag map, as the inverse
     * of buildScopeSet. Values are put as returned, null included, with no parsing and no
     * inversion for generator mutes.
     */
    public void readScopeSet(SnapshotScopeSet scopeSet, ScopeSetSource source) {
        Map<String, Map<String, Boolean>> bools = scopeSet.getBools();
        for (ChannelIn channel: channelInList) {
            int ordinal = channel.getOrdinal();
            int cored_ordinal = devData.getConstants().alvetroToCoredIn(ordinal);
            String snapshotKey = channel.computeSnapshotKey();
            Map<String, Boolean> stringBooleanMap = bools.get(snapshotKey);
            if (cored_ordinal < 0) {
                continue;
            }
            if (cored_ordinal < 448) {
                // Gain, pad and phantom flags exist only for slot channels and use the same split
                // by eight as the other methods.
                if (ordinal < slotChannels) {
                    int slot = ordinal / 8;
                    int channel_slot = ordinal % 8;
                    String gainObj = SetInputGain.buildObj(slot, channel_slot);
                    stringBooleanMap.put(SNAPSHOT_LEVEL, source.get(gainObj));
                    String padObj = SetInputPad.buildObj(slot, channel_slot);
                    stringBooleanMap.put(SNAPSHOT_PAD, source.get(padObj));
                    String p48Obj = SetInputP48.buildObj(slot, channel_slot);
                    stringBooleanMap.put(SNAPSHOT_PHANTOM, source.get(p48Obj));
                }
                String trimObj = SetInputTrim.buildObj(cored_ordinal);
                stringBooleanMap.put(SNAPSHOT_TRIM, source.get(trimObj));
                String phaseObj = SetInputPhase.buildObj(cored_ordinal);
                stringBooleanMap.put(SNAPSHOT_PHASE, source.get(phaseObj));
                String labelObj = SetInputLabel.buildObj(cored_ordinal);
                stringBooleanMap.put(SNAPSHOT_LABEL, source.get(labelObj));
                String muteObj = SetInputMute.buildObj(cored_ordinal);
                stringBooleanMap.put(SNAPSHOT_MUTE, source.get(muteObj));
            }
            else if (cored_ordinal >= 450 && cored_ordinal < 452) {
                int idx = cored_ordinal - 450;
                String generatorObj = ProdigySetSineGeneratorGain.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetSineGeneratorMute.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_MUTE, source.get(generatorMute));
            }
            else if (cored_ordinal >= 452 && cored_ordinal < 454) {
                int idx = cored_ordinal - 452;
                String generatorObj = ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_MUTE, source.get(generatorMute));
            }
            else if (cored_ordinal >= 454 && cored_ordinal < 456) {
                // This is the last range; device ordinals 448, 449 and 456 or above read nothing.
                int idx = cored_ordinal - 454;
                String generatorObj = ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_LEVEL, source.get(generatorObj));
                String generatorMute = ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
                stringBooleanMap.put(SNAPSHOT_MUTE, source.get(generatorMute));
            }
        }
    }
}
