/*
 * Reacts to a changed device property by recomputing the state that depends on it: channel-type
 * names, valid channel counts and level configurations for the I/O slots, the MADI ports and the
 * network ports, plus each slot's aggregate sync status and the exact sample-rate code. manage
 * looks up the owning VirtualDeviceFX, switches on the property key and calls per-port helpers.
 * Those helpers read current status and configuration values from the device and pass them into
 * shared routines such as updateMadi and updateNetwork. Channel types are addressed by fixed
 * position in both the input and output lists: 0-3 are slots, 4-5 are MADI and 6-7 are network.
 * Before a channel count is divided, a port's clock range is combined with the device's internal
 * range by clockRangeWithLessChannels.
 */
package pro.alvetro.directout.device.prodigyMP.trigger;

import javafx.collections.ObservableList;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.components.facade.SampleRateExact;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.ProdigyMPLevelConfigurationHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyExternalGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICHDGainConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.data.VirtualDevice;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

	/**
	 * Reports PropertyFX as the handled type, matching the generic parameter given to
	 * DomainFXTrigger.
	 */
	public Class getClazz() {
		return PropertyFX.class;
	}

	/**
	 * Keys not listed in the switch fall through and change nothing. The device is looked up once,
	 * from the property's own virtual-device identifier. Apart from the visibility and slot-module
	 * branches, each branch ignores obj's value and recomputes from the device's current
	 * properties.
	 */
	@Override
	public void manage(PropertyFX obj) {
		Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);

		switch (obj.getKey()) {
			case "dspInputVisible":
				// Only a false value acts: hiding the DSP input view hides the source view and
				// shows the output view. A true value leaves both as they are.
				if (obj.getValue().equals(false)) {
					virtualDeviceFX.getGuiProperty("dspSourceVisible").setValue(false);
					virtualDeviceFX.getGuiProperty("dspOutputVisible").setValue(true);
				}
				break;
			// Both keys feed the exact-rate computation. A device that is not purely virtual uses
			// its sampleRate status, while a purely virtual one derives its rate from the
			// configured clockRange.
			case "sampleRate":
			case "clockRange":
				computeSampleRateExact(virtualDeviceFX);
				break;
			// Slot module N maps to position N-1 in both the input and output channel-type lists.
			// The new module code decides the name, valid count and level configuration for both
			// directions, so a slot3Module change, for example, updates index 2 of each list.
			case "slot1Module": {
				Integer slotModuleCode = (Integer) obj.getValue();
				ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);
				ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(0);

				updateInputSlot(slot, channelTypeInFX);
				ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(0);
				updateOutputSlot(slot, channelTypeOutFX);
				break;
			}
			case "slot2Module": {
				Integer slotModuleCode = (Integer) obj.getValue();
				ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);
				ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(1);

				updateInputSlot(slot, channelTypeInFX);
				ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(1);
				updateOutputSlot(slot, channelTypeOutFX);
				break;
			}
			case "slot3Module": {
				Integer slotModuleCode = (Integer) obj.getValue();
				ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);
				ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(2);

				updateInputSlot(slot, channelTypeInFX);
				ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(2);
				updateOutputSlot(slot, channelTypeOutFX);
				break;
			}
			case "slot4Module": {
				Integer slotModuleCode = (Integer) obj.getValue();
				ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);
				ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(3);

				updateInputSlot(slot, channelTypeInFX);
				ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(3);
				updateOutputSlot(slot, channelTypeOutFX);
				break;
			}
			// Input counts only affect the input side. The output counts are read from
			// configuration inside updateMadi1OUT and updateMadi2OUT.
			case "madi1InputChannelCount":
				updateMadi1IN(virtualDeviceFX);
				break;
			case "madi2InputChannelCount":
				updateMadi2IN(virtualDeviceFX);
				break;
			case "madi1OutputChannelCount":
				updateMadi1OUT(virtualDeviceFX);
				break;
			case "madi2OutputChannelCount":
				updateMadi2OUT(virtualDeviceFX);
				break;
			// Source switch, multiplier and module all enter the network channel computation, so
			// any of them refreshes both directions of that port.
			case "network1Src":
			case "network1Mul":
			case "network1Module":
				updateNetwork1IN(virtualDeviceFX);
				updateNetwork1OUT(virtualDeviceFX);
				break;
			case "network2Src":
			case "network2Mul":
			case "network2Module":
				updateNetwork2IN(virtualDeviceFX);
				updateNetwork2OUT(virtualDeviceFX);
				break;
			// Only the output helpers read the fast-SRC flag, so the input side is left alone.
			case "madi1OutFastSrc":
				updateMadi1OUT(virtualDeviceFX);
				break;
			case "madi2OutFastSrc":
				updateMadi2OUT(virtualDeviceFX);
				break;
			case "madi1Module":
			case "madi1Mul":
				updateMadi1IN(virtualDeviceFX);
				updateMadi1OUT(virtualDeviceFX);
				break;
			case "madi2Module":
			case "madi2Mul":
				updateMadi2IN(virtualDeviceFX);
				updateMadi2OUT(virtualDeviceFX);
				break;
			// Each MADI and network helper combines its port range with the internal range, so a
			// change here refreshes all eight of those channel types. The slot types at indices
			// 0-3 do not read it.
			case "currentClockRange":
				updateMadi1IN(virtualDeviceFX);
				updateMadi2IN(virtualDeviceFX);
				updateNetwork1IN(virtualDeviceFX);
				updateNetwork2IN(virtualDeviceFX);
				updateMadi1OUT(virtualDeviceFX);
				updateMadi2OUT(virtualDeviceFX);
				updateNetwork1OUT(virtualDeviceFX);
				updateNetwork2OUT(virtualDeviceFX);
				break;
			// A change to any of the four sync readings of a slot recomputes that slot's aggregate
			// sync status.
			case "slot1Sync1":
			case "slot1Sync2":
			case "slot1Sync3":
			case "slot1Sync4":
				updateSlotTotalSync(virtualDeviceFX, 1);
				break;
			case "slot2Sync1":
			case "slot2Sync2":
			case "slot2Sync3":
			case "slot2Sync4":
				updateSlotTotalSync(virtualDeviceFX, 2);
				break;
			case "slot3Sync1":
			case "slot3Sync2":
			case "slot3Sync3":
			case "slot3Sync4":
				updateSlotTotalSync(virtualDeviceFX, 3);
				break;
			case "slot4Sync1":
			case "slot4Sync2":
			case "slot4Sync3":
			case "slot4Sync4":
				updateSlotTotalSync(virtualDeviceFX, 4);
				break;
		}
	}

	/**
	 * Shared gain-configuration instances, created once when the class loads and exposed as public
	 * constants.
	 */
	public static final ProdigyExternalGainConfiguration EXT_LEVEL_CONFIGURATION = new ProdigyExternalGainConfiguration();
	public static final ProdigyMICGainConfiguration MIC_CONFIGURATION = new ProdigyMICGainConfiguration();
	public static final ProdigyMICHDGainConfiguration MIC_HD_CONFIGURATION = new ProdigyMICHDGainConfiguration();

	/**
	 * Renames the input channel type to its short name plus the module's input description with
	 * the first " IN" removed. It then sets the valid channel count and the level configuration
	 * from the module. replaceFirst takes a regex, but " IN" has no metacharacters, so it removes
	 * the first literal occurrence.
	 */
	private void updateInputSlot(ProdigyData.IOSlot newSlot, ChannelTypeInFX channelTypeInFX) {
		String inputDescription = newSlot.getInputDescription().replaceFirst(" IN", "");
		String shortName = channelTypeInFX.getShortName();

		channelTypeInFX.setName(shortName + " " + inputDescription);

		// Modules without inputs (EMPTY and the output-only AN8_O variants) expose 0 channels, and
		// each listed input-capable module exposes 8. A module value in neither group keeps the
		// previous count, since the switch has no default.
		switch (newSlot) {
			case EMPTY:
			case AN8_O_AKM:
			case AN8_O_CIRRUS:
			case AN8_O_ESS:
				channelTypeInFX.setValidChannels(0);
				break;
			case MIC_HD_I_AKM:
			case MIC_HD_I_ESS:
			case MIC_HD_IO_AKM:
			case MIC_HD_IO_HYBRID:
			case MIC_HD_IO_ESS:
			case MIC_HD_IO_CIRRUS:

			case MIC8_LINE_I_AKM:
			case MIC8_LINE_I_ESS:
			case MIC8_LINE_IO_AKM:
			case MIC8_LINE_IO_HYBRID:
			case MIC8_LINE_IO_ESS:
			case MIC8_LINE_IO_CIRRUS:

			case AN8_I_AKM:
			case AN8_I_ESS:
			case AN8_IO_AKM:
			case AN8_IO_HYBRID:
			case AN8_IO_ESS:
			case AN8_IO_CIRRUS:

			case AES4_SRC_IO_2:
			case AES4_IO:
			case AES4_SRC_IO:

				channelTypeInFX.setValidChannels(8);
				break;
		}

		// One level configuration from the helper is computed per call and set on each channel in
		// getChannelInList.
		GainConfiguration levelConfiguration = ProdigyMPLevelConfigurationHelper.computeSlotLevelConfigurationIn(newSlot);
		channelTypeInFX.getChannelInList().forEach(channelInFX -> channelInFX.setLevelConfiguration((levelConfiguration)));
	}

	/**
	 * Mirrors updateInputSlot for outputs, but replace removes every literal " OUT" occurrence,
	 * whereas the input side removes only the first " IN".
	 */
	private void updateOutputSlot(ProdigyData.IOSlot newSlot, ChannelTypeOutFX channelTypeOutFX) {
		String outputDescription = newSlot.getOutputDescription().replace(" OUT", "");
		String shortName = channelTypeOutFX.getShortName();

		channelTypeOutFX.setName(shortName + " " + outputDescription);
		// Input-only modules (the _I_ variants) and EMPTY give 0 outputs. The output-only AN8_O
		// modules and every IO module give 8, and unlisted values keep the previous count.
		switch (newSlot) {
			case EMPTY:
			case MIC_HD_I_AKM:
			case MIC_HD_I_ESS:
			case MIC8_LINE_I_AKM:
			case MIC8_LINE_I_ESS:
			case AN8_I_AKM:
			case AN8_I_ESS:
				channelTypeOutFX.setValidChannels(0);
				break;
			case AN8_O_AKM:
			case AN8_O_CIRRUS:
			case AN8_O_ESS:
			case MIC_HD_IO_AKM:
			case MIC_HD_IO_HYBRID:
			case MIC_HD_IO_ESS:
			case MIC_HD_IO_CIRRUS:
			case MIC8_LINE_IO_AKM:
			case MIC8_LINE_IO_HYBRID:
			case MIC8_LINE_IO_ESS:
			case MIC8_LINE_IO_CIRRUS:
			case AN8_IO_AKM:
			case AN8_IO_HYBRID:
			case AN8_IO_ESS:
			case AN8_IO_CIRRUS:

			case AES4_SRC_IO_2:
			case AES4_IO:
			case AES4_SRC_IO:
				channelTypeOutFX.setValidChannels(8);
				break;
		}

		GainConfiguration levelConfiguration = ProdigyMPLevelConfigurationHelper.computeSlotLevelConfigurationOut(newSlot);
		channelTypeOutFX.getChannelOutList().forEach(channelOutFX -> channelOutFX.setLevelConfiguration(levelConfiguration));
	}

	/**
	 * Returns whichever of the two ranges ranks later in the order FS_1, FS_2, FS_4: FS_1 defers
	 * to second, FS_4 wins outright, and FS_2 yields to FS_4 only. For example, (FS_2, FS_1) gives
	 * FS_2 and (FS_1, FS_4) gives FS_4. A first value outside these three, or FS_2 paired with
	 * one, gives FS_1, while FS_1 paired with one returns it unchanged.
	 */
	private ASMData.ClockRange clockRangeWithLessChannels(ASMData.ClockRange first,ASMData.ClockRange second){
		switch (first){
			case FS_1:
				return second;
			case FS_2:
				switch (second){
					case FS_1:
					case FS_2:
						return ASMData.ClockRange.FS_2;
					case FS_4:
						return ASMData.ClockRange.FS_4;
					default:
						return ASMData.ClockRange.FS_1;
				}
			case FS_4:
				return ASMData.ClockRange.FS_4;
		}
		return ASMData.ClockRange.FS_1;
	}

	/**
	 * MADI 1 input sits at index 4. Its channel count, multiplier and module all come from status
	 * properties, so this side follows what the device reports. The port range and the internal
	 * range are combined before updateMadi divides the count.
	 */
	private void updateMadi1IN(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(4);
		ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi1InputChannelCount").getValue()));
		ASMData.ClockRange madi1ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi1Mul").getValue()));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue()));

		ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi1ClockRange,internalClockRange);
		ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi1Module").getValue()));
		updateMadi(channelTypeInFX, module, channelCount, clockRange);
	}

	/**
	 * Same as updateMadi1IN, for MADI 2 at index 5, reading the madi2 status keys.
	 */
	private void updateMadi2IN(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(5);
		ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi2InputChannelCount").getValue()));
		ASMData.ClockRange madi2ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi2Mul").getValue()));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue()));

		ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi2ClockRange,internalClockRange);
		ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi2Module").getValue()));
		updateMadi(channelTypeInFX, module, channelCount, clockRange);
	}

	/**
	 * Output side of MADI 1, at index 4 of the output list. Unlike the input side, its channel
	 * count comes from the configured property rather than from status.
	 */
	private void updateMadi1OUT(VirtualDeviceFX virtualDeviceFX) {
		Boolean withFastSrc = (Boolean) virtualDeviceFX.getProperty("madi1OutFastSrc").getValue(Boolean.class);
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(4);
		ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(((Integer) virtualDeviceFX.getProperty("madi1OutputChannelCount").getValue()));
		ASMData.ClockRange madi1ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi1Mul").getValue()));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue()));

		// Without fast SRC, the port range is replaced by the internal range, so the combination
		// below yields just the internal range. With fast SRC, the port's own range also counts.
		// For example, internal FS_1 and port FS_2 give FS_2 with fast SRC and FS_1 without.
		madi1ClockRange = withFastSrc ? madi1ClockRange : internalClockRange;
		ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi1ClockRange,internalClockRange);
		ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi1Module").getValue());

		updateMadi(channelTypeOutFX, module, channelCount, clockRange);
	}

	/**
	 * Same as updateMadi1OUT, for MADI 2 at index 5 of the output list, reading the madi2 keys.
	 */
	private void updateMadi2OUT(VirtualDeviceFX virtualDeviceFX) {
		Boolean withFastSrc = (Boolean) virtualDeviceFX.getProperty("madi2OutFastSrc").getValue(Boolean.class);

		ChannelTypeOutFX channelTypeInFX = virtualDeviceFX.getChannelTypeOutList().get(5);
		ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(((Integer) virtualDeviceFX.getProperty("madi2OutputChannelCount").getValue()));
		ASMData.ClockRange madi2ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("madi2Mul").getValue()));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue()));

		madi2ClockRange = withFastSrc ? madi2ClockRange : internalClockRange;
		ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi2ClockRange,internalClockRange);
		ProdigyData.MADISlot module = ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi2Module").getValue());

		updateMadi(channelTypeInFX, module, channelCount, clockRange);
	}

	/**
	 * Shared MADI routine for both directions. It sets the valid count, rebuilds the name from the
	 * module and applies a direction-specific level configuration to the complete channel list.
	 */
	private void updateMadi(ChannelTypeFX<?> channelTypeFX, ProdigyData.MADISlot madiSlot, ProdigyData.ChannelCount madiChannelCount, ASMData.ClockRange madiClockRange) {

		if (madiSlot.equals(ProdigyData.MADISlot.EMPTY)) {
			channelTypeFX.setValidChannels(0);
		} else {
			// The count is divided by the combined multiplier, and the remainder is added back. A
			// count of 10 with a multiplier of 4 gives 10 / 4 = 2 plus 10 % 4 = 2, so 4; a count
			// of 64 with a multiplier of 2 gives 32 plus 0, so 32.
			int rest = madiChannelCount.getChannelNumber() % madiClockRange.getMultiplier();
			int validChannels = (madiChannelCount.getChannelNumber() / madiClockRange.getMultiplier()) + rest;
			channelTypeFX.setValidChannels(validChannels);
		}

		// The name is rebuilt from description2 even for an EMPTY module.
		String description2 = madiSlot.getDescription2();
		String shortName = channelTypeFX.getShortName();

		channelTypeFX.setName(shortName + " " + description2);

		// A ChannelTypeFX that is neither an input nor an output type leaves channels null, so no
		// level configuration is touched.
		GainConfiguration toSet = null;
		ObservableList<? extends ChannelFX> channels = null;
		if(channelTypeFX instanceof ChannelTypeInFX){
			ChannelTypeInFX channelIn = (ChannelTypeInFX) channelTypeFX;
			toSet= ProdigyMPLevelConfigurationHelper.computeMadiLevelConfigurationIn(madiSlot);
			channels =  channelIn.getCompleteChannelInList();
		}else if(channelTypeFX instanceof ChannelTypeOutFX){
			ChannelTypeOutFX channelOut = (ChannelTypeOutFX) channelTypeFX;
			toSet= ProdigyMPLevelConfigurationHelper.computeMadiLevelConfigurationOut(madiSlot);
			channels =  channelOut.getCompleteChannelOutList();
		}

		if(channels != null){
			for (ChannelFX channel:channels){
				channel.setLevelConfiguration(toSet);
			}
		}
	}

	/**
	 * Network 1 input, at index 6. Multiplier, module and internal range are status values, while
	 * the network1Src switch is a configured property. netIdx 0 selects the first network module
	 * in the DSP facade for NETBASE_DUO.
	 */
	private void updateNetwork1IN(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(6);
		ASMData.ClockRange net1ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network1Mul").getValue(Integer.class)));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class)));
		ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network1Module").getValue(Integer.class)));
		Boolean network1HDSrc = (Boolean) virtualDeviceFX.getProperty("network1Src").getValue(Boolean.class);

		updateNetwork(virtualDeviceFX, 0, channelTypeInFX, module, network1HDSrc, net1ClockRange, internalClockRange);
	}

	/**
	 * Network 2 input, at index 7 of the input list, with netIdx 1.
	 */
	private void updateNetwork2IN(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(7);
		ASMData.ClockRange net2ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network2Mul").getValue(Integer.class)));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class)));
		ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network2Module").getValue(Integer.class)));
		Boolean network2HDSrc = (Boolean) virtualDeviceFX.getProperty("network2Src").getValue(Boolean.class);

		updateNetwork(virtualDeviceFX, 1, channelTypeInFX, module, network2HDSrc, net2ClockRange, internalClockRange);
	}

	/**
	 * Network 1 output, at index 6 of the output list, fed from the same values as
	 * updateNetwork1IN.
	 */
	private void updateNetwork1OUT(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(6);
		ASMData.ClockRange net1ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network1Mul").getValue(Integer.class)));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class)));
		ProdigyData.NetworkSlot module = ProdigyData.NetworkSlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network1Module").getValue(Integer.class)));
		Boolean network1HDSrc = (Boolean) virtualDeviceFX.getProperty("network1Src").getValue(Boolean.class);

		updateNetwork(virtualDeviceFX, 0, channelTypeOutFX, module, network1HDSrc, net1ClockRange, internalClockRange);
	}

	/**
	 * Network 2 output, at index 7 of the output list, with netIdx 1.
	 */
	private void updateNetwork2OUT(VirtualDeviceFX virtualDeviceFX) {
		ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(7);
		ASMData.ClockRange net2ClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network2Mul").getValue(Integer.class)));
		ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class)));
		ProdigyData.NetworkSlot theModule = ProdigyData.NetworkSlot.getFromCode(((Integer) virtualDeviceFX.getStatusProperty("network2Module").getValue(Integer.class)));
		Boolean network2HDSrc = (Boolean) virtualDeviceFX.getProperty("network2Src").getValue(Boolean.class);

		updateNetwork(virtualDeviceFX, 1, channelTypeOutFX, theModule, network2HDSrc, net2ClockRange, internalClockRange);
	}

	/**
	 * Shared network routine for both directions. It derives the valid channel count from the
	 * module type, rebuilds the name and applies the network level configuration to the complete
	 * channel list.
	 */
	private void updateNetwork(VirtualDeviceFX virtualDeviceFX, int netIdx, ChannelTypeFX<?> channelTypeFX, ProdigyData.NetworkSlot networkSlot, Boolean hdSRCActive, ASMData.ClockRange netClockRange, ASMData.ClockRange internalClockRange) {

		// When the module has hardware SRC and it is switched on, the port is treated as FS_1. The
		// combined range then becomes the internal range, and the DANTE split test compares
		// against FS_1. Because && short-circuits, hdSRCActive is unboxed only for modules with
		// hardware SRC.
		if (ProdigyData.NetworkSlot.hasHardwareSRC(networkSlot) && hdSRCActive) {
			netClockRange = ASMData.ClockRange.FS_1;
		}

		ASMData.ClockRange clockRange = clockRangeWithLessChannels(netClockRange,internalClockRange);;
		// Module types that are not listed expose 0 channels.
		switch (networkSlot) {
			default:
				channelTypeFX.setValidChannels(0);
				break;
			// NETBASE_DUO ignores the combined range. Its count comes from the internal range and
			// from the SRC rate status of the two cards on the module chosen by netIdx, read
			// through this device's DSP facade.
			case NETBASE_DUO: {
				ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

				BasicNetbaseDuoModuleFacade moduleFacade = dspFacade.getNetbaseDuoModuleFacade(netIdx);
				ASMData.ClockRange card1Range = moduleFacade.getSlotFacade(0).getSrcFsStatus();
				ASMData.ClockRange card2Range = moduleFacade.getSlotFacade(1).getSrcFsStatus();
				int validChannels = BasicNetbaseDuoModuleFacade.computeValidChannels(internalClockRange,card1Range,card2Range);
				channelTypeFX.setValidChannels(validChannels);
				break;
			}
			case MILAN_SRC_IO:
			case MILAN_IO:
			case RAV_IO:
			case SG_IO:
			case USB_IO:
			case MADI2_SRC_IO:
			case SG_SRC_IO:
			case RAV_SRC_IO:
			case MADI2_BNC_SRC_IO:
				// These modules give 128 divided by the combined multiplier, so a multiplier of 2
				// leaves 64 channels.
				channelTypeFX.setValidChannels(128 / clockRange.getMultiplier());
				break;

			case DANTE_IO:
			case DANTE_SRC_IO: {
				// A split is possible only when the internal range ranks above the port range:
				// (FS_2, FS_1), (FS_4, FS_1) or (FS_4, FS_2), with the internal range first.
				boolean Bool1 = internalClockRange.equals(ASMData.ClockRange.FS_2) && netClockRange.equals(ASMData.ClockRange.FS_1);
				boolean Bool2 = internalClockRange.equals(ASMData.ClockRange.FS_4) && netClockRange.equals(ASMData.ClockRange.FS_1);
				boolean Bool3 = internalClockRange.equals(ASMData.ClockRange.FS_4) && netClockRange.equals(ASMData.ClockRange.FS_2);

				boolean canBeSplit = Bool1 || Bool2 || Bool3;

				int baseChannels;
				// A split raises the base from 64 to 128 before dividing by the combined
				// multiplier. Internal FS_4 with port FS_1 splits and combines to FS_4, giving 128
				// over FS_4's multiplier. Equal ranges never split, so they give 64 over their
				// shared multiplier.
				if (!canBeSplit){
					baseChannels = 64;
				}else {
					baseChannels = 128;
				}

				int validChannels = baseChannels/clockRange.getMultiplier();
				channelTypeFX.setValidChannels(validChannels);
				break;
			}
		}

		// The name uses the module's full description and is rebuilt for every module type,
		// including those that got 0 channels.
		String description = networkSlot.getFullDescription();
		String shortName = channelTypeFX.getShortName();

		channelTypeFX.setName(shortName + " " + description);

		// Same direction-based update as in updateMadi, using the network configuration from the
		// helper. A type that is neither input nor output is left untouched.
		GainConfiguration toSet = null;
		ObservableList<? extends ChannelFX> channels = null;
		if(channelTypeFX instanceof ChannelTypeInFX){
			ChannelTypeInFX channelIn = (ChannelTypeInFX) channelTypeFX;
			toSet= ProdigyMPLevelConfigurationHelper.computeNetLevelConfigurationIn(networkSlot);
			channels =  channelIn.getCompleteChannelInList();
		}else if(channelTypeFX instanceof ChannelTypeOutFX){
			ChannelTypeOutFX channelOut = (ChannelTypeOutFX) channelTypeFX;
			toSet= ProdigyMPLevelConfigurationHelper.computeNetLevelConfigurationOut(networkSlot);
			channels =  channelOut.getCompleteChannelOutList();
		}

		if(channels != null){
			for (ChannelFX channel:channels){
				channel.setLevelConfiguration(toSet);
			}
		}
	}

	/**
	 * Aggregates the four sync readings of slot idx (1-4) into the status property
	 * "slot<idx>Sync". SYNC outranks LOCK, and LOCK outranks NO_LOCK.
	 */
	private void updateSlotTotalSync(VirtualDeviceFX virtualDeviceFX, int idx) {
		PropertyFX[] syncs = new PropertyFX[4];
		for (int i = 1; i <= 4; i++) {
			syncs[i - 1] = virtualDeviceFX.getStatusProperty("slot" + idx + "Sync" + i);

		}
		boolean hasLock = false;
		boolean hasSync = false;
		// Codes that map to neither LOCK nor SYNC set no flag. Readings NO_LOCK, LOCK, SYNC,
		// NO_LOCK set both flags and give SYNC, while LOCK followed by three NO_LOCK gives LOCK.
		for (PropertyFX sync : syncs) {
			ASMData.SyncStatus syncStatus = ASMData.SyncStatus.getFromCode((Integer) sync.getValue());
			switch (syncStatus) {
				case LOCK:
					hasLock = true;
					break;
				case SYNC:
					hasSync = true;
					break;
			}
		}
		PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("slot" + idx + "Sync");
		if (hasSync) {
			statusProperty.setValue(ASMData.SyncStatus.SYNC.getCode());
		} else if (hasLock) {
			statusProperty.setValue(ASMData.SyncStatus.LOCK.getCode());
		} else {
			statusProperty.setValue(ASMData.SyncStatus.NO_LOCK.getCode());
		}
	}

	/**
	 * Stores, in the GUI property sampleRateExact, the code of the SampleRateExact value that the
	 * current rate rounds to.
	 */
	private void computeSampleRateExact(VirtualDeviceFX virtualDeviceFX) {
		Double currentSampleRate;

		VirtualDevice.State currentState = virtualDeviceFX.getState();

		// A device counts as purely virtual only when its state is VIRTUAL and its device
		// identifier is -1. Any other device reads the measured rate from its sampleRate status.
		boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1;

		if (isActuallyVirtual) {
			// The virtual rate is built from configuration: 48000, or 44100 when manual sync is
			// INT_44_1, times the configured clock range's multiplier. INT_44_1 with a multiplier
			// of 2 gives 88200.
			double baseRate = 48000;

			PropertyFX manualSyncProperty = virtualDeviceFX.getProperty("manualSync");

			Integer syncSourceCode = (Integer) manualSyncProperty.getValue(Integer.class);

			ProdigyData.SyncSource manualSync = ProdigyData.SyncSource.getFromCode(syncSourceCode, virtualDeviceFX);

			if (manualSync == ProdigyData.SyncSource.INT_44_1) {
				baseRate = 44100;
			}

			PropertyFX clockRangeProperty = virtualDeviceFX.getProperty("clockRange");
			Integer clockRangeCode = (Integer) clockRangeProperty.getValue(Integer.class);
			ASMData.ClockRange clockRange = ASMData.ClockRange.getFromCode(clockRangeCode);

			currentSampleRate = baseRate * clockRange.getMultiplier();

		} else {
			PropertyFX sampleRateProperty = virtualDeviceFX.getStatusProperty("sampleRate");
			currentSampleRate = (Double) sampleRateProperty.getValue(Double.class);
		}

		// SampleRateExact.round maps the raw rate onto a SampleRateExact value, and only that
		// value's code is stored.
		SampleRateExact round = SampleRateExact.round(currentSampleRate);
		int newValue = round.getCode();

		PropertyFX sampleRateExact = virtualDeviceFX.getGuiProperty("sampleRateExact");
		sampleRateExact.setValue(newValue);
	}
}
