/*
 * Prepares the model of a newly set up device: it gives default labels to every channel group and
 * processing block, binds each output channel's effective level to its own fader plus the levels
 * of its assigned groups, and fills in missing plugin references. After that it starts listeners
 * on the slots, flex channels, matrix masters, summing busses, insert points and processing
 * blocks. It then binds the snapshot service to the device's settings and status properties, and
 * resets the loudness meter labels. Labels and plugin references are set before any initListeners
 * call in this method. The group-level listener is registered on the assignment map before the
 * initial binding pass runs.
 */
package pro.alvetro.directout.device.maven.configuration;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableDoubleValue;
import javafx.beans.value.ObservableValue;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenFacade;
import pro.alvetro.directout.facade.maven.MavenGroupsAssignmentFacade;
import pro.alvetro.directout.facade.maven.MavenRawFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.maven.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixSourceChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenOutputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenPluginChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenInsertPointFacade;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenFirEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.fir.MavenGroupEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.facade.maven.matrix.MavenMatrix64x64Facade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.dsp.helper.MavenPluginFactory;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Holds no state; its only entry point is the static apply method, which works on the device found
 * by id.
 */
public class MavenInitVirtualDevice {
    /**
     * Mutates the device model in place. It assumes the phones list has at least four entries and
     * the generators list at least eight, because List.get throws IndexOutOfBoundsException
     * otherwise.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);

        MavenFacade theFacade = MavenFacade.getInstance(virtualDeviceFX);

        // Each I/O list is numbered from 1 by list position, so index 0 becomes "MADI1 In 1".
        // Label and system label get the same text, and any existing label is overwritten.
        List<MavenInputChannelFX> madi1InChannels = theFacade.getMadi1InputChannels();
        for (int ch = 0; ch < madi1InChannels.size(); ch++) {
            MavenInputChannelFX channel = madi1InChannels.get(ch);
            String theLabel = "MADI1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenOutputChannelFX> madi1OutChannels = theFacade.getMadi1OutputChannels();
        for (int ch = 0; ch < madi1OutChannels.size(); ch++) {
            MavenOutputChannelFX channel = madi1OutChannels.get(ch);
            String theLabel = "MADI1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenInputChannelFX> madi2InChannels = theFacade.getMadi2InputChannels();
        for (int ch = 0; ch < madi2InChannels.size(); ch++) {
            MavenInputChannelFX channel = madi2InChannels.get(ch);
            String theLabel = "MADI2 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenOutputChannelFX> madi2OutChannels = theFacade.getMadi2OutputChannels();
        for (int ch = 0; ch < madi2OutChannels.size(); ch++) {
            MavenOutputChannelFX channel = madi2OutChannels.get(ch);
            String theLabel = "MADI2 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenInputChannelFX> net1InChannels = theFacade.getNetwork1InputChannels();
        for (int ch = 0; ch < net1InChannels.size(); ch++) {
            MavenInputChannelFX channel = net1InChannels.get(ch);
            String theLabel = "NETWORK1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenOutputChannelFX> net1OutChannels = theFacade.getNetwork1OutputChannels();
        for (int ch = 0; ch < net1OutChannels.size(); ch++) {
            MavenOutputChannelFX channel = net1OutChannels.get(ch);
            String theLabel = "NETWORK1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenInputChannelFX> slot1InChannels = theFacade.getSlot1InputChannels();
        for (int ch = 0; ch < slot1InChannels.size(); ch++) {
            MavenInputChannelFX channel = slot1InChannels.get(ch);
            String theLabel = "SLOT1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenOutputChannelFX> slot1OutChannels = theFacade.getSlot1OutputChannels();
        for (int ch = 0; ch < slot1OutChannels.size(); ch++) {
            MavenOutputChannelFX channel = slot1OutChannels.get(ch);
            String theLabel = "SLOT1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenInputChannelFX> slot2InChannels = theFacade.getSlot2InputChannels();
        for (int ch = 0; ch < slot2InChannels.size(); ch++) {
            MavenInputChannelFX channel = slot2InChannels.get(ch);
            String theLabel = "SLOT2 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        List<MavenOutputChannelFX> slot2OutChannels = theFacade.getSlot2OutputChannels();
        for (int ch = 0; ch < slot2OutChannels.size(); ch++) {
            MavenOutputChannelFX channel = slot2OutChannels.get(ch);
            String theLabel = "SLOT2 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        // The four phones outputs are addressed by fixed position, two per headphone output, in
        // the order PH1 1, PH1 2, PH2 1, PH2 2.
        List<MavenOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();
        MavenOutputChannelFX phones1Channel1 = monitorChannels.get(0);
        phones1Channel1.setLabel("PH1 Out 1");
        phones1Channel1.setSystemLabel("PH1 Out 1");
        MavenOutputChannelFX phones1Channel2 = monitorChannels.get(1);
        phones1Channel2.setLabel("PH1 Out 2");
        phones1Channel2.setSystemLabel("PH1 Out 2");
        MavenOutputChannelFX phones2Channel1 = monitorChannels.get(2);
        phones2Channel1.setLabel("PH2 Out 1");
        phones2Channel1.setSystemLabel("PH2 Out 1");
        MavenOutputChannelFX phones2Channel2 = monitorChannels.get(3);
        phones2Channel2.setLabel("PH2 Out 2");
        phones2Channel2.setSystemLabel("PH2 Out 2");

        // Generator labels follow list position 0 to 7. The label at index 1 is "-", and the
        // variable names do not change which label goes to which index.
        List<MavenInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        MavenInputChannelFX bldsChannel = generatorsChannels.get(0);
        bldsChannel.setLabel("BLDS");
        bldsChannel.setSystemLabel("BLDS");
        MavenInputChannelFX emptyChannel = generatorsChannels.get(1);
        emptyChannel.setLabel("-");
        emptyChannel.setSystemLabel("-");
        MavenInputChannelFX sine1Channel = generatorsChannels.get(2);
        sine1Channel.setLabel("Sine Tone 1");
        sine1Channel.setSystemLabel("Sine Tone 1");
        MavenInputChannelFX sine2Channel = generatorsChannels.get(3);
        sine2Channel.setLabel("Sine Tone 2");
        sine2Channel.setSystemLabel("Sine Tone 2");
        MavenInputChannelFX sine1Channel1 = generatorsChannels.get(4);
        sine1Channel1.setLabel("White Noise 1");
        sine1Channel1.setSystemLabel("White Noise 1");
        MavenInputChannelFX sine2Channel1 = generatorsChannels.get(5);
        sine2Channel1.setLabel("White Noise 2");
        sine2Channel1.setSystemLabel("White Noise 2");
        MavenInputChannelFX sine1Channel2 = generatorsChannels.get(6);
        sine1Channel2.setLabel("Pink Noise 1");
        sine1Channel2.setSystemLabel("Pink Noise 1");
        MavenInputChannelFX sine2Channel2 = generatorsChannels.get(7);
        sine2Channel2.setLabel("Pink Noise 2");
        sine2Channel2.setSystemLabel("Pink Noise 2");

        MavenDspFacade dspFacade = theFacade.getDspFacade();

        // Group channels get their numbered labels here unconditionally. They are labelled again
        // near the end of the method.
        List<MavenGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (int ch = 0; ch < groupChannels.size(); ch++) {
            MavenGroupChannelFX channel = groupChannels.get(ch);
            String theLabel = "Group " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        // Called for real assignment changes and for the synthetic ones built below. It first
        // unbinds the channel's real level and inducted mute, so that no binding from an earlier
        // assignment stays active. It then picks a new binding for the real level.
        MapChangeListener<ChannelFX, Set<ChannelFX>> groupsMapChangeListener = change -> {
            ChannelFX channel = change.getKey();
            channel.realLevelProperty().unbind();
            channel.inductedMuteProperty().unbind();

            // A replaced map entry reports wasAdded as true in JavaFX, so this branch also handles
            // a channel whose group set is updated.
            if (change.wasAdded()) {
                Set<ChannelFX> groups = change.getValueAdded();
                // Uses each group's realLevel, not its raw level, so an offset a group already
                // inherits is carried into the channel. The channel's own fader level is then
                // added to the same list.
                List<ObservableDoubleValue> levelProperties = groups.stream().map(ChannelFX::realLevelProperty).collect(Collectors.toList());
                levelProperties.add(channel.levelProperty());
                // Only channels with a level configuration combine group levels. Any other channel
                // mirrors its own fader and ignores its groups.
                if (!Objects.isNull(channel.getLevelConfiguration())) {
                    // The binding depends on every collected property, so a change to any group
                    // level or to the channel's own level triggers a recompute. For example, a
                    // channel level of 0.5 with a single group at 0.25 sums to 0.75, and that sum
                    // is passed to limitLevel.
                    channel.realLevelProperty().bind(Bindings.createDoubleBinding(() -> {
                        double realLevel = 0;
                        for (ObservableDoubleValue levelProperty : levelProperties) {
                            realLevel += levelProperty.get();
                        }
                        return channel.limitLevel(realLevel);
                    }, levelProperties.toArray(Observable[]::new)));
                } else {
                    channel.realLevelProperty().bind(channel.levelProperty());
                }
            } else {
                channel.realLevelProperty().bind(channel.levelProperty());
            }
        };

        MavenGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ObservableMap<ChannelFX, Set<ChannelFX>> channelsMap = groupsAssignmentFacade.getChannelsMapUnmodifiable();
        // Registered before the initial pass below, so any later assignment change rebinds the
        // affected channel.
        channelsMap.addListener(groupsMapChangeListener);

        // Apply the initial level binding to every output channel
        List<MavenOutputChannelFX> groupableChannels = theFacade.getOutputChannels();
        for (MavenOutputChannelFX channelFX : groupableChannels) {
            // The synthetic change reports wasAdded as false, so the listener takes its else
            // branch and binds each output's real level to its fader level. getValueAdded, which
            // would return the current group set or an empty set, is not read on that path.
            groupsMapChangeListener.onChanged(new MapChangeListener.Change<>(channelsMap) {
                @Override
                public boolean wasAdded() {
                    return false;
                }

                @Override
                public boolean wasRemoved() {
                    return false;
                }

                @Override
                public ChannelFX getKey() {
                    return channelFX;
                }

                @Override
                public Set<ChannelFX> getValueAdded() {
                    // Channels without an entry get an empty set instead of null.
                    return channelsMap.getOrDefault(channelFX, new HashSet<>());
                }

                @Override
                public Set<ChannelFX> getValueRemoved() {
                    // Null because the synthetic change never represents a removal.
                    return null;
                }
            });
        }

        // FIR and IIR equalizers, delays and dynamics are all reset to "Unassigned", overwriting
        // any label already present.
        List<MavenFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
        for (MavenEqualizerFacade facade : firEqualizers) {
            facade.setLabel("Unassigned");
        }

        List<MavenIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
        for (MavenEqualizerFacade facade : iirEqualizers) {
            facade.setLabel("Unassigned");
        }

        List<MavenDelayFacade> delayFacades = dspFacade.getDelays();
        for (MavenDelayFacade delayFacade : delayFacades) {
            delayFacade.setLabel("Unassigned");
        }

        List<MavenDynamicFacade> limiterFacades = dspFacade.getDynamics();
        for (MavenDynamicFacade limiterFacade : limiterFacades) {
            limiterFacade.setLabel("Unassigned");
        }

        List<MavenInsertFacade> insertFacades = dspFacade.getInserts();
        for (int i = 0; i < insertFacades.size(); i++) {
            MavenInsertFacade insertFacade = insertFacades.get(i);
            insertFacade.setLabel("Unassigned");

            // Only a missing name is defaulted, using a 1-based index, so index 2 becomes "Ext
            // Insert #3" and an existing name is kept.
            if (insertFacade.getName() == null) {
                insertFacade.setName("Ext Insert #" + (i + 1));
            }
        }

        List<MavenFlexChannelFX> dspChannels = dspFacade.getFlexChannels();

        // j counts only the flex channels whose style was missing, so channels that already have a
        // style do not shift the pattern. If all styles are missing, positions 0–7 get the input
        // style, 8–23 the output style and 24–31 the input style. From the 33rd such channel on,
        // no style is set.
        int j = 0;
        for (int i = 0; i < dspChannels.size(); i++) {
            MavenFlexChannelFX dspChannel = dspChannels.get(i);
            // The system label is always reset, while a user label that already exists is
            // preserved.
            dspChannel.setSystemLabel("Flex Channel " + (i + 1));
            if (dspChannel.getLabel() == null) {
                dspChannel.setLabel("Flex Channel " + (i + 1));
            }
            if (dspChannel.getChannelStyle() == null) {
                if (j < 8) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.INPUT_STYLE);
                } else if (j < 16) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
                } else if (j < 24) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
                } else if (j < 32) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.INPUT_STYLE);
                }
                j++;
            }

            // -1 marks an unset meter source. Output-style channels default to 0 and every other
            // style to 1.
            if (dspChannel.getMeterSource() == -1) {
                if (dspChannel.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
                    dspChannel.setMeterSource(0);
                } else {
                    dspChannel.setMeterSource(1);
                }
            }

            // Every insert point on the channel ends up with a non-null plugin reference before
            // its listeners start further down.
            dspChannel.getPluginsUnmodifiable().forEach(MavenInitVirtualDevice::initInsertPointFacade);
        }

        AutomixGroupsFacade automixGroupsFacade = dspFacade.getAutomixGroupsFacade();
        for(AutomixGroupFacade automixFacade : automixGroupsFacade.getGroupList()) {
            // getNumber is 0-based here, so group number 0 is labelled "AutoMix #1". The label
            // goes onto the group's bias channel.
            String theLabel = "AutoMix #" + (automixFacade.getNumber() + 1);
            FacadeChannelFX biasChannel = automixFacade.getBiasAsAutomixChannel();
            biasChannel.setLabel(theLabel);
            biasChannel.setSystemLabel(theLabel);
        }

        MavenMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();

        // Each matrix master gets meter source 0 if unset and empty plugin references where
        // needed. It always gets the system label "MatMix" plus its 1-based number, and gets a
        // user label only if it has none.
        for (MavenMatrix64x64BusFacade busFacade : matrixFacade.getMatrixBusses()) {
            MavenMatrixMasterChannelFX master = busFacade.getMaster();
            if (master.getMeterSource() == -1) {
                master.setMeterSource(0);
            }

            master.getPluginsUnmodifiable().forEach(MavenInitVirtualDevice::initInsertPointFacade);

            master.setSystemLabel("MatMix" + (master.getNumber() + 1));
            if (master.getLabel() == null) {
                master.setLabel("MatMix" + (master.getNumber() + 1));
            }
        }

        ObservableList<MavenMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // Every bus gets the source system labels, but only the sources of bus 0 get user labels,
        // and those are overwritten unconditionally. For example, the second source on any bus
        // gets the system label "MTX Source 2".
        for (int bus = 0; bus < matrixBusses.size(); bus++) {
            MavenMatrix64x64BusFacade matrixBus = matrixBusses.get(bus);
            List<MavenMatrixSourceChannelFX> sources = matrixBus.getSources();
            for (int i = 0; i < sources.size(); i++) {
                MavenMatrixSourceChannelFX source = sources.get(i);
                if (bus == 0) {
                    source.setLabel("MTX Source " + (i + 1));
                }
                source.setSystemLabel("MTX Source " + (i + 1));
            }
        }

        List<MavenSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing busses follow the same pattern as flex channels: the system label is always
        // reset, the user label only if missing, meter source 0 if unset, and missing plugin
        // references are filled.
        for (int i = 0; i < summingBusses.size(); i++) {
            MavenSummingBusChannelFX summingBus = summingBusses.get(i);
            summingBus.setSystemLabel("SUM Bus " + (i + 1));
            if (summingBus.getLabel() == null) {
                summingBus.setLabel("SUM Bus " + (i + 1));
            }
            if (summingBus.getMeterSource() == -1) {
                summingBus.setMeterSource(0);
            }
            summingBus.getPluginsUnmodifiable().forEach(MavenInitVirtualDevice::initInsertPointFacade);
        }

        MavenRawFacade rawFacade = theFacade.getRawFacade();
        for (ProdigyInputManagerChannelFX inputManager : rawFacade.getRawSelOutputs()) {
            // Input manager numbers are shifted by one for display, so number 0 becomes "Input
            // Manager #1".
            int number = inputManager.getNumber() + 1;
            inputManager.setSystemLabel("Input Manager #" + number);
            if (inputManager.getLabel() == null) {
                inputManager.setLabel("Input Manager #" + number);
            }
        }
        // Raw channels use getNumber unshifted. They get both labels only when those are null, so
        // names already present are kept.
        for (MavenPluginChannelFX rawTagInput : rawFacade.getRawTagInputs()) {
            if (rawTagInput.getSystemLabel() == null) {
                rawTagInput.setSystemLabel("RAW TAG " + rawTagInput.getNumber());
            }
            if (rawTagInput.getLabel() == null) {
                rawTagInput.setLabel("RAW TAG " + rawTagInput.getNumber());
            }
        }
        for (MavenPluginChannelFX rawSelInput : rawFacade.getRawSelInputs()) {
            if (rawSelInput.getSystemLabel() == null) {
                rawSelInput.setSystemLabel("RAW In SEL " + rawSelInput.getNumber());
            }
            if (rawSelInput.getLabel() == null) {
                rawSelInput.setLabel("RAW In SEL " + rawSelInput.getNumber());
            }
        }
        for (MavenPluginChannelFX rawEqInput : rawFacade.getRawFirEqInputs()) {
            if (rawEqInput.getSystemLabel() == null) {
                rawEqInput.setSystemLabel("RAW Eq " + rawEqInput.getNumber());
            }
            if (rawEqInput.getLabel() == null) {
                rawEqInput.setLabel("RAW Eq " + rawEqInput.getNumber());
            }
        }
        for (MavenPluginChannelFX rawDelayInput : rawFacade.getRawDelayInputs()) {
            if (rawDelayInput.getSystemLabel() == null) {
                rawDelayInput.setSystemLabel("RAW Delay " + rawDelayInput.getNumber());
            }
            if (rawDelayInput.getLabel() == null) {
                rawDelayInput.setLabel("RAW Delay " + rawDelayInput.getNumber());
            }
        }
        for (MavenPluginChannelFX rawLimiterInput : rawFacade.getRawDynamicInputs()) {
            if (rawLimiterInput.getSystemLabel() == null) {
                rawLimiterInput.setSystemLabel("RAW Limiter " + rawLimiterInput.getNumber());
            }
            if (rawLimiterInput.getLabel() == null) {
                rawLimiterInput.setLabel("RAW Limiter " + rawLimiterInput.getNumber());
            }
        }
        for (MavenPluginChannelFX rawChannel : rawFacade.getRawSummingBusOutputs()) {
            if (rawChannel.getSystemLabel() == null) {
                rawChannel.setSystemLabel("RAW Out SumBus " + rawChannel.getNumber());
            }
            if (rawChannel.getLabel() == null) {
                rawChannel.setLabel("RAW Out SumBus " + rawChannel.getNumber());
            }
        }

        // Listener start-up begins here, after all labelling and reference defaults above are
        // complete.
        for (BasicMavenFacade.Slot slot : MavenFacade.SLOTS_AVAILABLE) {
            MavenSlotFacade slotFacade = theFacade.getSlotFacade(slot);
            slotFacade.initListeners();
        }

        // The plugin references filled in earlier are in place before each insert point's
        // listeners start.
        for (MavenFlexChannelFX dspChannel : dspFacade.getFlexChannels()) {
            dspChannel.initListeners();
            for (MavenInsertPointFacade insertPointFacade : dspChannel.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        for (MavenMatrix64x64BusFacade busFacade : matrixFacade.getMatrixBusses()) {
            MavenMatrixMasterChannelFX master = busFacade.getMaster();
            master.initListeners();
            for (MavenInsertPointFacade insertPointFacade : master.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        for (MavenSummingBusChannelFX bus : summingBusses) {
            bus.initListeners();
            for (MavenInsertPointFacade insertPointFacade : bus.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        for (MavenEqualizerFacade equalizerFacade : firEqualizers) {
            equalizerFacade.initListeners();
        }
        for (MavenEqualizerFacade equalizerFacade : iirEqualizers) {
            equalizerFacade.initListeners();
        }
        for (MavenDelayFacade delayFacade : delayFacades) {
            delayFacade.initListeners();
        }
        for (MavenInsertFacade insertFacade : insertFacades) {
            insertFacade.initListeners();
        }

        // Reapplies the group system labels and fills a missing user label, then starts each
        // group's equalizer listeners.
        for (int i = 0; i < groupChannels.size(); i++) {
            MavenGroupChannelFX groupChannel = groupChannels.get(i);
            groupChannel.setSystemLabel("Group " + (i + 1));
            if (groupChannel.getLabel() == null) {
                groupChannel.setLabel("Group " + (i + 1));
            }
            MavenGroupEqualizerFacade groupEq = groupChannel.getEqualizerFacade();
            groupEq.initListeners();
        }

        // Slot names for inputs and outputs are reset to their defaults, discarding any names
        // already set.
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
        for(MavenSlotNameFacade nameFacade : slotsNamesFacade.getSlotNamesIn()) {
            nameFacade.setName(nameFacade.getDefaultName());
        }
        for(MavenSlotNameFacade nameFacade : slotsNamesFacade.getSlotNamesOut()) {
            nameFacade.setName(nameFacade.getDefaultName());
        }

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Live binding: non-compliant recall is enabled exactly while the settingsMode value
        // equals 0, and it follows later changes to that mode.
        snapshotService.enableNotCompliantRecallProperty().bind(settingsMode.valueProperty().isEqualTo(0));

        PropertyFX lastRecalledSnapshot = virtualDeviceFX.getStatusProperty("lastRecalledSnapshot");
        // Maps the stored ordinal to a snapshot from the internal list and recomputes whenever the
        // status value changes. Any ordinal outside the list range yields null; for example, -1,
        // or 3 when the list has three entries. The value must be an Integer to survive the cast.
        snapshotService.lastRecalledSnapshotProperty().bind(Bindings.createObjectBinding(() -> {
            int snapshotOrdinal = (Integer) lastRecalledSnapshot.getValue();
            if (snapshotOrdinal >= 0 && snapshotOrdinal < virtualDeviceFX.getInternalSnapshotList().size()) {
                return (SnapshotFX) virtualDeviceFX.getInternalSnapshotList().get(snapshotOrdinal);
            } else {
                return null;
            }
        }, lastRecalledSnapshot.valueProperty()));

        // Assumes the device's "loudness" entry is a list of maps, indexed by each meter's number,
        // and that each map contains a "label" value. Every meter's label is reset to its default.
        List<Map<String, ValueFX>> loudnessValues = (List) virtualDeviceFX.getValuesMap().get("loudness");
        for (ProdigyLoudnessMeter value : ProdigyLoudnessMeter.values()) {
            int number = value.getNumber();
            ValueFX labelValue = loudnessValues.get(number).get("label");
            String defaultLabel = value.getDefaultLabel();
            labelValue.setValue(defaultLabel);
        }
    }

    /**
     * Leaves an existing reference untouched and gives a missing one a fresh empty reference from
     * the plugin factory. Calling it again on the same insert point therefore changes nothing.
     */
    private static void initInsertPointFacade(MavenInsertPointFacade pluginFacade) {
        PluginReference reference = pluginFacade.getReference();
        if (!Objects.isNull(reference)) {
            return;
        }

        PluginReference empty = MavenPluginFactory.createEmptyPluginReference();
        pluginFacade.setReference(empty);
    }
}
