/*
 * Turns edits from the application side into commands for one device and queues each one on the
 * command invoker with high priority. There are three entry points. propertyChanged handles
 * device-wide settings chosen by key. valueChanged sends indexed values, by target class, to one
 * handler per area. processMessage turns network messages into maintenance and push-session
 * commands. Most handlers split a flat target ordinal into two indices with division and
 * remainder. The constants object converts ordinals to cored channel numbers. Each override runs
 * its superclass version first, and disconnect drops the per-device routing helper.
 */
package pro.alvetro.directout.device.maven.controller;

import java.util.List;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.ASMController;
import pro.alvetro.directout.controller.json.ObjWalker;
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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.MavenObjWalker;
import pro.alvetro.directout.controller.json.maven.MavenRoutingHelper;
import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.controller.json.maven.socket.MavenSocketLevelMeterService;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenBatchApplyCommand;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenBatchRequestCommand;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenEnableDHCP;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenFrontPanelLockCommand;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenFrontPanelResetCommand;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenFrontPanelUnlockCommand;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetIP;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetInputManagerPriorities;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.maven.socket.command.MavenSetWhiteNoiseGeneratorMute;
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
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputSlotName;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputValueChannelMute;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenRouting;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenWCKOut1FS;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenWCKTerm;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetDeviceSync;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAESOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAsmDisplayAlwaysOn;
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
import pro.alvetro.directout.device.maven.controller.snapshot.MavenSnapshotBuilder;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.message.NetworkMessage;

/**
 * Device controller bound to a MavenDevData model. It inherits the command invoker, the constants
 * object, the level meter field and the snapshot builder slot from ASMController. It adds only the
 * mapping from application-side keys, target classes and message names to concrete command
 * objects. Handlers have no return values; their whole effect is the commands they add to the
 * invoker.
 */
public class MavenController extends ASMController<MavenDevData> {
	/**
	 * Builds the controller for one device address and virtual device id. A fresh MavenDevData is
	 * handed to the superclass, which holds it as the device model. The id is kept by the
	 * superclass and read back through getVirtualDeviceId by the meter service, the object walker
	 * and the routing helper lookups.
	 */
	public MavenController(String ip, long virtualDeviceId, BasicMavenConstants constants) {
		super(ip, virtualDeviceId, constants, new MavenDevData());
		// Runs after super has stored the model, so getDevData returns the same MavenDevData the
		// superclass created. The snapshot builder therefore reads the live device model and not a
		// separate copy made here.
		MavenSnapshotBuilder snapshotBuilder = new MavenSnapshotBuilder(virtualDeviceId, getDevData());
		setSnapshotBuilder(snapshotBuilder);
	}

	/**
	 * Hook that assigns the inherited socketLevelMeterManager field. It creates a
	 * MavenSocketLevelMeterService keyed by this controller's virtual device id, so meter data is
	 * scoped to this device. The superclass decides when the hook runs.
	 */
	protected void initLevelMeterManagers() {
		long virtualDeviceId = getVirtualDeviceId();
		socketLevelMeterManager = new MavenSocketLevelMeterService(virtualDeviceId);
	}

	/**
	 * Supplies the walker for the device model. The cast to MavenDevData holds because the
	 * constructor always passes a MavenDevData to super. If that argument changes type, this cast
	 * fails at runtime with ClassCastException.
	 */
	protected ObjWalker buildObjWalker() {
		long virtualDeviceId = getVirtualDeviceId();
		return new MavenObjWalker((MavenDevData) devData, virtualDeviceId);
	}
	
	/**
	 * Sends the virtual device's current name to the hardware whenever the application-side device
	 * record changes. Only the name is read here; other fields of the VirtualDevice are not
	 * forwarded.
	 */
	protected void virtualDeviceChanged(VirtualDevice virtualDevice) {
		String name = virtualDevice.getName();
		Command command = new GenericSetDeviceName(this, name);
		commandInvoker.addHighPriorityCommand(this, command);
	}

	/**
	 * Tears down the connection through the superclass first, then removes the MavenRoutingHelper
	 * instance kept for this virtual device id. routingChanged and dspRoutingValueChanged fetch
	 * that instance through getInstance, so the removal clears the per-device state they use to
	 * turn identifiers into output ordinals.
	 */
	@Override
	public void disconnect() {
		super.disconnect();
		MavenRoutingHelper.deleteInstance(getVirtualDeviceId());
	}

	/**
	 * Maps device-wide property keys to commands. Plain keys are checked with equals, and indexed
	 * keys with String.matches, which needs the whole key to match the pattern. After any match
	 * the branch queues one command and returns. Keys that match no check fall through to the
	 * final switch, and keys unknown there are ignored. The superclass sees every property first.
	 */
	@Override
	public void propertyChanged(Property property) {
		super.propertyChanged(property);
		String key = property.getKey();

		// The five mute-all keys that follow differ only in which MavenData.MuteGroup payload they
		// send. Each queues a SetMuteGroup with that payload and the boolean value. For example,
		// muteAllMadi2 sends the MADI2 payload.
		if (key.equals("muteAllMadi1")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.MADI1.getPayload();
			Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.equals("muteAllMadi2")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.MADI2.getPayload();
			Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.equals("muteAllNetwork1")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.NET1.getPayload();
			Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.equals("muteAllNetwork2")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.NET2.getPayload();
			Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.equals("muteAllSlots")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.ALL_SLOTS.getPayload();
			Command command = new SetMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Unlike the five slot and interface groups above, the DSP group goes through
		// SetDspMuteGroup, though it still takes its payload from the same MuteGroup enum.
		if (key.equals("muteAllDsp")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int payload = MavenData.MuteGroup.ALL_DSP.getPayload();
			Command command = new SetDspMuteGroup(this, payload, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Video has a single sync entry, so its index is the VIDEO code of SyncSourcePriorityIndex
		// with no offset. The indexed AutoEnable keys below add a digit-based offset to their own
		// base code instead.
		if (key.equals("videoAutoEnable")) {
			Boolean value = (Boolean) property.getValue(Boolean.class);
			int code = MavenData.SyncSourcePriorityIndex.VIDEO.getCode();
			Command command = new SetAutoEnable(this, code, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// The digit after "wck" sits at character index 3 and is turned into a zero-based index by
		// subtracting 1. For example, wck2OutTerm75 yields idx 1, and the index goes to
		// SetMavenWCKTerm unchanged.
		if (key.matches("wck[0-2]OutTerm75")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenWCKTerm(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("wck[0-2]Out1FS")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			// The Boolean is unboxed into a primitive here. If the property carries a null value,
			// Java throws NullPointerException before any command is built.
			boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenWCKOut1FS(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// The zero-based digit index is shifted by the WCK1 code so that word clock entries land
		// in the shared sync priority index space. For example, wck2AutoEnable gives 2 - 1 = 1,
		// then 1 + WCK1 code. The MADI, network and slot AutoEnable keys below repeat this with
		// their own base codes.
		if (key.matches("wck[0-2]AutoEnable")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			idx += MavenData.SyncSourcePriorityIndex.WCK1.getCode();
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetAutoEnable(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// "madi" is four characters, so the digit is read at index 4. madi1AutoEnable maps to
		// exactly the MADI1 code, and madi2AutoEnable to the MADI1 code plus one.
		if (key.matches("madi[1-2]AutoEnable")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			idx += MavenData.SyncSourcePriorityIndex.MADI1.getCode();
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetAutoEnable(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// "network" is seven characters long, so the port digit is at index 7. network2AutoEnable
		// becomes the NETWORK1 code plus one before being queued as a SetAutoEnable.
		if (key.matches("network[1-2]AutoEnable")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			idx += MavenData.SyncSourcePriorityIndex.NETWORK1.getCode();
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetAutoEnable(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Same pattern for the slot entries, based on the SLOT1 code. For example, slot1AutoEnable
		// maps to the SLOT1 code itself.
		if (key.matches("slot[1-2]AutoEnable")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			idx += MavenData.SyncSourcePriorityIndex.SLOT1.getCode();
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetAutoEnable(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Bit transparency uses a plain zero-based port index with no sync-code offset. For
		// example, madi2OutputBitTransparent sends index 1. The network variant below reads its
		// digit at index 7 instead of 4.
		if (key.matches("madi[1-2]OutputBitTransparent")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiBitTransparency(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("network[1-2]OutputBitTransparent")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenNetworkBitTransparency(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// The generator digit follows the 13-character prefix "toneFrequency", so toneFrequency2
		// gives idx 1. The Integer is unwrapped with intValue, so a null property value throws
		// NullPointerException.
		if (key.matches("toneFrequency[1-2]")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(13))) - 1;
			Integer value = (Integer) property.getValue(Integer.class);
			Command command = new SetSineGeneratorFrequency(this, idx, value.intValue());
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Channel count is forwarded as the raw Integer for the zero-based MADI port. No range
		// check is made here, so any limit is up to SetMavenMadiChannelCount or the device.
		if (key.matches("madi[1-2]OutputChannelCount")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Integer newValue = (Integer) property.getValue(Integer.class);
			Command command = new SetMavenMadiChannelCount(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("madi[1-2]OutputFrameType")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Integer newValue = (Integer) property.getValue(Integer.class);
			// The frame type arrives as an integer and is reduced to a flag. Only the value 1
			// selects 96k, and every other value, 0 or 2 for instance, sends false. The comparison
			// unboxes newValue, so a null value throws NullPointerException.
			boolean is96k = (newValue == 1) ? true : false;
			Command command = new SetMavenMadi96k(this, slot, is96k);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("madi[1-2]Legacy")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiLegacy(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("madi[1-2]OutDark")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiOutDark(this, slot, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Two digits are read here. The slot digit is at index 4, and the pair digit is at index
		// 8, after "slotN" and "Src". For example, slot2Src3 gives slot 1 and pair 2, both
		// zero-based, for SetInputSRC.
		if (key.matches("slot[1-2]Src[1-4]")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			int pair = Integer.parseInt(String.valueOf(key.charAt(8))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetInputSRC(this, slot, pair, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// The pair digit follows the 15-character run "slotNAesOutDark". For example,
		// slot1AesOutDark4 gives slot 0 and pair 3 for SetAESOutDark.
		if (key.matches("slot[1-2]AesOutDark[1-4]")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			int pair = Integer.parseInt(String.valueOf(key.charAt(15))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetAESOutDark(this, slot, pair, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// The digit follows the nine characters of "gpiOutput", so gpiOutput2 switches GPO index 1
		// through SetGpoOutput.
		if (key.matches("gpiOutput[1-2]")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(9))) - 1;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetGpoOutput(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// GPI polarity takes indices 0 and 1 directly from the digit. The GPO keys below share the
		// same SetGPIOPolarity command at higher indices.
		if (key.matches("gpi[1-2]Polarity")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetGPIOPolarity(this, idx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("gpo[1-2]Polarity")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(3))) - 1;
			// GPO entries follow the two GPI entries in the polarity index space, so 2 is added.
			// For example, gpo1Polarity becomes index 2 and gpo2Polarity becomes 3, while gpi1 and
			// gpi2 keep 0 and 1.
			int realIdx = idx + 2;
			Boolean newValue = (Boolean) property.getValue(Boolean.class);
			Command command = new SetGPIOPolarity(this, realIdx, newValue);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Phones outputs take monitoring indices from the zero-based digit. For example,
		// phones2RoutingSource routes monitoring index 1 to the given source value, which is
		// passed on without numbering conversion.
		if (key.matches("phones[0-2]RoutingSource")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
			Integer value = (Integer) property.getValue(Integer.class);
			Command command = new SetMonitoringRouting(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("monitor[0-2]RoutingSource")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			// Monitor outputs follow the two phones outputs in the monitoring index space. So
			// monitor1RoutingSource is sent as index 2 and monitor2RoutingSource as index 3. The
			// label keys below use the same offset, as does the soloBusMonitoringMode switch with
			// its fixed indices.
			int realIdx = idx + 2;
			Integer value = (Integer) property.getValue(Integer.class);
			Command command = new SetMonitoringRouting(this, realIdx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Labels use the same monitoring indices as routing. Phones get 0 and 1 from their digit,
		// and monitors get their digit minus 1, plus 2, so both share SetMonitoringLabel.
		if (key.matches("phones[0-2]Label")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(6))) - 1;
			String value = (String) property.getValue(String.class);
			Command command = new SetMonitoringLabel(this, idx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("monitor[0-2]Label")) {
			int idx = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			int realIdx = idx + 2;
			String value = (String) property.getValue(String.class);
			Command command = new SetMonitoringLabel(this, realIdx, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		/*
		 * SRC
		 */
		if (key.matches("madi[1-2]InFastSrc")) {
			// The sample rate conversion keys in this block all take a zero-based port from a
			// single digit. MADI keys read it at index 4 and network keys at index 7, and each
			// queues its own command with the boolean or integer value.
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiInFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("madi[1-2]OutFastSrc")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiOutFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("madi[1-2]AutoFastSrc")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenMadiAutoFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
		// Unlike the flags around it, the fast SRC sample rate is an integer setting and is passed
		// on unconverted for the given MADI port.
		if (key.matches("madi[1-2]FastSrcFS")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(4))) - 1;
			Integer value = (Integer) property.getValue(Integer.class);
			Command command = new SetMavenMadiFastSRCFS(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		// Because matches needs the whole string to match, network1Src cannot be taken by the
		// FastSrc or AutoFastSrc patterns, so the order of these three checks does not change
		// which command is sent.
		if (key.matches("network[1-2]Src")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenNetworkSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("network[1-2]FastSrc")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenNetworkFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
			return;
		}
		if (key.matches("network[1-2]AutoFastSrc")) {
			int slot = Integer.parseInt(String.valueOf(key.charAt(7))) - 1;
			Boolean value = (Boolean) property.getValue(Boolean.class);
			Command command = new SetMavenNetworkAutoFastSRC(this, slot, value);
			commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
        // A single-valued setting with no index. It is the last key tested with an if before the
        // switch takes over for the solo bus keys.
        if (key.equals("displayAlwaysOn")) {
            Boolean value = (Boolean) property.getValue(Boolean.class);
            Command command = new SetAsmDisplayAlwaysOn(this, value);
            commandInvoker.addHighPriorityCommand(this, command);
            return;
        }
                
        // Reached only when no earlier check matched. The indices of the solo monitoring modes
        // follow the monitoring layout used above: PH1 is 0, PH2 is 1, MON1 is 2 and MON2 is 3. A
        // key matched here leaves through break rather than return, which has the same effect
        // because nothing follows the switch.
        switch (key) {
        
        case "soloBus":
            {
                Boolean value = (Boolean) property.getValue(Boolean.class);
                Command command = new SetSoloBusEnabled(this, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            
        case "soloBusMonitoringModePH1":
            {
                Integer value = (Integer) property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 0, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            
        case "soloBusMonitoringModePH2":
            {
                Integer value = (Integer) property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 1, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            
        case "soloBusMonitoringModeMON1":
            {
                Integer value = (Integer) property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 2, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
        
        case "soloBusMonitoringModeMON2":
            {
                Integer value = (Integer) property.getValue(Integer.class);
                Command command = new SetSoloMonitoringMode(this, 3, value);
                commandInvoker.addHighPriorityCommand(this, command);
                break;
            }
            
        // Unknown keys are dropped without a log or an error. The superclass call at the top has
        // still seen them.
        default:
        break;
}
	}

	/**
	 * Dispatches an indexed value to the handler for its target class after the superclass has
	 * processed it. Handlers read the target property and target ordinal from the same Value, so a
	 * new area needs both a case here and a handler method. Classes with no case are ignored.
	 */
	@Override
	protected void valueChanged(Value value) {
		super.valueChanged(value);
		String targetClass = value.getTargetClass();

		// A switch on a String calls hashCode on the target class, so a Value with a null target
		// class throws NullPointerException here, after the superclass call has already run.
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
         
        // Unlisted target classes produce no command from this controller.
        default:
		break;
        
    }
}

    /**
     * Settings of a whole input manager, addressed directly by the target ordinal. Unlike the
     * entry handler below, no value here is converted with alvetroToCoredIn, and properties with
     * no case are ignored because the switch has no default.
     */
    private void inputManagerFacadeValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();

        int targetOrdinal = value.getTargetOrdinal();

        switch (targetProperty) {
        case "label":
            {
                String newValue = (String) value.getValue(String.class);
                Command command = new SetInputManagerLabel(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
        
        case "manual":
            {
                // The result is unboxed into an int, so a null value for manual throws
                // NullPointerException. The same applies to coherencyDetection just below, which
                // unboxes into a primitive boolean.
                int newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetInputManagerManual(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            
        case "coherencyDetection":
            {
                boolean newValue = (Boolean) value.getValue(Boolean.class);
                Command command = new SetInputManagerCoherencyDetection(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
        
        // The priority list is taken from the untyped getValue and cast without a check. Because
        // of generic erasure, a list holding something other than Integer fails only later, where
        // an element is read as an Integer.
        case "priorities":
            {
                @SuppressWarnings("unchecked")
                List<Integer> newValue = (List<Integer>) value.getValue();
                Command command = new MavenSetInputManagerPriorities(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            
        case "stereo":
            {
                Boolean newValue = (Boolean) value.getValue(Boolean.class);
                Command command = new SetInputManagerStereo(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
            
        case "enableTime":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetInputManagerEnableTime(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;  
            }
            
        case "failureTime":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetInputManagerFailureTime(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;  
            }
            
        case "mode":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetInputManagerMode(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;  
            }
            
        case "threshold":
            {
                // Threshold is the only facade value read as a Double. The times, mode and
                // coherency threshold are read as Integer.
                Double newValue = (Double) value.getValue(Double.class);
                Command command = new SetInputManagerThreshold(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;  
            }
            
        case "coherencyTh":
            {
                Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetInputManagerCoherencyTh(this, targetOrdinal, newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;  
            }
            
        }
    }
    
    /**
     * Entries of all input managers share one flat ordinal space, six entries per manager. Both
     * the manager index and the entry index are derived from the ordinal before the command is
     * built.
     */
    private void inputManagerEntryValueChanged(Value value) {
        String targetProperty = value.getTargetProperty();

        int targetOrdinal = value.getTargetOrdinal();
        // Remainder and quotient by 6 split the ordinal. For example, ordinal 13 gives
        // inputManagerOrdinal 2 and entryOrdinal 1, and ordinal 5 gives manager 0 and entry 5.
        int entryOrdinal = targetOrdinal % 6;
        int inputManagerOrdinal = targetOrdinal / 6;

        switch (targetProperty) {  
        
        case "autoResume":
            {
                boolean newValue = (Boolean) value.getValue(Boolean.class);
                Command command = new SetInputManagerEntryAutoResume(this,
                                                                     inputManagerOrdinal,
                                                                     entryOrdinal,
                                                                     newValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }

        case "source":
            {
                int newValue = (Integer) value.getValue(Integer.class);
                // The entry source is converted from alvetro to cored input numbering. The facade
                // values in inputManagerFacadeValueChanged are sent unconverted.
                int coredNewValue = constants.alvetroToCoredIn(newValue);
                Command command = new SetInputManagerEntrySource(this,
                                                                 inputManagerOrdinal,
                                                                 entryOrdinal,
                                                                 coredNewValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            }
        }
    }
    
    protected void externalRoutingValueChanged(Value value) {
    	
    }
    
	/**
	 * The value holds the alvetro input ordinal, and the output ordinal comes from the value's
	 * identifier through the per-device routing helper. Both are converted to cored numbering
	 * before sending. The command takes the output first and the input second.
	 */
	private void routingChanged(Value value) {
		// Both ends go through constants. The input comes from the value, and the output from the
		// identifier resolved by the per-device routing helper.
		long virtualDeviceId = getVirtualDeviceId();

		Integer inputOrdinal = (Integer) value.getValue(Integer.class);
		int coredIn = constants.alvetroToCoredIn(inputOrdinal);

		// getInstance is keyed by the virtual device id, so the routing helper looked up here is
		// the one disconnect later deletes with the same id.
		MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
		int outputOrdinal = routingHelper.getOutputOrdinal(value.getIdentifier());
		int coredOut = constants.alvetroToCoredOut(outputOrdinal);

		// SetMavenRouting takes the destination first. Swapping coredOut and coredIn would route
		// the output ordinal as if it were an input.
		SetMavenRouting command = new SetMavenRouting(this, coredOut, coredIn);
		getCommandInvoker().addHighPriorityCommand(this, command);
	}

	/**
	 * Only the "value" property is handled. The slot name is sent with the raw target ordinal as
	 * the slot index, with no numbering conversion.
	 */
	protected void outputSlotNameValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
			case "value":
				String newValue = (String) value.getValue(String.class);
				Command command = new SetMavenOutputSlotName(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Input channel settings are addressed by the cored input number. The target ordinal is
	 * converted with alvetroToCoredIn before any property is looked at.
	 */
	private void inputChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		int channel = constants.alvetroToCoredIn(targetOrdinal);
		// A negative converted number is treated as having no cored channel, so the change is
		// dropped and no command is queued for any property.
		if (channel < 0) {
			return;
		}
		switch (targetProperty) {
			case "mute":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetInputValueChannelMute(this, channel, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "label":
				String newValue2 = (String) value.getValue(String.class);
				Command command2 = new SetInputValueChannelLabel(this, channel, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "trim":
				Double newValue3 = (Double) value.getValue(Double.class);
				Command command3 = new SetInputValueChannelTrim(this, channel, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "phase":
				Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
				Command command4 = new SetInputValueChannelPhase(this, channel, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
		}
	}

	/**
	 * Hardware input slot controls are laid out eight per slot in one ordinal space. Level, pad
	 * and phantom each become a command for a slot and channel pair.
	 */
	private void inputSlotsChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		// Quotient and remainder by 8 give the slot and the channel within it. For example,
		// ordinal 19 gives slotIdx 2 and channel 3. These indices are used as they are, with no
		// cored conversion.
		int slotIdx = targetOrdinal / 8;
		int channel = targetOrdinal % 8;

		Integer newValue;
		Boolean newValue2;
		Command command;

		switch (targetProperty) {
			case "level":
				newValue = (Integer) value.getValue(Integer.class);
				command = new SetHwInputAnalogGain(this, slotIdx, channel, newValue);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
			case "pad":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetHwInputPad(this, slotIdx, channel, newValue2);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
			case "phantom":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetHwInputPhantom(this, slotIdx, channel, newValue2);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Generator level and mute share one ordinal space, two outputs per generator type. The type
	 * is picked by block and the output within it by offset. The command is built first and queued
	 * once at the end, only if one was chosen.
	 */
	private void generatorChanged(Value value) {
		String targetProperty = value.getTargetProperty();

		int targetOrdinal = value.getTargetOrdinal();

		// Blocks 1 to 3 select the sine, white noise and pink noise generators. Ordinal 5 gives
		// block 2 and offset 1, so it controls the second white noise output. Ordinals 0 and 1
		// fall into block 0, and ordinals from 8 up fall past block 3; neither matches a case.
		int block = targetOrdinal / 2;
		int offset = targetOrdinal % 2;

		Command o = null;
		switch (targetProperty) {
			case "level":

				Double newGain = (Double) value.getValue(Double.class);

				// Block 0 and any block above 3 leave o null, so the check below queues nothing
				// for them. Level uses the generic gain commands, while mute further down uses the
				// Maven-specific ones.
				switch (block) {
					case 1:
						o = new GenericSetSineGeneratorGain(this, offset, newGain);
						break;
					case 2:
						o = new GenericSetWhiteNoiseGeneratorGain(this, offset, newGain);
						break;
					case 3:
						o = new GenericSetPinkNoiseGeneratorGain(this, offset, newGain);
						break;
				}

				break;
			case "mute":
				Boolean newMute = (Boolean) value.getValue(Boolean.class);
				switch (block) {
					case 1:
						o = new MavenSetSineGeneratorMute(this, offset, newMute);
						break;
					case 2:
						o = new MavenSetWhiteNoiseGeneratorMute(this, offset, newMute);
						break;
					case 3:
						o = new MavenSetPinkNoiseGeneratorMute(this, offset, newMute);
						break;
				}
				break;
		}
		
		// Skips queuing when the property is neither level nor mute, or when the block had no
		// matching generator.
		if (o != null) {
			getCommandInvoker().addHighPriorityCommand(this, (Command) o);
		}

	}

	/**
	 * Output channel settings work like inputChanged but convert with alvetroToCoredOut and skip
	 * negative results. Five properties are handled here, against three in phonesChanged, which
	 * reuses the same commands.
	 */
	private void outputChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		int channel = constants.alvetroToCoredOut(targetOrdinal);
		if (channel < 0) {
			return;
		}
		switch (targetProperty) {
			case "level":
				Double newValue = (Double) value.getValue(Double.class);
				Command command = new SetOutputValueChannelGain(this, channel, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "mute":
				Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
				// Mute is the one output property sent through a Maven-specific command. Level,
				// label, trim and phase use the shared SetOutputValue commands.
				Command command2 = new SetMavenOutputValueChannelMute(this, channel, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "label":
				String newValue3 = (String) value.getValue(String.class);
				Command command3 = new SetOutputValueChannelLabel(this, channel, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "trim":
				Double newValue4 = (Double) value.getValue(Double.class);
				Command command4 = new SetOutputValueChannelTrim(this, channel, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
			case "phase":
				Boolean newValue5 = (Boolean) value.getValue(Boolean.class);
				Command command5 = new SetOutputValueChannelPhase(this, channel, newValue5);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
		}
	}
	
	/**
	 * Settings for a whole MADI4 SRC IO module, where the target ordinal is the module index
	 * itself. The redundancy mode and forced source values are passed through as integers.
	 */
	private void madi4SrcIoModuleValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int moduleIdx = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "redundancyMode":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetMadi4SrcIoRedundancyMode(this, moduleIdx, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "forceSource":
				newValue = (Integer) value.getValue(Integer.class);
				command = new SetMadi4SrcIoForceSource(this, moduleIdx, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}	
	}
	
	/**
	 * Slot settings of MADI4 SRC IO modules are addressed by one absolute slot ordinal, two slots
	 * per module. Every command here takes the slot index before the module index.
	 */
	private void madi4SrcIoSlotValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int absoluteSlotIdx = value.getTargetOrdinal();
		
		// Quotient and remainder by 2 split the absolute slot. For example, ordinal 5 gives
		// moduleIdx 2 and slotIdx 1, which the commands below get in the order slotIdx, then
		// moduleIdx.
		int moduleIdx = absoluteSlotIdx / 2;
		int slotIdx = absoluteSlotIdx % 2;
		
		
		switch (targetProperty) {
			case "chMode":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetMadi4SrcIoChannelMode(this, slotIdx, moduleIdx, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "frame96k":
				Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetMadi4SrcIoFrame96k(this, slotIdx, moduleIdx, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "legacy":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetMadi4SrcIoLegacy(this, slotIdx, moduleIdx, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "outDark":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetMadi4SrcIoOutDark(this, slotIdx, moduleIdx, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "srcFs":
				Integer newValue3 = (Integer) value.getValue(Integer.class);
				command = new SetMadi4SrcIoSrcFs(this, slotIdx, moduleIdx, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "srcIn":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetMadi4SrcIoSrcIn(this, slotIdx, moduleIdx, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
			case "srcOut":
				newValue2 = (Boolean) value.getValue(Boolean.class);
				command = new SetMadi4SrcIoSrcOut(this, slotIdx, moduleIdx, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		}
	}

	
	/**
	 * Monitor outputs share the output commands but are numbered after the regular outputs. A
	 * negative converted channel drops the change, as in outputChanged.
	 */
	private void phonesChanged(Value value) {
		String targetProperty = value.getTargetProperty();

		int NUM_OUT = constants.OUTPUTs();

		// Monitor outputs follow the regular outputs in alvetro output numbering, so OUTPUTs() is
		// added before the conversion. If OUTPUTs() returned 64, monitor ordinal 1 would become
		// 65.
		int targetOrdinal = value.getTargetOrdinal() + NUM_OUT;
		int channel = constants.alvetroToCoredOut(targetOrdinal);
		if (channel < 0) {
			return;
		}

		// Only level, mute and label are handled for monitor outputs. Trim and phase values that
		// arrive with this target class are ignored.
		switch (targetProperty) {
			case "level":
				Double newValue = (Double) value.getValue(Double.class);
				Command command = new SetOutputValueChannelGain(this, channel, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "mute":
				Boolean newValue2 = (Boolean) value.getValue(Boolean.class);
				Command command2 = new SetMavenOutputValueChannelMute(this, channel, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;

			case "label":
				String newValue3 = (String) value.getValue(String.class);
				Command command3 = new SetOutputValueChannelLabel(this, channel, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
		}
	}

	/**
	 * Sends the group delay assignment for the target ordinal. Only the "value" property is
	 * handled, and the integer goes out without conversion.
	 */
	private void groupDelayAssignmentValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetGroupDelayAssignment(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Same shape as the delay assignment above, but queues SetGroupEqAssignment for the group EQ
	 * assignment of the target ordinal.
	 */
	private void groupEqAssignmentValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetGroupEqAssignment(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Dynamics processor settings, addressed directly by target ordinal, one command per property.
	 * Expander properties carry an "exp" prefix and reuse the locals declared in earlier cases,
	 * which Java allows because all cases share one switch block scope.
	 */
	private void dynamicValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
		case "enabled":
			Boolean newValue = (Boolean) value.getValue(Boolean.class);
			Command command = new SetDynamicEnabled(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "ratio":
			Double newValue2 = (Double) value.getValue(Double.class);
			Command command2 = new SetDynamicRatio(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "attack":
			Double newValue3 = (Double) value.getValue(Double.class);
			Command command3 = new SetDynamicAttack(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "hold":
			Double newValue4 = (Double) value.getValue(Double.class);
			Command command4 = new SetDynamicHold(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "release":
			Double newValue5 = (Double) value.getValue(Double.class);
			Command command5 = new SetDynamicRelease(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "threshold":
			Double newValue6 = (Double) value.getValue(Double.class);
			Command command6 = new SetDynamicThreshold(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "compressedOutput":
			Double newValue7 = (Double) value.getValue(Double.class);
			Command command7 = new SetDynamicCompOut(this, targetOrdinal, newValue7);
			getCommandInvoker().addHighPriorityCommand(this, command7);
			break;
		case "dryOutput":
			Double newValue8 = (Double) value.getValue(Double.class);
			Command command8 = new SetDynamicDryOut(this, targetOrdinal, newValue8);
			getCommandInvoker().addHighPriorityCommand(this, command8);
			break;
		case "sideChain":
			Boolean newValue9 = (Boolean) value.getValue(Boolean.class);
			Command command9 = new SetDynamicSideChain(this, targetOrdinal, newValue9);
			getCommandInvoker().addHighPriorityCommand(this, command9);
			break;
		case "key":
			Integer alvetroSourceOrdinal = (Integer) value.getValue(Integer.class);
			// The key source arrives as a alvetro input ordinal and is converted to cored input
			// numbering. Every other dynamics value is passed on unchanged.
			int coredIn = constants.alvetroToCoredIn(alvetroSourceOrdinal);
			Command command10 = new SetDynamicKey(this, targetOrdinal, coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command10);
			break;
		case "stereo":
			Boolean newValue10 = (Boolean) value.getValue(Boolean.class);
			Command command11 = new SetDynamicStereo(this, targetOrdinal, newValue10);
			getCommandInvoker().addHighPriorityCommand(this, command11);
			break;
		case "gateOutput":
			// Unboxed to a primitive double, so a null gate output value throws
			// NullPointerException, as do mode and softness below, which unbox into int.
			double newGateOut = (Double) value.getValue(Double.class);
			Command command12 = new SetGateOutput(this, targetOrdinal, newGateOut);
			getCommandInvoker().addHighPriorityCommand(this, command12);
			break;
		case "mode":
			int newMode = (Integer) value.getValue(Integer.class);
			Command command13 = new SetDynamicMode(this, targetOrdinal, newMode);
			getCommandInvoker().addHighPriorityCommand(this, command13);
			break;
		case "softness":
			int newSoftness = (Integer) value.getValue(Integer.class);
			Command command14 = new SetGateSoftness(this, targetOrdinal, newSoftness);
			getCommandInvoker().addHighPriorityCommand(this, command14);
			break;
		// newValue and command were declared in the "enabled" case. They are only assigned here,
		// so this case works whichever case ran before.
		case "expEnabled":
			newValue = (Boolean) value.getValue(Boolean.class);
			command = new SetDynamicExpanderEnabled(this, targetOrdinal, newValue);
			getCommandInvoker().addHighPriorityCommand(this, command);
			break;
		case "expRatio":
			newValue2 = (Double) value.getValue(Double.class);
			command2 = new SetDynamicExpanderRatio(this, targetOrdinal, newValue2);
			getCommandInvoker().addHighPriorityCommand(this, command2);
			break;
		case "expAttack":
			newValue3 = (Double) value.getValue(Double.class);
			command3 = new SetDynamicExpanderAttack(this, targetOrdinal, newValue3);
			getCommandInvoker().addHighPriorityCommand(this, command3);
			break;
		case "expHold":
			newValue4 = (Double) value.getValue(Double.class);
			command4 = new SetDynamicExpanderHold(this, targetOrdinal, newValue4);
			getCommandInvoker().addHighPriorityCommand(this, command4);
			break;
		case "expRelease":
			newValue5 = (Double) value.getValue(Double.class);
			command5 = new SetDynamicExpanderRelease(this, targetOrdinal, newValue5);
			getCommandInvoker().addHighPriorityCommand(this, command5);
			break;
		case "expThreshold":
			newValue6 = (Double) value.getValue(Double.class);
			command6 = new SetDynamicExpanderThreshold(this, targetOrdinal, newValue6);
			getCommandInvoker().addHighPriorityCommand(this, command6);
			break;
		case "expMaxGain":
			// Max gain is read as Integer, unlike the other expander values, which are Double.
			Integer newMaxGain = (Integer) value.getValue(Integer.class);
			Command command15 = new SetDynamicExpanderMaxGain(this, targetOrdinal, newMaxGain);
			getCommandInvoker().addHighPriorityCommand(this, command15);
			break;
		}
	}

	/**
	 * Insert points are addressed by target ordinal. The send and return endpoints are converted
	 * in opposite directions because a send feeds an output and a return comes back on an input.
	 */
	private void insertValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "name":
				String newValue = (String) value.getValue(String.class);
				Command command = new SetInsertName(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "send":
				Integer newValue2 = (Integer) value.getValue(Integer.class);
				// The send goes through alvetroToCoredOut. No negative check is made here, unlike
				// in outputChanged, so the converted value is passed on as returned.
				int coredOut = constants.alvetroToCoredOut(newValue2);
				Command command2 = new SetInsertSend(this, targetOrdinal, coredOut);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "return":
				Integer newValue3 = (Integer) value.getValue(Integer.class);
				// The return goes through alvetroToCoredIn, matching how routing and dynamics key
				// sources convert inputs.
				int coredIn = constants.alvetroToCoredIn(newValue3);
				Command command3 = new SetInsertReturn(this, targetOrdinal, coredIn);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
		}
	}

	/**
	 * Flex DSP channel settings, addressed by target ordinal with no conversion. One command
	 * variable is reused across cases once the "level" case has declared it.
	 */
	private void dspChannelValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "level":
				Double levelValue = (Double) value.getValue(Double.class);
				Command command = new SetFlexChannelLevel(this, targetOrdinal, levelValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "mute":
				Boolean muteValue = (Boolean) value.getValue(Boolean.class);
				command = new SetFlexChannelMute(this, targetOrdinal, muteValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "label":
				String labelValue = (String) value.getValue(String.class);
				command = new SetFlexChannelLabel(this, targetOrdinal, labelValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "phase":
				Boolean phaseValue = (Boolean) value.getValue(Boolean.class);
				command = new SetFlexChannelPolarity(this, targetOrdinal, phaseValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			// The "style" property maps to SetFlexChannelMode, and "phase" above maps to
			// SetFlexChannelPolarity. The property names and command names differ here, so a
			// search by either name alone can miss the pairing.
			case "style":
				Integer modeValue = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelMode(this, targetOrdinal, modeValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "timeAdjust":
				Integer timeValue = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelTimeAdjust(this, targetOrdinal, timeValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "meter":
				Integer meterValue = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelMeterSource(this, targetOrdinal, meterValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "automixGroup":
				Integer groupValue = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelAutomixGroup(this, targetOrdinal, groupValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "automixContribution":
				Integer contributionValue = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelAutomixContribution(this, targetOrdinal, contributionValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "automixPriority":
				Double priorityValue = (Double) value.getValue(Double.class);
				command = new SetFlexChannelAutomixPriority(this, targetOrdinal, priorityValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "automixMode":
				Integer modeValue1 = (Integer) value.getValue(Integer.class);
				command = new SetFlexChannelAutomixMode(this, targetOrdinal, modeValue1);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	/**
	 * Each flex channel has four plugin positions in one flat ordinal space. A reference sets the
	 * plugin data, and a bypass flag sets plugin bypass.
	 */
	private void dspChannelPluginValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		// For example, ordinal 9 gives channel 2 and plugin 1. Ordinal 3 gives channel 0 and
		// plugin 3.
		int channel = targetOrdinal / 4;
		int plugin = targetOrdinal % 4;

		switch (targetProperty) {
            case "reference":
                PluginReference pluginReferenceValue = (PluginReference) value.getValue(PluginReference.class);
                Command command = new SetFlexChannelPluginData(this, channel, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "bypass":
                Boolean bypassValue = (Boolean) value.getValue(Boolean.class);
                command = new SetFlexChannelPluginBypass(this, channel, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
		}
	}
	
	/**
	 * Automix group label, speed and bias. Speed and bias are unboxed into primitives, so a null
	 * value throws NullPointerException for those two.
	 */
	private void automixGroupsValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "label":
				String labelValue = (String) value.getValue(String.class);
				Command command = new SetAutomixGroupLabel(this, targetOrdinal, labelValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "speed":
				int releaseValue = (Integer) value.getValue(Integer.class);
				command = new SetAutomixGroupSpeed(this, targetOrdinal, releaseValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "bias":
				double biasValue = (Double) value.getValue(Double.class);
				command = new SetAutomixGroupBias(this, targetOrdinal, biasValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Summing bus assignment uses 31 segments per bus in one ordinal space. Only the "assign"
	 * property produces a command.
	 */
	private void sumBusAssignDSPValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		// For example, ordinal 65 gives summingBus 2 and segment 3, and ordinal 30 gives bus 0 and
		// segment 30.
		int summingBus = targetOrdinal / 31;
		int segment = targetOrdinal % 31;

		switch (targetProperty) {
			case "assign":
				Integer assignValue = (Integer) value.getValue(Integer.class);
				Command command = new SetSumBusAssignDSP(this, summingBus, segment, assignValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Mixer64 source cells are addressed by the raw target ordinal, passed as pos to the gain,
	 * mute and source-enable commands with no split.
	 */
	private void matrixSourceValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int pos = value.getTargetOrdinal();
		switch (targetProperty) {
			case "level":
				Double gainValue = (Double) value.getValue(Double.class);
				Command command = new SetMixer64Gain(this, pos, gainValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "mute":
				Boolean muteValue = (Boolean) value.getValue(Boolean.class);
				command = new SetMixer64Mute(this, pos, muteValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "assigned":
				Boolean enableValue = (Boolean) value.getValue(Boolean.class);
				command = new SetMixer64SourceEnable(this, pos, enableValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	/**
	 * Source labels shared across the mixer are keyed by target ordinal. Label is the only
	 * property handled.
	 */
	private void matrixSharedValuesChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		switch (targetProperty) {
			case "label":
				String newValue = (String) value.getValue(String.class);
				Command command = new SetMixer64SourceLabel(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	
	/**
	 * Mixer64 master bus settings, addressed directly by target ordinal. The "phase" property is
	 * sent as master polarity.
	 */
	private void matrixMasterValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "level":
				Double levelValue = (Double) value.getValue(Double.class);
				Command command = new SetMixer64MasterGain(this, targetOrdinal, levelValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "mute":
				Boolean muteValue = (Boolean) value.getValue(Boolean.class);
				command = new SetMixer64MasterMute(this, targetOrdinal, muteValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "label":
				String labelValue = (String) value.getValue(String.class);
				command = new SetMixer64MasterLabel(this, targetOrdinal, labelValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "meter":
				Integer meterValue = (Integer) value.getValue(Integer.class);
				command = new SetMixer64MasterMeterSource(this, targetOrdinal, meterValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "phase":
				Boolean phaseValue = (Boolean) value.getValue(Boolean.class);
				command = new SetMixer64MasterPolarity(this, targetOrdinal, phaseValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Each Mixer64 master has four plugin positions, split from the ordinal in the same way as in
	 * dspChannelPluginValueChanged.
	 */
	private void matrixMasterPluginValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		// For example, ordinal 6 gives master 1 and plugin 2.
		int master = targetOrdinal / 4;
		int plugin = targetOrdinal % 4;

		switch (targetProperty) {
            case "reference":
            	PluginReference pluginReferenceValue = (PluginReference) value.getValue(PluginReference.class);
                Command command = new SetMixer64MasterPluginData(this, master, plugin, pluginReferenceValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
            case "bypass":
                Boolean bypassValue = (Boolean) value.getValue(Boolean.class);
                command = new SetMixer64MasterPluginBypass(this, master, plugin, bypassValue);
                getCommandInvoker().addHighPriorityCommand(this, command);
                break;
		}
	}

	/**
	 * Stereo configuration and pan law for the mixer, both as integers and keyed by target
	 * ordinal.
	 */
	private void matrixStereoConfigValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "stereo":
				Integer stereoValue = (Integer) value.getValue(Integer.class);
				Command command = new SetMixer64Stereo(this, targetOrdinal, stereoValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "panLaw":
				Integer panValue = (Integer) value.getValue(Integer.class);
				command = new SetMixer64PanLaw(this, targetOrdinal, panValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Top-level FIR EQ switches and gain for the target ordinal. The groupLayer and customLayer
	 * flags reuse the Boolean and Command locals from "enabled".
	 */
	private void firEqValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "enabled":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetFirEqEnable(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "groupLayer":
				newValue = (Boolean) value.getValue(Boolean.class);
				command = new SetFirGroupLayer(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "overallGain":
				Double newValue2 = (Double) value.getValue(Double.class);
				Command command2 = new SetFirEqOverallGain(this, targetOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "customLayer":
				newValue = (Boolean) value.getValue(Boolean.class);
				command = new SetFirCustomLayer(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Custom FIR filter parameters, addressed by target ordinal. Most values are forwarded as
	 * read. Points is the only list-valued property.
	 */
	private void firCustomFilterValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "points":
				// Points come from the untyped getValue as a list of lists of Double, cast without
				// a check. A wrongly shaped value fails only when SetFirEqCustomPoints or later
				// code reads its elements.
				@SuppressWarnings("unchecked")
				List<List<Double>> newValue = (List<List<Double>>) value.getValue();
				Command command = new SetFirEqCustomPoints(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "smoothing":
				Integer newValue2 = (Integer) value.getValue(Integer.class);
				Command command2 = new SetFirEqCustomSmoothing(this, targetOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "contribution":
				Double newValue3 = (Double) value.getValue(Double.class);
				Command command3 = new SetFirEqCustomContribution(this, targetOrdinal, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "inverted":
				Boolean newValue4 = (Boolean) value.getValue(Boolean.class);
				Command command4 = new SetFirEqCustomInverted(this, targetOrdinal, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
			case "gain":
				Double newValue5 = (Double) value.getValue(Double.class);
				Command command5 = new SetFirEqCustomGain(this, targetOrdinal, newValue5);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
			case "maxBoost":
				Double newValue6 = (Double) value.getValue(Double.class);
				Command command6 = new SetFirEqCustomMaxBoost(this, targetOrdinal, newValue6);
				getCommandInvoker().addHighPriorityCommand(this, command6);
				break;
			case "lowFrequency":
				Double newValue7 = (Double) value.getValue(Double.class);
				Command command7 = new SetFirEqCustomLowFrequency(this, targetOrdinal, newValue7);
				getCommandInvoker().addHighPriorityCommand(this, command7);
				break;
			case "highFrequency":
				Double newValue8 = (Double) value.getValue(Double.class);
				Command command8 = new SetFirEqCustomHighFrequency(this, targetOrdinal, newValue8);
				getCommandInvoker().addHighPriorityCommand(this, command8);
				break;
			case "lowEdgeCorrection":
				Double newValue9 = (Double) value.getValue(Double.class);
				Command command9 = new SetFirEqCustomLowEcf(this, targetOrdinal, newValue9);
				getCommandInvoker().addHighPriorityCommand(this, command9);
				break;
			case "highEdgeCorrection":
				Double newValue10 = (Double) value.getValue(Double.class);
				Command command10 = new SetFirEqCustomHighEcf(this, targetOrdinal, newValue10);
				getCommandInvoker().addHighPriorityCommand(this, command10);
				break;
			case "plot":
				Boolean newValue11 = (Boolean) value.getValue(Boolean.class);
				Command command11 = new SetFirEqCustomPlot(this, targetOrdinal, newValue11);
				getCommandInvoker().addHighPriorityCommand(this, command11);
				break;
			case "bypassLowLimit":
				Boolean newValue12 = (Boolean) value.getValue(Boolean.class);
				Command command12 = new SetFirEqCustomLowLimitBypass(this, targetOrdinal, newValue12);
				getCommandInvoker().addHighPriorityCommand(this, command12);
				break;
			case "bypassHighLimit":
				Boolean newValue13 = (Boolean) value.getValue(Boolean.class);
				Command command13 = new SetFirEqCustomHighLimitBypass(this, targetOrdinal, newValue13);
				getCommandInvoker().addHighPriorityCommand(this, command13);
				break;
		}
	}

	/**
	 * Group FIR EQ supports only the enable switch and overall gain here. Other properties for
	 * this class are ignored.
	 */
	private void groupFirEqValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "enabled":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetGroupFirEqEnable(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "overallGain":
				Double newValue2 = (Double) value.getValue(Double.class);
				Command command2 = new SetGroupFirEqOverallGain(this, targetOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
		}
	}

	/**
	 * Only the IIR EQ enable switch is handled at this level. Filter parameters come through
	 * iirFilterValueChanged.
	 */
	private void iirEqValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "enabled":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetIirEqEnable(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * FIR EQ layers are stored three per EQ. Only the layer enable flag produces a command.
	 */
	private void firLayerValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		// For example, ordinal 7 gives eqOrdinal 2 and layerOrdinal 1, and ordinal 2 gives EQ 0,
		// layer 2.
		int eqOrdinal = targetOrdinal / 3;
		int layerOrdinal = targetOrdinal % 3;

		switch (targetProperty) {
			case "enabled":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetFirEqLayerEnable(this, eqOrdinal, layerOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Same split by 3 as firLayerValueChanged, but it targets the group EQ layer enable command.
	 */
	private void groupFirLayerValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		int eqOrdinal = targetOrdinal / 3;
		int layerOrdinal = targetOrdinal % 3;

		switch (targetProperty) {
			case "enabled":
				Boolean newValue = (Boolean) value.getValue(Boolean.class);
				Command command = new SetGroupFirEqLayerEnable(this, eqOrdinal, layerOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * FIR EQ filter bands are stored 32 per EQ. Each property is sent with the EQ index and the
	 * band index taken from the ordinal.
	 */
	private void firFilterValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		// For example, ordinal 70 gives eqOrdinal 2 and filterOrdinal 6, and ordinal 31 gives EQ 0
		// and band 31.
		int eqOrdinal = targetOrdinal / 32;
		int filterOrdinal = targetOrdinal % 32;

		switch (targetProperty) {
			case "type":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "gain":
				Double asDouble = (Double) value.getValue(Double.class);
				// Gain and both Q values are narrowed from double to float, which may lose
				// precision. Both frequencies stay double.
				float newValue2 = asDouble.floatValue();
				Command command2 = new SetFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "lowFrequency":
				double newValue3 = (Double) value.getValue(Double.class);
				Command command3 = new SetFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "highFrequency":
				double newValue4 = (Double) value.getValue(Double.class);
				Command command4 = new SetFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
			case "lowQ":
				Double asDouble2 = (Double) value.getValue(Double.class);
				float newValue5 = asDouble2.floatValue();
				Command command5 = new SetFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue5);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
			case "highQ":
				Double asDouble3 = (Double) value.getValue(Double.class);
				float newValue6 = asDouble3.floatValue();
				Command command6 = new SetFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue6);
				getCommandInvoker().addHighPriorityCommand(this, command6);
				break;
			case "layer":
				Integer newValue7 = (Integer) value.getValue(Integer.class);
				Command command7 = new SetFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue7);
				getCommandInvoker().addHighPriorityCommand(this, command7);
				break;
			case "enabled":
				Boolean newValue8 = (Boolean) value.getValue(Boolean.class);
				Command command8 = new SetFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue8);
				getCommandInvoker().addHighPriorityCommand(this, command8);
				break;
		}
	}

	/**
	 * Mirrors firFilterValueChanged with the same split by 32 and the same float narrowing, but
	 * queues the group FIR EQ filter commands.
	 */
	private void groupFirFilterValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		int eqOrdinal = targetOrdinal / 32;
		int filterOrdinal = targetOrdinal % 32;

		switch (targetProperty) {
			case "type":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetGroupFirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "gain":
				Double asDouble = (Double) value.getValue(Double.class);
				float newValue2 = asDouble.floatValue();
				Command command2 = new SetGroupFirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "lowFrequency":
				double newValue3 = (Double) value.getValue(Double.class);
				Command command3 = new SetGroupFirEqFilterFrequency1(this, eqOrdinal, filterOrdinal, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "highFrequency":
				double newValue4 = (Double) value.getValue(Double.class);
				Command command4 = new SetGroupFirEqFilterFrequency2(this, eqOrdinal, filterOrdinal, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
			case "lowQ":
				Double asDouble2 = (Double) value.getValue(Double.class);
				float newValue5 = asDouble2.floatValue();
				Command command5 = new SetGroupFirEqFilterQ1(this, eqOrdinal, filterOrdinal, newValue5);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
			case "highQ":
				Double asDouble3 = (Double) value.getValue(Double.class);
				float newValue6 = asDouble3.floatValue();
				Command command6 = new SetGroupFirEqFilterQ2(this, eqOrdinal, filterOrdinal, newValue6);
				getCommandInvoker().addHighPriorityCommand(this, command6);
				break;
			case "layer":
				Integer newValue7 = (Integer) value.getValue(Integer.class);
				Command command7 = new SetGroupFirEqFilterLayer(this, eqOrdinal, filterOrdinal, newValue7);
				getCommandInvoker().addHighPriorityCommand(this, command7);
				break;
			case "enabled":
				Boolean newValue8 = (Boolean) value.getValue(Boolean.class);
				Command command8 = new SetGroupFirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue8);
				getCommandInvoker().addHighPriorityCommand(this, command8);
				break;
		}
	}
	
	/**
	 * IIR EQ filters are stored six per EQ. The Q property name is a capital "Q" and is matched
	 * with exact case.
	 */
	private void iirFilterValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();

		// For example, ordinal 15 gives eqOrdinal 2 and filterOrdinal 3. Gain and Q are narrowed
		// to float, as in the FIR handlers.
		int eqOrdinal = targetOrdinal / 6;
		int filterOrdinal = targetOrdinal % 6;
		
		switch (targetProperty) {
			case "type":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetIirEqFilterType(this, eqOrdinal, filterOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "gain":
				Double asDouble = (Double) value.getValue(Double.class);
				float newValue2 = asDouble.floatValue();
				Command command2 = new SetIirEqFilterGain(this, eqOrdinal, filterOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;
			case "frequency":
				double newValue3 = (Double) value.getValue(Double.class);
				Command command3 = new SetIirEqFilterFrequency(this, eqOrdinal, filterOrdinal, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;
			case "Q":
				Double asDouble2 = (Double) value.getValue(Double.class);
				float newValue4 = asDouble2.floatValue();
				Command command4 = new SetIirEqFilterQ(this, eqOrdinal, filterOrdinal, newValue4);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;
			case "enabled":
				Boolean newValue5 = (Boolean) value.getValue(Boolean.class);
				Command command5 = new SetIirEqFilterEnable(this, eqOrdinal, filterOrdinal, newValue5);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
		}
	}
	
	/**
	 * The value holds the alvetro source ordinal, and the destination output ordinal comes from
	 * the identifier through the routing helper. Only the source is converted to cored numbering.
	 * The destination is rebased below.
	 */
	private void dspRoutingValueChanged(Value value) {
		// The routing helper is fetched for each value. After disconnect deletes it, a later call
		// relies on getInstance to provide one again.
		long virtualDeviceId = getVirtualDeviceId();
		MavenRoutingHelper routingHelper = MavenRoutingHelper.getInstance(virtualDeviceId);
		int destination = routingHelper.getOutputOrdinal(value.getIdentifier());
		Integer source = (Integer) value.getValue(Integer.class);
		int coredIn = constants.alvetroToCoredIn(source);
		// DSP destinations start at output ordinal 2048: 64 flex channels, then mixer sources
		int relativeDest = destination - 2048;
		// For example, destination 2050 gives relativeDest 2, so flex channel 2 is routed.
		// Destination 2120 gives 72, which is not below 64, so it goes to the other branch.
		if (relativeDest < 64) {
			Command command = new SetSingleEasyModeFlexChannelRouting(this, relativeDest, coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command);
		} else {
			// Rebases past the 64 flex channels. In the example, 72 becomes mixer source 8 for
			// SetMixer64SourceRouting.
			relativeDest -= 64;
			Command command = new SetMixer64SourceRouting(this, relativeDest, coredIn);
			getCommandInvoker().addHighPriorityCommand(this, command);
		} 
	}
	
	/**
	 * Link settings all go through SetLinkGeneric with a fixed field name. Here "enable" is sent
	 * with the target ordinal and an integer value. The level, mute and plugin handlers below
	 * differ only in that name.
	 */
	private void linkEnableValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "enable", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	private void linkLevelValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "level", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	private void linkMuteValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "mute", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	/**
	 * The four plugin link handlers pass "plugin_1" to "plugin_4" as the field name. Each matches
	 * its own link_plugin target class in valueChanged.
	 */
	private void linkPlugin1ValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "plugin_1", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	private void linkPlugin2ValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "plugin_2", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	private void linkPlugin3ValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "plugin_3", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}
	
	private void linkPlugin4ValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value":
				Integer newValue = (Integer) value.getValue(Integer.class);
                Command command = new SetLinkGeneric(this, "plugin_4", targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * EARS port, port DR, priority and force are all sent as integers for the target ordinal. They
	 * reuse one Integer and one Command local across cases.
	 */
	protected void earsChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "port":
				Integer newValue = (Integer) value.getValue(Integer.class);
				Command command = new SetEARSPort(this, targetOrdinal, newValue);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
			case "portDR":
				newValue = (Integer) value.getValue(Integer.class);
				command = new SetEARSDR(this, targetOrdinal, newValue);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
			case "priority":
				newValue = (Integer) value.getValue(Integer.class);
				command = new SetEARSPriority(this, targetOrdinal, newValue);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
			case "force":
				newValue = (Integer) value.getValue(Integer.class);
				command = new SetEARSForce(this, targetOrdinal, newValue);
				commandInvoker.addHighPriorityCommand(this, command);
				break;
		}
	}

	/**
	 * Snapshot metadata and contents, keyed by snapshot ordinal. No case for it appears in
	 * valueChanged here. Text, flags, position and timestamp are read with a type, while scope and
	 * data pass the raw value object on.
	 */
	protected void snapshotValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "name":
				String newValue = (String) value.getValue(String.class);
				Command command = new WriteCmdSnapshotName(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "author":
				newValue = (String) value.getValue(String.class);
				command = new WriteCmdSnapshotAuthor(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "description":
				newValue = (String) value.getValue(String.class);
				command = new WriteCmdSnapshotDescription(this, targetOrdinal, newValue);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			case "locked":
				Boolean mewValueL = (Boolean) value.getValue(Boolean.class);
				command = new WriteCmdSnapshotLocked(this, targetOrdinal, mewValueL);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;

			case "valid":
				mewValueL = (Boolean) value.getValue(Boolean.class);
				command = new WriteCmdSnapshotValid(this, targetOrdinal, mewValueL);
				getCommandInvoker().addHighPriorityCommand(this, command);
				break;

			case "position":
				Integer newValue2 = (Integer) value.getValue(Integer.class);
				Command command2 = new WriteCmdSnapshotPosition(this, targetOrdinal, newValue2);
				getCommandInvoker().addHighPriorityCommand(this, command2);
				break;

			// Scope and data are handed to their commands as untyped objects. Any shape check is
			// left to SetSnapshotScopeset and SetSnapshotDataset.
			case "scope":
				Object newValueO = value.getValue();
				Command command3 = new SetSnapshotScopeset(this, targetOrdinal, newValueO);
				getCommandInvoker().addHighPriorityCommand(this, command3);
				break;

			case "data":
				Object newValueO2 = value.getValue();
				Command command4 = new SetSnapshotDataset(this, targetOrdinal, newValueO2);
				getCommandInvoker().addHighPriorityCommand(this, command4);
				break;

			case "creationTimestamp":
				// The creation timestamp is read as a Long and forwarded unchanged. Its unit is
				// not set in this handler.
				Long newValue3 = (Long) value.getValue(Long.class);
				Command command5 = new WriteCmdSnapshotCreationTimestamp(this, targetOrdinal, newValue3);
				getCommandInvoker().addHighPriorityCommand(this, command5);
				break;
		}
	}

	/**
	 * Handles network messages after the superclass. The switch covers fixed command names. The
	 * prefix checks that follow cover reset families, so a name handled by the switch and a reset
	 * prefix are never both acted on.
	 */
	@Override
	public void processMessage(NetworkMessage message) {
		super.processMessage(message);
		// A missing cmd makes the switch below throw NullPointerException, because switching on a
		// String calls hashCode.
		String cmd = (String) message.getPayload("cmd", String.class);
		switch (cmd) {
			case "resetPenalty":
				Integer code = (Integer) message.getPayload("code", Integer.class);
				commandInvoker.addHighPriorityCommand(this, new ResetPenalty(this, code));
				break;
			case "changeIP":
				String newAddress = (String) message.getPayload("address", String.class);
				String newNetmask = (String) message.getPayload("netmask", String.class);
				String newGateway = (String) message.getPayload("gateway", String.class);
				commandInvoker.addHighPriorityCommand(this, new MavenSetIP(this, newAddress, newNetmask, newGateway));
				break;
			case "enableDHCP":
				commandInvoker.addHighPriorityCommand(this, new MavenEnableDHCP(this));
				break;
		// Resetting the front panel PIN needs no payload. Locking reads the new PIN from payload
		// key "0", and unlocking sends no value.
		case "reset_front_panel_pin":
			commandInvoker.addHighPriorityCommand(this, new MavenFrontPanelResetCommand(this));
			break;
			case "lock_front_panel":
				String newPin = (String) message.getPayload("0", String.class);
				commandInvoker.addHighPriorityCommand(this, new MavenFrontPanelLockCommand(this, newPin));
				break;
			case "unlock_front_panel":
				commandInvoker.addHighPriorityCommand(this, new MavenFrontPanelUnlockCommand(this));
				break;
			// Push start queues two commands in order: a device sync reset, then a batch request.
			case "push":
				commandInvoker.addHighPriorityCommand(this, new ResetDeviceSync(this));
				commandInvoker.addHighPriorityCommand(this, new MavenBatchRequestCommand(this));
				break;
			// Push end queues a batch apply and then asks the superclass to close the push
			// session. So the apply command is in the queue before the session end is requested.
			case "pushEnd":
				commandInvoker.addHighPriorityCommand(this, new MavenBatchApplyCommand(this));
				requestPushSessionEnd();
				break;
		}
		
		// Each reset family is forwarded verbatim as a GenericCommand carrying the full cmd
		// string. Only the prefixes reset_eq_, reset_iir_, reset_delay_ and reset_dynamic_ are
		// sent. Any other unmatched cmd is dropped.
		if (cmd.startsWith("reset_eq_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("reset_iir_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("reset_delay_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("reset_dynamic_")) {
			getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		}
	}

}
