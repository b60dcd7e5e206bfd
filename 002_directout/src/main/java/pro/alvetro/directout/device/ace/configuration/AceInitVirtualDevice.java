/*
 * Builds the default state of a newly set up virtual device and then keeps its operational-mode
 * presets in step. apply fills in channel, plugin and slot labels. It binds each output channel's
 * real level to its group assignments, gives plugin insert points empty references, calls
 * initListeners on the slot, channel, plugin and equalizer facades, and seeds the snapshot and
 * loudness properties. Its last step is registerModeListener. When the mode changes, that listener
 * applies or rolls back the PA tuning and playback presets by writing into the device's values map
 * at fixed indexes, and it moves the helper listeners that belong to each mode. Two static
 * concurrent maps hold the listeners registered for each device, and the unregister methods use
 * them to detach those listeners.
 */
package pro.alvetro.directout.device.ace.configuration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableDoubleValue;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import org.apache.commons.lang3.ArrayUtils;
import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.custompanels.DeviceCustomPanelsManager;
import pro.alvetro.components.presentation.device.DeviceHomeModeManager;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.controller.json.ace.AceData.IOSlot;
import pro.alvetro.directout.controller.json.ace.AceData.Mode;
import pro.alvetro.directout.domain.PluginReference;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceFacade.Slot;
import pro.alvetro.directout.facade.ace.AceHwSlotFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.AcePlaybackModeFacade;
import pro.alvetro.directout.facade.ace.AceRawFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupFacade;
import pro.alvetro.directout.facade.ace.automix.AutomixGroupsFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.channel.AcePluginChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceInsertPointFacade;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixSourceChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceFirEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.fir.AceGroupEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;
import pro.alvetro.directout.facade.ace.group.AceGroupsAssignmentFacade;
import pro.alvetro.directout.facade.ace.inputmanager.AceInputManagerFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.facade.ace.matrix.AceMatrix64x64Facade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.fadeout.ProdigyGroupFadeFacade;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.slotsnames.AceSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.AceSlotsNamesFacade;
import pro.alvetro.directout.gui.ace.AceType;
import pro.alvetro.directout.gui.ace.dsp.helper.AcePluginFactory;
import pro.alvetro.directout.gui.prodigy.dsp.inputmanager.CoherencyTh;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.domain.FX.FaderData.ChannelStyle;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.utils.ClickProtectionManager;
import pro.alvetro.domain.utils.SnapshotService;

/**
 * Has only static members; the only state kept between calls for a device is in the two listener
 * maps, keyed by the VirtualDeviceFX instance.
 */
public class AceInitVirtualDevice {

    /**
     * Holds one operational-mode listener per device. registerModeListener swaps the entry and
     * unregisterModeListener removes it, detaching it from the facade property each time, so
     * repeated registration does not stack listeners on the same property.
     */
    private static final Map<VirtualDeviceFX, ChangeListener<Mode>> modeListenerMap = new ConcurrentHashMap<>();
    /**
     * Maps each device to a slot-to-listener map holding the module listeners that apply installs
     * for network slots. apply replaces the whole inner map in one put, and
     * unregisterSystemLabelsListener reads it to detach those listeners.
     */
    private static final Map<VirtualDeviceFX, Map<Slot, ChangeListener>> systemLabelListenerMap = new ConcurrentHashMap<>();


    /**
     * The call order matters: every label and default is written before initListeners runs on any
     * facade, and the mode listener is registered last, after the snapshot bindings and loudness
     * labels are set. The fixed get calls below need at least eight phones channels, eight
     * generator channels and two hardware slot facades, otherwise they throw
     * IndexOutOfBoundsException.
     */
    public static void apply(long virtualDeviceId) {

        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        // AceType.from may return null, and the check allows for it; in that case the device keeps
        // whatever name it already has.
        AceType type = AceType.from(virtualDeviceFX);
        if (type != null)
            virtualDeviceFX.setName(type.getName());

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceClockFacade clockFacade = theFacade.getClockFacade();
        // The lock/sync status map is initialised before any channel is touched, as the first step
        // on the freshly looked-up facade.
        clockFacade.initLockSyncStatusMap();

        // Each MADI loop overwrites both the label and the system label with the port prefix plus
        // a one-based number; index 0 of port 1 becomes "MADI1 In 1". Any label set earlier is
        // replaced every time apply runs.
        List<AceInputChannelFX> madi1InChannels = theFacade.getMadi1InputChannels();
        for (int ch = 0; ch < madi1InChannels.size(); ch++) {
            AceInputChannelFX channel = madi1InChannels.get(ch);
            final String theLabel = "MADI1 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> madi1OutChannels = theFacade.getMadi1OutputChannels();
        for (int ch = 0; ch < madi1OutChannels.size(); ch++) {
            AceOutputChannelFX channel = madi1OutChannels.get(ch);
            final String theLabel = "MADI1 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceInputChannelFX> madi2InChannels = theFacade.getMadi2InputChannels();
        for (int ch = 0; ch < madi2InChannels.size(); ch++) {
            AceInputChannelFX channel = madi2InChannels.get(ch);
            final String theLabel = "MADI2 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> madi2OutChannels = theFacade.getMadi2OutputChannels();
        for (int ch = 0; ch < madi2OutChannels.size(); ch++) {
            AceOutputChannelFX channel = madi2OutChannels.get(ch);
            final String theLabel = "MADI2 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceInputChannelFX> madi3InChannels = theFacade.getMadi3InputChannels();
        for (int ch = 0; ch < madi3InChannels.size(); ch++) {
            AceInputChannelFX channel = madi3InChannels.get(ch);
            final String theLabel = "MADI3 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> madi3OutChannels = theFacade.getMadi3OutputChannels();
        for (int ch = 0; ch < madi3OutChannels.size(); ch++) {
            AceOutputChannelFX channel = madi3OutChannels.get(ch);
            final String theLabel = "MADI3 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceInputChannelFX> madi4InChannels = theFacade.getMadi4InputChannels();
        for (int ch = 0; ch < madi4InChannels.size(); ch++) {
            AceInputChannelFX channel = madi4InChannels.get(ch);
            final String theLabel = "MADI4 In " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> madi4OutChannels = theFacade.getMadi4OutputChannels();
        for (int ch = 0; ch < madi4OutChannels.size(); ch++) {
            AceOutputChannelFX channel = madi4OutChannels.get(ch);
            final String theLabel = "MADI4 Out " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        // Listeners are collected in a local map and published with a single put after the loop,
        // so the shared map never holds a half-built entry for this device.
        Map<Slot, ChangeListener> tmpListenerMap = new HashMap<>();
        // The loop bound is 1, so only network facade index 0 gets a listener, and it is stored
        // under the NETWORK1 slot key.
        for (int i = 0; i < 1; i++) {
            AceNetworkFacade networkFacade = theFacade.getNetworkFacade(i);
            // Copied into a final local because the lambda below can capture only effectively
            // final variables, and the loop counter changes.
            final int finalI = i;
            // Renames network channels that are blank or still carry the default name of the previous module
            ChangeListener<ASMData.SlotType> listenerStrong = (observable, oldValue, newValue) -> {
                // The new module type selects the base name. If it matches neither recognised
                // network slot type, and this includes a null value, the listener logs an error
                // and returns without touching any label.
                String newModuleBaseName;
                if(newValue == AceData.NetworkSlot.DANTE_IO)
                    newModuleBaseName = "DANTE";
                else if (newValue == AceData.NetworkSlot.MILAN_IO)
                    newModuleBaseName = "MILAN";
                else {
                    LogManager.getLogger().error("Found unrecognized NETWORK slot (Net #" + (finalI + 1) + ")");
                    return;
                }
                // The old base name stays empty when the previous module is null or unrecognised.
                // In that case only blank labels are renamed, because the "still standard" test
                // also requires a non-blank old base name.
                String oldModuleBaseName = "";
                if(oldValue == AceData.NetworkSlot.DANTE_IO)
                    oldModuleBaseName = "DANTE";
                else if (oldValue == AceData.NetworkSlot.MILAN_IO)
                    oldModuleBaseName = "MILAN";

                List<AceInputChannelFX> channels = theFacade.getNetworkInputChannels(finalI);
                for (AceInputChannelFX channel : channels) {
                    // Worked example for channel number 3 changing from module type X to type Y:
                    // toSet is "Y In 4" and expectedName is "X In 4". A label equal to "X In 4" or
                    // a blank label is replaced, while a user label such as "Kick" is kept.
                    String toSet = newModuleBaseName + " In " + (channel.getNumber() + 1);
                    String expectedName = oldModuleBaseName + " In " + (channel.getNumber() + 1);
                    boolean labelIsStandard = Objects.equals(channel.getLabel(), expectedName);
                    if(channel.getLabel().isBlank() || (!oldModuleBaseName.isBlank() && labelIsStandard))
                        channel.setLabel(toSet);

                    // The label and the system label are tested separately, so renaming the label
                    // does not stop the system label from following the module change.
                    boolean systemLabelIsStandard = Objects.equals(channel.getSystemLabel(), expectedName);
                    if(channel.getSystemLabel().isBlank() || (!oldModuleBaseName.isBlank() && systemLabelIsStandard))
                        channel.setSystemLabel(toSet);
                }
                List<AceOutputChannelFX> channels1 = theFacade.getNetworkOutputChannels(finalI);
                for (AceOutputChannelFX channel : channels1) {
                    // Output channels use the same rule as inputs, with " Out " in place of " In
                    // ".
                    String toSet = newModuleBaseName + " Out " + (channel.getNumber() + 1);
                    String expectedName = oldModuleBaseName + " Out " + (channel.getNumber() + 1);
                    boolean labelIsStandard = Objects.equals(channel.getLabel(), expectedName);
                    if(channel.getLabel().isBlank() || (!oldModuleBaseName.isBlank() && labelIsStandard))
                        channel.setLabel(toSet);

                    boolean systemLabelIsStandard = Objects.equals(channel.getSystemLabel(), expectedName);
                    if(channel.getSystemLabel().isBlank() || (!oldModuleBaseName.isBlank() && systemLabelIsStandard))
                        channel.setSystemLabel(toSet);
                }
            };
            // The listener is attached for later module changes and is then called once by hand
            // with the current module. Because the old value in that call is null, the initial
            // pass only fills blank labels.
            networkFacade.moduleProperty().addListener(listenerStrong);
            listenerStrong.changed(null, null, networkFacade.getModule());
            // The key is derived from the NETWORK1 code plus the loop index; with index 0 it
            // resolves to NETWORK1 itself.
            tmpListenerMap.put(Slot.getFromCode(Slot.NETWORK1.getCode() + i), listenerStrong);
        }
        systemLabelListenerMap.put(virtualDeviceFX, tmpListenerMap);

        // BLOCK pairs consecutive channels as left/right. Channel 0 becomes "AES In 1L", 1 becomes
        // "1R", 2 becomes "2L" and 5 becomes "3R".
        int BLOCK = 2;
        List<AceInputChannelFX> slot1InChannels = theFacade.getSlot1InputChannels();
        for (int ch = 0; ch < slot1InChannels.size(); ch++) {
            int pair = (ch / BLOCK) + 1;
            String pos = (ch % BLOCK == 0) ? "L" : "R";
            AceInputChannelFX channel = slot1InChannels.get(ch);
            final String theLabel = "AES In " + pair + pos;
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> slot1OutChannels = theFacade.getSlot1OutputChannels();
        for (int ch = 0; ch < slot1OutChannels.size(); ch++) {
            int pair = (ch / BLOCK) + 1;
            String pos = (ch % BLOCK == 0) ? "L" : "R";
            AceOutputChannelFX channel = slot1OutChannels.get(ch);
            final String theLabel = "AES Out " + pair + pos;
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        // Slot 2 channels are numbered one-based, with no pairing.
        List<AceInputChannelFX> slot2InChannels = theFacade.getSlot2InputChannels();
        for (int ch = 0; ch < slot2InChannels.size(); ch++) {
            AceInputChannelFX channel = slot2InChannels.get(ch);
            final String theLabel = "ANALOG In " + (ch+1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        List<AceOutputChannelFX> slot2OutChannels = theFacade.getSlot2OutputChannels();
        for (int ch = 0; ch < slot2OutChannels.size(); ch++) {
            AceOutputChannelFX channel = slot2OutChannels.get(ch);
            final String theLabel = "ANALOG Out " + (ch+1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }
        // Phones outputs are taken by fixed index 0–7 as four headphone pairs of two channels
        // each.
        List<AceOutputChannelFX> monitorChannels = theFacade.getPhonesChannels();
        AceOutputChannelFX phones1Channel1 = monitorChannels.get(0);
        phones1Channel1.setLabel("PH1 Out 1");
        phones1Channel1.setSystemLabel("PH1 Out 1");
        AceOutputChannelFX phones1Channel2 = monitorChannels.get(1);
        phones1Channel2.setLabel("PH1 Out 2");
        phones1Channel2.setSystemLabel("PH1 Out 2");
        AceOutputChannelFX phones2Channel1 = monitorChannels.get(2);
        phones2Channel1.setLabel("PH2 Out 1");
        phones2Channel1.setSystemLabel("PH2 Out 1");
        AceOutputChannelFX phones2Channel2 = monitorChannels.get(3);
        phones2Channel2.setLabel("PH2 Out 2");
        phones2Channel2.setSystemLabel("PH2 Out 2");
        AceOutputChannelFX phones3Channel1 = monitorChannels.get(4);
        phones3Channel1.setLabel("PH3 Out 1");
        phones3Channel1.setSystemLabel("PH3 Out 1");
        AceOutputChannelFX phones3Channel2 = monitorChannels.get(5);
        phones3Channel2.setLabel("PH3 Out 2");
        phones3Channel2.setSystemLabel("PH3 Out 2");
        AceOutputChannelFX phones4Channel1 = monitorChannels.get(6);
        phones4Channel1.setLabel("PH4 Out 1");
        phones4Channel1.setSystemLabel("PH4 Out 1");
        AceOutputChannelFX phones4Channel2 = monitorChannels.get(7);
        phones4Channel2.setLabel("PH4 Out 2");
        phones4Channel2.setSystemLabel("PH4 Out 2");

        // Generator inputs are named by fixed position; index 1 gets the placeholder label "-".
        List<AceInputChannelFX> generatorsChannels = theFacade.getGeneratorsChannels();

        AceInputChannelFX bldsChannel = generatorsChannels.get(0);
        bldsChannel.setLabel("BLDS");
        bldsChannel.setSystemLabel("BLDS");
        AceInputChannelFX emptyChannel = generatorsChannels.get(1);
        emptyChannel.setLabel("-");
        emptyChannel.setSystemLabel("-");
        AceInputChannelFX sine1Channel = generatorsChannels.get(2);
        sine1Channel.setLabel("Sine Tone 1");
        sine1Channel.setSystemLabel("Sine Tone 1");
        AceInputChannelFX sine2Channel = generatorsChannels.get(3);
        sine2Channel.setLabel("Sine Tone 2");
        sine2Channel.setSystemLabel("Sine Tone 2");
        AceInputChannelFX sine1Channel1 = generatorsChannels.get(4);
        sine1Channel1.setLabel("White Noise 1");
        sine1Channel1.setSystemLabel("White Noise 1");
        AceInputChannelFX sine2Channel1 = generatorsChannels.get(5);
        sine2Channel1.setLabel("White Noise 2");
        sine2Channel1.setSystemLabel("White Noise 2");
        AceInputChannelFX sine1Channel2 = generatorsChannels.get(6);
        sine1Channel2.setLabel("Pink Noise 1");
        sine1Channel2.setSystemLabel("Pink Noise 1");
        AceInputChannelFX sine2Channel2 = generatorsChannels.get(7);
        sine2Channel2.setLabel("Pink Noise 2");
        sine2Channel2.setSystemLabel("Pink Noise 2");

        AceDspFacade dspFacade = theFacade.getDspFacade();

        // Group channels are labelled here so that they already carry names before the assignment
        // listener below runs; the loop near the end sets the system labels again.
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (int ch = 0; ch < groupChannels.size(); ch++) {
            AceGroupChannelFX channel = groupChannels.get(ch);
            final String theLabel = "Group " + (ch + 1);
            channel.setLabel(theLabel);
            channel.setSystemLabel(theLabel);
        }

        // Recomputes one channel's realLevel from its group membership. The listener first drops
        // the existing realLevel and inductedMute bindings; only realLevel is bound again here.
        MapChangeListener<ChannelFX, Set<ChannelFX>> groupsMapChangeListener = change -> {
            ChannelFX channel = change.getKey();
            channel.realLevelProperty().unbind();
            channel.inductedMuteProperty().unbind();
            // On an addition, realLevel becomes the sum of the channel's own level and the
            // realLevel of every group in the new set, passed through limitLevel. Example: own
            // level -6 with group real levels -3 and +2 gives -7 before limiting. Every summed
            // property is a dependency, so a change to any group's realLevel recomputes the value.
            if(change.wasAdded()) {
                Set<ChannelFX> groups = change.getValueAdded();
                List<ObservableDoubleValue> levelProperties = groups.stream().map(ChannelFX::realLevelProperty).collect(Collectors.toList());
                levelProperties.add(channel.levelProperty());
                // The group sum is used only when the channel has a level configuration. Without
                // one, realLevel simply mirrors level and group levels are ignored.
                if(!Objects.isNull(channel.getLevelConfiguration())) {
                    channel.realLevelProperty().bind(
                            Bindings.createDoubleBinding(() -> {
                                        double realLevel = 0d;
                                        for (ObservableDoubleValue levelProperty : levelProperties) {
                                            realLevel += levelProperty.get();
                                        }
                                        return channel.limitLevel(realLevel);
                                    },
                                    levelProperties.toArray(Observable[]::new)
                            )
                    );
                } else
                    channel.realLevelProperty().bind(channel.levelProperty());
            } else {
                // A removal, or any change not reported as an addition, resets realLevel to mirror
                // the channel's own level.
                channel.realLevelProperty().bind(channel.levelProperty());
            }
        };
        AceGroupsAssignmentFacade groupsAssignmentFacade = dspFacade.getGroupsAssignmentFacade();
        ObservableMap<ChannelFX, Set<ChannelFX>> channelsMap = groupsAssignmentFacade.getChannelsMapUnmodifiable();
        // The listener handles later assignment changes. The loop after it replays the initial
        // state for every output channel, because changes that happened before this point were
        // never reported.
        channelsMap.addListener(groupsMapChangeListener);
        List<AceOutputChannelFX> groupableChannels = theFacade.getOutputChannels();
        for(AceOutputChannelFX channelFX : groupableChannels) {
            // The synthetic change reports wasAdded as false, so each output channel takes the
            // else branch and realLevel is bound straight to its own level. getValueAdded is not
            // consulted on that path.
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


        // Every FIR, IIR, delay, dynamics and insert facade starts with the "Unassigned" label.
        final List<AceFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
        for (AceEqualizerFacade facade : firEqualizers) {
            facade.setLabel("Unassigned");
        }

        final List<AceIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
        for (AceEqualizerFacade facade : iirEqualizers) {
            facade.setLabel("Unassigned");
        }

        final List<AceDelayFacade> delayFacades = dspFacade.getDelays();
        for (AceDelayFacade delayFacade : delayFacades) {
            delayFacade.setLabel("Unassigned");
        }

        final List<AceDynamicFacade> limiterFacades = dspFacade.getDynamics();
        for (AceDynamicFacade limiterFacade : limiterFacades) {
            limiterFacade.setLabel("Unassigned");
        }

        final List<AceInsertFacade> insertFacades = dspFacade.getInserts();
        for (int i = 0; i < insertFacades.size(); i++) {
            AceInsertFacade insertFacade = insertFacades.get(i);
            insertFacade.setLabel("Unassigned");
            // An insert's name is filled only when it is null, one-based by list position (index 0
            // gives "Ext Insert #1"), so names that are already set survive apply.
            if(insertFacade.getName() == null)
                insertFacade.setName("Ext Insert #" + (i+1));
        }

        // j counts only flex channels whose style was null, so the style follows a channel's
        // position among the unstyled ones, not its absolute index. The first 8 unstyled channels
        // get input style, the next 16 get output style and the next 8 get input style; from the
        // 33rd unstyled channel on, no style is set, although j keeps counting.
        int j = 0;
        final List<AceFlexChannelFX> dspChannels = dspFacade.getFlexChannels();
        for (int i = 0; i < dspChannels.size(); i++) {
            AceFlexChannelFX dspChannel = dspChannels.get(i);
            // The system label is always rewritten, but the label is filled only when it is null,
            // so user labels persist across apply.
            dspChannel.setSystemLabel("Flex Channel " + (i + 1));
            if(dspChannel.getLabel() == null)
                dspChannel.setLabel("Flex Channel " + (i + 1));

            if (dspChannel.getChannelStyle() == null) {
                if (j < 8) {
                    dspChannel.setChannelStyle(ChannelStyle.INPUT_STYLE);
                } else if (j < 16) {
                    dspChannel.setChannelStyle(ChannelStyle.OUTPUT_STYLE);
                } else if (j < 24) {
                    dspChannel.setChannelStyle(ChannelStyle.OUTPUT_STYLE);
                } else if (j < 32) {
                    dspChannel.setChannelStyle(ChannelStyle.INPUT_STYLE);
                }
                j++;
            }

            // A meter source of -1 is treated as unset: output-style channels get 0 and every
            // other style gets 1.
            if(dspChannel.getMeterSource() == -1) {
                if(dspChannel.getChannelStyle().equals(ChannelStyle.OUTPUT_STYLE))
                    dspChannel.setMeterSource(0);
                else
                    dspChannel.setMeterSource(1);
            }

            // Each plugin slot without a reference gets an empty one before the listeners start
            // later in apply.
            dspChannel.getPluginsUnmodifiable().forEach(AceInitVirtualDevice::initInsertPointFacade);
        }

        AutomixGroupsFacade automixGroupsFacade = dspFacade.getAutomixGroupsFacade();
        List<AutomixGroupFacade> automixFacades = automixGroupsFacade.getGroupList();
        for (AutomixGroupFacade automixFacade : automixFacades) {
            // Automix labels use the group's own number plus one, so group 0 becomes "AutoMix #1",
            // on the bias channel's label and system label.
            final String theLabel = "AutoMix #" + (automixFacade.getNumber() + 1);
            FacadeChannelFX biasChannel = automixFacade.getBiasAsAutomixChannel();
            biasChannel.setLabel(theLabel);
            biasChannel.setSystemLabel(theLabel);
        }

        AceMatrix64x64Facade matrixFacade = dspFacade.getMatrix64x64Facade();
        for (AceMatrix64x64BusFacade theBusFacade : matrixFacade.getMatrixBusses()) {
            AceMatrixMasterChannelFX master = theBusFacade.getMaster();
            // Matrix masters default an unset meter source (-1) to 0 and are named from their own
            // number, so number 0 becomes "MatMix1". The label is set only when it is null.
            if(master.getMeterSource() == -1)
                master.setMeterSource(0);

            master.getPluginsUnmodifiable().forEach(AceInitVirtualDevice::initInsertPointFacade);

            master.setSystemLabel("MatMix" + (master.getNumber() + 1));
            if(master.getLabel() == null)
                master.setLabel("MatMix" + (master.getNumber() + 1));
        }
        ObservableList<AceMatrix64x64BusFacade> matrixBusses = matrixFacade.getMatrixBusses();
        // Every bus gets system labels for its sources, but only bus 0 also writes labels. For
        // example, source index 4 on bus 2 gets the system label "MTX Source 5" and keeps its
        // existing label.
        for (int bus = 0; bus < matrixBusses.size(); bus++) {
            AceMatrix64x64BusFacade busFacade = matrixBusses.get(bus);
            List<AceMatrixSourceChannelFX> sources = busFacade.getSources();
            for (int i = 0; i < sources.size(); i++) {
                AceMatrixSourceChannelFX source = sources.get(i);
                if (bus == 0)
                    source.setLabel("MTX Source " + (i + 1));

                source.setSystemLabel("MTX Source " + (i + 1));
            }
        }

        final List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        for (int i = 0; i < summingBusses.size(); i++) {
            AceSummingBusChannelFX channel = summingBusses.get(i);
            // Summing buses follow the flex-channel rule: the system label is always written, the
            // label only when null, and the meter source defaults to 0 when it is -1.
            channel.setSystemLabel("SUM Bus " + (i + 1));
            if(channel.getLabel() == null)
                channel.setLabel("SUM Bus " + (i + 1));

            if(channel.getMeterSource() == -1)
                channel.setMeterSource(0);

            channel.getPluginsUnmodifiable().forEach(AceInitVirtualDevice::initInsertPointFacade);
        }

        AceRawFacade rawFacade=theFacade.getRawFacade();

        List<ProdigyInputManagerChannelFX> rawSelOutputs= rawFacade.getRawSelOutputs();
        for (ProdigyInputManagerChannelFX rawSelOutput : rawSelOutputs) {
            // Input manager outputs are numbered one-based. Both their system label and label are
            // written, but the label only when it is null.
            int number = rawSelOutput.getNumber() +1;
            rawSelOutput.setSystemLabel("Input Manager #" + number);
            if(rawSelOutput.getLabel() == null)
                rawSelOutput.setLabel("Input Manager #" + number);
        }

        List<AcePluginChannelFX> rawTagInputs= rawFacade.getRawTagInputs();
        // Raw taps use getNumber() without adding one, so number 0 gives "RAW TAG 0". Here both
        // the system label and the label are filled only when null, so existing names of either
        // kind are kept.
        for (AcePluginChannelFX rawTagInput : rawTagInputs) {
            if(rawTagInput.getSystemLabel()==null)
                rawTagInput.setSystemLabel("RAW TAG "+rawTagInput.getNumber());
            if(rawTagInput.getLabel() == null)
                rawTagInput.setLabel("RAW TAG "+rawTagInput.getNumber());
        }

        List<AcePluginChannelFX> rawSelInputs=rawFacade.getRawSelInputs();
        for (AcePluginChannelFX rawSelInput : rawSelInputs) {
            if(rawSelInput.getSystemLabel()==null)
                rawSelInput.setSystemLabel("RAW In SEL "+rawSelInput.getNumber());
            if(rawSelInput.getLabel() == null)
                rawSelInput.setLabel("RAW In SEL "+rawSelInput.getNumber());
        }

        List<AcePluginChannelFX> rawFirEqInputs= rawFacade.getRawFirEqInputs();
        for (AcePluginChannelFX rawEqInput : rawFirEqInputs) {
            if(rawEqInput.getSystemLabel()==null)
                rawEqInput.setSystemLabel("RAW Eq "+rawEqInput.getNumber());
            if(rawEqInput.getLabel() == null)
                rawEqInput.setLabel("RAW Eq "+rawEqInput.getNumber());
        }

        List<AcePluginChannelFX> rawDelayInputs=rawFacade.getRawDelayInputs();
        for (AcePluginChannelFX rawDelayInput : rawDelayInputs) {
            if(rawDelayInput.getSystemLabel()==null)
                rawDelayInput.setSystemLabel("RAW Delay "+rawDelayInput.getNumber());
            if(rawDelayInput.getLabel() == null)
                rawDelayInput.setLabel("RAW Delay "+rawDelayInput.getNumber());
        }

        List<AcePluginChannelFX> rawLimiterInputs= rawFacade.getRawDynamicInputs();
        for (AcePluginChannelFX rawLimiterInput : rawLimiterInputs) {
            if(rawLimiterInput.getSystemLabel()==null)
                rawLimiterInput.setSystemLabel("RAW Limiter "+rawLimiterInput.getNumber());
            if(rawLimiterInput.getLabel() == null)
                rawLimiterInput.setLabel("RAW Limiter "+rawLimiterInput.getNumber());
        }

        List<AcePluginChannelFX> rawChannels= rawFacade.getRawSummingBusOutputs();
        for (AcePluginChannelFX rawChannel : rawChannels) {
            if(rawChannel.getSystemLabel()==null)
                rawChannel.setSystemLabel("RAW Out SumBus "+rawChannel.getNumber());
            if(rawChannel.getLabel() == null)
                rawChannel.setLabel("RAW Out SumBus "+rawChannel.getNumber());
        }

        // Slot facades start their listeners only after all channel labels above are in place;
        // every Slot value gets its facade initialised.
        for (AceFacade.Slot slot : AceFacade.Slot.values()) {
            AceSlotFacade slotFacade = theFacade.getSlotFacade(slot);
            slotFacade.initListeners();
        }

        // The flex channels, matrix masters and summing buses each start their own listeners,
        // followed by the listeners of their insert points, after those insert points have
        // received references.
        for (AceFlexChannelFX dspChannel : dspFacade.getFlexChannels()) {
            dspChannel.initListeners();
            for (AceInsertPointFacade insertPointFacade : dspChannel.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        for (AceMatrix64x64BusFacade theBusFacade : matrixFacade.getMatrixBusses()) {
            AceMatrixMasterChannelFX master = theBusFacade.getMaster();
            master.initListeners();
            for (AceInsertPointFacade insertPointFacade : master.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        for (AceSummingBusChannelFX bus : summingBusses) {
            bus.initListeners();
            for (AceInsertPointFacade insertPointFacade : bus.getPluginsUnmodifiable()) {
                insertPointFacade.initListeners();
            }
        }

        // Equalizer, delay and insert facades start their listeners after their "Unassigned"
        // labels have been written.
        for (AceEqualizerFacade equalizerFacade : firEqualizers) {
            equalizerFacade.initListeners();
        }

        for (AceEqualizerFacade equalizerFacade : iirEqualizers) {
            equalizerFacade.initListeners();
        }

        for (AceDelayFacade delayFacade : delayFacades) {
            delayFacade.initListeners();
        }

        for (AceInsertFacade insertFacade : insertFacades) {
            insertFacade.initListeners();
        }

        // Second pass over the group channels: the system label is written again, the label is
        // filled only when null, and each group's equalizer starts its listeners.
        for (int i = 0; i < groupChannels.size(); i++) {
            AceGroupChannelFX groupChannel = groupChannels.get(i);
            groupChannel.setSystemLabel("Group " + (i + 1));
            if(groupChannel.getLabel() == null)
                groupChannel.setLabel("Group " + (i + 1));

            AceGroupEqualizerFacade groupEq = groupChannel.getEqualizerFacade();
            groupEq.initListeners();
        }

        // Every input and output slot name is reset to its facade's default name, which discards
        // any custom slot names.
        AceSlotsNamesFacade slotsNamesFacade = AceSlotsNamesFacade.getInstance(virtualDeviceFX);
        List<AceSlotNameFacade> slotNamesIn = slotsNamesFacade.getSlotNamesIn();
        for(AceSlotNameFacade nameFacade : slotNamesIn) {
            nameFacade.setName(nameFacade.getDefaultName());
        }
        List<AceSlotNameFacade> slotNamesOut = slotsNamesFacade.getSlotNamesOut();
        for(AceSlotNameFacade nameFacade : slotNamesOut) {
            nameFacade.setName(nameFacade.getDefaultName());
        }


        // Hardware slot facades 0 and 1 are given fixed module types, so the list must hold at
        // least two entries.
        final List<AceHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();
        AceHwSlotFacade hwSlotFacade = hwSlotFacades.get(0);
        hwSlotFacade.setModule(IOSlot.AES4_SRC_IO);
        AceHwSlotFacade hwSlotFacade1 = hwSlotFacades.get(1);
        hwSlotFacade1.setModule(IOSlot.MIC8_LINE_IO_AKM);

        SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
        PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
        // Non-compliant snapshot recall is enabled only while the settingsMode property equals 0,
        // and the binding follows that property from then on.
        snapshotService.enableNotCompliantRecallProperty().bind(
                settingsMode.valueProperty().isEqualTo(0)
        );
        PropertyFX lastRecalledSnapshot = virtualDeviceFX.getStatusProperty("lastRecalledSnapshot");
        // Maps the recalled-snapshot ordinal to an entry in the internal snapshot list and gives
        // null when the ordinal is out of range. For example, -1 gives null, and 2 with a list of
        // three gives the third snapshot. Only the status property is a dependency, so a change to
        // the list alone does not recompute the value.
        snapshotService.lastRecalledSnapshotProperty().bind(
                Bindings.createObjectBinding(() -> {
                            int snapshotOrdinal = (int) lastRecalledSnapshot.getValue();
                            if(snapshotOrdinal >= 0 &&  snapshotOrdinal < virtualDeviceFX.getInternalSnapshotList().size())
                                return virtualDeviceFX.getInternalSnapshotList().get(snapshotOrdinal);
                            else return null;
                        },
                        lastRecalledSnapshot.valueProperty()
                )
        );
        // For each loudness meter, the row at the meter's number in the "loudness" values list
        // gets its default label. That list must contain a row for every meter number.
        List<Map<String, ValueFX>> loudnessValues = virtualDeviceFX.getValuesMap().get("loudness");
        for(ProdigyLoudnessMeter value : ProdigyLoudnessMeter.values()) {
            int number = value.getNumber();
            ValueFX labelValue = loudnessValues.get(number).get("label");
            String defaultLabel = value.getDefaultLabel();
            labelValue.setValue(defaultLabel);
        }

        // Registered last, so the initial call of the mode listener sees a device that is already
        // fully labelled.
        AceInitVirtualDevice.registerModeListener(virtualDeviceId);

    }

    /**
     * Leaves any existing reference untouched and fills in an empty plugin reference only when
     * none is set, so calling it again is harmless.
     */
    private static void initInsertPointFacade(AceInsertPointFacade pluginFacade) {
        PluginReference reference = pluginFacade.getReference();
        if(!Objects.isNull(reference))
            return;
        PluginReference empty = AcePluginFactory.createEmptyPluginReference();
        pluginFacade.setReference(empty);
    }

    /**
     * Removes any earlier listener for the same device before adding the new one. The new listener
     * is then called once with a null old mode, so neither rollback branch runs and only the
     * current mode is set up.
     */
    public static void registerModeListener(long virtualDeviceId) {
        VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        ChangeListener<AceData.Mode> removed = modeListenerMap.remove(virtualDeviceFX);
        if (removed != null)
            theFacade.operationalModeProperty().removeListener(removed);

        ChangeListener<Mode> listener = (observable, oldMode, newMode) -> {
            // The mode configuration itself is applied/rolled back only on a virtual device without identifier
            VirtualDevice.State currentState = virtualDeviceFX.getState();
            boolean wasPlayback = oldMode == Mode.PLAYBACK;
            boolean wasPATuning = oldMode == Mode.PA_TUNING;
            boolean isActuallyVirtual = currentState == VirtualDevice.State.VIRTUAL && virtualDeviceFX.getDeviceIdentifier() == -1;

            // Leaving playback always unregisters the playback helper listeners; the rollback call
            // depends on the device being virtual.
            if(wasPlayback) {
                AcePlaybackModeListenerHelper.unregisterListeners(virtualDeviceFX);
                if (isActuallyVirtual)
                    rollbackPlaybackMode();
            }
            // Leaving PA tuning always unregisters the status listener. A virtual device gets the
            // full value and label rollback, while any other device gets only its system labels
            // restored.
            if(wasPATuning) {
                AcePATuningModeListenerHelper.unregisterStatusListener(virtualDeviceFX);
                if (isActuallyVirtual)
                    rollbackPATuningMode(virtualDeviceFX);
                else rollbackPATuningModeLabels(virtualDeviceFX);
            }

            // Entering a mode writes that mode's preset (only on a virtual device) and then
            // registers the matching helper listeners, whether or not the device is virtual. Any
            // other mode does nothing here.
            switch (newMode) {
                case PLAYBACK: {
                    if(isActuallyVirtual)
                        applyPlaybackMode(virtualDeviceFX);
                    AcePlaybackModeListenerHelper.registerListeners(virtualDeviceFX);
                    break;
                }
                case PA_TUNING: {
                    if(isActuallyVirtual)
                        applyPATuningMode(virtualDeviceFX);
                    AcePATuningModeListenerHelper.registerStatusListener(virtualDeviceFX);
                    break;
                }
                default:
                    break;
            }

            // After any mode change, a device that belongs to the project and already has a panel,
            // rack, home or stage view gets its current home mode requested again from the
            // manager.
            ObservableList<VirtualDeviceFX> virtualDevices = ProjectFX.getInstance().getVirtualDevices();
            if(virtualDevices.contains(virtualDeviceFX)) {
                if(isReadyForDeviceHomeModeInit(virtualDeviceFX)) {
                    DeviceHomeModeManager modeManager = DeviceHomeModeManager.getInstance();
                    DeviceHomeMode current = modeManager.getCurrentMode(virtualDeviceFX);
                    modeManager.requestMode(virtualDeviceFX, current);
                }
            }
        };

        // The listener is stored before it is attached and called, so unregisterModeListener can
        // find it even if the initial call throws.
        modeListenerMap.put(virtualDeviceFX, listener);

        theFacade.operationalModeProperty().addListener(listener);

        listener.changed(null, null, theFacade.getOperationalMode());
    }

    /**
     * True when the device has at least one of the four registrations: an embedded custom panel,
     * or an entry in the application service's rack, home or stage map.
     */
    private static boolean isReadyForDeviceHomeModeInit(VirtualDeviceFX virtualDeviceFX) {
        boolean hasEmbeddedPanel = DeviceCustomPanelsManager.getInstance().get(virtualDeviceFX) != null;
        boolean hasRack = AlvetroService.getInstance().getRackHashMap().containsKey(virtualDeviceFX);
        boolean hasHome = AlvetroService.getInstance().getDeviceHomeHashMap().containsKey(virtualDeviceFX);
        boolean hasStage = AlvetroService.getInstance().getDeviceStageHashMap().containsKey(virtualDeviceFX);

        return hasEmbeddedPanel || hasRack || hasHome || hasStage;
    }

    /**
     * Writes the PA tuning preset directly into the device values. The pink noise input is set to
     * 806, and the fixed indexes below assume at least 12 flex channels, 8 matrix masters, 6
     * summing buses and 16 dynamics.
     */
    private static void applyPATuningMode(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        paTuningFacade.setPinkNoiseIn(806);

        AceDspFacade dspFacade = theFacade.getDspFacade();

        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // Flex
        List<AceFlexChannelFX> channels = dspFacade.getFlexChannels();
        // For the first 12 flex channels, insert points are hidden and input style is forced.
        // Channels 4–7 get only a time adjust of 10. The other eight get a routing value of 3008
        // plus a counter that advances only on this branch, so channels 0–3 get 3008–3011 and
        // channels 8–11 get 3012–3015.
        List<ValueFX> routingValues = routingFacade.getFlexChannelRoutingValues();
        final List<Map<String, ValueFX>> pluginValues = valuesMap.get("channel_plugin");
        int mng = 0;
        for (int i = 0; i < 12; i++) {
            AceFlexChannelFX flexChannel = channels.get(i);
            for (AceInsertPointFacade facade : flexChannel.getPluginsUnmodifiable()) {
                facade.setShowInsertPoint(false);
            }
            flexChannel.setChannelStyle(ChannelStyle.INPUT_STYLE);
            if (i >= 4 && i < 8) {
                flexChannel.setTimeAdjust(10);
            } else {
                ValueFX valueFX = routingValues.get(i);
                valueFX.setValue(3008 + (mng++));
                // Flex channel i owns rows 4i to 4i+3 of "channel_plugin". Rows 2 and 3 of that
                // block get a dynamics reference and an IIR reference, both with index i; for i =
                // 9 these are rows 38 and 39.
                int from = i * 4;
                int to = from + 4;
                final List<Map<String, ValueFX>> valueList = pluginValues.subList(from, to);
                valueList.get(2).get("reference").setValue(new PluginReference(AceData.PluginType.DYNAMIC.getCode(), i));
                valueList.get(3).get("reference").setValue(new PluginReference(AceData.PluginType.IIR_EQUALIZER.getCode(), i));
            }
        }
        // Mtx Master
        List<Map<String, ValueFX>> pluginValues1 = valuesMap.get("matrix_master_plugin");
        List<Map<String, ValueFX>> sourceValues = valuesMap.get("matrix_source");
        List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
        // Matrix master i owns rows 4i to 4i+3 of "matrix_master_plugin". Those rows get delay,
        // dynamics, IIR and FIR references in that order, with indexes taken from the tuning
        // facade's per-master arrays at position i.
        for (int i = 0; i < 4 * 2; i++) {
            int from = i * 4;
            int to = from + 4;
            AceMatrixMasterChannelFX channel = matrixMasters.get(i);
            for (AceInsertPointFacade facade : channel.getPluginsUnmodifiable()) {
                facade.setShowInsertPoint(false);
            }
            final List<Map<String, ValueFX>> valueList = pluginValues1.subList(from, to);
            valueList.get(0).get("reference").setValue(new PluginReference(AceData.PluginType.DELAY.getCode(), AcePATuningFacade.INDEXES_DELAY_MATMIX[i]));
            valueList.get(1).get("reference").setValue(new PluginReference(AceData.PluginType.DYNAMIC.getCode(), AcePATuningFacade.INDEXES_DYNAMIC_MATMIX[i]));
            valueList.get(2).get("reference").setValue(new PluginReference(AceData.PluginType.IIR_EQUALIZER.getCode(), AcePATuningFacade.INDEXES_IIR_MATMIX[i]));
            valueList.get(3).get("reference").setValue(new PluginReference(AceData.PluginType.FIR_EQUALIZER.getCode(), AcePATuningFacade.INDEXES_FIR_MATMIX[i]));
            // Each master has 64 source rows, and the first 13 of them are marked assigned. For
            // master 2 this covers rows 128 to 140 of "matrix_source".
            List<Map<String, ValueFX>> sublist = sourceValues.subList(i * 64, i * 64 + 13);
            for (Map<String, ValueFX> map : sublist) {
                ValueFX valueFX = map.get("assigned");
                valueFX.setValue(true);
            }
        }
        List<ValueFX> routingValues1 = routingFacade.getMixer64x64RoutingValues();
        // The first 13 mixer routing entries take their values from the tuning facade's matrix
        // source index array, position by position.
        for (int i = 0; i < 13; i++) {
            int toSet = AcePATuningFacade.INDEXES_MATRIX_SOURCES[i];
            ValueFX valueFX = routingValues1.get(i);
            valueFX.setValue(toSet);
        }
        // InputManager
        List<Map<String, ValueFX>> values = valuesMap.get("in_mng_facade");
        // The first eight input manager rows get coherency detection turned on and a coherency
        // threshold value of 2.
        List<Map<String, ValueFX>> inputManagers = values.subList(0, 8);
        for (Map<String, ValueFX> inputManager : inputManagers) {
            ValueFX valueFX = inputManager.get("coherencyDetection");
            valueFX.setValue(true);
            ValueFX valueFX1 = inputManager.get("coherencyTh");
            valueFX1.setValue(2);
        }
        // Labels
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Summing bus 0 and source index 8 on matrix bus 0 get the same label. Buses 2 to 5 get
        // one-based mic labels and a level of -144, and they are muted only when
        // isClickEnabled(false) returns true.
        AceSummingBusChannelFX channelFX = summingBusses.get(0);
        channelFX.setLabel("PN to PA");
        channelFX.setSystemLabel("PN to PA");
        AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        AceMatrix64x64BusFacade busFacade = matrix64x64Facade.getMatrixBusses().get(0);
        AceMatrixSourceChannelFX matrixSource = busFacade.getSources().get(8);
        matrixSource.setLabel("PN to PA");
        matrixSource.setSystemLabel("PN to PA");
        AceSummingBusChannelFX channelFX1 = summingBusses.get(1);
        channelFX1.setLabel("PN to SMAART");
        channelFX1.setSystemLabel("PN to SMAART");
        for (int i = 0; i < 4; i++) {
            int busIdx = 2 + i;
            AceSummingBusChannelFX channelFX2 = summingBusses.get(busIdx);
            channelFX2.setLabel("SMAART Mic " + (i + 1));
            channelFX2.setSystemLabel("SMAART Mic " + (i + 1));
            channelFX2.setLevel(-144d);
            if (ClickProtectionManager.getInstance().isClickEnabled(false))
                channelFX2.setMute(true);
        }

        // Group fade times
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        // Every group gets a fade-out time and a fade-in time of 2000.
        for (AceGroupChannelFX groupChannel : groupChannels) {
            ProdigyGroupFadeFacade fadeFacade = groupChannel.getFadeoutFacade();
            fadeFacade.setFadeOutTime(2000);
            fadeFacade.setFadeInTime(2000);
        }

        // Dynamics: fixed settings for the ones used on matrix masters, neutral comp/gate for the others
        List<AceDynamicFacade> dynamics = dspFacade.getDynamics();
        // Dynamics whose index appears in the master dynamics array get the full compressor/gate
        // setup: ratio 100, attack 1, hold 0, release 10000, threshold -3, dry output -144 and
        // compressed output 0. The others get compressor/gate with threshold 0. All sixteen are
        // enabled with the expander off.
        for (int i = 0; i < 16; i++) {
            AceDynamicFacade facade = dynamics.get(i);
            if(ArrayUtils.contains(AcePATuningFacade.INDEXES_DYNAMIC_MATMIX, i)) {
                facade.setMode(DynamicMode.COMP_GATE);
                facade.setRatio(100);
                facade.setAttack(1);
                facade.setHold(0);
                facade.setRelease(10000);
                facade.setThreshold(-3);
                facade.setDryOutput(-144d);
                facade.setCompressedOutput(0d);
                facade.setEnabled(true);
                facade.setExpEnabled(false);
            } else {
                facade.setMode(DynamicMode.COMP_GATE);
                facade.setThreshold(0);
                facade.setEnabled(true);
                facade.setExpEnabled(false);
            }
        }

        // Builds one property name per payload by appending "AutoEnable", for every Slot payload
        // plus three extra payloads; "video" becomes "videoAutoEnable". Each named property is
        // read without a null check and set to true.
        List<String> tmpPayloads = new ArrayList<>();
        for (Slot value : Slot.values())
            tmpPayloads.add(value.getPayload());
        tmpPayloads.add("video");
        tmpPayloads.add("wck1");
        tmpPayloads.add("ltc");
        PropertyFX property;
        for (String payload : tmpPayloads) {
            String propertyString = payload + "AutoEnable";
            property = virtualDeviceFX.getProperty(propertyString);
            property.setValue(true);
        }

        // The configuration listeners are registered only after every preset value above has been
        // written.
        AcePATuningModeListenerHelper.registerConfigurationListeners(virtualDeviceFX);
    }

    /**
     * Reverses most of applyPATuningMode on a virtual device, after first detaching the
     * configuration listeners that the apply step registered. The pink noise input, dynamics, fade
     * times, input manager rows, auto-enable flags and the time adjust on flex channels 4–7 are
     * not written here.
     */
    private static void rollbackPATuningMode(VirtualDeviceFX virtualDeviceFX) {
        AcePATuningModeListenerHelper.unregisterConfigurationListeners(virtualDeviceFX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        AceRoutingFacade routingFacade = theFacade.getRoutingFacade();

        Map<String, List<Map<String, ValueFX>>> valuesMap = virtualDeviceFX.getValuesMap();

        // Flex
        List<AceFlexChannelFX> channels = dspFacade.getFlexChannels();
        // All 12 flex channels get their insert points shown again, output style, and their
        // default label and system label. Only channels 0–3 and 8–11 have routing reset to -1 and
        // plugin rows 2 and 3 of their blocks set to EMPTY references.
        List<ValueFX> routingValues = routingFacade.getFlexChannelRoutingValues();
        final List<Map<String, ValueFX>> pluginValues = valuesMap.get("channel_plugin");
        int mng = 0;
        for (int i = 0; i < 12; i++) {
            AceFlexChannelFX flexChannel = channels.get(i);
            for (AceInsertPointFacade facade : flexChannel.getPluginsUnmodifiable()) {
                facade.setShowInsertPoint(true);
            }
            flexChannel.setChannelStyle(ChannelStyle.OUTPUT_STYLE);
            if (i < 4 || i >= 8) {
                ValueFX valueFX = routingValues.get(i);
                valueFX.setValue(-1);
                int from = i * 4;
                int to = from + 4;
                final List<Map<String, ValueFX>> valueList = pluginValues.subList(from, to);
                valueList.get(2).get("reference").setValue(new PluginReference(AceData.PluginType.EMPTY.getCode(), i));
                valueList.get(3).get("reference").setValue(new PluginReference(AceData.PluginType.EMPTY.getCode(), i));
            }
            flexChannel.setLabel("Flex Channel " + (i + 1));
            flexChannel.setSystemLabel("Flex Channel " + (i + 1));
        }
        // Mtx Master
        List<Map<String, ValueFX>> pluginValues1 = valuesMap.get("matrix_master_plugin");
        List<Map<String, ValueFX>> sourceValues = valuesMap.get("matrix_source");
        List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
        // Each master's four plugin rows get fresh empty references. Its first 13 source rows are
        // unassigned, unmuted and set to level 0d, which covers the same ranges the apply step
        // marked.
        for (int i = 0; i < 4 * 2; i++) {
            int from = i * 4;
            int to = from + 4;
            AceMatrixMasterChannelFX channel = matrixMasters.get(i);
            for (AceInsertPointFacade facade : channel.getPluginsUnmodifiable()) {
                facade.setShowInsertPoint(true);
            }
            final List<Map<String, ValueFX>> valueList = pluginValues1.subList(from, to);
            valueList.get(0).get("reference").setValue(AcePluginFactory.createEmptyPluginReference());
            valueList.get(1).get("reference").setValue(AcePluginFactory.createEmptyPluginReference());
            valueList.get(2).get("reference").setValue(AcePluginFactory.createEmptyPluginReference());
            valueList.get(3).get("reference").setValue(AcePluginFactory.createEmptyPluginReference());
            List<Map<String, ValueFX>> sublist = sourceValues.subList(i * 64, i * 64 + 13);
            for (Map<String, ValueFX> map : sublist) {
                ValueFX valueFX = map.get("assigned");
                valueFX.setValue(false);
                ValueFX valueFX1 = map.get("mute");
                valueFX1.setValue(false);
                ValueFX valueFX2 = map.get("level");
                valueFX2.setValue(0d);
            }
        }
        // The first 13 mixer routing entries are reset to -1, the value that stands for no routing
        // in this rollback.
        List<ValueFX> routingValues1 = routingFacade.getMixer64x64RoutingValues();
        for (int i = 0; i < 13; i++) {
            ValueFX valueFX = routingValues1.get(i);
            valueFX.setValue(-1);
        }
        // Labels
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        // Labels and system labels return to their defaults. Buses 2 to 5 are renamed from their
        // index plus one, so index 2 becomes "SUM Bus 3", and every group becomes "Group n" with n
        // one-based.
        AceSummingBusChannelFX channelFX = summingBusses.get(0);
        channelFX.setLabel("SUM Bus 1");
        channelFX.setSystemLabel("SUM Bus 1");
        AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        AceMatrix64x64BusFacade busFacade = matrix64x64Facade.getMatrixBusses().get(0);
        AceMatrixSourceChannelFX matrixSource = busFacade.getSources().get(8);
        matrixSource.setLabel("MTX Source 9");
        matrixSource.setSystemLabel("MTX Source 9");
        AceSummingBusChannelFX channelFX1 = summingBusses.get(1);
        channelFX1.setLabel("SUM Bus 2");
        channelFX1.setSystemLabel("SUM Bus 2");
        for (int i = 0; i < 4; i++) {
            int sumBusIdx = 2 + i;
            AceSummingBusChannelFX channelFX2 = summingBusses.get(sumBusIdx);
            channelFX2.setLabel("SUM Bus " + (sumBusIdx + 1));
            channelFX2.setSystemLabel("SUM Bus " + (sumBusIdx + 1));
        }
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (int i = 0; i < groupChannels.size(); i++) {
            AceGroupChannelFX groupChannel = groupChannels.get(i);
            groupChannel.setLabel("Group " + (i + 1));
            groupChannel.setSystemLabel("Group " + (i + 1));
        }
    }

    /**
     * Used when the device is not really virtual. The configuration listeners are detached, and
     * only system labels are restored, so the user labels and all device values stay as they are.
     * Matrix master i becomes "MatMix" followed by i plus one.
     */
    private static void rollbackPATuningModeLabels(VirtualDeviceFX virtualDeviceFX) {
        AcePATuningModeListenerHelper.unregisterConfigurationListeners(virtualDeviceFX);

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceDspFacade dspFacade = theFacade.getDspFacade();

        List<AceFlexChannelFX> channels = dspFacade.getFlexChannels();
        for (int i = 0; i < 12; i++) {
            AceFlexChannelFX flexChannel = channels.get(i);
            flexChannel.setSystemLabel("Flex Channel " + (i + 1));
        }
        // Mtx Master
        List<AceMatrixMasterChannelFX> matrixMasters = dspFacade.getMatrixMasters();
        for (int i = 0; i < 4 * 2; i++) {
            AceMatrixMasterChannelFX channelFX = matrixMasters.get(i);
            channelFX.setSystemLabel("MatMix" + (i + 1));
        }
        // Labels
        List<AceSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
        AceSummingBusChannelFX channelFX = summingBusses.get(0);
        channelFX.setSystemLabel("SUM Bus 1");
        AceMatrix64x64Facade matrix64x64Facade = dspFacade.getMatrix64x64Facade();
        AceMatrix64x64BusFacade busFacade = matrix64x64Facade.getMatrixBusses().get(0);
        AceMatrixSourceChannelFX matrixSource = busFacade.getSources().get(8);
        matrixSource.setSystemLabel("MTX Source 9");
        AceSummingBusChannelFX channelFX1 = summingBusses.get(1);
        channelFX1.setSystemLabel("SUM Bus 2");
        for (int i = 0; i < 4; i++) {
            int sumBusIdx = 2 + i;
            AceSummingBusChannelFX channelFX2 = summingBusses.get(sumBusIdx);
            channelFX2.setSystemLabel("SUM Bus " + (sumBusIdx + 1));
        }
        List<AceGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
        for (int i = 0; i < groupChannels.size(); i++) {
            AceGroupChannelFX groupChannel = groupChannels.get(i);
            groupChannel.setSystemLabel("Group " + (i + 1));
        }
    }

    /**
     * Writes the playback preset from the current EARS configuration: it works out which ports
     * stay routed, applies that routing, sets the auto-enable flags and configures three input
     * managers.
     */
    private static void applyPlaybackMode(VirtualDeviceFX virtualDeviceFX) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        AcePlaybackModeFacade playbackModeFacade = theFacade.getPlaybackModeFacade();

        AcePlaybackModeFacade.EARSConfiguration initConfig = playbackModeFacade.getEarsConfiguration();

        AceData.EARSPortEnum[] earsPorts = new AceData.EARSPortEnum[2];
        earsPorts[0] = initConfig.getMainPort();
        earsPorts[1] = initConfig.getBackupPort();

        // The array is indexed by port code, so the codes must run from 0 to the number of ports
        // minus one. A port other than NET is unrouted when the conformity map sends either the
        // main or the backup EARS port to it. Example: main maps to port A and backup to port B,
        // so A and B become false and every other port becomes true. NET is always routed.
        Boolean[] routedArray = new Boolean[AcePlaybackModeFacade.Port.values().length];
        for (AcePlaybackModeFacade.Port port : AcePlaybackModeFacade.Port.values()) {
            int idx = port.getCode();
            if (port != AcePlaybackModeFacade.Port.NET) {
                boolean routed = true;
                for (AceData.EARSPortEnum earsPort : earsPorts) {
                    Map<AceData.EARSPortEnum, AcePlaybackModeFacade.Port> conformityMap = AcePlaybackModeFacade.getConformityMap();
                    AcePlaybackModeFacade.Port refPort = conformityMap.get(earsPort);
                    if (port == refPort) {
                        routed = false;
                        break;
                    }
                }
                routedArray[idx] = routed;
            } else routedArray[idx] = true;
        }

        // FORCE LOAD INITIAL ROUTING
        AcePlaybackModeFacade.applyConfiguration(
                virtualDeviceFX,
                initConfig.getMainPort(),
                initConfig.getBackupPort(),
                routedArray
        );

        // Same auto-enable pass as in the PA tuning preset: each Slot payload plus three extra
        // payloads, with "AutoEnable" appended to form the property name.
        List<String> tmpPayloads = new ArrayList<>();
        for (Slot value : Slot.values())
            tmpPayloads.add(value.getPayload());
        tmpPayloads.add("video");
        tmpPayloads.add("wck1");
        tmpPayloads.add("ltc");
        PropertyFX property;
        for (String payload : tmpPayloads) {
            String propertyString = payload + "AutoEnable";
            property = virtualDeviceFX.getProperty(propertyString);
            property.setValue(true);
        }

        AceDspFacade dspFacade = theFacade.getDspFacade();
        // Input managers 0, 2 and 3 get labels, coherency detection and the DB_18 threshold, and
        // only index 2 is set to stereo. Index 1 is left as it is, and the list must hold at least
        // four entries.
        List<AceInputManagerFacade> inputManagers = dspFacade.getInputManagers();
        AceInputManagerFacade facade = inputManagers.get(0);
        facade.setLabel("IM: IN to SEND");
        facade.setCoherencyDetection(true);
        facade.setCoherencyTh(CoherencyTh.DB_18);
        AceInputManagerFacade facade1 = inputManagers.get(2);
        facade1.setLabel("IM: RETURN to OUT 1");
        facade1.setCoherencyDetection(true);
        facade1.setCoherencyTh(CoherencyTh.DB_18);
        facade1.setStereo(true);
        AceInputManagerFacade facade2 = inputManagers.get(3);
        facade2.setLabel("IM: RETURN to OUT 2");
        facade2.setCoherencyDetection(true);
        facade2.setCoherencyTh(CoherencyTh.DB_18);
    }

    private static void rollbackPlaybackMode() {
    }

    /**
     * Does nothing when no listener is stored for the device; otherwise it detaches the stored
     * listener from the operational-mode property.
     */
    public static void unregisterModeListener(VirtualDeviceFX virtualDeviceFX) {
        ChangeListener<AceData.Mode> removed = modeListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            theFacade.operationalModeProperty().removeListener(removed);
        }
    }

    /**
     * Removes the device's stored listener map, then for each entry looks up the slot facade for
     * that slot key and removes the stored listener from its module property. Does nothing when
     * the device has no entry.
     */
    public static void unregisterSystemLabelsListener(VirtualDeviceFX virtualDeviceFX) {
        Map<Slot, ChangeListener> removed = systemLabelListenerMap.remove(virtualDeviceFX);
        if (removed != null) {
            Set<Map.Entry<Slot, ChangeListener>> entries = removed.entrySet();
            for (Map.Entry<Slot, ChangeListener> entry : entries) {
                Slot slot = entry.getKey();
                ChangeListener listener = entry.getValue();
                AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
                AceSlotFacade slotFacade = theFacade.getSlotFacade(slot);
                slotFacade.moduleProperty().removeListener(listener);
            }
        }
    }

}
