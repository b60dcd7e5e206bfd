/*
 * Maps the Maven device model between channel objects, index arrays, JSON command strings and
 * label descriptors used for remote channel control. getChannelFX and getIndexesFromChannelFX
 * convert between a category description plus index array and the live channel objects held by the
 * device facade. The two command builders pick a builder from the channel category and its
 * building-element ordinals. buildChannelsHolder produces a fixed catalogue of remote input,
 * output and DSP channels. getLabelsDescriptiveObj asks the facade which module sits in a slot and
 * describes how that slot's channels are named. The constants all come from the inherited
 * deviceType that the constructor fixes.
 */
package pro.alvetro.directout.device.maven;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;

import org.reactfx.util.Tuple3;
import org.reactfx.util.Tuples;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.directout.api.ASMChannelsUtility;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.controller.json.maven.domain.constants.BasicMavenConstants;
import pro.alvetro.directout.controller.json.maven.socket.command.SetMavenOutputValueChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLabel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenMadiFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.maven.channel.MavenChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.maven.MavenType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Each constants lookup here casts deviceType.getConstants() to BasicMavenConstants, so the type
 * passed to super must supply that constants class or the cast throws.
 */
public class MavenChannelsUtility extends ASMChannelsUtility {
    /**
     * Binds this utility to MAVEN_A; the deviceType field inherited from ASMChannelsUtility is
     * what every constants lookup below reads.
     */
    public MavenChannelsUtility() {
        super(MavenType.MAVEN_A);
    }

    /**
     * Resolves a channel from the virtual device's facade by category description and index array.
     * indexes[0] is the position in that category's list, and for matrix sources only, indexes[1]
     * is the source within that bus. Returns null when the description is unknown, indexes[0] is
     * negative, or the category is not handled. A non-negative index past the list end goes
     * straight to List.get and throws.
     */
    @Override
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {
        // Null when channelType matches no category description, and then the whole lookup is
        // skipped and null is returned.
        ChannelCategory fromDescription = ChannelCategory.getFromDescription(channelType);
        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        // Output indexes at or above this count are rebased into the separate phones list instead
        // of the output list.
        int NUM_OUTPUT = constants.OUTPUTs();

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        ChannelFX channelFX = null;

        if (fromDescription != null) {
            if (Objects.equals(fromDescription, ChannelCategory.IN) && indexes[0] > -1) {
                channelFX = theFacade.getInputChannels().get(indexes[0]);
            } else if (Objects.equals(fromDescription, ChannelCategory.OUT) && indexes[0] > -1) {
                if (indexes[0] < NUM_OUTPUT) {
                    channelFX = theFacade.getOutputChannels().get(indexes[0]);
                } else {
                    // Example: index NUM_OUTPUT+1 becomes phones channel 1.
                    int phonesIndex = indexes[0] - NUM_OUTPUT;
                    channelFX = theFacade.getPhonesChannels().get(phonesIndex);
                }
            } else {
                // Any category other than IN and OUT is looked up here, including unhandled ones,
                // which leave channelFX null.
                MavenDspFacade dspFacade = theFacade.getDspFacade();
                if (Objects.equals(fromDescription, ChannelCategory.GROUP) && indexes[0] > -1) {
                    channelFX = dspFacade.getGroupChannels().get(indexes[0]);
                } else if (Objects.equals(fromDescription, ChannelCategory.DSP) && indexes[0] > -1) {
                    channelFX = dspFacade.getFlexChannels().get(indexes[0]);
                } else if (Objects.equals(channelType, ChannelCategory.MATRIX_SOURCE.getDescription()) && indexes[0] > -1) {
                    MavenMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
                    ObservableList<MavenMatrix64x64BusFacade> matrixBusses = matrix64x64Facade.getMatrixBusses();
                    // indexes[0] selects the matrix bus and indexes[1] the source in it, the same
                    // order getIndexesFromChannelFX writes them.
                    MavenMatrix64x64BusFacade matrixBusFacade = matrixBusses.get(indexes[0]);
                    channelFX = matrixBusFacade.getSources().get(indexes[1]);
                } else if (Objects.equals(channelType, ChannelCategory.MATRIX_MASTER.getDescription()) && indexes[0] > -1) {
                    List<MavenMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
                    channelFX = matrixMasters.get(indexes[0]);
                } else if (Objects.equals(fromDescription, ChannelCategory.SUMMING_BUS) && indexes[0] > -1) {
                    channelFX = dspFacade.getSummingBusses().get(indexes[0]);
                }
            }
        }
        return channelFX;
    }

    /**
     * Gives the description string that getChannelFX parses back through
     * ChannelCategory.getFromDescription.
     */
    @Override
    public String getTypeFromChannelFX(ChannelFX channel) {
        return channel.getChannelCategory().getDescription();
    }

    /**
     * Builds the index array that getChannelFX consumes. Unset slots stay -1, and slot 2 is never
     * written. IN and OUT take the channel's ordinal, the DSP-side categories take its number, and
     * matrix sources put the bus number first and the source number second. A channel of an
     * unexpected class in IN, OUT, MATRIX_SOURCE or MATRIX_MASTER yields all -1, which makes
     * getChannelFX return null.
     */
    @Override
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        Integer[] indexes = {-1, -1, -1};

        ChannelCategory channelCategory = channel.getChannelCategory();
        switch (channelCategory) {
            case IN:
            case OUT:
                // Only Maven channels carry an ordinal; other IN/OUT channel classes keep -1.
                if (channel instanceof MavenChannelFX) {
                    MavenChannelFX mavenChannel = (MavenChannelFX) channel;
                    indexes[0] = mavenChannel.getOrdinal();
                }
                break;
            case DSP:
            case GROUP:
            case SUMMING_BUS:
                indexes[0] = channel.getNumber();
                break;
            case MATRIX_SOURCE:
                if (channel instanceof MavenMatrixSourceChannelFX) {
                    MavenMatrixSourceChannelFX source = (MavenMatrixSourceChannelFX) channel;
                    indexes[0] = source.getBusNumber();
                    indexes[1] = source.getNumber();
                }
                break;
            case MATRIX_MASTER:
                if (channel instanceof MavenMatrixMasterChannelFX) {
                    MavenMatrixMasterChannelFX master = (MavenMatrixMasterChannelFX) channel;
                    indexes[0] = master.getNumber();
                }
                break;
        }

        return indexes;
    }

    @Override
    public boolean isGenerators(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.IN)) {
            return false;
        }

        // The eight channels from INPUTs() upward are the two pilot tones plus six generators. The
        // ordinal is first converted by alvetroToCoredIn before the range test.
        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        int from = constants.INPUTs();
        int to = from + 8;
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        // Slot 2 of the building-element ordinals holds the channel ordinal for IN channels, the
        // same slot the command builders read.
        int ordinal = buildingElementOrdinals[2];
        int coredIn = constants.alvetroToCoredIn(ordinal);

        // Both bounds must hold. With INPUTs() = N, a converted value of N+7 is a generator and
        // N+8 is not. Both operands are plain comparisons, so the non-short-circuit & gives the
        // same result as &&.
        return coredIn >= from & coredIn < to;
    }

    /**
     * True only for output channels whose converted ordinal falls in the four places from
     * OUTPUTs() upward. These match the two two-channel PH groups built in buildChannelsHolder.
     * Any other category returns false.
     */
    @Override
    public boolean isPhones(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.OUT)) {
            return false;
        }

        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        int from = constants.OUTPUTs();
        // Uses alvetroToCoredOut for the ordinal conversion, mirroring isGenerators.
        int to = from + 4;
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        int coredOut = constants.alvetroToCoredOut(ordinal);

        // Example with OUTPUTs() = M: converted values M to M+3 are phones, M+4 is not.
        return coredOut >= from && coredOut < to;
    }

    /**
     * Returns the JSON mute command string for a channel, chosen by category. The index comes from
     * a different place per category: slot 2 for IN, OUT and matrix sources, slot 1 for groups,
     * summing busses and matrix masters, and the channel number for flex channels. Returns an
     * empty string when no branch matches.
     */
    @Override
    public String buildChannelSetMuteCommand(ChannelFX channelFX) {
        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
            case IN:
                int NUM_INPUT = constants.INPUTs();
                // Generators start two past the regular inputs because the first two extra inputs
                // are pilot tones. Pilot tones have no mute command here and fall through to the
                // empty result.
                int OFFSET_SINE_GEN = NUM_INPUT + 2;
                int OFFSET_WHITE_GEN = OFFSET_SINE_GEN + 2;
                int OFFSET_PINK_GEN = OFFSET_WHITE_GEN + 2;
                int ordinal = buildingElementOrdinals[2];
                // Worked example with INPUTs() = N: ordinal N+2 gives sine 0, N+5 gives white
                // noise 1, and N+6 gives pink noise 0. N+8 or above matches nothing and returns an
                // empty string.
                if (ordinal >= NUM_INPUT) {
                    if (ordinal >= OFFSET_SINE_GEN & ordinal < OFFSET_WHITE_GEN) {
                        int idx = ordinal - OFFSET_SINE_GEN;
                        return GenericSetSineGeneratorMute.buildObj(idx);
                    } else if (ordinal >= OFFSET_WHITE_GEN & ordinal < OFFSET_PINK_GEN) {
                        int idx = ordinal - OFFSET_WHITE_GEN;
                        return GenericSetWhiteNoiseGeneratorMute.buildObj(idx);
                    } else if (ordinal >= OFFSET_PINK_GEN & ordinal < OFFSET_PINK_GEN + 2) {
                        int idx = ordinal - OFFSET_PINK_GEN;
                        return GenericSetPinkNoiseGeneratorMute.buildObj(idx);
                    }

                } else { //INPUT_CHANNEL
                    // Regular inputs below INPUTs() are muted by their ordinal directly.
                    return SetInputValueChannelMute.buildObj(ordinal);
                }
                // Reached only for the two pilot tones or ordinals past the last pink generator.
                break;
            case OUT:
                ordinal = buildingElementOrdinals[2];
                return SetMavenOutputValueChannelMute.buildObj(ordinal);
            case DSP:
                int number = channelFX.getNumber();
                return SetFlexChannelMute.buildObj(number);
            case GROUP:
                // Groups, summing busses and matrix masters take their index from building-element
                // slot 1 rather than from the channel number used for flex channels.
                number = buildingElementOrdinals[1];
                return SetGroupMute.buildObj(number);
            case SUMMING_BUS:
                number = buildingElementOrdinals[1];
                return SetSumBusMasterMute.buildObj(number);
            case MATRIX_SOURCE:
                // Only slot 2 of a matrix source's ordinals is passed to the builder.
                int channelNumber = buildingElementOrdinals[2];
                return SetMixer64Mute.buildObj(channelNumber);
            case MATRIX_MASTER:
                number = buildingElementOrdinals[1];
                return SetMixer64MasterMute.buildObj(number);
        }

        return "";
    }

    /**
     * Mirrors buildChannelSetMuteCommand with the gain or level builders and the same per-category
     * index slots. Unlike the mute builder, IN ordinals below INPUTs() match no branch and give an
     * empty string. For IN, only generator inputs produce a gain command.
     */
    @Override
    public String buildChannelSetGainCommand(ChannelFX channelFX) {
        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        switch (channelCategory) {
            case IN:
                int NUM_INPUT = constants.INPUTs();
                // Same offsets as the mute builder, for INPUTs() = N: sine at N+2 and N+3, white
                // noise at N+4 and N+5, pink noise at N+6 and N+7.
                int OFFSET_SINE_GEN = NUM_INPUT + 2;
                int OFFSET_WHITE_GEN = OFFSET_SINE_GEN + 2;
                int OFFSET_PINK_GEN = OFFSET_WHITE_GEN + 2;
                int ordinal = buildingElementOrdinals[2];
                if (ordinal >= NUM_INPUT) {
                    if (ordinal >= OFFSET_SINE_GEN & ordinal < OFFSET_WHITE_GEN) {
                        int idx = ordinal - OFFSET_SINE_GEN;
                        return GenericSetSineGeneratorGain.buildObj(idx);
                    } else if (ordinal >= OFFSET_WHITE_GEN & ordinal < OFFSET_PINK_GEN) {
                        int idx = ordinal - OFFSET_WHITE_GEN;
                        return GenericSetWhiteNoiseGeneratorGain.buildObj(idx);
                    } else if (ordinal >= OFFSET_PINK_GEN & ordinal < OFFSET_PINK_GEN + 2) {
                        int idx = ordinal - OFFSET_PINK_GEN;
                        return GenericSetPinkNoiseGeneratorGain.buildObj(idx);
                    }

                }
                // Regular inputs, pilot tones and ordinals past N+7 all end here with an empty
                // result.
                break;
            case OUT:
                ordinal = buildingElementOrdinals[2];
                return SetOutputValueChannelGain.buildObj(ordinal);

            case DSP:
                int number = channelFX.getNumber();
                return SetFlexChannelLevel.buildObj(number);
            case GROUP:
                number = buildingElementOrdinals[1];
                return SetGroupLabel.buildObj(number);
            case SUMMING_BUS:
                number = buildingElementOrdinals[1];
                return SetSumBusMasterLevel.buildObj(number);
            case MATRIX_MASTER:
                number = buildingElementOrdinals[1];
                return SetMixer64MasterGain.buildObj(number);
            case MATRIX_SOURCE:
                int channelNumber = buildingElementOrdinals[2];
                return SetMixer64Gain.buildObj(channelNumber);
        }

        return "";
    }

    /**
     * Builds the remote-channel catalogue: flat input and output lists with running flatten
     * indexes, plus group-name maps, followed by the DSP section. Every channel is created
     * regardless of the constants. Only the network, MADI and slot map entries are left out for
     * modules beyond what the constants report.
     */
    @Override
    public RemoteChannelsHolder buildChannelsHolder() {
        RemoteChannelsHolder theHolder = new RemoteChannelsHolder();
        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();

        // These module counts only decide which network, MADI and slot groups appear in the input
        // and output maps below.
        final int NUM_NET = constants.AOIPs();
        final int NUM_MADI = constants.MADIs();
        final int NUM_SLOT = constants.SLOTs();

        // Channels per module kind are 256 per network port, 64 per MADI port and 8 per hardware
        // slot. These bound the index each map entry is tested against.
        int maxNet = NUM_NET * 256;
        int maxMadi = NUM_MADI * 64;
        int maxSlots = NUM_SLOT * 8;

        final ChannelCategory theCategory = ChannelCategory.IN;
        // Runs across every input group: network inputs take 0 to 511, MADI 512 to 767, slots 768
        // to 799 and generators 800 to 807.
        int flattenIdx = 0;

        // NETWORK channels
        for (int netIdx = 0; netIdx < 2; netIdx++) {
            final List<ChannelFX> tmp = new ArrayList<>();
            for (int idx = 0; idx < 256; idx++) {
                // The first argument restarts at 0 within each group, while flattenIdx keeps
                // counting across all inputs.
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = "NETWORK" + (netIdx + 1) + " In " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }
            theHolder.getInputs().addAll(tmp);

            // flattenIdx - 1 is the last index just created. With AOIPs() = 1, maxNet is 256, so
            // Net1 (last 255) is mapped and Net2 (last 511) is not. Net2's 256 channels still stay
            // in the inputs list.
            if (flattenIdx - 1 < maxNet) {
                theHolder.getInputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), tmp);
            }
        }

        // MADI Channels
        for (int madiIdx = 0; madiIdx < 4; madiIdx++) {
            String slotName = "Madi" + (madiIdx + 1);

            final List<ChannelFX> tmp = new ArrayList<>();
            for (int idx = 0; idx < 64; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }
            theHolder.getInputs().addAll(tmp);

            // Subtracting 512 rebases to the MADI range, which relies on exactly two 256-channel
            // network blocks coming first. With MADIs() = 2, maxMadi is 128 and the checks see 63,
            // 127, 191 and 255, so only Madi1 and Madi2 are mapped.
            if (flattenIdx - 512 - 1 < maxMadi) {
                theHolder.getInputMap().put(new SimpleStringProperty(slotName), tmp);
            }
        }

        // SLOT Channels
        for (int slotIdx = 0; slotIdx < 4; slotIdx++) {
            String slotName = "Slot" + (slotIdx + 1);

            final List<ChannelFX> tmp = new ArrayList<>();
            for (int idx = 0; idx < 8; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

                String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp.add(channel);
            }
            theHolder.getInputs().addAll(tmp);

            // Rebased from 768, the start of the slot range. With SLOTs() = 2, maxSlots is 16 and
            // the checks see 7, 15, 23 and 31, so Slot1 and Slot2 are mapped.
            if (flattenIdx - 768 - 1 < maxSlots) {
                theHolder.getInputMap().put(new SimpleStringProperty(slotName), tmp);
            }
        }

        // Generator Channels (the first two are unlabeled pilot tone channels)
        final List<ChannelFX> tmp = new ArrayList<>();
        int OFFSET_BLDS_PILOT_TONE = 2;
        for (int idx = 0; idx < OFFSET_BLDS_PILOT_TONE; idx++) {
            // Pilot channels get no label or system label but keep flatten indexes 800 and 801.
            // This puts the sine generators two places into the generator block, the same offset
            // the command builders apply.
            tmp.add(new RemoteChannelFX(idx, flattenIdx++, theCategory));
        }

        // Generators SINE-TONE Channels
        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Sine Tone " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            tmp.add(channel);
        }

        // Generators WHITE-NOISE Channels
        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

            String channelName = "White Noise " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            tmp.add(channel);
        }

        // Generators PINK-NOISE Channels
        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

            String channelName = "Pink Noise " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            tmp.add(channel);
        }
        // The generator group is always mapped and is not gated by any constant.
        theHolder.getInputs().addAll(tmp);
        theHolder.getInputMap().put(new SimpleStringProperty("GENERATOR"), tmp);

        // ############################################ OUTPUTS  #############################################
        final ChannelCategory outputCategory = ChannelCategory.OUT;
        // Outputs keep their own counter from 0, so their flatten indexes follow the same 0 to 799
        // layout as inputs, with phones at 800 to 803.
        int outputFlattenIdx = 0;

        // Network outputs
        for (int netIdx = 0; netIdx < 2; netIdx++) {
            final List<ChannelFX> tmp2 = new ArrayList<>();
            for (int idx = 0; idx < 256; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, outputFlattenIdx++, outputCategory);

                String channelName = "NETWORK" + (netIdx + 1) + " Out " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp2.add(channel);
            }
            theHolder.getOutputs().addAll(tmp2);

            // Same gating as the network inputs: only ports within AOIPs() get a map entry.
            if (outputFlattenIdx - 1 < maxNet) {
                theHolder.getOutputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), tmp2);
            }
        }

        // Madi Outputs
        for (int madiIdx = 0; madiIdx < 4; madiIdx++) {
            String slotName = "Madi" + (madiIdx + 1);

            final List<ChannelFX> tmp2 = new ArrayList<>();
            for (int idx = 0; idx < 64; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, outputFlattenIdx++, outputCategory);

                String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp2.add(channel);
            }
            theHolder.getOutputs().addAll(tmp2);

            // Same MADI gating as the inputs, rebased from 512.
            if (outputFlattenIdx - 512 - 1 < maxMadi) {
                theHolder.getOutputMap().put(new SimpleStringProperty(slotName), tmp2);
            }
        }

        // Slot Outputs
        for (int slotIdx = 0; slotIdx < 4; slotIdx++) {
            String slotName = "Slot" + (slotIdx + 1);

            final List<ChannelFX> tmp2 = new ArrayList<>();
            for (int idx = 0; idx < 8; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, outputFlattenIdx++, outputCategory);

                String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);

                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);

                tmp2.add(channel);
            }
            theHolder.getOutputs().addAll(tmp2);

            // Same slot gating as the inputs, rebased from 768.
            if (outputFlattenIdx - 768 - 1 < maxSlots) {
                theHolder.getOutputMap().put(new SimpleStringProperty(slotName), tmp2);
            }
        }

        // Phones Outputs
        for (int phonesIdx = 0; phonesIdx < 2; phonesIdx++) {
            String slotName = "PH" + (phonesIdx + 1);

            final List<ChannelFX> phonesOutputTmp = new ArrayList<>();
            // Each phones group has a labelled left channel at index 0 and an unlabelled right
            // channel at index 1. Both take the next output flatten indexes.
            RemoteChannelFX leftChannel = new RemoteChannelFX(0, outputFlattenIdx++, outputCategory);
            String channelName = slotName + " Out 1";
            leftChannel.setLabel(channelName);
            leftChannel.setSystemLabel(channelName);

            phonesOutputTmp.add(leftChannel);

            RemoteChannelFX rightChannel = new RemoteChannelFX(1, outputFlattenIdx++, outputCategory);
            phonesOutputTmp.add(rightChannel);

            theHolder.getOutputs().addAll(phonesOutputTmp);
            // Phones groups are always mapped, whatever the constants say.
            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), phonesOutputTmp);
        }

        // Appends the DSP channels once inputs and outputs are complete; that step uses its own
        // flatten counter.
        fillDSPSection(theHolder);

        return theHolder;
    }

    /**
     * Fills the DSP list and map with flex channels, summing busses, groups and 64x64 matrix
     * masters, in that order. One counter spans them all, giving flatten indexes 0 to 63, 64 to
     * 127, 128 to 159 and 160 to 223. Nothing here reads the constants, so every device gets the
     * full set. Being protected and non-final, a subclass can replace it.
     */
    protected void fillDSPSection(RemoteChannelsHolder theHolder) {
        int flattenIdx = 0;

        // FLEX Channels
        final ChannelCategory theCategory = ChannelCategory.DSP;
        final List<ChannelFX> tmp = new ArrayList<>();
        for (int idx = 0; idx < 64; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);

            String channelName = "Flex Channel " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            tmp.add(channel);
        }
        theHolder.getDspChannels().addAll(tmp);
        theHolder.getDspMap().put(new SimpleStringProperty("Flex Channels"), tmp);

        // SUM BUSSES
        final ChannelCategory summingBusCategory = ChannelCategory.SUMMING_BUS;
        final List<ChannelFX> summingBusChannels = new ArrayList<>();
        for (int idx = 0; idx < 64; idx++) {
            // The per-group index restarts at 0 while flattenIdx continues from 64.
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, summingBusCategory);

            String channelName = "SUM Bus " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            summingBusChannels.add(channel);
        }
        theHolder.getDspChannels().addAll(summingBusChannels);
        theHolder.getDspMap().put(new SimpleStringProperty("Summing Bus"), summingBusChannels);

        // GROUPs
        final ChannelCategory groupCategory = ChannelCategory.GROUP;
        final List<ChannelFX> groupChannels = new ArrayList<>();
        for (int idx = 0; idx < 32; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, groupCategory);

            String channelName = "Group " + (idx + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            groupChannels.add(channel);
        }
        theHolder.getDspChannels().addAll(groupChannels);
        theHolder.getDspMap().put(new SimpleStringProperty("Groups"), groupChannels);

        // 64x64 MATRIX masters
        final ChannelCategory matrixMasterCategory = ChannelCategory.MATRIX_MASTER;
        final List<ChannelFX> matrixMasterChannels = new ArrayList<>();
        for (int master = 0; master < 64; master++) {
            RemoteChannelFX channel = new RemoteChannelFX(master, flattenIdx++, matrixMasterCategory);

            String channelName = "MTX Master #" + (master + 1);

            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);

            matrixMasterChannels.add(channel);
        }
        theHolder.getDspChannels().addAll(matrixMasterChannels);
        theHolder.getDspMap().put(new SimpleStringProperty("MatMix 64x64"), matrixMasterChannels);
    }

    /**
     * Describes the naming layout of the module that owns a channel. The result holds a slot code
     * and descriptions, then tuples of base name, channel count and a flag that is true only for
     * filler runs of unused channels. Returns null for a null channel, for unhandled categories
     * such as GROUP and MATRIX_SOURCE, and for network modules of none of the four recognised
     * kinds.
     */
    @Override
    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        if (channelFX == null) {
            return null;
        }

        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (channelCategory == null) {
            // A channel without a category is described as an input manager group of 32 entries.
            // This check has to come before the switch, which throws on a null enum value.
            return new LabelsDescriptiveObj("Input Manager", Tuples.t("Input Manager #", 32, false));
        }

        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        BasicMavenConstants constants = (BasicMavenConstants) deviceType.getConstants();
        switch (channelCategory) {
            case IN:
                int NUM_INPUT = constants.INPUTs();
                int ordinal = buildingElementOrdinals[2];
                // Every IN ordinal from INPUTs() upward, pilot tones included, is described as the
                // generator block of two sine, two white noise and two pink noise channels.
                if (ordinal >= NUM_INPUT) {
                    return new LabelsDescriptiveObj("Generator", Tuples.t("Sine Tone", 2, false),
                            Tuples.t("White Noise", 2, false), Tuples.t("Pink Noise", 2, false));
                } else if (ordinal < 512) {
                    // Below 512 the ordinal is a network input, and ordinal / 256 picks the port.
                    // For example, ordinal 300 gives netIdx 1 and the label NET2.
                    int netIdx = ordinal / 256;
                    MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    MavenData.NetworkSlot currentModule = (MavenData.NetworkSlot) networkFacade.getModule();

                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    // The absolute slot code counts on from NETWORK1, so the second port gets
                    // NETWORK1's code plus one.
                    int absSlotIdx = BasicMavenFacade.Slot.NETWORK1.getCode() + netIdx;
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " In";


                    int actualChannels = networkFacade.getInputValidChannels();
                    // Channels the module does not use become one trailing filler tuple. For
                    // example, 192 valid channels leave a filler of 64, and a full 256 leaves the
                    // tuple null.
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
                    }

                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t(currentModule.getAltDescription() + " In", actualChannels, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi2Netbase()) {
                        // MADI-over-network modules split the valid channels evenly. For example,
                        // 128 valid channels give two runs of 64 in the two-port form, or four
                        // runs of 32 in the four-port form.
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 In", actualChannels / 2, false),
                                Tuples.t("NET.MADI2 In", actualChannels / 2, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi4Netbase()) {
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 In", actualChannels / 4, false),
                                Tuples.t("NET.MADI2 In", actualChannels / 4, false),
                                Tuples.t("NET.MADI3 In", actualChannels / 4, false),
                                Tuples.t("NET.MADI4 In", actualChannels / 4, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isNetbaseDuo()) {
                        // The dual-slot module's split depends on clock ranges. Slot A's count
                        // comes from the host clock range alone, while slot B's count takes the
                        // host range and both slots' source ranges.
                        MavenClockFacade clockFacade = theFacade.getClockFacade();
                        ASMData.ClockRange hostRange = clockFacade.getCurrentClockRangeStatus();

                        BasicNetbaseDuoModuleFacade moduleFacade = networkFacade.getNetbaseDuoModuleFacade();
                        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();

                        NetbaseDuoSlotFacade slotA = slotFacades.get(0);
                        ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
                        int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);

                        NetbaseDuoSlotFacade slotB = slotFacades.get(1);
                        ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
                        int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange, slotBRange);

                        // The remainder after both slots becomes a filler run, computed here from
                        // the two slot counts instead of from getInputValidChannels.
                        int trailingUnusedChannels = 256 - slotAChannels - slotBChannels;
                        Tuple3<String, Integer, Boolean> trailingPlaceholderTuple = null;
                        if (trailingUnusedChannels > 0) {
                            trailingPlaceholderTuple = Tuples.t(defaultBaseName, trailingUnusedChannels, true);
                        }

                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t(slotA.getTypeStatus().getDescription() + " A In", slotAChannels, false),
                                Tuples.t(slotB.getTypeStatus().getDescription() + " B In", slotBChannels, false),
                                trailingPlaceholderTuple
                        );
                    }

                } else if (ordinal < 768) {
                    // From 512 to 767 the ordinal is a MADI input. For example, 600 gives 88 and
                    // madiIdx 1, described as MADI2 with a fixed run of 64.
                    int tmp = ordinal - 512;
                    int madiIdx = tmp / 64;
                    MavenMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    MavenData.MADISlot currentModule = (MavenData.MADISlot) madiFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(BasicMavenFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getDescription2() + " In", 64, false)
                    );
                } else {
                    // From 768 up to INPUTs() the ordinal is a hardware slot input. For example,
                    // 790 gives 22 and hwSlotIdx 2, described as SLOT3 with a fixed run of 8.
                    int tmp = ordinal - 768;
                    int hwSlotIdx = tmp / 8;
                    MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(hwSlotIdx);
                    MavenData.IOSlot currentModule = (MavenData.IOSlot) slotFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);

                    return new LabelsDescriptiveObj(BasicMavenFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getInputDescription(), 8, false)
                    );
                }
                // Reached only when a network module matches none of the four kinds, which leads
                // to null below.
                break;
            case OUT:
                int NUM_OUTPUT = constants.OUTPUTs();
                ordinal = buildingElementOrdinals[2];
                if (ordinal >= NUM_OUTPUT) {
                    // Phones outputs use two ordinals per group. For example, NUM_OUTPUT+3 gives
                    // phonesIdx 1, described as "Phones Out 2" with a two-channel PH2 run.
                    int tmp = ordinal - NUM_OUTPUT;
                    int phonesIdx = tmp / 2;
                    return new LabelsDescriptiveObj("Phones Out " + (phonesIdx + 1),
                            Tuples.t("PH" + (phonesIdx + 1) + " Out", 2, false)
                    );
                } else if (ordinal < 512) {
                    // Output ranges mirror the input branch: network below 512, MADI below 768,
                    // hardware slots above. Valid channel counts come from getOutputValidChannels
                    // instead.
                    int netIdx = ordinal / 256;
                    MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    MavenData.NetworkSlot currentModule = (MavenData.NetworkSlot) networkFacade.getModule();
                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    int absSlotIdx = BasicMavenFacade.Slot.NETWORK1.getCode() + netIdx;
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " Out";

                    int actualChannels = networkFacade.getOutputValidChannels();
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = Tuples.t(defaultBaseName, unusedChannels, true);
                    }

                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t(currentModule.getAltDescription() + " Out", actualChannels, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi2Netbase()) {
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 Out", actualChannels / 2, false),
                                Tuples.t("NET.MADI2 Out", actualChannels / 2, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isMadi4Netbase()) {
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t("NET.MADI1 Out", actualChannels / 4, false),
                                Tuples.t("NET.MADI2 Out", actualChannels / 4, false),
                                Tuples.t("NET.MADI3 Out", actualChannels / 4, false),
                                Tuples.t("NET.MADI4 Out", actualChannels / 4, false),
                                placeholderTuple
                        );
                    } else if (currentModule.isNetbaseDuo()) {
                        MavenClockFacade clockFacade = theFacade.getClockFacade();
                        ASMData.ClockRange hostRange = clockFacade.getCurrentClockRangeStatus();

                        BasicNetbaseDuoModuleFacade moduleFacade = networkFacade.getNetbaseDuoModuleFacade();
                        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();

                        NetbaseDuoSlotFacade slotA = slotFacades.get(0);
                        ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
                        int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);

                        NetbaseDuoSlotFacade slotB = slotFacades.get(1);
                        ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
                        int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange, slotBRange);

                        int trailingUnusedChannels = 256 - slotAChannels - slotBChannels;
                        Tuple3<String, Integer, Boolean> trailingPlaceholderTuple = null;
                        if (trailingUnusedChannels > 0) {
                            trailingPlaceholderTuple = Tuples.t(defaultBaseName, trailingUnusedChannels, true);
                        }

                        // Labels for the dual-slot module use each slot's reported type
                        // description with an A or B suffix.
                        return new LabelsDescriptiveObj(absSlotIdx, slotDesc, basicDesc,
                                Tuples.t(slotA.getTypeStatus().getDescription() + " A Out", slotAChannels, false),
                                Tuples.t(slotB.getTypeStatus().getDescription() + " B Out", slotBChannels, false),
                                trailingPlaceholderTuple
                        );
                    }

                } else if (ordinal < 768) {
                    int tmp = ordinal - 512;
                    int madiIdx = tmp / 64;
                    MavenMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    MavenData.MADISlot currentModule = (MavenData.MADISlot) madiFacade.getModule();

                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(BasicMavenFacade.Slot.MADI1.getCode() + madiIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getDescription2() + " Out", 64, false)
                    );
                } else {
                    int tmp = ordinal - 768;
                    int hwSlotIdx = tmp / 8;
                    MavenHwSlotFacade slotFacade = theFacade.getHwSlotFacade(hwSlotIdx);
                    MavenData.IOSlot currentModule = (MavenData.IOSlot) slotFacade.getModule();
                    String slotDesc = currentModule.getDescription();
                    String basicDesc = "SLOT" + (hwSlotIdx + 1);

                    return new LabelsDescriptiveObj(BasicMavenFacade.Slot.HW_SLOT1.getCode() + hwSlotIdx, slotDesc, basicDesc,
                            Tuples.t(currentModule.getOutputDescription(), 8, false)
                    );
                }
                break;
            case DSP:
                // DSP-side descriptors have fixed sizes and never consult the facade.
                return new LabelsDescriptiveObj("Flex Channels", Tuples.t("Flex Channel", 64, false));
            case SUMMING_BUS:
                return new LabelsDescriptiveObj("Summing Bus", Tuples.t("SUM Bus", 64, false));
            case MATRIX_MASTER:
                return new LabelsDescriptiveObj("MatMix", Tuples.t("MatMix", 64, false));
        }

        // Reached for GROUP, MATRIX_SOURCE and any other unhandled category, and for unrecognised
        // network modules.
        return null;
    }
}
