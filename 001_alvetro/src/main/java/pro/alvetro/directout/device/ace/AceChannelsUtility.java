/*
 * Maps Ace channels to and from pairs made of a type string and an index array, and describes how
 * input and output ordinals group into labelled slots. getChannelFX resolves a category
 * description plus indexes against the per-device AceFacade and its DSP facade.
 * getIndexesFromChannelFX builds the array that getChannelFX reads back, with -1 in every position
 * that does not apply. isGenerators, isPhones and getLabelsDescriptiveObj all classify a channel
 * by the third entry of its building element ordinals, and every constant lookup goes through the
 * deviceType the constructor hands to the superclass.
 */
package pro.alvetro.directout.device.ace;

import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;

import org.reactfx.util.Tuple3;
import org.reactfx.util.Tuples;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.device.ace.facade.AceDspFacade;
import pro.alvetro.directout.device.ace.facade.AceFacade;
import pro.alvetro.directout.device.ace.facade.AceHwSlotFacade;
import pro.alvetro.directout.device.ace.facade.AceMadiFacade;
import pro.alvetro.directout.device.ace.facade.AceNetworkFacade;
import pro.alvetro.directout.device.ace.facade.channel.AceChannelFX;
import pro.alvetro.directout.device.ace.facade.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.device.ace.facade.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.device.ace.facade.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.device.ace.facade.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceChannelsUtility extends ASMChannelsUtility {

    /**
     * Fixes the device type to AceType.ACE; the inherited deviceType then supplies the constants
     * that the methods below cast to AceConstants.
     */
    public AceChannelsUtility() {
        super(AceType.ACE);
    }

    @Override
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {
        // An unknown description gives a null category, so none of the branches run and the method
        // returns null.
        ChannelCategory fromDescription = ChannelCategory.getFromDescription(channelType);

        AceConstants constants = (AceConstants) deviceType.getConstants();
        int NUM_OUTPUT = constants.OUTPUTs();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        ChannelFX channelFX = null;
        if (fromDescription != null) {

            // Each branch needs at least one index and runs only when indexes[0] is not -1, so the
            // all -1 array built for unsupported categories resolves to null instead of a list
            // lookup; the upper end of the index is not checked here.
            if (Objects.equals(fromDescription, ChannelCategory.IN) && indexes[0] > -1) {
                channelFX = theFacade.getInputChannels().get(indexes[0]);
            } else if (Objects.equals(fromDescription, ChannelCategory.OUT) && indexes[0] > -1) {
                // Outputs and phones share one index range: below NUM_OUTPUT the index selects an
                // output, and from NUM_OUTPUT up the remainder selects a phones channel, so index
                // NUM_OUTPUT + 1 becomes phones channel 1.
                if (indexes[0] < NUM_OUTPUT) {
                    channelFX = theFacade.getOutputChannels().get(indexes[0]);
                } else {
                    int phonesIndex = indexes[0] - NUM_OUTPUT;
                    channelFX = theFacade.getPhonesChannels().get(phonesIndex);
                }

            } else {
                AceDspFacade dspFacade = theFacade.getDspFacade();
                if (Objects.equals(fromDescription, ChannelCategory.GROUP) && indexes[0] > -1) {
                    channelFX = dspFacade.getGroupChannels().get(indexes[0]);
                } else if (Objects.equals(fromDescription, ChannelCategory.DSP) && indexes[0] > -1) {
                    channelFX = dspFacade.getFlexChannels().get(indexes[0]);
                } else if (Objects.equals(channelType, ChannelCategory.MATRIX_SOURCE.getDescription()) && indexes[0] > -1) {

                    // Matrix sources take two indexes: indexes[0] picks the bus of the 64x64
                    // matrix and indexes[1] picks the source within it, the order
                    // getIndexesFromChannelFX writes them; only the first is tested against -1.
                    AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
                    ObservableList<AceMatrix64x64BusFacade> matrixBusses = matrix64x64Facade.getMatrixBusses();
                    AceMatrix64x64BusFacade matrixBusFacade = matrixBusses.get(indexes[0]);

                    channelFX = matrixBusFacade.getSources().get(indexes[1]);

                } else if (Objects.equals(channelType, ChannelCategory.MATRIX_MASTER.getDescription()) && indexes[0] > -1) {
                    List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
                    channelFX = matrixMasters.get(indexes[0]);
                } else if (Objects.equals(fromDescription, ChannelCategory.SUMMING_BUS) && indexes[0] > -1) {
                    channelFX = dspFacade.getSummingBusses().get(indexes[0]);
                }
            }
        }
        return channelFX;
    }

    @Override
    public String getTypeFromChannelFX(ChannelFX channel) {
        return channel.getChannelCategory().getDescription();
    }

    @Override
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {

        // All three positions start at -1 to mark them unused; none of the cases below sets the
        // third position.
        Integer[] indexes = new Integer[3];
        indexes[0] = -1;
        indexes[1] = -1;
        indexes[2] = -1;

        ChannelCategory channelCategory = channel.getChannelCategory();

        // The category must be non-null, because switching on a null enum throws
        // NullPointerException; categories without a case return the array as all -1, which
        // getChannelFX turns into null.
        switch (channelCategory) {
            // IN / OUT
            case IN:
            case OUT:
                // Only AceChannelFX carries the ordinal; any other IN or OUT channel keeps -1.
                if (channel instanceof AceChannelFX) {
                    AceChannelFX aceChannel = (AceChannelFX) channel;
                    indexes[0] = aceChannel.getOrdinal();
                }
                break;
            // DSP / GROUP / SUMMING_BUS
            case DSP:
            case GROUP:
            case SUMMING_BUS:
                // The channel number is passed on as is, and getChannelFX uses it as the position
                // in the DSP facade's group, flex or summing-bus list.
                indexes[0] = channel.getNumber();
                break;
            case MATRIX_SOURCE:
                if (channel instanceof AceMatrixSourceChannelFX) {
                    AceMatrixSourceChannelFX source = (AceMatrixSourceChannelFX) channel;
                    // Bus number first, source number second, matching the order getChannelFX
                    // reads them.
                    indexes[0] = source.getBusNumber();
                    indexes[1] = source.getNumber();
                }
                break;
            case MATRIX_MASTER:
                if (channel instanceof AceMatrixMasterChannelFX) {
                    AceMatrixMasterChannelFX master = (AceMatrixMasterChannelFX) channel;
                    indexes[0] = master.getNumber();
                }
                break;

        }
        return indexes;
    }

    /**
     * Generators are the 8 positions right after the input count in the converted numbering. The
     * ordinal is taken from building element slot 2 and converted with alvetroToCoredIn before the
     * range test.
     */
    public boolean isGenerators(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        // Only input channels can be generators; other categories return before the ordinals are
        // read.
        if (!Objects.equals(channelCategory, ChannelCategory.IN)) {
            return false;
        }
        AceConstants constants = (AceConstants) deviceType.getConstants();
        int from = constants.INPUTs();
        int to = from + 8; // Generators 8 elements

        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        // Unlike isPhones and getLabelsDescriptiveObj, the ordinal is converted before the
        // comparison; with INPUTs equal to N, converted values N to N + 7 return true and N + 8
        // returns false.
        int coredIn = constants.alvetroToCoredIn(ordinal);

        return coredIn >= from & coredIn < to;
    }

    @Override
    public boolean isPhones(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.OUT)) {
            return false;
        }
        AceConstants constants = (AceConstants) deviceType.getConstants();
        // Phones are detected from the unconverted slot-2 ordinal in the fixed range 800 up to but
        // not including 804, and only for OUT channels.
        int from = 800;
        int to = 804;

        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];

        return ordinal >= from && ordinal < to;
    }

    @Override
    public String buildChannelSetMuteCommand(ChannelFX channelFX) {
        return null;
    }

    @Override
    public String buildChannelSetGainCommand(ChannelFX channelFX) {
        return null;
    }

    @Override
    public RemoteChannelsHolder buildChannelsHolder() {
        return null;
    }

    @Override
    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        // A null channel gives no label description.
        if (channelFX == null) {
            return null;
        }
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        // A channel without a category is labelled as an Input Manager group of 32 entries, before
        // any ordinal is read.
        if (channelCategory == null) {
            return new LabelsDescriptiveObj("Input Manager", new Tuple3[]{Tuples.t("Input Manager #", 32, false)});
        }
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        ASMConstants constants = deviceType.getConstants();
        // Each case returns a group heading and a list of name, count and flag tuples; in the
        // tuples shown the flag is true only for the unused-network placeholder. GROUP and
        // MATRIX_SOURCE have no case and reach the final null.
        switch (channelCategory) {
            case IN:
                int NUM_INPUT = constants.INPUTs();
                int ordinal = buildingElementOrdinals[2];
                // The generator test runs first, so ordinals at or above INPUTs never reach the
                // slot branches; below it, ordinals split into fixed blocks: 0 to 511 network, 512
                // to 767 MADI, 768 and above IO slots.
                if (ordinal >= NUM_INPUT) {
                    return new LabelsDescriptiveObj("Generator", new Tuple3[]{ //
                            Tuples.t("Sine Tone", 2, false), //
                            Tuples.t("White Noise", 2, false), //
                            Tuples.t("Pink Noise", 2, false) //
                    });
                } else if (ordinal < 512) { // NETWORK slot
                    // Each network slot spans 256 ordinals, so ordinal 300 gives netIdx 1, basic
                    // description NET2 and slot code NETWORK1 plus 1.
                    int netIdx = ordinal / 256;
                    AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) networkFacade.getModule();
                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    int absSlotIdx = AceFacade.Slot.NETWORK1.getCode() + netIdx;
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " In";
                    int actualChannels = networkFacade.getInputValidChannels();
                    // Channels beyond the module's valid count get one placeholder tuple named
                    // after the slot: with 64 valid channels the list holds a module entry of 64
                    // and a placeholder of 192, and with all 256 valid the second array element is
                    // null.
                    int unusedChannels = 256 - actualChannels;
                    final Tuple3<String, Integer, Boolean> placeholderTuple =
                            unusedChannels > 0 ? Tuples.t(defaultBaseName, unusedChannels, true) : null;
                    return new LabelsDescriptiveObj(//
                            absSlotIdx, slotDesc, basicDesc, new Tuple3[]{ //
                            Tuples.t(currentModule.getAltDescription() + " In", actualChannels, false), //
                            placeholderTuple //
                    });
                } else if (ordinal < 768) { // MADI slot
                    // MADI slots span 64 ordinals starting at 512, so ordinal 600 gives tmp 88,
                    // madiIdx 1 and MADI2.
                    int tmp = ordinal - 512;
                    int madiIdx = tmp / 64;
                    AceMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    AceData.MADISlot currentModule = (AceData.MADISlot) madiFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    final String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(AceFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc, //
                            new Tuple3[]{Tuples.t(currentModule.getDescription2() + " In", 64, false)});
                } else { // IO Slot
                    // IO slots span 8 ordinals starting at 768, so ordinal 785 gives tmp 17,
                    // hwSlotIdx 2 and SLOT3.
                    int tmp = ordinal - 768;
                    int hwSlotIdx = tmp / 8;
                    AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(hwSlotIdx);
                    AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    final String basicDesc = "SLOT" + (hwSlotIdx + 1);
                    return new LabelsDescriptiveObj(AceFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, //
                            slotDesc, basicDesc, //
                            new Tuple3[]{Tuples.t(currentModule.getInputDescription(), 8, false)} //
                    );
                }

            // Every branch of the IN case returns, so control never falls through into OUT.
            case OUT:
                int NUM_OUTPUT = constants.OUTPUTs();
                ordinal = buildingElementOrdinals[2];
                // Ordinals at or above OUTPUTs are phones pairs of two channels: ordinal OUTPUTs +
                // 3 gives tmp 3, phonesIdx 1 and the heading Phones Out 2. The remaining branches
                // follow the input layout but use output counts and descriptions.
                if (ordinal >= NUM_OUTPUT) {
                    int tmp = ordinal - NUM_OUTPUT;
                    int phonesIdx = tmp / 2;
                    return new LabelsDescriptiveObj("Phones Out " + (phonesIdx + 1), //
                            new Tuple3[]{Tuples.t("PH" + (phonesIdx + 1) + " Out", 2, false)} //
                    );
                } else if (ordinal < 512) { // NETWORK slot
                    int netIdx = ordinal / 256;
                    AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) networkFacade.getModule();
                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    int absSlotIdx = AceFacade.Slot.NETWORK1.getCode() + netIdx;
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " Out";
                    // The output placeholder size comes from getOutputValidChannels, so input and
                    // output sides of one network slot can differ.
                    int actualChannels = networkFacade.getOutputValidChannels();
                    int unusedChannels = 256 - actualChannels;
                    final Tuple3<String, Integer, Boolean> placeholderTuple =
                            unusedChannels > 0 ? Tuples.t(defaultBaseName, unusedChannels, true) : null;
                    return new LabelsDescriptiveObj(//
                            absSlotIdx, slotDesc, basicDesc, new Tuple3[]{ //
                            Tuples.t(currentModule.getAltDescription() + " Out", actualChannels, false), //
                            placeholderTuple //
                    });
                } else if (ordinal < 768) { // MADI slot
                    int tmp = ordinal - 512;
                    int madiIdx = tmp / 64;
                    AceMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    AceData.MADISlot currentModule = (AceData.MADISlot) madiFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    final String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(AceFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc, //
                            new Tuple3[]{Tuples.t(currentModule.getDescription2() + " Out", 64, false)}
                    );
                } else { // IO Slot
                    int tmp = ordinal - 768;
                    int hwSlotIdx = tmp / 8;
                    AceHwSlotFacade slotFacade = theFacade.getHwSlotFacade(hwSlotIdx);
                    AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);
                    return new LabelsDescriptiveObj(AceFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, //
                            slotDesc, basicDesc, //
                            new Tuple3[]{Tuples.t(currentModule.getOutputDescription(), 8, false)} //
                    );
                }
            // Flex channels, summing busses and matrix masters each get one fixed block of 64
            // whatever the ordinal.
            case DSP:
                return new LabelsDescriptiveObj("Flex Channels", new Tuple3[]{Tuples.t("Flex Channel", 64, false)});
            case SUMMING_BUS:
                return new LabelsDescriptiveObj("Summing Bus", new Tuple3[]{Tuples.t("SUM Bus", 64, false)});
            case MATRIX_MASTER:
                return new LabelsDescriptiveObj("MatMix", new Tuple3[]{Tuples.t("MatMix", 64, false)});
        }
        // Reached only by categories that have no case above.
        return null;
    }
}
