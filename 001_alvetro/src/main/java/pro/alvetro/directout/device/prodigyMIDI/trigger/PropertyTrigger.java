/*
 * Plugin extension that reacts to PropertyFX objects whose key names an I/O slot module,
 * "slot1Module" through "slot8Module". The property's integer value is decoded into a
 * ProdigyData.IOSlot, and both the input and the output channel type at the matching position of
 * the owning virtual device are reconfigured. Each update renames the channel type, sets its count
 * of valid channels, chooses a gain configuration, and then relabels every channel and gives it
 * that configuration. The four static configurations are single shared objects, so all channels
 * given the same kind hold a reference to one instance. Properties with any other key are ignored.
 */
package pro.alvetro.directout.device.prodigyMIDI.trigger;

import org.pf4j.Extension;

import pro.alvetro.api.device.DomainFXTrigger;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyDSPGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyMICHDGainConfiguration;
import pro.alvetro.directout.gui.prodigy.fader.configuration.gain.ProdigyTrimConfiguration;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.configuration.gain.GainConfiguration;
import pro.alvetro.domain.utils.Wrapper;

@Extension
public class PropertyTrigger implements DomainFXTrigger<PropertyFX> {
    /**
     * Returns PropertyFX.class, the same type the interface is parameterized with.
     */
    public Class getClazz() {
        return PropertyFX.class;
    }

    @Override
    public void manage(PropertyFX obj) {
        // The owning virtual device is looked up by the property's identifier, and its channel
        // type lists are read in every slot case.
        Long virtualDeviceIdentifier = obj.getVirtualDeviceIdentifier();
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceIdentifier);
        ChannelTypeInFX channelTypeInFX;
        ChannelTypeOutFX channelTypeOutFX;
        Integer slotModuleCode;
        ProdigyData.IOSlot slot;
        // Slot key N maps to index N-1 in both lists, so "slot3Module" updates element 2 of the
        // input list and element 2 of the output list; "slot8Module" needs at least eight entries
        // in each list.
        switch (obj.getKey()) {
            case "slot1Module": {
                // The value is cast straight to Integer, so a property holding another type throws
                // ClassCastException here.
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(0);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(0);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot2Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(1);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(1);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot3Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(2);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(2);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot4Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(3);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(3);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot5Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(4);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(4);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot6Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(5);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(5);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot7Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(6);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(6);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
            case "slot8Module": {
                slotModuleCode = ((Integer) obj.getValue());
                slot = ProdigyData.IOSlot.getFromCode(slotModuleCode);

                channelTypeInFX = virtualDeviceFX.getChannelTypeInList().get(7);
                updateInputSlot(slot, channelTypeInFX);
                channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(7);
                updateOutputSlot(slot, channelTypeOutFX);
            }
            break;
        }
    }

    /**
     * Shared instances: every channel given one of these configurations refers to the same object.
     */
    public static final ProdigyDSPGainConfiguration LEVEL_CONFIGURATION = new ProdigyDSPGainConfiguration();
    public static final ProdigyTrimConfiguration TRIM_CONFIGURATION = new ProdigyTrimConfiguration();
    private static final ProdigyMICGainConfiguration MIC_CONFIGURATION = new ProdigyMICGainConfiguration();
    private static final ProdigyMICHDGainConfiguration MIC_HD_CONFIGURATION = new ProdigyMICHDGainConfiguration();

    private void updateInputSlot(ProdigyData.IOSlot newSlot, ChannelTypeInFX channelTypeInFX) {
        // replaceFirst takes a regular expression, but " IN" has no special characters, so it
        // drops only the first occurrence; for example "X IN" becomes "X".
        String inputDescription = newSlot.getInputDescription().replaceFirst(" IN", "");
        String shortName = channelTypeInFX.getShortName();

        channelTypeInFX.setName(shortName + " " + inputDescription);

        // The wrapper is needed because the lambda below may capture only effectively final
        // variables, while the chosen configuration is assigned inside the switch; level.value
        // stays null unless a case sets it.
        Wrapper<GainConfiguration> level = new Wrapper((GainConfiguration) null);

        // Output-only cards fall through into EMPTY and get 0 valid channels. The AES and plain
        // analog input cards get 8 channels with no level configuration. Any IOSlot constant not
        // named here keeps its previous channel count, but its channels still receive a null
        // configuration.
        switch (newSlot) {
            case AN8_O_AKM:
            case AN8_O_ESS:
                //No inputs
            case EMPTY:
                channelTypeInFX.setValidChannels(0);
                break;
            case AES4_IO:
            case AES4_SRC_IO:
                channelTypeInFX.setValidChannels(8);
                break;
            // Input-only MIC HD cards fall through into the I/O group, so both kinds get 8
            // channels and the MIC HD configuration; the MIC8 line group below works the same way
            // with the MIC configuration.
            case MIC_HD_I_AKM:
            case MIC_HD_I_ESS:
                //No outputs
            case MIC_HD_IO_AKM:
            case MIC_HD_IO_ESS:
            case MIC_HD_IO_HYBRID:
                channelTypeInFX.setValidChannels(8);
                level.value = MIC_HD_CONFIGURATION;
                break;
            case MIC8_LINE_I_AKM:
            case MIC8_LINE_I_ESS:
                //No outputs
            case MIC8_LINE_IO_AKM:
            case MIC8_LINE_IO_ESS:
            case MIC8_LINE_IO_HYBRID:
                channelTypeInFX.setValidChannels(8);
                level.value = MIC_CONFIGURATION;
                break;
            case AN8_I_AKM:
            case AN8_I_ESS:
            case AN8_IO_AKM:
            case AN8_IO_ESS:
            case AN8_IO_HYBRID:
                channelTypeInFX.setValidChannels(8);
                break;
        }
        // Every channel in the list is relabeled, whatever the valid count; for example shortName
        // "S1", description "AN8" and channel 3 give "S1 AN8 #3".
        channelTypeInFX.getChannelInList().forEach(channelInFX -> {
            String channelname = shortName;
            channelname += " ";
            channelname += inputDescription;
            channelname += " #";
            channelname += channelInFX.getNumber();
            channelInFX.setSystemLabel(channelname);
            channelInFX.setLevelConfiguration(level.value);
        });
    }

    private void updateOutputSlot(ProdigyData.IOSlot newSlot, ChannelTypeOutFX channelTypeOutFX) {
        // Unlike the input side, replace removes every occurrence of " OUT", not only the first.
        String outputDescription = newSlot.getOutputDescription().replace(" OUT", "");
        String shortName = channelTypeOutFX.getShortName();

        channelTypeOutFX.setName(shortName + " " + outputDescription);

        Wrapper<GainConfiguration> level = new Wrapper((GainConfiguration) null);

        // Input-only cards fall through into EMPTY and get 0 valid channels. Every card with
        // outputs gets 8 channels and the shared LEVEL_CONFIGURATION, while on the input side the
        // configuration depends on the card family.
        switch (newSlot) {
            case MIC_HD_I_AKM:
            case MIC_HD_I_ESS:
            case MIC8_LINE_I_AKM:
            case MIC8_LINE_I_ESS:
            case AN8_I_AKM:
            case AN8_I_ESS:
                //No outputs
            case EMPTY:
                channelTypeOutFX.setValidChannels(0);
                break;
            case AES4_IO:
            case AES4_SRC_IO:
                channelTypeOutFX.setValidChannels(8);
                level.value = LEVEL_CONFIGURATION;
                break;
            case AN8_O_AKM:
            case AN8_O_ESS:
            case AN8_IO_AKM:
            case AN8_IO_ESS:
            case AN8_IO_HYBRID:
                channelTypeOutFX.setValidChannels(8);
                level.value = LEVEL_CONFIGURATION;
                break;
            case MIC_HD_IO_AKM:
            case MIC_HD_IO_ESS:
            case MIC_HD_IO_HYBRID:
            case MIC8_LINE_IO_AKM:
            case MIC8_LINE_IO_ESS:
            case MIC8_LINE_IO_HYBRID:
                channelTypeOutFX.setValidChannels(8);
                level.value = LEVEL_CONFIGURATION;
                break;
        }

        // Labels use the same "shortName description #number" format as inputs, so for example "S2
        // AES4 #5", and every channel gets the chosen configuration, or null for cards without
        // outputs.
        channelTypeOutFX.getChannelOutList().forEach(channelOutFX -> {
            String channelname = shortName;
            channelname += " ";
            channelname += outputDescription;
            channelname += " #";
            channelname += channelOutFX.getNumber();
            channelOutFX.setSystemLabel(channelname);
            channelOutFX.setLevelConfiguration(level.value);
        });

    }
}
