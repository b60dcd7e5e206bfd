/*
 * Converts snapshot Values for one device to keyed entries and back, dispatching on each Value's
 * target class, then its property. doWriteDataSet turns the stored object into device form under a
 * key from a command class's buildObj. doWriteScopeSet puts a Boolean flag under that same key,
 * doReadDataSet parses stored text back into the map entry "value", and getObjFromValue returns
 * the key alone. Each calls the superclass first, and the four must split ordinals identically or
 * keys stop matching. A further group of methods does the same for external routing.
 */
package pro.alvetro.directout.device.prodigyMP.controller.snapshot;

import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.command.dsp.SetBussingMode;
import pro.alvetro.directout.controller.json.command.dsp.SetFirCustomLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomContribution;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomHighLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomInverted;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowEcf;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowFrequency;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomLowLimitBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomMaxBoost;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPlot;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomPoints;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqCustomSmoothing;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.SetFirGroupLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupEqAssignment;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterFrequency2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterLayer;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ1;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterQ2;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqFilterType;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqLayerEnable;
import pro.alvetro.directout.controller.json.command.dsp.SetGroupFirEqOverallGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterGain;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerMute;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerSourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.SetMixerSourceRouting;
import pro.alvetro.directout.controller.json.command.dsp.SetPanLaw;
import pro.alvetro.directout.controller.json.prodigy.ProdigyMPEasyRoutingHelper;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigyValueSnapshotBuilder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingTargetLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAgcDuckingThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupBias;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupSpeed;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicCompOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicDryOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderAttack;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderMaxGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicExpanderThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicKey;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRatio;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicRelease;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicSideChain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDynamicThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixContribution;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterQ;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterType;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertReturn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertSend;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLinkGeneric;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.customfilter.CustomFilterParserUtils;
import pro.alvetro.directout.device.prodigyMP.controller.command.SetSingleEasyModeExternalRouting;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Declares no fields of its own and reads the inherited virtualDeviceId and devData. The first
 * selects the per-device routing helper and the second supplies the input/output ordinal
 * conversions. A new target class or property needs matching cases in the write, scope, read and
 * key methods, all built with the same buildObj call and the same ordinal split. If any one of
 * them builds a different key, a written value cannot be found, flagged or read back.
 */
public class ProdigyMPValueSnapshotBuilder extends ProdigyValueSnapshotBuilder {

    /**
     * Only forwards both arguments to the superclass. Every routing, insert and dynamics-key case
     * below depends on the inherited virtualDeviceId and devData fields being usable by the time a
     * write, read or lookup runs.
     */
    public ProdigyMPValueSnapshotBuilder(long virtualDeviceId, ASMDevData devData) {
        super(virtualDeviceId, devData);
    }

    /**
     * Writes one Value in device form. valueObj is cast to the exact wrapper type each property
     * expects, so an Integer arriving where a Double is cast throws ClassCastException. Casts to
     * primitive int or boolean also throw NullPointerException on null, while wrapper casts pass
     * null on to write. A class or property matched by no case writes nothing from this method and
     * leaves only what the superclass produced.
     */
    @Override
    protected void doWriteDataSet(DataSink dataSink, Value value, Object valueObj) {
        // The superclass runs before the switch below, so any entries it sends to the sink come
        // ahead of the ones this method adds for the same Value.
        super.doWriteDataSet(dataSink, value, valueObj);

        // These three coordinates drive every case. targetClass picks the outer case and
        // targetProperty the inner one. targetOrdinal is either used as an index as it is or split
        // into two or three indices by division and remainder.
        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        // A switch on a String throws NullPointerException when the string is null, so a Value
        // with no target class fails here before any case runs. The same holds for the inner
        // switches on targetProperty.
        switch (targetClass) {
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        // The insert ordinal is used unchanged as the insert index. The name is
                        // written as a String, and the reader takes it back with putString under
                        // the same key.
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, (String) valueObj);
                    }
                    break;

                    case "send": {
                        // Constants are fetched inside the case because only the send and return
                        // conversions need them. The insert name case never touches devData.
                        ASMConstants constants = devData.getConstants();
                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        // Sends are outputs, so the ordinal goes through alvetroToCoredOut, and
                        // the reader undoes it with coredToAlvetroOut. A null value throws on the
                        // unboxing cast.
                        write(dataSink, insertSendObj, constants.alvetroToCoredOut((int) valueObj));
                    }
                    break;

                    case "return": {
                        ASMConstants constants = devData.getConstants();
                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        // Returns are inputs, so this uses the In conversion. doReadDataSet
                        // reverses it with coredToAlvetroIn, so changing the conversion on only
                        // one side breaks the round trip for every stored return. A null value
                        // throws on the unboxing cast.
                        write(dataSink, returnObj, constants.alvetroToCoredIn((int) valueObj));
                    }
                    break;
                }
            }
            break;

            // Flex channel properties use targetOrdinal unchanged as the channel index. For
            // example, ordinal 5 builds the level, mute or label key for channel 5. The same index
            // feeds the scope, read and key methods.
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        // Level is cast to Double, and the reader uses putDouble on the same key.
                        // An Integer value here throws ClassCastException rather than being
                        // widened.
                        write(dataSink, levelObj, (Double) valueObj);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        // Channel mute is written as a Boolean and read back with putBool. This
                        // differs from polarity just below, which is stored as 1 or 0.
                        write(dataSink, muteObj, (Boolean) valueObj);
                    }
                    break;

                    case "label": {
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        // Polarity is written as the integer 1 or 0 rather than a Boolean. The
                        // reader pairs this form with putBoolExpanded, while Boolean-written
                        // properties such as mute use putBool. A null value throws on the
                        // primitive boolean cast.
                        write(dataSink, phaseObj, (boolean) valueObj ? 1 : 0);
                    }
                    break;

                    case "style": {
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        // The mode is an Integer code stored as it is. doReadDataSet reads it with
                        // putInt from the same SetFlexChannelMode key.
                        write(dataSink, styleObj, (Integer) valueObj);
                    }
                    break;

                    case "timeAdjust": {
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        // Time adjust, automix group, contribution and mode are Integers, and
                        // automix priority is a Double. Each type matches the put helper
                        // doReadDataSet uses for that property.
                        write(dataSink, timeObj, (Integer) valueObj);
                    }
                    break;

                    case "automixGroup": {
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, (Integer) valueObj);
                    }
                    break;

                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, (Integer) valueObj);
                    }
                    break;

                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, priorityObj, (Double) valueObj);
                    }
                    break;

                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;

            case "channel_plugin": {
                // Each channel owns four plugin slots packed into one ordinal. Ordinal 13 gives
                // channel 13 / 4 = 3 and slot 13 % 4 = 1, and ordinal 3 gives channel 0, slot 3.
                // The scope, read and key methods repeat this exact split.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
                        // A plugin reference is stored as two keys, one for its index and one for
                        // its type. The reader rebuilds it by parsing both and calling new
                        // PluginReference(type, idx). A null reference throws when getIdx is
                        // called.
                        PluginReference valuePluginRef = (PluginReference) valueObj;
                        write(dataSink, idxObj, valuePluginRef.getIdx());
                        write(dataSink, typeObj, valuePluginRef.getType());

                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        // Bypass is one Boolean under a key built from the same channel and slot
                        // pair, read back with putBool.
                        write(dataSink, bypassObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "summing_bus_plugin": {
                // Summing bus plugins use the same four-slot packing. Ordinal 10 gives bus 2 and
                // slot 2, and the read and key methods split it the same way.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        // The type key is written before the index key here, the reverse of the
                        // channel case. Each lands under its own key, and the reader parses both
                        // and passes them to the PluginReference constructor as type then idx.
                        PluginReference snapshotValue = (PluginReference) valueObj;

                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);

                        write(dataSink, typeObj, snapshotValue.getType());
                        write(dataSink, idxObj, snapshotValue.getIdx());
                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "sum_bus_assign_dsp": {
                // Ordinals are packed as bus * SUM_BUS_DSP_SIZE + segment. Writing that constant
                // as N, ordinal 2N + 1 selects bus 2, segment 1. All four methods divide by the
                // same constant, so changing it moves every stored assignment key.
                int summingBus = targetOrdinal / ProdigyMPConstants.SUM_BUS_DSP_SIZE;
                int segment = targetOrdinal % ProdigyMPConstants.SUM_BUS_DSP_SIZE;

                switch (targetProperty) {
                    case "assign": {
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        // The assignment is an Integer written as it is and read back with putInt
                        // from the key built by SetSumBusAssignDSP.
                        write(dataSink, assignObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;

            case "matrix": {
                switch (targetProperty) {
                    case "label": {
                        // Matrix-level properties use targetOrdinal directly as the matrix index.
                        // The label is a String, while bussing mode and pan law are Integer codes
                        // read back with putInt.
                        String labelObj = SetMixerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    break;

                    case "bussingMode": {
                        String bussingObj = SetBussingMode.buildObj(targetOrdinal);
                        write(dataSink, bussingObj, (Integer) valueObj);
                    }
                    break;

                    case "mixerMode": {

                    }
                    break;

                    case "panLaw": {
                        String panObj = SetPanLaw.buildObj(targetOrdinal);
                        write(dataSink, panObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;

            case "matrix_source": {
                // Each matrix holds 64 source positions in one ordinal. Ordinal 70 gives matrix 1
                // and position 6, and ordinal 63 gives matrix 0 and position 63.
                int matrix = targetOrdinal / 64;
                int pos = targetOrdinal % 64;

                // Every matrix whose number leaves remainder 3 when divided by 4 (3, 7, 11 and so
                // on) returns before any key is built. For example, ordinal 200 gives matrix 3 and
                // nothing is written. The scope and read methods apply the same test, and
                // getObjFromValue returns null for it.
                if (matrix % 4 == 3) {

                    return;
                }

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerGain.buildObj(matrix, pos);
                        write(dataSink, levelObj, (Double) valueObj);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMute.buildObj(matrix, pos);
                        // Matrix source mute is written as 1 or 0, unlike the flex channel mute,
                        // which is a Boolean. The reader matches this with putBoolExpanded. A null
                        // value throws on the boolean cast.
                        write(dataSink, muteObj, (boolean) valueObj ? 1 : 0);
                    }
                    break;
                }
            }
            break;

            case "matrix_shared_values": {
                // Eight source labels per mixer are packed into the ordinal. Ordinal 19 gives
                // mixer 2 and source 3.
                int mixer = targetOrdinal / 8;
                int source = targetOrdinal % 8;
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixerSourceLabel.buildObj(mixer, source);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    break;
                }
            }
            break;

            case "matrix_master": {
                // Eight masters per mixer are packed into the ordinal. Ordinal 12 gives mixer 1
                // and master 4, and ordinal 7 gives mixer 0 and master 7.
                int mixer = targetOrdinal / 8;
                int master = targetOrdinal % 8;

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerMasterGain.buildObj(mixer, master);
                        write(dataSink, levelObj, (Double) valueObj);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMasterMute.buildObj(mixer, master);
                        // Master mute is a Boolean and master polarity just below is written as 1
                        // or 0. The reader uses putBool and putBoolExpanded respectively, so the
                        // two forms must not be swapped.
                        write(dataSink, muteObj, (Boolean) valueObj);
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetMixerMasterPolarity.buildObj(mixer, master);
                        write(dataSink, phaseObj, (boolean) valueObj ? 1 : 0);
                    }
                    break;

                    case "label": {
                        String labelObj = SetMixerMasterLabel.buildObj(mixer, master);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    break;
                }
            }
            break;

            case "matrix_master_plugin": {
                // Three indices come from one ordinal: 32 per mixer, made of 8 masters with 4
                // plugin slots each. Ordinal 77 gives mixer 2, then (77 - 64) / 4 = 3 for the
                // master, and 77 % 4 = 1 for the slot. Since 32 is a multiple of 4, taking the
                // remainder of the whole ordinal equals taking it of the part left after removing
                // the mixer.
                int mixer = targetOrdinal / 32;
                int master = (targetOrdinal - mixer * 32) / 4;
                int plugin = targetOrdinal % 4;

                switch (targetProperty) {
                    case "reference": {
                        // As with the other plugin references, type and index go to two separate
                        // keys. A null reference throws on getType.
                        PluginReference snapshotValue = (PluginReference) valueObj;

                        String typeObj = SetMixerMasterPluginData.buildTypeObj(mixer, master, plugin);
                        String idxObj = SetMixerMasterPluginData.buildIdxObj(mixer, master, plugin);

                        write(dataSink, typeObj, snapshotValue.getType());
                        write(dataSink, idxObj, snapshotValue.getIdx());
                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetMixerMasterPluginBypass.buildObj(mixer, master, plugin);
                        write(dataSink, bypassObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;


            case "dsp_routing": {
                // The routing destination is not taken from targetOrdinal. The helper for this
                // virtualDeviceId maps the Value's identifier to a destination ordinal, and the
                // same lookup is repeated in the scope, read and key methods.
                ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

                // The Value's own object is the source ordinal. The primitive int cast requires an
                // Integer, so null throws NullPointerException and any other type throws
                // ClassCastException.
                int alvetroSourceOrdinal = (int) valueObj;

                ASMConstants constants = devData.getConstants();
                // The source is mapped into the device's input numbering. The reader undoes this
                // with coredToAlvetroIn, so the two must stay a matched pair.
                int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
                // Subtracting 512 makes the destination a zero-based index. Destination 517 gives
                // 5, which the first branch routes to flex channel 5. Destination 561 gives 49,
                // which the second branch handles. A destination below 512 gives a negative index,
                // and that index still takes the first branch.
                int coredOut = alvetroDestinationOrdinal - 512;

                // the first 32 destinations are flex channels, the rest are mixer source channels (8 per mixer)
                if (coredOut < 32) {
                    // The converted input number, not the original source ordinal, is what gets
                    // stored under the flex channel routing key.
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    write(dataSink, singleObj, coredIn);
                } else {
                    // Removing the 32 flex indices first keeps the first mixer input at zero.
                    // Index 32 becomes 0, which is mixer 0 and channel 0. Index 49 becomes 17,
                    // which is mixer 2 and channel 1.
                    coredOut -= 32;
                    int mixer = coredOut / 8;
                    int channel = coredOut % 8;
                    String mixerObj = SetMixerSourceRouting.buildObj(mixer, channel);
                    write(dataSink, mixerObj, coredIn);
                }
            }
            break;

            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // The "eq" argument selects the plain EQ path. Group EQ cases pass the
                        // group path to the same style of builder instead, so an enable for eq 4
                        // and for group eq 4 get different keys.
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;

                    case "groupLayer": {
                        // The group-layer and custom-layer flags use builders that take only the
                        // ordinal. Both are Booleans read back with putBool.
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        write(dataSink, groupObj, (Boolean) valueObj);
                    }
                    break;

                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        // Overall gain is a Double under the plain "eq" path, read back with
                        // putDouble.
                        write(dataSink, gainObj, (Double) valueObj);
                    }
                    break;

                    case "customLayer": {
                        String customObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        write(dataSink, customObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            // This case has no braces. The inner cases open their own blocks, so their theObj
            // variables do not clash.
            case "customFilter":
                switch (targetProperty) {
                    case "points": {
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        // The cast is unchecked, so a list whose elements are not lists of Double
                        // is not rejected here and would only fail when toBase64 or later code
                        // reads an element. The whole point list is stored as one base64 string.
                        List<List<Double>> castObj = (List<List<Double>>) valueObj;
                        // The reader reverses this with fromBase64 after cutting one character off
                        // each end of the stored text. Any change to the encoding must change both
                        // helpers together.
                        String base64 = CustomFilterParserUtils.toBase64(castObj);
                        write(dataSink, theObj, base64);
                    }
                    break;

                    case "smoothing": {
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        // Smoothing is the one Integer among the custom filter settings.
                        // Contribution, gain, max boost, the frequencies and the edge corrections
                        // are Doubles, and the flags are Booleans. doReadDataSet uses the matching
                        // put helpers.
                        write(dataSink, theObj, (Integer) valueObj);
                    }
                    break;

                    case "contribution": {
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    break;

                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "lowEdgeCorrection": {
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Double) valueObj);
                    }
                    break;

                    case "plot": {
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    break;

                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    break;

                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, (Boolean) valueObj);
                    }
                    break;
                }
                // This break ends the outer customFilter case. Without it, control would fall into
                // group_eq once the inner switch finished.
                break;

            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // The escaped quotes give the path argument a literal quote-comma-quote
                        // between group and eq_fir. The scope, read and key methods pass the
                        // identical literal, so all four build the same key for group EQ ordinal
                        // n.
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                    }
                    break;
                }
            }
            break;

            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // Delay values use the "delay" path with targetOrdinal as the delay index.
                        // Enabled is a Boolean, while samples and unit are Integers read back with
                        // putInt.
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;

                    case "samples": {
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) valueObj);
                    }
                    break;

                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // Group delay uses the group path literal with dedicated builders for
                        // enabled and samples. The unit case below reuses SetDelayUnit with that
                        // path.
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, (Integer) valueObj);
                    }
                    break;
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        // Every dynamics property indexes the processor with targetOrdinal as it
                        // is. Only the key property converts its value, since it names an input
                        // rather than holding a setting.
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;

                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        // Ratio, attack, hold, release, threshold and both output levels are
                        // Doubles. sideChain and stereo are Booleans. doReadDataSet mirrors each
                        // with putDouble or putBool.
                        write(dataSink, ratioObj, (Double) valueObj);
                    }
                    break;

                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, (Double) valueObj);
                    }
                    break;

                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, (Double) valueObj);
                    }
                    break;

                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Double) valueObj);
                    }
                    break;

                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, (Double) valueObj);
                    }
                    break;

                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, (Double) valueObj);
                    }
                    break;

                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, (Double) valueObj);
                    }
                    break;

                    case "sideChain": {
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, (Boolean) valueObj);
                    }
                    break;

                    case "key": {
                        ASMConstants constants = devData.getConstants();
                        // The key input must be an Integer. A null value throws on the int cast
                        // before any write happens.
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        // The key input is a source, so the In conversion applies. The reader
                        // applies coredToAlvetroIn to match.
                        write(dataSink, keyObj, constants.alvetroToCoredIn((int) valueObj));
                    }
                    break;

                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, (Boolean) valueObj);
                    }
                    break;

                    case "gateOutput": {
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        // Gate output is a Double and softness an Integer. The read side uses
                        // putDouble and putInt to match.
                        write(dataSink, gateObj, (Double) valueObj);
                    }
                    break;

                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, (Integer) valueObj);
                    }
                    break;

                    case "softness": {
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, (Integer) valueObj);
                    }
                    break;


                    case "expEnabled": {
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        // The expander fields mirror the compressor ones under separate builders,
                        // so writing expRatio never touches the key used for ratio.
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;

                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, (Double) valueObj);
                    }
                    break;

                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, (Double) valueObj);
                    }
                    break;

                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, (Double) valueObj);
                    }
                    break;

                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Double) valueObj);
                    }
                    break;

                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, (Double) valueObj);
                    }
                    break;

                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        // Expander max gain is cast to Integer while the other expander settings
                        // are Doubles, and the reader uses putInt for it. Changing either cast
                        // without changing the matching put helper breaks the round trip.
                        write(dataSink, maxGainObj, (Integer) valueObj);
                    }
                    break;

                    case "agcDuckingMode": {
                        String obj = SetAgcDuckingMode.buildObj(targetOrdinal);
                        // AGC/ducking mode, threshold, gain and target level are written as
                        // Integers, and attack, hold and release as Doubles. doReadDataSet uses
                        // putInt and putDouble in the same split.
                        write(dataSink, obj, (Integer) valueObj);
                    }
                    break;

                    case "agcDuckingThreshold": {
                        String obj = SetAgcDuckingThreshold.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                    }
                    break;

                    case "agcDuckingGain": {
                        String obj = SetAgcDuckingGain.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                    }
                    break;

                    case "agcDuckingTargetLevel": {
                        String obj = SetAgcDuckingTargetLevel.buildObj(targetOrdinal);
                        write(dataSink, obj, (Integer) valueObj);
                    }
                    break;

                    case "agcDuckingAttack": {
                        String obj = SetAgcDuckingAttack.buildObj(targetOrdinal);
                        write(dataSink, obj, (Double) valueObj);
                    }
                    break;

                    case "agcDuckingHold": {
                        String obj = SetAgcDuckingHold.buildObj(targetOrdinal);
                        write(dataSink, obj, (Double) valueObj);
                    }
                    break;

                    case "agcDuckingRelease": {
                        String obj = SetAgcDuckingRelease.buildObj(targetOrdinal);
                        write(dataSink, obj, (Double) valueObj);
                    }
                    break;
                }
            }
            break;

            case "layer": {
                // Three layers per EQ are packed into the ordinal. Ordinal 7 gives eq 2 and layer
                // 1, and ordinal 2 gives eq 0 and layer 2.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "group_layer": {
                // Group layers use the same three-per-EQ packing but go through the group path
                // literal and the group builder.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "filter": {
                // Thirty-two filters per EQ are packed into the ordinal. Ordinal 70 gives eq 2 and
                // filter 6, and ordinal 31 gives eq 0 and filter 31.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                    }
                    break;

                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                    }
                    break;

                    case "lowFrequency": {
                        // lowFrequency maps to the Frequency1 builder and highFrequency to
                        // Frequency2, and lowQ and highQ below map to Q1 and Q2. The read and key
                        // methods keep the same pairing.
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, (Double) valueObj);
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, (Double) valueObj);
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, (Double) valueObj);
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, (Double) valueObj);
                    }
                    break;

                    case "layer": {
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        // The filter layer is an Integer and the filter type is also an Integer
                        // code. All other numeric filter fields are Doubles.
                        write(dataSink, layerObj, (Integer) valueObj);
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                // The path is held in a local because all eight group filter builders take it. It
                // must equal the literal used by the other group cases in every method.
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                    }
                    break;

                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                    }
                    break;

                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, (Double) valueObj);
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, (Double) valueObj);
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, (Double) valueObj);
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, (Double) valueObj);
                    }
                    break;

                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, (Integer) valueObj);
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "iirFilter": {
                // Six IIR filters per EQ are packed into the ordinal. Ordinal 13 gives eq 2 and
                // filter 1, and ordinal 5 gives eq 0 and filter 5.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, (Integer) valueObj);
                    }
                    break;
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, (Double) valueObj);
                    }
                    break;
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, (Double) valueObj);
                    }
                    break;
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        // The property name is an upper-case Q here, unlike lowQ and highQ in the
                        // FIR filter cases. String switches are case-sensitive, so a Value with
                        // "q" matches nothing.
                        write(dataSink, qObj, (Double) valueObj);
                    }
                    break;
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, (Boolean) valueObj);
                    }
                    break;
                }
            }
            break;

            case "group_assign_delay": {
                switch (targetProperty) {
                    case "value": {
                        // Group delay and group EQ assignments each have the single property
                        // "value". It is an Integer under a builder that takes only the ordinal.
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        write(dataSink, delayObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;

            case "group_assign_eq": {
                switch (targetProperty) {
                    case "value": {
                        String groupEqObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        write(dataSink, groupEqObj, (Integer) valueObj);
                    }
                    break;
                }
            }
            break;

            // The five link classes share SetLinkGeneric and differ only in the name passed along
            // with the ordinal. Each stores an Integer under the property "value", and
            // doReadDataSet reads it back with putInt.
            case "link_enable":
                switch (targetProperty) {
                    case "value": {
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        write(dataSink, linkEnableObj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_level":
                switch (targetProperty) {
                    case "value": {
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        write(dataSink, linkLevelObj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_mute":
                switch (targetProperty) {
                    case "value": {
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        write(dataSink, linkMuteObj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_plugin_1":
                switch (targetProperty) {
                    case "value": {
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        write(dataSink, p1Obj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_plugin_2":
                switch (targetProperty) {
                    case "value": {
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        write(dataSink, p2Obj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_plugin_3":
                switch (targetProperty) {
                    case "value": {
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        write(dataSink, p3Obj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "link_plugin_4":
                switch (targetProperty) {
                    case "value": {
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        write(dataSink, p4Obj, (Integer) valueObj);
                    }
                    break;
                }
                break;

            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        // Automix groups are indexed by targetOrdinal directly. The label is a
                        // String, speed an Integer and bias a Double, matched by putString, putInt
                        // and putDouble on read.
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, (String) valueObj);
                    }
                    break;

                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, (Integer) valueObj);
                    }
                    break;

                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, (Double) valueObj);
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Puts the Boolean scope flag under the very key doWriteDataSet uses for the same Value, so
     * flag and value can be paired by key. No value conversion takes place, and valueInScopeSet is
     * passed on as given, including null. Classes or properties not matched below produce no flag
     * from this method.
     */
    @Override
    protected void doWriteScopeSet(DataSink dataSink, Value value, Boolean valueInScopeSet) {
        // The superclass writes its flags first, in the same order as in doWriteDataSet.
        super.doWriteScopeSet(dataSink, value, valueInScopeSet);

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        // The flag goes under the insert name key, built exactly as in
                        // doWriteDataSet.
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        write(dataSink, insertNameObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        // Each flex channel flag reuses the builder of the matching data write, so
                        // for ordinal 5 the level flag sits under the level key of channel 5.
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        write(dataSink, levelObj, valueInScopeSet);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        write(dataSink, muteObj, valueInScopeSet);
                    }
                    break;

                    case "label": {
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        write(dataSink, phaseObj, valueInScopeSet);
                    }
                    break;

                    case "timeAdjust": {
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        write(dataSink, timeObj, valueInScopeSet);
                    }
                    break;

                    case "automixGroup": {
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        write(dataSink, groupObj, valueInScopeSet);
                    }
                    break;

                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        write(dataSink, contribObj, valueInScopeSet);
                    }
                    break;

                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        write(dataSink, priorityObj, valueInScopeSet);
                    }
                    break;

                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "channel_plugin": {
                // The same four-slot split as the data path. Only bypass is matched, so a
                // reference Value gets no flag from this switch.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass": {
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass": {
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "sum_bus_assign_dsp": {
                // Divides by the same SUM_BUS_DSP_SIZE as the data write, so the flag for ordinal
                // 2N + 1 lands under the key for bus 2, segment 1.
                int summingBus = targetOrdinal / ProdigyMPConstants.SUM_BUS_DSP_SIZE;
                int segment = targetOrdinal % ProdigyMPConstants.SUM_BUS_DSP_SIZE;

                switch (targetProperty) {
                    case "assign": {
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        write(dataSink, assignObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "matrix": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixerLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    break;

                    case "mixerMode": {

                    }
                    break;

                    case "panLaw": {
                        String panObj = SetPanLaw.buildObj(targetOrdinal);
                        write(dataSink, panObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "matrix_source": {
                int matrix = targetOrdinal / 64;
                int pos = targetOrdinal % 64;
                // Matrices 3, 7, 11 and so on are skipped here as in the data write, so for them
                // neither a value nor a flag is produced by this class.
                if (matrix % 4 == 3) {

                    return;
                }

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerGain.buildObj(matrix, pos);
                        write(dataSink, levelObj, valueInScopeSet);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMute.buildObj(matrix, pos);
                        write(dataSink, muteObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "matrix_shared_values": {
                int mixer = targetOrdinal / 8;
                int source = targetOrdinal % 8;
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixerSourceLabel.buildObj(mixer, source);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "matrix_master": {
                int mixer = targetOrdinal / 8;
                int master = targetOrdinal % 8;

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerMasterGain.buildObj(mixer, master);
                        write(dataSink, levelObj, valueInScopeSet);
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMasterMute.buildObj(mixer, master);
                        write(dataSink, muteObj, valueInScopeSet);
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetMixerMasterPolarity.buildObj(mixer, master);
                        write(dataSink, phaseObj, valueInScopeSet);
                    }
                    break;

                    case "label": {
                        String labelObj = SetMixerMasterLabel.buildObj(mixer, master);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "matrix_master_plugin": {
                // This repeats the three-way split from the data write. Ordinal 77 again gives
                // mixer 2, master 3 and slot 1, so the bypass flag and the bypass value share a
                // key.
                int mixer = targetOrdinal / 32;
                int master = (targetOrdinal - mixer * 32) / 4;
                int plugin = targetOrdinal % 4;

                switch (targetProperty) {
                    case "bypass": {
                        String bypassObj = SetMixerMasterPluginBypass.buildObj(mixer, master, plugin);
                        write(dataSink, bypassObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "dsp_routing": {
                // Repeats the destination lookup and arithmetic of the data write but leaves out
                // the source conversion, because only the flag is written. For destination 561 the
                // flag lands under the mixer 2, channel 1 routing key.
                ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

                int coredOut = alvetroDestinationOrdinal - 512;

                if (coredOut < 32) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    write(dataSink, singleObj, valueInScopeSet);
                } else {
                    coredOut -= 32;
                    int mixer = coredOut / 8;
                    int channel = coredOut % 8;
                    String mixerObj = SetMixerSourceRouting.buildObj(mixer, channel);
                    write(dataSink, mixerObj, valueInScopeSet);
                }
            }
            break;

            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;

                    case "groupLayer": {
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        write(dataSink, groupObj, valueInScopeSet);
                    }
                    break;

                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                    }
                    break;

                    case "customLayer": {
                        String customObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        write(dataSink, customObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "customFilter":
                switch (targetProperty) {
                    case "points": {
                        // The flag for the points goes under the points key with no base64 step.
                        // Encoding applies only to the data itself.
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "smoothing": {
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "contribution": {
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "lowEdgeCorrection": {
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "plot": {
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;

                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        write(dataSink, theObj, valueInScopeSet);
                    }
                    break;
                }
                break;

            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        // Uses the same group path literal as the data write. Any change to it
                        // must be made in all four methods at once.
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        // Plain delay flags use the "delay" path. The group_delay case below
                        // passes the group path to the same style of builders.
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;

                    case "samples": {
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        write(dataSink, samplesObj, valueInScopeSet);
                    }
                    break;

                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        write(dataSink, unitObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, samplesObj, valueInScopeSet);
                    }
                    break;
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        write(dataSink, unitObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;

                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, valueInScopeSet);
                    }
                    break;

                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, valueInScopeSet);
                    }
                    break;

                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, valueInScopeSet);
                    }
                    break;

                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                    }
                    break;

                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, valueInScopeSet);
                    }
                    break;

                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        write(dataSink, compressObj, valueInScopeSet);
                    }
                    break;

                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        write(dataSink, dryObj, valueInScopeSet);
                    }
                    break;

                    case "sideChain": {
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        write(dataSink, sideObj, valueInScopeSet);
                    }
                    break;

                    case "key": {
                        // The key flag is written under the key for the processor's key input. The
                        // input conversion in the data write does not affect the key, so it is
                        // skipped here.
                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        write(dataSink, keyObj, valueInScopeSet);
                    }
                    break;

                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        write(dataSink, stereoObj, valueInScopeSet);
                    }
                    break;

                    case "gateOutput": {
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        write(dataSink, gateObj, valueInScopeSet);
                    }
                    break;

                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        write(dataSink, modeObj, valueInScopeSet);
                    }
                    break;

                    case "softness": {
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        write(dataSink, softnessObj, valueInScopeSet);
                    }
                    break;


                    case "expEnabled": {
                        // The expander and AGC/ducking flags follow the data write one for one,
                        // with the same builder per property.
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;

                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        write(dataSink, ratioObj, valueInScopeSet);
                    }
                    break;

                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        write(dataSink, attackObj, valueInScopeSet);
                    }
                    break;

                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        write(dataSink, holdObj, valueInScopeSet);
                    }
                    break;

                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                    }
                    break;

                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        write(dataSink, thresholdObj, valueInScopeSet);
                    }
                    break;

                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        write(dataSink, maxGainObj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingMode": {
                        String obj = SetAgcDuckingMode.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingThreshold": {
                        String obj = SetAgcDuckingThreshold.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingGain": {
                        String obj = SetAgcDuckingGain.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingTargetLevel": {
                        String obj = SetAgcDuckingTargetLevel.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingAttack": {
                        String obj = SetAgcDuckingAttack.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingHold": {
                        String obj = SetAgcDuckingHold.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;

                    case "agcDuckingRelease": {
                        String obj = SetAgcDuckingRelease.buildObj(targetOrdinal);
                        write(dataSink, obj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "layer": {
                // The three-per-EQ split matches the data write, so ordinal 7 flags layer 1 of eq
                // 2.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "filter": {
                // The 32-per-EQ split matches the data write, so ordinal 70 flags filter 6 of eq
                // 2.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                    }
                    break;

                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                    }
                    break;

                    case "lowFrequency": {
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, valueInScopeSet);
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, valueInScopeSet);
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, valueInScopeSet);
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, valueInScopeSet);
                    }
                    break;

                    case "layer": {
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, valueInScopeSet);
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                // The path literal must be the same text as in doWriteDataSet, or the flags would
                // sit under keys that no value uses.
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                    }
                    break;

                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                    }
                    break;

                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowFreqObj, valueInScopeSet);
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highFreqObj, valueInScopeSet);
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, lowQObj, valueInScopeSet);
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, highQObj, valueInScopeSet);
                    }
                    break;

                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, layerObj, valueInScopeSet);
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "iirFilter": {
                // The six-per-EQ split matches the data write. Ordinal 13 flags filter 1 of eq 2.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, typeObj, valueInScopeSet);
                    }
                    break;
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, gainObj, valueInScopeSet);
                    }
                    break;
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, freqObj, valueInScopeSet);
                    }
                    break;
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, qObj, valueInScopeSet);
                    }
                    break;
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        write(dataSink, enabledObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;

            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        // Automix group flags reuse the label, speed and bias builders of the data
                        // write.
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        write(dataSink, labelObj, valueInScopeSet);
                    }
                    break;

                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        write(dataSink, releaseObj, valueInScopeSet);
                    }
                    break;

                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        write(dataSink, biasObj, valueInScopeSet);
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Reverses doWriteDataSet. It builds the same key, fetches the stored object from
     * dataSetSource and records the result under the map key "value". Each fetched object is cast
     * to String, so a source holding another type throws ClassCastException. Cases that call
     * Integer.parseInt throw NumberFormatException on null or non-numeric text. Unmatched classes
     * or properties leave the map as the superclass left it.
     */
    @Override
    protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
        // The superclass reads first. The switch below then adds its own "value" entry for the
        // classes it handles.
        super.doReadDataSet(value, stringObjectMap, dataSetSource);

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "insert": {
                switch (targetProperty) {
                    case "name": {
                        String insertNameObj = SetInsertName.buildObj(targetOrdinal);
                        // The put helpers all take the stored text as a String, so every plain
                        // case is only a cast and a key build.
                        putString(stringObjectMap, "value", (String) dataSetSource.get(insertNameObj));
                    }
                    break;

                    case "send": {
                        ASMConstants constants = devData.getConstants();

                        String insertSendObj = SetInsertSend.buildObj(targetOrdinal);
                        // Sends are stored as the device's output number, so the text is parsed
                        // before conversion. For example, stored "5" becomes 5, is mapped through
                        // coredToAlvetroOut, and the result is handed on.
                        String val = (String) dataSetSource.get(insertSendObj);
                        int coredValue = Integer.parseInt(val);
                        // The inverse of the writer's alvetroToCoredOut for sends.
                        int alvetroOut = constants.coredToAlvetroOut(coredValue);
                        // The converted ordinal is turned back into text because putInt takes a
                        // String, the same form the other cases pass directly from the source.
                        putInt(stringObjectMap, "value", Integer.toString(alvetroOut));
                    }
                    break;

                    case "return": {
                        ASMConstants constants = devData.getConstants();

                        String returnObj = SetInsertReturn.buildObj(targetOrdinal);
                        String val = (String) dataSetSource.get(returnObj);
                        // A missing return key gives null, and Integer.parseInt then throws
                        // NumberFormatException before any conversion.
                        int coredValue = Integer.parseInt(val);
                        // The inverse of the writer's alvetroToCoredIn for returns.
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                    }
                    break;
                }
            }
            break;

            case "dsp_channel": {
                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetFlexChannelLevel.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(levelObj));
                    }
                    break;

                    case "mute": {
                        String muteObj = SetFlexChannelMute.buildObj(targetOrdinal);
                        // Flex channel mute was written as a Boolean, so putBool reads it.
                        // Polarity below was written as 1 or 0 and uses putBoolExpanded.
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(muteObj));
                    }
                    break;

                    case "label": {
                        String labelObj = SetFlexChannelLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", (String) dataSetSource.get(labelObj));
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetFlexChannelPolarity.buildObj(targetOrdinal);
                        putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(phaseObj));
                    }
                    break;

                    case "style": {
                        String styleObj = SetFlexChannelMode.buildObj(targetOrdinal);
                        // Style, time adjust, automix group, contribution and mode use putInt, and
                        // level and priority use putDouble, matching the write casts.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(styleObj));
                    }
                    break;

                    case "timeAdjust": {
                        String timeObj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(timeObj));
                    }
                    break;

                    case "automixGroup": {
                        String groupObj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(groupObj));
                    }
                    break;

                    case "automixContribution": {
                        String contribObj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(contribObj));
                    }
                    break;

                    case "automixPriority": {
                        String priorityObj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(priorityObj));
                    }
                    break;

                    case "automixMode": {
                        String modeObj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(modeObj));
                    }
                    break;
                }
            }
            break;

            case "channel_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {

                        String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);

                        // Both keys must hold numeric text. A missing key gives null, and parseInt
                        // throws NumberFormatException before the reference is built.
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));

                        PluginReference pluginReference = new PluginReference(type, idx);
                        // The map gets a PluginReference object directly rather than text, so
                        // map.put is called without a put helper.
                        stringObjectMap.put("value", pluginReference);
                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(bypassObj));
                    }
                    break;
                }
            }
            break;

            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "reference": {
                        String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
                        String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
                        // Same rebuild as for channel plugins. The keys are built in a different
                        // order, but the constructor still receives type first, then idx.
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));
                        PluginReference pluginReference = new PluginReference(type, idx);
                        stringObjectMap.put("value", pluginReference);
                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(bypassObj));
                    }
                    break;
                }
            }
            break;

            case "sum_bus_assign_dsp": {
                int summingBus = targetOrdinal / ProdigyMPConstants.SUM_BUS_DSP_SIZE;
                int segment = targetOrdinal % ProdigyMPConstants.SUM_BUS_DSP_SIZE;

                switch (targetProperty) {
                    case "assign": {
                        String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
                        // The bus and segment split by SUM_BUS_DSP_SIZE must match the writer's,
                        // or the lookup reads another segment's key.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(assignObj));
                    }
                    break;
                }
            }
            break;

            case "matrix": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixerLabel.buildObj(targetOrdinal);
                        putString(stringObjectMap, "value", (String) dataSetSource.get(labelObj));
                    }
                    break;

                    case "bussingMode": {
                        String bussingObj = SetBussingMode.buildObj(targetOrdinal);
                        // Bussing mode and pan law are Integer codes read with putInt, and the
                        // label is read with putString.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(bussingObj));
                    }
                    break;

                    case "mixerMode": {

                    }
                    break;

                    case "panLaw": {
                        String panObj = SetPanLaw.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(panObj));
                    }
                    break;
                }
            }
            break;

            case "matrix_source": {
                int matrix = targetOrdinal / 64;
                int pos = targetOrdinal % 64;

                // Skipped matrices put nothing into the map from this method, mirroring the
                // writer, which stored nothing for them.
                if (matrix % 4 == 3) {

                    return;
                }

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerGain.buildObj(matrix, pos);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(levelObj));
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMute.buildObj(matrix, pos);
                        // putBoolExpanded matches the 1 or 0 form the writer uses for matrix
                        // source mute.
                        putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(muteObj));
                    }
                    break;
                }
            }
            break;

            case "matrix_shared_values": {
                int mixer = targetOrdinal / 8;
                int source = targetOrdinal % 8;
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetMixerSourceLabel.buildObj(mixer, source);
                        putString(stringObjectMap, "value", (String) dataSetSource.get(labelObj));
                    }
                    break;
                }
            }
            break;

            case "matrix_master": {
                int mixer = targetOrdinal / 8;
                int master = targetOrdinal % 8;

                switch (targetProperty) {
                    case "level": {
                        String levelObj = SetMixerMasterGain.buildObj(mixer, master);
                        // Master level uses putDouble and master mute uses putBool. Polarity uses
                        // putBoolExpanded because the writer stored it as 1 or 0.
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(levelObj));
                    }
                    break;

                    case "mute": {
                        String muteObj = SetMixerMasterMute.buildObj(mixer, master);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(muteObj));
                    }
                    break;

                    case "phase": {
                        String phaseObj = SetMixerMasterPolarity.buildObj(mixer, master);
                        putBoolExpanded(stringObjectMap, "value", (String) dataSetSource.get(phaseObj));
                    }
                    break;

                    case "label": {
                        String labelObj = SetMixerMasterLabel.buildObj(mixer, master);
                        putString(stringObjectMap, "value", (String) dataSetSource.get(labelObj));
                    }
                    break;
                }
            }
            break;

            case "matrix_master_plugin": {
                int mixer = targetOrdinal / 32;
                int master = (targetOrdinal - mixer * 32) / 4;
                int plugin = targetOrdinal % 4;

                switch (targetProperty) {
                    case "reference": {
                        String typeObj = SetMixerMasterPluginData.buildTypeObj(mixer, master, plugin);
                        String idxObj = SetMixerMasterPluginData.buildIdxObj(mixer, master, plugin);
                        // The index keys come from the same three-way split as the writer. Ordinal
                        // 77 reads mixer 2, master 3, slot 1.
                        int type = Integer.parseInt((String) dataSetSource.get(typeObj));
                        int idx = Integer.parseInt((String) dataSetSource.get(idxObj));
                        stringObjectMap.put("value", new PluginReference(type, idx));
                    }
                    break;

                    case "bypass": {
                        String bypassObj = SetMixerMasterPluginBypass.buildObj(mixer, master, plugin);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(bypassObj));
                    }
                    break;
                }
            }
            break;

            case "dsp_routing": {
                // The constants are needed on both branches, since each converts the stored input
                // number back with coredToAlvetroIn.
                ASMConstants constants = devData.getConstants();

                ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

                // The destination arithmetic must equal the writer's. Destination 517 reads the
                // flex channel 5 key and 561 reads the mixer 2, channel 1 key.
                int coredOut = alvetroDestinationOrdinal - 512;

                if (coredOut < 32) {
                    String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
                    String val = (String) dataSetSource.get(singleObj);
                    int coredValue = Integer.parseInt(val);
                    // The inverse of the writer's alvetroToCoredIn, so the map receives the source
                    // ordinal the Value originally held.
                    int alvetroIn = constants.coredToAlvetroIn(coredValue);
                    putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                } else {
                    coredOut -= 32;
                    int mixer = coredOut / 8;
                    int channel = coredOut % 8;
                    String mixerObj = SetMixerSourceRouting.buildObj(mixer, channel);

                    // The mixer branch parses and converts exactly like the flex branch. Only the
                    // key differs.
                    String val = (String) dataSetSource.get(mixerObj);
                    int coredValue = Integer.parseInt(val);
                    int alvetroIn = constants.coredToAlvetroIn(coredValue);
                    putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                }
            }
            break;

            case "eq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetFirEqEnable.buildObj("eq", targetOrdinal);
                        // EQ enable, group layer and custom layer use putBool, and overall gain
                        // uses putDouble, matching the write casts.
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;

                    case "groupLayer": {
                        String groupObj = SetFirGroupLayer.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(groupObj));
                    }
                    break;

                    case "overallGain": {
                        String gainObj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gainObj));
                    }
                    break;

                    case "customLayer": {
                        String groupObj = SetFirCustomLayer.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(groupObj));
                    }
                    break;
                }
            }
            break;

            case "customFilter":
                switch (targetProperty) {
                    case "points": {
                        String theObj = SetFirEqCustomPoints.buildObj(targetOrdinal);
                        // A missing points key gives null, and the substring call below then
                        // throws NullPointerException.
                        String val = (String) dataSetSource.get(theObj);
                        // Drops the first and last character of the stored text before base64
                        // decoding. Text shorter than two characters makes substring throw
                        // StringIndexOutOfBoundsException.
                        val = val.substring(1, val.length() - 1);

                        List<List<Double>> fromBase64 = CustomFilterParserUtils.fromBase64(val);
                        // The decoded list of point lists is stored as an object through putObj
                        // rather than as text.
                        putObj(stringObjectMap, "value", fromBase64);
                    }
                    break;

                    case "smoothing": {
                        String theObj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
                        // Smoothing uses putInt and the flags use putBool. The remaining custom
                        // filter fields use putDouble, matching the writer's casts.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "contribution": {
                        String theObj = SetFirEqCustomContribution.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "inverted": {
                        String theObj = SetFirEqCustomInverted.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "gain": {
                        String theObj = SetFirEqCustomGain.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "maxBoost": {
                        String theObj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "lowFrequency": {
                        String theObj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "highFrequency": {
                        String theObj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "lowEdgeCorrection": {
                        String theObj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "highEdgeCorrection": {
                        String theObj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "plot": {
                        String theObj = SetFirEqCustomPlot.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "bypassLowLimit": {
                        String theObj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;

                    case "bypassHighLimit": {
                        String theObj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(theObj));
                    }
                    break;
                }
                break;

            case "group_eq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
                        // The group path literal here must match the writer's, since the value is
                        // fetched by the exact key text.
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                    case "overallGain": {
                        String gainObj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gainObj));
                    }
                    break;
                }
            }
            break;

            case "iirEq": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetIirEqEnable.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;

            case "delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDelayEnable.buildObj("delay", targetOrdinal);
                        // Delay enable is read with putBool, and samples and unit with putInt.
                        // Group delay below follows the same pattern with the group path.
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;

                    case "samples": {
                        String samplesObj = SetDelaySamples.buildObj("delay", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(samplesObj));
                    }
                    break;

                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("delay", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(unitObj));
                    }
                    break;
                }
            }
            break;
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                    case "samples": {
                        String samplesObj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(samplesObj));
                    }
                    break;
                    case "unit": {
                        String unitObj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(unitObj));
                    }
                    break;
                }
            }
            break;
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetDynamicEnabled.buildObj(targetOrdinal);
                        // Dynamics fields are read back with the helper matching each write cast:
                        // putBool for flags, putDouble for times, levels and ratios, and putInt
                        // for mode and softness.
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;

                    case "ratio": {
                        String ratioObj = SetDynamicRatio.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(ratioObj));
                    }
                    break;

                    case "attack": {
                        String attackObj = SetDynamicAttack.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(attackObj));
                    }
                    break;

                    case "hold": {
                        String holdObj = SetDynamicHold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(holdObj));
                    }
                    break;

                    case "release": {
                        String releaseObj = SetDynamicRelease.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(releaseObj));
                    }
                    break;

                    case "threshold": {
                        String thresholdObj = SetDynamicThreshold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(thresholdObj));
                    }
                    break;

                    case "compressedOutput": {
                        String compressObj = SetDynamicCompOut.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(compressObj));
                    }
                    break;

                    case "dryOutput": {
                        String dryObj = SetDynamicDryOut.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(dryObj));
                    }
                    break;

                    case "sideChain": {
                        String sideObj = SetDynamicSideChain.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(sideObj));
                    }
                    break;

                    case "key": {
                        ASMConstants constants = devData.getConstants();

                        String keyObj = SetDynamicKey.buildObj(targetOrdinal);
                        String val = (String) dataSetSource.get(keyObj);
                        int coredValue = Integer.parseInt(val);
                        // The inverse of the writer's alvetroToCoredIn for the key input. Stored
                        // text that is null or not numeric throws NumberFormatException in
                        // parseInt.
                        int alvetroIn = constants.coredToAlvetroIn(coredValue);
                        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
                    }
                    break;

                    case "stereo": {
                        String stereoObj = SetDynamicStereo.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(stereoObj));
                    }
                    break;

                    case "gateOutput": {
                        String gateObj = SetGateOutput.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gateObj));
                    }
                    break;

                    case "mode": {
                        String modeObj = SetDynamicMode.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(modeObj));
                    }
                    break;

                    case "softness": {
                        String softnessObj = SetGateSoftness.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(softnessObj));
                    }
                    break;


                    case "expEnabled": {
                        String enabledObj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;

                    case "expRatio": {
                        String ratioObj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(ratioObj));
                    }
                    break;

                    case "expAttack": {
                        String attackObj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(attackObj));
                    }
                    break;

                    case "expHold": {
                        String holdObj = SetDynamicExpanderHold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(holdObj));
                    }
                    break;

                    case "expRelease": {
                        String releaseObj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(releaseObj));
                    }
                    break;

                    case "expThreshold": {
                        String thresholdObj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(thresholdObj));
                    }
                    break;

                    case "expMaxGain": {
                        String maxGainObj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
                        // putInt here matches the Integer cast the writer uses for expander max
                        // gain, unlike the Double fields around it.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(maxGainObj));
                    }
                    break;

                    case "agcDuckingMode": {
                        String obj = SetAgcDuckingMode.buildObj(targetOrdinal);
                        // The AGC/ducking put helpers follow the writer's split: putInt for mode,
                        // threshold, gain and target level, and putDouble for attack, hold and
                        // release.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingThreshold": {
                        String obj = SetAgcDuckingThreshold.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingGain": {
                        String obj = SetAgcDuckingGain.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingTargetLevel": {
                        String obj = SetAgcDuckingTargetLevel.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingAttack": {
                        String obj = SetAgcDuckingAttack.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingHold": {
                        String obj = SetAgcDuckingHold.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;

                    case "agcDuckingRelease": {
                        String obj = SetAgcDuckingRelease.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(obj));
                    }
                    break;
                }
            }
            break;

            case "layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        // Layer enable is read from the key for eq targetOrdinal / 3 and layer
                        // targetOrdinal % 3, as written.
                        String enabledObj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;

            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled": {
                        String enabledObj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;

            case "filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
                        // Filter type and layer use putInt. Gain, the two frequencies and the two
                        // Qs use putDouble, and enabled uses putBool.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(typeObj));
                    }
                    break;

                    case "gain": {
                        String gainObj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gainObj));
                    }
                    break;

                    case "lowFrequency": {
                        String lowFreqObj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(lowFreqObj));
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(highFreqObj));
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(lowQObj));
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(highQObj));
                    }
                    break;

                    case "layer": {
                        String layerObj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(layerObj));
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                // The local path literal must match the writer's and the key method's for the same
                // group filter key.
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(typeObj));
                    }
                    break;

                    case "gain": {
                        String gainObj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gainObj));
                    }
                    break;

                    case "lowFrequency": {
                        String lowFreqObj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(lowFreqObj));
                    }
                    break;

                    case "highFrequency": {
                        String highFreqObj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(highFreqObj));
                    }
                    break;

                    case "lowQ": {
                        String lowQObj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(lowQObj));
                    }
                    break;

                    case "highQ": {
                        String highQObj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(highQObj));
                    }
                    break;

                    case "layer": {
                        String layerObj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(layerObj));
                    }
                    break;

                    case "enabled": {
                        String enabledObj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;

            case "iirFilter": {
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type": {
                        String typeObj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
                        // The IIR type uses putInt and enabled uses putBool. Gain, frequency and Q
                        // use putDouble.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(typeObj));
                    }
                    break;
                    case "gain": {
                        String gainObj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(gainObj));
                    }
                    break;
                    case "frequency": {
                        String freqObj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(freqObj));
                    }
                    break;
                    case "Q": {
                        String qObj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(qObj));
                    }
                    break;
                    case "enabled": {
                        String enabledObj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
                        putBool(stringObjectMap, "value", (String) dataSetSource.get(enabledObj));
                    }
                    break;
                }
            }
            break;

            case "group_assign_delay": {
                switch (targetProperty) {
                    case "value": {
                        String delayObj = SetGroupDelayAssignment.buildObj(targetOrdinal);
                        // Both assignment classes read their single "value" property with putInt.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(delayObj));
                    }
                    break;
                }
            }
            break;

            case "group_assign_eq": {
                switch (targetProperty) {
                    case "value": {
                        String groupEqObj = SetGroupEqAssignment.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(groupEqObj));
                    }
                    break;
                }
            }
            break;

            case "link_enable":
                switch (targetProperty) {
                    case "value": {
                        String linkEnableObj = SetLinkGeneric.buildObj("enable", targetOrdinal);
                        // Each link class reads back its Integer with putInt under the same
                        // SetLinkGeneric name used on write.
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(linkEnableObj));
                    }
                    break;
                }
                break;

            case "link_level":
                switch (targetProperty) {
                    case "value": {
                        String linkLevelObj = SetLinkGeneric.buildObj("level", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(linkLevelObj));
                    }
                    break;
                }
                break;

            case "link_mute":
                switch (targetProperty) {
                    case "value": {
                        String linkMuteObj = SetLinkGeneric.buildObj("mute", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(linkMuteObj));
                    }
                    break;
                }
                break;

            case "link_plugin_1":
                switch (targetProperty) {
                    case "value": {
                        String p1Obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(p1Obj));
                    }
                    break;
                }
                break;

            case "link_plugin_2":
                switch (targetProperty) {
                    case "value": {
                        String p2Obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(p2Obj));
                    }
                    break;
                }
                break;

            case "link_plugin_3":
                switch (targetProperty) {
                    case "value": {
                        String p3Obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(p3Obj));
                    }
                    break;
                }
                break;

            case "link_plugin_4":
                switch (targetProperty) {
                    case "value": {
                        String p4Obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(p4Obj));
                    }
                    break;
                }
                break;

            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        String labelObj = SetAutomixGroupLabel.buildObj(targetOrdinal);
                        // Automix group label, speed and bias use putString, putInt and putDouble
                        // respectively.
                        putString(stringObjectMap, "value", (String) dataSetSource.get(labelObj));
                    }
                    break;

                    case "speed": {
                        String releaseObj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
                        putInt(stringObjectMap, "value", (String) dataSetSource.get(releaseObj));
                    }
                    break;

                    case "bias": {
                        String biasObj = SetAutomixGroupBias.buildObj(targetOrdinal);
                        putDouble(stringObjectMap, "value", (String) dataSetSource.get(biasObj));
                    }
                    break;
                }
            }
            break;
        }
    }

    /**
     * Returns the keys for a Value without touching its data. A non-null superclass result is
     * returned unchanged, null means neither level recognises the Value, and each array built here
     * holds exactly one key. Plugin references are not matched, so the two keys they use on the
     * data path are never returned here.
     */
    @Override
    protected String[] getObjFromValue(Value value) {
        String objsFromValue[] = super.getObjFromValue(value);

        // The superclass result takes precedence, so a Value it maps never reaches the switch
        // below.
        if (objsFromValue != null) {

            return objsFromValue;
        }

        String targetClass = value.getTargetClass();
        int targetOrdinal = value.getTargetOrdinal();
        String targetProperty = value.getTargetProperty();

        switch (targetClass) {
            case "insert": {
                switch (targetProperty) {
                    case "name":
                        return new String[]{SetInsertName.buildObj(targetOrdinal)};
                }
            }
            // A known class with an unmatched property breaks out of its case and reaches the
            // final return null.
            break;
            case "dsp_channel": {
                switch (targetProperty) {
                    case "level":
                        // Flex channel keys come from the same builders as the data path, so the
                        // key returned for level matches the one written.
                        return new String[]{SetFlexChannelLevel.buildObj(targetOrdinal)};
                    case "mute":
                        return new String[]{SetFlexChannelMute.buildObj(targetOrdinal)};

                    case "label":
                        return new String[]{SetFlexChannelLabel.buildObj(targetOrdinal)};

                    case "phase":
                        return new String[]{SetFlexChannelPolarity.buildObj(targetOrdinal)};

                    case "timeAdjust":
                        return new String[]{SetFlexChannelTimeAdjust.buildObj(targetOrdinal)};

                    case "automixGroup":
                        return new String[]{SetFlexChannelAutomixGroup.buildObj(targetOrdinal)};

                    case "automixContribution":
                        return new String[]{SetFlexChannelAutomixContribution.buildObj(targetOrdinal)};

                    case "automixPriority":
                        return new String[]{SetFlexChannelAutomixPriority.buildObj(targetOrdinal)};

                    case "automixMode":
                        return new String[]{SetFlexChannelAutomixMode.buildObj(targetOrdinal)};
                }
            }
            break;

            case "channel_plugin": {
                // The four-slot split matches the data path, so ordinal 13 returns the bypass key
                // for channel 3, slot 1.
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetFlexChannelPluginBypass.buildObj(channel, plugin)};
                }
            }
            break;
            case "summing_bus_plugin": {
                int channel = targetOrdinal / 4;
                int plugin = targetOrdinal % 4;
                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetSumBusMasterPluginBypass.buildObj(channel, plugin)};
                }
            }
            break;

            case "sum_bus_assign_dsp": {
                // The same SUM_BUS_DSP_SIZE split as the write and read paths.
                int summingBus = targetOrdinal / ProdigyMPConstants.SUM_BUS_DSP_SIZE;
                int segment = targetOrdinal % ProdigyMPConstants.SUM_BUS_DSP_SIZE;

                switch (targetProperty) {
                    case "assign": {
                        return new String[]{SetSumBusAssignDSP.buildObj(summingBus, segment)};
                    }
                }
            }
            break;

            case "matrix": {
                switch (targetProperty) {
                    case "label":
                        return new String[]{SetMixerLabel.buildObj(targetOrdinal)};

                    case "mixerMode":
                    case "panLaw": {
                        return new String[]{SetPanLaw.buildObj(targetOrdinal)};
                    }
                }
            }
            break;

            case "matrix_source": {
                int matrix = targetOrdinal / 64;
                int pos = targetOrdinal % 64;
                // A skipped matrix returns null instead of an empty array, so a caller sees it the
                // same way as an unrecognised Value.
                if (matrix % 4 == 3) {

                    return null;
                }

                switch (targetProperty) {
                    case "level":
                        return new String[]{SetMixerGain.buildObj(matrix, pos)};

                    case "mute":
                        return new String[]{SetMixerMute.buildObj(matrix, pos)};
                }
            }
            break;

            case "matrix_shared_values": {
                int mixer = targetOrdinal / 8;
                int source = targetOrdinal % 8;
                switch (targetProperty) {
                    case "label": {
                        return new String[]{SetMixerSourceLabel.buildObj(mixer, source)};
                    }
                }
            }
            break;

            case "matrix_master": {
                int mixer = targetOrdinal / 8;
                int master = targetOrdinal % 8;

                switch (targetProperty) {
                    case "level":
                        // The master key uses the same eight-per-mixer split as the other methods.
                        // Ordinal 12 returns a key for mixer 1, master 4.
                        return new String[]{SetMixerMasterGain.buildObj(mixer, master)};

                    case "mute":
                        return new String[]{SetMixerMasterMute.buildObj(mixer, master)};

                    case "phase":
                        return new String[]{SetMixerMasterPolarity.buildObj(mixer, master)};

                    case "label":
                        return new String[]{SetMixerMasterLabel.buildObj(mixer, master)};
                }
            }
            break;
            case "matrix_master_plugin": {
                // Ordinal 77 returns the bypass key for mixer 2, master 3, slot 1, as in the
                // write, scope and read paths.
                int mixer = targetOrdinal / 32;
                int master = (targetOrdinal - mixer * 32) / 4;
                int plugin = targetOrdinal % 4;

                switch (targetProperty) {
                    case "bypass":
                        return new String[]{SetMixerMasterPluginBypass.buildObj(mixer, master, plugin)};
                }
            }
            break;
            // Both branches return, so control never reaches the eq case that follows. The
            // destination arithmetic equals that of the data write, giving the same flex channel
            // or mixer source key.
            case "dsp_routing": {
                ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
                int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

                int coredOut = alvetroDestinationOrdinal - 512;

                if (coredOut < 32) {
                    return new String[]{SetSingleEasyModeFlexChannelRouting.buildObj(coredOut)};
                } else {
                    coredOut -= 32;
                    int mixer = coredOut / 8;
                    int channel = coredOut % 8;
                    return new String[]{SetMixerSourceRouting.buildObj(mixer, channel)};
                }
            }

            case "eq": {
                switch (targetProperty) {
                    case "enabled":
                        // EQ keys use the plain "eq" path, as in the data path.
                        return new String[]{SetFirEqEnable.buildObj("eq", targetOrdinal)};

                    case "groupLayer":
                        return new String[]{SetFirGroupLayer.buildObj(targetOrdinal)};

                    case "overallGain":
                        return new String[]{SetFirEqOverallGain.buildObj("eq", targetOrdinal)};

                    case "customLayer":
                        return new String[]{SetFirCustomLayer.buildObj(targetOrdinal)};
                }
            }
            break;

            case "customFilter":
                switch (targetProperty) {
                    case "points":
                        // Only the key of the points is returned. Base64 encoding and decoding
                        // belong to the data write and read.
                        return new String[]{SetFirEqCustomPoints.buildObj(targetOrdinal)};

                    case "smoothing":
                        return new String[]{SetFirEqCustomSmoothing.buildObj(targetOrdinal)};

                    case "contribution":
                        return new String[]{SetFirEqCustomContribution.buildObj(targetOrdinal)};

                    case "inverted":
                        return new String[]{SetFirEqCustomInverted.buildObj(targetOrdinal)};

                    case "gain":
                        return new String[]{SetFirEqCustomGain.buildObj(targetOrdinal)};

                    case "maxBoost":
                        return new String[]{SetFirEqCustomMaxBoost.buildObj(targetOrdinal)};

                    case "lowFrequency":
                        return new String[]{SetFirEqCustomLowFrequency.buildObj(targetOrdinal)};

                    case "highFrequency":
                        return new String[]{SetFirEqCustomHighFrequency.buildObj(targetOrdinal)};

                    case "lowEdgeCorrection":
                        return new String[]{SetFirEqCustomLowEcf.buildObj(targetOrdinal)};

                    case "highEdgeCorrection":
                        return new String[]{SetFirEqCustomHighEcf.buildObj(targetOrdinal)};

                    case "plot":
                        return new String[]{SetFirEqCustomPlot.buildObj(targetOrdinal)};

                    case "bypassLowLimit":
                        return new String[]{SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal)};

                    case "bypassHighLimit":
                        return new String[]{SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal)};
                }
                // Ends the customFilter case for unmatched properties, which then reach the final
                // return null.
                break;

            case "group_eq": {
                switch (targetProperty) {
                    case "enabled":
                        // The group path literal matches the other three methods, so the returned
                        // key is the one data and flags were written under.
                        return new String[]{SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal)};

                    case "overallGain":
                        return new String[]{SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal)};
                }
            }
            break;

            case "iirEq": {
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetIirEqEnable.buildObj(targetOrdinal)};
                }
            }
            break;

            case "delay": {
                switch (targetProperty) {
                    case "enabled":
                        // Delay keys use the "delay" path, and the group delay case below uses the
                        // group path with the same builders as the data write.
                        return new String[]{SetDelayEnable.buildObj("delay", targetOrdinal)};

                    case "samples":
                        return new String[]{SetDelaySamples.buildObj("delay", targetOrdinal)};

                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("delay", targetOrdinal)};
                }
            }
            break;
            case "group_delay": {
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal)};

                    case "samples":
                        return new String[]{SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal)};

                    case "unit":
                        return new String[]{SetDelayUnit.buildObj("group\",\"delay", targetOrdinal)};
                }
            }
            break;
            case "dynamic": {
                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetDynamicEnabled.buildObj(targetOrdinal)};

                    case "ratio":
                        return new String[]{SetDynamicRatio.buildObj(targetOrdinal)};

                    case "attack":
                        return new String[]{SetDynamicAttack.buildObj(targetOrdinal)};

                    case "hold":
                        return new String[]{SetDynamicHold.buildObj(targetOrdinal)};

                    case "release":
                        return new String[]{SetDynamicRelease.buildObj(targetOrdinal)};

                    case "threshold":
                        return new String[]{SetDynamicThreshold.buildObj(targetOrdinal)};

                    case "compressedOutput":
                        return new String[]{SetDynamicCompOut.buildObj(targetOrdinal)};

                    case "dryOutput":
                        return new String[]{SetDynamicDryOut.buildObj(targetOrdinal)};

                    case "sideChain":
                        return new String[]{SetDynamicSideChain.buildObj(targetOrdinal)};

                    case "key":
                        // Returns only the key for the key input. No port conversion is needed to
                        // locate it.
                        return new String[]{SetDynamicKey.buildObj(targetOrdinal)};

                    case "stereo":
                        return new String[]{SetDynamicStereo.buildObj(targetOrdinal)};

                    case "gateOutput":
                        return new String[]{SetGateOutput.buildObj(targetOrdinal)};

                    case "mode":
                        return new String[]{SetDynamicMode.buildObj(targetOrdinal)};

                    case "softness":
                        return new String[]{SetGateSoftness.buildObj(targetOrdinal)};

                    case "expEnabled":
                        return new String[]{SetDynamicExpanderEnabled.buildObj(targetOrdinal)};

                    case "expRatio":
                        return new String[]{SetDynamicExpanderRatio.buildObj(targetOrdinal)};

                    case "expAttack":
                        return new String[]{SetDynamicExpanderAttack.buildObj(targetOrdinal)};

                    case "expHold":
                        return new String[]{SetDynamicExpanderHold.buildObj(targetOrdinal)};

                    case "expRelease":
                        return new String[]{SetDynamicExpanderRelease.buildObj(targetOrdinal)};

                    case "expThreshold":
                        return new String[]{SetDynamicExpanderThreshold.buildObj(targetOrdinal)};

                    case "expMaxGain":
                        return new String[]{SetDynamicExpanderMaxGain.buildObj(targetOrdinal)};

                    case "agcDuckingMode":
                        return new String[]{SetAgcDuckingMode.buildObj(targetOrdinal)};

                    case "agcDuckingThreshold":
                        return new String[]{SetAgcDuckingThreshold.buildObj(targetOrdinal)};

                    case "agcDuckingGain":
                        return new String[]{SetAgcDuckingGain.buildObj(targetOrdinal)};

                    case "agcDuckingTargetLevel":
                        return new String[]{SetAgcDuckingTargetLevel.buildObj(targetOrdinal)};

                    case "agcDuckingAttack":
                        return new String[]{SetAgcDuckingAttack.buildObj(targetOrdinal)};

                    case "agcDuckingHold":
                        return new String[]{SetAgcDuckingHold.buildObj(targetOrdinal)};

                    case "agcDuckingRelease":
                        return new String[]{SetAgcDuckingRelease.buildObj(targetOrdinal)};
                }
            }
            break;
            case "layer": {
                // The three-per-EQ split matches the data path, so ordinal 7 returns the layer 1
                // key of eq 2.
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal)};
                }
            }
            break;
            case "group_layer": {
                int eqOrdinal = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;

                switch (targetProperty) {
                    case "enabled":
                        return new String[]{SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal)};
                }
            }
            break;
            case "filter": {
                // The 32-per-EQ split matches the data path, so ordinal 70 returns keys for filter
                // 6 of eq 2.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "gain":
                        return new String[]{SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "lowFrequency":
                        return new String[]{SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "highFrequency":
                        return new String[]{SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "lowQ":
                        return new String[]{SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "highQ":
                        return new String[]{SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "layer":
                        return new String[]{SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal)};

                    case "enabled":
                        return new String[]{SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal)};
                }
            }
            break;
            case "group_filter": {
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;
                String path = "group\",\"eq_fir";
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "gain":
                        return new String[]{SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "lowFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "highFrequency":
                        return new String[]{SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "lowQ":
                        return new String[]{SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "highQ":
                        return new String[]{SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "layer":
                        return new String[]{SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal)};

                    case "enabled":
                        return new String[]{SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal)};
                }
            }
            break;
            case "iirFilter": {
                // The six-per-EQ split matches the data path, so ordinal 13 returns keys for
                // filter 1 of eq 2.
                int eqOrdinal = targetOrdinal / 6;
                int filterOrdinal = targetOrdinal % 6;
                switch (targetProperty) {
                    case "type":
                        return new String[]{SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal)};

                    case "gain":
                        return new String[]{SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal)};

                    case "frequency":
                        return new String[]{SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal)};

                    case "Q":
                        return new String[]{SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal)};

                    case "enabled":
                        return new String[]{SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal)};
                }
            }
            break;

            case "automix_groups": {
                switch (targetProperty) {
                    case "label": {
                        // Automix group keys come from the same builders as the data path.
                        return new String[]{SetAutomixGroupLabel.buildObj(targetOrdinal)};
                    }

                    case "speed": {
                        return new String[]{SetAutomixGroupSpeed.buildObj(targetOrdinal)};
                    }

                    case "bias": {
                        return new String[]{SetAutomixGroupBias.buildObj(targetOrdinal)};
                    }
                }
            }
            break;
        }

        // Reached when neither the superclass nor any case above builds a key. Every inner switch
        // that finds no property breaks to here.
        return null;
    }

    /**
     * Stores one external routing entry. The per-device helper turns the Value's identifier into a
     * destination ordinal, which alvetroToCoredOut maps to the device output. The source ordinal
     * passes through alvetroToCoredIn, and the result is written under the
     * SetSingleEasyModeExternalRouting key for that output. doReadExternalRoutingDataSet applies
     * coredToAlvetroIn to recover the source.
     */
    protected void doWriteExternRoutingDataSet(DataSink dataSink, Value value, int alvetroSourceOrdinal) {
        // The helper is fetched for this builder's virtualDeviceId, so identifiers resolve within
        // the device the snapshot belongs to.
        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        // The source goes through the same In conversion as dsp_routing, so the reader's
        // coredToAlvetroIn restores it.
        int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
        // External routing maps the destination with alvetroToCoredOut, not with the fixed 512
        // offset used for dsp_routing. Its key comes from SetSingleEasyModeExternalRouting, not
        // from a flex-channel or mixer key.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        // The key depends only on the converted destination. Two Values mapping to the same output
        // therefore write the same key, and a later write to the sink follows an earlier one.
        String extRoutingObj = SetSingleEasyModeExternalRouting.buildObj(coredOut);
        write(dataSink, extRoutingObj, coredIn);
    }

    /**
     * Puts the scope flag under the same external routing key as the data write. No source is
     * involved, so only the destination is resolved and converted.
     */
    protected void doWriteExternalRoutingScopeSet(DataSink dataSink, Value value, boolean valueInScopeSet) {
        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        ASMConstants constants = devData.getConstants();
        // The Out conversion must match the data write, or the flag would land under a different
        // output's key.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String extRoutingObj = SetSingleEasyModeExternalRouting.buildObj(coredOut);
        write(dataSink, extRoutingObj, valueInScopeSet);
    }

    /**
     * Reads an external routing entry back. The parameter order differs from doReadDataSet, with
     * the source before the map. The destination is resolved as on write, and the stored text is
     * parsed and converted back with coredToAlvetroIn.
     */
    protected void doReadExternalRoutingDataSet(Value value, DataSetSource dataSetSource, Map<String, Object> stringObjectMap) {
        ASMConstants constants = devData.getConstants();

        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());

        // This must use the same alvetroToCoredOut mapping as the writer, or the read looks up a
        // key that was never written.
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        String extRoutingObj = SetSingleEasyModeExternalRouting.buildObj(coredOut);
        String val = (String) dataSetSource.get(extRoutingObj);
        // A missing entry gives null, and parseInt throws NumberFormatException, so the map gets
        // no "value" from this method.
        int coredValue = Integer.parseInt(val);
        int alvetroIn = constants.coredToAlvetroIn(coredValue);
        // As in the other routing reads, the converted source is passed as text to putInt.
        putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
    }

    /**
     * Returns the single external routing key for a Value. It repeats the destination lookup and
     * alvetroToCoredOut mapping of the write, scope and read methods, so a change to that mapping
     * must be made in all four.
     */
    protected String[] getExternalRoutingObjFromValue(Value value) {
        ProdigyMPEasyRoutingHelper prodigyMPEasyRoutingHelper = ProdigyMPEasyRoutingHelper.getInstance(virtualDeviceId);
        int alvetroDestinationOrdinal = prodigyMPEasyRoutingHelper.getOrdinal(value.getIdentifier());
        ASMConstants constants = devData.getConstants();
        int coredOut = constants.alvetroToCoredOut(alvetroDestinationOrdinal);

        return new String[]{SetSingleEasyModeExternalRouting.buildObj(coredOut)};
    }
}
