/*
 * Translates the Ace device's named snapshot properties to and from the device object strings that
 * the inherited snapshot machinery stores. Each of the four overridden hooks tests the property
 * key against the same exact names and patterns, takes a zero-based index from the digit in the
 * key, and builds the object string with the matching command class's buildObj. It then writes a
 * value or a scope flag, reads a stored value back into a map, or lists the object strings. Keys
 * that no branch claims fall through to the ASMPropertySnapshotBuilder implementation, so all four
 * hooks must change together when a property is added or remapped.
 */
package pro.alvetro.directout.controller.json.ace.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.ace.AceClockPriorityMapper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadi96k;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiBitTransparency;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiChannelCount;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiFastSRCFS;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiInFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiLegacy;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiOutDark;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiOutFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkBitTransparency;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceWCKOut1FS;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceWCKTerm;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoClockPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.snapshot.ASMPropertySnapshotBuilder;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Adds Ace-specific property mappings on top of the shared builder; it declares no fields, so all
 * state comes from the superclass and each hook works only from its arguments.
 */
public class AcePropertySnapshotBuilder extends ASMPropertySnapshotBuilder {

    /**
     * Passes both arguments unchanged to the superclass constructor; since this class declares no
     * fields, no Ace-specific setup is needed here.
     */
    public AcePropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Writes one snapshot value under the device object string or strings for the given key. The
     * value's runtime type must match each branch's cast: mute groups and most flags expect a
     * Boolean, channel count and FastSrcFS an Integer, and clockPriorities a List of Integer. A
     * mismatch throws ClassCastException.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, String key, Object snapshotValueObj) {
        // The four MADI mute groups are spelled out one by one, each with its own MuteGroup
        // constant rather than an offset from MADI1 as the network groups use.
        if (key.equals("muteAllMadi1")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI1.getPayload());
            // Mute groups are stored as 1 or 0 integers rather than booleans, and unboxing in the
            // conditional throws NullPointerException on a null value. doReadDataSet reads these
            // back through putBoolExpanded, so the write form and read helper must stay paired.
            final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);
            return;
        }

        if (key.equals("muteAllMadi2")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI2.getPayload());
            final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);
            return;
        }

        if (key.equals("muteAllMadi3")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI3.getPayload());
            final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);
            return;
        }

        if (key.equals("muteAllMadi4")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI4.getPayload());
            final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);
            return;
        }

        // String.matches tests the whole key, so 'muteAllNetwork3' or 'muteAllNetwork12' match
        // none of these branches and fall through to the superclass.
        if (key.matches("muteAllNetwork[1-2]")) {
            // 'muteAllNetwork' is 14 characters long, so charAt(14) is the digit;
            // 'muteAllNetwork2' gives 2 - 1 = 1.
            final int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            final int payload = AceData.MuteGroup.NETWORK1.getPayload();

            // The second network group is addressed as the NETWORK1 payload plus the index, e.g.
            // NETWORK1 + 1 for network 2; the same arithmetic is repeated in every hook.
            final String muteObj = SetMuteGroup.buildObj(payload + idx);
            final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);
            return;
        }

        // Because each pattern must match the whole key, the MADI branches cannot shadow one
        // another and their order does not change which one runs.
        if (key.matches("madi[1-4]OutputChannelCount")) {
            // 'madi' is four characters long, so charAt(4) is the port digit;
            // 'madi3OutputChannelCount' yields index 2 for buildObj.
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiChannelCount.buildObj(idx);

            // The channel count is passed on as given; apart from the port range enforced by the
            // pattern, nothing here checks the value.
            write(dataSink, obj, (Integer) snapshotValueObj);
            return;
        }

        if (key.matches("madi[1-4]OutputFrameType")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadi96k.buildObj(idx);

            // The frame type arrives as a number but is stored as a boolean: only a value equal to
            // Integer 1 gives true, so 0, any other number, a Long 1 or null all store false.
            final boolean is96k = Objects.equals(snapshotValueObj, 1);

            write(dataSink, obj, is96k);
            return;
        }

        if (key.matches("madi[1-4]Legacy")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiLegacy.buildObj(idx);

            // Flags from here on are written as Boolean objects, not as the 1/0 integers used for
            // mute groups, and doReadDataSet reads them back with putBool.
            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("madi[1-4]OutDark")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutDark.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("madi[1-4]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiBitTransparency.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // InFastSrc, OutFastSrc and AutoFastSrc are separate whole-key patterns, so
        // 'madi1InFastSrc' never reaches the OutFastSrc branch.
        if (key.matches("madi[1-4]InFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiInFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("madi[1-4]OutFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("madi[1-4]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiAutoFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // FastSrcFS is the only MADI setting besides channel count that carries an Integer instead
        // of a flag.
        if (key.matches("madi[1-4]FastSrcFS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiFastSRCFS.buildObj(idx);

            write(dataSink, obj, (Integer) snapshotValueObj);
            return;
        }

        // 'network' is seven characters long, so charAt(7) holds the port digit;
        // 'network2OutputBitTransparent' gives index 1.
        if (key.matches("network[1-2]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkBitTransparency.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // Whole-key matching keeps 'network1Src' apart from 'network1FastSrc' and
        // 'network1AutoFastSrc', even though all three end in 'Src'.
        if (key.matches("network[1-2]Src")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("network[1-2]FastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        if (key.matches("network[1-2]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkAutoFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // 'wck' is three characters long, so charAt(3) is the digit; 'wck2OutTerm75' builds the
        // object for index 1.
        if (key.matches("wck[0-2]OutTerm75")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKTerm.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // Same index rule as the termination branch; 'wck1Out1FS' maps to index 0 of
        // SetAceWCKOut1FS.
        if (key.matches("wck[0-2]Out1FS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKOut1FS.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);
            return;
        }

        // Clock priorities are the one multi-object property: the snapshot list is converted by
        // AceClockPriorityMapper, and each resulting entry is written under its own object.
        if (key.equals("clockPriorities")) {
            // The generic cast is unchecked, so element types are not verified here; a value that
            // is not a List throws ClassCastException.
            final List<Integer> priorities = AceClockPriorityMapper.toMachinePriorities((List<Integer>) snapshotValueObj);

            // The object index is the position in the mapped list, and the loop runs to that
            // list's size, so an empty list writes nothing and a longer list writes more objects.
            for (int i = 0; i < priorities.size(); i++) {
                final String priorityObj = SetAutoClockPriorities.buildObj(i);

                write(dataSink, priorityObj, priorities.get(i));
            }
            return;
        }

        // Only two keys remain as exact cases; every other key is delegated.
        switch (key) {
            case "muteAllDsp": {
                // The DSP mute group uses its own command class with the fixed index 0 and, like
                // the other mute groups, stores 1 or 0.
                final String dspObj = SetDspMuteGroup.buildObj(0);
                final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

                write(dataSink, dspObj, asInt);
                return;
            }

            case "muteAllSlots": {
                // All-slots muting goes through the same SetMuteGroup object as the MADI and
                // network groups, selected by its own payload.
                final int payload = AceData.MuteGroup.ALL_SLOTS.getPayload();
                final String obj = SetMuteGroup.buildObj(payload);
                final int asInt = (Boolean) snapshotValueObj ? 1 : 0;

                write(dataSink, obj, asInt);
                return;
            }

            default:
                // Unclaimed keys, including any whose digit falls outside the pattern ranges
                // above, are handled by the shared builder.
                super.doWriteDataSet(dataSink, key, snapshotValueObj);
        }

    }

    /**
     * Mirrors doWriteDataSet, but writes the property's scope flag unchanged under the same object
     * strings, so a property in scope marks each device object it maps to. No value conversion
     * happens, so mute groups, frame type and priorities all receive the same Boolean.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, String key, Boolean snapshotPropertyInScopeSet) {
        if (key.equals("muteAllMadi1")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI1.getPayload());

            write(dataSink, muteObj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.equals("muteAllMadi2")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI2.getPayload());

            write(dataSink, muteObj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.equals("muteAllMadi3")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI3.getPayload());

            write(dataSink, muteObj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.equals("muteAllMadi4")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI4.getPayload());

            write(dataSink, muteObj, snapshotPropertyInScopeSet);
            return;
        }

        // Same NETWORK1-plus-index addressing as the data branch, so the scope lands on the same
        // object the value was written to.
        if (key.matches("muteAllNetwork[1-2]")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            final int payload = AceData.MuteGroup.NETWORK1.getPayload();
            final String muteObj = SetMuteGroup.buildObj(payload + idx);

            write(dataSink, muteObj, snapshotPropertyInScopeSet);
            return;
        }

        // muteAllSlots is tested here before the pattern branches rather than in the final switch;
        // as an exact name it matches nothing else, so the placement does not change the outcome.
        if (key.equals("muteAllSlots")) {
            final int payload = AceData.MuteGroup.ALL_SLOTS.getPayload();
            final String obj = SetMuteGroup.buildObj(payload);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        // From here the branches repeat the data-side key tests and buildObj calls exactly; only
        // the written value differs.
        if (key.matches("madi[1-4]OutputChannelCount")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiChannelCount.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]OutputFrameType")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadi96k.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]Legacy")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiLegacy.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]OutDark")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutDark.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiBitTransparency.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]InFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiInFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]OutFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiAutoFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("madi[1-4]FastSrcFS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiFastSRCFS.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("network[1-2]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkBitTransparency.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("network[1-2]Src")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("network[1-2]FastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("network[1-2]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkAutoFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("wck[0-2]OutTerm75")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKTerm.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if (key.matches("wck[0-2]Out1FS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKOut1FS.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        // The scope flag is written for a fixed 20 priority objects, indexes 0 to 19, independent
        // of any value list; getObjFromProperty lists the same 20.
        if (key.equals("clockPriorities")) {
            for (int i = 0; i < 20; i++) {
                final String priorityObj = SetAutoClockPriorities.buildObj(i);

                write(dataSink, priorityObj, snapshotPropertyInScopeSet);
            }

            return;
        }

        // Only muteAllDsp is left for the switch, since muteAllSlots was handled earlier in this
        // method.
        switch (key) {
            case "muteAllDsp": {
                final String dspObj = SetDspMuteGroup.buildObj(0);

                write(dataSink, dspObj, snapshotPropertyInScopeSet);
                return;
            }

            default:
                super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);

        }



    }

    /**
     * Reads a property back from stored device objects and puts it in the map under 'value'. Each
     * branch looks up the object string its write branch used and picks a put helper paired with
     * the stored form: putBoolExpanded for the 1/0 mute groups, putIntExpanded for the frame type,
     * and putBool or putInt elsewhere.
     */
    @Override
    protected void doReadDataSet(Map<String, Object> stringObjectMap, String key, DataSetSource dataSetSource) {
        if (key.equals("muteAllMadi1")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI1.getPayload());

            // dataSetSource.get returns the stored string for the object, which can be null when
            // nothing was stored, as the clockPriorities branch below shows; the put helper
            // receives it as is.
            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));
            return;
        }

        if (key.equals("muteAllMadi2")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI2.getPayload());

            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));
            return;
        }

        if (key.equals("muteAllMadi3")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI3.getPayload());

            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));
            return;
        }

        if (key.equals("muteAllMadi4")) {
            final String muteObj = SetMuteGroup.buildObj(AceData.MuteGroup.MADI4.getPayload());

            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));
            return;
        }

        // Uses the same index rule as the write side: 'muteAllNetwork1' reads the object for the
        // NETWORK1 payload itself.
        if (key.matches("muteAllNetwork[1-2]")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            final int payload = AceData.MuteGroup.NETWORK1.getPayload();

            final String muteObj = SetMuteGroup.buildObj(payload + idx);

            putBoolExpanded(stringObjectMap, "value",  dataSetSource.get(muteObj));
            return;
        }

        // Channel count is read with putInt, paired with the Integer written for it.
        if (key.matches("madi[1-4]OutputChannelCount")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiChannelCount.buildObj(idx);

            putInt(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]OutputFrameType")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadi96k.buildObj(idx);

            // The frame type is written as a boolean but read through putIntExpanded rather than
            // putBool; the two sides must stay paired if either changes.
            putIntExpanded(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]Legacy")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiLegacy.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]OutDark")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutDark.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiBitTransparency.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]InFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiInFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]OutFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiOutFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiAutoFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("madi[1-4]FastSrcFS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            final String obj = SetAceMadiFastSRCFS.buildObj(idx);

            putInt(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        // Network flags reuse charAt(7) for the index and putBool for the value, as on the write
        // side.
        if (key.matches("network[1-2]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkBitTransparency.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("network[1-2]Src")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("network[1-2]FastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("network[1-2]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            final String obj = SetAceNetworkAutoFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("wck[0-2]OutTerm75")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKTerm.buildObj(idx);

            // Word-clock flags were written as Booleans and are read back with putBool.
            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        if (key.matches("wck[0-2]Out1FS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            final String obj = SetAceWCKOut1FS.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
            return;
        }

        // Priorities are rebuilt with one entry per SyncSource constant, in declaration order,
        // rather than by scanning a fixed 20 indexes.
        if (key.equals("clockPriorities")) {
            final List<Integer> priorities = new ArrayList<>();

            for(AceData.SyncSource syncSource : AceData.SyncSource.values()) {
                // The object index here is each sync source's payload, while the write side
                // indexes by position in the mapped list.
                final String priorityObj = SetAutoClockPriorities.buildObj(syncSource.getPayload());
                final String storedPriority = dataSetSource.get(priorityObj);

                // A missing stored priority becomes 1000, so the list still has one entry per sync
                // source; a non-numeric stored string makes Integer.parseInt throw
                // NumberFormatException.
                final int priority = (storedPriority == null) ? 1000 : Integer.parseInt(storedPriority);

                priorities.add(priority);
            }

            // The list is stored directly, without passing back through AceClockPriorityMapper and
            // without a put helper.
            stringObjectMap.put("value", priorities);
            return;
        }

        switch (key) {
            case "muteAllDsp": {
                final String dspObj = SetDspMuteGroup.buildObj(0);

                // Read with putBoolExpanded because the DSP mute group is stored as 1 or 0, like
                // the other mute groups.
                putBoolExpanded(stringObjectMap, "value", dataSetSource.get(dspObj));
                return;
            }

            case "muteAllSlots": {
                final int payload = AceData.MuteGroup.ALL_SLOTS.getPayload();
                final String obj = SetMuteGroup.buildObj(payload);

                putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
                return;
            }

            default:
                // Any key not claimed above is read by the shared builder.
                super.doReadDataSet(stringObjectMap, key, dataSetSource);
        }
    }

    /**
     * Lists the device object strings a property occupies, using the same key tests and buildObj
     * calls as the other three hooks; single-object properties return a one-element array, and
     * clockPriorities returns 20.
     */
    @Override
    protected String[] getObjFromProperty(String key) {

        // Each mute-group branch returns a fresh one-element array, so callers may modify it
        // without affecting later calls.
        if (key.equals("muteAllMadi1")) {
            return new String[]{SetMuteGroup.buildObj(AceData.MuteGroup.MADI1.getPayload())};
        }

        if (key.equals("muteAllMadi2")) {
            return new String[]{SetMuteGroup.buildObj(AceData.MuteGroup.MADI2.getPayload())};
        }

        if (key.equals("muteAllMadi3")) {
            return new String[]{SetMuteGroup.buildObj(AceData.MuteGroup.MADI3.getPayload())};
        }

        if (key.equals("muteAllMadi4")) {
            return new String[]{SetMuteGroup.buildObj(AceData.MuteGroup.MADI4.getPayload())};
        }

        if (key.matches("muteAllNetwork[1-2]")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            final int payload = AceData.MuteGroup.NETWORK1.getPayload();

            // The operands are swapped compared with the other hooks, but the sum is the same
            // NETWORK1 payload plus index.
            return new String[]{SetMuteGroup.buildObj(idx + payload)};
        }

        // The MADI branches below use the same 'madi' prefix length and minus-one index as in
        // every other hook.
        if (key.matches("madi[1-4]OutputChannelCount")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiChannelCount.buildObj(idx)};
        }

        if (key.matches("madi[1-4]OutputFrameType")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadi96k.buildObj(idx)};
        }

        if (key.matches("madi[1-4]Legacy")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiLegacy.buildObj(idx)};
        }

        if (key.matches("madi[1-4]OutDark")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiOutDark.buildObj(idx)};
        }

        if (key.matches("madi[1-4]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiBitTransparency.buildObj(idx)};
        }

        if (key.matches("madi[1-4]InFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiInFastSRC.buildObj(idx)};
        }

        if (key.matches("madi[1-4]OutFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiOutFastSRC.buildObj(idx)};
        }

        if (key.matches("madi[1-4]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiAutoFastSRC.buildObj(idx)};
        }

        if (key.matches("madi[1-4]FastSrcFS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;

            return new String[]{SetAceMadiFastSRCFS.buildObj(idx)};
        }

        if (key.matches("network[1-2]OutputBitTransparent")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            return new String[]{SetAceNetworkBitTransparency.buildObj(idx)};
        }

        if (key.matches("network[1-2]Src")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            return new String[]{SetAceNetworkSRC.buildObj(idx)};
        }

        if (key.matches("network[1-2]FastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            return new String[]{SetAceNetworkFastSRC.buildObj(idx)};
        }

        if (key.matches("network[1-2]AutoFastSrc")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;

            return new String[]{SetAceNetworkAutoFastSRC.buildObj(idx)};
        }

        // Word-clock keys use charAt(3), so 'wck1OutTerm75' lists the object for index 0.
        if (key.matches("wck[0-2]OutTerm75")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            return new String[]{SetAceWCKTerm.buildObj(idx)};
        }

        if (key.matches("wck[0-2]Out1FS")) {
            final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;

            return new String[]{SetAceWCKOut1FS.buildObj(idx)};
        }

        if (key.equals("clockPriorities")) {
            // Twenty objects, indexes 0 to 19, matching the fixed count written in
            // doWriteScopeSet.
            final String[] priorityObjs = new String[20];

            for (int i = 0; i < priorityObjs.length; ++i) {
                priorityObjs[i] = SetAutoClockPriorities.buildObj(i);
            }

            return priorityObjs;
        }

        switch (key) {
            case "muteAllDsp": {
                // The DSP mute group is always the object at index 0 of SetDspMuteGroup.
                return new String[]{SetDspMuteGroup.buildObj(0)};
            }

            case "muteAllSlots": {
                final int payload = AceData.MuteGroup.ALL_SLOTS.getPayload();

                return new String[]{SetMuteGroup.buildObj(payload)};
            }

            default:
                // Unknown keys get whatever object list the shared builder returns.
                return super.getObjFromProperty(key);
        }
    }
}
