package pro.alvetro.directout.controller.json.maven.snapshot;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.directout.controller.json.ASMConstants;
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
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Stereo;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.snapshot.DataSetSource;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertReturn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInsertSend;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLinkGeneric;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginData;
import pro.alvetro.directout.controller.json.snapshot.ASMValueSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Value;

/**
 * Maps a value's target class and property to the matching snapshot entries, reading each one
 * from the data set source.
 */
public class MavenValueSnapshotBuilder extends ASMValueSnapshotBuilder {

	/**
	 * Fills "value" in the map with the current setting named by the value's target class, ordinal
	 * and property. An unknown class or property adds nothing beyond what the parent wrote. Every
	 * case writes the same key "value", so at most one setting is read per call.
	 */
	@Override
	protected void doReadDataSet(Value value, Map<String, Object> stringObjectMap, DataSetSource dataSetSource) {
		// The parent runs first. Entries written below under "value" replace any the parent put
		// under that key.
		super.doReadDataSet(value, stringObjectMap, dataSetSource);
		String targetClass = value.getTargetClass();
		int targetOrdinal = value.getTargetOrdinal();
		String targetProperty = value.getTargetProperty();
		// A switch on a String throws NullPointerException when the string is null. Both
		// targetClass and targetProperty must be set for every value passed in.
		switch (targetClass) {
			case "routing": {
				// The routing reader takes the source before the map, which is the reverse of this
				// method's parameter order.
				doReadExternalRoutingDataSet(value, dataSetSource, stringObjectMap);
				break;
			}
			// EarsMaster
			case "ears": {
				switch (targetProperty) {
					case "port": {
						String obj = SetEARSPort.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "portDR": {
						String obj = SetEARSDR.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "priority": {
						String obj = SetEARSPriority.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "force": {
						String obj = SetEARSForce.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// MADI4_module
			case "madi4_module": {
				switch (targetProperty) {
					case "redundancyMode": {
						String obj = SetMadi4SrcIoRedundancyMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "forceSource": {
						String obj = SetMadi4SrcIoForceSource.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// MADI4_slot
			// SLOT = 1,2,3,4,5,6,7,8 --> 0,1,0,1,0,1,0,1
			// MODUL_IDX = 1,2,3,4,5,6,7,8 --> 0,0,1,1,2,2,3,3
			case "madi4_slot": {
				// Two slots per module. Ordinal 5 gives moduleIdx 2 and slotIdx 1, and ordinal 0
				// gives module 0, slot 0. The mapping is only as consistent as the ordinals the
				// caller hands in.
				int absoluteSlotIdx = value.getTargetOrdinal();
				int moduleIdx = absoluteSlotIdx / 2;
				int slotIdx = absoluteSlotIdx % 2;
				switch (targetProperty) {
					case "chMode": {
						// buildObj takes the slot index first and the module index second.
						// Swapping them reads another slot's entry without any error.
						String obj = SetMadi4SrcIoChannelMode.buildObj(slotIdx, moduleIdx);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "frame96k": {
						String obj = SetMadi4SrcIoFrame96k.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "legacy": {
						String obj = SetMadi4SrcIoLegacy.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "outDark": {
						String obj = SetMadi4SrcIoOutDark.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcFs": {
						String obj = SetMadi4SrcIoSrcFs.buildObj(slotIdx, moduleIdx);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcIn": {
						String obj = SetMadi4SrcIoSrcIn.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "srcOut": {
						String obj = SetMadi4SrcIoSrcOut.buildObj(slotIdx, moduleIdx);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFlexChannel
			case "dsp_channel": {
				switch (targetProperty) {
					case "level": {
						String obj = SetFlexChannelLevel.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetFlexChannelMute.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "label": {
						String obj = SetFlexChannelLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "phase": {
						String obj = SetFlexChannelPolarity.buildObj(targetOrdinal);
						// Phase uses putBoolExpanded rather than putBool. The helper differs per
						// property: the matrix source mute uses it and the matrix master mute does
						// not. Copy the helper of the matching property when adding cases.
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "style": {
						String obj = SetFlexChannelMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "timeAdjust": {
						String obj = SetFlexChannelTimeAdjust.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixGroup": {
						String obj = SetFlexChannelAutomixGroup.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixContribution": {
						String obj = SetFlexChannelAutomixContribution.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixPriority": {
						String obj = SetFlexChannelAutomixPriority.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "automixMode": {
						String obj = SetFlexChannelAutomixMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannel
			case "group_assign_delay": {
				switch (targetProperty) {
					case "value": {
						String obj = SetGroupDelayAssignment.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannel
			case "group_assign_eq": {
				switch (targetProperty) {
					case "value": {
						String obj = SetGroupEqAssignment.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspInsert
			case "insert": {
				switch (targetProperty) {
					case "name": {
						String obj = SetInsertName.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "send": {
						// The constants come from the device data and are fetched only in cases
						// that convert between device and ALVETRO ids.
						ASMConstants constants = devData.getConstants();
						String obj = SetInsertSend.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredOutput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroOutput
						int alvetroOut = constants.coredToAlvetroOut(coredValue);
						// The converted id is turned back into a string because putInt, as used
						// throughout this method, takes the raw string form.
						putInt(stringObjectMap, "value", Integer.toString(alvetroOut));
						break;
					}
					case "return": {
						ASMConstants constants = devData.getConstants();
						String obj = SetInsertReturn.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						// Same conversion as for the send, but through the input table, because a
						// return is an input.
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
				}
				break;
			}
			// DspFirEqAll
			case "eq": {
				switch (targetProperty) {
					case "enabled": {
						// FIR channel EQ keys are built with the "eq" path. The group layer and
						// custom layer keys take only the ordinal.
						String obj = SetFirEqEnable.buildObj("eq", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "groupLayer": {
						String obj = SetFirGroupLayer.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "overallGain": {
						String obj = SetFirEqOverallGain.buildObj("eq", targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "customLayer": {
						String obj = SetFirCustomLayer.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqLayer
			// ordinal / 3 selects the EQ, ordinal % 3 the layer
			case "layer": {
				// Three layers per EQ. Ordinal 7 gives EQ 2, layer 1.
				int eqOrdinal = targetOrdinal / 3;
				int layerOrdinal = targetOrdinal % 3;
				switch (targetProperty) {
					case "enabled": {
						String obj = SetFirEqLayerEnable.buildObj("eq", eqOrdinal, layerOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqFilter
			// ordinal / 32 selects the EQ, ordinal % 32 the filter
			case "filter": {
				// Thirty-two filters per EQ. Ordinal 70 gives EQ 2, filter 6.
				int eqOrdinal = targetOrdinal / 32;
				int filterOrdinal = targetOrdinal % 32;
				switch (targetProperty) {
					case "type": {
						String obj = SetFirEqFilterType.buildObj("eq", eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetFirEqFilterGain.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetFirEqFilterFrequency1.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetFirEqFilterFrequency2.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowQ": {
						String obj = SetFirEqFilterQ1.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highQ": {
						String obj = SetFirEqFilterQ2.buildObj("eq", eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "layer": {
						String obj = SetFirEqFilterLayer.buildObj("eq", eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetFirEqFilterEnable.buildObj("eq", eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspFirEqCustom
			case "customFilter": {
				switch (targetProperty) {
					case "points": {
						String obj = SetFirEqCustomPoints.buildObj(targetOrdinal);
						String getValue = dataSetSource.get(obj);
						// The stored string is parsed into a list of point lists, each a list of
						// doubles, and stored as an object rather than a primitive.
						List<List<Double>> fromString = fromStringToCustomFilterPoints(getValue);
						putObj(stringObjectMap, "value", fromString);
						break;
					}
					case "smoothing": {
						String obj = SetFirEqCustomSmoothing.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "contribution": {
						String obj = SetFirEqCustomContribution.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "inverted": {
						String obj = SetFirEqCustomInverted.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetFirEqCustomGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "maxBoost": {
						String obj = SetFirEqCustomMaxBoost.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetFirEqCustomLowFrequency.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetFirEqCustomHighFrequency.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowEdgeCorrection": {
						String obj = SetFirEqCustomLowEcf.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highEdgeCorrection": {
						String obj = SetFirEqCustomHighEcf.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "plot": {
						String obj = SetFirEqCustomPlot.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bypassLowLimit": {
						String obj = SetFirEqCustomLowLimitBypass.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bypassHighLimit": {
						String obj = SetFirEqCustomHighLimitBypass.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}

				}
				break;
			}
			// DspIirEqAll
			case "iirEq": {
				switch (targetProperty) {
					case "enabled": {
						String obj = SetIirEqEnable.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspIirEqFilter
			// ordinal / 6 selects the EQ, ordinal % 6 the filter
			case "iirFilter": {
				// Six IIR filters per EQ. Ordinal 13 gives EQ 2, filter 1. The IIR builders take
				// no path argument, unlike the FIR ones.
				int eqOrdinal = targetOrdinal / 6;
				int filterOrdinal = targetOrdinal % 6;
				switch (targetProperty) {
					case "type": {
						String obj = SetIirEqFilterType.buildObj(eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetIirEqFilterGain.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "frequency": {
						String obj = SetIirEqFilterFrequency.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "Q": {
						String obj = SetIirEqFilterQ.buildObj(eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetIirEqFilterEnable.buildObj(eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspPreDelay
			case "delay": {
				switch (targetProperty) {
					case "enabled": {
						String obj = SetDelayEnable.buildObj("delay", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "samples": {
						String obj = SetDelaySamples.buildObj("delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "unit": {
						String obj = SetDelayUnit.buildObj("delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupPreDelay
			case "group_delay": {
				switch (targetProperty) {
					case "enabled": {
						// The path literal holds the characters group","delay. The escaped quotes
						// are part of the key text, so editing them changes which entry is looked
						// up.
						String obj = SetGroupDelayEnable.buildObj("group\",\"delay", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "samples": {
						String obj = SetGroupDelaySamples.buildObj("group\",\"delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "unit": {
						// SetDelayUnit is shared with the per-channel delay above. Only the path
						// argument tells the group key apart from the channel key.
						String obj = SetDelayUnit.buildObj("group\",\"delay", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqAll
			case "group_eq": {
				switch (targetProperty) {
					case "enabled": {
						// The group FIR path is group","eq_fir, unlike the plain "eq" path used
						// for channel EQs. Both parts of the key must match what the device data
						// uses.
						String obj = SetGroupFirEqEnable.buildObj("group\",\"eq_fir", targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "overallGain": {
						String obj = SetGroupFirEqOverallGain.buildObj("group\",\"eq_fir", targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqLayer
			// ordinal / 3 selects the EQ, ordinal % 3 the layer
			case "group_layer": {
				// The same split as the channel layer case: ordinal 5 gives group EQ 1, layer 2.
				int eqOrdinal = targetOrdinal / 3;
				int layerOrdinal = targetOrdinal % 3;
				switch (targetProperty) {
					case "enabled": {
						String obj = SetGroupFirEqLayerEnable.buildObj("group\",\"eq_fir", eqOrdinal, layerOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspGroupFirEqFilter
			// ordinal / 32 selects the EQ, ordinal % 32 the filter
			case "group_filter": {
				// The same 32-per-EQ split as the channel filter case: ordinal 33 gives group EQ
				// 1, filter 1.
				int eqOrdinal = targetOrdinal / 32;
				int filterOrdinal = targetOrdinal % 32;
				// This is kept in one local so that all eight filter properties build their keys
				// from the same group path.
				String path = "group\",\"eq_fir";
				switch (targetProperty) {
					case "type": {
						String obj = SetGroupFirEqFilterType.buildObj(path, eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gain": {
						String obj = SetGroupFirEqFilterGain.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowFrequency": {
						String obj = SetGroupFirEqFilterFrequency1.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highFrequency": {
						String obj = SetGroupFirEqFilterFrequency2.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "lowQ": {
						String obj = SetGroupFirEqFilterQ1.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "highQ": {
						String obj = SetGroupFirEqFilterQ2.buildObj(path, eqOrdinal, filterOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "layer": {
						String obj = SetGroupFirEqFilterLayer.buildObj(path, eqOrdinal, filterOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "enabled": {
						String obj = SetGroupFirEqFilterEnable.buildObj(path, eqOrdinal, filterOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspDynamic
			case "dynamic": {
				switch (targetProperty) {
					case "enabled": {
						String obj = SetDynamicEnabled.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "ratio": {
						String obj = SetDynamicRatio.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "attack": {
						String obj = SetDynamicAttack.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "hold": {
						String obj = SetDynamicHold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "release": {
						String obj = SetDynamicRelease.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "threshold": {
						String obj = SetDynamicThreshold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "compressedOutput": {
						String obj = SetDynamicCompOut.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "dryOutput": {
						String obj = SetDynamicDryOut.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "sideChain": {
						String obj = SetDynamicSideChain.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "key": {
						ASMConstants constants = devData.getConstants();
						String obj = SetDynamicKey.buildObj(targetOrdinal);
						String val = dataSetSource.get(obj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
					case "stereo": {
						String obj = SetDynamicStereo.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "gateOutput": {
						String obj = SetGateOutput.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mode": {
						String obj = SetDynamicMode.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "softness": {
						String obj = SetGateSoftness.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expEnabled": {
						String obj = SetDynamicExpanderEnabled.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expRatio": {
						String obj = SetDynamicExpanderRatio.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expAttack": {
						String obj = SetDynamicExpanderAttack.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expHold": {
						String obj = SetDynamicExpanderHold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expRelease": {
						String obj = SetDynamicExpanderRelease.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expThreshold": {
						String obj = SetDynamicExpanderThreshold.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "expMaxGain": {
						String obj = SetDynamicExpanderMaxGain.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspChannelPlugin
			case "channel_plugin": {
				// There are four plugin slots per channel. Ordinal 9 gives channel 2, plugin 1.
				int channel = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						String idxObj = SetFlexChannelPluginData.buildIdxObj(channel, plugin);
						String typeObj = SetFlexChannelPluginData.buildTypeObj(channel, plugin);
						// Both the index and type entries must be present and numeric. If either
						// is not, parseInt throws before anything is stored.
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						// The PluginReference constructor takes type first and index second. Note
						// that the reads above fetch them in the opposite order.
						PluginReference pluginReference = new PluginReference(type, idx);
						// The PluginReference object is stored directly rather than through a put
						// helper, so the value under "value" is not a string-derived primitive.
						stringObjectMap.put("value", pluginReference);
						break;
					}
					case "bypass": {
						String obj = SetFlexChannelPluginBypass.buildObj(channel, plugin);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixStereoConfig
			case "matrix_stereo_config": {
				switch (targetProperty) {
					case "stereo": {
						String obj = SetMixer64Stereo.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "panLaw": {
						String obj = SetMixer64PanLaw.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixSource
			case "matrix_source": {
				switch (targetProperty) {
					case "level": {
						String obj = SetMixer64Gain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetMixer64Mute.buildObj(targetOrdinal);
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "assigned": {
						String obj = SetMixer64SourceEnable.buildObj(targetOrdinal);
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixSharedValues
			case "matrix_shared_values": {
				switch (targetProperty) {
					case "label": {
						String obj = SetMixer64SourceLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixMaster
			case "matrix_master": {
				switch (targetProperty) {
					case "level": {
						String obj = SetMixer64MasterGain.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "mute": {
						String obj = SetMixer64MasterMute.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "phase": {
						String obj = SetMixer64MasterPolarity.buildObj(targetOrdinal);
						putBoolExpanded(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "label": {
						String obj = SetMixer64MasterLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspMatrixMasterPlugin
			case "matrix_master_plugin": {
				// Four plugin slots per mixer master. Ordinal 6 gives master 1, plugin 2.
				int master = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						// Here the type is read before the index. The order of the two reads has
						// no effect, only the constructor argument order matters.
						String typeObj = SetMixer64MasterPluginData.buildTypeObj(master, plugin);
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						String idxObj = SetMixer64MasterPluginData.buildIdxObj(master, plugin);
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						stringObjectMap.put("value", new PluginReference(type, idx));
						break;
					}
					case "bypass": {
						String obj = SetMixer64MasterPluginBypass.buildObj(master, plugin);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// DspSumBusPlugin
			case "summing_bus_plugin": {
				// Four plugin slots per summing bus. Ordinal 11 gives bus 2, plugin 3.
				int channel = targetOrdinal / 4;
				int plugin = targetOrdinal % 4;
				switch (targetProperty) {
					case "reference": {
						String idxObj = SetSumBusMasterPluginData.buildIdxObj(channel, plugin);
						String typeObj = SetSumBusMasterPluginData.buildTypeObj(channel, plugin);
						int idx = Integer.parseInt(dataSetSource.get(idxObj));
						int type = Integer.parseInt(dataSetSource.get(typeObj));
						PluginReference pluginReference = new PluginReference(type, idx);
						stringObjectMap.put("value", pluginReference);
						break;
					}
					case "bypass": {
						String obj = SetSumBusMasterPluginBypass.buildObj(channel, plugin);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			/*
			 * SumBusAssignDSP
			 */
			case "sum_bus_assign_dsp": {
				// ordinal / 31 selects the summing bus
				int summingBus = targetOrdinal / 31;
				// delocalize the Assign Segment ordinal
				int segment = targetOrdinal % 31;
				switch (targetProperty) {
					case "assign": {
						String assignObj = SetSumBusAssignDSP.buildObj(summingBus, segment);
						putInt(stringObjectMap, "value", dataSetSource.get(assignObj));
						break;
					}
				}
				break;
			}

			/*
			 * DSP Routing
			 */
			case "dsp_routing": {
				// This case ignores targetProperty and always reads one routing entry. The
				// destination comes from the value's identifier, not from targetOrdinal.
				Long identifier = value.getIdentifier();
				// get Destination from identifier
				MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
				// get the ALVETRO Output id for the destination
				int alvetroDestinationOrdinal = routingHelper.getOutputOrdinal(identifier);
				// convert to the CORED Output id for the destination
				int coredOut = alvetroDestinationOrdinal - 2048;
				// check if its a FLEX-CHANNEL or DSP:MATRIX
				if (coredOut < 64) { // FLEX == FlexChannel, else Mixer64
					String singleObj = SetSingleEasyModeFlexChannelRouting.buildObj(coredOut);
					String val = dataSetSource.get(singleObj);
					// we got a coredInput id
					int alvetroIn = Integer.parseInt(val);
					// leave id unchanged and return as alvetroInput
					putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
				} else { // DSPMatrix Source Assign
					int channel = coredOut - 64;
					String mixerObj = SetMixer64SourceRouting.buildObj(channel);
					String val = dataSetSource.get(mixerObj);
					// we got a coredInput id
					int alvetroIn = Integer.parseInt(val);
					// leave id unchanged and return as alvetroInput
					putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
				}

				break;
			}

			case "link_enable": {
				switch (targetProperty) {
					case "value": {
						// All seven link classes share SetLinkGeneric. Only the first argument
						// picks which link flag is read, and each is stored as an int.
						String obj = SetLinkGeneric.buildObj("enable", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_level": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("level", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_mute": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("mute", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_1": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_1", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_2": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_2", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_3": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_3", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			case "link_plugin_4": {
				switch (targetProperty) {
					case "value": {
						String obj = SetLinkGeneric.buildObj("plugin_4", targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// Automix group settings are indexed directly by targetOrdinal, with no split into
			// sub-indexes.
			case "automix_groups": {
				switch (targetProperty) {
					case "label": {
						String obj = SetAutomixGroupLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "speed": {
						String obj = SetAutomixGroupSpeed.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "bias": {
						String obj = SetAutomixGroupBias.buildObj(targetOrdinal);
						putDouble(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
				}
				break;
			}
			// Input manager settings are indexed directly by targetOrdinal. Per-entry settings are
			// handled in the entries case below.
			case "in_mng_facade": {
				switch (targetProperty) {
					case "label": {
						String obj = SetInputManagerLabel.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "manual": {
						String obj = SetInputManagerManual.buildObj(targetOrdinal);
						putInt(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "coherencyDetection": {
						String obj = SetInputManagerCoherencyDetection.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
						break;
					}
					case "priorities": {
						// The list always has exactly six entries, with priority indexes 0 to 5 in
						// that order. It is put into the map only after all six parse. If one
						// entry is missing or not numeric, parseInt throws and no "value" is
						// written by this case.
						List<Integer> priorities = new ArrayList<Integer>();
						for (int i = 0; i < 6; i++) {
							String priorityObj = MavenSetInputManagerPriorities.buildPrioritiesObj(targetOrdinal, i);
							priorities.add(Integer.parseInt(dataSetSource.get(priorityObj)));
						}
						stringObjectMap.put("value", priorities);
						break;
					}
					case "stereo": {
						String obj = SetInputManagerStereo.buildObj(targetOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(obj));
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
			// ordinal / 6 selects the input manager, ordinal % 6 the entry
			case "in_mng_entries": {
				// There are six entries per input manager, matching the six priorities above. For
				// example, ordinal 13 gives input manager 2 and entry 1.
				int entryOrdinal = targetOrdinal % 6;
				int inputManagerOrdinal = targetOrdinal / 6;
				switch (targetProperty) {
					case "autoResume": {
						String autoResumeObj = SetInputManagerEntryAutoResume.buildObj(inputManagerOrdinal,
								entryOrdinal);
						putBool(stringObjectMap, "value", dataSetSource.get(autoResumeObj));
						break;
					}
					case "source": {
						ASMConstants constants = devData.getConstants();
						// The stored entry is a device input id and is converted to a ALVETRO
						// input before storing. parseInt throws NumberFormatException if the entry
						// is missing or not a number.
						String sourceObj = SetInputManagerEntrySource.buildObj(inputManagerOrdinal, entryOrdinal);
						String val = dataSetSource.get(sourceObj);
						// we got a coredInput id
						int coredValue = Integer.parseInt(val);
						// convert to alvetroInput
						int alvetroIn = constants.coredToAlvetroIn(coredValue);
						putInt(stringObjectMap, "value", Integer.toString(alvetroIn));
						break;
					}
				}
				break;
			}
			case "output_slot_name": {
				switch (targetProperty) {
					case "value": {
						// Output slot names use the Maven-specific builder, while input slot names
						// below use the shared one.
						String nameObj = SetMavenOutputSlotName.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(nameObj));
						break;
					}
				}
				break;
			}
			case "input_slot_name": {
				switch (targetProperty) {
					case "value": {
						String nameObj = SetInputSlotName.buildObj(targetOrdinal);
						putString(stringObjectMap, "value", dataSetSource.get(nameObj));
						break;
					}
				}
				break;
			}
		}
	}

}
