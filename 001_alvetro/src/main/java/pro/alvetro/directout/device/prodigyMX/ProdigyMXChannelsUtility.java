/*
 * Maps Prodigy MX channels between their UI objects, an index form, device command strings and
 * slot descriptions, and builds a fixed catalogue of remote channels. getChannelFX and
 * getIndexesFromChannelFX convert between a channel and a category string plus indexes by looking
 * the channel up in the per-device ProdigyMXFacade lists. The mute and gain builders and the label
 * lookup branch on building-element ordinals, and their numeric ranges use the same numbering that
 * buildChannelsHolder assigns: network channels first, then MADI, then generators or phones from
 * 1664 upward. No state is kept between calls; each method works only from the facade or channel
 * it is given.
 */
package pro.alvetro.directout.device.prodigyMX;

import static org.reactfx.util.Tuples.t;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.property.SimpleStringProperty;

import org.reactfx.util.Tuple3;

import pro.alvetro.api.device.LabelsDescriptiveObj;
import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.directout.api.ProdigyChannelsUtility;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetPinkNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetSineGeneratorMute;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorGain;
import pro.alvetro.directout.controller.json.command.GenericSetWhiteNoiseGeneratorMute;
import pro.alvetro.directout.controller.json.command.SetInputValueChannelMute;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelGain;
import pro.alvetro.directout.controller.json.command.SetOutputValueChannelMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Gain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterGain;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64MasterMute;
import pro.alvetro.directout.controller.json.command.dsp.mixer64.SetMixer64Mute;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetFlexChannelMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetGroupMute;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterLevel;
import pro.alvetro.directout.controller.json.prodigy.socket.command.SetSumBusMasterMute;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXChannelsUtility extends ProdigyChannelsUtility {

    public ProdigyMXChannelsUtility() {
        // Ties the base utility to the MX model; the block sizes and ordinal ranges used below are
        // specific to it.
        super(ProdigyType.MX);
    }

    /**
     * Resolves a channel from a category description and positional indexes. The result is null
     * when channelType is null, matches none of the categories tested here, or has a negative
     * first index. indexes must hold at least one value, and two for MATRIX_SOURCE, or the array
     * access throws. An index past the end of a facade list throws from List.get rather than
     * returning null.
     */
    public ChannelFX getChannelFX(VirtualDeviceFX virtualDeviceFX, String channelType, Integer... indexes) {
        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        // Stays null unless one branch below matches, and that null is what the caller gets back.
        ChannelFX channelFX = null;

        if (channelType != null) {
            if (Objects.equals(channelType, ChannelCategory.IN.getDescription()) && indexes[0] > -1) {
                channelFX = mxFacade.getInputChannels().get(indexes[0]);

            } else if (Objects.equals(channelType, ChannelCategory.OUT.getDescription()) && indexes[0] > -1) {
                // Output indexes 0 to 1663 address the regular output list. Anything from 1664 up
                // is rebased onto the phones list, so 1665 selects phones channel 1.
                if (indexes[0] < 1664) {
                    channelFX = mxFacade.getOutputChannels().get(indexes[0]);
                } else {
                    int phonesIndex = indexes[0] - 1664;
                    channelFX = mxFacade.getPhonesChannels().get(phonesIndex);
                }

            } else if (Objects.equals(channelType, ChannelCategory.GROUP.getDescription()) && indexes[0] > -1) {
                channelFX = mxFacade.getDspFacade().getGroupChannels().get(indexes[0]);

            } else if (Objects.equals(channelType, ChannelCategory.DSP.getDescription()) && indexes[0] > -1) {
                channelFX = mxFacade.getDspFacade().getFlexChannels().get(indexes[0]);

            } else if (Objects.equals(channelType, ChannelCategory.MATRIX_SOURCE.getDescription()) && indexes[0] > -1) {
                // Matrix sources are two-level: indexes[0] picks the bus and indexes[1] picks the
                // source within that bus.
                ProdigyMXMatrix64x64BusFacade matrixBusFacade = mxFacade.getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(indexes[0]);
                channelFX = matrixBusFacade.getSources().get(indexes[1]);

            } else if (Objects.equals(channelType, ChannelCategory.MATRIX_MASTER.getDescription()) && indexes[0] > -1) {
                channelFX = mxFacade.getDspFacade().getMatrixMasters().get(indexes[0]);

            } else if (Objects.equals(channelType, ChannelCategory.SUMMING_BUS.getDescription()) && indexes[0] > -1) {
                channelFX = mxFacade.getDspFacade().getSummingBusses().get(indexes[0]);

            }
        }

        return channelFX;
    }

    @Override
    public String getTypeFromChannelFX(ChannelFX channel) {
        return channel.getChannelCategory().getDescription();
    }

    /**
     * Produces the index form of a channel. All three slots start at -1 and only the ones a
     * category uses are filled. An unhandled category, or a channel absent from its list,
     * therefore leaves -1 in indexes[0]. Positions come from indexOf, so the channel must be equal
     * to an element of the facade list.
     */
    public Integer[] getIndexesFromChannelFX(ChannelFX channel) {
        Integer indexes[] = {-1, -1, -1};

        ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(channel.getVirtualDeviceFX());
        ChannelCategory channelCategory = channel.getChannelCategory();
        switch (channelCategory) {
            case IN:
                indexes[0] = mxFacade.getInputChannels().indexOf(channel);
                break;
            case OUT:
                indexes[0] = mxFacade.getOutputChannels().indexOf(channel);
                // An OUT channel that is not among the regular outputs is looked up in the phones
                // list, and its position there is stored as is.
                if (indexes[0] == -1) {
                    indexes[0] = mxFacade.getPhonesChannels().indexOf(channel);
                }
                break;
            case DSP:
                indexes[0] = mxFacade.getDspFacade().getFlexChannels().indexOf(channel);
                break;
            case MATRIX_SOURCE:
                // Matrix sources carry their own bus and position, so no list search is needed.
                // The cast throws for any MATRIX_SOURCE channel that is not of this class.
                ProdigyMXMatrixSourceChannelFX sourceChannel = (ProdigyMXMatrixSourceChannelFX) channel;
                indexes[0] = sourceChannel.getBusNumber();
                indexes[1] = sourceChannel.getNumber();
                break;
            case MATRIX_MASTER:
                indexes[0] = mxFacade.getDspFacade().getMatrixMasters().indexOf(channel);
                break;
            case SUMMING_BUS:
                indexes[0] = mxFacade.getDspFacade().getSummingBusses().indexOf(channel);
                break;
            case GROUP:
                indexes[0] = mxFacade.getDspFacade().getGroupChannels().indexOf(channel);
                break;
            default:
                break;
        }
        return indexes;
    }

    /**
     * True only for IN channels whose third ordinal lies in 1664..1671. These eight generator
     * positions include the two leading ones, which get no mute or gain command.
     */
    public boolean isGenerators(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.IN)) {
            return false;
        }
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        return ordinal >= 1664 && ordinal < 1672;
    }

    /**
     * True only for OUT channels whose third ordinal lies in 1664..1667, the two phones pairs laid
     * out by buildChannelsHolder.
     */
    public boolean isPhones(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        if (!Objects.equals(channelCategory, ChannelCategory.OUT)) {
            return false;
        }
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        int ordinal = buildingElementOrdinals[2];
        return ordinal >= 1664 && ordinal < 1668;
    }

    /**
     * Returns the mute command string for a channel, or an empty string when its category or
     * ordinal has no command. The value read depends on the category: the third ordinal for IN,
     * OUT and matrix sources, the second ordinal for matrix masters, summing buses and groups, and
     * the channel number for flex channels.
     */
    public String buildChannelSetMuteCommand(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();

        switch (channelCategory) {
            case IN:
                int ordinal = buildingElementOrdinals[2];
                //inputs channels
                if (ordinal < 1664) {
                    return SetInputValueChannelMute.buildObj(ordinal);
                }
                // sine tone
                if (ordinal >= 1666 && ordinal < 1668) {
                    int idx = ordinal - 1666;
                    return GenericSetSineGeneratorMute.buildObj(idx);
                }
                // white noise
                if (ordinal >= 1668 && ordinal < 1670) {
                    int idx = ordinal - 1668;
                    return GenericSetWhiteNoiseGeneratorMute.buildObj(idx);
                }
                // pink noise
                if (ordinal >= 1670 && ordinal < 1672) {
                    int idx = ordinal - 1670;
                    return GenericSetPinkNoiseGeneratorMute.buildObj(idx);
                }
                break;
            case OUT:
                ordinal = buildingElementOrdinals[2];
                // Outputs pass the raw third ordinal, so phones ordinals from 1664 go into the
                // same output command unchanged.
                return SetOutputValueChannelMute.buildObj(ordinal);
            case DSP:
                int number = channelFX.getNumber();
                // Flex channels are addressed by their channel number rather than by a
                // building-element ordinal.
                return SetFlexChannelMute.buildObj(number);
            case MATRIX_SOURCE:
                int channelNumber = buildingElementOrdinals[2];
                return SetMixer64Mute.buildObj(channelNumber);
            case MATRIX_MASTER:
                number = buildingElementOrdinals[1];
                return SetMixer64MasterMute.buildObj(number);
            case SUMMING_BUS:
                number = buildingElementOrdinals[1];
                return SetSumBusMasterMute.buildObj(number);
            case GROUP:
                number = buildingElementOrdinals[1];
                return SetGroupMute.buildObj(number);
            default:
                break;
        }
        // Reached for inputs at ordinals 1664, 1665 or 1672 and above, and for any category not
        // listed.
        return "";
    }

    /**
     * Mirrors buildChannelSetMuteCommand but with gain or level commands. It reads the same
     * ordinal or number per category and rebases generators the same way, e.g. 1669 - 1668 gives
     * white noise 1.
     */
    public String buildChannelSetGainCommand(ChannelFX channelFX) {
        ChannelCategory channelCategory = channelFX.getChannelCategory();
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();

        switch (channelCategory) {
            case IN:
                int ordinal = buildingElementOrdinals[2];
                //inputs channels
                if (ordinal < 1664) {
                    // Plain inputs have no gain command here, so they yield an empty string,
                    // unlike the mute builder.
                    return "";
                }
                // sine tone
                if (ordinal >= 1666 && ordinal < 1668) {
                    int idx = ordinal - 1666;
                    return GenericSetSineGeneratorGain.buildObj(idx);
                }
                // white noise
                if (ordinal >= 1668 && ordinal < 1670) {
                    int idx = ordinal - 1668;
                    return GenericSetWhiteNoiseGeneratorGain.buildObj(idx);
                }
                // pink noise
                if (ordinal >= 1670 && ordinal < 1672) {
                    int idx = ordinal - 1670;
                    return GenericSetPinkNoiseGeneratorGain.buildObj(idx);
                }
                break;
            case OUT:
                ordinal = buildingElementOrdinals[2];
                return SetOutputValueChannelGain.buildObj(ordinal);
            case DSP:
                int n = channelFX.getNumber();
                return SetFlexChannelLevel.buildObj(n);
            case MATRIX_SOURCE:
                int channelNumber = buildingElementOrdinals[2];
                return SetMixer64Gain.buildObj(channelNumber);
            case MATRIX_MASTER:
                int number = buildingElementOrdinals[1];
                return SetMixer64MasterGain.buildObj(number);
            case SUMMING_BUS:
                number = buildingElementOrdinals[1];
                return SetSumBusMasterLevel.buildObj(number);
            case GROUP:
                number = buildingElementOrdinals[1];
                return SetGroupLevel.buildObj(number);
            default:
                break;
        }

        return "";
    }

    /**
     * Builds the full remote channel catalogue from constants alone, without reading any device:
     * inputs, outputs and DSP channels. Each block list is added both to a flat list and to a map
     * keyed by block name. The same list instance goes into both places, so a block's map entry
     * and its stretch of the flat list hold the same channel objects.
     */
    public RemoteChannelsHolder buildChannelsHolder() {
        RemoteChannelsHolder theHolder = new RemoteChannelsHolder();

        // Inputs

        ChannelCategory theCategory = ChannelCategory.IN;

        // Six network slots of 256 channels take flat positions 0..1535, and two MADI slots of 64
        // take 1536..1663. These are the same boundaries that the command and label methods test.
        int NETWORK_COUNT = 6;
        int NETWORK_CHANNELS_COUNT = 256;
        int MADI_COUNT = 2;
        int MADI_CHANNELS_COUNT = 64;
        int OFFSET_BLDS_PILOT_TONE = 2;

        // The flat position runs across all input blocks without resetting, while each channel's
        // own number restarts at 0 in every block. For example, NETWORK2 In 1 gets number 0 and
        // flat position 256.
        int flattenIdx = 0;

        // Base Idx Generic Block Input fill

        for (int netIdx = 0; netIdx < NETWORK_COUNT; netIdx++) {
            List<ChannelFX> tmp = new ArrayList<ChannelFX>();
            for (int idx = 0; idx < NETWORK_CHANNELS_COUNT; idx++) {
                // The constructor receives the number within the block, the running flat position
                // and the category; label and system label are then set to the same text.
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
                String channelName = "NETWORK" + (netIdx + 1) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp.add(channel);
            }
            theHolder.getInputs().addAll(tmp);

            // The map key is a new property wrapping the block name, Net1 to Net6.
            theHolder.getInputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), tmp);

        }

        // Madi Block is an exception 64 not 256 channels

        for (int madiIdx = 0; madiIdx < MADI_COUNT; madiIdx++) {

            String slotName = "Madi" + (madiIdx + 1);
            List<ChannelFX> tmp = new ArrayList<>();
            for (int idx = 0; idx < MADI_CHANNELS_COUNT; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
                // Locale.ROOT keeps the uppercase conversion independent of the default locale,
                // turning Madi1 into MADI1.
                String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp.add(channel);

            }
            theHolder.getInputs().addAll(tmp);

            theHolder.getInputMap().put(new SimpleStringProperty(slotName), tmp);
        }

        // Generator Block

        List<ChannelFX> tmp = new ArrayList<>();

        // unlabelled leading generator channels
        for (int idx = 0; idx < OFFSET_BLDS_PILOT_TONE; idx++) {
            // These two unlabelled channels fill flat positions 1664 and 1665. As a result the
            // sine tones land on 1666, white noise on 1668 and pink noise on 1670, matching the
            // generator ranges in the command builders.
            tmp.add(new RemoteChannelFX(idx, flattenIdx++, theCategory));
        }

        // Each generator type contributes exactly two channels, so the block ends at flat position
        // 1671, just below the 1672 bound in isGenerators.
        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Sine Tone " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);

        }

        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "White Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);

        }


        for (int idx = 0; idx < 2; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Pink Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);

        }
        theHolder.getInputs().addAll(tmp);

        // All eight generator channels, including the unlabelled pair, are stored under one
        // GENERATOR key.
        theHolder.getInputMap().put(new SimpleStringProperty("GENERATOR"), tmp);

        // Output Section

        theCategory = ChannelCategory.OUT;

        // Outputs count their flat position from 0 again, independently of the inputs.
        flattenIdx = 0;

        // Base Idx Generic Block Output fill

        for (int netIdx = 0; netIdx < NETWORK_COUNT; netIdx++) {
            List<ChannelFX> outChannels = new ArrayList<ChannelFX>();
            for (int idx = 0; idx < NETWORK_CHANNELS_COUNT; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
                String channelName = "NETWORK" + (netIdx + 1) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outChannels.add(channel);

            }
            theHolder.getOutputs().addAll(outChannels);

            theHolder.getOutputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), outChannels);
        }

        // Madi Block is an exception 64 not 256 channels

        for (int madiIdx = 0; madiIdx < MADI_COUNT; madiIdx++) {

            String slotName = "Madi" + (madiIdx + 1);
            List<ChannelFX> outChannels = new ArrayList<>();
            for (int idx = 0; idx < MADI_CHANNELS_COUNT; idx++) {
                RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
                String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outChannels.add(channel);

            }
            theHolder.getOutputs().addAll(outChannels);

            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), outChannels);

        }

        // Phones Blocks

        for (int phonesIdx = 0; phonesIdx < 2; phonesIdx++) {

            String slotName = "PH" + (phonesIdx + 1);
            List<ChannelFX> outChannels = new ArrayList<>();

            RemoteChannelFX leftChannel = new RemoteChannelFX(0, flattenIdx++, theCategory);
            String channelName = slotName + " Out 1";
            leftChannel.setLabel(channelName);
            leftChannel.setSystemLabel(channelName);
            outChannels.add(leftChannel);

            // The right channel of each pair is created without a label or system label.
            outChannels.add(new RemoteChannelFX(1, flattenIdx++, theCategory));

            theHolder.getOutputs().addAll(outChannels);

            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), outChannels);
        }

        // DSP blocks are added last, with their own flat counter.
        fillDSPSection(theHolder);

        return theHolder;
    }

    /**
     * Adds DSP channels under a single flat counter that spans all four blocks: flex channels
     * 0..63, summing buses 64..127, groups 128..159 and matrix masters 160..223. Each channel's
     * number still restarts at 0 per block. theCategory is reassigned before each loop, so every
     * channel takes the category set just above its block.
     */
    protected void fillDSPSection(RemoteChannelsHolder theHolder) {
        ChannelCategory theCategory;
        List<ChannelFX> tmp;
        int flattenIdx = 0;

        theCategory = ChannelCategory.DSP;

        tmp = new ArrayList<>();
        for (int idx = 0; idx < 64; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Flex Channel " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);

        }
        theHolder.getDspChannels().addAll(tmp);

        // Flex channels go into the shared DSP list and under their own map key, like every DSP
        // block that follows.
        theHolder.getDspMap().put(new SimpleStringProperty("Flex Channels"), tmp);

        theCategory = ChannelCategory.SUMMING_BUS;
        List<ChannelFX> sumBusChannels = new ArrayList<>();
        for (int idx = 0; idx < 64; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "SUM Bus " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            sumBusChannels.add(channel);

        }
        theHolder.getDspChannels().addAll(sumBusChannels);

        theHolder.getDspMap().put(new SimpleStringProperty("Summing Bus"), sumBusChannels);

        theCategory = ChannelCategory.GROUP;
        List<ChannelFX> groupChannels = new ArrayList<>();
        for (int idx = 0; idx < 32; idx++) {
            RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Group " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            groupChannels.add(channel);

        }
        theHolder.getDspChannels().addAll(groupChannels);

        theHolder.getDspMap().put(new SimpleStringProperty("Groups"), groupChannels);

        theCategory = ChannelCategory.MATRIX_MASTER;
        List<ChannelFX> matrixMasterChannels = new ArrayList<>();
        // The 64 matrix masters are stored under the MatMix 64x64 key rather than a name derived
        // from their category.
        for (int master = 0; master < 64; master++) {
            RemoteChannelFX channel = new RemoteChannelFX(master, flattenIdx++, theCategory);
            String channelName = "MTX Master #" + (master + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            matrixMasterChannels.add(channel);
        }
        theHolder.getDspChannels().addAll(matrixMasterChannels);

        theHolder.getDspMap().put(new SimpleStringProperty("MatMix 64x64"), matrixMasterChannels);

    }


    /**
     * Describes the slot or block a channel belongs to as a title plus tuples of base label,
     * channel count and a flag. The flag is true only on tuples that cover unused channels. The
     * result is null for a null channel, for GROUP and MATRIX_SOURCE (which the switch does not
     * list), and for a network slot whose module matches none of the four kinds tested.
     */
    public LabelsDescriptiveObj getLabelsDescriptiveObj(VirtualDeviceFX virtualDeviceFX, ChannelFX channelFX) {
        if (channelFX == null) {
            return null;
        }
        ChannelCategory theCategory = channelFX.getChannelCategory();
        if (theCategory == null) {
            // A channel with no category gets a generic 64-channel Input Manager block, and the
            // facade is never looked up.
            return new LabelsDescriptiveObj("Input Manager", t("Input Manager #", 64, false));
        }
        int[] buildingElementOrdinals = channelFX.getBuildingElementOrdinals();
        // The facade is looked up before the switch even for DSP categories, which never use it.
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
        int ordinal;
        int tmp;
        switch (theCategory) {

            case IN:
                ordinal = buildingElementOrdinals[2];
                // generators
                if (ordinal >= 1664) {
                    // Any input from 1664 up reports the whole generator block as six labelled
                    // channels, two per generator type; the two unlabelled leading channels are
                    // not counted.
                    return new LabelsDescriptiveObj("Generator", t("Sine Tone", 2, false), t("White Noise", 2, false), t("Pink Noise", 2, false));
                }
                // network slots
                if (ordinal < 1536) {
                    // Each network slot spans 256 ordinals. For example, ordinal 700 gives 700 /
                    // 256 = 2, the third slot, labelled NET3.
                    int netIdx = ordinal / 256;
                    ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    ProdigyData.NetworkSlot currentModule = (ProdigyData.NetworkSlot) networkFacade.getModule();
                    String slotDesc = currentModule.getAltDescription();
                    String basicDesc = "NET" + (netIdx + 1);
                    // Network slot codes are taken as consecutive from NETWORK1, so the slot index
                    // is added to that code.
                    int absSlotIdx = ProdigyMXFacade.Slot.NETWORK1.getCode() + netIdx;
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " In";
                    int actualChannels = networkFacade.getInputValidChannels();
                    // Channels beyond the module's valid count are reported as a trailing
                    // placeholder. When the module uses all 256, the tuple stays null and is
                    // passed as null.
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = t(defaultBaseName, unusedChannels, true);
                    }

                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t(currentModule.getAltDescription() + " In", actualChannels, false),
                            placeholderTuple);
                    } else if (currentModule.isMadi2Netbase()) {
                        // Two MADI streams split the valid channels evenly, and integer division
                        // drops any remainder; for example, 129 valid channels gives two groups of
                        // 64.
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t("NET.MADI1 In", actualChannels / 2, false),
                            t("NET.MADI2 In", actualChannels / 2, false),
                            placeholderTuple);
                    } else if (currentModule.isMadi4Netbase()) {
                        // Four streams split the count by four; for example, 256 valid channels
                        // gives 64 per stream.
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t("NET.MADI1 In", actualChannels / 4, false),
                            t("NET.MADI2 In", actualChannels / 4, false),
                            t("NET.MADI3 In", actualChannels / 4, false),
                            t("NET.MADI4 In", actualChannels / 4, false),
                            placeholderTuple);
                    } else if (currentModule.isNetbaseDuo()) {
                        // A dual module's counts depend on clock ranges. Slot A's count comes from
                        // the host range alone, and slot B's from the host range plus both slots'
                        // source rates. Whatever remains of 256 becomes the placeholder, so this
                        // branch ignores actualChannels and its placeholder.
                        ASMData.ClockRange hostRange = theFacade.getClockFacade().getCurrentClockRangeStatus();
                        BasicNetbaseDuoModuleFacade moduleFacade = networkFacade.getNetbaseDuoModuleFacade();
                        List<NetbaseDuoSlotFacade> slotFacades = moduleFacade.getSlotFacades();
                        // get(0) and get(1) require the module facade to list at least two slots.
                        NetbaseDuoSlotFacade slotA = slotFacades.get(0);
                        ASMData.ClockRange slotARange = slotA.getSrcFsStatus();
                        int slotAChannels = BasicNetbaseDuoModuleFacade.computeSlot1ValidChannels(hostRange);
                        NetbaseDuoSlotFacade slotB = slotFacades.get(1);
                        ASMData.ClockRange slotBRange = slotB.getSrcFsStatus();
                        int slotBChannels = BasicNetbaseDuoModuleFacade.computeSlot2ValidChannels(hostRange, slotARange, slotBRange);
                        int trailingUnusedChannels = 256 - slotAChannels - slotBChannels;
                        Tuple3<String, Integer, Boolean> trailingPlaceholderTuple = null;
                        if (trailingUnusedChannels > 0) {
                            trailingPlaceholderTuple = t(defaultBaseName, trailingUnusedChannels, true);
                        }

                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t(slotA.getTypeStatus().getDescription() + " A In", slotAChannels, false),
                            t(slotB.getTypeStatus().getDescription() + " B In", slotBChannels, false),
                            trailingPlaceholderTuple);
                    }
                } else {
                    // Ordinals 1536..1663 are MADI: subtracting 1536 and dividing by 64 picks the
                    // slot. For example, 1600 gives 64 / 64 = 1, which is MADI2. MADI blocks
                    // always report a fixed 64 channels and never a placeholder.
                    tmp = ordinal - 1536;
                    int madiIdx = tmp / 64;

                    ProdigyMXMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    ProdigyData.MADISlot currentModule = (ProdigyData.MADISlot) madiFacade.getModule();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(
                        ProdigyMXFacade.Slot.MADI1.getCode() + madiIdx,
                        currentModule.getDescription(),
                        basicDesc,
                        t(currentModule.getDescription2() + " In", 64, false));
                }
                // Reached only when a network module is none of the four kinds tested, which leads
                // to the null result below.
                break;
            case OUT:
                ordinal = buildingElementOrdinals[2];
                // phones
                if (ordinal >= 1664) {
                    // Phones ordinals come in pairs from 1664. For example, 1667 gives (1667 -
                    // 1664) / 2 = 1, reported as Phones Out 2 with two channels, and no facade
                    // data is read.
                    tmp = ordinal - 1664;
                    int phonesIdx = tmp / 2;

                    return new LabelsDescriptiveObj(
                        "Phones Out " + (phonesIdx + 1),
                        t("PH" + (phonesIdx + 1) + " Out", 2, false));

                }
                // network slots
                if (ordinal < 1536) {
                    int netIdx = ordinal / 256;
                    ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
                    ProdigyData.NetworkSlot currentModule = (ProdigyData.NetworkSlot) networkFacade.getModule();
                    String slotDesc = currentModule.getAltDescription();
                    int absSlotIdx = ProdigyMXFacade.Slot.NETWORK1.getCode() + netIdx;
                    String basicDesc = "NET" + (netIdx + 1);
                    String defaultBaseName = "NETWORK" + (netIdx + 1) + " Out";
                    // The output valid count is read separately from the input count, so a slot's
                    // input and output placeholders can differ.
                    int actualChannels = networkFacade.getOutputValidChannels();
                    int unusedChannels = 256 - actualChannels;
                    Tuple3<String, Integer, Boolean> placeholderTuple = null;
                    if (unusedChannels > 0) {
                        placeholderTuple = t(defaultBaseName, unusedChannels, true);
                    }

                    if (currentModule.isStandard()) {
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t(currentModule.getAltDescription() + " Out", actualChannels, false),
                            placeholderTuple);
                    } else if (currentModule.isMadi2Netbase()) {
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t("NET.MADI1 Out", actualChannels / 2, false),
                            t("NET.MADI2 Out", actualChannels / 2, false),
                            placeholderTuple);
                    } else if (currentModule.isMadi4Netbase()) {
                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t("NET.MADI1 Out", actualChannels / 4, false),
                            t("NET.MADI2 Out", actualChannels / 4, false),
                            t("NET.MADI3 Out", actualChannels / 4, false),
                            t("NET.MADI4 Out", actualChannels / 4, false),
                            placeholderTuple);
                    } else if (currentModule.isNetbaseDuo()) {
                        // Uses the same clock-based split as the input branch, only with Out
                        // labels and the output placeholder name.
                        ASMData.ClockRange hostRange = theFacade.getClockFacade().getCurrentClockRangeStatus();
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
                            trailingPlaceholderTuple = t(defaultBaseName, trailingUnusedChannels, true);
                        }

                        return new LabelsDescriptiveObj(
                            absSlotIdx,
                            slotDesc,
                            basicDesc,
                            t(slotA.getTypeStatus().getDescription() + " A Out", slotAChannels, false),
                            t(slotB.getTypeStatus().getDescription() + " B Out", slotBChannels, false),
                            trailingPlaceholderTuple);
                    }
                } else {
                    // The MADI output mapping follows the input one: (ordinal - 1536) / 64 picks
                    // the slot, with a fixed 64 channels.
                    tmp = ordinal - 1536;
                    int madiIdx = tmp / 64;

                    ProdigyMXMadiFacade madiFacade = theFacade.getMadiFacade(madiIdx);
                    ProdigyData.MADISlot currentModule = (ProdigyData.MADISlot) madiFacade.getModule();
                    String basicDesc = "MADI" + (madiIdx + 1);
                    return new LabelsDescriptiveObj(
                        ProdigyMXFacade.Slot.MADI1.getCode() + madiIdx,
                        currentModule.getDescription(),
                        basicDesc,
                        t(currentModule.getDescription2() + " Out", 64, false));
                }
                break;

            case DSP:
                // DSP categories report fixed block sizes of 64 regardless of device state.
                return new LabelsDescriptiveObj("Flex Channels", t("Flex Channel", 64, false));
            case MATRIX_MASTER:
                return new LabelsDescriptiveObj("MatMix", t("MatMix", 64, false));
            case SUMMING_BUS:
                return new LabelsDescriptiveObj("Summing Bus", t("SUM Bus", 64, false));
        }
        // Also reached by the break after an unmatched network module on either side.
        return null;
    }

}
