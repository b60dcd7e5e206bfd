/*
 * Translates the snapshot values of a Prodigy device to and from keyed command objects. Each of
 * the four overrides first lets the base builder handle the value. It then picks a key from the
 * value's target class, property and ordinal, using the buildObj helpers of the socket command
 * classes. doWriteDataSet writes the typed value under that key, doWriteScopeSet writes the scope
 * flag under the same key, doReadDataSet parses the string found under it back into the value map,
 * and getObjFromValue lists the keys a value touches. The device type, read once in the
 * constructor, changes only how slot-name ordinals are mapped.
 */
package pro.alvetro.directout.controller.json.prodigy.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyDetection;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyTh;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEnableTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntryAutoResume;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntrySource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerFailureTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputSlotName;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

/**
 * The key derivation is repeated in all four overrides rather than shared. A property added or
 * changed in one of them must be changed the same way in the other three, or a value can be
 * written but never read back, scoped or listed by its keys.
 */
public abstract class ProdigyValueSnapshotBuilder extends ASMValueSnapshotBuilder {

    /**
     * Set once from the virtual device in the constructor. It is compared with Objects.equals, so
     * a null type just means no MX slot remapping instead of a NullPointerException.
     */
    private final ProdigyType DEVICE_TYPE;

    /**
     * The virtual device is looked up by the same id that is passed to the base builder. Its type
     * is captured now, so later changes to that device's type are not seen by this instance.
     */
    public ProdigyValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);

        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        DEVICE_TYPE = ProdigyType.from(virtualDevice.getDeviceType());
    }

    /**
     * Base handling runs first, and this override then adds the Prodigy-specific keys. A value
     * whose class or property matches no case below gets nothing written here. Each case casts
     * valueObj to the type its command expects, so a value of another type throws
     * ClassCastException, for example a String stored for manual.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        super.doWriteDataSet(dataSink, value, valueObj);

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();


        // A switch on a String throws NullPointerException for a null target class, and the inner
        // switches do the same for a null property.
        switch (targetClass) {
            // Loudness keys depend on the target ordinal alone. Source is written as an Integer
            // and label as a String.
            case "loudness": {
                switch (targetProperty) {
                    case "source": {
                        String sourceObj = SetLoudnessSource.buildObj(targetOrdinal);
                        write(dataSink, sourceObj, (Integer) valueObj);
                        break;
                    }
                    case "label": {
                        String labelObj = SetLoudnessLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            // Per-manager settings are addressed directly by the target ordinal, one key each,
            // except priorities, which expands to several keys.
            case "in_mng_facade": {

                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                        break;
                    }
                    case "manual": {
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        write(dataSink, manualObj, (Integer) valueObj);
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        write(dataSink, coherencyObj, (Boolean) valueObj);
                        break;
                    }
                    case "priorities": {
                        // This is an unchecked cast, so the value must be a List of Integer. One
                        // key is written per element, indexed by its position. For example, the
                        // list [3, 1, 2] for manager 0 writes priority keys (0, 0), (0, 1) and (0,
                        // 2) with 3, 1 and 2.
                        List<Integer> snapshotPriorities = (List<Integer>) valueObj;
                        for (int i = 0; i < snapshotPriorities.size(); i++) {
                            Integer priority = snapshotPriorities.get(i);
                            String priorityObj = SetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            write(dataSink, priorityObj, priority);
                        }
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Boolean) valueObj);
                        break;
                    }
                    case "enableTime": {
                        String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "failureTime": {
                        String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "mode": {
                        String obj = SetInputManagerMode.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }
                    case "threshold": {
                        String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        // Threshold is the only Double property here. An Integer stored for it
                        // fails the cast rather than widening to a Double.
                        write(dataSink, obj, (Double) valueObj);
                        break;
                    }
                    case "coherencyTh": {
                        String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                        break;
                    }

                }
                break;
            }
            // These ordinals address one entry inside one manager, so every key built in this case
            // takes two ordinals.
            case "in_mng_entries": {
                // Six entries per input manager, stored as one flat ordinal
                int entryOrdinal = targetOrdinal % 6;
                // Worked example: flat ordinal 13 gives manager 13 / 6 = 2 and entry 13 % 6 = 1.
                // So ordinals 0 to 5 belong to manager 0, 6 to 11 to manager 1, and so on.
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, autoResumeObj, (Boolean) valueObj);
                        break;
                    }
                    case "source": {
                        // Entry sources are kept in the snapshot in alvetro numbering and sent in
                        // cored numbering. doReadDataSet converts back with coredToAlvetroIn, so
                        // the two conversions must stay inverse or a save and load round trip
                        // changes the source.
                        ASMConstants constants = this.devData.getConstants();

                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, sourceObj, constants.alvetroToCoredIn((Integer) valueObj));
                        break;
                    }
                }
                break;
            }
            case "slot_name": {
                switch (targetProperty) {
                    case "value": {
                        // Only MX devices translate the slot index to a channel-type ordinal
                        // before the key is built; every other device type uses the slot index as
                        // it is. The same translation appears in all four overrides, so they all
                        // address the same key.
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetOutputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, (String) valueObj);
                        break;
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value" : {
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            // Input slot names reuse the output-slot translation function. Only
                            // the command class that builds the key differs.
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetInputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, (String) valueObj);
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Mirrors doWriteDataSet key for key but writes the scope flag instead of the value, so each
     * scope entry lands under the same key as the data it governs. No cast or numbering conversion
     * is needed, because the flag is the same Boolean for every case.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        super.doWriteScopeSet(dataSink, value, valueInScopeSet);

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();


        switch (targetClass) {
            case "loudness": {
                switch (targetProperty) {
                    case "source": {
                        String sourceObj = SetLoudnessSource.buildObj(targetOrdinal);
                        write(dataSink, sourceObj, valueInScopeSet);
                        break;
                    }
                    case "label": {
                        String labelObj = SetLoudnessLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                        break;
                    }
                    case "manual": {
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        write(dataSink, manualObj, valueInScopeSet);
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        write(dataSink, coherencyObj, valueInScopeSet);
                        break;
                    }
                    case "priorities": {
                        // The number of flag keys comes from the length of the value's own list,
                        // so the value must still hold a List of Integer here. Every priority
                        // position gets the same flag.
                        List<Integer> snapshotPriorities = (List<Integer>) value.getValue() ;
                        for (int i = 0; i < snapshotPriorities.size(); i++) {
                            String priorityObj = SetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            write(dataSink, priorityObj, valueInScopeSet);
                        }
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, valueInScopeSet);
                        break;
                    }
                    case "enableTime": {
                        String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "failureTime": {
                        String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "mode": {
                        String obj = SetInputManagerMode.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "threshold": {
                        String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                    case "coherencyTh": {
                        String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "in_mng_entries": {
                // Six entries per input manager, stored as one flat ordinal
                int entryOrdinal = targetOrdinal % 6;
                // Same split as on write; for example, ordinal 6 is manager 1, entry 0.
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal);
                        write(dataSink, autoResumeObj, valueInScopeSet);
                        break;
                    }
                    case "source": {
                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        // Unlike the data write, there is no alvetro-to-cored conversion here.
                        // Only the key depends on the ordinals, and the flag carries no source
                        // number.
                        write(dataSink, sourceObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "slot_name": {
                switch (targetProperty) {
                    case "value": {
                        // Same MX remap as in doWriteDataSet, so the flag and the value share one
                        // key.
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetOutputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, valueInScopeSet);
                        break;
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value" : {
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetInputSlotName.buildObj(targetOrdinal);
                        write(dataSink, nameObj, valueInScopeSet);
                        break;
                    }
                }

                break;
            }
        }
    }

    /**
     * Reverse of doWriteDataSet: looks up the string stored under each key in dataSetSource and
     * stores it, converted by the put helpers, under "value" in the value's map. Base handling
     * runs first, and a class or property that no case matches leaves the map untouched here.
     */
    @Override
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        super.doReadDataSet(value, stringObjectMap, dataSetSource);

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "loudness": {
                switch (targetProperty) {
                    case "source": {
                        String sourceObj = SetLoudnessSource.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(sourceObj));
                        break;
                    }
                    case "label": {
                        String labelObj = SetLoudnessLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                }
                break;
            }
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetInputManagerLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(labelObj));
                        break;
                    }
                    case "manual": {
                        String manualObj = SetInputManagerManual.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(manualObj));
                        break;
                    }
                    case "coherencyDetection": {
                        String coherencyObj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(coherencyObj));
                        break;
                    }
                    case "priorities": {
                        List<Integer> priorities = new ArrayList<>();
                        // Always reads six positions, matching the six keys that getObjFromValue
                        // lists. Integer.parseInt throws NumberFormatException if any position is
                        // missing (null) or not a number, so one bad entry fails the whole list.
                        for (int i = 0; i < 6; i++) {
                            String priorityObj = SetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                            priorities.add(Integer.parseInt(dataSetSource.get(priorityObj)));
                        }
                        // Stored directly because the list is already typed, while the put helpers
                        // take single string values from the source.
                        stringObjectMap.put("value", priorities);
                        break;
                    }
                    case "stereo": {
                        String stereoObj = SetInputManagerStereo.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(stereoObj));
                        break;
                    }
                    case "enableTime": {
                        String obj = SetInputManagerEnableTime.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                    case "failureTime": {
                        String obj = SetInputManagerFailureTime.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                    case "mode": {
                        String obj = SetInputManagerMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                    case "threshold": {
                        String obj = SetInputManagerThreshold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                    case "coherencyTh": {
                        String obj = SetInputManagerCoherencyTh.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", dataSetSource.get(obj));
                        break;
                    }
                }
                break;
            }
            case "in_mng_entries": {
                // Six entries per input manager, stored as one flat ordinal
                int entryOrdinal = targetOrdinal % 6;
                // For example, ordinal 5 is manager 0, entry 5, and ordinal 12 is manager 2, entry
                // 0.
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal);
                        putBool(stringObjectMap, "value", dataSetSource.get(autoResumeObj));
                        break;
                    }
                    case "source": {
                        ASMConstants constants = this.devData.getConstants();

                        String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
                        String val = dataSetSource.get(sourceObj);

                        // Parsed here rather than by putInt because the number must pass through
                        // coredToAlvetroIn first. A null or non-numeric entry throws
                        // NumberFormatException.
                        int coredValue = Integer.parseInt(val);
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);

                        // Turned back into a string only because putInt takes the string form,
                        // which the other cases pass straight from the source.
                        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                        break;
                    }
                }
                break;
            }
            case "slot_name": {
                switch (targetProperty) {
                    case "value": {
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            // This must remap exactly as on write. Otherwise a name saved under an
                            // MX channel-type key would be looked up under the raw slot index and
                            // not found.
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetOutputSlotName.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(nameObj));
                        break;
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value" : {
                        // Input slot names follow the same MX rule on read as output slot names.
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        String nameObj = SetInputSlotName.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", dataSetSource.get(nameObj));
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Lists the keys a value maps to. The base builder's answer wins whenever it is non-null, so a
     * mapping there shadows any case below. A null result means neither class handles the value.
     */
    @Override
    protected String[] getObjFromValue(Value value) {
        String[] objsFromValue = super.getObjFromValue(value);

        if (objsFromValue != null) {
            return objsFromValue;
        }

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "loudness": {
                switch (targetProperty) {
                    case "source": {
                        return new String[]{SetLoudnessSource.buildObj(targetOrdinal)};
                    }
                    case "label": {
                        return new String[]{SetLoudnessLabel.buildObj(targetOrdinal)};
                    }
                }
                break;
            }
            case "in_mng_facade": {
                switch (targetProperty) {
                    case "label": {
                        return new String[]{SetInputManagerLabel.buildObj(targetOrdinal)};
                    }
                    case "manual": {
                        return new String[]{SetInputManagerManual.buildObj(targetOrdinal)};
                    }
                    case "coherencyDetection": {
                        return new String[]{SetInputManagerCoherencyDetection.buildObj(targetOrdinal)};
                    }
                    case "priorities": {
                        // Fixed at six, the same count doReadDataSet reads, however long the
                        // stored list is.
                        String[] priorityObjs = new String[6];
                        for (int i = 0; i < 6; i++) {
                            priorityObjs[i] = SetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
                        }
                        return priorityObjs;
                    }
                    case "stereo": {
                        return new String[]{SetInputManagerStereo.buildObj(targetOrdinal)};
                    }
                    case "enableTime": {
                        return new String[]{SetInputManagerEnableTime.buildObj(targetOrdinal)};
                    }
                    case "failureTime": {
                        return new String[]{SetInputManagerFailureTime.buildObj(targetOrdinal)};
                    }
                    case "mode": {
                        return new String[]{SetInputManagerMode.buildObj(targetOrdinal)};
                    }
                    case "threshold": {
                        return new String[]{SetInputManagerThreshold.buildObj(targetOrdinal)};
                    }
                    case "coherencyTh": {
                        return new String[]{SetInputManagerCoherencyTh.buildObj(targetOrdinal)};
                    }
                }
                break;
            }
            case "in_mng_entries": {
                // Six entries per input manager, stored as one flat ordinal
                int entryOrdinal = targetOrdinal % 6;
                // Ordinal 11, for instance, becomes manager 1, entry 5.
                int inputManagerOrdinal = targetOrdinal / 6;
                switch (targetProperty) {
                    case "autoResume": {
                        return new String[]{SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal)};
                    }
                    case "source": {
                        return new String[]{SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal)};
                    }
                }
                break;
            }
            case "slot_name": {
                switch (targetProperty) {
                    case "value": {
                        // Same remap as in the other three methods, so the key listed here is the
                        // one they read and write.
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        return new String[]{SetOutputSlotName.buildObj(targetOrdinal)};
                    }
                }
                break;
            }
            case "input_slot_name": {
                switch (targetProperty) {
                    case "value" : {
                        if (Objects.equals(DEVICE_TYPE, ProdigyType.MX))  {
                            targetOrdinal = ProdigySlotsNamesFacade.fromSlotIndexToMXChannelType(targetOrdinal);
                        }

                        return new String[]{SetInputSlotName.buildObj(targetOrdinal)};
                    }
                }
                break;
            }
        }
        // Reached for an unknown target class, and also for a known class with an unknown
        // property, because the inner switch breaks out to here.
        return null;
    }
}
