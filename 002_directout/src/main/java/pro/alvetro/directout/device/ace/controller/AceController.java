/*
 * Turns host-side changes on one virtual device into queued device commands. Property edits, value
 * edits (addressed by target class, target property and ordinal) and incoming network messages
 * each pass through the matching inherited handler first, except the clockPriorities property.
 * They are then decoded into device indices and turned into a command object on the high-priority
 * queue of the inherited command invoker. Flat ordinals are split into group and member indices
 * with fixed divisors, and host input and output numbers are converted through the constants
 * mapping. The constructor ties a snapshot builder to the device data the superclass holds, and
 * disconnect deletes the per-device routing helper that the routing handlers look up.
 */
package pro.alvetro.directout.device.ace.controller;

import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.controller.json.ace.AceClockPriorityMapper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.AceObjWalker;
import pro.alvetro.directout.controller.json.ace.AceRoutingHelper;
import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.controller.json.ace.socket.AceSocketLevelMeterService;
import pro.alvetro.directout.controller.json.ace.socket.command.AceEnableDHCP;
import pro.alvetro.directout.controller.json.ace.socket.command.AceFrontPanelLockCommand;
import pro.alvetro.directout.controller.json.ace.socket.command.AceFrontPanelResetCommand;
import pro.alvetro.directout.controller.json.ace.socket.command.AceFrontPanelUnlockCommand;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetIP;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetInputConfigurationCommand;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetMode;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.ace.socket.command.AceSetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadi96k;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiAutoFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiBitTransparency;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiChannelCount;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiFastSRCFS;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiInFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiLegacy;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiOutDark;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiOutFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMadiRedundancyMode;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMidiEarsActive;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMidiEarsBackup;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceMidiEarsMain;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkAutoFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkBitTransparency;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkFastSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceNetworkSRC;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceOutputSlotName;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceOutputValueChannelMute;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeAuxIn1;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeAuxIn2;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeAuxIn3;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeAuxIn4;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeExtraSmaartMeasurementOutput;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeExtraSmaartMicInput;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeMasterOutputDestination;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModePhonesDelaySamples;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModePinkNoiseIn;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeSmaartMeasurementOut;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeSmaartMicIn;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePATuningModeSmaartRefOut;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePlaybackModeEARSConfiguration;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePlaybackModeProcessingMode;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePlaybackModeProcessingOut;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePlaybackModeProcessingSend;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAcePlaybackModeRedundancyMode;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceRouting;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceWCKOut1FS;
import pro.alvetro.directout.controller.json.ace.socket.command.SetAceWCKTerm;
import pro.alvetro.directout.controller.json.command.GenericSetDeviceName;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.SetHwInputAnalogGain;
import pro.alvetro.directout.controller.json.command.SetHwInputPad;
import pro.alvetro.directout.controller.json.command.SetHwInputPhantom;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelTrim;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelLabel;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelPhase;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelTrim;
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
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMeterSource;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginBypass;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPluginData;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterPolarity;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64PanLaw;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceEnable;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64SourceLabel;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Stereo;
import pro.alvetro.directout.controller.json.command.snapshot.SetSnapshotDataset;
import pro.alvetro.directout.controller.json.command.snapshot.SetSnapshotScopeset;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotAuthor;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotCreationTimestamp;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotDescription;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotLocked;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotName;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotPosition;
import pro.alvetro.directout.controller.json.command.snapshot.WriteCmdSnapshotValid;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAsmDisplayAlwaysOn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoClockPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupBias;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutomixGroupSpeed;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDspMuteGroup;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMeterSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelTimeAdjust;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGPIOPolarity;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGateSoftness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGpoOutput;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayAssignment;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSRC;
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
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMuteGroup;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSineGeneratorFrequency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSingleEasyModeFlexChannelRouting;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloBusEnabled;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSoloMonitoringMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignDSP;
import pro.alvetro.directout.device.ace.controller.snapshot.AceSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Specialises the shared controller for the AceDevData model. It supplies the Ace level-meter
 * service, object walker and snapshot builder, and overrides the change hooks so that each
 * recognised change queues at most one command. Every handler below reads the new value with the
 * type it expects. Changing a host property or target class name therefore means changing the
 * matching string here as well.
 */
public class AceController extends ASMController<AceDevData> {

	/**
	 * The superclass receives a fresh AceDevData and keeps it. The snapshot builder is created
	 * only after super returns, because it reads that data through getDevData() and is keyed by
	 * the same virtualDeviceId. Creating it earlier would leave it without the device data the
	 * rest of the controller works on.
	 */
	public AceController(String ip, long virtualDeviceId, AceConstants constants) {
		super(ip, virtualDeviceId, constants, new AceDevData());
		AceSnapshotBuilder snapshotBuilder = new AceSnapshotBuilder(virtualDeviceId, getDevData());
		setSnapshotBuilder(snapshotBuilder);
	}

	/**
	 * Stores the Ace level-meter service in the inherited socketLevelMeterManager field, bound to
	 * this controller's virtual device id. Nothing in this class calls the method; it replaces the
	 * inherited way of creating the meter manager.
	 */
	@Override
	protected void initLevelMeterManagers() {
		final long virtualDeviceId = getVirtualDeviceId();
		socketLevelMeterManager = new AceSocketLevelMeterService(virtualDeviceId);
	}

	/**
	 * Each call creates a new AceObjWalker over the devData field and this controller's virtual
	 * device id. No walker is cached here.
	 */
	@Override
	protected ObjWalker buildObjWalker() {
		final var virtualDeviceId = getVirtualDeviceId();
		return new AceObjWalker(devData, virtualDeviceId);
	}

	/**
	 * Only the name is taken from the changed virtual device and sent as a device-name command.
	 * Any other field of the VirtualDevice that changes produces no command from this method.
	 */
	protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
		final String name = virtualDevice.getName();
		Command command = new GenericSetDeviceName(this, name);
		commandInvoker.addHighPriorityCommand(this, command);
	}

	/**
	 * The inherited disconnect runs before the routing helper registered under this virtual device
	 * id is deleted. routingChanged and dspRoutingValueChanged look that helper up by the same id.
	 */
	@Override
	public void disconnect() {
		super.disconnect();
		AceRoutingHelper.deleteInstance(getVirtualDeviceId());
	}

	/**
	 * Works in three stages. The clockPriorities key is handled on its own and never reaches the
	 * superclass. Every other key goes to the inherited handler first. Ace-specific keys are then
	 * tried with exact matches and whole-string regular expressions, each matching branch queuing
	 * one command and returning. Keys left over reach a final switch for the solo bus settings,
	 * and a key matching none of these gets only the inherited handling.
	 */
	@Override
	protected void propertyChanged(Property property) {
		final String key = property.getKey();

		// This branch returns before super.propertyChanged, so the superclass never sees this key.
		// The stored list of integers is converted by AceClockPriorityMapper.toMachinePriorities,
		// and the converted list, not the property's own, is what SetAutoClockPriorities carries.
		if (key.equals("clockPriorities")) {
			final List<Integer> list = property.getValue();
			final var machine = AceClockPriorityMapper.toMachinePriorities(list);
			Command command = new SetAutoClockPriorities(this, machine);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}

		// From here on, the inherited handling of a key always happens before any Ace command is
		// queued for the same key.
		super.propertyChanged(property);

		// The six mute-all keys for muteAllMadi1 to muteAllMadi4, muteAllNetwork1 and muteAllSlots
		// share one pattern. The property's Boolean is the mute state, and the AceData.MuteGroup
		// constant supplies the integer payload that SetMuteGroup uses to pick the group.
		if (key.equals("muteAllMadi1")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.MADI1.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);

			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllMadi2")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.MADI2.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);

			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllMadi3")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.MADI3.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);

			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllMadi4")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.MADI4.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);

			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllNetwork1")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.NETWORK1.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllSlots")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.ALL_SLOTS.getPayload();

			final Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("muteAllDsp")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = AceData.MuteGroup.ALL_DSP.getPayload();

			final Command command = new SetDspMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("videoAutoEnable")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final AceData.SyncSource syncSource = AceData.SyncSource.VIDEO;
			final int payload = syncSource.getPayload();

			final Command command = new SetAutoEnable(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("midiEarsActive")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);

			final Command command = new SetAceMidiEarsActive(this, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("midiEarsMain")) {
			final Integer value = (Integer) property.getValue(Integer.class);

			final Command command = new SetAceMidiEarsMain(this, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("midiEarsBackup")) {
			final Integer value = (Integer) property.getValue(Integer.class);

			final Command command = new SetAceMidiEarsBackup(this, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("wck[0-2]OutTerm75")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			final Boolean newValue = (Boolean) property.getValue(Boolean.class);

			final Command command = new SetAceWCKTerm(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("wck[0-2]Out1FS")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			final boolean newValue = (Boolean) property.getValue(Boolean.class);

			final Command command = new SetAceWCKOut1FS(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("wck[1-2]AutoEnable")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			final AceData.SyncSource syncSource = AceData.SyncSource.getFromCode(AceData.SyncSource.WCK1.getCode() + idx);
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = syncSource.getPayload();

			final Command command = new SetAutoEnable(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);

			return;
		} else if (key.matches("madi[1-4]AutoEnable")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final AceData.SyncSource syncSource = AceData.SyncSource.getFromCode(AceData.SyncSource.MADI1.getCode() + idx);
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = syncSource.getPayload();

			final Command command = new SetAutoEnable(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("network[1-2]AutoEnable")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final AceData.SyncSource syncSource = AceData.SyncSource.getFromCode(AceData.SyncSource.NETWORK1.getCode() + idx);
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = syncSource.getPayload();

			final Command command = new SetAutoEnable(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("slot[1-2]AutoEnable")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final AceData.SyncSource syncSource = AceData.SyncSource.getFromCode(AceData.SyncSource.SLOT1.getCode() + idx);
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final int payload = syncSource.getPayload();

			final Command command = new SetAutoEnable(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]OutputBitTransparent")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceMadiBitTransparency(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("network[1-2]OutputBitTransparent")) {
			// For network keys the digit is read at position 7, not 4 as for madi keys, because
			// the prefix is three letters longer.
			final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceNetworkBitTransparency(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("toneFrequency[1-2]")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(13))) - 1;
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetSineGeneratorFrequency(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]OutputChannelCount")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Integer newValue = (Integer) property.getValue(Integer.class);
			final Command command = new SetAceMadiChannelCount(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]OutputFrameType")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Integer newValue = (Integer) property.getValue(Integer.class);
			final boolean is96k = (newValue == 1);
			final Command command = new SetAceMadi96k(this, slot, is96k);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]Legacy")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			var newValue = (Boolean) property.getValue(Boolean.class);
			var command = new SetAceMadiLegacy(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]OutDark")) {
			var slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			var newValue = (Boolean) property.getValue(Boolean.class);
			var command = new SetAceMadiOutDark(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("slot[1-2]Src[1-4]")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final int pair = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetInputSRC(this, slot, pair, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("slot[1-2]AesOutDark[1-4]")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final int pair = Integer.parseInt(String.valueOf(key.charAt(15))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAESOutDark(this, slot, pair, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("gpiOutput[1-2]")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(9))) - 1;
			final Boolean newValue = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetGpoOutput(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("gpi[1-2]Polarity")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			final Boolean newValue = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetGPIOPolarity(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("gpo[1-2]Polarity")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			final int realIdx = (idx + 2); // Gpo outputs are considered 3rd and 4th
			final Boolean newValue = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetGPIOPolarity(this, realIdx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("phones[1-4]RoutingSource")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetMonitoringRouting(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("monitor[1-2]RoutingSource")) {
			// Monitors share the routing index space with the four phones, so
			// monitor1RoutingSource sends index 4 and monitor2RoutingSource index 5.
			final int OFFSET_PHONES = 4;
			final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final int realIdx = (idx + OFFSET_PHONES); // Monitor output are considered 5th and 6th
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetMonitoringRouting(this, realIdx, value);

			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("phones[1-4]Label")) {
			final int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
			final String value = (String) property.getValue(String.class);
			final Command command = new SetMonitoringLabel(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("monitor[1-2]Label")) {
			// Monitor labels get the same offset of four as monitor routing, so monitor2Label
			// writes label index 5.
			final int OFFSET_PHONES = 4;
			final int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final int realIdx = (idx + OFFSET_PHONES); // Monitor output are considered 5th and 6th
			final String value = (String) property.getValue(String.class);
			final Command command = new SetMonitoringLabel(this, realIdx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]InFastSrc")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceMadiInFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]OutFastSrc")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceMadiOutFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]AutoFastSrc")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceMadiAutoFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("madi[1-4]FastSrcFS")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetAceMadiFastSRCFS(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("network[1-2]Src")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceNetworkSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("network[1-2]FastSrc")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceNetworkFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.matches("network[1-2]AutoFastSrc")) {
			final int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAceNetworkAutoFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		} else if (key.equals("displayAlwaysOn")) {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetAsmDisplayAlwaysOn(this, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}

		// Reached only when no branch above matched. Each solo monitoring key has a fixed index:
		// PH1 0, PH2 1, MON1 2 and MON2 3. This differs from the phones and monitor keys above,
		// where the monitors start at 4.
		switch (key) {
		case "soloBus" -> {
			final Boolean value = (Boolean) property.getValue(Boolean.class);
			final Command command = new SetSoloBusEnabled(this, value);
			commandInvoker.addHighPriorityCommand(this, command);
		}
		case "soloBusMonitoringModePH1" -> {
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetSoloMonitoringMode(this, 0, value);
			commandInvoker.addHighPriorityCommand(this, command);
		}
		case "soloBusMonitoringModePH2" -> {
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetSoloMonitoringMode(this, 1, value);
			commandInvoker.addHighPriorityCommand(this, command);
		}
		case "soloBusMonitoringModeMON1" -> {
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetSoloMonitoringMode(this, 2, value);
			commandInvoker.addHighPriorityCommand(this, command);
		}
		case "soloBusMonitoringModeMON2" -> {
			final Integer value = (Integer) property.getValue(Integer.class);
			final Command command = new SetSoloMonitoringMode(this, 3, value);
			commandInvoker.addHighPriorityCommand(this, command);
		}
		}
	}

	/**
	 * The inherited handler always runs first. The switch then routes on the target class to one
	 * handler, and any target class not listed gets no Ace command. Within a handler the target
	 * property picks the command, and the target ordinal becomes the index, sometimes after
	 * splitting.
	 */
	@Override
	protected void valueChanged(Value value) {
		super.valueChanged(value);
		final String targetClass = value.getTargetClass();
		switch (targetClass) {
		case "output_slot_name":
			outputSlotNameValueChanged(value);
			break;
		case "input":
			inputChanged(value);
			break;
		case "input_slots":
			inputSlotsChanged(value);
			break;
		case "generators":
			generatorChanged(value);
			break;
		case "output":
			outputChanged(value);
			break;
		// Values of the monitor target class are handled by phonesChanged, which covers both
		// phones and monitor outputs.
		case "monitor":
			phonesChanged(value);
			break;
		case "routing":
			routingChanged(value);
			break;
		case "insert":
			insertValueChanged(value);
			break;
		case "dsp_channel":
			dspChannelValueChanged(value);
			break;
		case "channel_plugin":
			dspChannelPluginValueChanged(value);
			break;
		case "automix_groups":
			automixGroupsValueChanged(value);
			break;
		case "sum_bus_assign_dsp":
			sumBusAssignDSPValueChanged(value);
			break;
		case "matrix_source":
			matrixSourceValueChanged(value);
			break;
		case "matrix_shared_values":
			matrixSharedValuesChanged(value);
			break;
		case "matrix_master":
			matrixMasterValueChanged(value);
			break;
		case "matrix_master_plugin":
			matrixMasterPluginValueChanged(value);
			break;
		case "matrix_stereo_config":
			matrixStereoConfigValueChanged(value);
			break;
		case "dsp_routing":
			dspRoutingValueChanged(value);
			break;
		case "eq":
			firEqValueChanged(value);
			break;
		case "customFilter":
			firCustomFilterValueChanged(value);
			break;
		case "group_eq":
			groupFirEqValueChanged(value);
			break;
		case "iirEq":
			iirEqValueChanged(value);
			break;
		case "dynamic":
			dynamicValueChanged(value);
			break;
		case "layer":
			firLayerValueChanged(value);
			break;
		case "group_layer":
			groupFirLayerValueChanged(value);
			break;
		case "filter":
			firFilterValueChanged(value);
			break;
		case "group_filter":
			groupFirFilterValueChanged(value);
			break;
		case "iirFilter":
			iirFilterValueChanged(value);
			break;
		case "group_assign_delay":
			groupDelayAssignmentValueChanged(value);
			break;
		case "group_assign_eq":
			groupEqAssignmentValueChanged(value);
			break;
		case "link_enable":
			linkEnableValueChanged(value);
			break;
		case "link_level":
			linkLevelValueChanged(value);
			break;
		case "link_mute":
			linkMuteValueChanged(value);
			break;
		case "link_plugin_1":
			linkPlugin1ValueChanged(value);
			break;
		case "link_plugin_2":
			linkPlugin2ValueChanged(value);
			break;
		case "link_plugin_3":
			linkPlugin3ValueChanged(value);
			break;
		case "link_plugin_4":
			linkPlugin4ValueChanged(value);
			break;
		case "madi4_module":
			madi4SrcIoModuleValueChanged(value);
			break;
		case "madi4_slot":
			madi4SrcIoSlotValueChanged(value);
			break;
		case "ears":
			earsChanged(value);
			break;
		case "in_mng_facade":
			inputManagerFacadeValueChanged(value);
			break;
		case "in_mng_entries":
			inputManagerEntryValueChanged(value);
			break;
		case "madi_redundancy":
			madiRedundancyValueChanged(value);
			break;
		case "pa_tuning_mode":
			paTuningModeValueChanged(value);
			break;
		case "pa_master_output":
			paMasterOutputValueChanged(value);
			break;
		case "extra_smaart_mic_inputs":
			paExtraSmaartMicInputValueChanged(value);
			break;
		case "extra_smaart_measurement_outputs":
			paExtraSmaartMeasurementOutputValueChanged(value);
			break;
		case "playback_mode":
			playbackModeValueChanged(value);
			break;
		case "processing_send":
			processingSendValueChanged(value);
			break;
		case "processing_out":
			processingOutValueChanged(value);
			break;
		}
	}

	/**
	 * Only the value property is handled. The ordinal goes to SetAceOutputSlotName as the slot
	 * index without conversion.
	 */
	@Override
	protected void outputSlotNameValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final String newValue = (String) value.getValue(String.class);
			final var command = new SetAceOutputSlotName(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Input ordinals use the host numbering and are converted with constants.alvetroToCoredIn. A
	 * negative result is taken to mean there is no device channel, and the change is dropped
	 * without a command or log entry.
	 */
	private void inputChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();
		final var channel = constants.alvetroToCoredIn(targetOrdinal);
		if (channel < 0) {
			return;
		}
		switch (targetProperty) {
		case "mute":
			final var newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetInputValueChannelMute(this, channel, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "label":
			final String newValue2 = (String) value.getValue(String.class);
			final var command2 = new SetInputValueChannelLabel(this, channel, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "trim":
			final Double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetInputValueChannelTrim(this, channel, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "phase":
			final Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
			final var command4 = new SetInputValueChannelPhase(this, channel, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		}
	}

	/**
	 * The ordinal counts preamps across slots: ordinal 13 gives slot 1 and channel 5. Level is an
	 * Integer analog gain, while pad and phantom are Booleans.
	 */
	private void inputSlotsChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int slotIdx = targetOrdinal / 8; // Each slot has 8 preamp inputs
		final int channel = targetOrdinal % 8;
		switch (targetProperty) {
		case "level":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final Command command = new SetHwInputAnalogGain(this, slotIdx, channel, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			break;
		case "pad":
			final Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
			final Command command2 = new SetHwInputPad(this, slotIdx, channel, newValue2);
			commandInvoker.addHighPriorityCommand(this, command2);
			break;
		case "phantom":
			final Boolean newValue3 = (Boolean) value.getValue(Boolean.class);
			final Command command3 = new SetHwInputPhantom(this, slotIdx, channel, newValue3);
			commandInvoker.addHighPriorityCommand(this, command3);
			break;
		}
	}

	/**
	 * The ordinal is split into pairs. Ordinal 5 gives block 2 and offset 1, the second channel of
	 * the white noise generator. Ordinals 0 and 1 fall into block 0, which has no case, and so
	 * send nothing.
	 */
	private void generatorChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int block = targetOrdinal / 2; // Each block has 2 channels, block 1 is the
											// sine wave generator,
		// 2 white noise and 3 pink noise
		final int offset = targetOrdinal % 2;

		// The command stays null for an unknown property or for a block outside 1 to 3. The null
		// check at the end then stops anything from being queued.
		Command command = null;

		switch (targetProperty) {
		case "level":
			final Double newGain = (Double) value.getValue(Double.class);
			switch (block) {
			case 1:
				command = new GenericSetSineGeneratorGain(this, offset, newGain);
				break;
			case 2:
				command = new GenericSetWhiteNoiseGeneratorGain(this, offset, newGain);
				break;
			case 3:
				command = new GenericSetPinkNoiseGeneratorGain(this, offset, newGain);
				break;
			}
			break;
		case "mute":
			final Boolean newMute = (Boolean) value.getValue(Boolean.class);
			switch (block) {
			case 1:
				command = new AceSetSineGeneratorMute(this, offset, newMute);
				break;
			case 2:
				command = new AceSetWhiteNoiseGeneratorMute(this, offset, newMute);
				break;
			case 3:
				command = new AceSetPinkNoiseGeneratorMute(this, offset, newMute);
				break;
			}
			break;
		}

		if (command != null) {
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Output ordinals are converted with alvetroToCoredOut, and negative results are dropped
	 * silently. Mute uses the Ace-specific command, while level, label, trim and phase use the
	 * shared output commands.
	 */
	private void outputChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();
		final var channel = constants.alvetroToCoredOut(targetOrdinal);
		if (channel < 0) {
			return;
		}
		switch (targetProperty) {
		case "level":
			final var newValue = (Double) value.getValue(Double.class);
			final var command = new SetOutputValueChannelGain(this, channel, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "mute":
			final Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
			final var command2 = new SetAceOutputValueChannelMute(this, channel, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "label":
			final String newValue3 = (String) value.getValue(String.class);
			final var command3 = new SetOutputValueChannelLabel(this, channel, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "trim":
			final Double newValue4 = (Double) value.getValue(Double.class);
			final var command4 = new SetOutputValueChannelTrim(this, channel, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "phase":
			final Boolean newValue5 = (Boolean) value.getValue(Boolean.class);
			final var command5 = new SetOutputValueChannelPhase(this, channel, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		}
	}

	/**
	 * Phones and monitor ordinals count from zero within their own group. Adding
	 * constants.OUTPUTs() places them after the regular outputs in host numbering before
	 * conversion. If OUTPUTs() returned 64, ordinal 1 would be converted as output 65. Unlike
	 * outputChanged, a failed conversion is logged as an error. Only level, mute and label are
	 * handled.
	 */
	private void phonesChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int NUM_OUT = constants.OUTPUTs();
		final int targetOrdinal = NUM_OUT + value.getTargetOrdinal();
		final int channel = constants.alvetroToCoredOut(targetOrdinal);
		if (channel < 0) {
			LogManager.getLogger().error("phonesChanged()... alvetroToCoredOut < 0");
			return;
		}

		switch (targetProperty) {
		case "level":
			final Double newValue = (Double) value.getValue(Double.class);
			final Command command = new SetOutputValueChannelGain(this, channel, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "mute":
			final Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
			final var command2 = new SetAceOutputValueChannelMute(this, channel, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "label":
			final String newValue3 = (String) value.getValue(String.class);
			final Command command3 = new SetOutputValueChannelLabel(this, channel, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		}
	}

	@Override
	protected void externalRoutingValueChanged(Value value) {

	}

	/**
	 * The value holds the source input ordinal. The destination is not taken from the value's
	 * ordinal; it is resolved from the value's identifier through the per-device AceRoutingHelper.
	 * Both ends are converted to device numbering, and SetAceRouting takes the output first and
	 * the input second.
	 */
	private void routingChanged(Value value) {
		final long virtualDeviceId = getVirtualDeviceId();

		final Integer inputOrdinal = (Integer) value.getValue(Integer.class);
		// remove input offset
		final int coredIn = constants.alvetroToCoredIn(inputOrdinal);

		final AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
		final var outputOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
		final int coredOut = constants.alvetroToCoredOut(outputOrdinal);

		final SetAceRouting command = new SetAceRouting(this, coredOut, coredIn);
		getCommandInvoker().addHighPriorityCommand(this, command);
	}

	/**
	 * The insert ordinal is passed through unchanged. The send value is an output ordinal
	 * converted with alvetroToCoredOut, and the return value an input ordinal converted with
	 * alvetroToCoredIn. Swapping the two conversions would address the wrong port.
	 */
	private void insertValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "name":
			final String newValue = (String) value.getValue(String.class);
			final var command = new SetInsertName(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "send":
			final Integer newValue2 = (Integer) value.getValue(Integer.class);
			final int coredOut = constants.alvetroToCoredOut(newValue2);
			final var command2 = new SetInsertSend(this, targetOrdinal, coredOut);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "return":
			final Integer newValue3 = (Integer) value.getValue(Integer.class);
			final int coredIn = constants.alvetroToCoredIn(newValue3);
			final var command3 = new SetInsertReturn(this, targetOrdinal, coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		}
	}

	/**
	 * Flex channel ordinals are passed through unconverted. Several host property names differ
	 * from the command names: phase sets polarity, style sets the channel mode, and meter sets the
	 * meter source. Automix priority is a Double, while contribution, group and mode are Integers.
	 */
	private void dspChannelValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "level":
			final Double levelValue = (Double) value.getValue(Double.class);
			final Command levelCommand = new SetFlexChannelLevel(this, targetOrdinal, levelValue);
			getCommandInvoker().addHighPriorityCommand(this, levelCommand);
			break;
		case "mute":
			final Boolean muteValue = (Boolean) value.getValue(Boolean.class);
			final Command muteCommand = new SetFlexChannelMute(this, targetOrdinal, muteValue);
			getCommandInvoker().addHighPriorityCommand(this, muteCommand);
			break;
		case "label":
			final String labelValue = (String) value.getValue(String.class);
			final Command labelCommand = new SetFlexChannelLabel(this, targetOrdinal, labelValue);
			getCommandInvoker().addHighPriorityCommand(this, labelCommand);
			break;
		case "phase":
			final Boolean phaseValue = (Boolean) value.getValue(Boolean.class);
			final Command phaseCommand = new SetFlexChannelPolarity(this, targetOrdinal, phaseValue);
			getCommandInvoker().addHighPriorityCommand(this, phaseCommand);
			break;
		case "style":
			final Integer modeValue = (Integer) value.getValue(Integer.class);
			final Command modeCommand = new SetFlexChannelMode(this, targetOrdinal, modeValue);
			getCommandInvoker().addHighPriorityCommand(this, modeCommand);
			break;
		case "timeAdjust":
			final Integer timeValue = (Integer) value.getValue(Integer.class);
			final Command timeCommand = new SetFlexChannelTimeAdjust(this, targetOrdinal, timeValue);
			getCommandInvoker().addHighPriorityCommand(this, timeCommand);
			break;
		case "meter":
			final Integer meterValue = (Integer) value.getValue(Integer.class);
			final Command meterCommand = new SetFlexChannelMeterSource(this, targetOrdinal, meterValue);
			getCommandInvoker().addHighPriorityCommand(this, meterCommand);
			break;
		case "automixGroup":
			final Integer groupValue = (Integer) value.getValue(Integer.class);
			final Command groupCommand = new SetFlexChannelAutomixGroup(this, targetOrdinal, groupValue);
			getCommandInvoker().addHighPriorityCommand(this, groupCommand);
			break;
		case "automixContribution":
			final Integer contributionValue = (Integer) value.getValue(Integer.class);
			final Command contributionCommand = new SetFlexChannelAutomixContribution(this, targetOrdinal,
					contributionValue);
			getCommandInvoker().addHighPriorityCommand(this, contributionCommand);
			break;
		case "automixPriority":
			final Double priorityValue = (Double) value.getValue(Double.class);
			final Command priorityCommand = new SetFlexChannelAutomixPriority(this, targetOrdinal, priorityValue);
			getCommandInvoker().addHighPriorityCommand(this, priorityCommand);
			break;
		case "automixMode":
			final Integer modeValue2 = (Integer) value.getValue(Integer.class);
			final Command modeCommand2 = new SetFlexChannelAutomixMode(this, targetOrdinal, modeValue2);
			getCommandInvoker().addHighPriorityCommand(this, modeCommand2);
			break;
		}
	}

	/**
	 * Each channel has four plugin positions: ordinal 9 gives channel 2 and plugin 1. The
	 * reference arrives as a PluginReference object and is handed to the command as is.
	 */
	private void dspChannelPluginValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int channel = targetOrdinal / 4;
		final int plugin = targetOrdinal % 4;
		switch (targetProperty) {
		case "reference":
			final PluginReference pluginReferenceValue = (PluginReference) value
					.getValue(PluginReference.class);
			final Command pluginReferenceCommand = new SetFlexChannelPluginData(this, channel, plugin,
					pluginReferenceValue);
			getCommandInvoker().addHighPriorityCommand(this, pluginReferenceCommand);
			break;
		case "bypass":
			final Boolean bypassValue = (Boolean) value.getValue(Boolean.class);
			final Command bypassCommand = new SetFlexChannelPluginBypass(this, channel, plugin, bypassValue);
			getCommandInvoker().addHighPriorityCommand(this, bypassCommand);
			break;
		}
	}

	/**
	 * Group ordinals are used directly. Speed is unboxed to int and bias to double before the
	 * commands are built.
	 */
	private void automixGroupsValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "label":
			final String labelValue = (String) value.getValue(String.class);
			final Command labelCommand = new SetAutomixGroupLabel(this, targetOrdinal, labelValue);
			getCommandInvoker().addHighPriorityCommand(this, labelCommand);
			break;
		case "speed":
			final int releaseValue = (Integer) value.getValue(Integer.class);
			final Command releaseCommand = new SetAutomixGroupSpeed(this, targetOrdinal, releaseValue);
			getCommandInvoker().addHighPriorityCommand(this, releaseCommand);
			break;
		case "bias":
			final double biasValue = (Double) value.getValue(Double.class);
			final Command biasCommand = new SetAutomixGroupBias(this, targetOrdinal, biasValue);
			getCommandInvoker().addHighPriorityCommand(this, biasCommand);
			break;
		}
	}

	/**
	 * With 31 segments per bus, ordinal 65 gives summing bus 2 and segment 3. The Integer
	 * assignment value is sent unchanged.
	 */
	private void sumBusAssignDSPValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		// 31 segments per summing bus
		final int summingBus = targetOrdinal / 31;
		final int segment = targetOrdinal % 31;
		switch (targetProperty) {
		case "assign":
			final Integer assignValue = (Integer) value.getValue(Integer.class);
			final Command command = new SetSumBusAssignDSP(this, summingBus, segment, assignValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Mixer source positions come straight from the ordinal. The assigned property controls source
	 * enable rather than routing.
	 */
	private void matrixSourceValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int pos = value.getTargetOrdinal();
		switch (targetProperty) {
		case "level":
			final Double gainValue = (Double) value.getValue(Double.class);
			final Command gainCommand = new SetMixer64Gain(this, pos, gainValue);
			getCommandInvoker().addHighPriorityCommand(this, gainCommand);
			break;
		case "mute":
			final Boolean muteValue = (Boolean) value.getValue(Boolean.class);
			final Command muteCommand = new SetMixer64Mute(this, pos, muteValue);
			getCommandInvoker().addHighPriorityCommand(this, muteCommand);
			break;
		case "assigned":
			final Boolean enableValue = (Boolean) value.getValue(Boolean.class);
			final Command enableCommand = new SetMixer64SourceEnable(this, pos, enableValue);
			getCommandInvoker().addHighPriorityCommand(this, enableCommand);
			break;
		}
	}

	/**
	 * Only the label lives among the shared values. The ordinal is used as the mixer source
	 * position.
	 */
	private void matrixSharedValuesChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();

		final int pos = targetOrdinal;

		switch (targetProperty) {
		case "label":
			final String newValue = (String) value.getValue(String.class);
			final var command2 = new SetMixer64SourceLabel(this, pos, newValue);

			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		}
	}

	/**
	 * Master ordinals are used directly. As for channels, phase maps to polarity and meter to the
	 * meter source.
	 */
	private void matrixMasterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "level":
			final Double levelValue = (Double) value.getValue(Double.class);
			final Command levelCommand = new SetMixer64MasterGain(this, targetOrdinal, levelValue);
			getCommandInvoker().addHighPriorityCommand(this, levelCommand);
			break;
		case "mute":
			final Boolean muteValue = (Boolean) value.getValue(Boolean.class);
			final Command muteCommand = new SetMixer64MasterMute(this, targetOrdinal, muteValue);
			getCommandInvoker().addHighPriorityCommand(this, muteCommand);
			break;
		case "label":
			final String labelValue = (String) value.getValue(String.class);
			final Command labelCommand = new SetMixer64MasterLabel(this, targetOrdinal, labelValue);
			getCommandInvoker().addHighPriorityCommand(this, labelCommand);
			break;
		case "meter":
			final Integer meterValue = (Integer) value.getValue(Integer.class);
			final Command meterCommand = new SetMixer64MasterMeterSource(this, targetOrdinal, meterValue);
			getCommandInvoker().addHighPriorityCommand(this, meterCommand);
			break;
		case "phase":
			final Boolean phaseValue = (Boolean) value.getValue(Boolean.class);
			final Command phaseCommand = new SetMixer64MasterPolarity(this, targetOrdinal, phaseValue);
			getCommandInvoker().addHighPriorityCommand(this, phaseCommand);
			break;
		}
	}

	/**
	 * Each master has four plugin positions: ordinal 6 gives master 1 and plugin 2. The split
	 * matches the one used for channel plugins.
	 */
	private void matrixMasterPluginValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int master = targetOrdinal / 4;
		final int plugin = targetOrdinal % 4;
		switch (targetProperty) {
		case "reference":
			final PluginReference pluginReferenceValue = (PluginReference) value
					.getValue(PluginReference.class);
			final Command pluginReferenceCommand = new SetMixer64MasterPluginData(this, master,
					plugin, pluginReferenceValue);
			getCommandInvoker().addHighPriorityCommand(this, pluginReferenceCommand);
			break;
		case "bypass":
			final Boolean bypassValue = (Boolean) value.getValue(Boolean.class);
			final Command bypassCommand = new SetMixer64MasterPluginBypass(this, master, plugin,
					bypassValue);
			getCommandInvoker().addHighPriorityCommand(this, bypassCommand);
			break;
		}
	}

	/**
	 * Stereo configuration and pan law are both Integers, indexed directly by the ordinal.
	 */
	private void matrixStereoConfigValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "stereo":
			final Integer stereoValue = (Integer) value.getValue(Integer.class);
			final Command stereoCommand = new SetMixer64Stereo(this, targetOrdinal, stereoValue);
			getCommandInvoker().addHighPriorityCommand(this, stereoCommand);
			break;
		case "panLaw":
			final Integer panValue = (Integer) value.getValue(Integer.class);
			final Command panCommand = new SetMixer64PanLaw(this, targetOrdinal, panValue);
			getCommandInvoker().addHighPriorityCommand(this, panCommand);
			break;
		}
	}

	/**
	 * Destinations from the routing helper are treated as counted from 2048. The first 64 after
	 * that go to single easy-mode flex channels, and the rest to Mixer64 sources. Destination 2058
	 * gives easy-mode channel 10, and destination 2118 gives relativeDest 70 and so mixer source
	 * 6. The source is converted to device input numbering in both cases.
	 */
	private void dspRoutingValueChanged(Value value) {
		final long virtualDeviceId = getVirtualDeviceId();
		final AceRoutingHelper routingHelper = AceRoutingHelper.getInstance(virtualDeviceId);
		final int destination = routingHelper.getOutputOrdinal(value.getIdentifier());

		final Integer source = (Integer) value.getValue(Integer.class);
		final int coredIn = constants.alvetroToCoredIn(source); // remove offset

		final int relativeDest = destination - 2048;

		if (relativeDest < 64) {
			// Single Easy Mode Channels
			final var command = new SetSingleEasyModeFlexChannelRouting(this, relativeDest,
					coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command);
		} else {
			// Mixer64 sources
			final var command = new SetMixer64SourceRouting(this, (relativeDest - 64), coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Channel EQ settings are indexed by the ordinal without splitting. groupLayer and customLayer
	 * are Boolean switches, and overallGain is a Double.
	 */
	private void firEqValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetFirEqEnable(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "groupLayer":
			final Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
			final var command2 = new SetFirGroupLayer(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "overallGain":
			final Double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetFirEqOverallGain(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "customLayer":
			final Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
			final var command4 = new SetFirCustomLayer(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		}
	}

	/**
	 * The points property arrives as a list of lists of doubles and is passed on without checking.
	 * The host's edge correction properties map to the Ecf commands, and both limit bypasses are
	 * Booleans.
	 */
	private void firCustomFilterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
		case "points":
			final List<List<Double>> newValue = value.getValue();
			final var command = new SetFirEqCustomPoints(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "smoothing":
			final Integer newValue2 = (Integer) value.getValue(Integer.class);
			final var command2 = new SetFirEqCustomSmoothing(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "contribution":
			final Double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetFirEqCustomContribution(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "inverted":
			final Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
			final var command4 = new SetFirEqCustomInverted(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "gain":
			final Double newValue5 = (Double) value.getValue(Double.class);
			final var command5 = new SetFirEqCustomGain(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "maxBoost":
			final Double newValue6 = (Double) value.getValue(Double.class);
			final var command6 = new SetFirEqCustomMaxBoost(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "lowFrequency":
			final Double newValue7 = (Double) value.getValue(Double.class);
			final var command7 = new SetFirEqCustomLowFrequency(this, targetOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "highFrequency":
			final Double newValue8 = (Double) value.getValue(Double.class);
			final var command8 = new SetFirEqCustomHighFrequency(this, targetOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "lowEdgeCorrection":
			final Double newValue9 = (Double) value.getValue(Double.class);
			final var command9 = new SetFirEqCustomLowEcf(this, targetOrdinal, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		case "highEdgeCorrection":
			final Double newValue10 = (Double) value.getValue(Double.class);
			final var command10 = new SetFirEqCustomHighEcf(this, targetOrdinal, newValue10);
			getCommandInvoker().addHighPriorityCommand(this, command10);
			break;
		case "plot":
			final Boolean newValue11 = (Boolean) value.getValue(Boolean.class);
			final var command11 = new SetFirEqCustomPlot(this, targetOrdinal, newValue11);
			getCommandInvoker().addHighPriorityCommand(this, command11);
			break;
		case "bypassLowLimit":
			final Boolean newValue12 = (Boolean) value.getValue(Boolean.class);
			final var command12 = new SetFirEqCustomLowLimitBypass(this, targetOrdinal, newValue12);
			getCommandInvoker().addHighPriorityCommand(this, command12);
			break;
		case "bypassHighLimit":
			final Boolean newValue13 = (Boolean) value.getValue(Boolean.class);
			final var command13 = new SetFirEqCustomHighLimitBypass(this, targetOrdinal, newValue13);
			getCommandInvoker().addHighPriorityCommand(this, command13);
			break;
		}
	}

	/**
	 * Group EQ handles only enable and overall gain here. Its layers and filters arrive under
	 * their own target classes.
	 */
	private void groupFirEqValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetGroupFirEqEnable(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "overallGain":
			final Double newValue2 = (Double) value.getValue(Double.class);
			final var command2 = new SetGroupFirEqOverallGain(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		}
	}

	/**
	 * Only the enable switch is handled at the IIR EQ level. Its filter bands come through
	 * iirFilterValueChanged.
	 */
	private void iirEqValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetIirEqEnable(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * The key property names a source, so it is converted to device input numbering before
	 * SetDynamicKey. All other properties use the ordinal and value as they are. Gate output is
	 * unboxed to double, mode and softness to int, and the expander's maximum gain is an Integer
	 * while its other settings are Doubles.
	 */
	private void dynamicValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final Command command = new SetDynamicEnabled(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "ratio":
			final Double newValue2 = (Double) value.getValue(Double.class);
			final Command command2 = new SetDynamicRatio(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "attack":
			final Double newValue3 = (Double) value.getValue(Double.class);
			final Command command3 = new SetDynamicAttack(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "hold":
			final Double newValue4 = (Double) value.getValue(Double.class);
			final Command command4 = new SetDynamicHold(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "release":
			final Double newValue5 = (Double) value.getValue(Double.class);
			final Command command5 = new SetDynamicRelease(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "threshold":
			final Double newValue6 = (Double) value.getValue(Double.class);
			final Command command6 = new SetDynamicThreshold(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "compressedOutput":
			final Double newValue7 = (Double) value.getValue(Double.class);
			final Command command7 = new SetDynamicCompOut(this, targetOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "dryOutput":
			final Double newValue8 = (Double) value.getValue(Double.class);
			final Command command8 = new SetDynamicDryOut(this, targetOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "sideChain":
			final Boolean newValue9 = (Boolean) value.getValue(Boolean.class);
			final Command command9 = new SetDynamicSideChain(this, targetOrdinal, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		case "key":
			final Integer alvetroSourceOrdinal = (Integer) value.getValue(Integer.class);
			int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
			final Command command10 = new SetDynamicKey(this, targetOrdinal, coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command10);
			break;
		case "stereo":
			final Boolean newValue11 = (Boolean) value.getValue(Boolean.class);
			final Command command11 = new SetDynamicStereo(this, targetOrdinal, newValue11);
			getCommandInvoker().addHighPriorityCommand(this, command11);
			break;
		case "gateOutput":
			final double newGateOut = (Double) value.getValue(Double.class);
			final Command command12 = new SetGateOutput(this, targetOrdinal, newGateOut);
			getCommandInvoker().addHighPriorityCommand(this, command12);
			break;
		case "mode":
			final int newMode = (Integer) value.getValue(Integer.class);
			final Command command13 = new SetDynamicMode(this, targetOrdinal, newMode);
			getCommandInvoker().addHighPriorityCommand(this, command13);
			break;
		case "softness":
			final int newSoftness = (Integer) value.getValue(Integer.class);
			final Command command14 = new SetGateSoftness(this, targetOrdinal, newSoftness);
			getCommandInvoker().addHighPriorityCommand(this, command14);
			break;
		case "expEnabled":
			final Boolean newValue15 = (Boolean) value.getValue(Boolean.class);
			final Command command15 = new SetDynamicExpanderEnabled(this, targetOrdinal, newValue15);
			getCommandInvoker().addHighPriorityCommand(this, command15);
			break;
		case "expRatio":
			final Double newValue16 = (Double) value.getValue(Double.class);
			final Command command16 = new SetDynamicExpanderRatio(this, targetOrdinal, newValue16);
			getCommandInvoker().addHighPriorityCommand(this, command16);
			break;
		case "expAttack":
			final Double newValue17 = (Double) value.getValue(Double.class);
			final Command command17 = new SetDynamicExpanderAttack(this, targetOrdinal, newValue17);
			getCommandInvoker().addHighPriorityCommand(this, command17);
			break;
		case "expHold":
			final Double newValue18 = (Double) value.getValue(Double.class);
			final Command command18 = new SetDynamicExpanderHold(this, targetOrdinal, newValue18);
			getCommandInvoker().addHighPriorityCommand(this, command18);
			break;
		case "expRelease":
			final Double newValue19 = (Double) value.getValue(Double.class);
			final Command command19 = new SetDynamicExpanderRelease(this, targetOrdinal, newValue19);
			getCommandInvoker().addHighPriorityCommand(this, command19);
			break;
		case "expThreshold":
			final Double newValue20 = (Double) value.getValue(Double.class);
			final Command command20 = new SetDynamicExpanderThreshold(this, targetOrdinal, newValue20);
			getCommandInvoker().addHighPriorityCommand(this, command20);
			break;
		case "expMaxGain":
			final Integer newMaxGain = (Integer) value.getValue(Integer.class);
			final Command command21 = new SetDynamicExpanderMaxGain(this, targetOrdinal, newMaxGain);
			getCommandInvoker().addHighPriorityCommand(this, command21);
			break;
		}
	}

	/**
	 * Three layers per EQ: ordinal 7 gives EQ 2 and layer 1. Only the enable switch is handled.
	 */
	private void firLayerValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int eqOrdinal = targetOrdinal / 3;
		final int layerOrdinal = targetOrdinal % 3;
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetFirEqLayerEnable(this, eqOrdinal, layerOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Uses the same three-layer split as channel EQ layers, but sends the group command.
	 */
	private void groupFirLayerValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int eqOrdinal = targetOrdinal / 3;
		final int layerOrdinal = targetOrdinal % 3;
		switch (targetProperty) {
		case "enabled":
			final Boolean newValue = (Boolean) value.getValue(Boolean.class);
			final var command = new SetGroupFirEqLayerEnable(this, eqOrdinal, layerOrdinal,
					newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Thirty-two filters per EQ: ordinal 70 gives EQ 2 and filter 6. Gain and both Q values are
	 * narrowed to float before sending. The low and high frequencies stay double and become the
	 * commands' frequency 1 and frequency 2.
	 */
	private void firFilterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int eqOrdinal = targetOrdinal / 32;
		final int filterOrdinal = targetOrdinal % 32;
		switch (targetProperty) {
		case "type":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "gain":
			final Double asDouble = (Double) value.getValue(Double.class);
			final float newValue2 = asDouble.floatValue();
			final var command2 = new SetFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "lowFrequency":
			final double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal,
					newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "highFrequency":
			final double newValue4 = (Double) value.getValue(Double.class);
			final var command4 = new SetFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal,
					newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "lowQ":
			final Double asDouble5 = (Double) value.getValue(Double.class);
			final float newValue5 = asDouble5.floatValue();
			final var command5 = new SetFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "highQ":
			final Double asDouble6 = (Double) value.getValue(Double.class);
			final float newValue6 = asDouble6.floatValue();
			final var command6 = new SetFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "layer":
			final Integer newValue7 = (Integer) value.getValue(Integer.class);
			final var command7 = new SetFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "enabled":
			final Boolean newValue8 = (Boolean) value.getValue(Boolean.class);
			final var command8 = new SetFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		}
	}

	/**
	 * Uses the same 32-filter split and float narrowing as channel EQ filters, with the group
	 * commands.
	 */
	private void groupFirFilterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int eqOrdinal = targetOrdinal / 32;
		final int filterOrdinal = targetOrdinal % 32;
		switch (targetProperty) {
		case "type":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetGroupFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "gain":
			final Double asDouble = (Double) value.getValue(Double.class);
			final float newValue2 = asDouble.floatValue();
			final var command2 = new SetGroupFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "lowFrequency":
			final double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetGroupFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal,
					newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "highFrequency":
			final double newValue4 = (Double) value.getValue(Double.class);
			final var command4 = new SetGroupFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal,
					newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "lowQ":
			final Double asDouble5 = (Double) value.getValue(Double.class);
			final float newValue5 = asDouble5.floatValue();
			final var command5 = new SetGroupFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "highQ":
			final Double asDouble6 = (Double) value.getValue(Double.class);
			final float newValue6 = asDouble6.floatValue();
			final var command6 = new SetGroupFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "layer":
			final Integer newValue7 = (Integer) value.getValue(Integer.class);
			final var command7 = new SetGroupFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "enabled":
			final Boolean newValue8 = (Boolean) value.getValue(Boolean.class);
			final var command8 = new SetGroupFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		}
	}

	/**
	 * Six bands per IIR EQ: ordinal 13 gives EQ 2 and band 1. The property name Q is upper case,
	 * unlike the FIR lowQ and highQ. Gain and Q are sent as float and frequency as double.
	 */
	private void iirFilterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int eqOrdinal = targetOrdinal / 6;
		final int filterOrdinal = targetOrdinal % 6;
		switch (targetProperty) {
		case "type":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetIirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "gain":
			final Double asDouble = (Double) value.getValue(Double.class);
			final float newValue2 = asDouble.floatValue();
			final var command2 = new SetIirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "frequency":
			final double newValue3 = (Double) value.getValue(Double.class);
			final var command3 = new SetIirEqFilterFrequency(this, eqOrdinal, filterOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "Q":
			final Double asDouble5 = (Double) value.getValue(Double.class);
			final float newValue5 = asDouble5.floatValue();
			final var command5 = new SetIirEqFilterQ(this, eqOrdinal, filterOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "enabled":
			final Boolean newValue8 = (Boolean) value.getValue(Boolean.class);
			final var command8 = new SetIirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		}
	}

	/**
	 * The Integer under the value property is the delay group that this ordinal is assigned to.
	 */
	private void groupDelayAssignmentValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetGroupDelayAssignment(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Same shape as the delay assignment, but for EQ groups.
	 */
	private void groupEqAssignmentValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetGroupEqAssignment(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * The six link handlers share one shape. The Integer under the value property goes to
	 * SetLinkGeneric together with a fixed attribute name, and only that name differs: enable,
	 * level, mute, and plugin_1 to plugin_4.
	 */
	private void linkEnableValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "enable", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * The link level is sent as an Integer like the other link attributes, not as a Double.
	 */
	private void linkLevelValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "level", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	private void linkMuteValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "mute", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * The four plugin link handlers differ only in the attribute string, from plugin_1 to
	 * plugin_4.
	 */
	private void linkPlugin1ValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "plugin_1", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	private void linkPlugin2ValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "plugin_2", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	private void linkPlugin3ValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "plugin_3", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	private void linkPlugin4ValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "value":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetLinkGeneric(this, "plugin_4", targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	/**
	 * Module settings use the ordinal directly as the module index. Redundancy mode and forced
	 * source are Integers.
	 */
	private void madi4SrcIoModuleValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int moduleIdx = value.getTargetOrdinal();
		switch (targetProperty) {
		case "redundancyMode":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetMadi4SrcIoRedundancyMode(this, moduleIdx, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "forceSource":
			final Integer newValue2 = (Integer) value.getValue(Integer.class);
			final var command2 = new SetMadi4SrcIoForceSource(this, moduleIdx, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		}
	}

	/**
	 * Two slots per module: ordinal 5 gives module 2 and slot 1. Every command here takes the slot
	 * index before the module index, the reverse of how the ordinal is split.
	 */
	private void madi4SrcIoSlotValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int absoluteSlotIdx = value.getTargetOrdinal();
		final int moduleIdx = absoluteSlotIdx / 2;
		final int slotIdx = absoluteSlotIdx % 2;
		switch (targetProperty) {
		case "chMode":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final var command = new SetMadi4SrcIoChannelMode(this, slotIdx, moduleIdx, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "frame96k":
			final Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
			final var command2 = new SetMadi4SrcIoFrame96k(this, slotIdx, moduleIdx, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "legacy":
			final Boolean newValue3 = (Boolean) value.getValue(Boolean.class);
			final var command3 = new SetMadi4SrcIoLegacy(this, slotIdx, moduleIdx, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "outDark":
			final Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
			final var command4 = new SetMadi4SrcIoOutDark(this, slotIdx, moduleIdx, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "srcFs":
			final Integer newValue5 = (Integer) value.getValue(Integer.class);
			final var command5 = new SetMadi4SrcIoSrcFs(this, slotIdx, moduleIdx, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "srcIn":
			final Boolean newValue6 = (Boolean) value.getValue(Boolean.class);
			final var command6 = new SetMadi4SrcIoSrcIn(this, slotIdx, moduleIdx, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "srcOut":
			final Boolean newValue7 = (Boolean) value.getValue(Boolean.class);
			final var command7 = new SetMadi4SrcIoSrcOut(this, slotIdx, moduleIdx, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		}
	}

	/**
	 * Each of the four EARS properties is an Integer sent with the ordinal as index. This handler
	 * is protected, unlike the private ones around it.
	 */
	protected void earsChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "port":
			final Integer newValue = (Integer) value.getValue(Integer.class);
			final Command command = new SetEARSPort(this, targetOrdinal, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			break;
		case "portDR":
			final Integer newValue2 = (Integer) value.getValue(Integer.class);
			final Command command2 = new SetEARSDR(this, targetOrdinal, newValue2);
			commandInvoker.addHighPriorityCommand(this, command2);
			break;
		case "priority":
			final Integer newValue3 = (Integer) value.getValue(Integer.class);
			final Command command3 = new SetEARSPriority(this, targetOrdinal, newValue3);
			commandInvoker.addHighPriorityCommand(this, command3);
			break;
		case "force":
			final Integer newValue4 = (Integer) value.getValue(Integer.class);
			final Command command4 = new SetEARSForce(this, targetOrdinal, newValue4);
			commandInvoker.addHighPriorityCommand(this, command4);
			break;
		}
	}

	/**
	 * Facade settings are indexed by the manager ordinal. The priorities list is passed on as
	 * received, manual is unboxed to int, and coherency detection to boolean. Threshold is a
	 * Double, while the coherency threshold and both times are Integers.
	 */
	private void inputManagerFacadeValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "label":
			final String newValue = (String) value.getValue(String.class);
			final Command command = new SetInputManagerLabel(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "manual":
			final int newValue2 = (Integer) value.getValue(Integer.class);
			final Command command2 = new SetInputManagerManual(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "coherencyDetection":
			final boolean newValue3 = (Boolean) value.getValue(Boolean.class);
			final Command command3 = new SetInputManagerCoherencyDetection(this, targetOrdinal,
					newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "priorities":
			final List<Integer> newValue5 = value.getValue();
			final Command command5 = new AceSetInputManagerPriorities(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "stereo":
			final Boolean newValue6 = (Boolean) value.getValue(Boolean.class);
			final Command command6 = new SetInputManagerStereo(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "enableTime":
			final Integer newValue7 = (Integer) value.getValue(Integer.class);
			final Command command7 = new SetInputManagerEnableTime(this, targetOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "failureTime":
			final Integer newValue8 = (Integer) value.getValue(Integer.class);
			final Command command8 = new SetInputManagerFailureTime(this, targetOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "mode":
			final Integer newValue9 = (Integer) value.getValue(Integer.class);
			final Command command9 = new SetInputManagerMode(this, targetOrdinal, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		case "threshold":
			final Double newValue10 = (Double) value.getValue(Double.class);
			final Command command10 = new SetInputManagerThreshold(this, targetOrdinal, newValue10);
			getCommandInvoker().addHighPriorityCommand(this, command10);
			break;
		case "coherencyTh":
			final Integer newValue11 = (Integer) value.getValue(Integer.class);
			final Command command11 = new SetInputManagerCoherencyTh(this, targetOrdinal, newValue11);
			getCommandInvoker().addHighPriorityCommand(this, command11);
			break;
		}
	}

	/**
	 * Six entries per input manager: ordinal 14 gives manager 2 and entry 2. The source names an
	 * input, so it is converted with alvetroToCoredIn. The auto-resume flag is sent unchanged.
	 */
	private void inputManagerEntryValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int entryOrdinal = targetOrdinal % 6;
		final int inputManagerOrdinal = targetOrdinal / 6;

		switch (targetProperty) {
		case "autoResume":
			boolean newValue = (boolean) value.getValue(Boolean.class);
			final Command command = new SetInputManagerEntryAutoResume(this, inputManagerOrdinal,
					entryOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "source":
			int newValue2 = (int) value.getValue(Integer.class);
			int coredNewValue = constants.alvetroToCoredIn(newValue2);
			final Command command2 = new SetInputManagerEntrySource(this, inputManagerOrdinal,
					entryOrdinal, coredNewValue);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		}
	}

	/**
	 * These two commands take the new value before the ordinal, the reverse of most constructors
	 * in this class.
	 */
	private void madiRedundancyValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
		case "mode":
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAceMadiRedundancyMode(this, newValue, targetOrdinal);
			commandInvoker.addHighPriorityCommand(this, command);
			break;
		case "forceSource":
			var newValue2 = (Integer) value.getValue(Integer.class);
			var command2 = new SetAceMadiRedundancyForceSource(this, newValue2, targetOrdinal);
			commandInvoker.addHighPriorityCommand(this, command2);
			break;
		}
	}

	/**
	 * Each property here maps to its own command that carries only the new Integer value. No index
	 * reaches the device for these settings.
	 */
	private void paTuningModeValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
		case "auxIn1":
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePATuningModeAuxIn1(this, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "auxIn2":
			var newValue2 = (Integer) value.getValue(Integer.class);
			var command2 = new SetAcePATuningModeAuxIn2(this, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "auxIn3":
			var newValue3 = (Integer) value.getValue(Integer.class);
			var command3 = new SetAcePATuningModeAuxIn3(this, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "auxIn4":
			var newValue4 = (Integer) value.getValue(Integer.class);
			var command4 = new SetAcePATuningModeAuxIn4(this, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "pinkNoiseIn":
			var newValue5 = (Integer) value.getValue(Integer.class);
			var command5 = new SetAcePATuningModePinkNoiseIn(this, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "smaartMicIn":
			var newValue6 = (Integer) value.getValue(Integer.class);
			var command6 = new SetAcePATuningModeSmaartMicIn(this, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "smaartRefOut":
			var newValue7 = (Integer) value.getValue(Integer.class);
			var command7 = new SetAcePATuningModeSmaartRefOut(this, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "smaartMeasurementOut":
			var newValue8 = (Integer) value.getValue(Integer.class);
			var command8 = new SetAcePATuningModeSmaartMeasurementOut(this, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "phonesDelaySamples":
			var newValue9 = (Integer) value.getValue(Integer.class);
			var command9 = new SetAcePATuningModePhonesDelaySamples(this, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		}
	}

	/**
	 * Only the routing property is handled. The ordinal chooses which master output's destination
	 * is set.
	 */
	private void paMasterOutputValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();

		if (Objects.equals(targetProperty, "routing")) {
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePATuningModeMasterOutputDestination(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Same routing-only shape as the master output, with the ordinal choosing the extra microphone
	 * input.
	 */
	private void paExtraSmaartMicInputValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();

		if (Objects.equals(targetProperty, "routing")) {
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePATuningModeExtraSmaartMicInput(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Same routing-only shape, with the ordinal choosing the extra measurement output.
	 */
	private void paExtraSmaartMeasurementOutputValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();
		
		if(Objects.equals(targetProperty, "routing")) {
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePATuningModeExtraSmaartMeasurementOutput(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Playback mode settings carry no index, and each property has its own Integer command.
	 */
	private void playbackModeValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		
		switch (targetProperty) {
		case "earsConfiguration":
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePlaybackModeEARSConfiguration(this, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "redundancyMode":
			var newValue2 = (Integer) value.getValue(Integer.class);
			var command2 = new SetAcePlaybackModeRedundancyMode(this, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "processingMode":
			var newValue3 = (Integer) value.getValue(Integer.class);
			var command3 = new SetAcePlaybackModeProcessingMode(this, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		}
	}
	
	/**
	 * Only routing is handled, with the ordinal picking the processing send.
	 */
	private void processingSendValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();
		
		if(Objects.equals(targetProperty, "routing")) {
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePlaybackModeProcessingSend(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * Only routing is handled, with the ordinal picking the processing output.
	 */
	private void processingOutValueChanged(Value value) {
		final var targetProperty = value.getTargetProperty();
		final var targetOrdinal = value.getTargetOrdinal();
		
		if(Objects.equals(targetProperty, "routing")) {
			var newValue = (Integer) value.getValue(Integer.class);
			var command = new SetAcePlaybackModeProcessingOut(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
		}
	}

	/**
	 * The ordinal picks the snapshot. Scope and data are passed as untyped objects straight from
	 * getValue(), while the other properties are cast. The creation timestamp is a Long.
	 */
	@Override
	protected void snapshotValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
		case "name":
			String newValue = (String) value.getValue(String.class);
			final Command command = new WriteCmdSnapshotName(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "author":
			String newValue2 = (String) value.getValue(String.class);
			final Command command2 = new WriteCmdSnapshotAuthor(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "description":
			String newValue3 = (String) value.getValue(String.class);
			final Command command3 = new WriteCmdSnapshotDescription(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "locked":
			Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
			final Command command4 = new WriteCmdSnapshotLocked(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "valid":
			Boolean newValue5 = (Boolean) value.getValue(Boolean.class);
			final Command command5 = new WriteCmdSnapshotValid(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "position":
			Integer newValue6 = (Integer) value.getValue(Integer.class);
			final Command command6 = new WriteCmdSnapshotPosition(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "scope":
			Object newValue7 = value.getValue();
			final Command command7 = new SetSnapshotScopeset(this, targetOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "data":
			Object newValue8 = value.getValue();
			final Command command8 = new SetSnapshotDataset(this, targetOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "creationTimestamp":
			Long newValue9 = (Long) value.getValue(Long.class);
			final Command command9 = new WriteCmdSnapshotCreationTimestamp(this, targetOrdinal, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		}
	}

	/**
	 * The inherited handler runs first, then the cmd string picks an Ace command. The prefix
	 * checks after the switch run for every message, whether or not the switch matched. None of
	 * the switch's own cases begins with those prefixes, so reset_front_panel_pin is not sent a
	 * second time.
	 */
	@Override
	public void processMessage(NetworkMessage message) {
		super.processMessage(message);

		var cmd = (String)message.getPayload("cmd", String.class);
		
		switch (cmd) {
		case "resetPenalty":
			// The received code is looked up as an AceData.SyncSource, and that source's payload,
			// not the code, is what ResetPenalty carries.
			var code = (Integer) message.getPayload("code", Integer.class);
			var syncSource = AceData.SyncSource.getFromCode(code);
			var syncSourceOrdinal = syncSource.getPayload();
			commandInvoker.addHighPriorityCommand(this, new ResetPenalty(this, syncSourceOrdinal));
			break;

		case "changeIP":
			// Address, netmask and gateway are read as strings and passed on as received.
			String newAddress = (String)message.getPayload("address", String.class);
			String newNetmask = (String)message.getPayload("netmask", String.class);
			String newGateway = (String)message.getPayload("gateway", String.class);
			commandInvoker.addHighPriorityCommand(this, new AceSetIP(this, newAddress, newNetmask, newGateway));
			break;
			
		case "enableDHCP":
			commandInvoker.addHighPriorityCommand(this, new AceEnableDHCP(this));
			break;
			
		case "reset_front_panel_pin":
			commandInvoker.addHighPriorityCommand(this, new AceFrontPanelResetCommand(this));
			break;
			
		case "lock_front_panel":
			// The new PIN is read from the payload entry named 0, not from a named field.
			var newPin = (String)message.getPayload("0", String.class);
			commandInvoker.addHighPriorityCommand(this, new AceFrontPanelLockCommand(this, newPin));			
			break;
			
		case "unlock_front_panel":
			commandInvoker.addHighPriorityCommand(this, new AceFrontPanelUnlockCommand(this));			
			break;
			
		case "change_ace_mode":
			// The mode is read directly as an AceData.Mode value from the payload.
			var toSet = (AceData.Mode)message.getPayload("mode", AceData.Mode.class);
			var command = new AceSetMode(this, toSet);
			commandInvoker.addHighPriorityCommand(this, command);
			break;
			
		case "change_input_configuration":
			// The configuration arrives as an enum value, and only its payload is given to the
			// command.
			var toSet2 = (AcePATuningFacade.InputGroupsConfiguration)message.getPayload("configuration", AcePATuningFacade.InputGroupsConfiguration.class);
			var command2 = new AceSetInputConfigurationCommand(this, toSet2.getPayload());
			commandInvoker.addHighPriorityCommand(this, command2);
			break;
		}
		
		// Commands starting with reset_eq_, reset_iir_, reset_delay_ or reset_dynamic_ are
		// forwarded verbatim inside a GenericCommand. The full command string, suffix included, is
		// what the device receives.
		if(cmd.startsWith("reset_eq_")) {			
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if(cmd.startsWith("reset_iir_")) {			
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if(cmd.startsWith("reset_delay_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if(cmd.startsWith("reset_dynamic_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		}		
	}
}
