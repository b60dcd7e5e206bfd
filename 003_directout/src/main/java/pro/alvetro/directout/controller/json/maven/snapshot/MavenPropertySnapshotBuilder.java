/*
 * Maps the property keys of a Maven device snapshot onto device object identifiers and sends each
 * key to the matching command builder. Four overrides share one key-to-object mapping.
 * doWriteDataSet writes a snapshot value, doWriteScopeSet writes the key's in-scope flag,
 * doReadDataSet reads the value back into a map under "value", and getObjFromProperty returns the
 * object identifier alone. Keys are matched first with regular expressions whose digit picks a
 * zero-based channel index, then with an exact-name switch. Any key that nothing here recognises
 * goes to ASMPropertySnapshotBuilder. A new key therefore has to be added to all four methods, or
 * write, scope, read and lookup will disagree.
 */
package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadi96k;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiBitTransparency;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiChannelCount;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiFastSRCFS;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiInFastSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiLegacy;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiOutDark;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenMadiOutFastSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenNetworkBitTransparency;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenNetworkFastSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenNetworkSRC;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenWCKOut1FS;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenWCKTerm;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.snapshot.ASMPropertySnapshotBuilder;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Adds the Maven-specific keys on top of the keys ASMPropertySnapshotBuilder already handles, and
 * defers to the superclass for everything else. Mute groups reuse the SetMuteGroup and
 * SetDspMuteGroup builders from the prodigy package, with MavenData payload values. The other
 * settings use the SetMaven* command builders.
 */
public class MavenPropertySnapshotBuilder extends ASMPropertySnapshotBuilder {

    /**
     * Only forwards both arguments to the superclass. This class adds no state of its own, so all
     * four overrides depend only on the key and on their arguments.
     */
    public MavenPropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Turns one snapshot value into a write for the device object matching the key. Each branch
     * builds the object identifier, converts the raw value to the type that object expects, and
     * hands both to the inherited write. Boolean-valued keys are unboxed with a cast, so the value
     * must be a non-null Boolean. Otherwise the cast or the unboxing throws (ClassCastException or
     * NullPointerException) before anything is written. The same applies to the Integer casts for
     * channel count and FastSrcFS.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, String key, Object snapshotValueObj) {
        // Mute groups are written as an int rather than a boolean: true becomes 1 and false
        // becomes 0. Reading them back goes through putBoolExpanded.
        if (key.equals("muteAllMadi1")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI1.getPayload());
            int asInt = (Boolean) snapshotValueObj ? 1 : 0;
            write(dataSink, muteObj, asInt);

        } else if (key.equals("muteAllMadi2")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI2.getPayload());
            int asInt = (Boolean) snapshotValueObj ? 1 : 0;
            write(dataSink, muteObj, asInt);

        } else if (key.matches("muteAllNetwork[1-2]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            int payload = MavenData.MuteGroup.NET1.getPayload() + idx;
            String muteObj = SetMuteGroup.buildObj(payload);
            int asInt = (Boolean) snapshotValueObj ? 1 : 0;

            write(dataSink, muteObj, asInt);

        } else if (key.matches("madi[1-2]OutputChannelCount")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiChannelCount.buildObj(idx);

            write(dataSink, obj, (Integer) snapshotValueObj);

        } else if (key.matches("madi[1-2]OutputFrameType")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadi96k.buildObj(idx);

            // frame type 1 means 96k
            boolean is96k = Objects.equals(snapshotValueObj, 1);
            write(dataSink, obj, is96k);

        } else if (key.matches("madi[1-2]Legacy")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiLegacy.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]OutDark")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutDark.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiBitTransparency.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]InFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiInFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]OutFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiAutoFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("madi[1-2]FastSrcFS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiFastSRCFS.buildObj(idx);

            write(dataSink, obj, (Integer) snapshotValueObj);

        } else if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkBitTransparency.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("network[1-2]Src")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("network[1-2]FastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("network[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkAutoFastSRC.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("wck[0-2]OutTerm75")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKTerm.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKOut1FS.buildObj(idx);

            write(dataSink, obj, (Boolean) snapshotValueObj);

        } else {
            // Keys with no digit are resolved by exact name. Any key matched by a
            // regular-expression branch above never reaches this switch.
            switch (key) {
                // The DSP mute group is always object 0 of SetDspMuteGroup. Like the other mute
                // groups, its value is written as 1 or 0.
                case "muteAllDsp": {
                    String dspObj = SetDspMuteGroup.buildObj(0);
                    int asInt = (Boolean) snapshotValueObj ? 1 : 0;

                    write(dataSink, dspObj, asInt);
                    break;
                }
                case "muteAllSlots": {
                    // The all-slots mute uses the same SetMuteGroup builder as the MADI and
                    // network mutes, told apart only by the ALL_SLOTS payload.
                    int payload = MavenData.MuteGroup.ALL_SLOTS.getPayload();

                    String obj = SetMuteGroup.buildObj(payload);
                    int asInt = (Boolean) snapshotValueObj ? 1 : 0;

                    write(dataSink, obj, asInt);
                    break;
                }
                case "network2Src": {
                    String srcObj = SetNetworkSRC.buildObj(1);
                    write(dataSink, srcObj, (Boolean) snapshotValueObj);
                    break;
                }
                // Hands every key not matched here to the base builder, so the generic properties
                // keep their behaviour.
                default:
                    super.doWriteDataSet(dataSink, key, snapshotValueObj);
            }
        }
    }

    /**
     * Writes whether a property is in the snapshot scope. It uses exactly the same key-to-object
     * resolution as doWriteDataSet, so scope and value always land on the same object. The Boolean
     * flag is passed to write as it is, without casting or converting, so a null flag reaches
     * write unchanged.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, String key, Boolean snapshotPropertyInScopeSet) {
        if (key.equals("muteAllMadi1")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI1.getPayload());
            write(dataSink, muteObj, snapshotPropertyInScopeSet);

        } else if (key.equals("muteAllMadi2")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI2.getPayload());
            write(dataSink, muteObj, snapshotPropertyInScopeSet);

        } else if (key.matches("muteAllNetwork[1-2]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            int payload = MavenData.MuteGroup.NET1.getPayload() + idx;
            String muteObj = SetMuteGroup.buildObj(payload);
            write(dataSink, muteObj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]OutputChannelCount")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiChannelCount.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]OutputFrameType")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadi96k.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]Legacy")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiLegacy.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]OutDark")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutDark.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiBitTransparency.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]InFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiInFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]OutFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiAutoFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("madi[1-2]FastSrcFS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiFastSRCFS.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkBitTransparency.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("network[1-2]Src")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("network[1-2]FastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("network[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkAutoFastSRC.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("wck[0-2]OutTerm75")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKTerm.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKOut1FS.buildObj(idx);

            write(dataSink, obj, snapshotPropertyInScopeSet);

        } else {
            // The same exact-name fallback as in doWriteDataSet, so each of these keys scopes the
            // object it writes.
            switch (key) {
                case "muteAllDsp": {
                    String dspObj = SetDspMuteGroup.buildObj(0);
                    write(dataSink, dspObj, snapshotPropertyInScopeSet);

                    break;
                }
                case "muteAllSlots": {
                    int payload = MavenData.MuteGroup.ALL_SLOTS.getPayload();

                    String obj = SetMuteGroup.buildObj(payload);
                    write(dataSink, obj, snapshotPropertyInScopeSet);

                    break;
                }
                case "network2Src": {
                    String srcObj = SetNetworkSRC.buildObj(1);
                    write(dataSink, srcObj, snapshotPropertyInScopeSet);

                    break;
                }
                // Unmatched keys fall back to the superclass scope handling.
                default:
                    super.doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);
            }
        }
    }

    /**
     * Fills stringObjectMap with the value of one property, always under the "value" entry, by
     * reading the device object's current value from dataSetSource. It resolves the object the
     * same way as the write methods, then chooses a put helper that matches how the value was
     * written. Mute groups use the expanded boolean form, integer settings use putInt, and plain
     * flags use putBool.
     */
    @Override
    protected void doReadDataSet(Map<String, Object> stringObjectMap, String key, DataSetSource dataSetSource) {
        // Mute groups were written as 1 or 0, and here they are read back through putBoolExpanded.
        if (key.equals("muteAllMadi1")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI1.getPayload());
            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));

        } else if (key.equals("muteAllMadi2")) {
            String muteObj = SetMuteGroup.buildObj(MavenData.MuteGroup.MADI2.getPayload());
            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));

        } else if (key.matches("muteAllNetwork[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            int payload = MavenData.MuteGroup.NET1.getPayload() + idx;
            String muteObj = SetMuteGroup.buildObj(payload);
            putBoolExpanded(stringObjectMap, "value", dataSetSource.get(muteObj));

        } else if (key.matches("madi[1-2]OutputChannelCount")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiChannelCount.buildObj(idx);

            putInt(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]OutputFrameType")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadi96k.buildObj(idx);

            putIntExpanded(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]Legacy")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiLegacy.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]OutDark")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutDark.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiBitTransparency.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]InFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiInFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]OutFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiOutFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiAutoFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("madi[1-2]FastSrcFS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            String obj = SetMavenMadiFastSRCFS.buildObj(idx);

            putInt(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkBitTransparency.buildObj(idx);

            // Network and word-clock flags are read back with putBool, as they were written as
            // plain Booleans.
            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("network[1-2]Src")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("network[1-2]FastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("network[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            String obj = SetMavenNetworkAutoFastSRC.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("wck[0-2]OutTerm75")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKTerm.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));

        } else if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            String obj = SetMavenWCKOut1FS.buildObj(idx);

            putBool(stringObjectMap, "value", dataSetSource.get(obj));
        } else {
            // Exact-name keys follow the same order as in the write methods. Mute groups again use
            // putBoolExpanded.
            switch (key) {
                case "muteAllDsp": {
                    String dspObj = SetDspMuteGroup.buildObj(0);
                    putBoolExpanded(stringObjectMap, "value", dataSetSource.get(dspObj));
                    break;
                }
                case "muteAllSlots": {
                    int payload = MavenData.MuteGroup.ALL_SLOTS.getPayload();

                    String obj = SetMuteGroup.buildObj(payload);
                    putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));

                    break;
                }
                case "network2Src": {
                    String srcObj = SetNetworkSRC.buildObj(1);

                    putBool(stringObjectMap, "value", dataSetSource.get(srcObj));
                    break;
                }
                // Unmatched keys are read by the superclass, which also decides what it puts into
                // the map.
                default:
                    super.doReadDataSet(stringObjectMap, key, dataSetSource);
            }
        }
    }

    /**
     * Returns the device object identifiers behind a property key without touching any value,
     * using the same key parsing as the other three methods. Every Maven key resolves to a
     * one-element array. Only the superclass can return anything else, for the keys it handles.
     */
    @Override
    protected String[] getObjFromProperty(String key) {
        if (key.equals("muteAllMadi1")) {
            return new String[]{SetMuteGroup.buildObj(MavenData.MuteGroup.MADI1.getPayload())};
        } else if (key.equals("muteAllMadi2")) {
            return  new String[]{SetMuteGroup.buildObj(MavenData.MuteGroup.MADI2.getPayload())};
        } else if (key.matches("muteAllNetwork[1-6]")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(14))) - 1;
            int payload = MavenData.MuteGroup.NET1.getPayload();
            return new String[]{SetMuteGroup.buildObj(idx + payload)};
        } else if (key.matches("madi[1-2]OutputChannelCount")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiChannelCount.buildObj(idx)};
        } else if (key.matches("madi[1-2]OutputFrameType")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadi96k.buildObj(idx)};
        } else if (key.matches("madi[1-2]Legacy")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiLegacy.buildObj(idx)};
        } else if (key.matches("madi[1-2]OutDark")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiOutDark.buildObj(idx)};
        } else if (key.matches("madi[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiBitTransparency.buildObj(idx)};
        } else if (key.matches("madi[1-2]InFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiInFastSRC.buildObj(idx)};
        } else if (key.matches("madi[1-2]OutFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiOutFastSRC.buildObj(idx)};
        } else if (key.matches("madi[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiAutoFastSRC.buildObj(idx)};
        } else if (key.matches("madi[1-2]FastSrcFS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            return new String[]{SetMavenMadiFastSRCFS.buildObj(idx)};
        } else if (key.matches("network[1-2]OutputBitTransparent")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            return new String[]{SetMavenNetworkBitTransparency.buildObj(idx)};
        } else if (key.matches("network[1-2]Src")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            return new String[]{SetMavenNetworkSRC.buildObj(idx)};
        } else if (key.matches("network[1-2]FastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            return new String[]{SetMavenNetworkFastSRC.buildObj(idx)};
        } else if (key.matches("network[1-2]AutoFastSrc")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
            return new String[]{SetMavenNetworkAutoFastSRC.buildObj(idx)};
        } else if (key.matches("wck[0-2]OutTerm75")) {
            // A word-clock key resolves to the same index as in the write methods: "wck2Out1FS"
            // becomes index 1.
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            return new String[]{SetMavenWCKTerm.buildObj(idx)};
        } else if (key.matches("wck[0-2]Out1FS")) {
            int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
            return new String[]{SetMavenWCKOut1FS.buildObj(idx)};
        } else switch (key) {
            case "muteAllDsp":
                return new String[]{SetDspMuteGroup.buildObj(0)};
            case "muteAllSlots": {
                int payload = MavenData.MuteGroup.ALL_SLOTS.getPayload();
                return new String[]{SetMuteGroup.buildObj(payload)};
            }
            case "network2Src":
                return new String[]{SetNetworkSRC.buildObj(1)};
            default:
                // Unknown keys get whatever object list the base builder reports for them.
                return super.getObjFromProperty(key);
        }
    }

}
