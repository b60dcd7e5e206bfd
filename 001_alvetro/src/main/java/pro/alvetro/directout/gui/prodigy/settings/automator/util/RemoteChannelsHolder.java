/*
 * Builds fixed catalogs of a device's remote audio channels, grouped into inputs, outputs and DSP
 * channels. Each catalog has a flat ordered list and a map from a group-label property to that
 * group's channels. createFor picks a builder by ProdigyType. createStandard sizes slot, MADI and
 * network groups from the type's constants, while createForMX uses its own fixed counts. Within
 * one catalog, every group draws from a single running flattenIdx counter, which restarts at zero
 * for outputs and again for DSP. Holders are filled only by these static factories, and the
 * getters hand out the live collections.
 */
package pro.alvetro.directout.gui.prodigy.settings.automator.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ObservableStringValue;

import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.components.automator.RemoteMatrixMasterChannelFX;
import pro.alvetro.components.automator.RemoteStdChannelFX;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.gui.prodigy.ProdigyType;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

/**
 * Instances come only from the static factories. The constructor is package-private, so nothing
 * outside this package can build a holder that skips them.
 */
public class RemoteChannelsHolder {

    /**
     * Per-group channel counts used by createStandard. createForMX declares its own local MADI
     * count, which shadows NUM_CHANNELS_MADI inside that method.
     */
    public static final int NUM_CHANNELS_MADI = 64;
    public static final int NUM_CHANNELS_SLOT = 8;
    public static final int NUM_SINE_TONE = 2;
    public static final int NUM_WHITE_NOISE = 2;
    public static final int NUM_PINK_NOISE = 2;
    public static final int NUM_PHONES_OUT = 2;
    /**
     * Flat lists in build order, one per category; each channel's flattened index equals its
     * position in its own list.
     */
    private final List<ChannelFX> inputs = new ArrayList<>();
    private final List<ChannelFX> outputs = new ArrayList<>();
    private final List<ChannelFX> dspChannels = new ArrayList<>();
    /**
     * Keys are new SimpleStringProperty instances, and JavaFX properties do not override equals or
     * hashCode. A lookup with a fresh property holding the same text misses, so callers must reuse
     * the map's own keys. HashMap also keeps no insertion order, so the flat lists are the only
     * ordered view.
     */
    private final Map<ObservableStringValue, List<ChannelFX>> inputMap = new HashMap<>();
    private final Map<ObservableStringValue, List<ChannelFX>> outputMap = new HashMap<>();
    private final Map<ObservableStringValue, List<ChannelFX>> dspMap = new HashMap<>();

    RemoteChannelsHolder() {
    }

    // Creates a ChannelsHolder of the passed Prodigy device type
    public static RemoteChannelsHolder createFor(final ProdigyType theType) {
        final RemoteChannelsHolder holder;

        // MP and MC share the standard builder, and MX has a separate layout; any other constant
        // ends in an Error being thrown.
        switch (theType) {
            case MP:
            case MC:
                holder = createStandard(theType);
                break;

            case MX:
                holder = createForMX();
                break;
            default:
                throw new IncompatibleClassChangeError();
        }

        return holder;
    }

    // Create Holder for all Prodigy devices other than MX.
    public static RemoteChannelsHolder createStandard(final ProdigyType theType) {
        final RemoteChannelsHolder theHolder = new RemoteChannelsHolder();
        // Slot, MADI and network port counts come from the per-type constants, so MP and MC differ
        // only through these values and the DSP step at the end.
        final ProdigyConstants CONSTANTS = ProdigyType.getConstants(theType);
        final int NUM_SLOT = CONSTANTS.SLOTs();
        final int NUM_MADI = CONSTANTS.MADIs();
        final int NUM_NET = CONSTANTS.AOIPs();

        /* INPUTS */
        final ChannelCategory IN_CATEGORY = ChannelCategory.IN;
        // Running index across all input groups. With 2 slots and 1 MADI port, SLOT1 uses 0–7,
        // SLOT2 uses 8–15, and MADI1 starts at 16. A group placed earlier shifts every later
        // index.
        int flattenIdx = 0;
        // SLOT inputs 1 - (NUM_SLOT)
        for (int slotIdx = 0; slotIdx < NUM_SLOT; slotIdx++) {
            final String slotName = "Slot" + (slotIdx + 1);
            final List<ChannelFX> channels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_SLOT; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
                // Locale.ROOT keeps the upper-casing independent of the default locale. Under a
                // Turkish locale, for example, the lowercase i in "Madi" would otherwise become a
                // dotted capital. The result for slot 1 is "SLOT1 In 1", while the map key stays
                // "Slot1".
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                channels.add(channel);
            }

            theHolder.inputs.addAll(channels);
            // The group key is the mixed-case slot name; the channel labels use the upper-cased
            // form.
            theHolder.inputMap.put(new SimpleStringProperty(slotName), channels);
        }

        // MADI inputs 1 - (NUM_MADI)
        for (int madiIdx = 0; madiIdx < NUM_MADI; madiIdx++) {
            final String slotName = "Madi" + (madiIdx + 1);
            final List<ChannelFX> channels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_MADI; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                channels.add(channel);
            }

            theHolder.inputs.addAll(channels);
            theHolder.inputMap.put(new SimpleStringProperty(slotName), channels);
        }

        // Network inputs 1 - (NUM_NET)
        for (int netIdx = 0; netIdx < NUM_NET; netIdx++) {
            final List<ChannelFX> channels = new ArrayList<>();

            // Each network port always gets 128 channels here, a fixed number rather than one
            // taken from the constants. The group key is "Net1" while labels read "NETWORK1 In 1".
            for (int idx = 0; idx < 128; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
                final String channelName = "NETWORK" + (netIdx + 1) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                channels.add(channel);
            }

            theHolder.inputs.addAll(channels);
            theHolder.inputMap.put(new SimpleStringProperty("Net" + (netIdx + 1)), channels);
        }

        // One "GENERATOR" group collects pilot-tone, sine, white-noise and pink-noise channels, 2
        // + 2 + 2 + 2 = 8 in all. The local index restarts at 0 for each kind, while flattenIdx
        // keeps rising.
        final List<ChannelFX> channels = new ArrayList<>();
        final int OFFSET_BLDS_PILOT_TONE = 2;

        // Unlabelled BLDS pilot tone channels, placed before the generators
        for (int idx = 0; idx < OFFSET_BLDS_PILOT_TONE; idx++) {
            // The two leading channels get no label or system label, yet they still consume
            // flattened indices. This shifts the first sine tone to generator position 2.
            channels.add(new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY));
        }

        // SineTones 1 - NUM_SINE_TONE
        for (int idx = 0; idx < NUM_SINE_TONE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "Sine Tone " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        // White Noise 1 - NUM_WHITE_NOISE
        for (int idx = 0; idx < NUM_WHITE_NOISE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "White Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        // Pink Noise 1 - NUM_PINK_NOISE
        for (int idx = 0; idx < NUM_PINK_NOISE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "Pink Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        theHolder.inputs.addAll(channels);
        theHolder.inputMap.put(new SimpleStringProperty("GENERATOR"), channels);


        /* OUTPUTS */
        final ChannelCategory OUT_CATEGORY = ChannelCategory.OUT;
        // Outputs are numbered from zero again, independent of the input numbering.
        flattenIdx = 0;

        // SLOT Outputs
        for (int slotIdx = 0; slotIdx < NUM_SLOT; slotIdx++) {
            final String slotName = "Slot" + (slotIdx + 1);
            final List<ChannelFX> outputChannels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_SLOT; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty(slotName), outputChannels);
        }

        // MADI Outputs
        for (int madiIdx = 0; madiIdx < NUM_MADI; madiIdx++) {
            final String slotName = "Madi" + (madiIdx + 1);
            final List<ChannelFX> outputChannels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_MADI; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty(slotName), outputChannels);
        }

        // Network Outputs
        for (int netIdx = 0; netIdx < NUM_NET; netIdx++) {
            final List<ChannelFX> outputChannels = new ArrayList<>();

            for (int idx = 0; idx < 128; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = "NETWORK" + (netIdx + 1) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty("Net" + (netIdx + 1)), outputChannels);
        }

        // PHONES STEREO OUT 1/2
        for (int phonesIdx = 0; phonesIdx < NUM_PHONES_OUT; phonesIdx++) {
            final String slotName = "PH" + (phonesIdx + 1);
            final List<ChannelFX> outputChannels = new ArrayList<>();

            // Only the first channel of each phones pair is labelled, for example "PH1 Out 1".
            final RemoteChannelFX leftChannel = new RemoteStdChannelFX(0, flattenIdx++, OUT_CATEGORY);
            final String channelName = slotName + " Out 1";
            leftChannel.setLabel(channelName);
            leftChannel.setSystemLabel(channelName);
            outputChannels.add(leftChannel);

            // The second phones channel has local index 1 and takes the next flattened index, but
            // no label is set.
            outputChannels.add(new RemoteStdChannelFX(1, flattenIdx++, OUT_CATEGORY));

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty(slotName), outputChannels);
        }
        // DSP types
        switch (theType) {
            case MP:
                buildDspMP(theHolder);
                break;
            case MC:
                buildDspMC(theHolder);
                break;
            default:
                break;
        }

        return theHolder;
    }

    /**
     * MX layout with fixed counts: 6 network ports of 256 channels, then 2 MADI ports, with
     * network groups placed before MADI. Inputs run 0–1535 for network and 1536–1663 for MADI. The
     * generator group then takes 1664–1671, with the pilot tones at 1664–1665 and the sine tones
     * at 1666–1667. Outputs restart at 0, and the phones take 1664–1667 after network and MADI.
     */
    public static RemoteChannelsHolder createForMX() {
        final RemoteChannelsHolder theHolder = new RemoteChannelsHolder();

        final ChannelCategory IN_CATEGORY = ChannelCategory.IN;
        int flattenIdx = 0;

        final int NUM_NET = 6;
        final int NUM_CHANNELS_NETWORK = 256;

        // Network
        for (int netIdx = 0; netIdx < NUM_NET; netIdx++) {
            final List<ChannelFX> channels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_NETWORK; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
                final String channelName = "NETWORK" + (netIdx + 1) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                channels.add(channel);
            }

            theHolder.inputs.addAll(channels);
            theHolder.inputMap.put(new SimpleStringProperty("Net" + (netIdx + 1)), channels);
        }

        // Madi
        final int NUM_MADI = 2;
        // This local shadows the class constant of the same name and value.
        final int NUM_CHANNELS_MADI = 64;

        for (int madiIdx = 0; madiIdx < NUM_MADI; madiIdx++) {
            final String slotName = "Madi" + (madiIdx + 1);
            final List<ChannelFX> channels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_MADI; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                channels.add(channel);
            }

            theHolder.inputs.addAll(channels);
            theHolder.inputMap.put(new SimpleStringProperty(slotName), channels);
        }

        // Same generator group as the standard builder, with the same eight-channel order, so only
        // its starting flattened index differs.
        final List<ChannelFX> channels = new ArrayList<>();
        final int OFFSET_BLDS_PILOT_TONE = 2;

        // Unlabelled BLDS pilot tone channels, placed before the generators
        for (int idx = 0; idx < OFFSET_BLDS_PILOT_TONE; idx++) {
            channels.add(new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY));
        }

        // SineTones 1 - NUM_SINE_TONE
        for (int idx = 0; idx < NUM_SINE_TONE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "Sine Tone " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        // White Noise 1 - NUM_WHITE_NOISE
        for (int idx = 0; idx < NUM_WHITE_NOISE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "White Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        // Pink Noise 1 - NUM_PINK_NOISE
        for (int idx = 0; idx < NUM_PINK_NOISE; idx++) {
            final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "Pink Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        theHolder.inputs.addAll(channels);
        theHolder.inputMap.put(new SimpleStringProperty("GENERATOR"), channels);

        /* OUTPUTS  ---------------------------------------------------------------------------------------------*/
        final ChannelCategory OUT_CATEGORY = ChannelCategory.OUT;
        // The output numbering restarts at zero and follows the same network-then-MADI order as
        // the inputs.
        flattenIdx = 0;

        // Network Outputs
        for (int netIdx = 0; netIdx < NUM_NET; netIdx++) {
            final List<ChannelFX> outputChannels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_NETWORK; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = "NETWORK" + (netIdx + 1) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty("Net" + (netIdx + 1)), outputChannels);
        }

        // MADI Outputs
        for (int madiIdx = 0; madiIdx < NUM_MADI; madiIdx++) {
            final String slotName = "Madi" + (madiIdx + 1);
            final List<ChannelFX> outputChannels = new ArrayList<>();

            for (int idx = 0; idx < NUM_CHANNELS_MADI; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty(slotName), outputChannels);
        }

        // PHONES STEREO OUT 1/2
        for (int phonesIdx = 0; phonesIdx < NUM_PHONES_OUT; phonesIdx++) {
            final String slotName = "PH" + (phonesIdx + 1);
            final List<ChannelFX> outputChannels = new ArrayList<>();

            // Unlike the standard builder, both channels of each phones pair are labelled here,
            // for example "PH2 Out 2".
            for(int idx = 0; idx < 2; idx++) {
                final RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, OUT_CATEGORY);
                final String channelName = slotName + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                outputChannels.add(channel);
            }

            theHolder.outputs.addAll(outputChannels);
            theHolder.outputMap.put(new SimpleStringProperty(slotName), outputChannels);
        }

        // DSP types
        buildDspMX(theHolder);

        return theHolder;
    }

    /**
     * Builds the MP DSP catalog in one numbering: 32 flex channels (0–31), 32 summing buses
     * (32–63), 16 groups (64–79), 8×4 matrix masters (80–111), then 8×8 matrix masters (112–175).
     * Reordering the blocks changes every later flattened index.
     */
    private static void buildDspMP(RemoteChannelsHolder theHolder) {
        int flattenIdx = 0;

        final ChannelCategory IN_CATEGORY = ChannelCategory.DSP;

        final List<ChannelFX> flexChannels = new ArrayList<>();

        for (int idx = 0; idx < 32; idx++) {
            // Flex channels use the DSP category and the plain RemoteChannelFX type, not the Std
            // subtype used for I/O channels.
            final RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "Flex Channel " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            flexChannels.add(channel);
        }

        theHolder.dspChannels.addAll(flexChannels);
        theHolder.dspMap.put(new SimpleStringProperty("Flex Channels"), flexChannels);

        ChannelCategory sumBusCategory = pro.alvetro.domain.FX.ChannelCategory.SUMMING_BUS;
        List<ChannelFX> sumBusChannels = new ArrayList<>();
        for (int busIdx = 0; busIdx < 32; busIdx++) {
            final RemoteChannelFX channel = new RemoteChannelFX(busIdx, flattenIdx++, sumBusCategory);
            final String channelName = "SUM Bus " + (busIdx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            sumBusChannels.add(channel);
        }

        theHolder.dspChannels.addAll(sumBusChannels);
        theHolder.dspMap.put(new SimpleStringProperty("Summing Bus"), sumBusChannels);

        // Groups
        ChannelCategory groupCategory = pro.alvetro.domain.FX.ChannelCategory.GROUP;
        List<ChannelFX> groupChannels = new ArrayList<>();
        for (int groupIdx = 0; groupIdx < 16; groupIdx++) {
            final RemoteChannelFX channel = new RemoteChannelFX(groupIdx, flattenIdx++, groupCategory);
            final String channelName = "Group " + (groupIdx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            groupChannels.add(channel);
        }
        theHolder.dspChannels.addAll(groupChannels);
        theHolder.dspMap.put(new SimpleStringProperty("Groups"), groupChannels);

        // MATMIX 16x4
        ChannelCategory matrixCategory16x4 = ChannelCategory.MATRIX_MASTER;
        List<ChannelFX> matMix16x4Channels = new ArrayList<>();
        // Eight 16x4 matrices with four master buses each give 32 channels. Their labels run from
        // "MTX 1 Master A" to "MTX 8 Master D".
        final int NUM_MATMIX_16x4 = 8; // MATMIX 16x4
        final int NUM_BUSSES_16x4 = 4;
        for (int matrixIdx = 0; matrixIdx < NUM_MATMIX_16x4; matrixIdx++) {
            String channelName = "MTX " + (matrixIdx + 1) + " Master ";
            for (int busIdx = 0; busIdx < NUM_BUSSES_16x4; busIdx++) {
                // This value is the same for all four buses of one matrix and is passed as an
                // extra constructor argument. Matrix 0 gives 3 and matrix 2 gives 11.
                final int flatMatrixNumber = matrixIdx * 4 + 3;
                final RemoteChannelFX channel = new RemoteMatrixMasterChannelFX(busIdx, flattenIdx++, flatMatrixNumber, matrixCategory16x4);
                // The bus letter is 'A' plus the bus index, so bus 3 gives 'D'. The label text
                // already ends in a space, so the result reads "MTX 1 Master D".
                final char ch = (char)('A' + (char)busIdx);
                channel.setLabel(channelName + ch);
                channel.setSystemLabel(channelName + ch);
                matMix16x4Channels.add(channel);
            }
        }
        theHolder.dspChannels.addAll(matMix16x4Channels);
        theHolder.dspMap.put(new SimpleStringProperty("MatMix 16x4"), matMix16x4Channels);

        // MATMIX 8x8
        ChannelCategory matrixCategory8x8 = ChannelCategory.MATRIX_MASTER;
        List<ChannelFX> matMix8x8Channels = new ArrayList<>();
        final int NUM_MATMIX_8x8 = 8; // MATMIX 8x8
        final int NUM_BUSSES_8x8 = 8;
        for (int matrixIdx = 0; matrixIdx < NUM_MATMIX_8x8; matrixIdx++) {
            // The 8x8 matrices are labelled from 9 upward, with "MTX 9" to "MTX 16", following the
            // eight 16x4 matrices. Each has eight buses, lettered A–H.
            final int OFFSET = 8;
            String channelName = "MTX " + (matrixIdx + 1 + OFFSET) + " Master ";
            for (int busIdx = 0; busIdx < NUM_BUSSES_8x8; busIdx++) {
                // Here the matrix number is matrixIdx × 4 without the +3, so matrix 1 gives 4.
                // This yields 0, 4, … 28, beside the 16x4 values 3, 7, … 31.
                final int flatMatrixNumber = matrixIdx * 4;
                final RemoteChannelFX channel = new RemoteMatrixMasterChannelFX(busIdx, flattenIdx++, flatMatrixNumber, matrixCategory8x8);
                final char ch = (char)('A' + (char)busIdx);
                channel.setLabel(channelName + ch);
                channel.setSystemLabel(channelName + ch);
                matMix8x8Channels.add(channel);
            }
        }
        theHolder.dspChannels.addAll(matMix8x8Channels);
        theHolder.dspMap.put(new SimpleStringProperty("MatMix 8x8"), matMix8x8Channels);
    }

    /**
     * Builds the MC DSP catalog: 32 summing buses at flattened 0–31, then 16 groups at 32–47.
     * There are no flex channels or matrices.
     */
    private static void buildDspMC(RemoteChannelsHolder theHolder) {
        int flattenIdx = 0;

        // MCTRL 32 Sum Busses
        final ChannelCategory IN_CATEGORY = ChannelCategory.SUMMING_BUS;
        final List<ChannelFX> channels = new ArrayList<>();

        for (int idx = 0; idx < 32; idx++) {
            final RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, IN_CATEGORY);
            final String channelName = "SUM Bus " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            channels.add(channel);
        }

        theHolder.dspChannels.addAll(channels);
        theHolder.dspMap.put(new SimpleStringProperty("Summing Bus"), channels);

        // MCTRL 16 Groups
        final ChannelCategory GROUP_CATEGORY = ChannelCategory.GROUP;
        final List<ChannelFX> groupChannels = new ArrayList<>();

        for (int idx = 0; idx < 16; idx++) {
            final RemoteChannelFX channel = new RemoteChannelFX(idx, flattenIdx++, GROUP_CATEGORY);
            final String channelName = "Group " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            groupChannels.add(channel);
        }

        theHolder.dspChannels.addAll(groupChannels);
        theHolder.dspMap.put(new SimpleStringProperty("Groups"), groupChannels);
    }

    /**
     * Add DSP Channels for Prodigy MX
     *
     * @param theHolder holder that receives the DSP channels
     */
    private static void buildDspMX(RemoteChannelsHolder theHolder) {
        int flattenIdx = 0;

        // Groups
        ChannelCategory groupCategory = pro.alvetro.domain.FX.ChannelCategory.GROUP;
        List<ChannelFX> groupChannels = new ArrayList<>();
        for (int groupIdx = 0; groupIdx < 32; groupIdx++) {
            final RemoteChannelFX channel = new RemoteChannelFX(groupIdx, flattenIdx++, groupCategory);
            final String channelName = "Group " + (groupIdx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            groupChannels.add(channel);
        }
        theHolder.dspChannels.addAll(groupChannels);
        theHolder.dspMap.put(new SimpleStringProperty("Groups"), groupChannels);
    }

    /**
     * Returns the holder's own list rather than a copy, so changes made by callers show up for
     * every other user of this holder.
     */
    public List<ChannelFX> getInputs() {
        return inputs;
    }

    public List<ChannelFX> getOutputs() {
        return outputs;
    }

    public List<ChannelFX> getDspChannels() {
        return dspChannels;
    }

    /**
     * Returns the live map. Entries must be found through its existing key objects, since the
     * property keys compare by identity.
     */
    public Map<ObservableStringValue, List<ChannelFX>> getInputMap() {
        return inputMap;
    }

    public Map<ObservableStringValue, List<ChannelFX>> getOutputMap() {
        return outputMap;
    }

    public Map<ObservableStringValue, List<ChannelFX>> getDspMap() {
        return dspMap;
    }
}
