/*
 * Builds lists of JavaFX boolean flags that mark which parts of a virtual device are included in a
 * snapshot. Each method reads the device either by exact property key or by walking the output or
 * input channel lists at fixed type indexes. It then asks the SnapshotScopeSetFX for one flag per
 * property, per channel field, or per patch map entry. The methods share no state, so callers can
 * use any of them on their own.
 */
package pro.alvetro.directout.gui.andiamo.pane.snapshot;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.DirectOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * Holds no fields; every member is static and takes the device and scope set as arguments, so
 * nothing needs to be initialised first.
 */
public class AndiamoSnapshotPropertiesUtils {
	
	/**
	 * Gathers seven device-wide settings and turns them into snapshot flags with a single
	 * scope-set call.
	 */
	public static List<BooleanProperty> getGeneralSettingsProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {

		// Lookups match the key string exactly, mixed case included (for example USBEmbedderRing,
		// MADIRemote), so changing a spelling here fetches a different property.
		Property fanSafeMode = virtualDeviceFX.getProperty("fanSafeMode").getOrigin();
		Property tempLowerLimit = virtualDeviceFX.getProperty("tempLowerLimit").getOrigin();
		Property tempUpperLimit = virtualDeviceFX.getProperty("tempUpperLimit").getOrigin();
		Property displayDark = virtualDeviceFX.getProperty("displayDark").getOrigin();
		Property usbEmbedder = virtualDeviceFX.getProperty("USBEmbedderRing").getOrigin();
		
		Property madiRemote = virtualDeviceFX.getProperty("MADIRemote").getOrigin();
		Property ledDim = virtualDeviceFX.getProperty("frontPanelDIM").getOrigin();
		
		// The arguments go in a different order from the lookups above; the scope set alone
		// decides how they map to the returned flags.
		return scopeSetFX.getAllSnapshottableBooleanProperties(fanSafeMode,ledDim, tempLowerLimit, tempUpperLimit, displayDark ,madiRemote,usbEmbedder);
	}

	/**
	 * Returns one "level" flag for every channel in output types 0 and 3 together. If type 0 has 8
	 * channels and type 3 has 4, the result has 12 flags: the first 8 for type 0, then 4 for type
	 * 3.
	 */
	public static List<BooleanProperty> getAllOutputChannelsLevelProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> outLevels = new ArrayList<>();
		List<ChannelOutFX> channelOutList = new ArrayList<>();
		// The two complete lists are copied into a fresh list so they can be merged without
		// changing either source list.
		channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());
		channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());
		for (ChannelOutFX channelOut : channelOutList) {
			// The flag covers only the "level" field of this channel's origin, not the whole
			// channel.
			BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(channelOut.getOrigin(), "level");
			outLevels.add(level);
		}
		return outLevels;
	}

	/**
	 * index must lie between 0 and the size of the output type list minus one, or List.get throws
	 * IndexOutOfBoundsException.
	 */
	public static List<BooleanProperty> getOutputChannelLevelsByIndex(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX, int index) {
		List<BooleanProperty> outLevels = new ArrayList<>();
		// Iterates over a copy, so the loop is not affected by changes to the observable list.
		List<ChannelOutFX> channelOutList = new ArrayList<>(virtualDeviceFX.getChannelTypeOutList().get(index).getCompleteChannelOutList());
		for (ChannelOutFX channelOut : channelOutList) {
			BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(channelOut.getOrigin(), "level");
			outLevels.add(level);
		}
		return outLevels;
	}

	/**
	 * Only the first four channels of output type 4 get a flag, unlike getBusAssignLabels, which
	 * covers every channel of that type.
	 */
	public static List<BooleanProperty> getSummingBusProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> bus = new ArrayList<>();
		List<ChannelOutFX> channelOutList = virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList();
		// The loop bound is fixed at 4, so output type 4 needs at least four channels or get(i)
		// throws. With 6 channels, only indexes 0 to 3 are used and 4 flags are returned.
		for (int i = 0; i < 4; i++) {
			ChannelOutFX channelOutFX = channelOutList.get(i);
			BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(channelOutFX.getOrigin(), "level");
			bus.add(level);
		}
		return bus;
	}

	
	/**
	 * Two device-wide properties read by key, handed to the scope set in reverse lookup order.
	 */
	public static List<BooleanProperty> getFormatProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property madiFrameType = virtualDeviceFX.getProperty("MADIFrameType").getOrigin();
		Property madiChannelCount = virtualDeviceFX.getProperty("MADIChannelCount").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(madiChannelCount,madiFrameType);
		
	}
	/**
	 * Five MIDI-related device properties gathered by key and passed to the scope set in one call.
	 */
	public static List<BooleanProperty> getMIDISettingsProperties(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX){
		Property midiOnOf = virtualDeviceFX.getProperty("midiOnOf").getOrigin();
		Property midiChannel = virtualDeviceFX.getProperty("MIDIChannel").getOrigin();
		Property progChangeForNoPriority = virtualDeviceFX.getProperty("progChangeForNoPriority").getOrigin();
		Property progChangeForMADI1 = virtualDeviceFX.getProperty("progChangeForMADI1").getOrigin();
		Property progChangeForMADI2 = virtualDeviceFX.getProperty("progChangeForMADI2").getOrigin();
		
		return scopeSetFX.getAllSnapshottableBooleanProperties(midiChannel,midiOnOf,progChangeForMADI1,progChangeForMADI2,progChangeForNoPriority);
	}
	/**
	 * The enable flag is read from the extendedRouting key, not from a key containing
	 * "redundancy".
	 */
	public static List<BooleanProperty> getRedundancySettingsProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property redundancySetting = virtualDeviceFX.getProperty("redundancySetting").getOrigin();
		Property redundancyEnable = virtualDeviceFX.getProperty("extendedRouting").getOrigin();
		
		return scopeSetFX.getAllSnapshottableBooleanProperties(redundancyEnable,redundancySetting);
	}
	
	
	/**
	 * One "level" flag per channel in the complete list of input type 0, in list order.
	 */
	public static List<BooleanProperty> getInputLevelsProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> inChannels = new ArrayList<>();
		ObservableList<ChannelInFX> channelInList = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList();
		for (ChannelInFX channelIn : channelInList) {
			BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(channelIn.getOrigin(), "level");
			inChannels.add(level);
		}
		return inChannels;
	}

	/**
	 * Same walk over input type 0 as getInputLevelsProperties, but it selects each channel's
	 * "phantom" field.
	 */
	public static List<BooleanProperty> getInputPhantom(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> inPhantom = new ArrayList<>();
		ObservableList<ChannelInFX> channelInList = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList();
		for (ChannelInFX channel : channelInList) {
			BooleanProperty phantom = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "phantom");
			inPhantom.add(phantom);
		}
		return inPhantom;
	}

	/**
	 * Same walk again, selecting the "pad" field of each input type 0 channel.
	 */
	public static List<BooleanProperty> getInputPad(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> inPad = new ArrayList<>();
		ObservableList<ChannelInFX> channelInList = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList();
		for (ChannelInFX channel : channelInList) {
			BooleanProperty pad = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "pad");
			inPad.add(pad);
		}
		return inPad;
	}

	/**
	 * Two device-wide properties, DALevel and gainEnabled, turned into flags together.
	 */
	public static List<BooleanProperty> getOutLevelGain(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property gainEnabled = virtualDeviceFX.getProperty("gainEnabled").getOrigin();
		Property daLevel = virtualDeviceFX.getProperty("DALevel").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(daLevel, gainEnabled);
	}

	/**
	 * Combines the device-wide muteAll property with the "mute" field of every channel in output
	 * types 0 and 3.
	 */
	public static List<BooleanProperty> getAllMutes(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property muteAll = virtualDeviceFX.getProperty("muteAll").getOrigin();
		List<ChannelOutFX> channelOutList = new ArrayList<>();
		channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());
		channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());
		// The list starts with whatever the scope set returns for muteAll, and the per-channel
		// mute flags are appended to it afterwards. This relies on the returned list accepting
		// add.
		List<BooleanProperty> all = scopeSetFX.getAllSnapshottableBooleanProperties(muteAll);

		for (ChannelOutFX channelOut : channelOutList) {
			BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(channelOut.getOrigin(), "mute");
			all.add(level);
		}
		return all;
	}

	/**
	 * Mute flags for one output type, with the muteAll flags appended last. This is the reverse of
	 * getAllMutes, which puts them first. index has the same bounds rule as
	 * getOutputChannelLevelsByIndex.
	 */
	public static List<BooleanProperty> getMuteByIndex(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX, int index) {
		List<BooleanProperty> mutes = new ArrayList<>();
		Property muteAll = virtualDeviceFX.getProperty("muteAll").getOrigin();
		ObservableList<ChannelOutFX> channels = virtualDeviceFX.getChannelTypeOutList().get(index).getCompleteChannelOutList();
		for (ChannelOutFX channel : channels) {
			BooleanProperty mute = scopeSetFX.getSnapshottableBooleanProperty(channel.getOrigin(), "mute");
			mutes.add(mute);
		}
		mutes.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(muteAll));
		return mutes;
	}

	/**
	 * Single-property helper for the individualRoutingEnable key. The helpers that follow use the
	 * same one-key pattern.
	 */
	public static List<BooleanProperty> getRoutingModeProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		
		Property individualRoutingEnable=virtualDeviceFX.getProperty("individualRoutingEnable").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(individualRoutingEnable);
	}
	
	public static List<BooleanProperty> getSimpleBankRoutingProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property bankRoutingMC = virtualDeviceFX.getProperty("bankRoutingMC").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(bankRoutingMC);
	}

	public static List<BooleanProperty> getClockRangeProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property clockRange = virtualDeviceFX.getProperty("clockRange").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(clockRange);
	}

	public static List<BooleanProperty> getClockBaseProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property sampleRate = virtualDeviceFX.getProperty("sampleRate").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(sampleRate);
	}
	
	public static List<BooleanProperty> getClockMasterProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		// The device key is syncSource, although the local variable is named clockMaster.
		Property clockMaster = virtualDeviceFX.getProperty("syncSource").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(clockMaster);
	}

	public static List<BooleanProperty> getClockTermProperties(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		// Reads the WCKTerm75Ohm key for the termination flag.
		Property term = virtualDeviceFX.getProperty("WCKTerm75Ohm").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(term);
	}

	public static List<BooleanProperty> getRoutingBusAssign(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property busRouting = virtualDeviceFX.getProperty("busRouting").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(busRouting);
	}

	public static List<BooleanProperty> getInLevel(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property adLevel = virtualDeviceFX.getProperty("ADLevel").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(adLevel);
	}

	/**
	 * Four bank routing keys combined into one list of flags.
	 */
	public static List<BooleanProperty> getComplexBankRouting(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		Property daOut = virtualDeviceFX.getProperty("bankRoutingDAOut").getOrigin();
		Property aesOut = virtualDeviceFX.getProperty("bankRoutingAESOut").getOrigin();
		Property madi0132Out = virtualDeviceFX.getProperty("bankRoutingMADI0132Out").getOrigin();
		Property madi3364Out = virtualDeviceFX.getProperty("bankRoutingMADI3364Out").getOrigin();
		return scopeSetFX.getAllSnapshottableBooleanProperties(daOut, aesOut, madi0132Out, madi3364Out);
	}


	/**
	 * Patch flags for output type 0 only.
	 */
	public static List<BooleanProperty> getMatrixAnalog(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		return getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 0);
	}

	/**
	 * Concatenates patch flags for output types 1 and 2, with type 1 first, because this view
	 * spans both.
	 */
	public static List<BooleanProperty> getMatrixMadi(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> res = new ArrayList<>();
		res.addAll(getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 1));
		res.addAll(getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 2));
		return res;
	}

	public static List<BooleanProperty> getMatrixAES(VirtualDeviceFX virtualDeviceFX, SnapshotScopeSetFX scopeSetFX) {
		return getMatrixChannelByIndex(virtualDeviceFX, scopeSetFX, 3);
	}

	/**
	 * Resolves one output type and hands its complete channel list to getMatrixPatches. index must
	 * be a valid position in the output type list.
	 */
	public static List<BooleanProperty> getMatrixChannelByIndex(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX, int index) {
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(index);
		// Copied so the ordinal walk in getMatrixPatches runs over a fixed list.
		List<ChannelOutFX> complete = new ArrayList<>(channelTypeOutFX.getCompleteChannelOutList());
		return getMatrixPatches(virtualDeviceFX, scopeSetFX, complete);
	}

	/**
	 * The patches live in a single map property on the device's DirectOutFX, not on the channels.
	 * Flags are therefore requested per map entry, keyed by channel ordinal.
	 */
	private static List<BooleanProperty> getMatrixPatches(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX, List<ChannelOutFX> channels) {
		DirectOutFX directOut = virtualDeviceFX.getDirectOut();
		// Collects each channel's ordinal as a map key. Channels with ordinals 32 to 35 give the
		// keys [32, 33, 34, 35].
		List<Integer> ints = new ArrayList<>();
		for (ChannelOutFX outFX : channels) {
			ints.add(outFX.getOrdinal());
		}
		// The scope set picks the "patches" entries of the direct-out origin that match these
		// ordinals, so the channel list decides which patch entries are covered.
		return scopeSetFX.getSnapshottableMapEntryGranularityBooleanProperty(directOut.getOrigin(), "patches", ints);
	}

	/**
	 * One "label" flag per channel of the chosen output type. It walks getChannelOutList, whereas
	 * the other output helpers walk getCompleteChannelOutList.
	 */
	public static List<BooleanProperty> getMatrixOutLabelsByIndex(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX, int index) {
		List<BooleanProperty> outLabels = new ArrayList<>();
		ObservableList<ChannelOutFX> channelOutList = virtualDeviceFX.getChannelTypeOutList().get(index).getChannelOutList();
		for (ChannelOutFX outFX : channelOutList) {
        BooleanProperty label=scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "label");
        outLabels.add(label);
		}
		return outLabels;
	}

	/**
	 * One "label" flag per channel in the complete list of the chosen input type. index must be
	 * valid for the input type list.
	 */
	public static List<BooleanProperty> getMatrixInLabelsByIndex(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX, int index) {
		List<BooleanProperty> inLabels = new ArrayList<>();
		ObservableList<ChannelInFX> channelInList = virtualDeviceFX.getChannelTypeInList().get(index).getCompleteChannelInList();
		for (ChannelInFX inFX : channelInList) {
			BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "label");
			inLabels.add(label);
		}
		return inLabels;
	}

	/**
	 * One "label" flag per channel of output type 4, covering the whole list with no cap at four.
	 */
	public static List<BooleanProperty> getBusAssignLabels(VirtualDeviceFX virtualDeviceFX,SnapshotScopeSetFX scopeSetFX) {
		List<BooleanProperty> result = new ArrayList<>();
		ObservableList<ChannelOutFX> channelList = virtualDeviceFX.getChannelTypeOutList().get(4).getCompleteChannelOutList();
		for (ChannelOutFX outFX : channelList) {
			BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "label");
			result.add(label);
		}
		return result;
	}

	

	
	
}
