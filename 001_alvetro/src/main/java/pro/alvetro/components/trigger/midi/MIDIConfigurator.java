/*
 * Saves MIDI managers and their rules into generic configuration objects and rebuilds them on
 * load. It links to the keyboard configurator through the inherited next field. The device is
 * stored as its Info.toString text and found again by comparing that text with every device the
 * MIDI system reports. Rule details are kept as a flat map of value and ignored-flag pairs,
 * written by setRuleDetails and read back with the same keys by getRuleFromConfiguration.
 */
package pro.alvetro.components.trigger.midi;

import java.util.HashMap;
import java.util.Map;

import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.trigger.core.AbstractTriggerManager;
import pro.alvetro.components.trigger.core.ManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackDestination;
import pro.alvetro.components.trigger.core.sendback.SendBackManagersRepo;
import pro.alvetro.components.trigger.core.sendback.SendBackType;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfiguration;
import pro.alvetro.components.trigger.core.serialization.configs.ManagerConfigurator;
import pro.alvetro.components.trigger.core.serialization.configs.MatchingRuleConfiguration;
import pro.alvetro.components.trigger.data.MatchingRule;
import pro.alvetro.components.trigger.keyboard.KeyboardConfigurator;

public class MIDIConfigurator extends ManagerConfigurator<MidiMessage>{

	/**
	 * Single shared instance, created when the class loads.
	 */
	public static MIDIConfigurator instance = new MIDIConfigurator();
	
	private MIDIConfigurator() {
		this.next = KeyboardConfigurator.getInstance();
	}
	
	public static MIDIConfigurator getInstance() {
		return instance;
	}

	@Override
	protected void setManagerDetails(AbstractTriggerManager<MidiMessage> manager, ManagerConfiguration configuration) {
		Map<String,Object> details = new HashMap<>();
		// The "MIDI" tag written here is what canHandleManager checks on load.
		configuration.setManagerType("MIDI");
		MIDIAdapter midiAdapter = (MIDIAdapter) manager.getInterface();
		// A virtual manager has no adapter and is saved with empty interface details.
		if(midiAdapter != null) {
			details.put("midiInterface", midiAdapter.getOutputInterfaceInfo().toString());
		}
		configuration.setInterfaceDetails(details);
	}

	@Override
	protected AbstractTriggerManager<MidiMessage> createManager(ManagerConfiguration configuration) {
		String managerName = configuration.getManagerName();
		Map<String, Object> interfaceDetails = configuration.getInterfaceDetails();
		boolean enabled = configuration.isEnabled();
		MIDIManager midiManager = new MIDIManager(managerName);
	    String midiIn = (String) interfaceDetails.get("midiInterface");
		MidiDevice.Info midiInfo = this.getMidiInfoFromString(midiIn);
		MIDIAdapter midiAdapter;
		// A missing device, or one already used by another manager, still yields a manager, but
		// with no adapter and disabled, so the rest of the configuration can load.
		if(midiInfo == null) {
		    LogManager.getLogger().error("Missing MIDI interface, imported as virtual");
		    midiAdapter = null;
		    enabled = false;
		}else {
			midiAdapter = new MIDIAdapter(midiInfo,midiManager);
			if(ManagersRepo.getInstance().interfaceAlreadyExists(midiAdapter)) {
				midiAdapter = null;
				enabled = false;
			}
		}
		midiManager.setLearnMode(false);
		midiManager.setInterface(midiAdapter);
		midiManager.setEnableInterface(enabled);
		// When the adapter has a receiving partner device, that device is registered as a
		// send-back destination under the adapter's description.
		if(midiAdapter != null && midiAdapter.getInputDevice() != null) {
			SendBackDestination<MidiDevice> destination = new SendBackDestination<>(midiAdapter.getInputDevice(),true);
			SendBackManagersRepo.getInstance().addDestination(midiAdapter.getDescription(), destination, SendBackType.MIDI.getDescription());
		}
	    return midiManager;
	}

	@Override
	protected MIDIMatchingRule getRuleFromConfiguration(MatchingRuleConfiguration configuration) {
		String ruleName = configuration.getName();
		Map<String, Object> ruleDetails = configuration.getRuleSpecificDetails();
		boolean valueAssigned = configuration.isValueAssigned();
		String triggerType = configuration.getTriggerType();
		float ruleVal = configuration.getValue();
		MIDIMatchingRule midiMatchingRule;
		// Only rules saved with an assigned value get that value passed to the constructor.
		if(valueAssigned) {
			midiMatchingRule = new MIDIMatchingRule(triggerType, ruleName, ruleVal);
		}else {
			midiMatchingRule = new MIDIMatchingRule(triggerType, ruleName);
		}
		midiMatchingRule.setEnableRule(true);
		// Each ignored flag must be present. Each matched value must be an Integer, except
		// midiValue, which must be a Double. A field whose flag is true stays unmatched.
		if(!(boolean) ruleDetails.get("midiChannelIgnored")) {
			Integer integer = (Integer) ruleDetails.get("midiChannel");
			midiMatchingRule.matchChannel(integer);
		}
		if(!(boolean) ruleDetails.get("midiCommandIgnored")) {
			Integer aByte = (Integer) ruleDetails.get("midiCommand");
			midiMatchingRule.matchCommand(aByte.byteValue());
		}
		if(!(boolean) ruleDetails.get("midiSecondByteIgnored")) {
			Integer aByte = (Integer) ruleDetails.get("midiSecondByte");
			midiMatchingRule.matchSecondByte(aByte.byteValue());
		}
		if(!(boolean) ruleDetails.get("midiValueIgnored")) {
			float aFloat = ((Double) ruleDetails.get("midiValue")).floatValue();
			midiMatchingRule.matchValue(aFloat);
		}
		return midiMatchingRule;
	}

	@Override
	protected void setRuleDetails(MatchingRule<MidiMessage> rule, MatchingRuleConfiguration configuration) {
		Map<String, Object> details = new HashMap<>();
		MIDIMatchingRule midiMatchingRule =  (MIDIMatchingRule) rule;
		// Every field is written, ignored ones included, so all keys read by
		// getRuleFromConfiguration are present.
		details.put("midiValue", midiMatchingRule.getValue());
		details.put("midiValueIgnored", midiMatchingRule.isValueIgnored());
		details.put("midiCommand", midiMatchingRule.getCommand());
		details.put("midiCommandIgnored", midiMatchingRule.isCommandIgnored());
		details.put("midiChannel", midiMatchingRule.getChannel());
		details.put("midiChannelIgnored", midiMatchingRule.isChannelIgnored());
		details.put("midiSecondByte", midiMatchingRule.getSecondByte());
		details.put("midiSecondByteIgnored", midiMatchingRule.isSecondByteIgnored());
		configuration.setRuleSpecificDetails(details);
	}

	@Override
	protected boolean canHandleConfiguration(AbstractTriggerManager<MidiMessage> manager) {
		return manager instanceof MIDIManager;
	}

	@Override
	protected boolean canHandleManager(ManagerConfiguration configuration) {
		return configuration.getManagerType().equals("MIDI");
	}
	
	/**
	 * Returns the first device whose toString text equals the saved text, or null when none does
	 * or the text is null.
	 */
	private MidiDevice.Info getMidiInfoFromString(String midiAsString) {
		MidiDevice.Info[] midiDeviceInfo = MidiSystem.getMidiDeviceInfo();
		MidiDevice.Info result = null;
		for(MidiDevice.Info info : midiDeviceInfo) {
		    if(info.toString().equals(midiAsString)) {
		    	result = info;
		    	break;
		    }
		}
		return result;
	}
}
