package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.List;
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
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputSlotName;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSDR;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSForce;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPort;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetEARSPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixContribution;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelAutomixPriority;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterQ;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetIirEqFilterType;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyDetection;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerCoherencyTh;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEnableTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntryAutoResume;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerEntrySource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerFailureTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerManual;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerStereo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputManagerThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi4SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMixer64SourceRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;

/**
 * Snapshot builder for one device family: the generic scope-set output comes from the superclass,
 * and this class adds the device commands picked by a value's target class and target property.
 */
public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {

    /**
     * Writes the commands for one snapshot value. The superclass call comes first, so its output
     * always precedes what is written here. Every command below is built from the target ordinal,
     * or from indices split out of it, and `on` is passed to write unchanged. A property that no
     * case lists writes nothing more than the superclass did.
     */
    @Override
    protected void doWriteScopeSet(DataSink ds, Value v, Boolean on) {
        // check superclass (implements the general handling)
        super.doWriteScopeSet(ds, v, on);

        // determine specific commands (or more complex actions) based on the target info
        String targetClass    = v.getTargetClass();
        int    targetOrdinal  = v.getTargetOrdinal();
        String targetProperty = v.getTargetProperty();

        // Switching on a null String throws NullPointerException, so the target class must be set.
        // The same holds for the target property in every case that switches on it. A class that
        // no case lists adds nothing here. The div/mod splits below assume a non-negative ordinal,
        // because Java gives a negative remainder for a negative dividend.
        switch(targetClass) {
            case "routing":
                // External routing is handed to its own method, and the target property is not
                // read here.
                doWriteExternalRoutingScopeSet(ds, v, on);
                break;
            case "ears":
                switch(targetProperty) {
                    case "port":
                        // The EARS commands take the target ordinal as it stands, with no split.
                        write(ds, SetEARSPort.buildObj(targetOrdinal), on);
                        break;
                    case "portDR":
                        write(ds, SetEARSDR.buildObj(targetOrdinal), on);
                        break;
                    case "priority":
                        write(ds, SetEARSPriority.buildObj(targetOrdinal), on);
                        break;
                    case "force":
                        write(ds, SetEARSForce.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "madi4_module":
                switch(targetProperty) {
                    case "redundancyMode":
                        // The module-wide MADI properties use the module ordinal as it stands,
                        // unlike madi4_slot, which splits a slot index.
                        write(ds, SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal), on);
                        break;
                    case "forceSource":
                        write(ds, SetMadi4SrcIoForceSource.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "madi4_slot":
                // This reads the target ordinal from the value again; the split below treats it as
                // an index that counts across all modules.
                int absoluteSlotIdx = v.getTargetOrdinal();
                // two slots per module
                int moduleIdx = absoluteSlotIdx / 2;
                // Two slots per module, so absolute slot 5 gives module 2, slot 1. Every builder
                // in this case takes the slot first and the module second.
                int slotIdx = absoluteSlotIdx % 2;

                switch(targetProperty) {
                    case "chMode":
                        write(ds, SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "frame96k":
                        write(ds, SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "legacy":
                        write(ds, SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "outDark":
                        write(ds, SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcFs":
                        write(ds, SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcIn":
                        write(ds, SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx), on);
                        break;
                    case "srcOut":
                        write(ds, SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "dsp_channel":
                switch(targetProperty) {
                    case "level":
                        write(ds, SetFlexChannelLevel.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        write(ds, SetFlexChannelMute.buildObj(targetOrdinal), on);
                        break;
                    case "label":
                        write(ds, SetFlexChannelLabel.buildObj(targetOrdinal), on);
                        break;
                    case "phase":
                        // The property "phase" maps to the polarity command, and matrix_master
                        // does the same.
                        write(ds, SetFlexChannelPolarity.buildObj(targetOrdinal), on);
                        break;
                    case "timeAdjust":
                        write(ds, SetFlexChannelTimeAdjust.buildObj(targetOrdinal), on);
                        break;
                    case "automixGroup":
                        write(ds, SetFlexChannelAutomixGroup.buildObj(targetOrdinal), on);
                        break;
                    case "automixContribution":
                        write(ds, SetFlexChannelAutomixContribution.buildObj(targetOrdinal), on);
                        break;
                    case "automixPriority":
                        write(ds, SetFlexChannelAutomixPriority.buildObj(targetOrdinal), on);
                        break;
                    case "automixMode":
                        write(ds, SetFlexChannelAutomixMode.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "insert":
                switch(targetProperty) {
                    case "name":
                        write(ds, SetInsertName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "eq":
                switch(targetProperty) {
                    case "enabled":
                        // The channel FIR eq commands take the path "eq". The groupLayer and
                        // customLayer builders take only the ordinal.
                        write(ds, SetFirEqEnable.buildObj("eq", targetOrdinal), on);
                        break;
                    case "groupLayer":
                        write(ds, SetFirGroupLayer.buildObj(targetOrdinal), on);
                        break;
                    case "overallGain":
                        write(ds, SetFirEqOverallGain.buildObj("eq", targetOrdinal), on);
                        break;
                    case "customLayer":
                        write(ds, SetFirCustomLayer.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "layer":
                // Three layers per eq, so ordinal 7 gives eq 2, layer 1.
                int eqOrdinal1 = targetOrdinal / 3;
                int layerOrdinal = targetOrdinal % 3;
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetFirEqLayerEnable.buildObj("eq", eqOrdinal1, layerOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "filter":
                // 32 filters per eq, so ordinal 70 gives eq 2, filter 6. The group_filter case
                // uses the same stride.
                int eqOrdinal = targetOrdinal / 32;
                int filterOrdinal = targetOrdinal % 32;

                switch(targetProperty) {
                    case "type":
                        write(ds, SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "gain":
                        write(ds, SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "highFrequency":
                        write(ds, SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "lowQ":
                        write(ds, SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "highQ":
                        write(ds, SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "layer":
                        write(ds, SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    case "enabled":
                        write(ds, SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "customFilter":
                switch(targetProperty) {
                    case "points":
                        // The custom filter commands take the ordinal as it stands. Properties
                        // such as lowEdgeCorrection map to differently named builders.
                        write(ds, SetFirEqCustomPoints.buildObj(targetOrdinal), on);
                        break;
                    case "smoothing":
                        write(ds, SetFirEqCustomSmoothing.buildObj(targetOrdinal), on);
                        break;
                    case "contribution":
                        write(ds, SetFirEqCustomContribution.buildObj(targetOrdinal), on);
                        break;
                    case "inverted":
                        write(ds, SetFirEqCustomInverted.buildObj(targetOrdinal), on);
                        break;
                    case "gain":
                        write(ds, SetFirEqCustomGain.buildObj(targetOrdinal), on);
                        break;
                    case "maxBoost":
                        write(ds, SetFirEqCustomMaxBoost.buildObj(targetOrdinal), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetFirEqCustomLowFrequency.buildObj(targetOrdinal), on);
                        break;
                    case "highFrequency":
                        write(ds, SetFirEqCustomHighFrequency.buildObj(targetOrdinal), on);
                        break;
                    case "lowEdgeCorrection":
                        write(ds, SetFirEqCustomLowEcf.buildObj(targetOrdinal), on);
                        break;
                    case "highEdgeCorrection":
                        write(ds, SetFirEqCustomHighEcf.buildObj(targetOrdinal), on);
                        break;
                    case "plot":
                        write(ds, SetFirEqCustomPlot.buildObj(targetOrdinal), on);
                        break;
                    case "bypassLowLimit":
                        write(ds, SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal), on);
                        break;
                    case "bypassHighLimit":
                        write(ds, SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do here
                        break;
                }
                break;
            case "iirEq":
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetIirEqEnable.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "iirFilter":
                // Six IIR filters per eq, so ordinal 13 gives eq 2, filter 1.
                int eqOrdinal2 = targetOrdinal / 6;
                int filterOrdinal2 = targetOrdinal % 6;

                switch(targetProperty) {
                    case "type":
                        write(ds, SetIirEqFilterType.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "gain":
                        write(ds, SetIirEqFilterGain.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "frequency":
                        write(ds, SetIirEqFilterFrequency.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "Q":
                        write(ds, SetIirEqFilterQ.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    case "enabled":
                        write(ds, SetIirEqFilterEnable.buildObj(eqOrdinal2, filterOrdinal2), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "delay":
                switch(targetProperty) {
                    case "enabled":
                        // The channel delay commands take the path "delay". The group_delay case
                        // sends its own path to the same unit command.
                        write(ds, SetDelayEnable.buildObj("delay", targetOrdinal), on);
                        break;
                    case "samples":
                        write(ds, SetDelaySamples.buildObj("delay", targetOrdinal), on);
                        break;
                    case "unit":
                        write(ds, SetDelayUnit.buildObj("delay", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_delay":
                switch(targetProperty) {
                    case "enabled":
                        // With its escaped quotes, this literal reads group","delay. The same text
                        // goes to all three group delay commands. The unit case shares
                        // SetDelayUnit with the channel delay case, and only this path argument
                        // tells the two apart.
                        write(ds, SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    case "samples":
                        write(ds, SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    case "unit":
                        write(ds, SetDelayUnit.buildObj("group\",\"delay", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_eq":
                switch(targetProperty) {
                    case "enabled":
                        // The group FIR eq path reads group","eq_fir, the same as in the
                        // group_layer and group_filter cases. The channel eq cases pass plain "eq"
                        // instead.
                        write(ds, SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal), on);
                        break;
                    case "overallGain":
                        write(ds, SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "group_layer":
                // This uses the same three-layer stride as the channel layer case, so ordinal 7
                // gives eq 2, layer 1.
                int eqOrdinal3 = targetOrdinal / 3;
                int layerOrdinal2 = targetOrdinal % 3;
                switch(targetProperty) {
                    case "enabled":
                        write(ds, SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal3, layerOrdinal2), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "group_filter":
                // This uses the same 32-filter stride as the channel filter case, so ordinal 70
                // gives eq 2, filter 6.
                int eqOrdinal4 = targetOrdinal / 32;
                int filterOrdinal4 = targetOrdinal % 32;
                // The path is held in one variable so that all eight group filter commands get the
                // same text.
                String path = "group\",\"eq_fir";

                switch(targetProperty) {
                    case "type":
                        write(ds, SetGroupFirEqFilterType.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "gain":
                        write(ds, SetGroupFirEqFilterGain.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "lowFrequency":
                        write(ds, SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "highFrequency":
                        write(ds, SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "lowQ":
                        write(ds, SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "highQ":
                        write(ds, SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "layer":
                        write(ds, SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    case "enabled":
                        write(ds, SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal4, filterOrdinal4), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "dynamic":
                switch(targetProperty) {
                    case "enabled":
                        // Compressor and expander properties share one target class. The "exp"
                        // prefix selects the expander commands, and gateOutput and softness go to
                        // the gate commands.
                        write(ds, SetDynamicEnabled.buildObj(targetOrdinal), on);
                        break;
                    case "ratio":
                        write(ds, SetDynamicRatio.buildObj(targetOrdinal), on);
                        break;
                    case "attack":
                        write(ds, SetDynamicAttack.buildObj(targetOrdinal), on);
                        break;
                    case "hold":
                        write(ds, SetDynamicHold.buildObj(targetOrdinal), on);
                        break;
                    case "release":
                        write(ds, SetDynamicRelease.buildObj(targetOrdinal), on);
                        break;
                    case "threshold":
                        write(ds, SetDynamicThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "compressedOutput":
                        write(ds, SetDynamicCompOut.buildObj(targetOrdinal), on);
                        break;
                    case "dryOutput":
                        write(ds, SetDynamicDryOut.buildObj(targetOrdinal), on);
                        break;
                    case "sideChain":
                        write(ds, SetDynamicSideChain.buildObj(targetOrdinal), on);
                        break;
                    case "key":
                        write(ds, SetDynamicKey.buildObj(targetOrdinal), on);
                        break;
                    case "stereo":
                        write(ds, SetDynamicStereo.buildObj(targetOrdinal), on);
                        break;
                    case "gateOutput":
                        write(ds, SetGateOutput.buildObj(targetOrdinal), on);
                        break;
                    case "mode":
                        write(ds, SetDynamicMode.buildObj(targetOrdinal), on);
                        break;
                    case "softness":
                        write(ds, SetGateSoftness.buildObj(targetOrdinal), on);
                        break;
                    case "expEnabled":
                        write(ds, SetDynamicExpanderEnabled.buildObj(targetOrdinal), on);
                        break;
                    case "expRatio":
                        write(ds, SetDynamicExpanderRatio.buildObj(targetOrdinal), on);
                        break;
                    case "expAttack":
                        write(ds, SetDynamicExpanderAttack.buildObj(targetOrdinal), on);
                        break;
                    case "expHold":
                        write(ds, SetDynamicExpanderHold.buildObj(targetOrdinal), on);
                        break;
                    case "expRelease":
                        write(ds, SetDynamicExpanderRelease.buildObj(targetOrdinal), on);
                        break;
                    case "expThreshold":
                        write(ds, SetDynamicExpanderThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "expMaxGain":
                        write(ds, SetDynamicExpanderMaxGain.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "channel_plugin":
                // Four plugin slots per channel, so ordinal 9 gives channel 2, plugin 1. `channel`
                // is likewise reused by the summing_bus_plugin case.
                int channel = targetOrdinal / 4;
                // `plugin` is declared here and reused by the matrix_master_plugin and
                // summing_bus_plugin cases below. A variable declared in one case of a switch
                // block is in scope for all the cases after it. Moving or deleting this
                // declaration would stop those cases from compiling. Each later case assigns it
                // before reading it.
                int plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        write(ds, SetFlexChannelPluginBypass.buildObj(channel, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_stereo_config":
                switch(targetProperty) {
                    case "panLaw":
                        // The pan law is set per stereo configuration ordinal, with no split.
                        write(ds, SetMixer64PanLaw.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_source":
                switch(targetProperty) {
                    case "level":
                        write(ds, SetMixer64Gain.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        write(ds, SetMixer64Mute.buildObj(targetOrdinal), on);
                        break;
                    case "assigned":
                        // The property "assigned" maps to enabling the mixer source.
                        write(ds, SetMixer64SourceEnable.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "matrix_shared_values":
                switch(targetProperty){
                    case "label":
                        // Labels under shared matrix values go to the mixer source label command,
                        // while matrix_master sends its own label command.
                        write(ds, SetMixer64SourceLabel.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "matrix_master":
                switch(targetProperty) {
                    case "level":
                        write(ds, SetMixer64MasterGain.buildObj(targetOrdinal), on);
                        break;
                    case "mute":
                        write(ds, SetMixer64MasterMute.buildObj(targetOrdinal), on);
                        break;
                    case "phase":
                        write(ds, SetMixer64MasterPolarity.buildObj(targetOrdinal), on);
                        break;
                    case "label":
                        write(ds, SetMixer64MasterLabel.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "matrix_master_plugin":
                int master = targetOrdinal / 4;
                // This reuses the `plugin` declared in channel_plugin, with the same split of four
                // plugins per master. Ordinal 9 gives master 2, plugin 1.
                plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        write(ds, SetMixer64MasterPluginBypass.buildObj(master, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "summing_bus_plugin":
                // This reuses `channel` and `plugin` from channel_plugin, with four plugins per
                // bus. Ordinal 9 gives bus 2, plugin 1.
                channel = targetOrdinal / 4;
                plugin = targetOrdinal % 4;
                switch(targetProperty) {
                    case "bypass":
                        write(ds, SetSumBusMasterPluginBypass.buildObj(channel, plugin), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "sum_bus_assign_dsp":
                // 31 segments per summing bus, so ordinal 65 gives bus 2, segment 3. The stride
                // differs from the four-slot plugin splits above.
                int summingBus = targetOrdinal / 31;
                int segment = targetOrdinal % 31;
                switch(targetProperty) {
                    case "assign":
                        write(ds, SetSumBusAssignDSP.buildObj(summingBus, segment), on);
                        break;
                    default:
                        // nothing to do
                        break;

                }
                break;
            case "dsp_routing":
                Long identifier = v.getIdentifier();
                MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(this.virtualDeviceId);
                // The destination ordinal is looked up by the value's identifier, through the
                // helper tied to this builder's virtual device. The target ordinal and property
                // are not used for this case.
                int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
                // DSP outputs start at destination ordinal 2048
                int coredOut = alvetroDestinationOrdinal - 2048;

                // Below 64 means an easy-mode channel: output ordinal 2058 gives coredOut 10 and
                // routes easy channel 10. An ordinal under 2048 gives a negative coredOut, and it
                // also takes this branch.
                if (coredOut < 64) { // easy channel change
                    write(ds, SetSingleEasyModeFlexChannelRouting.buildObj(coredOut), on);
                }
                else {
                    // The mixer sources follow the 64 easy channels, so output ordinal 2118 gives
                    // coredOut 70 and mixer source channel 6.
                    int channel64 = coredOut - 64;
                    write(ds, SetMixer64SourceRouting.buildObj(channel64), on);
                }
                break;
            case "automix_groups":
                switch(targetProperty) {
                    case "label":
                        // The automix group commands take the group ordinal as it stands.
                        write(ds, SetAutomixGroupLabel.buildObj(targetOrdinal), on);
                        break;
                    case "speed":
                        write(ds, SetAutomixGroupSpeed.buildObj(targetOrdinal), on);
                        break;
                    case "bias":
                        write(ds, SetAutomixGroupBias.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "in_mng_facade":
                switch(targetProperty) {
                    case "label":
                        write(ds, SetInputManagerLabel.buildObj(targetOrdinal), on);
                        break;
                    case "manual":
                        write(ds, SetInputManagerManual.buildObj(targetOrdinal), on);
                        break;
                    case "coherencyDetection":
                        write(ds, SetInputManagerCoherencyDetection.buildObj(targetOrdinal), on);
                        break;
                    case "priorities":
                        // Only the list's size is used. One priorities command is written per
                        // index, so an empty list writes nothing. A null value throws
                        // NullPointerException at size(), and a value that is not a List throws
                        // ClassCastException. The elements are never read here, so their type is
                        // not checked.
                        @SuppressWarnings("unchecked")
                        List<Integer> snapshotPriorities = (List<Integer>) v.getValue();

                        for(int i = 0 ; i < snapshotPriorities.size(); i++) {
                            write(ds, MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i), on);
                        }
                        break;

                    case "stereo":
                        write(ds, SetInputManagerStereo.buildObj(targetOrdinal), on);
                        break;

                    case "enableTime":
                        write(ds, SetInputManagerEnableTime.buildObj(targetOrdinal), on);
                        break;
                    case "failureTime":
                        write(ds, SetInputManagerFailureTime.buildObj(targetOrdinal), on);
                        break;
                    case "mode":
                        write(ds, SetInputManagerMode.buildObj(targetOrdinal), on);
                        break;
                     case "threshold":
                        write(ds, SetInputManagerThreshold.buildObj(targetOrdinal), on);
                        break;
                    case "coherencyTh":
                        write(ds, SetInputManagerCoherencyTh.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "in_mng_entries":
                // Six entries per input manager, so ordinal 14 gives manager 2, entry 2. Both
                // builders take the manager first and the entry second, which is the reverse of
                // the order these lines compute them in.
                int entryOrdinal = targetOrdinal % 6;
                int inputManagerOrdinal = targetOrdinal / 6;
                switch(targetProperty) {
                    case "autoResume":
                        write(ds, SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal, entryOrdinal), on);
                        break;
                    case "source":
                        write(ds, SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "output_slot_name":
                switch(targetProperty) {
                    case "value":
                        // Output and input slot names are both written only for the property
                        // "value". These two cases differ only in which command they build.
                        write(ds, SetMavenOutputSlotName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
            case "input_slot_name":
                switch(targetProperty) {
                    case "value":
                        write(ds, SetInputSlotName.buildObj(targetOrdinal), on);
                        break;
                    default:
                        // nothing to do
                        break;
                }
                break;
        }
    }

}
