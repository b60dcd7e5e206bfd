/*
 * Maps the MC variant's channel models to channel type strings, index arrays, device command
 * strings and label groupings, adding group, summing-bus, generator and phones handling to the
 * shared Prodigy channel utility. getTypeFromChannelFX picks the category string;
 * getIndexesFromChannelFX and getChannelFX then use it to read a channel's number, or to resolve
 * it against the DSP facade of the same virtual device. The predicates and the two command
 * builders take the second building-element ordinal, convert it to a device-side index through a
 * constants object, and choose a result by index band. fillDSPSection fills a remote-channel
 * holder with fixed summing-bus and group lists. getLabelsDescriptiveObj splits the ordinal space
 * into slot, MADI, network, generator and phones blocks, naming them from live module status
 * properties.
 */
package pro.alvetro.directout.device.prodigyMC;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;

import org.reactfx.util.Tuple3;
import org.reactfx.util.Tuples;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.directout.api.ProdigyChannelsUtility;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMCConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyMPConstants;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetSineGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.ProdigySetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetInputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputGain;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetOutputMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Specialisation for the MC device type; it keeps no fields of its own, so every method works only
 * from its arguments and what the parent class returns.
 */
public class ProdigyMCChannelsUtility extends ProdigyChannelsUtility {

    /**
     * Passes ProdigyType.MC to the shared parent, so behaviour inherited from there is set up for
     * this device variant.
     */
    public ProdigyMCChannelsUtility() {
        super(ProdigyType.MC);
    }

    /**
     * Starts from the parent's type string and replaces it only for the two MC-specific channel
     * classes. Because the summing-bus check runs second, its description is the one returned if a
     * channel matched both checks.
     */
    @Override
    public String getTypeFromChannelFX(ChannelFX channel) {
        String channelType = super.getTypeFromChannelFX(channel);

        if (channel instanceof ProdigyMCGroupChannelFX) {
            channelType = ChannelCategory.GROUP.getDescription();
        }
        
        if (channel instanceof ProdigyMCSumBusChannelFX) {
            channelType = ChannelCategory.SUMMING_BUS.getDescription();
        }
        
        return channelType;
    }

    /**
     * Calls the overriding getTypeFromChannelFX, not the parent's, so group and summing-bus
     * channels are recognised here. The array returned by the parent is changed in place, and its
     * first slot is replaced with the channel's own number. It must therefore have at least one
     * element whenever the channel is a group or summing bus.
     */
    @Override
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        String type = getTypeFromChannelFX(channel);
        Integer[] indexes = super.getIndexesFromChannelFX(channel);

        // The cast is only reached when the type string came from the instanceof test in
        // getTypeFromChannelFX, so the channel is known to be a ProdigyMCGroupChannelFX here.
        if (Objects.equals(ChannelCategory.GROUP.getDescription(), type)) {
            ProdigyMCGroupChannelFX groupChannel = (ProdigyMCGroupChannelFX) channel;
            indexes[0] = groupChannel.getNumber();
        } else if (Objects.equals(ChannelCategory.SUMMING_BUS.getDescription(), type)) {
            ProdigyMCSumBusChannelFX sumBusChannelFX = (ProdigyMCSumBusChannelFX) channel;
            indexes[0] = sumBusChannelFX.getNumber();
        }
        return indexes;
    }

    /**
     * Lets the parent resolve the channel first and overrides that result only for groups and
     * summing busses with a non-negative first index. A negative index, or any other type, returns
     * whatever the parent found. The facade is fetched for every call, even when neither branch
     * uses it.
     */
    @Override
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {
        ChannelFX result = super.getChannelFX(virtualDeviceFX, channelType, indexes);
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        if (Objects.equals(ChannelCategory.GROUP.getDescription(), channelType) && indexes[0] > -1) {
            // The first index is used directly as a list position, so it has to be smaller than
            // the group list's size or get throws.
            result = dspFacade.getGroupChannels().get(indexes[0]);
        }
        else if (Objects.equals(ChannelCategory.SUMMING_BUS.getDescription(), channelType) && indexes[0] > -1) {
            // The same rule applies to the summing-bus list: the index is a zero-based position,
            // and it is not shifted.
            result = dspFacade.getSummingBusses().get(indexes[0]);
        }
        return result;
    }

    /**
     * True only for input channels whose converted index lies in 450 to 455 inclusive. These are
     * the same six values the command builders below split into sine, white noise and pink noise
     * bands. The conversion goes through a ProdigyMPConstants instance, while the command builders
     * use ProdigyMCConstants.
     */
    public boolean isGenerators(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.IN)) {
            return false;
        }
        // The second building-element ordinal is the per-category channel position that every
        // method in this class reads; the array must have at least two elements.
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[1];
        ProdigyMPConstants constants = new ProdigyMPConstants();
        int coredIndex = constants.alvetroToCoredIn(ordinal);
        return coredIndex >= 450 && coredIndex < 456;
    }

    /**
     * True only for output channels whose converted index lies in 448 to 451 inclusive, a block of
     * four outputs. Any other category returns false before the ordinal array is read.
     */
    public boolean isPhones(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.OUT)) {
            return false;
        }

        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[1];
        ProdigyMCConstants constants = new ProdigyMCConstants();
        int coredIndex = constants.alvetroToCoredOut(ordinal);
        return coredIndex >= 448 && coredIndex < 452;
    }

    /**
     * Builds the mute command string for one channel. Inputs are converted to a device index and
     * split into bands: 450–451 give a sine generator mute with a local index of 0 or 1, 452–453
     * white noise, 454–455 pink noise, and any other index a plain input mute. For example,
     * converted index 453 gives a white-noise mute with index 1. Outputs use the converted output
     * index. Summing busses and groups pass the ordinal through unchanged. Any other category
     * returns an empty string, and a null category makes the switch throw NullPointerException.
     */
    public String buildChannelSetMuteCommand(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        ProdigyMCConstants constants = new ProdigyMCConstants();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
            case IN:
                int ordinal = buildingElementOrdinals[1];
                int coredIndex = constants.alvetroToCoredIn(ordinal);
                if (coredIndex >= 450 && coredIndex < 452) {
                    int idx = coredIndex - 450;
                    return ProdigySetSineGeneratorMute.buildObj(idx);
                }
                else 
                    if (coredIndex >= 452 && coredIndex < 454) {
                        int idx = coredIndex - 452;
                        return ProdigySetWhiteNoiseGeneratorMute.buildObj(idx);
                    }
                else
                    if (coredIndex >= 454 && coredIndex < 456) {
                        int idx = coredIndex - 454;
                        return ProdigySetPinkNoiseGeneratorMute.buildObj(idx);
                    }
                // Reached by every input index outside 450–455, including indexes below 450, which
                // are sent as a normal input mute using the device index itself.
                return SetInputMute.buildObj(coredIndex);
            case OUT:
                ordinal = buildingElementOrdinals[1];
                coredIndex = constants.alvetroToCoredOut(ordinal);
                return SetOutputMute.buildObj(coredIndex);
            case SUMMING_BUS:
                // Summing busses and groups skip the constants conversion: their ordinal is
                // already the bus or group number the command expects.
                int number = buildingElementOrdinals[1];
                return SetSumBusMasterMute.buildObj(number);
            case GROUP:
                number = buildingElementOrdinals[1];
                return SetGroupMute.buildObj(number);
        }
        return "";
    }

    /**
     * Mirrors buildChannelSetMuteCommand with gain and level commands, and uses the same
     * 450/452/454 generator bands. It differs for ordinary inputs: there is no input-gain branch,
     * so an input whose converted index is outside 450–455 breaks out of the switch and gets an
     * empty string.
     */
    public String buildChannelSetGainCommand(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        ProdigyMCConstants constants = new ProdigyMCConstants();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
            case IN:
                int ordinal = buildingElementOrdinals[1];
                int coredIndex = constants.alvetroToCoredIn(ordinal);
                if (coredIndex >= 450 && coredIndex < 452) {
                    int idx = coredIndex - 450;
                    return ProdigySetSineGeneratorGain.buildObj(idx);
                }
                else 
                    if (coredIndex >= 452 && coredIndex < 454) {
                        int idx = coredIndex - 452;
                        return ProdigySetWhiteNoiseGeneratorGain.buildObj(idx);
                    }
                else
                    if (coredIndex >= 454 && coredIndex < 456) {
                        int idx = coredIndex - 454;
                        return ProdigySetPinkNoiseGeneratorGain.buildObj(idx);
                    }
                // Non-generator inputs end up here and fall through to the empty-string return
                // below.
                break;
            case OUT:
                ordinal = buildingElementOrdinals[1];
                coredIndex = constants.alvetroToCoredOut(ordinal);
                return SetOutputGain.buildObj(coredIndex);
            case SUMMING_BUS:
                int number = buildingElementOrdinals[1];
                return SetSumBusMasterLevel.buildObj(number);
            case GROUP:
                number = buildingElementOrdinals[1];
                return SetGroupLevel.buildObj(number);
        }
        return "";
    }

    /**
     * Appends 32 summing-bus channels and then 16 group channels to the holder. A single flattened
     * counter runs across both loops, so buses get flat indices 0–31 and groups 32–47, while each
     * channel's own index restarts at 0 per category. Each list is added to the flat DSP channel
     * list and also stored in the DSP map under its own section title.
     */
    protected void fillDSPSection(RemoteChannelsHolder theHolder) {
        int flattenIdx = 0;

        ChannelCategory theCategory = ChannelCategory.SUMMING_BUS;

        List<ChannelFX> tmp = new ArrayList<>();
        for (int idx = 0; idx < 32; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx ++, theCategory);
            // Display names are one-based, so loop index 0 becomes "SUM Bus 1" and index 31 "SUM
            // Bus 32"; the label and the system label start out identical.
            String channelName = "SUM Bus " + (idx+1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);
        }
        theHolder.getDspChannels().addAll(tmp);

        theHolder.getDspMap().put(new SimpleStringProperty("Summing Bus" ), tmp);

        // flattenIdx is not reset here: the first group continues from 32, where the summing-bus
        // loop stopped.
        theCategory = ChannelCategory.GROUP;
        List<ChannelFX> groupChannels = new ArrayList<>();
        for (int idx = 0; idx < 16; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx ++, theCategory);
            String channelName = "Group " + (idx+1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            groupChannels.add(channel);
        }
        theHolder.getDspChannels().addAll(groupChannels);
        theHolder.getDspMap().put(new SimpleStringProperty("Groups" ), groupChannels);
    }

    /**
     * Describes the block of channels a given channel belongs to. A null channel gives null. A
     * null category gives a fixed 32-channel "Input Manager" description. For inputs and outputs
     * the second ordinal picks the block: 0–63 are hardware slots of 8, 64–191 are two MADI ports
     * of 64, 192–319 are the network module, and 320 and above are generators for inputs or phones
     * for outputs. Groups, any other category, and a network module of none of the three handled
     * kinds all return null.
     */
    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        if (channelFX == null) {
            return null;
        }
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (channelCategory == null) {
            return new LabelsDescriptiveObj("Input Manager", Tuples.t("Input Manager #", 32, false));
        }
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
            case IN:
                // Generatoren sind wie folgt angeordnet
                //    2 x Sine(0 - 1)
                //    2 x White Noise (2 - 3)
                //    2 x Pink Noise (4 - 5)
                int ordinal = buildingElementOrdinals[1];
                // All six generator channels share one description made of three pairs, in the
                // order of the German comment above, so the result does not depend on which
                // generator was asked for.
                if (ordinal >= 320) {
                    return new LabelsDescriptiveObj("Generator",
                            Tuples.t("Sine Tone", 2, false),
                            Tuples.t("White Noise", 2, false),
                            Tuples.t("Pink Noise", 2, false)
                            );
                }
                // Und jetzt Hardwaremodule
                if (ordinal < 64) {
                    // Eight channels per hardware slot: ordinal 19 gives slot index 2, which reads
                    // the "slot3Module" status property and reports slot index 2 with basic label
                    // "SLOT3".
                    int hwSlotIdx = ordinal / 8;
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("slot" + (hwSlotIdx + 1) + "Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);
                    return new LabelsDescriptiveObj(hwSlotIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getInputDescription(), 8, false)
                            );
                } else if (ordinal < 192) {
                    // After removing the 64 slot channels, each MADI port holds 64 channels.
                    // Ordinal 130 gives 66 / 64 = 1, so "madi2Module" is read and the slot index
                    // reported is 8 + 1 = 9, following the eight hardware slots.
                    int tmp = ordinal - 64;
                    int madiIdx = tmp / 64;
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (madiIdx + 1) + "Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.MADISlot currentModule = ProdigyData.MADISlot.getFromCode(code);
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(8 + madiIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getDescription2() + " In", 64, false)
                            );
                }
                else {
                    // The network block is reported as slot index 10, after the eight hardware
                    // slots and two MADI ports. Its valid channel count comes from entry 10 of the
                    // device's input channel type list.
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("network1Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(code);
                    String basicDesc = "NET1";
                    String slotDesc = currentModule.getAltDescription();
                    String defaultBaseName = "NETWORK In";
                    List<ChannelTypeInFX> channelTypeInList = virtualDeviceFX.getChannelTypeInList();
                    ChannelTypeInFX channelType = channelTypeInList.get(10);
                    int actualChannels = channelType.getValidChannels();
                    // The network block is treated as 256 channels wide. Any shortfall becomes a
                    // trailing group whose third tuple value is true, the only tuples marked that
                    // way. For example, 128 valid channels leave a 128-channel "NETWORK In"
                    // placeholder, while a full 256 leaves the placeholder null.
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
                    }
                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t(currentModule.getAltDescription() + " In", actualChannels, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi2Netbase()) {
                        // The valid channels are split evenly between two MADI halves, so 128
                        // valid channels give 64 per half. With an odd count, integer division
                        // drops one channel from the labelled groups.
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 In", actualChannels / 2, false),
                                Tuples.t("NET.MADI2 In", actualChannels / 2, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isNetbaseDuo()) {
                        // For the two-slot module, the slot channel counts are not taken from the
                        // channel type list. They are computed from the host clock range and each
                        // slot's source sample-rate status, and slot A depends only on the host
                        // range.
                        PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
                        Integer internalCode = currentClockRangeProperty.getValue(Integer.class);
                        ASMData.ClockRange hostRange = ASMData.ClockRange.getFromCode(internalCode);
                        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
                        BasicNetbaseDuoModuleFacade moduleFacade = dspFacade
                                .getNetbaseDuoModuleFacade();
                        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
                        NetbaseDuoSlotFacade slotA = slotFacades.get(0);
                        ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
                        int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                        NetbaseDuoSlotFacade slotB = slotFacades.get(1);
                        ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
                        int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange, slotBRange);
                        // The placeholder here covers whatever slots A and B together leave of the
                        // 256 channels, and it is omitted when they fill it exactly.
                        int trailingUnusedChannels = 256 - slotAChannels - slotBChannels;
                        Tuple3<String, Integer, Boolean> trailingPlaceholderTuple = null;
                        if (trailingUnusedChannels > 0) {
                            trailingPlaceholderTuple = Tuples.t(defaultBaseName, trailingUnusedChannels, true);
                        }
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t(slotA.getTypeStatus().getDescription() + " A In", slotAChannels, false),
                                Tuples.t(slotB.getTypeStatus().getDescription() + " B In", slotBChannels, false),
                                trailingPlaceholderTuple
                        );
                    }
                }
                // Reached only when the network module is none of the three handled kinds; the
                // method then returns null.
                break;
            case OUT:
                ordinal = buildingElementOrdinals[1];
                if (ordinal >= 320) {
                    // Phones outputs come in stereo pairs from ordinal 320: ordinal 323 gives
                    // offset 3 and pair index 1, named "Phones Out 2" with a two-channel "PH2 Out"
                    // group.
                    int tmp = ordinal - 320;
                    int phonesIdx = tmp / 2;
                    return new LabelsDescriptiveObj("Phones Out " + (phonesIdx + 1),
                            Tuples.t("PH" + (phonesIdx + 1) + " Out", 2, false)
                            );
                }
                // Und jetzt Hardwaremodule
                if (ordinal < 64) {
                    // Outputs reuse the input block layout and slot indices; only the module's
                    // output description and the "Out" suffixes change.
                    int hwSlotIdx = ordinal / 8;
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("slot" + (hwSlotIdx + 1) + "Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.IOSlot currentModule = ProdigyData.IOSlot.getFromCode(code);
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);
                    return new LabelsDescriptiveObj(hwSlotIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getOutputDescription(), 8, false)
                            );
                } else if (ordinal < 192) {
                    int tmp = ordinal - 64;
                    int madiIdx = tmp / 64;
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("madi" + (madiIdx + 1) + "Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.MADISlot currentModule = ProdigyData.MADISlot.getFromCode(code);
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(8 + madiIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getDescription2() + " Out", 64, false)
                            );
                }
                else {
                    // Network outputs take their valid count from entry 10 of the output channel
                    // type list, which may differ from the input side's count.
                    PropertyFX moduleStatusProperty = virtualDeviceFX.getStatusProperty("network1Module");
                    Integer code = moduleStatusProperty.getValue(Integer.class);
                    ProdigyData.NetworkSlot currentModule = ProdigyData.NetworkSlot.getFromCode(code);
                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET1";
                    String defaultBaseName = "NETWORK Out";
                    List<ChannelTypeOutFX> channelTypeOutList = virtualDeviceFX.getChannelTypeOutList();
                    ChannelTypeOutFX channelType = channelTypeOutList.get(10);
                    int actualChannels = channelType.getValidChannels();
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
                    }
                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t(currentModule.getAltDescription() + " Out", actualChannels, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi2Netbase()) {
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 Out", actualChannels / 2, false),
                                Tuples.t("NET.MADI2 Out", actualChannels / 2, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isNetbaseDuo()) {
                        PropertyFX currentClockRangeProperty = virtualDeviceFX.getStatusProperty("currentClockRange");
                        Integer internalCode = currentClockRangeProperty.getValue(Integer.class);
                        ASMData.ClockRange hostRange = ASMData.ClockRange.getFromCode(internalCode);
                        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
                        BasicNetbaseDuoModuleFacade moduleFacade = dspFacade
                                .getNetbaseDuoModuleFacade();
                        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
                        NetbaseDuoSlotFacade slotA = slotFacades.get(0);
                        ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
                        int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                        NetbaseDuoSlotFacade slotB = slotFacades.get(1);
                        ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
                        int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange, slotBRange);
                        // Same trailing-placeholder rule as on the input side, applied to the
                        // output slot counts.
                        int trailingUnusedChannels = 256 - slotAChannels - slotBChannels;
                        Tuple3<String, Integer, Boolean> trailingPlaceholderTuple = null;
                        if (trailingUnusedChannels > 0) {
                            trailingPlaceholderTuple = Tuples.t(defaultBaseName, trailingUnusedChannels, true);
                        }
                        return new LabelsDescriptiveObj(10, slotDesc, basicDesc,
                                Tuples.t(slotA.getTypeStatus().getDescription() + " A Out", slotAChannels, false),
                                Tuples.t(slotB.getTypeStatus().getDescription() + " B Out", slotBChannels, false),
                                trailingPlaceholderTuple
                        );
                    }
                }
                // Reached only for an unhandled network module type, so null is returned for that
                // output.
                break;
            case SUMMING_BUS:
                // Summing busses always get one fixed 32-channel description, matching the 32
                // buses that fillDSPSection creates.
                return new LabelsDescriptiveObj("Summing Bus", Tuples.t("SUM Bus", 32, false));
        }
        return null;
    }

}
