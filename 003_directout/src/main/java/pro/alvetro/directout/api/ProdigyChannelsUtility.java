/*
 * Builds the fixed Prodigy channel layout for remote control: one holder that lists every input
 * and output, both as flat lists and grouped under name keys. Port counts come from the device
 * type's constants, while the channels per port are fixed in the loops. Inputs and outputs each
 * get a running flat index from zero, in loop order. Subclasses supply the mute and gain commands
 * and add their DSP channels through fillDSPSection, which runs last on the same holder.
 */
package pro.alvetro.directout.api;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javafx.beans.property.SimpleStringProperty;

import pro.alvetro.components.automator.RemoteChannelFX;
import pro.alvetro.components.automator.RemoteStdChannelFX;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.BasicProdigyConstants;
import pro.alvetro.directout.gui.IDeviceType;
import pro.alvetro.directout.gui.prodigy.settings.automator.util.RemoteChannelsHolder;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;

public abstract class ProdigyChannelsUtility extends ASMChannelsUtility {
    protected ProdigyChannelsUtility(IDeviceType deviceType) {
        super(deviceType);
    }

    /**
     * Each group is added twice: its channels go into the flat list, and the same list object is
     * stored under its key, so both views share channel objects. With 2 slots, 1 MADI and 1
     * network port, inputs get flat indices 0-15, 16-79 and 80-207, with generators at 208-215;
     * outputs get 0-15, 16-79 and 80-207, then PH1 at 208-209 and PH2 at 210-211.
     */
    @Override
    public RemoteChannelsHolder buildChannelsHolder() {
        RemoteChannelsHolder theHolder = new RemoteChannelsHolder();

        // The device type must return BasicProdigyConstants; any other constants type throws
        // ClassCastException here.
        BasicProdigyConstants constants = (BasicProdigyConstants) deviceType.getConstants();
        int NUM_SLOT = constants.SLOTs();
        int NUM_MADI = constants.MADIs();
        int NUM_NET = constants.AOIPs();

        ChannelCategory theCategory = ChannelCategory.IN;
        // Shared by all input groups, so reordering the loops below or changing one group's size
        // shifts the flat index of every later input.
        int flattenIdx = 0;

        for (int slotIdx = 0; slotIdx < NUM_SLOT; ++slotIdx) {
            final String slotName = "Slot" + (slotIdx + 1);

            List<ChannelFX> tmp = new ArrayList<>();

            for (int idx = 0; idx < 8; ++idx) {
                // The first argument is the position inside the group and the second is the
                // position across all inputs; the first slot's first channel is labelled SLOT1 In
                // 1 under key Slot1.
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp.add(channel);
            }

            theHolder.getInputs().addAll(tmp);
            theHolder.getInputMap().put(new SimpleStringProperty(slotName), tmp);
        }

        for (int madiIdx = 0; madiIdx < NUM_MADI; ++madiIdx) {
            final String slotName = "Madi" + (madiIdx + 1);

            List<ChannelFX> tmp = new ArrayList<>();

            for (int idx = 0; idx < 64; ++idx) {
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = slotName.toUpperCase(Locale.ROOT) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp.add(channel);
            }

            theHolder.getInputs().addAll(tmp);
            theHolder.getInputMap().put(new SimpleStringProperty(slotName), tmp);
        }

        // Labels use NETWORK plus the number while the map key uses Net plus the number, e.g.
        // NETWORK1 In 1 under key Net1.
        for (int netIdx = 0; netIdx < NUM_NET; ++netIdx) {
            List<ChannelFX> tmp = new ArrayList<>();

            for (int idx = 0; idx < 128; ++idx) {
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = "NETWORK" + (netIdx + 1) + " In " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp.add(channel);
            }

            theHolder.getInputs().addAll(tmp);
            theHolder.getInputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), tmp);
        }

        // Eight generator inputs under GENERATOR: two unlabelled ones that only take up flat
        // indices, then two sine, two white noise and two pink noise channels.
        List<ChannelFX> tmp = new ArrayList<>();

        final int OFFSET_BLDS_PILOT_TONE = 2;
        for (int idx = 0; idx < OFFSET_BLDS_PILOT_TONE; ++idx) {
            tmp.add(new RemoteStdChannelFX(idx, flattenIdx++, theCategory));
        }

        for (int idx = 0; idx < 2; ++idx) {
            RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Sine Tone " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);
        }

        for (int idx = 0; idx < 2; ++idx) {
            RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "White Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);
        }

        for (int idx = 0; idx < 2; ++idx) {
            RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
            String channelName = "Pink Noise " + (idx + 1);
            channel.setLabel(channelName);
            channel.setSystemLabel(channelName);
            tmp.add(channel);
        }

        theHolder.getInputs().addAll(tmp);
        theHolder.getInputMap().put(new SimpleStringProperty("GENERATOR"), tmp);

        // Outputs restart at zero, so an input and an output can have the same flat index and
        // differ only by category.
        theCategory = ChannelCategory.OUT;
        flattenIdx = 0;

        for (int slotIdx = 0; slotIdx < NUM_SLOT; ++slotIdx) {
            final String slotName = "Slot" + (slotIdx + 1);

            List<ChannelFX> tmp1 = new ArrayList<>();

            for (int idx = 0; idx < 8; ++idx) {
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp1.add(channel);
            }

            theHolder.getOutputs().addAll(tmp1);
            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), tmp1);
        }

        for (int madiIdx = 0; madiIdx < NUM_MADI; ++madiIdx) {
            final String slotName = "Madi" + (madiIdx + 1);

            List<ChannelFX> tmp1 = new ArrayList<>();

            for (int idx = 0; idx < 64; ++idx) {
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = slotName.toUpperCase(Locale.ROOT) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp1.add(channel);
            }

            theHolder.getOutputs().addAll(tmp1);
            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), tmp1);
        }

        for (int netIdx = 0; netIdx < NUM_NET; ++netIdx) {
            List<ChannelFX> tmp1 = new ArrayList<>();
            for (int idx = 0; idx < 128; ++idx) {
                RemoteChannelFX channel = new RemoteStdChannelFX(idx, flattenIdx++, theCategory);
                String channelName = "NETWORK" + (netIdx + 1) + " Out " + (idx + 1);
                channel.setLabel(channelName);
                channel.setSystemLabel(channelName);
                tmp1.add(channel);
            }
            theHolder.getOutputs().addAll(tmp1);
            theHolder.getOutputMap().put(new SimpleStringProperty("Net" + (netIdx + 1)), tmp1);
        }

        // Two phones groups, PH1 and PH2, with two outputs each; only the first is labelled, e.g.
        // PH1 Out 1.
        for (int phonesIdx = 0; phonesIdx < 2; ++phonesIdx) {
            final String slotName = "PH" + (phonesIdx + 1);

            List<ChannelFX> tmp1 = new ArrayList<>();

            RemoteChannelFX leftChannel = new RemoteStdChannelFX(0, flattenIdx++, theCategory);
            String channelName = slotName + " Out 1";
            leftChannel.setLabel(channelName);
            leftChannel.setSystemLabel(channelName);
            tmp1.add(leftChannel);

            tmp1.add(new RemoteStdChannelFX(1, flattenIdx++, theCategory));

            theHolder.getOutputs().addAll(tmp1);
            theHolder.getOutputMap().put(new SimpleStringProperty(slotName), tmp1);
        }

        // Runs after every fixed group, so subclass DSP channels follow the phones outputs in the
        // flat lists.
        this.fillDSPSection(theHolder);

        return theHolder;
    }

    protected abstract void fillDSPSection(RemoteChannelsHolder holder);
}
