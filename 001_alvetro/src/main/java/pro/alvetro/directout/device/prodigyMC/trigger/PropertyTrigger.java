/*
 * Keeps a virtual device's channel types in step with its property changes: it runs as a PF4J
 * extension trigger for PropertyFX objects and updates channel type names, valid channel counts
 * and gain level configurations, or an aggregate sync status. manage looks up the owning
 * VirtualDeviceFX and dispatches on the property key. Slot keys rebuild the input and output types
 * at list indices 0 to 7. MADI keys rebuild indices 8 and 9, and network keys rebuild index 10.
 * The MADI and network paths read their other inputs (module, multiplier, channel count, internal
 * clock) from the device's stored properties at call time, so those must already hold current
 * values. They then merge the port clock range with the internal one through
 * clockRangeWithLessChannels before counting channels.
 */
package pro.alvetro.directout.device.prodigyMC.trigger;

import javafx.collections.ObservableList;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.ProdigyMCLevelConfigurationHelper;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICHDGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {

    /**
     * Returns PropertyFX as the type this trigger handles, matching the generic parameter of
     * DomainFXTrigger.
     */
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(final PropertyFX obj) {
        // The device lookup runs once before the switch, even for keys that end in the default
        // branch, and every branch works on this same device.
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        // Keys are matched exactly and case-sensitively; a key with no case here changes nothing.
        switch (obj.getKey()) {
            // Slot N always maps to index N-1 in both the input and output channel type lists, so
            // both lists must hold at least eight entries before slot keys arrive.
            case "slot1Module": {
                // The property value must be an Integer module code; any other value type makes
                // this cast throw ClassCastException.
                Integer slotModuleCode = (Integer) obj.getValue();
                ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(0);
                updateInputSlot(slot, channelTypeInFX);

                ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(0);
                updateOutputSlot(slot, channelTypeOutFX);

                break;
            }
            // Identical to the slot 1 case except for the list index; each slotNModule case
            // differs only in using index N-1.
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
            case "slot5Module": {
                Integer slotModuleCode = (Integer) obj.getValue();
                ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(4);
                updateInputSlot(slot, channelTypeInFX);

                ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(4);
                updateOutputSlot(slot, channelTypeOutFX);

                break;
            }
            case "slot6Module": {
                Integer slotModuleCode = (Integer) obj.getValue();
                ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(5);
                updateInputSlot(slot, channelTypeInFX);

                ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(5);
                updateOutputSlot(slot, channelTypeOutFX);

                break;
            }
            case "slot7Module": {
                Integer slotModuleCode = (Integer) obj.getValue();
                ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(6);
                updateInputSlot(slot, channelTypeInFX);

                ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(6);
                updateOutputSlot(slot, channelTypeOutFX);

                break;
            }
            case "slot8Module": {
                Integer slotModuleCode = (Integer) obj.getValue();
                ProdigyData.IOSlot slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(7);
                updateInputSlot(slot, channelTypeInFX);

                ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(7);
                updateOutputSlot(slot, channelTypeOutFX);

                break;
            }
            // A module or multiplier change affects the channel count in both directions, so the
            // MADI 1 input and output types (index 8) are both rebuilt.
            case "madi1Mul":
            case "madi1Module":
                updateMadi1IN(virtualDeviceFX);
                updateMadi1OUT(virtualDeviceFX);
                break;
            case "madi2Mul":
            case "madi2Module":
                updateMadi2IN(virtualDeviceFX);
                updateMadi2OUT(virtualDeviceFX);
                break;
            // network1Src is included because the HD SRC flag can force the network clock to FS_1
            // in updateNetwork, which changes the channel count.
            case "network1Src":
            case "network1Mul":
            case "network1Module":
                updateNetwork1IN(virtualDeviceFX);
                updateNetwork1OUT(virtualDeviceFX);
                break;
            // The input channel count feeds only the input computation, so the output side is left
            // alone.
            case "madi1InputChannelCount":
                updateMadi1IN(virtualDeviceFX);
                break;
            case "madi2InputChannelCount":
                updateMadi2IN(virtualDeviceFX);
                break;
            // The fast SRC flag and the output channel count are read only by updateMadi1OUT, so
            // only the output type is refreshed.
            case "madi1OutFastSrc":
            case "madi1OutputChannelCount":
                updateMadi1OUT(virtualDeviceFX);
                break;
            case "madi2OutFastSrc":
            case "madi2OutputChannelCount":
                updateMadi2OUT(virtualDeviceFX);
                break;
            // The internal clock range enters every MADI and network computation, so all six of
            // those types are refreshed. The eight slot types are not, because their counts are
            // fixed at 0 or 8 regardless of clock.
            case "currentClockRange":
                updateMadi1IN(virtualDeviceFX);
                updateMadi2IN(virtualDeviceFX);
                updateNetwork1IN(virtualDeviceFX);
                updateMadi1OUT(virtualDeviceFX);
                updateMadi2OUT(virtualDeviceFX);
                updateNetwork1OUT(virtualDeviceFX);
                break;
            // A change to any of the four sync sub-statuses of a slot recomputes that slot's
            // aggregate status from all four.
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
            case "slot5Sync1":
            case "slot5Sync2":
            case "slot5Sync3":
            case "slot5Sync4":
                updateSlotTotalSync(virtualDeviceFX, 5);
                break;
            case "slot6Sync1":
            case "slot6Sync2":
            case "slot6Sync3":
            case "slot6Sync4":
                updateSlotTotalSync(virtualDeviceFX, 6);
                break;
            case "slot7Sync1":
            case "slot7Sync2":
            case "slot7Sync3":
            case "slot7Sync4":
                updateSlotTotalSync(virtualDeviceFX, 7);
                break;
            case "slot8Sync1":
            case "slot8Sync2":
            case "slot8Sync3":
            case "slot8Sync4":
                updateSlotTotalSync(virtualDeviceFX, 8);
                break;
            // Unhandled keys are ignored silently, including the aggregate slotNSync key written
            // by updateSlotTotalSync.
            default:
                break;
        }
    }

    public static final ProdigyDSPGainConfiguration LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();
    public static final ProdigyTrimConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    public static final ProdigyMICGainConfiguration MIC_CONFIGURATION = new ProdigyMICGainConfiguration();
    public static final ProdigyMICHDGainConfiguration MIC_HD_CONFIGURATION = new ProdigyMICHDGainConfiguration();

    private void updateInputSlot(final ProdigyData.IOSlot newSlot,
                                 final ChannelTypeInFX channelTypeInFX) {
        // replaceFirst treats " IN" as a regular expression, which here matches literally, and
        // removes only its first occurrence. For example, a description "ABC IN" with short name
        // "S1" gives the name "S1 ABC".
        String inputDescription = newSlot.getInputDescription().replaceFirst(" IN", "");
        String shortName = channelTypeInFX.getShortName();
        channelTypeInFX.setName(shortName + " " + inputDescription);

        // Input-capable modules get 8 valid channels; EMPTY and output-only modules get 0. With no
        // default branch, an IOSlot constant not listed here keeps the type's previous count.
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

        // The level configuration is chosen from the slot module and shared by every channel in
        // getChannelInList. The MADI and network paths use the complete channel list instead.
        GainConfiguration levelConfiguration = ProdigyMCLevelConfigurationHelper.computeSlotLevelConfigurationIn(newSlot);
        channelTypeInFX.getChannelInList().forEach(cIn -> cIn.setLevelConfiguration(levelConfiguration));
    }

    private void updateOutputSlot(final ProdigyData.IOSlot newSlot, final ChannelTypeOutFX channelTypeOutFX) {
        // Unlike the input side, replace removes every literal " OUT" in the description, not only
        // the first.
        String outputDescription = newSlot.getOutputDescription().replace(" OUT", "");
        String shortName = channelTypeOutFX.getShortName();
        channelTypeOutFX.setName(shortName + " " + outputDescription);

        // This mirrors the input switch: EMPTY and input-only modules get 0 channels, and
        // output-capable modules get 8. Unlisted constants again leave the count unchanged.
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
        // The output level configuration is applied to each channel in getChannelOutList, all
        // sharing one object returned by the helper.
        GainConfiguration levelConfiguration = ProdigyMCLevelConfigurationHelper.computeSlotLevelConfigurationOut(newSlot);
        channelTypeOutFX.getChannelOutList().forEach(cOut -> cOut.setLevelConfiguration(levelConfiguration));
    }

    // Picks the clock range of the two that leaves the fewer channels
    private ASMData.ClockRange clockRangeWithLessChannels(final ASMData.ClockRange devRange, final ASMData.ClockRange masterRange) {
        // This returns the higher of the two ranges in the order FS_1 < FS_2 < FS_4. For example,
        // dev FS_2 with master FS_4 gives FS_4, and dev FS_4 with master FS_1 gives FS_4. Two
        // equal inputs among these three return that same value. Any devRange other than these
        // three falls through to FS_1.
        switch (devRange) {
            case FS_1:
                return masterRange;
            case FS_2:
                switch (masterRange) {
                    case FS_1:
                    case FS_2:
                        return ASMData.ClockRange.FS_2;
                    case FS_4:
                        return ASMData.ClockRange.FS_4;
                    // A master range other than FS_1, FS_2 or FS_4 yields FS_1 when the device
                    // side is FS_2.
                    default:
                        return ASMData.ClockRange.FS_1;
                }
            case FS_4:
                return ASMData.ClockRange.FS_4;
        }
        return ASMData.ClockRange.FS_1;
    }

    private void updateMadi1IN(VirtualDeviceFX virtualDeviceFX) {
        // MADI 1 is always the input type at index 8.
        ChannelTypeInFX channelTypeInFX   = (virtualDeviceFX.getChannelTypeInList().get(8));
        // The channel count, the multiplier and the internal clock are all read from status
        // properties as Integer codes. The result therefore depends on what was stored before this
        // trigger ran, not only on the changed property.
        ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(
                ((Integer) virtualDeviceFX.getStatusProperty("madi1InputChannelCount").getValue()));
        ASMData.ClockRange madi1ClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi1Mul")
                .getValue());
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("currentClockRange")
                .getValue());
        // The port multiplier and the internal clock are merged, so the higher of the two governs
        // the count.
        ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi1ClockRange, internalClockRange);
        ProdigyData.MADISlot module =
                ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi1Module").getValue());
        updateMadi(channelTypeInFX, module, channelCount, clockRange);
    }

    private void updateMadi2IN(VirtualDeviceFX virtualDeviceFX) {
        ChannelTypeInFX channelTypeInFX = (virtualDeviceFX.getChannelTypeInList().get(9));
        ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(
                ((Integer) virtualDeviceFX.getStatusProperty("madi2InputChannelCount").getValue()));
        ASMData.ClockRange madi2ClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi2Mul")
                .getValue());
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("currentClockRange")
                .getValue());
        ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi2ClockRange, internalClockRange);
        ProdigyData.MADISlot module =
                ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi2Module").getValue());
        updateMadi(channelTypeInFX, module, channelCount, clockRange);
    }

    private void updateMadi1OUT(VirtualDeviceFX virtualDeviceFX) {
        // The fast SRC flag and the output channel count come from getProperty rather than
        // getStatusProperty. withFastSrc must be non-null because the ternary below unboxes it.
        Boolean withFastSrc = virtualDeviceFX.getProperty("madi1OutFastSrc").getValue(Boolean.class);
        ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(8);
        ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(
                ((Integer) virtualDeviceFX.getProperty("madi1OutputChannelCount").getValue()));
        ASMData.ClockRange madi1ClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi1Mul")
                .getValue());
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("currentClockRange")
                .getValue());
        // Without fast SRC the MADI multiplier is replaced by the internal range. The merge that
        // follows then returns the internal range unchanged, since equal inputs give back that
        // input.
        madi1ClockRange = withFastSrc ? madi1ClockRange : internalClockRange;
        ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi1ClockRange, internalClockRange);
        ProdigyData.MADISlot module =
                ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi1Module").getValue());
        updateMadi(channelTypeOutFX, module, channelCount, clockRange);
    }

    private void updateMadi2OUT(VirtualDeviceFX virtualDeviceFX) {
        // Same as updateMadi1OUT but for MADI 2, using the output type at index 9 and the madi2
        // properties.
        Boolean withFastSrc = virtualDeviceFX.getProperty("madi2OutFastSrc").getValue(Boolean.class);
        ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(9);
        ProdigyData.ChannelCount channelCount = ProdigyData.ChannelCount.getFromCode(
                ((Integer) virtualDeviceFX.getProperty("madi2OutputChannelCount").getValue()));
        ASMData.ClockRange madi2ClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi2Mul")
                .getValue());
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("currentClockRange")
                .getValue());
        madi2ClockRange = withFastSrc ? madi2ClockRange : internalClockRange;
        ASMData.ClockRange clockRange = clockRangeWithLessChannels(madi2ClockRange, internalClockRange);
        ProdigyData.MADISlot module =
                ProdigyData.MADISlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("madi2Module").getValue());
        updateMadi(channelTypeOutFX, module, channelCount, clockRange);
    }

    private void updateMadi(ChannelTypeFX channelTypeFX,
                            final ProdigyData.MADISlot madiSlot,
                            final ProdigyData.ChannelCount madiChannelCount,
                            final ASMData.ClockRange madiClockRange) {

        // An EMPTY module gives 0 channels whatever the count and clock, but the name and level
        // configuration below are still updated.
        if (madiSlot.equals(ProdigyData.MADISlot.EMPTY)) {
            channelTypeFX.setValidChannels(0);
        } else {
            // The remainder of the division is added back, so the count is rounded up rather than
            // down. For example, with 57 channels and a multiplier of 2, the result is 28 + 1 =
            // 29; with 64 channels and a multiplier of 4, it is 16 + 0 = 16.
            int rest = madiChannelCount.getChannelNumber() % madiClockRange.getMultiplier();

            int validChannels = (madiChannelCount.getChannelNumber() / madiClockRange.getMultiplier()) + rest;
            channelTypeFX.setValidChannels(validChannels);
        }

        String description2 = madiSlot.getDescription2();
        String shortName = channelTypeFX.getShortName();
        channelTypeFX.setName(shortName + " " + description2);

        // The concrete type of channelTypeFX selects the input or output helper. The configuration
        // is applied to the complete channel list, not just getChannelInList or getChannelOutList.
        GainConfiguration toSet = null;
        ObservableList<? extends ChannelFX> channels = null;

        if (channelTypeFX instanceof ChannelTypeInFX) {
            ChannelTypeInFX channelIn = (ChannelTypeInFX) channelTypeFX;
            toSet = ProdigyMCLevelConfigurationHelper.computeMadiLevelConfigurationIn(madiSlot);
            channels = channelIn.getCompleteChannelInList();
        } else if (channelTypeFX instanceof ChannelTypeOutFX) {
            ChannelTypeOutFX channelOut = (ChannelTypeOutFX) channelTypeFX;
            toSet = ProdigyMCLevelConfigurationHelper.computeMadiLevelConfigurationOut(madiSlot);
            channels = channelOut.getCompleteChannelOutList();
        }

        // If channelTypeFX is neither an input nor an output type, channels stays null and no
        // level configuration is set.
        if (channels != null) {
            for (ChannelFX channel : channels) {
                channel.setLevelConfiguration(toSet);
            }
        }
    }

    private void updateNetwork1IN(VirtualDeviceFX virtualDeviceFX) {
        // Network 1 always uses index 10 in both lists. Each status value is fetched with
        // getValue(Integer.class) before being passed as a code.
        ChannelTypeInFX channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(10);
        ASMData.ClockRange net1ClockRange =
                ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("network1Mul").getValue(Integer.class));
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(
                (Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class));
        ProdigyData.NetworkSlot module =
                ProdigyData.NetworkSlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("network1Module").getValue(Integer.class));
        // The HD SRC flag comes from getProperty. It is unboxed only when the module has hardware
        // SRC, so a null flag matters only for such modules.
        Boolean network1HDSrc = virtualDeviceFX.getProperty("network1Src").getValue(Boolean.class);

        updateNetwork(virtualDeviceFX, channelTypeInFX, module, network1HDSrc, net1ClockRange, internalClockRange);
    }

    private void updateNetwork1OUT(VirtualDeviceFX virtualDeviceFX) {
        ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(10);
        ASMData.ClockRange net1ClockRange =
                ASMData.ClockRange.getFromCode((Integer) virtualDeviceFX.getStatusProperty("network1Mul").getValue(Integer.class));
        ASMData.ClockRange internalClockRange = ASMData.ClockRange.getFromCode(
                (Integer) virtualDeviceFX.getStatusProperty("currentClockRange").getValue(Integer.class));
        ProdigyData.NetworkSlot module =
                ProdigyData.NetworkSlot.getFromCode((Integer) virtualDeviceFX.getStatusProperty("network1Module").getValue(Integer.class));
        Boolean network1HDSrc = virtualDeviceFX.getProperty("network1Src").getValue(Boolean.class);

        updateNetwork(virtualDeviceFX, channelTypeOutFX, module, network1HDSrc, net1ClockRange, internalClockRange);
    }

    private void updateNetwork(VirtualDeviceFX virtualDeviceFX,
                               ChannelTypeFX<?> channelTypeFX,
                               final ProdigyData.NetworkSlot networkSlot,
                               final Boolean hdSRCActive,
                               final ASMData.ClockRange netClockRange,
                               final ASMData.ClockRange internalClockRange) {
        // With hardware SRC active, the network side counts as FS_1. The merge then returns the
        // internal range, so the network port no longer lowers the channel count.
        ASMData.ClockRange netClockRangeTmp = netClockRange;
        if (ProdigyData.NetworkSlot.hasHardwareSRC(networkSlot)) {
            if (hdSRCActive) {
                netClockRangeTmp = ASMData.ClockRange.FS_1;
            }
        }
        ASMData.ClockRange clockRange = clockRangeWithLessChannels(netClockRangeTmp, internalClockRange);
        switch (networkSlot) {
            case NETBASE_DUO:
                // The NETBASE_DUO count comes from the facade, using the internal range and the
                // SRC status of card slots 0 and 1. The merged clockRange is not used in this
                // branch.
                ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
                BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade();
                ASMData.ClockRange card1Range = netbaseDuoModuleFacade.getSlotFacade(0).getSrcFsStatus();
                ASMData.ClockRange card2Range = netbaseDuoModuleFacade.getSlotFacade(1).getSrcFsStatus();
                int validChannels = BasicNetbaseDuoModuleFacade.computeValidChannels(internalClockRange, card1Range, card2Range);
                channelTypeFX.setValidChannels(validChannels);
                break;
            case DANTE_IO:
            case DANTE_SRC_IO:
                // Dante starts from 128 channels only when the internal clock is above the network
                // clock (FS_2 over FS_1, FS_4 over FS_1, or FS_4 over FS_2); otherwise it starts
                // from 64. In the 128 case the merged range equals the internal one. For example,
                // internal FS_4 with net FS_2 gives 128 divided by the FS_4 multiplier.
                int baseChannels = 128;
                if (!((internalClockRange.equals(ASMData.ClockRange.FS_2) && netClockRangeTmp.equals(ASMData.ClockRange.FS_1))
                        || (internalClockRange.equals(ASMData.ClockRange.FS_4) && netClockRangeTmp.equals(ASMData.ClockRange.FS_1))
                        || (internalClockRange.equals(ASMData.ClockRange.FS_4) && netClockRangeTmp.equals(ASMData.ClockRange.FS_2)))) {
                    baseChannels = 64;
                }

                channelTypeFX.setValidChannels(baseChannels / clockRange.getMultiplier());
                break;
            case SG_IO:
            case RAV_IO:
            case MILAN_IO:
            case USB_IO:
            case SG_SRC_IO:
            case RAV_SRC_IO:
            case MILAN_SRC_IO:
            case MADI2_SRC_IO:
            case MADI2_BNC_SRC_IO:
                // These modules start from 128 channels, divided by the merged range's multiplier
                // with integer division.
                channelTypeFX.setValidChannels(128 / clockRange.getMultiplier());
                break;
            // Any other network slot, such as an empty one, gets 0 channels but still gets its
            // name and level configuration set below.
            default:
                channelTypeFX.setValidChannels(0);
                break;
        }

        // Network types use the full description, whereas slot types use the input or output
        // description and MADI types use description2.
        String description = networkSlot.getFullDescription();
        String shortName = channelTypeFX.getShortName();
        channelTypeFX.setName(shortName + " " + description);

        GainConfiguration toSet = null;
        ObservableList<? extends ChannelFX> channels = null;

        if (channelTypeFX instanceof ChannelTypeInFX) {
            ChannelTypeInFX channelIn = (ChannelTypeInFX) channelTypeFX;
            toSet = ProdigyMCLevelConfigurationHelper.computeNetLevelConfigurationIn(networkSlot);
            channels = channelIn.getCompleteChannelInList();
        } else if (channelTypeFX instanceof ChannelTypeOutFX) {
            ChannelTypeOutFX channelOut = (ChannelTypeOutFX) channelTypeFX;
            toSet = ProdigyMCLevelConfigurationHelper.computeNetLevelConfigurationOut(networkSlot);
            channels = channelOut.getCompleteChannelOutList();
        }

        if (channels != null) {
            for (ChannelFX channel : channels) {
                channel.setLevelConfiguration(toSet);
            }
        }
    }

    private void updateSlotTotalSync(final VirtualDeviceFX virtualDeviceFX, final int idx) {
        // Sub-statuses 1 to 4 of slot idx are read by building key strings such as "slot3Sync2";
        // each must exist as a status property with an Integer value.
        PropertyFX[] syncs = new PropertyFX[4];
        for (int i = 1; i <= 4; i++) {
            syncs[i - 1] = virtualDeviceFX.getStatusProperty("slot" + idx + "Sync" + i);
        }

        boolean hasLock = false;
        boolean hasSync = false;

        // SYNC outranks LOCK, which outranks NO_LOCK. For example, sub-statuses LOCK, NO_LOCK,
        // SYNC and LOCK give SYNC. Codes other than LOCK and SYNC set neither flag.
        for (PropertyFX sync : syncs) {
            switch (ASMData.SyncStatus.getFromCode((Integer) sync.getValue())) {
                case LOCK:
                    hasLock = true;
                    break;
                case SYNC:
                    hasSync = true;
                    break;
            }
        }

        // The aggregate key "slotNSync" has no case in manage, so a change to it that reaches this
        // trigger falls to default and causes no recursion.
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("slot" + idx + "Sync");
        if (hasSync) {
            statusProperty.setValue(ASMData.SyncStatus.SYNC.getCode());
        } else if (hasLock) {
            statusProperty.setValue(ASMData.SyncStatus.LOCK.getCode());
        } else {
            statusProperty.setValue(ASMData.SyncStatus.NO_LOCK.getCode());
        }

    }
}
