/*
 * Turns changes from the application's data model and incoming network messages into device
 * commands, and queues each one on the inherited command invoker at high priority. propertyChanged
 * matches device-wide properties by key. valueChanged first lets the parent handle a Value, then
 * sends it by target class to a private or protected handler that switches on the target property
 * and uses the ordinal. processMessage maps a command string to a command object. Many handlers
 * convert indexes first: they split an ordinal into module and slot or bus and segment by division
 * and remainder, or pass input, output and MIDI numbers through the constants object's alvetroTo
 * methods. The constructor stores the device data and constants and then runs init, which adds a
 * subclass-provided level-meter manager; initSockets starts that manager and disconnect stops it.
 */
package pro.alvetro.directout.controller.json;

import java.util.List;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.Command;
import pro.alvetro.directout.controller.json.command.license.ReadNmosConfiguration;
import pro.alvetro.directout.controller.json.command.license.ReadNmosStatus;
import pro.alvetro.directout.controller.json.command.license.SetSystemPluginNmosActive;
import pro.alvetro.directout.controller.json.command.license.WriteNmosConfiguration;
import pro.alvetro.directout.controller.json.prodigy.snapshot.Builder;
import pro.alvetro.directout.controller.json.prodigy.socket.command.AddOSCLiveClient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ClearMirrorList;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCLiveClient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DeleteOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.DisableChecks;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FadeinCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.FadeoutCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.GenericCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.IdentifyDevice;
import pro.alvetro.directout.controller.json.prodigy.socket.command.MirrorGetAllCommand;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadAutomatorActions;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadAutomatorTriggers;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadHomeConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCLiveClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ReadSNMPConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.RecallSnapshot;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetDevice;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetInputManagerPenalty;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetLabels;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ResetSyncStable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAoIPNIC;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetAutoClockPriorities;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDemoMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDeviceColor;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDisplayBrightness;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetDisplayStableHold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelAutoLock;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFrontPanelLockTimeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDSPAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayEnable;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelaySamples;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupDelayUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeinTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTargetLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadeoutTime;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupFadingCoefficient;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupOutputAssignment;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLTCSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessScale;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetLoudnessUnit;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoChannelMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoFrame96k;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoLegacy;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoOutDark;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcFs;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcIn;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadi2SrcIoSrcOut;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiNetbaseSyncSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyForceSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMadiRedundancyToGpo;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetManualSyncSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiMatrixXP;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiProtocol;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMidiPtOffset;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringIncludeSnapshots;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringMainIp;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMirroringScope;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource1;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetMonitoringSource2;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoBitTransparent;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoSrc;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoSrcFS;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetNetbaseDuoSyncSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputSlotName;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetScreenTimeout;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSettingsMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSilentMode;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSlotsBitTransparency;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusAssignIO;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMeterSource;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPhase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginBypass;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterPluginData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncFollowRange;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSyncMultiplier;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginAutomatorActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginBridgeActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginEmberActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginHomeActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginOscActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSystemPluginSnmpActive;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTempThreshold;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetTriggerForAction;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetVideoBase;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteAutomatorActions;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteAutomatorTriggers;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteHomeConfiguration;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteOSCClients;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteOSCSettings;
import pro.alvetro.directout.controller.json.prodigy.socket.command.WriteSNMPConfiguration;
import pro.alvetro.directout.controller.json.socket.ASMSocketLevelMeterService;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.utils.Executor;

/**
 * Generic over the device data type D, so getDevData returns the subclass's own data class without
 * casts. Subclasses must supply the level-meter manager, external routing handling and snapshot
 * handling.
 */
public abstract class ASMController<D extends ASMDevData> extends JSONController {
	
	/**
	 * The constructor hands this object the constants before init runs, so any override reached
	 * from init can read both the data and its constants.
	 */
	protected final D devData;
	/**
	 * Supplies the index translations alvetroToCoredOut, alvetroToCoredIn, alvetroToCoredMidiOut
	 * and alvetroToCoredMidiIn, and the SUM_BUS_IO divisor, which the handlers below use before
	 * building commands.
	 */
	protected final ASMConstants constants;
	
	/**
	 * Has no initializer and, unlike the two fields above, is not final, so it stays null until
	 * setSnapshotBuilder or a subclass assigns it.
	 */
	protected Builder snapshotBuilder;
	
	/* managers */
	protected ASMSocketLevelMeterService socketLevelMeterManager;
	
	/**
	 * init() is called last, after devData and constants are set. Because it runs inside this
	 * constructor, subclass overrides such as initLevelMeterManagers execute before the subclass's
	 * own field initializers and constructor body have run.
	 */
	protected ASMController(String ip, long virtualDeviceId, ASMConstants constants, D devData) {
		super(ip, virtualDeviceId);
		this.devData = devData;
		this.devData.setConstants(constants);
		this.constants = constants;
		init();
	}
	
	/**
	 * Parent initialization runs first, then initLevelMeterManagers. initSockets and disconnect
	 * both dereference socketLevelMeterManager, so the subclass implementation must assign it.
	 */
	@Override
	protected void init() {
		super.init();
		initLevelMeterManagers();
	}
	
	/**
	 * Called exactly once, from init during construction; the constructor comment explains which
	 * subclass state is not yet available at that point.
	 */
	protected abstract void initLevelMeterManagers();
	
	/**
	 * Starts the level-meter client against this controller's ip. Any exception, including a
	 * runtime one, is logged with its stack trace and swallowed, so a failed start does not reach
	 * whoever called initSockets.
	 */
	@Override
	protected void initSockets() {
		try {
			this.socketLevelMeterManager.startClient(ip);
		} catch (Exception e) {
			LogManager.getLogger().error(e.getMessage(), e);
		}
	}
	
	/**
	 * The meter client is stopped before the parent disconnect runs. stopClient is not wrapped in
	 * a try, so if it throws, the exception propagates and super.disconnect() is not reached.
	 */
	@Override
	public void disconnect() {
		// disconnect sockets
		this.socketLevelMeterManager.stopClient();
		super.disconnect();
	}
	
	/**
	 * Device-wide properties are matched by key in an if/else chain; the first equal key wins and
	 * an unmatched key does nothing. Each branch reads the value in the type its command needs and
	 * queues the command at high priority. A null key makes key.equals throw NullPointerException.
	 */
	protected void propertyChanged(Property property) {
		String key = property.getKey();
		if (key.equals("meterStreamSpeed")) {
			// Meter speed is not sent as a command: the integer code is converted with
			// MeterStreamSpeed.getFromCode here, and the captured final value is applied to the
			// socket manager by a task submitted to Executor.getExecutor() instead of inline.
			Integer code = (Integer) property.getValue(Integer.class);
			final ASMData.MeterStreamSpeed fromCode = ASMData.MeterStreamSpeed.getFromCode(code);
			Executor.getExecutor().submit(() -> {
				this.socketLevelMeterManager.setSpeed(fromCode);
			});
		} else if (key.equals("color")) {
			String value = property.getValue(String.class);
			// The colour travels as a plain String and is passed to SetDeviceColor without
			// checking its format.
			final Command command = new SetDeviceColor(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("fadingCoefficient")) {
			// fadingCoefficient is a Double sent through SetGroupFadingCoefficient with no group
			// ordinal, so one value covers every group the command affects.
			Double value = property.getValue(Double.class);
			final Command command = new SetGroupFadingCoefficient(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("manualSync")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetManualSyncSource(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("displayStableHold")) {
			Boolean value = property.getValue(Boolean.class);
			final Command command = new SetDisplayStableHold(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("clockRange")) {
			// The key clockRange maps to SetSyncMultiplier and followRange to SetSyncFollowRange;
			// key and command names differ, so trace these by key.
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetSyncMultiplier(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("followRange")) {
			Boolean newValue = property.getValue(Boolean.class);
			final Command command = new SetSyncFollowRange(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("ltcSource")) {
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetLTCSource(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("madiRedundancyMode")) {
			// These three redundancy keys take no module index, unlike
			// madi2SrcIoModuleValueChanged, which addresses a module through the Value's ordinal.
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetMadiRedundancyMode(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("madiRedundancyForceSource")) {
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetMadiRedundancyForceSource(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("madiToGpo")) {
			Boolean newValue = property.getValue(Boolean.class);
			final Command command = new SetMadiRedundancyToGpo(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("forceMadi1Trigger")) {
			// All four trigger keys share SetTriggerForAction and differ only in the action index:
			// forceMadi1Trigger 0, forceMadi2Trigger 1, recallSnapshot1 2 and recallSnapshot2 3.
			// The property value is passed on unchanged as the trigger.
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetTriggerForAction(this, 0, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("forceMadi2Trigger")) {
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetTriggerForAction(this, 1, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("recallSnapshot1")) {
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetTriggerForAction(this, 2, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("recallSnapshot2")) {
			Integer newValue = property.getValue(Integer.class);
			final Command command = new SetTriggerForAction(this, 3, newValue);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("clockPriorities")) {
			// The unchecked cast checks nothing about the list's elements; the raw value is handed
			// to SetAutoClockPriorities as it is.
			@SuppressWarnings("unchecked")
			List<Integer> list = (List<Integer>) property.getValue();
			final Command command = new SetAutoClockPriorities(this, list);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("silentMode")) {
			Boolean value = property.getValue(Boolean.class);
			final Command command = new SetSilentMode(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("tempThreshold")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetTempThreshold(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("displayBrightness")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetDisplayBrightness(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("screensaverTimeout")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetScreenTimeout(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("slotsOutputBitTransparent")) {
			// The bit transparency flag here applies to every slot at once; per-slot bit
			// transparency for the duo module goes through netbaseDuoSlotChanged instead.
			Boolean value = property.getValue(Boolean.class);
			final Command command = new SetSlotsBitTransparency(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("settingsMode")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetSettingsMode(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("frontPanelAutoLock")) {
			Boolean value = property.getValue(Boolean.class);
			final Command command = new SetFrontPanelAutoLock(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("frontPanelLockTimeout")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetFrontPanelLockTimeout(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("loudnessMode")) {
			Integer value = property.getValue(Integer.class);
			final Command command = new SetLoudnessMode(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("monitor1LeftChannel")) {
			// The monitor source value is translated with alvetroToCoredOut before sending. The
			// second argument picks the side, 0 for left and 1 for right, and monitors 1 and 2 use
			// separate command classes.
			Integer value = property.getValue(Integer.class);
			int coredOut = this.constants.alvetroToCoredOut(value);
			final Command command = new SetMonitoringSource1(this, 0, coredOut);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("monitor1RightChannel")) {
			Integer value = property.getValue(Integer.class);
			int coredOut = this.constants.alvetroToCoredOut(value);
			final Command command = new SetMonitoringSource1(this, 1, coredOut);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("monitor2LeftChannel")) {
			Integer value = property.getValue(Integer.class);
			int coredOut = this.constants.alvetroToCoredOut(value);
			final Command command = new SetMonitoringSource2(this, 0, coredOut);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("monitor2RightChannel")) {
			Integer value = property.getValue(Integer.class);
			int coredOut = this.constants.alvetroToCoredOut(value);
			final Command command = new SetMonitoringSource2(this, 1, coredOut);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("midiProtocol")) {
			// midiProtocol, midiPtOffset and videoBase pass their values through untranslated,
			// unlike the MIDI crosspoint ordinals in midiXPChanged.
			Integer newValue = property.getValue(Integer.class);
			final Command midiSetProtocol = new SetMidiProtocol(this, newValue);
			this.commandInvoker.addHighPriorityCommand(this, midiSetProtocol);
		} else if (key.equals("midiPtOffset")) {
			Boolean value = property.getValue(Boolean.class);
			final Command command = new SetMidiPtOffset(this, value);
			this.commandInvoker.addHighPriorityCommand(this, command);
		} else if (key.equals("videoBase")) {
			Integer value = property.getValue(Integer.class);
			final Command videoBase = new SetVideoBase(this, value);
			this.commandInvoker.addHighPriorityCommand(this, videoBase);
		}
	}
	
	/**
	 * The parent sees every Value first; target classes not listed in the switch get only that
	 * parent handling. A null target class makes the String switch throw NullPointerException.
	 */
	@Override
	protected void valueChanged(Value value) {
		super.valueChanged(value);
		final String targetClass = value.getTargetClass();
		// Of the handlers named here, inputSlotNameValueChanged, outputSlotNameValueChanged and
		// sumBusAssignIOValueChanged are protected and can be overridden,
		// externalRoutingValueChanged and snapshotValueChanged are abstract, and the rest are
		// private.
		switch (targetClass) {
			case "midi_xp":
				this.midiXPChanged(value);
				break;
			case "loudness":
				this.loudnessChanged(value);
				break;
			case "group":
				this.groupChannelValueChanged(value);
				break;
			case "group_assign_io":
				this.groupOutputAssignmentValueChanged(value);
				break;
			case "group_assign_dsp":
				this.groupDSPAssignmentValueChanged(value);
				break;
			case "snapshot":
				this.snapshotValueChanged(value);
				break;
			case "license_bridge":
				this.systemPluginBridgeChanged(value);
				break;
			case "license_ember":
				this.systemPluginEmberChanged(value);
				break;
			case "license_osc":
				this.systemPluginOscChanged(value);
				break;
			case "license_automator":
				this.systemPluginAutomatorChanged(value);
				break;
			case "license_snmp":
				this.systemPluginSnmpChanged(value);
				break;
			case "license_home":
				this.systemPluginHomeChanged(value);
				break;
			case "license_nmos":
				this.systemPluginNmosChanged(value);
				break;
			case "external_routing":
				this.externalRoutingValueChanged(value);
				break;
			case "mirroring":
				this.mirroringValueChanged(value);
				break;
			case "summing_bus":
				this.sumBusMasterValueChanged(value);
				break;
			case "summing_bus_plugin":
				this.sumBusMasterPluginValueChanged(value);
				break;
			case "sum_bus_assign_io":
				this.sumBusAssignIOValueChanged(value);
				break;
			case "input_slot_name":
				this.inputSlotNameValueChanged(value);
				break;
			case "slot_name":
				this.outputSlotNameValueChanged(value);
				break;
			case "madi2_module":
				this.madi2SrcIoModuleValueChanged(value);
				break;
			case "madi2_slot":
				this.madi2SrcIoSlotValueChanged(value);
				break;
			case "delay":
				this.delayValueChanged(value);
				break;
			case "group_delay":
				this.groupDelayValueChanged(value);
				break;
			case "netbase_duo_module":
				this.netbaseDuoModuleChanged(value);
				break;
			case "netbase_duo_slot":
				this.netbaseDuoSlotChanged(value);
				break;
 		}
	}
	
	/**
	 * Only the "value" property is handled. The ordinal reaches SetInputSlotName unchanged, with
	 * no alvetroToCoredIn translation.
	 */
	protected void inputSlotNameValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value": {
				String newValue = value.getValue(String.class);
				final Command command = new SetInputSlotName(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Same shape as inputSlotNameValueChanged but for output slots; the ordinal is likewise not
	 * passed through alvetroToCoredOut, unlike in groupOutputAssignmentValueChanged.
	 */
	protected void outputSlotNameValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		switch (targetProperty) {
			case "value": {
				String newValue = value.getValue(String.class);
				final Command command = new SetOutputSlotName(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Module-level settings use the ordinal directly as the module index, in contrast to
	 * madi2SrcIoSlotValueChanged, which splits it into module and slot.
	 */
	private void madi2SrcIoModuleValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int moduleIdx = value.getTargetOrdinal();
		switch (targetProperty) {
			case "redundancyMode": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetMadi2SrcIoRedundancyMode(this, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "forceSource": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetMadi2SrcIoForceSource(this, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "syncSource": {
				// syncSource is unboxed into a primitive int, so a null value throws
				// NullPointerException here. The other cases pass their Integer on as it is.
				int newValue = value.getValue(Integer.class);
				// This case uses SetMadiNetbaseSyncSource, which is not one of the SetMadi2SrcIo
				// commands used by the other two cases.
				final Command command = new SetMadiNetbaseSyncSource(this, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Example of the split below: absolute slot 5 gives moduleIdx 2 and slotIdx 1. Every command
	 * in this method takes slotIdx before moduleIdx; both are ints, so swapping them would still
	 * compile.
	 */
	private void madi2SrcIoSlotValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int absoluteSlotIdx = value.getTargetOrdinal();
		/* -> the absolute slot index is split into module and slot, two slots per module */
		final int moduleIdx = absoluteSlotIdx / 2;
		final int slotIdx = absoluteSlotIdx % 2;
		
		switch (targetProperty) {
			case "chMode": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetMadi2SrcIoChannelMode(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			// frame96k, legacy, outDark, srcIn and srcOut are Booleans, while chMode and srcFs are
			// Integers; each case reads the matching type from the Value.
			case "frame96k": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMadi2SrcIoFrame96k(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "legacy": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMadi2SrcIoLegacy(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "outDark": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMadi2SrcIoOutDark(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "srcFs": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetMadi2SrcIoSrcFs(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "srcIn": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMadi2SrcIoSrcIn(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "srcOut": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMadi2SrcIoSrcOut(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Handles only syncSource. The ordinal is the module index as received, with no module and
	 * slot split.
	 */
	private void netbaseDuoModuleChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int moduleIdx = value.getTargetOrdinal();
		switch (targetProperty) {
			case "syncSource": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetNetbaseDuoSyncSource(this, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Uses the same two-slots-per-module split as madi2SrcIoSlotValueChanged: absolute slot 3
	 * gives module 1 and slot 1, and absolute slot 4 gives module 2 and slot 0. The arguments
	 * again go slot first, then module.
	 */
	private void netbaseDuoSlotChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int absoluteSlotIdx = value.getTargetOrdinal();
		final int moduleIdx = absoluteSlotIdx / 2;
		final int slotIdx = absoluteSlotIdx % 2;
		
		switch (targetProperty) {
			// srcFs is the only Integer property here; src and bitTransparent are Booleans.
			case "srcFs": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetNetbaseDuoSrcFS(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "src": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetNetbaseDuoSrc(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "bitTransparent": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetNetbaseDuoBitTransparent(this, slotIdx, moduleIdx, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * active and mainIp are addressed by the ordinal. scope and includeSnapshots ignore it and
	 * carry only their value.
	 */
	private void mirroringValueChanged(Value value) {
		String targetProperty = value.getTargetProperty();
		int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "active": {
				// Casting and unboxing into a primitive boolean means a null active value throws
				// NullPointerException before any command is built.
				boolean newValue = (Boolean) value.getValue(Boolean.class);
				final Command command = new SetMirroringActive(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "mainIp": {
				String newValue = (String) value.getValue(String.class);
				final Command command = new SetMirroringMainIp(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "scope": {
				// scope is forwarded as the raw Object from getValue() without a typed conversion,
				// so SetMirroringScope receives whatever type the Value holds.
				Object newValue = value.getValue();
				final Command command = new SetMirroringScope(this, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "includeSnapshots": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetMirroringIncludeSnapshots(this, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Every property addresses the summing bus named by the ordinal as received: level is a
	 * Double, mute and phase are Booleans, label is a String and meter is an Integer source.
	 */
	private void sumBusMasterValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "level": {
				final Double levelValue = value.getValue(Double.class);
				final Command command = new SetSumBusMasterLevel(this, targetOrdinal, levelValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "mute": {
				final Boolean muteValue = value.getValue(Boolean.class);
				final Command command = new SetSumBusMasterMute(this, targetOrdinal, muteValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "phase": {
				final Boolean phaseValue = value.getValue(Boolean.class);
				final Command command = new SetSumBusMasterPhase(this, targetOrdinal, phaseValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "label": {
				final String labelValue = value.getValue(String.class);
				final Command command = new SetSumBusMasterLabel(this, targetOrdinal, labelValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "meter": {
				final Integer meterValue = value.getValue(Integer.class);
				final Command command = new SetSumBusMasterMeterSource(this, targetOrdinal, meterValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * The ordinal packs channel and plugin position, with four positions per channel. Ordinal 9
	 * gives channel 2 and plugin 1, and ordinal 3 gives channel 0 and plugin 3.
	 */
	private void sumBusMasterPluginValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int channel = targetOrdinal / 4; // fix-me: 4 should be replaced
		final int plugin = targetOrdinal % 4;
		
		switch (targetProperty) {
			case "reference": {
				// The whole PluginReference object is passed into SetSumBusMasterPluginData; the
				// bypass case sends only a Boolean for the same channel and plugin pair.
				final PluginReference pluginReferenceValue = value.getValue(PluginReference.class);
				final Command command = new SetSumBusMasterPluginData(this, channel, plugin, pluginReferenceValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "bypass": {
				final Boolean bypassValue = value.getValue(Boolean.class);
				final Command command = new SetSumBusMasterPluginBypass(this, channel, plugin, bypassValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * The divisor comes from constants.SUM_BUS_IO(), so the split follows the device constants. If
	 * it returns 8, ordinal 19 gives summingBus 2 and segment 3. A return value of 0 makes the
	 * division throw ArithmeticException.
	 */
	protected void sumBusAssignIOValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		final int summingBus = targetOrdinal / this.constants.SUM_BUS_IO();
		final int segment = targetOrdinal % this.constants.SUM_BUS_IO();
		
		switch (targetProperty) {
			case "assign": {
				final Integer assignValue = value.getValue(Integer.class);
				final Command command = new SetSumBusAssignIO(this, summingBus, segment, assignValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Called by valueChanged for the "external_routing" target class; each subclass decides which
	 * commands such values produce.
	 */
	protected abstract void externalRoutingValueChanged(Value value);
	
	/**
	 * Called by valueChanged for the "snapshot" target class; the handling belongs entirely to the
	 * subclass.
	 */
	protected abstract void snapshotValueChanged(Value value);

	/**
	 * One group per ordinal, passed unchanged. level and fadeTargetLevel are Doubles, the fade
	 * times are Integers, and mute and fadeOut are Booleans.
	 */
	private void groupChannelValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "level": {
				Double newValue = value.getValue(Double.class);
				final Command groupSetLevel = new SetGroupLevel(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, groupSetLevel);
				break;
			}
			case "mute": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command groupSetMute = new SetGroupMute(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, groupSetMute);
				break;
			}
			case "label": {
				String newValue = value.getValue(String.class);
				final Command groupSetLabel = new SetGroupLabel(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, groupSetLabel);
				break;
			}
			// fadeOut, fadeOutTime and fadeTargetLevel are separate properties. Each change queues
			// its own command, so changing all three queues three commands.
			case "fadeOut": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetGroupFadeout(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "fadeOutTime": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetGroupFadeoutTime(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "fadeInTime": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetGroupFadeinTime(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "fadeTargetLevel": {
				final Double newValue = value.getValue(Double.class);
				final Command command = new SetGroupFadeoutTargetLevel(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	private void groupDSPAssignmentValueChanged(Value value) {
		/*
		 * do not adapt indexes from alvetro to core
		 * for group dsp assigned is no more correlation
		 * between display order and assignedTo order
		 * (order in dataStructure)
		 */
		final String targetProperty = value.getTargetProperty();
		// The ordinal therefore reaches SetGroupDSPAssignment exactly as received.
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "value": {
				Integer newValue = value.getValue(Integer.class);
				final Command groupAssignAssign = new SetGroupDSPAssignment(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, groupAssignAssign);
				break;
			}
		}
	}
	
	/**
	 * Here the ordinal names an output and is translated with alvetroToCoredOut, while the new
	 * value is sent unchanged. The monitor properties in propertyChanged do the reverse and
	 * translate the value.
	 */
	private void groupOutputAssignmentValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "value": {
				Integer newValue = value.getValue(Integer.class);
				final int coredTargetOrdinal = this.constants.alvetroToCoredOut(targetOrdinal);
				final Command groupAssignAssign = new SetGroupOutputAssignment(this, coredTargetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, groupAssignAssign);
				break;
			}
		}
	}
	
	/**
	 * Per-channel delay: enabled, samples and unit go to the SetDelay commands with the ordinal
	 * unchanged.
	 */
	private void delayValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "enabled": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetDelayEnable(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "samples": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetDelaySamples(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "unit": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetDelayUnit(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Takes the same three properties as delayValueChanged but sends them to the SetGroupDelay
	 * commands, again with the ordinal unchanged.
	 */
	private void groupDelayValueChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "enabled": {
				Boolean newValue = value.getValue(Boolean.class);
				final Command command = new SetGroupDelayEnable(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "samples": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetGroupDelaySamples(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "unit": {
				Integer newValue = value.getValue(Integer.class);
				final Command command = new SetGroupDelayUnit(this, targetOrdinal, newValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	private void midiXPChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		// Both ends of a MIDI crosspoint are translated. The output ordinal goes through
		// alvetroToCoredMidiOut, here before the property is even checked.
		final int targetOrdinal = this.constants.alvetroToCoredMidiOut(value.getTargetOrdinal());
		
		switch (targetProperty) {
			case "source": {
				// The selected source is translated separately through alvetroToCoredMidiIn, since
				// inputs and outputs are numbered independently.
				final Integer xpValue = this.constants.alvetroToCoredMidiIn((Integer) value.getValue(Integer.class));
				// Only "source" produces a command. Any other property still has its ordinal
				// translated above and is then dropped.
				final Command command = new SetMidiMatrixXP(this, targetOrdinal, xpValue);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Each of the seven system plugin handlers accepts only ordinal 0 and the "active" property,
	 * and queues a command that carries no index.
	 */
	private void systemPluginBridgeChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Bridge slot */
		final int targetOrdinal = value.getTargetOrdinal();
		// A non-zero ordinal returns before the switch, so no Bridge command is queued for it.
		if (targetOrdinal != 0) {
			return;
		}
		
		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginBridgeActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Follows systemPluginBridgeChanged exactly but queues SetSystemPluginEmberActive.
	 */
	private void systemPluginEmberChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Ember slot */
		final int targetOrdinal = value.getTargetOrdinal();
		// Non-zero ordinals leave before the property is inspected.
		if (targetOrdinal != 0) {
			return;
		}
		
		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginEmberActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}

	/**
	 * Same rule for Osc: only ordinal 0 with "active" queues SetSystemPluginOscActive.
	 */
	private void systemPluginOscChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Osc slot */
		final int targetOrdinal = value.getTargetOrdinal();
		if (targetOrdinal != 0) {
			return;
		}

		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginOscActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}

	/**
	 * Automator activation follows the same single-slot rule; the Boolean is passed as read,
	 * without unboxing.
	 */
	private void systemPluginAutomatorChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Automator slot */
		final int targetOrdinal = value.getTargetOrdinal();
		if (targetOrdinal != 0) {
			return;
		}

		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginAutomatorActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}


	/**
	 * Same single-slot pattern, queuing SetSystemPluginSnmpActive.
	 */
	private void systemPluginSnmpChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Snmp slot */
		final int targetOrdinal = value.getTargetOrdinal();
		if (targetOrdinal != 0) {
			return;
		}

		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginSnmpActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}

	/**
	 * Same single-slot pattern, queuing SetSystemPluginHomeActive.
	 */
	private void systemPluginHomeChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Home slot */
		final int targetOrdinal = value.getTargetOrdinal();
		if (targetOrdinal != 0) {
			return;
		}

		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginHomeActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}

	/**
	 * Same single-slot pattern. SetSystemPluginNmosActive is imported from the license command
	 * package, unlike the six handlers above.
	 */
	private void systemPluginNmosChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		/* -> There is at most 1 Nmos slot */
		final int targetOrdinal = value.getTargetOrdinal();
		if (targetOrdinal != 0) {
			return;
		}

		switch (targetProperty) {
			case "active": {
				final Boolean nowActive = value.getValue(Boolean.class);
				final Command command = new SetSystemPluginNmosActive(this, nowActive);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Loudness entries are addressed by the ordinal unchanged. Only source is translated, through
	 * alvetroToCoredIn, since it names an input rather than an output.
	 */
	private void loudnessChanged(Value value) {
		final String targetProperty = value.getTargetProperty();
		final int targetOrdinal = value.getTargetOrdinal();
		
		switch (targetProperty) {
			case "source": {
				// The conversion happens before the command is built. unit, scale, active and
				// label below are forwarded as read.
				Integer source = (Integer) value.getValue(Integer.class);
				int coredIn = this.constants.alvetroToCoredIn(source);
				final Command command = new SetLoudnessSource(this, targetOrdinal, coredIn);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "active": {
				final Boolean active = value.getValue(Boolean.class);
				final Command command = new SetLoudnessActive(this, targetOrdinal, active);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "unit": {
				final Integer unit = value.getValue(Integer.class);
				final Command command = new SetLoudnessUnit(this, targetOrdinal, unit);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "scale": {
				final Integer scale = value.getValue(Integer.class);
				final Command command = new SetLoudnessScale(this, targetOrdinal, scale);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
			case "label": {
				final String label = value.getValue(String.class);
				final Command command = new SetLoudnessLabel(this, targetOrdinal, label);
				this.getCommandInvoker().addHighPriorityCommand(this, command);
				break;
			}
		}
	}
	
	/**
	 * Exact command names are matched first in the switch. After it, independent of the switch,
	 * prefix checks catch families whose names carry a suffix. No exact name here starts with any
	 * of those prefixes, so one message queues at most one command, and unknown names queue
	 * nothing. A null cmd makes the switch throw NullPointerException.
	 */
	public void processMessage(NetworkMessage message) {
		final String cmd = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
		switch (cmd) {
			case "recallSnapshot": {
				// The snapshot ordinal is read as an Integer and passed on with no null or range
				// check.
				final Integer snapshotOrdinal = message.getPayload("snapshotOrdinal", Integer.class);
				this.commandInvoker.addHighPriorityCommand(this, new RecallSnapshot(this, snapshotOrdinal));
				break;
			}
			case "flash": {
				// "flash" is logged and mapped to IdentifyDevice, the same command a push queues.
				LogManager.getLogger().info("Identify device!");
				this.commandInvoker.addHighPriorityCommand(this, new IdentifyDevice(this));
				break;
			}
			case "reset_psu": {
				// reset_psu has no dedicated class; GenericCommand receives the literal name, as
				// the shutdown and reboot cases below do with cmd.
				this.commandInvoker.addHighPriorityCommand(this, new GenericCommand( this, "reset_psu"));
				break;
			}
			case "reset_labels": {
				LogManager.getLogger().info("Reset Labels!");
				this.commandInvoker.addHighPriorityCommand(this, new ResetLabels(this));
				break;
			}
			case "reset_device": {
				LogManager.getLogger().info("Reset Device!");
				this.commandInvoker.addHighPriorityCommand(this, new ResetDevice(this));
				break;
			}
			case "reset_settings": {
				LogManager.getLogger().info("Reset Settings!");
				this.commandInvoker.addHighPriorityCommand(this, new ResetSettings(this));
				break;
			}
			case "push": {
				// beginPushSession runs before anything is queued. IdentifyDevice is queued next
				// and DisableChecks after it, both on the high-priority path.
				this.beginPushSession();
				this.getCommandInvoker().addHighPriorityCommand(this, new IdentifyDevice(this));
				this.commandInvoker.addHighPriorityCommand(this, new DisableChecks(this));
				break;
			}
			case "r_osc_settings": {
				// OSC settings and clients each have read, delete and write commands, while live
				// clients have read, add and delete.
				this.commandInvoker.addHighPriorityCommand(this, new ReadOSCSettings(this));
				break;
			}
			case "d_osc_settings": {
				this.commandInvoker.addHighPriorityCommand(this, new DeleteOSCSettings(this));
				break;
			}
			case "w_osc_settings": {
				// The OSC write, add and delete cases read their text from the NETWORK_CONTENT
				// key. The automator, snmp, home and nmos writes below read the literal "payload"
				// key, so a sender must use the key that matches the command.
				String newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteOSCSettings(this, newContent));
				break;
			}
			case "r_osc_clients": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadOSCClients(this));
				break;
			}
			case "d_osc_clients": {
				this.commandInvoker.addHighPriorityCommand(this, new DeleteOSCClients(this));
				break;
			}
			case "w_osc_clients": {
				String newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteOSCClients(this, newContent));
				break;
			}
			case "r_osc_live_clients": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadOSCLiveClients(this));
				break;
			}
			case "a_osc_live_client": {
				String newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
				this.commandInvoker.addHighPriorityCommand(this, new AddOSCLiveClient(this, newContent));
				break;
			}
			case "d_osc_live_client": {
				String newContent = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
				this.commandInvoker.addHighPriorityCommand(this, new DeleteOSCLiveClient(this, newContent));
				break;
			}
			case "dsp_demo": {
				// SetDemoMode takes no argument; nothing else is read from the message.
				this.commandInvoker.addHighPriorityCommand(this, new SetDemoMode(this));
				break;
			}
			// These three names fall through to one case and are forwarded verbatim as the
			// GenericCommand name.
			case "shutdown":
			case "reboot_into_update_mode":
			case "reboot": {
				this.commandInvoker.addHighPriorityCommand(this, new GenericCommand(this, cmd));
				break;
			}
			case "clear_mirror_list": {
				this.commandInvoker.addHighPriorityCommand(this, new ClearMirrorList(this));
				break;
			}
			case "mirror_get_all": {
				this.commandInvoker.addHighPriorityCommand(this, new MirrorGetAllCommand(this));
				break;
			}
			case "w_automator_triggers": {
				// Automator triggers and actions are written from a String under "payload" and
				// read back by separate commands that take no argument.
				String payload = message.getPayload("payload", String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteAutomatorTriggers(this, payload));
				break;
			}
			case "w_automator_actions": {
				String payload = message.getPayload("payload", String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteAutomatorActions(this, payload));
				break;
			}
			case "r_automator_triggers": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadAutomatorTriggers(this));
				break;
			}
			case "r_automator_actions": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadAutomatorActions(this));
				break;
			}
			case "fade_out": {
				// The fade payload is an Integer passed on as read, with no default such as the
				// one used for card in set_aoip_nic.
				Integer payload = message.getPayload("payload", Integer.class);
				this.commandInvoker.addHighPriorityCommand(this, new FadeoutCommand(this, payload));
				break;
			}
			case "fade_in": {
				Integer payload = message.getPayload("payload", Integer.class);
				this.commandInvoker.addHighPriorityCommand(this, new FadeinCommand(this, payload));
				break;
			}
			// slot, nic and dhcp are unboxed into primitives, so each must be present or a
			// NullPointerException follows. card is optional and defaults to -1 through
			// Objects.requireNonNullElse. For example, slot 1, nic 0, dhcp true and no card builds
			// SetAoIPNIC(this, 1, 0, -1).
			case "set_aoip_nic": {
				// Extract payload from message
				int slot = message.getPayload("slot", Integer.class);
				int nic = message.getPayload("nic", Integer.class);
				int card = Objects.requireNonNullElse(message.getPayload("card", Integer.class), -1);
				boolean dhcp = message.getPayload("dhcp", Boolean.class);
				
				SetAoIPNIC theCommand;
				// With dhcp true only the indexes are sent. Otherwise ip, netmask and gateway are
				// read as Strings and passed with an explicit false to the longer constructor.
				if (dhcp) {
					theCommand = new SetAoIPNIC(this, slot, nic, card);
				} else {
					String ip = message.getPayload("ip", String.class);
					String netmask = message.getPayload("netmask", String.class);
					String gateway = message.getPayload("gateway", String.class);
					
					theCommand = new SetAoIPNIC(this, slot, nic, card, false, ip, netmask, gateway);
				}
				this.commandInvoker.addHighPriorityCommand(this, theCommand);
				break;
			}
			case "reset_sync_stable": {
				// The module index for reset_sync_stable arrives under the generic "payload" key,
				// not a named one.
				Integer moduleIdx = message.getPayload("payload", Integer.class);
				this.commandInvoker.addHighPriorityCommand(this, new ResetSyncStable(this, moduleIdx));
				break;
			}
			case "w_snmp_config": {
				String payload = message.getPayload("payload", String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteSNMPConfiguration(this, payload));
				break;
			}
			case "r_snmp_config": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadSNMPConfiguration(this));
				break;
			}
			case "w_home_config": {
				String payload = message.getPayload("payload", String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteHomeConfiguration(this, payload));
				break;
			}
			case "r_home_config": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadHomeConfiguration(this));
				break;
			}
			case "w_nmos_config": {
				// The nmos configuration and status commands come from the license command package
				// but are queued the same way as the others.
				String payload = message.getPayload("payload", String.class);
				this.commandInvoker.addHighPriorityCommand(this, new WriteNmosConfiguration(this, payload));
				break;
			}
			case "r_nmos_config": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadNmosConfiguration(this));
				break;
			}
			case "r_nmos_status": {
				this.commandInvoker.addHighPriorityCommand(this, new ReadNmosStatus(this));
				break;
			}
		}
		
		// These checks run after the switch for every cmd. Each prefix family forwards the full
		// string, suffix included, so "reset_loudness_2" goes out as GenericCommand(this,
		// "reset_loudness_2"); the suffix is not parsed here.
		if (cmd.startsWith("reset_loudness_")) {
			this.getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("resetInputManagerPenalty")) {
			// resetInputManagerPenalty is the only prefix family that takes arguments: the indexes
			// come from the "mngIndex" and "entryIndex" keys, and the command string itself is not
			// forwarded.
			Integer mngIndex = message.getPayload("mngIndex", Integer.class);
			Integer entryIndex = message.getPayload("entryIndex", Integer.class);
			this.getCommandInvoker().addHighPriorityCommand(this, new ResetInputManagerPenalty(this, mngIndex, entryIndex));
		} else if (cmd.startsWith("inmng_auto_align_")) {
			this.getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("reset_input_manager_")) {
			this.getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("factoryResetAoIP")) {
			this.getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		} else if (cmd.startsWith("resetAoIP")) {
			this.getCommandInvoker().addHighPriorityCommand(this, new GenericCommand(this, cmd));
		}
	}

	/**
	 * Returns the same instance that was passed to the constructor, typed as D.
	 */
	public D getDevData() {
		return devData;
	}
	
	/**
	 * Returns null until a builder has been set.
	 */
	public Builder getSnapshotBuilder() {
		return snapshotBuilder;
	}
	
	/**
	 * There is no null check, so passing null clears the builder.
	 */
	public void setSnapshotBuilder(Builder snapshotBuilder) {
		this.snapshotBuilder = snapshotBuilder;
	}

}
