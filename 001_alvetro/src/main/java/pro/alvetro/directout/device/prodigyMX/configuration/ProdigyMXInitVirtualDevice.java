/*
 * Initialises a virtual device with default labels, channel styles, meter sources, plugin
 * references and module choices, and then wires its reactive bindings. apply looks up the device
 * by id and gets its facade. It then works through the sub-facades in a fixed order: port and
 * generator labels, group level bindings, DSP defaults, listener initialisation, slot names,
 * module selection and snapshot bindings. Many steps always overwrite the system label but set the
 * user label only when it is null, so a name a user already gave is kept. initInsertPointFacade is
 * the shared helper that gives a plugin slot lacking a reference an empty one.
 */
package pro.alvetro.directout.device.prodigyMX.configuration;

import java.util.HashSet;
import java.util.List;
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

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXClockFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXMadiFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXOutputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRawFacade;
import pro.alvetro.directout.device.prodigyMX.facade.SlotFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXPluginChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.ProdigyMXEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.ProdigyMXMatrix64x64Facade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.facade.plugin.ProdigyMXInsertPointFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.helper.ProdigyMXPluginFactory;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Holds no state; all work happens in the two static methods, so nothing is constructed or shared
 * between calls.
 */
public class ProdigyMXInitVirtualDevice {

    /**
     * Applies every default to the device identified by virtualDeviceId. The id must resolve
     * through VirtualDeviceFX.find. The phones list must hold at least four channels and the
     * generator list at least eight, because both are read by fixed index. Steps run top to
     * bottom, and listener initialisation runs only after labels, styles, meter sources and plugin
     * references have been written.
     */
    public static void apply(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        // The facade obtained here is the entry point for every sub-facade used below.
        ProdigyMXFacade theFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        ProdigyMXClockFacade clockFacade = theFacade.getClockFacade();
        clockFacade.initLockSyncStatusMap();

        // Each MADI and network port list is labelled the same way: prefix, direction and a
        // 1-based position. Index 0 becomes "MADI1 In 1" and index 63 becomes "MADI1 In 64". Both
        // the user and the system label are overwritten, even if a user label existed, and an
        // empty list leaves nothing to label.
        List<ProdigyMXInputChannelFX> madi1InChannels = theFacade.getMadi1InputChannels();
        for (int ch = 0; ch < madi1InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = madi1InChannels.get(ch);
            String theLabel = "MADI1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> madi1OutChannels = theFacade.getMadi1OutputChannels();
        for (int ch = 0; ch < madi1OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = madi1OutChannels.get(ch);
            String theLabel = "MADI1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> madi2InChannels = theFacade.getMadi2InputChannels();
        for (int ch = 0; ch < madi2InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = madi2InChannels.get(ch);
            String theLabel = "MADI2 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> madi2OutChannels = theFacade.getMadi2OutputChannels();
        for (int ch = 0; ch < madi2OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = madi2OutChannels.get(ch);
            String theLabel = "MADI2 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        // The six network ports repeat the same pattern, with a "NETWORK" prefix plus the port
        // number.
        List<ProdigyMXInputChannelFX> net1InChannels = theFacade.getNetwork1InputChannels();
        for (int ch = 0; ch < net1InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net1InChannels.get(ch);
            String theLabel = "NETWORK1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net1OutChannels = theFacade.getNetwork1OutputChannels();
        for (int ch = 0; ch < net1OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net1OutChannels.get(ch);
            String theLabel = "NETWORK1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> net2InChannels = theFacade.getNetwork2InputChannels();
        for (int ch = 0; ch < net2InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net2InChannels.get(ch);
            String theLabel = "NETWORK2 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net2OutChannels = theFacade.getNetwork2OutputChannels();
        for (int ch = 0; ch < net2OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net2OutChannels.get(ch);
            String theLabel = "NETWORK2 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> net3InChannels = theFacade.getNetwork3InputChannels();
        for (int ch = 0; ch < net3InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net3InChannels.get(ch);
            String theLabel = "NETWORK3 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net3OutChannels = theFacade.getNetwork3OutputChannels();
        for (int ch = 0; ch < net3OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net3OutChannels.get(ch);
            String theLabel = "NETWORK3 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> net4InChannels = theFacade.getNetwork4InputChannels();
        for (int ch = 0; ch < net4InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net4InChannels.get(ch);
            String theLabel = "NETWORK4 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net4OutChannels = theFacade.getNetwork4OutputChannels();
        for (int ch = 0; ch < net4OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net4OutChannels.get(ch);
            String theLabel = "NETWORK4 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> net5InChannels = theFacade.getNetwork5InputChannels();
        for (int ch = 0; ch < net5InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net5InChannels.get(ch);
            String theLabel = "NETWORK5 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net5OutChannels = theFacade.getNetwork5OutputChannels();
        for (int ch = 0; ch < net5OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net5OutChannels.get(ch);
            String theLabel = "NETWORK5 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXInputChannelFX> net6InChannels = theFacade.getNetwork6InputChannels();
        for (int ch = 0; ch < net6InChannels.size(); ch++) {
            ProdigyMXInputChannelFX channel = net6InChannels.get(ch);
            String theLabel = "NETWORK6 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<ProdigyMXOutputChannelFX> net6OutChannels = theFacade.getNetwork6OutputChannels();
        for (int ch = 0; ch < net6OutChannels.size(); ch++) {
            ProdigyMXOutputChannelFX channel = net6OutChannels.get(ch);
            String theLabel = "NETWORK6 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        
        // Phone outputs are addressed by fixed position: indexes 0 and 1 form the first pair, and
        // 2 and 3 the second.
        List<ProdigyMXOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();
        ProdigyMXOutputChannelFX phones1Channel1 = monitorChannels.get(0);
        phones1Channel1.setLabel("PH1 Out 1");
        phones1Channel1.setSystemLabel("PH1 Out 1");
        ProdigyMXOutputChannelFX phones1Channel2 = monitorChannels.get(1);
        phones1Channel2.setLabel("PH1 Out 2");
        phones1Channel2.setSystemLabel("PH1 Out 2");
        // Mirroring runs one way: a mute or level change on the first channel of a pair is copied
        // to the second, but a change made directly on the second is not copied back. These are
        // invalidation listeners, and reading isMute/getLevel inside them re-validates the
        // property, so the next change fires them again.
        phones1Channel1.muteProperty().addListener(observable -> {
            phones1Channel2.setMute(phones1Channel1.isMute());
        });
        phones1Channel1.levelProperty().addListener(observable -> {
            phones1Channel2.setLevel(phones1Channel1.getLevel());
        });
        ProdigyMXOutputChannelFX phones2Channel1 = monitorChannels.get(2);
        phones2Channel1.setLabel("PH2 Out 1");
        phones2Channel1.setSystemLabel("PH2 Out 1");
        ProdigyMXOutputChannelFX phones2Channel2 = monitorChannels.get(3);
        phones2Channel2.setLabel("PH2 Out 2");
        phones2Channel2.setSystemLabel("PH2 Out 2");
        // The second phones pair gets the same one-way mirroring of mute and level.
        phones2Channel1.muteProperty().addListener(observable -> {
            phones2Channel2.setMute(phones2Channel1.isMute());
        });
        phones2Channel1.levelProperty().addListener(observable -> {
            phones2Channel2.setLevel(phones2Channel1.getLevel());
        });
        
        // Generator inputs are also fixed by position 0 to 7: BLDS, DTMF, two sine tones, two
        // white noise and two pink noise sources. For the first two, the label is copied from the
        // system label just set, so both end up equal.
        List<ProdigyMXInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();
        ProdigyMXInputChannelFX bldsChannel = generatorsChannels.get(0);
        bldsChannel.setSystemLabel("BLDS");
        bldsChannel.setLabel(bldsChannel.getSystemLabel());
        ProdigyMXInputChannelFX dtmfChannel = generatorsChannels.get(1);
        dtmfChannel.setSystemLabel("DTMF");
        dtmfChannel.setLabel(dtmfChannel.getSystemLabel());
        ProdigyMXInputChannelFX sine1Channel = generatorsChannels.get(2);
        sine1Channel.setLabel("Sine Tone 1"); sine1Channel.setSystemLabel("Sine Tone 1");
        ProdigyMXInputChannelFX sine2Channel = generatorsChannels.get(3);
        sine2Channel.setLabel("Sine Tone 2"); sine2Channel.setSystemLabel("Sine Tone 2");
        ProdigyMXInputChannelFX sine1Channel1 = generatorsChannels.get(4);
        sine1Channel1.setLabel("White Noise 1"); sine1Channel1.setSystemLabel("White Noise 1");
        ProdigyMXInputChannelFX sine2Channel1 = generatorsChannels.get(5);
        sine2Channel1.setLabel("White Noise 2"); sine2Channel1.setSystemLabel("White Noise 2");
        ProdigyMXInputChannelFX sine1Channel2 = generatorsChannels.get(6);
        sine1Channel2.setLabel("Pink Noise 1"); sine1Channel2.setSystemLabel("Pink Noise 1");
        ProdigyMXInputChannelFX sine2Channel2 = generatorsChannels.get(7);
        sine2Channel2.setLabel("Pink Noise 2"); sine2Channel2.setSystemLabel("Pink Noise 2");

        ProdigyMXDspFacade dspFacade = theFacade.getDspFacade();
        // Group channels always get their system label, but the user label is filled only when it
        // is null, so a stored custom name is kept. For example, the third group (i = 2) gets
        // "Group 3".
        List<ProdigyMXGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (int i = 0; i < groupChannels.size(); i++) {
            ProdigyMXGroupChannelFX groupChannelFX = groupChannels.get(i);
            groupChannelFX.setSystemLabel("Group " + (i + 1));
            if (groupChannelFX.getLabel() == null) {
                groupChannelFX.setLabel("Group " + (i + 1));
            }
        }
        ProdigyMXGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ObservableMap<ChannelFX, Set<ChannelFX>> channelsMap = groupsAssignmentFacade.getChannelsMapUnmodifiable();
        // Recomputes a channel's effective level whenever its group membership in the assignment
        // map changes. Both bound properties are unbound first, so any earlier binding, to a sum
        // or to the plain level, is dropped. A JavaFX map replacement reports wasAdded true, so it
        // takes the summing branch with the new group set; a pure removal falls through to the
        // plain level binding.
        MapChangeListener<ChannelFX, Set<ChannelFX>> groupsMapChangeListener = change -> {
            ChannelFX channel1 = change.getKey();
            channel1.realLevelProperty().unbind();
            channel1.inductedMuteProperty().unbind();
            if (change.wasAdded()) {
                Set<ChannelFX> groups = change.getValueAdded();
                // The inputs to the sum are each group's effective level plus the channel's own
                // level. The same list is passed as the binding's dependencies, so a change on any
                // of them recomputes the result.
                List<ObservableDoubleValue> levelProperties = groups.stream().map(ChannelFX::realLevelProperty).collect(Collectors.toList());
                levelProperties.add(channel1.levelProperty());
                boolean levelConfigIsNull = Objects.isNull(channel1.getLevelConfiguration());
                // Without a level configuration the channel skips summing and simply follows its
                // own level. With one, the raw total goes through limitLevel: for example, an own
                // level of -6 with two groups at -3 and 0 gives -9 before limitLevel.
                if (!levelConfigIsNull) {
                    channel1.realLevelProperty().bind(Bindings.createDoubleBinding(
                            () -> {
                                double realLevel = 0;
                                for (ObservableDoubleValue levelProperty : levelProperties) {
                                    realLevel += levelProperty.get();
                                }
                                return channel1.limitLevel(realLevel);
                            }, levelProperties.toArray(new Observable[0])));
                }
                else {
                    channel1.realLevelProperty().bind(channel1.levelProperty());
                }
            }
            else {
                channel1.realLevelProperty().bind(channel1.levelProperty());
            }
        };
        // The listener is registered here, so every later assignment change goes through the same
        // binding logic as the initial pass below.
        channelsMap.addListener(groupsMapChangeListener);
        // Run the listener once per output channel so the initial level bindings are set up
        List<ProdigyMXOutputChannelFX> groupableChannels = theFacade.getOutputChannels();
        for (ProdigyMXOutputChannelFX channelFX: groupableChannels) {
            // The synthetic change reports neither an addition nor a removal, so the listener
            // takes its else branch and binds each output channel's realLevel straight to its own
            // level; getValueAdded is never reached on this path. Summed levels are bound only
            // when the map later reports an addition for that channel.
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
                    return channelsMap.getOrDefault(channelFX, new HashSet<>());
                }
                @Override
                public Set<ChannelFX> getValueRemoved() {
                    return null;
                }
            });
        }

        // Every IIR equalizer, delay and dynamics block starts labelled "Unassigned". Unlike
        // channel labels, this label is overwritten unconditionally.
        List<ProdigyMXIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
        for (ProdigyMXEqualizerFacade facade : iirEqualizers) {
            facade.setLabel("Unassigned");
        }
        List<ProdigyMXDelayFacade> delayFacades = dspFacade.getDelays();
        for (ProdigyMXDelayFacade delayFacade : delayFacades) {
            delayFacade.setLabel("Unassigned");
        }
        List<ProdigyMXDynamicFacade> limiterFacades = dspFacade.getDynamics();
        for (ProdigyMXDynamicFacade limiterFacade : limiterFacades) {
            limiterFacade.setLabel("Unassigned");
        }
        List<ProdigyMXInsertFacade> insertFacades = dspFacade.getInserts();
        // Inserts get the "Unassigned" label and, only if they have no name yet, a 1-based default
        // name: index 2 becomes "Ext Insert #3".
        for (int i = 0; i < insertFacades.size(); i++) {
            ProdigyMXInsertFacade insertFacade = insertFacades.get(i);
            insertFacade.setLabel("Unassigned");
            if (insertFacade.getName() == null) {
                insertFacade.setName("Ext Insert #"+(i+1));
            }
        }

        // j counts only the flex channels that had no style, so the style bands follow the order
        // of unstyled channels, not the channel index i.
        int j = 0;
        List<ProdigyMXFlexChannelFX> dspChannels = dspFacade.getFlexChannels();
        for (int i = 0; i < dspChannels.size(); i++) {
            ProdigyMXFlexChannelFX dspChannel = dspChannels.get(i);
            dspChannel.setSystemLabel("Flex Channel " + (i + 1));
            if (dspChannel.getLabel() == null) {
                dspChannel.setLabel("Flex Channel " + (i + 1));
            }
            if (dspChannel.getChannelStyle() == null) {
                // Styles are given in bands of eight: the first eight unstyled channels get input
                // style, the next sixteen get output style, and the eight after that get input
                // style again. For example, if channels 1 to 4 already carry a style, channel 5 is
                // the first unstyled one (j = 0) and becomes input style, while the twelfth
                // unstyled channel (j = 11) becomes output style.
                if (j < 8) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.INPUT_STYLE);
                }
                else if (j < 16) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
                }
                else  if (j < 24) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.OUTPUT_STYLE);
                }
                else if (j < 32) {
                    dspChannel.setChannelStyle(FaderData.ChannelStyle.INPUT_STYLE);
                }
                ++j;
            }
            // A meter source of -1 marks it as unset. Output-style channels then default to 0 and
            // other styles to 1, and the style read here may be the one just assigned above.
            if (dspChannel.getMeterSource() == -1) {
                if (dspChannel.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
                    dspChannel.setMeterSource(0);
                }
                else {
                    dspChannel.setMeterSource(1);
                }
            }
            // Gives each plugin slot of this channel an empty reference if it has none; references
            // already present are left alone.
            dspChannel.getPluginsUnmodifiable().forEach(ProdigyMXInitVirtualDevice::initInsertPointFacade);
        }

        AutomixGroupsFacade automixGroupsFacade = dspFacade.getAutomixGroupsFacade();
        // Each automix group's bias channel is named from its zero-based number plus one, so
        // number 0 gives "AutoMix #1". Both labels are overwritten.
        for (AutomixGroupFacade automixFacade: automixGroupsFacade.getGroupList()) {
            String theLabel = "AutoMix #"+(automixFacade.getNumber()+1);
            FacadeChannelFX biasChannel = automixFacade.getBiasAsAutomixChannel();
            biasChannel.setLabel(theLabel);
            biasChannel.setSystemLabel(theLabel);
        }

        ProdigyMXMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        // Matrix masters follow the channel pattern: meter source 0 when unset, missing plugin
        // references filled, and the system label always set. The user label is set only when
        // null, and both are named from number plus one.
        for (ProdigyMXMatrix64x64BusFacade busFacade: matrixFacade.getMatrixBusses()) {
            ProdigyMXMatrixMasterChannelFX master = busFacade.getMaster();
            if (master.getMeterSource() == -1) {
                master.setMeterSource(0);
            }
            master.getPluginsUnmodifiable().forEach(ProdigyMXInitVirtualDevice::initInsertPointFacade);
            master.setSystemLabel("MatMix"+(master.getNumber()+1));
            if (master.getLabel() == null) {
                master.setLabel("MatMix"+(master.getNumber()+1));
            }
        }
        ObservableList<ProdigyMXMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // On the first bus (bus == 0) the source label is set and always overwritten; every bus
        // gets the system label. For example, source index 4 on any bus gets the system label "MTX
        // Source 5".
        for (int bus = 0; bus < matrixBusses.size(); bus++) {
            ProdigyMXMatrix64x64BusFacade matrixBus = matrixBusses.get(bus);
            List<ProdigyMXMatrixSourceChannelFX> sources = matrixBus.getSources();
            for (int i = 0; i < sources.size(); i++) {
                ProdigyMXMatrixSourceChannelFX source = sources.get(i);
                if (bus == 0) {
                    source.setLabel("MTX Source "+(i+1));
                }
                source.setSystemLabel("MTX Source "+(i+1));
            }
        }

        ProdigyMXRawFacade rawFacade = theFacade.getRawFacade();
        // Input managers are numbered from 1 (getNumber() + 1), while the RAW delay labels below
        // use getNumber() unchanged.
        for (ProdigyInputManagerChannelFX inputManager: rawFacade.getRawSelOutputs()) {
            int number = inputManager.getNumber() + 1;
            inputManager.setSystemLabel("Input Manager #" + number);
            if (inputManager.getLabel() == null) {
                inputManager.setLabel("Input Manager #" + number);
            }
        }
        for (ProdigyMXPluginChannelFX rawDelayInput: rawFacade.getRawDelayInputs()) {
            rawDelayInput.setSystemLabel("RAW Delay " + rawDelayInput.getNumber());
            if (rawDelayInput.getLabel() == null) {
                rawDelayInput.setLabel("RAW Delay " + rawDelayInput.getNumber());
            }
        }
        // RAW delay outputs get only a system label; their user label is not touched.
        for (ProdigyMXPluginChannelFX rawDelayOutput: rawFacade.getRawDelayOutputs()) {
            rawDelayOutput.setSystemLabel("RAW Delay "+rawDelayOutput.getNumber());
        }

        List<ProdigyMXSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing busses use the same defaults as flex channels, except that an unset meter source
        // always becomes 0 regardless of style.
        for (int i = 0; i < summingBusses.size(); i++) {
            ProdigyMXSummingBusChannelFX summingBus = summingBusses.get(i);
            summingBus.setSystemLabel("SUM Bus " + (i + 1));
            if (summingBus.getLabel() == null) {
                summingBus.setLabel("SUM Bus " + (i + 1));
            }
            if (summingBus.getMeterSource() == -1) {
                summingBus.setMeterSource(0);
            }
            summingBus.getPluginsUnmodifiable().forEach(ProdigyMXInitVirtualDevice::initInsertPointFacade);
        }

        // Listener setup starts only here, after every default above has been written, so none of
        // those writes reach listeners registered by these initListeners calls. Each value of the
        // Slot enum gets its slot facade initialised.
        for (ProdigyMXFacade.Slot slot: ProdigyMXFacade.Slot.values()) {
            SlotFacade slotFacade = theFacade.getSlotFacade(slot);
            slotFacade.initListeners();
        }

        // A channel's own listeners are attached before those of its insert points; matrix masters
        // and summing busses below use the same order.
        for (ProdigyMXFlexChannelFX dspChannel : dspChannels) {
            dspChannel.initListeners();
            for (ProdigyMXInsertPointFacade insertPointFacade: dspChannel.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }
        for (ProdigyMXMatrix64x64BusFacade busFacade: matrixFacade.getMatrixBusses()) {
            ProdigyMXMatrixMasterChannelFX master = busFacade.getMaster();
            master.initListeners();
            for (ProdigyMXInsertPointFacade insertPointFacade: master.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }
        for (ProdigyMXSummingBusChannelFX bus : summingBusses) {
            bus.initListeners();
            for (ProdigyMXInsertPointFacade insertPointFacade: bus.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }
        // EQ, delay and insert facades get their listeners last, after their labels and names were
        // set above.
        for (ProdigyMXEqualizerFacade equalizerFacade : iirEqualizers) {
            equalizerFacade.initListeners();
        }
        for (ProdigyMXDelayFacade delayFacade : delayFacades) {
            delayFacade.initListeners();
        }
        for (ProdigyMXInsertFacade insertFacade : insertFacades) {
            insertFacade.initListeners();
        }

        // Slot names in both directions are reset to their defaults, replacing any stored name.
        ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
        for (ProdigySlotNameFacade prodigySlotNameFacade: prodigySlotsNamesFacade.getSlotNamesIn()) {
            prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
        }
        for (ProdigySlotNameFacade prodigySlotNameFacade: prodigySlotsNamesFacade.getSlotNamesOut()) {
            prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
        }

        // Every MADI facade is switched to the SFP_IO module and every network facade to RAV_IO.
        for (ProdigyMXMadiFacade madiFacade: theFacade.getMadiFacades()) {
            madiFacade.setModule(ProdigyData.MADISlot.SFP_IO);
        }

        for (ProdigyMXNetworkFacade networkFacade: theFacade.getNetworkFacades()) {
            networkFacade.setModule(ProdigyData.NetworkSlot.RAV_IO);
        }

        // The snapshot service's state below is driven by bindings, so it follows later property
        // changes without further calls.
        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();

        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Non-compliant recall is enabled exactly while the device's settingsMode value equals 0.
        snapshotService.enableNotCompliantRecallProperty().bind(
                settingsMode.valueProperty().isEqualTo(0)
        );

        PropertyFX lastRecalledSnapshot = virtualDeviceFX.getStatusProperty("lastRecalledSnapshot");
        // Maps the stored ordinal to a snapshot in the internal list, or to null when it is out of
        // range. For example, with three snapshots, ordinal 2 gives the third one, while -1 or 3
        // give null. The binding depends only on the ordinal's value property, so it recomputes
        // when the ordinal changes, not when the list changes.
        snapshotService.lastRecalledSnapshotProperty().bind(
                Bindings.createObjectBinding(() -> {
                    // The status value is read as an Integer and fetched again on every
                    // recomputation.
                    int snapshotOrdinal = (Integer) lastRecalledSnapshot.getValue();
                    if (snapshotOrdinal < 0 || snapshotOrdinal >= virtualDeviceFX.getInternalSnapshotList().size()) {
                        return null;
                    }
                    return virtualDeviceFX.getInternalSnapshotList().get(snapshotOrdinal);
                }, lastRecalledSnapshot.valueProperty())
        );

    }

    /**
     * Makes sure a plugin slot has a reference. An existing reference is kept as it is, and only a
     * null one is replaced by a new empty reference from ProdigyMXPluginFactory.
     */
    private static void initInsertPointFacade(ProdigyMXInsertPointFacade pluginFacade) {
        PluginReference reference = pluginFacade.getReference();
        if (!Objects.isNull(reference)) {
            return;
        }
        PluginReference empty = ProdigyMXPluginFactory.createEmptyPluginReference();
        pluginFacade.setReference(empty);
    }
}
