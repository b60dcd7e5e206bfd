/*
 * Resolves Ace channels from a category description plus an index array, and derives the index
 * array back from a channel. It also classifies input and output channels as generators or phones,
 * and builds the label descriptor for the slot a channel belongs to. Lookups go through the
 * AceFacade instance of the given virtual device and its DSP facade. Input and output counts come
 * from the inherited deviceType constants, which are cast to AceConstants where Ace-only
 * conversions are needed. The index arrays produced by getIndexesFromChannelFX use the same
 * positions that getChannelFX reads: indexes[0] is the main index, and indexes[1] is the source
 * within a matrix bus.
 */
package pro.alvetro.directout.device.ace;

import static org.reactfx.util.Tuples.t;

import java.util.List;
import java.util.Objects;

import javafx.collections.ObservableList;

import org.reactfx.util.Tuple3;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.controller.json.ASMConstants;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.domain.constants.AceConstants;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceMadiFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.channel.AceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceChannelsUtility extends ASMChannelsUtility {

    public AceChannelsUtility() {
        // Passing AceType.ACE makes the inherited deviceType the Ace type, and every constants
        // lookup below reads from it.
        super(AceType.ACE);
    }

    /**
     * Returns null when the type string maps to no category, when indexes[0] is negative, or when
     * the category has no branch here. A matrix source needs at least two indexes. An index past
     * the end of a list makes the list's get throw rather than return null.
     */
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String type, Integer... indexes) {
        // A null category means the description is unknown, so the method falls through and
        // returns null.
        ChannelCategory channelCategory = ChannelCategory.getFromDescription(type);

        AceConstants constants = (AceConstants) deviceType.getConstants();
        int NUM_OUTPUT = constants.OUTPUTs();

        AceFacade aceFacade = AceFacade.getInstance(virtualDeviceFX);

        ChannelFX channelFX = null;

        if (channelCategory != null) {
            if (Objects.equals(channelCategory, ChannelCategory.IN) && indexes[0] > -1) {
                channelFX = aceFacade.getInputChannels().get(indexes[0]);
            } else if (Objects.equals(channelCategory, ChannelCategory.OUT) && indexes[0] > -1) {
                // Output indexes continue past the real outputs into the phones list. With
                // NUM_OUTPUT outputs, index NUM_OUTPUT + 1 gives phonesIndex 1.
                if (indexes[0] < NUM_OUTPUT) {
                    channelFX = aceFacade.getOutputChannels().get(indexes[0]);
                } else {
                    int phonesIndex = indexes[0] - NUM_OUTPUT;
                    channelFX = aceFacade.getPhonesChannels().get(phonesIndex);
                }
            } else {
                // The DSP facade is fetched for every non-IN, non-OUT category, including unknown
                // ones, before any of the branches below are tried.
                AceDspFacade dspFacade = aceFacade.getDspFacade();
                if (Objects.equals(channelCategory, ChannelCategory.GROUP) && indexes[0] > -1) {
                    channelFX = dspFacade.getGroupChannels().get(indexes[0]);
                } else if (Objects.equals(channelCategory, ChannelCategory.DSP) && indexes[0] > -1) {
                    channelFX = dspFacade.getFlexChannels().get(indexes[0]);
                } else if (Objects.equals(type, ChannelCategory.MATRIX_SOURCE.getDescription()) && indexes[0] > -1) {
                    AceMatrix64x64Facade aceMatrix64x64Facade = dspFacade.getMatrix64x64Facade();

                    ObservableList<AceMatrix64x64BusFacade> matrixBusses = aceMatrix64x64Facade.getMatrixBusses();
                    // indexes[0] picks the matrix bus, and indexes[1] then picks the source inside
                    // that bus.
                    AceMatrix64x64BusFacade matrixBusFacade = matrixBusses.get((int) indexes[0]);
                    channelFX = matrixBusFacade.getSources().get((int) indexes[1]);
                } else if (Objects.equals(type, ChannelCategory.MATRIX_MASTER.getDescription()) && indexes[0] > -1) {
                    List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
                    channelFX = matrixMasters.get(indexes[0]);
                } else if (Objects.equals(channelCategory, ChannelCategory.SUMMING_BUS) && indexes[0] > -1) {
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

    /**
     * Every slot starts at -1, so a channel whose category is not listed, or whose class fails the
     * instanceof check, yields {-1, -1, -1}. getChannelFX treats that array as no channel. The
     * channel and its category must be non-null, because the switch reads the category directly.
     */
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        Integer[] indexes = {-1, -1, -1};

        ChannelCategory channelCategory = channel.getChannelCategory();
        switch (channelCategory) {
            case IN:
            case OUT:
                if (channel instanceof AceChannelFX) {
                    AceChannelFX aceChannel = (AceChannelFX) channel;

                    // For IN and OUT channels only AceChannelFX carries an ordinal. For any other
                    // class indexes[0] stays -1.
                    indexes[0] = aceChannel.getOrdinal();
                }
                break;
            case DSP:
            case GROUP:
            case SUMMING_BUS:
                // The channel number is narrowed to int and used directly as the list index in the
                // DSP facade.
                indexes[0] = (int) channel.getNumber();
                break;
            case MATRIX_SOURCE:
                if (channel instanceof AceMatrixSourceChannelFX) {
                    AceMatrixSourceChannelFX source = (AceMatrixSourceChannelFX) channel;

                    // The bus number and the source number fill the two positions that
                    // getChannelFX reads for MATRIX_SOURCE.
                    indexes[0] = source.getBusNumber();
                    indexes[1] = (int) source.getNumber();
                }
                break;
            case MATRIX_MASTER:
                if (channel instanceof AceMatrixMasterChannelFX) {
                    AceMatrixMasterChannelFX master = (AceMatrixMasterChannelFX) channel;

                    indexes[0] = (int) master.getNumber();
                }
                break;
        }

        return indexes;
    }

    @Override
    public boolean isGenerators(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if( !Objects.equals(channelCategory, ChannelCategory.IN) ){
            return false;
        }

        AceConstants constants = (AceConstants) deviceType.getConstants();
        int from = constants.INPUTs();
        int to = from + 8;

        int [] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        int coredIn = constants.alvetroToCoredIn(ordinal);
        // The non-short-circuit & evaluates both comparisons, which gives the same result as &&
        // for these two booleans.
        return coredIn >= from & coredIn < to;
    }

    @Override
    public boolean isPhones(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if( !Objects.equals(channelCategory, ChannelCategory.OUT) ){
            return false;
        }

        AceConstants constants = (AceConstants) deviceType.getConstants();
        int from = 800;
        int to = 804;

        int [] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        return ordinal >= from && ordinal < to;
    }

    /**
     * This override, together with the gain and holder builders below, returns null, so callers
     * receive no command and no holder for this device type.
     */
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

    /**
     * Returns null for a null channel, and also for categories without a case, such as GROUP and
     * MATRIX_SOURCE. A channel without a category gets a generic 32-entry descriptor. Each tuple
     * holds a label, a channel count and a flag, and the flag is true only on the filler entry for
     * unused network channels.
     */
    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        if (channelFX == null) {
            return null;
        }

        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (channelCategory == null) {
            return new LabelsDescriptiveObj("Input Manager", new Tuple3[]{
                    t("Input Manager #", 32, false),
            });
        }

        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        ASMConstants constants = deviceType.getConstants();

        switch (channelCategory) {
            case IN: {
                // Input ordinals at or above INPUTs() are generators. This test runs before the
                // range checks below, so these ordinals never reach the network, MADI or slot
                // branches.
                int NUM_INPUT = constants.INPUTs();

                int ordinal = buildingElementOrdinals[2];
                if (ordinal >= NUM_INPUT) {
                    // Generators
                    return new LabelsDescriptiveObj("Generator", new Tuple3[]{
                            t("Sine Tone", 2, false),
                            t("White Noise", 2, false),
                            t("Pink Noise", 2, false)
                    });
                } else if (ordinal < 512) {
                    // Network
                    int netIdx = ordinal / 256;

                    // Each network port spans 256 ordinals. For example, ordinal 300 gives netIdx
                    // 1, the label NET2 and the slot code NETWORK1 + 1.
                    AceNetworkFacade networkFacade = (AceNetworkFacade) theFacade.getNetworkFacade(netIdx);
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) networkFacade.getModule();

                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    int absSlotIdx = AceFacade.Slot.NETWORK1.getCode() + netIdx;

                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " In";
                    // With v valid channels the descriptor lists v named inputs followed by 256 -
                    // v placeholders; v = 64 gives 192. When v is 256 the placeholder stays null,
                    // and the array still has a null second element.
                    int actualChannels = networkFacade.getInputValidChannels();
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;

                    // Check if there are less valid channels than total channels
                    int unusedChannels = 256 - actualChannels;
                    if (unusedChannels > 0) {
                        placeholderTuple = t(defaultBaseName, unusedChannels, true);
                    }

                    return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getAltDescription() + " In", actualChannels, false),
                            placeholderTuple

                    });
                } else if (ordinal < 768) {
                    // MADI
                    int tmp = ordinal - 512;
                    // MADI inputs start at ordinal 512 with 64 per port. For example, ordinal 600
                    // gives tmp 88, madiIdx 1 and the label MADI2.
                    int madiIdx = tmp / 64;

                    AceMadiFacade madiFacade = (AceMadiFacade) theFacade.getMadiFacade(madiIdx);
                    AceData.MADISlot currentModule = (AceData.MADISlot) madiFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);

                    return new LabelsDescriptiveObj(AceFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getDescription2() + " In", 64, false)
                    });
                } else {
                    // Sub Slots
                    int tmp = ordinal - 768;
                    // Hardware sub-slots start at ordinal 768 with 8 channels each. For example,
                    // ordinal 790 gives tmp 22, hwSlotIdx 2 and the label SLOT3.
                    int hwSlotIdx = tmp / 8;

                    AceHwSlotFacade slotFacade = (AceHwSlotFacade) theFacade.getHwSlotFacade(hwSlotIdx);
                    AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);

                    return new LabelsDescriptiveObj(AceFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getInputDescription(), 8, false)
                    });
                }
            }

            case OUT: {
                int NUM_OUTPUT = constants.OUTPUTs();

                int ordinal = buildingElementOrdinals[2];

                // Output ordinals at or above OUTPUTs() are phones, with two channels per
                // headphone output. For example, ordinal OUTPUTs() + 3 gives phonesIdx 1 and the
                // label Phones Out 2.
                if (ordinal >= NUM_OUTPUT) {
                    // Phones
                    int tmp = ordinal - NUM_OUTPUT;
                    int phonesIdx = tmp / 2;

                    return new LabelsDescriptiveObj("Phones Out " + (phonesIdx + 1), new Tuple3[]{
                            t("PH" + (phonesIdx + 1) + " Out", 2, false)
                    });
                } else if (ordinal < 512) {
                    // Network
                    int netIdx = ordinal / 256;

                    AceNetworkFacade networkFacade = (AceNetworkFacade) theFacade.getNetworkFacade(netIdx);
                    AceData.NetworkSlot currentModule = (AceData.NetworkSlot) networkFacade.getModule();

                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    int absSlotIdx = AceFacade.Slot.NETWORK1.getCode() + netIdx;

                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " Out";
                    // Same layout as the input network case, but the count comes from the output
                    // valid channels and the labels end in Out.
                    int actualChannels = networkFacade.getOutputValidChannels();
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;

                    // Check if there are less valid channels than total channels
                    int unusedChannels = 256 - actualChannels;
                    if (unusedChannels > 0) {
                        placeholderTuple = t(defaultBaseName, unusedChannels, true);
                    }

                    return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getAltDescription() + " Out", actualChannels, false),
                            placeholderTuple
                    });
                } else if (ordinal < 768) {
                    // MADI
                    int tmp = ordinal - 512;
                    // Same 64-per-port arithmetic as the MADI inputs, using the output label.
                    int madiIdx = tmp / 64;

                    AceMadiFacade madiFacade = (AceMadiFacade) theFacade.getMadiFacade(madiIdx);
                    AceData.MADISlot currentModule = (AceData.MADISlot) madiFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);

                    return new LabelsDescriptiveObj(AceFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getDescription2() + " Out", 64, false)
                    });
                } else {
                    // Sub Slots
                    int tmp = ordinal - 768;
                    // Same 8-per-slot arithmetic as the input sub-slots, using the module's output
                    // description.
                    int hwSlotIdx = tmp / 8;

                    AceHwSlotFacade slotFacade = (AceHwSlotFacade) theFacade.getHwSlotFacade(hwSlotIdx);
                    AceData.IOSlot currentModule = (AceData.IOSlot) slotFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);

                    return new LabelsDescriptiveObj(AceFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, slotDesc, basicDesc, new Tuple3[]{
                            t(currentModule.getOutputDescription(), 8, false)
                    });
                }
            }

            // DSP, summing bus and matrix master channels get fixed 64-entry descriptors with no
            // slot code.
            case DSP: {
                return new LabelsDescriptiveObj("Flex Channels", new Tuple3[]{
                        t("Flex Channel", 64, false)
                });
            }

            case SUMMING_BUS: {
                return new LabelsDescriptiveObj("Summing Bus", new Tuple3[]{
                        t("SUM Bus", 64, false)
                });
            }

            case MATRIX_MASTER: {
                return new LabelsDescriptiveObj("MatMix", new Tuple3[]{
                        t("MatMix", 64, false)
                });
            }

        }

        // Reached by categories that have no case in the switch.
        return null;
    }
}
