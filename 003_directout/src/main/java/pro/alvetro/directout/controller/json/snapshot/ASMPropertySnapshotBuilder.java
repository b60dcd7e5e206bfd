/*
 * Converts a virtual device's stored snapshot to and from device command objects. The constructor
 * resolves the device's properties once. The four final entry points (buildDataSet, buildScopeSet,
 * readDataSet, readScopeSet) loop over that list and pass each property key to a protected
 * dispatcher. Each dispatcher matches the key, by exact text or by a digit pattern, to a command
 * class. That class's buildObj string names the device setting, and the dispatcher then writes a
 * value or scope flag to a DataSink or reads the setting back into the snapshot map. The five key
 * tables must stay in step, and devData supplies the counts and numbering conversions.
 */
package pro.alvetro.directout.controller.json.snapshot;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ScopeSetSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoClockPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDeviceColor;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadingCoefficient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLTCSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiChannelCount;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiFastSRCFS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiInFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiOutFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyToGpo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetManualSyncSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiProtocol;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiPtOffset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource1;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource2;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkFastSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetworkSRC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSilentMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSlotsBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloBusEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloMonitoringMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncFollowRange;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncMultiplier;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTempThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTriggerForAction;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetVideoBase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKOut1FS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetWCKTerm;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.SnapshotData;
import pro.alvetro.domain.data.SnapshotScopeSet;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * The public entry points are final, so the iteration over properties is fixed, while the
 * protected dispatchers can be overridden to change or extend the key tables. A key belongs in
 * doWriteDataSet, doWriteScopeSet, doReadDataSet and getObjFromProperty with the same command
 * class and index in each. None of these dispatchers has a catch-all branch, so a key that is
 * missing from one of them is silently skipped in that direction rather than reported.
 */
public abstract class ASMPropertySnapshotBuilder implements Builder {

    /**
     * Inner-map key under which each property's single entry is stored, in both the SnapshotData
     * values and the SnapshotScopeSet bools. The outer maps are keyed by
     * Property.computeSnapshotKey(), so every lookup is two steps: first the property's snapshot
     * key, then this constant.
     */
    protected static final String SNAPSHOT_VALUE = "value";

    /**
     * Filled once in the constructor and never reassigned. Every entry point visits properties in
     * the order of this list, so it also fixes the order in which settings are written to the
     * DataSink and the order in which read failures are logged.
     */
    private final List<Property> propertyList;

    /**
     * Source of the device constants: SYNC_SOURCES sizes the clock priority list and object array,
     * and the alvetro/cored conversions translate the LTC source and the four monitor channel
     * selections between snapshot numbering and command numbering.
     */
    private final ASMDevData devData;

    /**
     * Only the ids held as values of the device's property map are used; the map's keys play no
     * part. If getVirtualDevice returns null, the getPropertyMap call throws NullPointerException
     * and no builder is created. The list order therefore comes from the iteration order of that
     * map's values collection.
     */
    public ASMPropertySnapshotBuilder(long virtualDeviceId, ASMDevData devData){
        this.devData = devData;
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Collection<Long> propertyIds = virtualDevice.getPropertyMap().values();
        propertyList = EventTimeoutBuffer.resolve(propertyIds, Property.class);
    }

    /**
     * For each property, the values map is indexed by computeSnapshotKey() and the inner map by
     * SNAPSHOT_VALUE, and the untyped result is handed to doWriteDataSet, which casts it. Unlike
     * readDataSet there is no per-property catch. A property with no inner map throws
     * NullPointerException, and a value of the wrong runtime type throws ClassCastException in the
     * dispatcher. Either one ends the loop, and the properties after it are not written.
     */
    @Override
    public final void buildDataSet(SnapshotData snapshotData, DataSink dataSink) {

        for(Property property : propertyList){
            String key = property.getKey();
            // The snapshot key from computeSnapshotKey() selects the stored entry, while the plain
            // key from getKey() is used only to pick the dispatcher branch. The two keys can
            // therefore differ without affecting dispatch.
            Map<String, Object> valueMap = snapshotData.getValues().get(property.computeSnapshotKey());
            Object snapshotValueObj = valueMap.get(SNAPSHOT_VALUE);

            doWriteDataSet(dataSink, key, snapshotValueObj);
        }
    }

    /**
     * Exact keys are tested with equals and numbered families with String.matches, which must
     * match the whole key; because of this, "earsPort[1-6]" never catches "earsPortDr1", and
     * branch order among the patterns does not matter. Each branch casts the value to the type the
     * setting carries (Integer, Boolean, String, Double or List), and that static type selects the
     * write overload. An unmatched key falls through every test and writes nothing.
     */
    protected void doWriteDataSet(DataSink dataSink, String key, Object snapshotValueObj) {
        if(key.equals("manualSync")){
            // Settings that exist once per device call buildObj() with no argument. Numbered
            // settings pass a zero-based index, and the same index must be used in the other
            // dispatchers so that value and scope flag address one object.
            String syncObj = SetManualSyncSource.buildObj();
            write(dataSink, syncObj, (Integer)snapshotValueObj);
            return;
        }

        // clockRange is stored as an Integer and drives SetSyncMultiplier, while followRange below
        // is a Boolean for SetSyncFollowRange; the key names differ from the command names, so
        // this mapping has to be kept by hand.
        if(key.equals("clockRange")){
            String syncObj = SetSyncMultiplier.buildObj();
            write(dataSink, syncObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.equals("followRange")){
            String followObj = SetSyncFollowRange.buildObj();
            write(dataSink, followObj, (Boolean)snapshotValueObj);
            return;
        }

        if(key.equals("madi1OutputChannelCount")){
            // The one-based digit in the key becomes a zero-based index: madi1 maps to 0 and madi2
            // to 1. The same pattern applies to every numbered MADI, GPIO and network pair below.
            String madiObj = SetMadiChannelCount.buildObj(0);
            write(dataSink, madiObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.equals("madi2OutputChannelCount")){
            String madiObj = SetMadiChannelCount.buildObj(1);
            write(dataSink, madiObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.equals("madi1OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(0);
            // The frame type is stored as an integer, but the command takes a boolean.
            // Objects.equals compares with Integer.equals, so only an Integer equal to 1 gives
            // true. The values 0, 2, null, or a Long 1 all give false. doReadDataSet stores the
            // device value back through putIntExpanded.
            write(dataSink, madiObj, Objects.equals(snapshotValueObj, 1));
            return;
        }
        if(key.equals("madi2OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(1);
            write(dataSink, madiObj, Objects.equals(snapshotValueObj, 1));
            return;
        }
        // Legacy mode and output dark are plain Boolean flags per MADI port, indexed 0 and 1 like
        // the channel count and frame type above.
        if(key.equals("madi1Legacy")){
            String madiObj = SetMadiLegacy.buildObj(0);
            write(dataSink, madiObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("madi2Legacy")){
            String madiObj = SetMadiLegacy.buildObj(1);
            write(dataSink, madiObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("madi1OutDark")){
            String madiObj = SetMadiOutDark.buildObj(0);
            write(dataSink, madiObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("madi2OutDark")){
            String madiObj = SetMadiOutDark.buildObj(1);
            write(dataSink, madiObj, (Boolean)snapshotValueObj);
            return;
        }

        // Digits are read by fixed position, which works only because the pattern allows a single
        // digit in each place. For "slot2Src3", charAt(4) is '2' and charAt(8) is '3', which gives
        // slot 1 and source 2. A key with the digit 0 would give index -1, which is passed on
        // unchanged.
        if(key.matches("slot[0-9]Src[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String srcObj = SetInputSRC.buildObj(slot, src_num);
            write(dataSink, srcObj, (Boolean)snapshotValueObj);
            return;
        }
        // The pair digit is at charAt(15) because "slot", the slot digit and "AesOutDark" together
        // take fifteen characters. "slot1AesOutDark4" therefore yields slot 0 and pair 3 for
        // SetAESOutDark.
        if(key.matches("slot[0-9]AesOutDark[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15)))-1;
            String outDarkObj = SetAESOutDark.buildObj(slot, pair_num);
            write(dataSink, outDarkObj, (Boolean)snapshotValueObj);
            return;
        }

        // The snapshot keeps the ltc source in alvetro numbering, but the device command expects
        // cored numbering. doReadDataSet applies the reverse conversion, so both directions must
        // stay in step.
        if(key.equals("ltcSource")){
            String ltcObj = SetLTCSource.buildObj();
            Integer ltcSourceInAlvetro = (Integer)snapshotValueObj;
            int ltcInCored = devData.getConstants().alvetroToCoredIn(ltcSourceInAlvetro);
            write(dataSink, ltcObj, ltcInCored);
            return;
        }
        if(key.equals("color")){
            String colorObj = SetDeviceColor.buildObj();
            // The colour is passed as stored text without any parsing. doReadDataSet returns it
            // through putString, so the snapshot keeps whatever string the device reports.
            write(dataSink, colorObj, (String)snapshotValueObj);
            return;
        }
        if(key.equals("fadingCoefficient")){
            String fadingCoefficientObj = SetGroupFadingCoefficient.buildObj();
            // The coefficient must already be a Double in the snapshot. An Integer would throw
            // ClassCastException here rather than being widened, because a reference cast does not
            // convert between boxed types.
            write(dataSink, fadingCoefficientObj, (Double)snapshotValueObj);
            return;
        }
        if(key.equals("gpiOutput1")){
            // The keys gpiOutput1 and gpiOutput2 drive SetGpoOutput at indices 0 and 1. madiToGpo
            // is separate and takes no index.
            String gpoObj = SetGpoOutput.buildObj(0);
            write(dataSink, gpoObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("gpiOutput2")){
            String gpoObj = SetGpoOutput.buildObj(1);
            write(dataSink, gpoObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("madiToGpo")){
            String gpoObj = SetMadiRedundancyToGpo.buildObj();
            write(dataSink, gpoObj, (Boolean)snapshotValueObj);
            return;
        }

        // The redundancy mode and the forced source are single-instance Integer settings; their
        // meaning is carried by the device, and no range check happens before they are written.
        if(key.equals("madiRedundancyMode")){
            String madiObj = SetMadiRedundancyMode.buildObj();
            write(dataSink, madiObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("madiRedundancyForceSource")){
            String madiObj = SetMadiRedundancyForceSource.buildObj();
            write(dataSink, madiObj, (Integer)snapshotValueObj);
            return;
        }
        // SetGPIOPolarity uses one index space for inputs and outputs: gpi1 and gpi2 are 0 and 1,
        // and gpo1 and gpo2 are 2 and 3. The listing order here (outputs first) does not change
        // those numbers.
        if(key.equals("gpo1Polarity")){
            String gpoObj = SetGPIOPolarity.buildObj(2);
            write(dataSink, gpoObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("gpo2Polarity")){
            String gpoObj = SetGPIOPolarity.buildObj(3);
            write(dataSink, gpoObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("gpi1Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(0);
            write(dataSink, gpiObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("gpi2Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(1);
            write(dataSink, gpiObj, (Boolean)snapshotValueObj);
            return;
        }

        // The word-clock digit follows "wck" at charAt(3), so "wck2OutTerm75" gives index 1. The
        // pattern also admits wck0, which yields -1.
        if(key.matches("wck[0-2]OutTerm75")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKTerm.buildObj(idx);
            write(dataSink, wckObj, (Boolean)snapshotValueObj);
            return;
        }
        // This uses the same digit position and offset as the termination branch above. It
        // addresses SetWCKOut1FS with a Boolean value for each word-clock output.
        if(key.matches("wck[0-2]Out1FS")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKOut1FS.buildObj(idx);
            write(dataSink, wckObj, (Boolean)snapshotValueObj);
            return;
        }
        // The stored value is one priority per position, and position i goes to
        // SetAutoClockPriorities.buildObj(i). A list [3, 1, 2] therefore produces three writes
        // with indices 0, 1 and 2. The number of writes follows the list length, while
        // doWriteScopeSet and doReadDataSet use SYNC_SOURCES. An empty list writes nothing.
        if(key.equals("clockPriorities")){
            @SuppressWarnings("unchecked")
            List<Integer> priorities = (List<Integer>)snapshotValueObj;
            for(int i=0; i<priorities.size(); i++){
                String prioObj = SetAutoClockPriorities.buildObj(i);
                write(dataSink, prioObj, priorities.get(i));
            }
            return;
        }

        // All auto-enable flags share one index space across sync sources. Each family adds its
        // zero-based member number to the code of its first member in
        // ProdigyData.SyncSourcePriorityIndex, so "wck2AutoEnable" uses WCK1's code plus 1.
        if(key.matches("wck[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        // Video and LTC are single sources and use their own codes directly. A matches call whose
        // pattern contains no regex metacharacters behaves like equals here.
        if(key.matches("videoAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.matches("ltcAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.LTC.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        // The MADI digit follows the four-letter prefix at charAt(4). "madi2AutoEnable" therefore
        // addresses MADI1's code plus 1.
        if(key.matches("madi[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        // "network" takes seven characters, so the digit is at charAt(7). "network3AutoEnable"
        // uses NETWORK1's code plus 2.
        if(key.matches("network[0-6]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(7)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        // Slot auto-enable keys cannot collide with the slot SRC or AES keys above, because
        // matches needs the whole key to fit. "slot4AutoEnable" resolves to SLOT1's code plus 3.
        if(key.matches("slot[0-9]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, (Boolean)snapshotValueObj);
            return;
        }
        // Silent mode, the temperature threshold and slot bit transparency are single-instance
        // settings. Only the temperature threshold carries an Integer; the other two are Boolean.
        if(key.equals("silentMode")){
            String silentObj = SetSilentMode.buildObj();
            write(dataSink, silentObj, (Boolean)snapshotValueObj);
            return;
        }
        if(key.equals("tempThreshold")){
            String tempObj = SetTempThreshold.buildObj();
            write(dataSink, tempObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("slotsOutputBitTransparent")){
            String slotsObj = SetSlotsBitTransparency.buildObj();
            write(dataSink, slotsObj, (Boolean)snapshotValueObj);
            return;
        }
        // The EARS families differ only in prefix length, and each reads its digit right after the
        // prefix: at position 8 for earsPort, 10 for earsPortDr, 12 for earsPriority and 9 for
        // earsForce. All four carry Integer values, and "earsPort6" yields index 5.
        if(key.matches("earsPort[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String earsObj = SetEARSPort.buildObj(idx);
            write(dataSink, earsObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.matches("earsPortDr[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(10)))-1;
            String earsObj = SetEARSDR.buildObj(idx);
            write(dataSink, earsObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.matches("earsPriority[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(12)))-1;
            String earsObj = SetEARSPriority.buildObj(idx);
            write(dataSink, earsObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.matches("earsForce[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(9)))-1;
            String earsObj = SetEARSForce.buildObj(idx);
            write(dataSink, earsObj, (Integer)snapshotValueObj);
            return;
        }
        // "toneFrequency" has thirteen characters, so the generator digit is at charAt(13).
        // "toneFrequency2" writes to SetSineGeneratorFrequency index 1.
        if(key.matches("toneFrequency[1-2]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(13)))-1;
            String sineObj = SetSineGeneratorFrequency.buildObj(idx);
            write(dataSink, sineObj, (Integer)snapshotValueObj);
            return;
        }

        // Arrow cases do not fall through, and these cases have no return. After a match, control
        // continues into the if-chain below, where no key equals a switch label, so nothing more
        // is written. A key that matches no case leaves the switch without doing anything.
        switch (key) {
            // The in, out and auto fast-SRC flags use index 0 for madi1 and index 1 for madi2; the
            // network variants exist only for index 0.
            case "madi1InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(0);
                write(dataSink, madiInObj, (Boolean) snapshotValueObj);
            }
            case "madi1OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(0);
                write(dataSink, madiOutObj, (Boolean) snapshotValueObj);
            }
            case "madi1AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(0);
                write(dataSink, madiAutoObj, (Boolean) snapshotValueObj);
            }
            case "madi2InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(1);
                write(dataSink, madiInObj, (Boolean) snapshotValueObj);
            }
            case "madi2OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(1);
                write(dataSink, madiOutObj, (Boolean) snapshotValueObj);
            }
            case "madi2AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(1);
                write(dataSink, madiAutoObj, (Boolean) snapshotValueObj);
            }
            case "network1FastSrc" -> {
                String networkObj = SetNetworkFastSRC.buildObj(0);
                write(dataSink, networkObj, (Boolean) snapshotValueObj);
            }
            case "network1AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(0);
                write(dataSink, netAutoObj, (Boolean) snapshotValueObj);
            }
            // These two keys and videoBase carry Integer values, while every other case in this
            // switch casts to Boolean.
            case "madi1FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(0);
                write(dataSink, madi1Obj, (Integer) snapshotValueObj);
            }
            case "madi2FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(1);
                write(dataSink, madi1Obj, (Integer) snapshotValueObj);
            }
            case "videoBase" -> {
                String videoObj = SetVideoBase.buildObj();
                write(dataSink, videoObj, (Integer) snapshotValueObj);
            }
            case "network1Src" -> {
                String srcObj = SetNetworkSRC.buildObj(0);
                write(dataSink, srcObj, (Boolean) snapshotValueObj);
            }
        }


        // The monitoring outputs share one order across routing, labels and solo modes: phones1 is
        // 0, phones2 is 1, monitor1 is 2 and monitor2 is 3.
        if(key.equals("phones1RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(0);
            write(dataSink, obj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("phones2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(1);
            write(dataSink, obj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("monitor1RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(2);
            write(dataSink, obj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("monitor2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(3);
            write(dataSink, obj, (Integer)snapshotValueObj);
            return;
        }

        // Labels are passed as String and use the same 0 to 3 output order as routing.
        if(key.equals("phones1Label")) {
            String obj = SetMonitoringLabel.buildObj(0);
            write(dataSink, obj, (String)snapshotValueObj);
            return;
        }
        if(key.equals("phones2Label")) {
            String obj = SetMonitoringLabel.buildObj(1);
            write(dataSink, obj, (String)snapshotValueObj);
            return;
        }
        if(key.equals("monitor1Label")) {
            String obj = SetMonitoringLabel.buildObj(2);
            write(dataSink, obj, (String)snapshotValueObj);
            return;
        }
        if(key.equals("monitor2Label")) {
            String obj = SetMonitoringLabel.buildObj(3);
            write(dataSink, obj, (String)snapshotValueObj);
            return;
        }

        // Channel selections are stored in alvetro output numbering and converted to cored
        // numbering for the command. doReadDataSet converts back with coredToAlvetroOut.
        if(key.equals("monitor1LeftChannel")) {
            // Monitor 1 uses SetMonitoringSource1 and monitor 2 uses SetMonitoringSource2, with
            // index 0 for the left channel and 1 for the right. Each branch converts its value
            // before writing.
            String obj = SetMonitoringSource1.buildObj(0);
            Integer alvetroOutput = (Integer)snapshotValueObj;
            ASMConstants constants = devData.getConstants();
            int coredOut = constants.alvetroToCoredOut(alvetroOutput);
            write(dataSink, obj, coredOut);
            return;
        }
        if(key.equals("monitor1RightChannel")) {
            String obj = SetMonitoringSource1.buildObj(1);
            Integer alvetroOutput = (Integer)snapshotValueObj;
            ASMConstants constants = devData.getConstants();
            int coredOut = constants.alvetroToCoredOut(alvetroOutput);
            write(dataSink, obj, coredOut);
            return;
        }

        if(key.equals("monitor2LeftChannel")) {
            String obj = SetMonitoringSource2.buildObj(0);
            Integer alvetroOutput = (Integer)snapshotValueObj;
            ASMConstants constants = devData.getConstants();
            int coredOut = constants.alvetroToCoredOut(alvetroOutput);
            write(dataSink, obj, coredOut);
            return;
        }
        if(key.equals("monitor2RightChannel")) {
            String obj = SetMonitoringSource2.buildObj(1);
            Integer alvetroOutput = (Integer)snapshotValueObj;
            ASMConstants constants = devData.getConstants();
            int coredOut = constants.alvetroToCoredOut(alvetroOutput);
            write(dataSink, obj, coredOut);
            return;
        }

        if(key.equals("soloBus")) {
            String soloBusObj = SetSoloBusEnabled.buildObj();
            write(dataSink, soloBusObj, (Boolean)snapshotValueObj);
            return;
        }
        // The suffixes PH1, PH2, MON1 and MON2 map to indices 0 to 3, in the same order as the
        // routing and label keys.
        if(key.equals("soloBusMonitoringModePH1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(0);
            write(dataSink, modeObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("soloBusMonitoringModePH2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(1);
            write(dataSink, modeObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("soloBusMonitoringModeMON1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(2);
            write(dataSink, modeObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("soloBusMonitoringModeMON2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(3);
            write(dataSink, modeObj, (Integer)snapshotValueObj);
            return;
        }

        // SetTriggerForAction shares one index space: the two MADI force triggers use 0 and 1, and
        // the two snapshot recalls use 2 and 3. All four values are Integer.
        if(key.equals("forceMadi1Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(0);
            write(dataSink, forceObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("forceMadi2Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(1);
            write(dataSink, forceObj, (Integer)snapshotValueObj);
            return;
        }

        if(key.equals("recallSnapshot1")) {
            String gpiObj = SetTriggerForAction.buildObj(2);
            write(dataSink, gpiObj, (Integer)snapshotValueObj);
            return;
        }
        if(key.equals("recallSnapshot2")) {
            String gpiObj = SetTriggerForAction.buildObj(3);
            write(dataSink, gpiObj, (Integer)snapshotValueObj);
            return;
        }

        // midiPtOffset is a Boolean and midiProtocol an Integer; both are single-instance
        // settings, and midiProtocol closes the table.
        if(key.equals("midiPtOffset")) {
            String ptOffset = SetMidiPtOffset.buildObj();
            write(dataSink, ptOffset, (Boolean)snapshotValueObj);
            return;
        }

        if(key.equals("midiProtocol")) {
            String protocolObj = SetMidiProtocol.buildObj();
            write(dataSink, protocolObj, (Integer)snapshotValueObj);
            return;
        }
    }

    /**
     * Writes, for every property, whether it is in the snapshot's scope. The flag is taken from
     * the bools map by computeSnapshotKey() and then SNAPSHOT_VALUE. As in buildDataSet, a
     * property without an inner map throws NullPointerException and ends the loop. A missing value
     * key yields a null flag, which is passed on unchanged.
     */
    @Override
    public final void buildScopeSet(SnapshotScopeSet snapshotScopeSet, DataSink dataSink) {

        for(Property property : propertyList){
            String key = property.getKey();

            Map<String, Boolean> boolMap = snapshotScopeSet.getBools().get(property.computeSnapshotKey());
            Boolean snapshotPropertyInScopeSet = boolMap.get(SNAPSHOT_VALUE);

            doWriteScopeSet(dataSink, key, snapshotPropertyInScopeSet);
        }
    }

    /**
     * Same key dispatch as doWriteDataSet, but only the flag is written. Value conversions such as
     * the frame-type comparison and the alvetro/cored numbering do not apply to scope flags.
     */
    protected void doWriteScopeSet(DataSink dataSink, String key, Boolean snapshotPropertyInScopeSet) {
        // Each scope branch reuses the command object and index from the matching doWriteDataSet
        // branch, so a key's flag and its value refer to the same device setting.
        if(key.equals("manualSync")){
            String syncObj = SetManualSyncSource.buildObj();
            write(dataSink, syncObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("clockRange")){
            String syncObj = SetSyncMultiplier.buildObj();
            write(dataSink, syncObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("followRange")){
            String followObj = SetSyncFollowRange.buildObj();
            write(dataSink, followObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("madi1OutputChannelCount")){
            String madiObj = SetMadiChannelCount.buildObj(0);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi2OutputChannelCount")){
            String madiObj = SetMadiChannelCount.buildObj(1);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }

        // The flag goes to the SetMadi96k object without any comparison, because the conversion
        // from frame type to boolean applies only to values.
        if(key.equals("madi1OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(0);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi2OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(1);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi1Legacy")){
            String madiObj = SetMadiLegacy.buildObj(0);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi2Legacy")){
            String madiObj = SetMadiLegacy.buildObj(1);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi1OutDark")){
            String madiObj = SetMadiOutDark.buildObj(0);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madi2OutDark")){
            String madiObj = SetMadiOutDark.buildObj(1);
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }

        // Index derivation matches doWriteDataSet, so "slot2Src3" again addresses slot 1 and
        // source 2.
        if(key.matches("slot[0-9]Src[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String srcObj = SetInputSRC.buildObj(slot, src_num);
            write(dataSink, srcObj, snapshotPropertyInScopeSet);
            return;
        }
        // After this write, control continues through the later checks. None of them accepts a key
        // of this form, so no second write follows.
        if(key.matches("slot[0-9]AesOutDark[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15)))-1;
            String outDarkObj = SetAESOutDark.buildObj(slot, pair_num);
            write(dataSink, outDarkObj, snapshotPropertyInScopeSet);
        }

        if(key.equals("ltcSource")){
            String ltcObj = SetLTCSource.buildObj();
            write(dataSink, ltcObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("color")){
            String colorObj = SetDeviceColor.buildObj();
            write(dataSink, colorObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("fadingCoefficient")){
            String fadingCoefficientObj = SetGroupFadingCoefficient.buildObj();
            write(dataSink, fadingCoefficientObj, snapshotPropertyInScopeSet);
            return;
        }
        // GPO outputs, polarity indices (gpi 0 and 1, gpo 2 and 3) and the MADI redundancy
        // settings map exactly as they do for values.
        if(key.equals("gpiOutput1")){
            String gpoObj = SetGpoOutput.buildObj(0);
            write(dataSink, gpoObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("gpiOutput2")){
            String gpoObj = SetGpoOutput.buildObj(1);
            write(dataSink, gpoObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madiToGpo")){
            String madiToGpoObj = SetMadiRedundancyToGpo.buildObj();
            write(dataSink, madiToGpoObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madiRedundancyMode")){
            String madiObj = SetMadiRedundancyMode.buildObj();
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("madiRedundancyForceSource")){
            String madiObj = SetMadiRedundancyForceSource.buildObj();
            write(dataSink, madiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("gpo1Polarity")){
            String gpoObj = SetGPIOPolarity.buildObj(2);
            write(dataSink, gpoObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("gpo2Polarity")){
            String gpoObj = SetGPIOPolarity.buildObj(3);
            write(dataSink, gpoObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("gpi1Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(0);
            write(dataSink, gpiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("gpi2Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(1);
            write(dataSink, gpiObj, snapshotPropertyInScopeSet);
            return;
        }

        // The word-clock digit is at charAt(3), as in the value path; "wck1OutTerm75" flags index
        // 0.
        if(key.matches("wck[0-2]OutTerm75")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKTerm.buildObj(idx);
            write(dataSink, wckObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("wck[0-2]Out1FS")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKOut1FS.buildObj(idx);
            write(dataSink, wckObj, snapshotPropertyInScopeSet);
            return;
        }
        // One flag is written for each priority position, SYNC_SOURCES times, so the whole
        // priority list joins or leaves the scope as a unit. The count comes from the device
        // constants rather than from the stored list, which this method never sees.
        if(key.equals("clockPriorities")){
            int syncSources = devData.getConstants().SYNC_SOURCES();
            for(int i=0; i<syncSources; i++){
                String autoClockObj = SetAutoClockPriorities.buildObj(i);
                write(dataSink, autoClockObj, snapshotPropertyInScopeSet);
            }
            return;
        }

        if(key.matches("wck[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("videoAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("ltcAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.LTC.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        // The auto-enable offsets come from the same SyncSourcePriorityIndex codes as in
        // doWriteDataSet, so the flag for "madi2AutoEnable" lands on MADI1's code plus 1.
        if(key.matches("madi[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("network[0-6]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(7)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("slot[0-9]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            write(dataSink, autoEnableObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("silentMode")){
            String silentObj = SetSilentMode.buildObj();
            write(dataSink, silentObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("tempThreshold")){
            String tempObj = SetTempThreshold.buildObj();
            write(dataSink, tempObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("slotsOutputBitTransparent")){
            String slotsObj = SetSlotsBitTransparency.buildObj();
            write(dataSink, slotsObj, snapshotPropertyInScopeSet);
            return;
        }
        // The EARS digit positions repeat those of the value path: 8, 10, 12 and 9 for the four
        // prefixes.
        if(key.matches("earsPort[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String earsObj = SetEARSPort.buildObj(idx);
            write(dataSink, earsObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("earsPortDr[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(10)))-1;
            String earsObj = SetEARSDR.buildObj(idx);
            write(dataSink, earsObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.matches("earsPriority[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(12)))-1;
            String earsObj = SetEARSPriority.buildObj(idx);
            write(dataSink, earsObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.matches("earsForce[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(9)))-1;
            String earsObj = SetEARSForce.buildObj(idx);
            write(dataSink, earsObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.matches("toneFrequency[1-2]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(13)))-1;
            String sineObj = SetSineGeneratorFrequency.buildObj(idx);
            write(dataSink, sineObj, snapshotPropertyInScopeSet);
            return;
        }

        // As in doWriteDataSet, the arrow cases do not fall through, and the if-chain after the
        // switch finds no matching key, so each switch key produces exactly one write.
        switch (key) {
            case "madi1InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(0);
                write(dataSink, madiInObj, snapshotPropertyInScopeSet);
            }
            case "madi1OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(0);
                write(dataSink, madiOutObj, snapshotPropertyInScopeSet);
            }
            case "madi1AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(0);
                write(dataSink, madiAutoObj, snapshotPropertyInScopeSet);
            }
            case "madi2InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(1);
                write(dataSink, madiInObj, snapshotPropertyInScopeSet);
            }
            case "madi2OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(1);
                write(dataSink, madiOutObj, snapshotPropertyInScopeSet);
            }
            case "madi2AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(1);
                write(dataSink, madiAutoObj, snapshotPropertyInScopeSet);
            }
            case "network1FastSrc" -> {
                String networkObj = SetNetworkFastSRC.buildObj(0);
                write(dataSink, networkObj, snapshotPropertyInScopeSet);
            }
            case "network1AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(0);
                write(dataSink, netAutoObj, snapshotPropertyInScopeSet);
            }
            case "madi1FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(0);
                write(dataSink, madi1Obj, snapshotPropertyInScopeSet);
            }
            case "madi2FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(1);
                write(dataSink, madi1Obj, snapshotPropertyInScopeSet);
            }
            case "videoBase" -> {
                String videoObj = SetVideoBase.buildObj();
                write(dataSink, videoObj, snapshotPropertyInScopeSet);
            }
            case "network1Src" -> {
                String srcObj = SetNetworkSRC.buildObj(0);
                write(dataSink, srcObj, snapshotPropertyInScopeSet);
            }
        }

        // Routing, label, source, solo and trigger flags all use the indices of their value
        // branches, with no numbering conversion for the monitor channels.
        if(key.equals("phones1RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(0);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("phones2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(1);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor1RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(2);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(3);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("phones1Label")) {
            String obj = SetMonitoringLabel.buildObj(0);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("phones2Label")) {
            String obj = SetMonitoringLabel.buildObj(1);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor1Label")) {
            String obj = SetMonitoringLabel.buildObj(2);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor2Label")) {
            String obj = SetMonitoringLabel.buildObj(3);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("monitor1LeftChannel")) {
            String obj = SetMonitoringSource1.buildObj(0);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor1RightChannel")) {
            String obj = SetMonitoringSource1.buildObj(1);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("monitor2LeftChannel")) {
            String obj = SetMonitoringSource2.buildObj(0);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("monitor2RightChannel")) {
            String obj = SetMonitoringSource2.buildObj(1);
            write(dataSink, obj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("soloBus")) {
            String soloBusObj = SetSoloBusEnabled.buildObj();
            write(dataSink, soloBusObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("soloBusMonitoringModePH1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(0);
            write(dataSink, modeObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("soloBusMonitoringModePH2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(1);
            write(dataSink, modeObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("soloBusMonitoringModeMON1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(2);
            write(dataSink, modeObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("soloBusMonitoringModeMON2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(3);
            write(dataSink, modeObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("forceMadi1Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(0);
            write(dataSink, forceObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("forceMadi2Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(1);
            write(dataSink, forceObj, snapshotPropertyInScopeSet);
            return;
        }

        if(key.equals("recallSnapshot1")) {
            String gpiObj = SetTriggerForAction.buildObj(2);
            write(dataSink, gpiObj, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("recallSnapshot2")) {
            String gpiObj = SetTriggerForAction.buildObj(3);
            write(dataSink, gpiObj, snapshotPropertyInScopeSet);
            return;
        }

        // The MIDI flags close the table, and a key matched by no branch leaves without writing a
        // flag.
        if(key.equals("midiPtOffset")) {
            String ptOffset = SetMidiPtOffset.buildObj();
            write(dataSink, ptOffset, snapshotPropertyInScopeSet);
            return;
        }
        if(key.equals("midiProtocol")) {
            String protocolObj = SetMidiProtocol.buildObj();
            write(dataSink, protocolObj, snapshotPropertyInScopeSet);
            return;
        }
    }


    /**
     * Fills the snapshot from the device's current settings, one property at a time. Each property
     * has its own try, so a parse error, a missing inner map or any other exception is logged as a
     * warning and the loop goes on. That property's map keeps whatever it held before the failure.
     * LogManager.getLogger() with no argument names the logger after the calling class.
     */
    @Override
    public final void readDataSet(SnapshotData snapshotData, DataSetSource dataSetSource){

        for(Property property : propertyList){
            try{
                String key = property.getKey();
                // doReadDataSet stores into this inner map object: directly for clockPriorities,
                // and through the put helpers for every other key. Results therefore reach the
                // caller through snapshotData.
                Map<String, Object> valueMap = snapshotData.getValues().get(property.computeSnapshotKey());
                doReadDataSet(valueMap, key, dataSetSource);
            }catch (Exception e){
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }

    /**
     * Mirrors doWriteDataSet: the same key selects the same command object, and dataSetSource.get
     * returns that setting as a string. The string goes under SNAPSHOT_VALUE through a put helper
     * chosen by the value type the write path casts to. Branches that convert numbering or build
     * lists parse the string themselves. Exceptions are not caught here but propagate to
     * readDataSet.
     */
    protected void doReadDataSet(Map<String, Object> valueMap, String key, DataSetSource dataSetSource) {
        if(key.equals("manualSync")){
            String syncObj = SetManualSyncSource.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(syncObj));
            return;
        }
        if(key.equals("clockRange")){
            // Integer settings pass the raw device string to putInt; this method does no parsing
            // for them.
            String syncObj = SetSyncMultiplier.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(syncObj));
            return;
        }
        if(key.equals("followRange")){
            String followObj = SetSyncFollowRange.buildObj();
            // Boolean settings go through putBool, which matches the Boolean cast the write path
            // applies to followRange.
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(followObj));
            return;
        }

        if(key.equals("madi1OutputChannelCount")){
            String madiObj = SetMadiChannelCount.buildObj(0);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi2OutputChannelCount")){
            String madiObj = SetMadiChannelCount.buildObj(1);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }

        if(key.equals("madi1OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(0);
            // Frame type uses putIntExpanded where other integer settings use putInt. The write
            // path turns the stored integer back into a boolean by comparing it with 1.
            putIntExpanded(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi2OutputFrameType")){
            String madiObj = SetMadi96k.buildObj(1);
            putIntExpanded(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi1Legacy")){
            String madiObj = SetMadiLegacy.buildObj(0);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi2Legacy")){
            String madiObj = SetMadiLegacy.buildObj(1);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi1OutDark")){
            String madiObj = SetMadiOutDark.buildObj(0);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madi2OutDark")){
            String madiObj = SetMadiOutDark.buildObj(1);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }

        if(key.matches("slot[0-9]Src[0-9]")){
            // This uses the same fixed-position digit parsing as doWriteDataSet, so that a read
            // fills the snapshot from the same command object that a write addresses.
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String srcObj = SetInputSRC.buildObj(slot, src_num);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(srcObj));
            return;
        }
        if(key.matches("slot[0-9]AesOutDark[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15)))-1;
            String outDarkObj = SetAESOutDark.buildObj(slot, pair_num);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(outDarkObj));
            return;
        }

        // The setting comes back as text in cored numbering. Integer.valueOf parses it and throws
        // NumberFormatException for null or non-numeric text, which readDataSet logs.
        // coredToAlvetroIn converts the parsed number, and the result is turned back into a
        // decimal string for putInt, reversing the conversion in doWriteDataSet.
        if(key.equals("ltcSource")){
            String ltcObj = SetLTCSource.buildObj();
            String coredInAsString = dataSetSource.get(ltcObj);
            int coredIn = Integer.valueOf(coredInAsString);
            int alvetroIn = devData.getConstants().coredToAlvetroIn(coredIn);
            putInt(valueMap, SNAPSHOT_VALUE, Integer.toString(alvetroIn));
            return;
        }
        if(key.equals("color")){
            String colorObj = SetDeviceColor.buildObj();
            // The colour is stored as text and fadingCoefficient through putDouble, matching the
            // String and Double casts on the write side.
            putString(valueMap, SNAPSHOT_VALUE, dataSetSource.get(colorObj));
            return;
        }
        if(key.equals("fadingCoefficient")){
            String fadingCoefficientObj = SetGroupFadingCoefficient.buildObj();
            putDouble(valueMap, SNAPSHOT_VALUE, dataSetSource.get(fadingCoefficientObj));
            return;
        }

        if(key.equals("gpiOutput1")){
            String gpoObj = SetGpoOutput.buildObj(0);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpoObj));
            return;
        }
        if(key.equals("gpiOutput2")){
            String gpoObj = SetGpoOutput.buildObj(1);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpoObj));
            return;
        }

        if(key.equals("madiToGpo")){
            String madiToGpo = SetMadiRedundancyToGpo.buildObj();
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiToGpo));
            return;
        }
        if(key.equals("madiRedundancyMode")){
            String madiObj = SetMadiRedundancyMode.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("madiRedundancyForceSource")){
            String madiObj = SetMadiRedundancyForceSource.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiObj));
            return;
        }
        if(key.equals("gpo1Polarity")){
            // The polarity indices repeat the write path: gpo1 is 2, gpo2 is 3, gpi1 is 0 and gpi2
            // is 1.
            String gpoObj = SetGPIOPolarity.buildObj(2);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpoObj));
            return;
        }
        if(key.equals("gpo2Polarity")){
            String gpoObj = SetGPIOPolarity.buildObj(3);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpoObj));
            return;
        }
        if(key.equals("gpi1Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(0);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpiObj));
            return;
        }
        if(key.equals("gpi2Polarity")){
            String gpiObj = SetGPIOPolarity.buildObj(1);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpiObj));
            return;
        }

        if(key.matches("wck[0-2]OutTerm75")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKTerm.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(wckObj));
            return;
        }
        if(key.matches("wck[0-2]Out1FS")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            String wckObj = SetWCKOut1FS.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(wckObj));
            return;
        }
        // Builds one parsed entry per sync source, for indices 0 to SYNC_SOURCES-1, and stores the
        // List itself under SNAPSHOT_VALUE without any put helper, because doWriteDataSet casts
        // that entry to List<Integer>. With three sources reporting "2", "0" and "1", the stored
        // list is [2, 0, 1]. If any entry fails to parse, the exception is thrown before the put,
        // so the old value stays.
        if(key.equals("clockPriorities")){
            int syncSources = devData.getConstants().SYNC_SOURCES();
            List<Integer> priorities = new ArrayList<>();
            for(int i=0; i<syncSources; i++){
                String prioObj = SetAutoClockPriorities.buildObj(i);
                int prio = Integer.parseInt(dataSetSource.get(prioObj));
                priorities.add(prio);
            }
            valueMap.put(SNAPSHOT_VALUE, priorities);
            return;
        }
        // The auto-enable indices use the same SyncSourcePriorityIndex offsets as the write paths,
        // and each flag is read back through putBool.
        if(key.matches("wck[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.matches("videoAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.matches("ltcAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.LTC.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(code);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.matches("madi[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.matches("network[0-6]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(7)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.matches("slot[0-9]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            String autoEnableObj = SetAutoEnable.buildObj(idx);
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(autoEnableObj));
            return;
        }
        if(key.equals("silentMode")){
            String silentObj = SetSilentMode.buildObj();
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(silentObj));
            return;
        }
        if(key.equals("tempThreshold")){
            String tempObj = SetTempThreshold.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(tempObj));
            return;
        }
        if(key.equals("slotsOutputBitTransparent")){
            String slotsObj = SetSlotsBitTransparency.buildObj();
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(slotsObj));
            return;
        }
        if(key.matches("earsPort[1-6]")){
            // All four EARS families read their digit at the prefix length and store Integer
            // settings through putInt.
            int idx = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            String earsObj = SetEARSPort.buildObj(idx);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(earsObj));
            return;
        }

        if(key.matches("earsPortDr[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(10)))-1;
            String earsObj = SetEARSDR.buildObj(idx);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(earsObj));
            return;
        }

        if(key.matches("earsPriority[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(12)))-1;
            String earsObj = SetEARSPriority.buildObj(idx);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(earsObj));
            return;
        }

        if(key.matches("earsForce[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(9)))-1;
            String earsObj = SetEARSForce.buildObj(idx);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(earsObj));
            return;
        }
        if(key.matches("toneFrequency[1-2]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(13)))-1;
            String sineObj = SetSineGeneratorFrequency.buildObj(idx);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(sineObj));
            return;
        }

        // The cases fill the map without return. The if-chain after the switch matches none of
        // these keys, so each switch key stores exactly once.
        switch (key) {
            case "madi1InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiInObj));
            }
            case "madi1OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiOutObj));
            }
            case "madi1AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiAutoObj));
            }
            case "madi2InFastSrc" -> {
                String madiInObj = SetMadiInFastSRC.buildObj(1);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiInObj));
            }
            case "madi2OutFastSrc" -> {
                String madiOutObj = SetMadiOutFastSRC.buildObj(1);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiOutObj));
            }
            case "madi2AutoFastSrc" -> {
                String madiAutoObj = SetMadiAutoFastSRC.buildObj(1);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madiAutoObj));
            }
            case "network1FastSrc" -> {
                String networkObj = SetNetworkFastSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(networkObj));
            }
            case "network1AutoFastSrc" -> {
                String netAutoObj = SetNetworkAutoFastSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(netAutoObj));
            }
            case "madi1FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(0);
                putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madi1Obj));
            }
            case "madi2FastSrcFS" -> {
                String madi1Obj = SetMadiFastSRCFS.buildObj(1);
                putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(madi1Obj));
            }
            case "videoBase" -> {
                String videoObj = SetVideoBase.buildObj();
                putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(videoObj));
            }
            case "network1Src" -> {
                String srcObj = SetNetworkSRC.buildObj(0);
                putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(srcObj));
            }
        }

        if(key.equals("phones1RoutingSource")) {
            // Routing values go through putInt and labels through putString, both with the shared
            // 0 to 3 output order.
            String obj = SetMonitoringRouting.buildObj(0);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("phones2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(1);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("monitor1RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(2);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("monitor2RoutingSource")) {
            String obj = SetMonitoringRouting.buildObj(3);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }

        if(key.equals("phones1Label")) {
            String obj = SetMonitoringLabel.buildObj(0);
            putString(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("phones2Label")) {
            String obj = SetMonitoringLabel.buildObj(1);
            putString(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("monitor1Label")) {
            String obj = SetMonitoringLabel.buildObj(2);
            putString(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }
        if(key.equals("monitor2Label")) {
            String obj = SetMonitoringLabel.buildObj(3);
            putString(valueMap, SNAPSHOT_VALUE, dataSetSource.get(obj));
            return;
        }

        if(key.equals("monitor1LeftChannel")) {
            String obj = SetMonitoringSource1.buildObj(0);
            // Parsed from cored output numbering and stored in alvetro numbering, mirroring
            // alvetroToCoredOut in doWriteDataSet. Parse failures are logged by readDataSet.
            int coredOut = Integer.parseInt(dataSetSource.get(obj));
            ASMConstants constants = devData.getConstants();
            int alvetroOutput = constants.coredToAlvetroOut(coredOut);
            putInt(valueMap, SNAPSHOT_VALUE, Integer.toString(alvetroOutput));
            return;
        }
        if(key.equals("monitor1RightChannel")) {
            String obj = SetMonitoringSource1.buildObj(1);
            int coredOut = Integer.parseInt(dataSetSource.get(obj));
            ASMConstants constants = devData.getConstants();
            int alvetroOutput = constants.coredToAlvetroOut(coredOut);
            putInt(valueMap, SNAPSHOT_VALUE, Integer.toString(alvetroOutput));
            return;
        }

        if(key.equals("monitor2LeftChannel")) {
            String obj = SetMonitoringSource2.buildObj(0);
            int coredOut = Integer.parseInt(dataSetSource.get(obj));
            ASMConstants constants = devData.getConstants();
            int alvetroOutput = constants.coredToAlvetroOut(coredOut);
            putInt(valueMap, SNAPSHOT_VALUE, Integer.toString(alvetroOutput));
            return;
        }
        if(key.equals("monitor2RightChannel")) {
            String obj = SetMonitoringSource2.buildObj(1);
            int coredOut = Integer.parseInt(dataSetSource.get(obj));
            ASMConstants constants = devData.getConstants();
            int alvetroOutput = constants.coredToAlvetroOut(coredOut);
            putInt(valueMap, SNAPSHOT_VALUE, Integer.toString(alvetroOutput));
            return;
        }

        if(key.equals("soloBus")) {
            String soloBusObj = SetSoloBusEnabled.buildObj();
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(soloBusObj));
            return;
        }

        if(key.equals("soloBusMonitoringModePH1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(0);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(modeObj));
            return;
        }
        if(key.equals("soloBusMonitoringModePH2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(1);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(modeObj));
            return;
        }
        if(key.equals("soloBusMonitoringModeMON1")) {
            String modeObj = SetSoloMonitoringMode.buildObj(2);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(modeObj));
            return;
        }
        if(key.equals("soloBusMonitoringModeMON2")) {
            String modeObj = SetSoloMonitoringMode.buildObj(3);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(modeObj));
            return;
        }

        // The trigger and recall indices 0 to 3 match the write path, and every value is stored
        // through putInt.
        if(key.equals("forceMadi1Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(0);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(forceObj));
            return;
        }
        if(key.equals("forceMadi2Trigger")) {
            String forceObj = SetTriggerForAction.buildObj(1);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(forceObj));
            return;
        }

        if(key.equals("recallSnapshot1")) {
            String gpiObj = SetTriggerForAction.buildObj(2);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpiObj));
            return;
        }
        if(key.equals("recallSnapshot2")) {
            String gpiObj = SetTriggerForAction.buildObj(3);
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(gpiObj));
            return;
        }

        if(key.equals("midiPtOffset")) {
            String ptOffset = SetMidiPtOffset.buildObj();
            putBool(valueMap, SNAPSHOT_VALUE, dataSetSource.get(ptOffset));
            return;
        }

        // This is the last branch, so no return is needed; an unmatched key leaves valueMap as it
        // was.
        if(key.equals("midiProtocol")) {
            String protocolObj = SetMidiProtocol.buildObj();
            putInt(valueMap, SNAPSHOT_VALUE, dataSetSource.get(protocolObj));
        }
    }

    /**
     * getObjFromProperty supplies the command objects for each key. A null result, meaning an
     * unknown key, skips the property without touching its map. Every object's flag is put under
     * the same SNAPSHOT_VALUE key, so for clockPriorities each put replaces the one before and the
     * map ends with the flag of the last priority index. There is no per-property catch, so a
     * known key whose inner map is missing throws and ends the loop.
     */
    @Override
    public final void readScopeSet(SnapshotScopeSet snapshotScopeSet, ScopeSetSource scopeSetSource) {

        for(Property property : propertyList){
            Map<String, Map<String, Boolean>> bools = snapshotScopeSet.getBools();
            Map<String, Boolean> boolMap = bools.get(property.computeSnapshotKey());

            // This lookup is shared with no other method here; the dispatchers repeat the table
            // instead. A key added elsewhere must be added here as well, or its scope flag is
            // never read.
            String[] propObjs = getObjFromProperty(property.getKey());

            if(propObjs == null){
                continue;
            }

            // A plain key yields a single object, so this loop runs once. For clockPriorities it
            // runs SYNC_SOURCES times.
            for(String propObj : propObjs){
                boolMap.put(SNAPSHOT_VALUE, scopeSetSource.get(propObj));
            }
        }
    }

    /**
     * Returns the command objects that hold a property's setting, using the same keys and indices
     * as the other dispatchers. Every key gives a one-element array, except clockPriorities, which
     * gives SYNC_SOURCES objects in index order. Any unlisted key gives null, and readScopeSet
     * relies on that null to skip the property.
     */
    protected String[] getObjFromProperty(String key){
        if(key.equals("manualSync")){
            return new String[]{SetManualSyncSource.buildObj()};
        }

        if(key.equals("clockRange")){
            return new String[]{SetSyncMultiplier.buildObj()};
        }
        if(key.equals("followRange")){
            return new String[]{SetSyncFollowRange.buildObj()};
        }

        if(key.equals("madi1OutputChannelCount")){
            return new String[]{SetMadiChannelCount.buildObj(0)};
        }
        if(key.equals("madi2OutputChannelCount")){
            return new String[]{SetMadiChannelCount.buildObj(1)};
        }

        if(key.equals("madi1OutputFrameType")){
            return new String[]{SetMadi96k.buildObj(0)};
        }
        if(key.equals("madi2OutputFrameType")){
            return new String[]{SetMadi96k.buildObj(1)};
        }
        if(key.equals("madi1Legacy")){
            return new String[]{SetMadiLegacy.buildObj(0)};
        }
        if(key.equals("madi2Legacy")){
            return new String[]{SetMadiLegacy.buildObj(1)};
        }
        if(key.equals("madi1OutDark")){
            return new String[]{SetMadiOutDark.buildObj(0)};
        }
        if(key.equals("madi2OutDark")){
            return new String[]{SetMadiOutDark.buildObj(1)};
        }

        // "slot3Src1" yields slot 2 and source 0 through the same character positions 4 and 8 used
        // by the other tables.
        if(key.matches("slot[0-9]Src[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int src_num = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            return new String[]{SetInputSRC.buildObj(slot, src_num)};
        }
        if(key.matches("slot[0-9]AesOutDark[0-9]")){
            int slot = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            int pair_num = Integer.parseInt(String.valueOf(key.charAt(15)))-1;
            return new String[]{SetAESOutDark.buildObj(slot, pair_num)};
        }

        if(key.equals("ltcSource")){
            return new String[]{SetLTCSource.buildObj()};
        }
        if(key.equals("color")){
            return new String[]{SetDeviceColor.buildObj()};
        }
        if(key.equals("fadingCoefficient")){
            return new String[]{SetGroupFadingCoefficient.buildObj()};
        }
        if(key.equals("gpiOutput1")){
            return new String[]{SetGpoOutput.buildObj(0)};
        }
        if(key.equals("gpiOutput2")){
            return new String[]{SetGpoOutput.buildObj(1)};
        }
        if(key.equals("madiToGpo")){
            return new String[]{SetMadiRedundancyToGpo.buildObj()};
        }
        if(key.equals("madiRedundancyMode")){
            return new String[]{SetMadiRedundancyMode.buildObj()};
        }
        if(key.equals("madiRedundancyForceSource")){
            return new String[]{SetMadiRedundancyForceSource.buildObj()};
        }
        if(key.equals("gpo1Polarity")){
            return new String[]{SetGPIOPolarity.buildObj(2)};
        }
        if(key.equals("gpo2Polarity")){
            return new String[]{SetGPIOPolarity.buildObj(3)};
        }
        if(key.equals("gpi1Polarity")){
            return new String[]{SetGPIOPolarity.buildObj(0)};
        }
        if(key.equals("gpi2Polarity")){
            return new String[]{SetGPIOPolarity.buildObj(1)};
        }

        // The word-clock and auto-enable families derive their indices here exactly as the write
        // and read paths do, so the scope read addresses the same objects.
        if(key.matches("wck[0-2]OutTerm75")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            return new String[]{SetWCKTerm.buildObj(idx)};
        }
        if(key.matches("wck[0-2]Out1FS")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            return new String[]{SetWCKOut1FS.buildObj(idx)};
        }
        // With SYNC_SOURCES equal to 4, the array holds buildObj(0) to buildObj(3) in that order.
        // With SYNC_SOURCES equal to 0, the array is empty, and readScopeSet loops over it without
        // storing a flag.
        if(key.equals("clockPriorities")){
            int syncSources = devData.getConstants().SYNC_SOURCES();
            String[] priorityObjs = new String[syncSources];
            for(int i=0; i<syncSources; i++){
                priorityObjs[i] = SetAutoClockPriorities.buildObj(i);
            }
            return priorityObjs;
        }
        if(key.matches("wck[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(3)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.WCK1.getCode();
            return new String[]{SetAutoEnable.buildObj(idx)};
        }
        if(key.matches("videoAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.VIDEO.getCode();
            return new String[]{SetAutoEnable.buildObj(code)};
        }
        if(key.matches("ltcAutoEnable")){
            int code = ProdigyData.SyncSourcePriorityIndex.LTC.getCode();
            return new String[]{SetAutoEnable.buildObj(code)};
        }
        if(key.matches("madi[0-2]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.MADI1.getCode();
            return new String[]{SetAutoEnable.buildObj(idx)};
        }
        if(key.matches("network[0-6]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(7)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.NETWORK1.getCode();
            return new String[]{SetAutoEnable.buildObj(idx)};
        }
        if(key.matches("slot[0-9]AutoEnable")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(4)))-1;
            idx += ProdigyData.SyncSourcePriorityIndex.SLOT1.getCode();
            return new String[]{SetAutoEnable.buildObj(idx)};
        }
        if(key.equals("silentMode")){
            return new String[]{SetSilentMode.buildObj()};
        }
        if(key.equals("tempThreshold")){
            return new String[]{SetTempThreshold.buildObj()};
        }
        if(key.equals("slotsOutputBitTransparent")){
            return new String[]{SetSlotsBitTransparency.buildObj()};
        }
        // The EARS and tone-generator families read their digit at the prefix length, as in the
        // other tables: "toneFrequency1" returns generator index 0.
        if(key.matches("earsPort[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(8)))-1;
            return new String[]{SetEARSPort.buildObj(idx)};
        }
        if(key.matches("earsPortDr[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(10)))-1;
            return new String[]{SetEARSDR.buildObj(idx)};
        }

        if(key.matches("earsPriority[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(12)))-1;
            return new String[]{SetEARSPriority.buildObj(idx)};
        }

        if(key.matches("earsForce[1-6]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(9)))-1;
            return new String[]{SetEARSForce.buildObj(idx)};
        }
        if(key.matches("toneFrequency[1-2]")){
            int idx = Integer.parseInt(String.valueOf(key.charAt(13)))-1;
            return new String[]{SetSineGeneratorFrequency.buildObj(idx)};
        }

        // Each case returns directly. Any other key reaches default, which checks the monitoring,
        // solo, trigger and MIDI keys and leaves the switch for the final null when none of them
        // match.
        switch (key) {
            case "madi1InFastSrc" -> {
                return new String[]{SetMadiInFastSRC.buildObj(0)};
            }
            case "madi1OutFastSrc" -> {
                return new String[]{SetMadiOutFastSRC.buildObj(0)};
            }
            case "madi1AutoFastSrc" -> {
                return new String[]{SetMadiAutoFastSRC.buildObj(0)};
            }
            case "madi2InFastSrc" -> {
                return new String[]{SetMadiInFastSRC.buildObj(1)};
            }
            case "madi2OutFastSrc" -> {
                return new String[]{SetMadiOutFastSRC.buildObj(1)};
            }
            case "madi2AutoFastSrc" -> {
                return new String[]{SetMadiAutoFastSRC.buildObj(1)};
            }
            case "network1FastSrc" -> {
                return new String[]{SetNetworkFastSRC.buildObj(0)};
            }
            case "network1AutoFastSrc" -> {
                return new String[]{SetNetworkAutoFastSRC.buildObj(0)};
            }
            case "madi1FastSrcFS" -> {
                return new String[]{SetMadiFastSRCFS.buildObj(0)};
            }
            case "madi2FastSrcFS" -> {
                return new String[]{SetMadiFastSRCFS.buildObj(1)};
            }
            case "videoBase" -> {
                return new String[]{SetVideoBase.buildObj()};
            }
            case "network1Src" -> {
                return new String[]{SetNetworkSRC.buildObj(0)};
            }
            default -> {
                // The output order phones1, phones2, monitor1, monitor2 maps to 0 to 3 here as in
                // the other tables. The monitor channels use SetMonitoringSource1 or
                // SetMonitoringSource2 with index 0 for left and 1 for right.
                if (key.equals("phones1RoutingSource")) {
                    return new String[]{SetMonitoringRouting.buildObj(0)};
                }
                if (key.equals("phones2RoutingSource")) {
                    return new String[]{SetMonitoringRouting.buildObj(1)};
                }
                if (key.equals("monitor1RoutingSource")) {
                    return new String[]{SetMonitoringRouting.buildObj(2)};
                }
                if (key.equals("monitor2RoutingSource")) {
                    return new String[]{SetMonitoringRouting.buildObj(3)};
                }

                if (key.equals("phones1Label")) {
                    return new String[]{SetMonitoringLabel.buildObj(0)};
                }
                if (key.equals("phones2Label")) {
                    return new String[]{SetMonitoringLabel.buildObj(1)};
                }
                if (key.equals("monitor1Label")) {
                    return new String[]{SetMonitoringLabel.buildObj(2)};
                }
                if (key.equals("monitor2Label")) {
                    return new String[]{SetMonitoringLabel.buildObj(3)};
                }

                if (key.equals("monitor1LeftChannel")) {
                    return new String[]{SetMonitoringSource1.buildObj(0)};
                }
                if (key.equals("monitor1RightChannel")) {
                    return new String[]{SetMonitoringSource1.buildObj(1)};
                }

                if (key.equals("monitor2LeftChannel")) {
                    return new String[]{SetMonitoringSource2.buildObj(0)};
                }
                if (key.equals("monitor2RightChannel")) {
                    return new String[]{SetMonitoringSource2.buildObj(1)};
                }

                if (key.equals("soloBus")) {
                    return new String[]{SetSoloBusEnabled.buildObj()};
                }

                if (key.equals("soloBusMonitoringModePH1")) {
                    return new String[]{SetSoloMonitoringMode.buildObj(0)};
                }
                if (key.equals("soloBusMonitoringModePH2")) {
                    return new String[]{SetSoloMonitoringMode.buildObj(1)};
                }
                if (key.equals("soloBusMonitoringModeMON1")) {
                    return new String[]{SetSoloMonitoringMode.buildObj(2)};
                }
                if (key.equals("soloBusMonitoringModeMON2")) {
                    return new String[]{SetSoloMonitoringMode.buildObj(3)};
                }

                if (key.equals("forceMadi1Trigger")) {
                    return new String[]{SetTriggerForAction.buildObj(0)};
                }
                if (key.equals("forceMadi2Trigger")) {
                    return new String[]{SetTriggerForAction.buildObj(1)};
                }

                if (key.equals("recallSnapshot1")) {
                    return new String[]{SetTriggerForAction.buildObj(2)};
                }
                if (key.equals("recallSnapshot2")) {
                    return new String[]{SetTriggerForAction.buildObj(3)};
                }

                if (key.equals("midiPtOffset")) {
                    return new String[]{SetMidiPtOffset.buildObj()};
                }

                if (key.equals("midiProtocol")) {
                    return new String[]{SetMidiProtocol.buildObj()};
                }
            }
        }

        // This is reached only for keys that no branch above recognises. readScopeSet treats the
        // null as nothing to read for that property.
        return null;
    }

}
