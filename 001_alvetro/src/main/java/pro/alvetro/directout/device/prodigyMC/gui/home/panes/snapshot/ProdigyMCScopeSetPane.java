/*
 * Builds a snapshot scope-set pane for one virtual device. The constructor asks the snapshot
 * service's scope set for the BooleanProperty flags tied to channels, DSP facades and string-keyed
 * device properties, and sorts them into lists for each group (input, routing, sum, output, sync
 * source, groups, settings, global mutes) and for each detail inside a group. It then hands these
 * lists, the group and detail names and the tab keys to the inherited ScopeSetPane setters and
 * calls build last. The scopeSetFX field is shared by the constructor and the private helpers;
 * each helper reads the inherited virtualDeviceFX and returns a new list of flags. Lists are
 * merged with ArrayList.addAll, which copies only the elements present at that moment, so the
 * order in which lists are filled and merged decides what each group holds.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.snapshot;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.device.ShowedTabKeys;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.ScopeSetPane;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.inputmanager.ProdigyMCInputManagerFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCBusAssignFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.device.prodigyMC.gui.ProdigyMCTabNames;
import pro.alvetro.directout.facade.BasicMadi2ModuleFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.ProdigyMadi2SlotFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyPatchNames;
import pro.alvetro.directout.gui.prodigy.ProdigyTabNames;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeterFacade;
import pro.alvetro.directout.utils.ProdigyBundle;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ComponentDomainElement;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.tab.TabKey;
import pro.alvetro.domain.utils.SnapshotScopeSetFX;

/**
 * All configuration happens in the constructor. The private helpers only feed it, and scopeSetFX
 * is the only state the class adds to its superclass.
 */
public class ProdigyMCScopeSetPane extends ScopeSetPane {


    /**
     * Every flag in this pane comes from this object, through getSnapshottableBooleanProperty for
     * one named attribute or getAllSnapshottableBooleanProperties for one or more origins. It is
     * assigned early in the constructor, and it must stay above the first helper call
     * (getAESOutDark, in the list declarations), because every helper reads it.
     */
    private final SnapshotScopeSetFX scopeSetFX;

    /**
     * Passes register as true to the two-argument constructor, so both constructors build the same
     * tree.
     */
    public ProdigyMCScopeSetPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, true);
    }

    /**
     * Works in one pass: collect flags, merge them into group lists, declare the group and detail
     * names, attach properties and tab keys, then build. The device must provide every
     * string-keyed property looked up below and the channel-type indexes used below.
     */
    public ProdigyMCScopeSetPane(VirtualDeviceFX virtualDeviceFX, boolean register) {
        super(virtualDeviceFX, register);

        setPrefWidth(650);

        // Fetched once and kept in the field, so the helpers called later look flags up in the
        // same scope set as the constructor.
        scopeSetFX = virtualDeviceFX.getSnapshotService().getScopeSetFX();

        // Group-level lists. Each one gathers the flags of one group of the tree and is passed to
        // setScopeSetProperties further down.
        List<BooleanProperty> input = new ArrayList<>();
        List<BooleanProperty> routing = new ArrayList<>();
        List<BooleanProperty> sumBus = new ArrayList<>();
        List<BooleanProperty> settings = new ArrayList<>();
        List<BooleanProperty> output = new ArrayList<>();
        List<BooleanProperty> clock = new ArrayList<>();
        List<BooleanProperty> globalMutes = new ArrayList<>();

        // Detail-level lists for the input, routing and sum groups. Most are merged into a group
        // list and are also passed on their own to setScopeDetailProperties.
        List<BooleanProperty> inLevels = new ArrayList<>();
        List<BooleanProperty> inMute = new ArrayList<>();
        List<BooleanProperty> inPad = new ArrayList<>();
        List<BooleanProperty> inPhantom = new ArrayList<>();
        List<BooleanProperty> inMng = new ArrayList<>();
        List<BooleanProperty> sumBusChannel = new ArrayList<>();
        List<BooleanProperty> sumBusRouting = new ArrayList<>();

        List<BooleanProperty> outMutes = new ArrayList<>();
        List<BooleanProperty> outLevels = new ArrayList<>();
        List<BooleanProperty> outLabels = new ArrayList<>();
        // Unlike its neighbours, this list is filled right away by a helper with 32 property
        // lookups, one for each slot and port pair.
        List<BooleanProperty> outDarkAES = getAESOutDark();

        // Per-channel trim, gain and phase flags for inputs and outputs, filled by the two channel
        // loops below.
        List<BooleanProperty> inTrims = new ArrayList<>();
        List<BooleanProperty> inGains = new ArrayList<>();
        List<BooleanProperty> inPhases = new ArrayList<>();
        List<BooleanProperty> outPhases = new ArrayList<>();
        List<BooleanProperty> outTrims = new ArrayList<>();

        // Flattened across all channel types. The loops below index these lists directly, so each
        // must hold at least NETWORK_END + 1 entries, or List.get throws
        // IndexOutOfBoundsException.
        List<ChannelInFX> channelsIn = virtualDeviceFX.getFlattenChannelInList();
        List<ChannelOutFX> channelsOut = virtualDeviceFX.getFlattenChannelOutList();

        // Walks input indexes from 0 through NETWORK_END inclusive. Every channel in that range
        // adds trim, mute and phase. Only channels below SLOT8_END also add pad, level and
        // phantom, so those three lists are shorter than the other three whenever SLOT8_END is
        // smaller than NETWORK_END + 1.
        for (int idx = 0; idx <= ProdigyMCData.ChannelsOffset.NETWORK_END.getValue(); ++idx) {
            ChannelInFX channelInFX = channelsIn.get(idx);
            ChannelIn origin = channelInFX.getOrigin();

            // Each call returns the single flag that decides whether this attribute of this
            // channel is part of the scope set.
            BooleanProperty trim = scopeSetFX.getSnapshottableBooleanProperty(origin, "trim");
            BooleanProperty mute = scopeSetFX.getSnapshottableBooleanProperty(origin, "mute");
            BooleanProperty phase = scopeSetFX.getSnapshottableBooleanProperty(origin, "phase");

            // Strict less-than: the index equal to SLOT8_END already falls outside this branch,
            // while the outer loop includes NETWORK_END itself.
            if (idx < ProdigyMCData.ChannelsOffset.SLOT8_END.getValue()) {
                BooleanProperty pad = scopeSetFX.getSnapshottableBooleanProperty(origin, "pad");
                BooleanProperty level = scopeSetFX.getSnapshottableBooleanProperty(origin, "level");
                BooleanProperty phantom = scopeSetFX.getSnapshottableBooleanProperty(origin, "phantom");
                // The channel's level flag is stored as a gain, apart from trim, so that the input
                // LEVELS detail can list all trims first and all gains after them.
                inGains.add(level);
                inPad.add(pad);
                inPhantom.add(phantom);
            }

            // These adds run for every index, after the conditional block, so the three lists keep
            // one entry per channel in index order.
            inTrims.add(trim);
            inMute.add(mute);
            inPhases.add(phase);
        }

        // Uses the same inclusive range as the input loop, over the flattened output list. Outputs
        // have no pad or phantom branch, so all four lists get one entry per index.
        for (int idx = 0; idx <= ProdigyMCData.ChannelsOffset.NETWORK_END.getValue(); ++idx) {
            ChannelOutFX channelOutFX = channelsOut.get(idx);
            ChannelOut origin = channelOutFX.getOrigin();

            BooleanProperty outLevel = scopeSetFX.getSnapshottableBooleanProperty(origin, "level");
            BooleanProperty outMute = scopeSetFX.getSnapshottableBooleanProperty(origin, "mute");
            BooleanProperty outTrim = scopeSetFX.getSnapshottableBooleanProperty(origin, "trim");
            BooleanProperty outPhase = scopeSetFX.getSnapshottableBooleanProperty(origin, "phase");

            outTrims.add(outTrim);
            outPhases.add(outPhase);
            outMutes.add(outMute);
            outLevels.add(outLevel);
        }


        // Reused below for input managers, summing busses, the MADI2 module and the NetbaseDuo
        // module.
        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);
        // Every component domain element of every input manager adds all of its flags. The result
        // becomes the INPUT MNG routing detail and the last part of the routing group.
        for (ProdigyMCInputManagerFacade inputManager : dspFacade.getInputManagers()) {
            ComponentDomainElementFX<?>[] elementsFX = inputManager.getAllComponentDomainElementsFX();
            for (ComponentDomainElementFX<?> elementFX : elementsFX) {
                inMng.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(elementFX.getOrigin()));
            }
        }

        // Each summing bus supplies its own standard scope-set flags, so this list is not built
        // through scopeSetFX here.
        for (ProdigyMCSumBusChannelFX summingBuss : dspFacade.getSummingBusses()) {
            sumBusChannel.addAll(summingBuss.getStandardScopeSetProperties());
        }

        // getAssignIO yields segments of ValueFX. Every value in every segment adds its flags,
        // which together form the ASSIGN detail of the sum group.
        for (List<ValueFX> assignIoSegment : ProdigyMCBusAssignFacade.getInstance(virtualDeviceFX).getAssignIO()) {
            for (ValueFX valueFX : assignIoSegment) {
                sumBusRouting.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin()));
            }
        }

        // Label flags of the first eleven input channel types; see getInLabels.
        final List<BooleanProperty> inLabels = getInLabels();

        // Builds the LEVELS detail of the input group: all trims, then the gains of the channels
        // below SLOT8_END.
        inLevels.addAll(inTrims);
        inLevels.addAll(inGains);

        // Input group order: levels, mutes, labels, pad, phantom, phase. The AES SRC flags are
        // appended further down, once getSRC has run.
        input.addAll(inLevels);
        input.addAll(inMute);
        input.addAll(inLabels);
        input.addAll(inPad);
        input.addAll(inPhantom);
        input.addAll(inPhases);

        // Sum group: bus channel flags first, then assign flags.
        sumBus.addAll(sumBusChannel);
        sumBus.addAll(sumBusRouting);

        // The output group takes outLevels here, before outLevels is extended with trims a few
        // lines below, so at this point it receives only the level flags. The trims then come from
        // outTrims.
        output.addAll(outLevels);
        output.addAll(outMutes);
        output.addAll(outTrims);
        output.addAll(outPhases);

        // From here on outLevels holds the level flags followed by the trim flags. This combined
        // list is what the output LEVELS detail receives near the end of the constructor.
        outLevels.addAll(outTrims);

        // The AES out-dark flags follow the phases in the output group. Formats and labels are
        // appended later.
        output.addAll(outDarkAES);

        // Output labels cover every channel of every output channel type, using each type's
        // complete channel list. That is wider than the 0..NETWORK_END range of the loops above.
        // The output group receives these labels only later, after this loop has filled outLabels.
        for (int i = 0; i < virtualDeviceFX.getChannelTypeOutList().size(); ++i) {
            ChannelTypeOutFX channelTypeOutFX = virtualDeviceFX.getChannelTypeOutList().get(i);
            ObservableList<ChannelOutFX> outList = channelTypeOutFX.getCompleteChannelOutList();
            for (ChannelOutFX outFX : outList) {
                BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(outFX.getOrigin(), "label");
                outLabels.add(label);
            }
        }

        // Returns five lists under the keys general, monitor, redundancy, gpio and ears. The
        // general list fetched below is the same object stored in this map, and the constructor
        // keeps appending to it.
        final Map<String, List<BooleanProperty>> settingsMap = getSettings();

        final List<BooleanProperty> formats = getOutputFormatsProperties();

        // These keys must match the ones put by getSettings. HashMap.get returns null for any
        // other key, and a later addAll with that null would throw NullPointerException.
        final List<BooleanProperty> general = settingsMap.get("general");
        final List<BooleanProperty> monitor = settingsMap.get("monitor");
        final List<BooleanProperty> redundancy = settingsMap.get("redundancy");
        final List<BooleanProperty> gpio = settingsMap.get("gpio");
        final List<BooleanProperty> ears = settingsMap.get("ears");
        // 32 lookups, slot1Src1 through slot8Src4; see getSRC.
        final List<BooleanProperty> srcIn = getSRC();

        // Appended last, so the AES SRC flags close the input group list.
        input.addAll(srcIn);

        // getClockSources returns a new ArrayList, which is extended here with five more device
        // properties: clockRange, videoBase, the two wck1 output settings and followRange.
        final List<BooleanProperty> clockSettings = getClockSources();
        clockSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("clockRange").getOrigin()
        ));
        clockSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("videoBase").getOrigin()
        ));
        clockSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("wck1OutTerm75").getOrigin()
        ));
        clockSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("wck1Out1FS").getOrigin()
        ));
        clockSettings.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("followRange").getOrigin()
        ));

        // The SRC detail of the sync group. It holds device-level fast and auto source properties,
        // then the per-slot source elements of the MADI2 module, then those of each NetbaseDuo
        // slot. Some calls pass two origins at once and get the flags of both in one list.
        final List<BooleanProperty> clockSRC = new ArrayList<>();
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi1InFastSrc").getOrigin(),
                virtualDeviceFX.getProperty("madi1FastSrcFS").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi2InFastSrc").getOrigin(),
                virtualDeviceFX.getProperty("madi2FastSrcFS").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi1InFastSrc").getOrigin(),
                virtualDeviceFX.getProperty("madi1OutFastSrc").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi2InFastSrc").getOrigin(),
                virtualDeviceFX.getProperty("madi2OutFastSrc").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("network1FastSrc").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("network1Src").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi1AutoFastSrc").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi2AutoFastSrc").getOrigin()
        ));
        clockSRC.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("network1AutoFastSrc").getOrigin()
        ));

        // Each MADI2 module slot adds the flags of its SrcIn, SrcOut and SrcFS elements in a
        // single call, in that order.
        BasicMadi2ModuleFacade madiNetbaseModuleFacade = dspFacade.getMadi2ModuleFacade();
        final List<ProdigyMadi2SlotFacade> slotFacades = madiNetbaseModuleFacade.getSlotFacades();
        for (ProdigyMadi2SlotFacade slotFacade : slotFacades) {
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(
                    slotFacade.getSrcInComponentDomainElementFX().getOrigin(),
                    slotFacade.getSrcOutComponentDomainElementFX().getOrigin(),
                    slotFacade.getSrcFSComponentDomainElementFX().getOrigin()
            );
            clockSRC.addAll(properties);
        }

        // Each NetbaseDuo slot adds the flags of its one source element.
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade();
        for (NetbaseDuoSlotFacade slotFacade : netbaseDuoModuleFacade.getSlotFacades()) {
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(
                    slotFacade.getSrcComponentDomainElementFX().getOrigin()
            );
            clockSRC.addAll(properties);
        }

        // Each group channel offers its own level, mute and label flags, plus a fade-out facade
        // with more flags.
        final List<ProdigyMCGroupChannelFX> groupChannels = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels();

        List<BooleanProperty> groupProperties = new ArrayList<>();
        List<BooleanProperty> groupLevels = new ArrayList<>();
        List<BooleanProperty> groupMutes = new ArrayList<>();
        List<BooleanProperty> groupLabels = new ArrayList<>();
        List<BooleanProperty> groupFading = new ArrayList<>();

        // Levels, mutes and labels get exactly one flag per group channel. Fading gets every flag
        // of each channel's fade-out facade.
        for (ProdigyMCGroupChannelFX groupChannel : groupChannels) {
            groupLevels.add(groupChannel.getLevelScopeSetProperty());
            groupMutes.add(groupChannel.getMuteScopeSetProperty());
            groupLabels.add(groupChannel.getLabelScopeSetProperty());
            groupFading.addAll(groupChannel.getFadeoutFacade().getAllScopeSetProperties());
        }

        // The device-wide fadingCoefficient flags are appended once, after all the per-channel
        // fade-out flags.
        groupFading.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("fadingCoefficient").getOrigin()));

        // GROUPS group order: levels, mutes, labels, fading. The same four lists are also attached
        // as the four GROUPS details.
        groupProperties.addAll(groupLevels);
        groupProperties.addAll(groupMutes);
        groupProperties.addAll(groupLabels);
        groupProperties.addAll(groupFading);


        // Loudness meter flags go into general, the same list object held in settingsMap. They
        // therefore appear both in the settings group and in its general detail.
        ProdigyLoudnessMeterFacade mappingFacade = ProdigyLoudnessMeterFacade.getInstance(virtualDeviceFX);
        ProdigyLoudnessMeter[] loudnessMeters = ProdigyLoudnessMeter.values();
        // Iterates the enum constants in declaration order. The label element is fetched by the
        // loop index, so the meter declared i-th is paired with label index i.
        for (int i = 0, loudnessMetersLength = loudnessMeters.length; i < loudnessMetersLength; i++) {
            ProdigyLoudnessMeter loudnessMeter = loudnessMeters[i];
            ComponentDomainElementFX<?> meterValue = mappingFacade.getMeterValue(loudnessMeter);
            List<BooleanProperty> properties = scopeSetFX.getAllSnapshottableBooleanProperties(meterValue.getOrigin());
            general.addAll(properties);

            ComponentDomainElementFX<?> labelValue = mappingFacade.getLabelComponentDomainElementFX(i);
            general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(labelValue.getOrigin()));
        }

        // Loudness mode, MIDI protocol, MIDI offset and colour flags also join general. These
        // appends must stay above settings.addAll(general), which copies general's contents at
        // that point.
        final PropertyFX loudnessMode =  virtualDeviceFX.getProperty("loudnessMode");
        final List<BooleanProperty> modeBoolean = scopeSetFX.getAllSnapshottableBooleanProperties(loudnessMode.getOrigin());
        general.addAll(modeBoolean);

        PropertyFX midiProtocol = virtualDeviceFX.getProperty("midiProtocol");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiProtocol.getOrigin()));


        PropertyFX midiPtOffset = virtualDeviceFX.getProperty("midiPtOffset");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(midiPtOffset.getOrigin()));

        PropertyFX color = virtualDeviceFX.getProperty("color");
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(color.getOrigin()));



        // Settings group order: general, monitor, redundancy, gpio, ears. Flags appended to these
        // lists after this point would reach their details but not the settings group.
        settings.addAll(general);
        settings.addAll(monitor);
        settings.addAll(redundancy);
        settings.addAll(gpio);
        settings.addAll(ears);

        // The output group gets formats after the AES out-dark flags. Clock combines the clock
        // settings first and the sources second.
        output.addAll(formats);
        clock.addAll(clockSettings);
        clock.addAll(clockSRC);

        // Indexes point into the output channel-type list, and both bounds are inclusive. 0..7
        // covers eight types, 8..8, 9..9 and 10..10 cover one each, and 11..12 covers two. These
        // lists feed the routing details SLOTS, MADI1, MADI2, NET and PHONES.
        List<BooleanProperty> slots = getOutputPatches(0, 7);
        List<BooleanProperty> madi1 = getOutputPatches(8, 8);
        List<BooleanProperty> madi2 = getOutputPatches(9, 9);
        List<BooleanProperty> net = getOutputPatches(10, 10);
        List<BooleanProperty> phonesMonitor = getOutputPatches(11, 12);

        // Routing group order follows the patch lists above and ends with the input manager flags.
        routing.addAll(slots);
        routing.addAll(madi1);
        routing.addAll(madi2);
        routing.addAll(net);
        routing.addAll(phonesMonitor);
        routing.addAll(inMng);

        // Appended last, after the label loop has filled outLabels, so the output group ends with
        // every output label flag.
        output.addAll(outLabels);

        // Each global mute property keeps its own list, so it can be attached to its own detail as
        // well as to the GLOBAL MUTES group.
        final List<BooleanProperty> muteAllSlots = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllSlots").getOrigin());
        final List<BooleanProperty> muteAllMadi1 = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllMadi1").getOrigin());
        final List<BooleanProperty> muteAllMadi2 = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllMadi2").getOrigin());
        final List<BooleanProperty> muteAllNet = scopeSetFX.getAllSnapshottableBooleanProperties(virtualDeviceFX.getProperty("muteAllNetwork1").getOrigin());

        globalMutes.addAll(muteAllSlots);
        globalMutes.addAll(muteAllMadi1);
        globalMutes.addAll(muteAllMadi2);
        globalMutes.addAll(muteAllNet);

        //region Tree names

        final MultiBundle bundle = ProdigyBundle.getAllBundlesAbove();

        // Localised names from the combined bundle are upper-cased with toUpperCase(), which uses
        // the JVM default locale. The literals below are fixed names. Later calls refer to groups
        // and details by these same string values.
        final String inputString = bundle.getString("input").toUpperCase();
        final String labelsString = bundle.getString("labels").toUpperCase();
        final String muteString = bundle.getString("mute_caps").toUpperCase();
        final String levelsString = bundle.getString("levels").toUpperCase();
        final String outString = bundle.getString("out_caps").toUpperCase();
        final String routingString = bundle.getString("routing").toUpperCase();
        final String inMngString = "INPUT MNG";
        final String slotsString = bundle.getString("slots").toUpperCase();
        final String settingString = bundle.getString("settings").toUpperCase();
        final String generalString = bundle.getString("general").toUpperCase();
        final String sumBusString = "SUM";
        final String sumChannelString = "CHANNEL";
        final String sumAssignString = "ASSIGN";

        //endregion

        //region Details structure

        setScopeSetDetail(inputString, levelsString, "MUTE", "\u03a6", "PAD\n+48V", "AES SRC", labelsString);
        // Routing details in display order. Their property lists are attached in the Detail
        // properties region, except PHONES, which is attached together with the main properties.
        setScopeSetDetail(
                routingString,
                slotsString,
                "MADI1",
                "MADI2",
                "NET",
                "PHONES",
                inMngString
        );

        // The sum group has two details, CHANNEL and ASSIGN, which receive sumBusChannel and
        // sumBusRouting.
        setScopeSetDetail(
                sumBusString,
                sumChannelString,
                sumAssignString
        );

        // Output details. The phase detail reuses the same escaped name as the input phase detail,
        // while mute uses the bundle-based muteString rather than the literal MUTE used for
        // inputs.
        setScopeSetDetail(outString, levelsString, muteString, "\u03a6", labelsString, "FORMAT", "AES OUT\nDARK");
        // Sync group with two details: CLOCK SETTINGS receives clockSettings and SRC receives
        // clockSRC.
        setScopeSetDetail("SYNC\nSRC", "CLOCK SETTINGS", "SRC");
        // Each of the four GROUPS details is paired with the matching list gathered from the group
        // channels.
        setScopeSetDetail(
                "GROUPS",
                "LEVELS",
                "MUTE",
                "LABELS",
                "FADING"
        );
        // Settings details. MONITOR is fed by the list stored under monitor in getSettings, and
        // MADI REDUND by the redundancy list.
        setScopeSetDetail(settingString, generalString, "MONITOR", "EARS", "MADI REDUND", "GPIO");

        //endregion

        //region Main properties

        setScopeSetProperties(inputString, input);
        // Attaches the group-level lists. GROUPS and GLOBAL MUTES also receive their detail lists
        // in this region, and the other groups receive theirs further down.
        setScopeSetProperties(outString, output);
        setScopeSetProperties(routingString, routing);
        setScopeSetProperties(sumBusString, sumBus);
        setScopeSetProperties("SYNC\nSRC", clock);
        setScopeSetProperties("GROUPS", groupProperties);
        setScopeDetailProperties("GROUPS", "LEVELS", groupLevels);
        setScopeDetailProperties("GROUPS", "MUTE", groupMutes);
        setScopeDetailProperties("GROUPS", "LABELS", groupLabels);
        setScopeDetailProperties("GROUPS", "FADING", groupFading);
        setScopeSetProperties(settingString, settings);
        // The PHONES routing detail is attached here. The other routing details are attached in
        // the Detail properties region.
        setScopeDetailProperties(routingString, "PHONES", phonesMonitor);

        // GLOBAL MUTES is declared after the other groups, and its group and detail properties are
        // attached right away.
        setScopeSetDetail("GLOBAL MUTES", "MUTE SLOTS", "MUTE NET", "MUTE MADI1", "MUTE MADI2");
        setScopeSetProperties("GLOBAL MUTES", globalMutes);

        setScopeDetailProperties("GLOBAL MUTES", "MUTE SLOTS", muteAllSlots);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE NET", muteAllNet);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE MADI1", muteAllMadi1);
        setScopeDetailProperties("GLOBAL MUTES", "MUTE MADI2", muteAllMadi2);

        //endregion

        //region INPUTS

        setTabIndexes(
                inputString,
                new ShowedTabKeys(DeviceTabNames.INPUT)
        );

        // Input labels map to 22 tab keys: ten input pages (two slot, two MADI1, two MADI2 and
        // four network variants) and twelve routing-matrix input patches (SLOT1 to SLOT8, MADI1,
        // MADI2, NETWORK, GENERATOR).
        setDetailsTabIndexes(
                inputString,
                labelsString,
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128),

                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT3),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT4),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT5),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT6),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT7),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.SLOT8),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.MADI2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.NETWORK),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.INPUT, ProdigyPatchNames.Input.GENERATOR)
        );

        // Input levels use the same ten input pages as labels, without routing-matrix patches.
        setDetailsTabIndexes(
                inputString,
                levelsString,
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)


        );

        // Input phase uses the same ten input pages.
        setDetailsTabIndexes(
                inputString,
                "\u03a6",
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)
        );

        // Pad and phantom map only to the two slot pages. This matches the channel loop, which
        // collects pad and phantom only below SLOT8_END.
        setDetailsTabIndexes(
                inputString,
                "PAD\n+48V",
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8)
        );

        // Refers to the input mute detail by the literal MUTE, as its declaration does, and maps
        // it to the same ten input pages.
        setDetailsTabIndexes(
                inputString,
                "MUTE",
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)
        );

        // AES SRC maps only to the slot pages, matching getSRC, which reads only slot-numbered
        // keys.
        setDetailsTabIndexes(
                inputString,
                "AES SRC",
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.INPUT, ProdigyTabNames.Input.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8)
        );

        //endregion

        //region SUM

        setTabIndexes(
                sumBusString,
                new ShowedTabKeys(
                        ProdigyTabNames.Dsp.SUMMING_BUSSES
                )
        );

        // Each sum detail points to one summing-bus sub-tab: CHANNEL to LEVELS, ASSIGN to ASSIGN.
        setDetailsTabIndexes(
                sumBusString,
                sumChannelString,
                new ShowedTabKeys(ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.LEVELS)
        );

        setDetailsTabIndexes(
                sumBusString,
                sumAssignString,
                new ShowedTabKeys(ProdigyTabNames.Dsp.SUMMING_BUSSES, ProdigyTabNames.Dsp.SummingBusses.ASSIGN)
        );

        //endregion

        //region OUT

        setTabIndexes(outString, new ShowedTabKeys(DeviceTabNames.OUTPUT));

        // Output labels map to 23 tab keys: ten output pages and thirteen routing-matrix output
        // patches (SLOT1 to SLOT8, MADI1, MADI2, NETWORK, PHONES1, PHONES2).
        setDetailsTabIndexes(
                outString,
                labelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128),

                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT3),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT4),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT5),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT6),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT7),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT8),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2)
        );
        // Output mute uses the same ten output pages as labels, without matrix patches.
        setDetailsTabIndexes(
                outString,
                muteString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)
        );

        // Output levels, which include the trim flags, use the same ten output pages.
        setDetailsTabIndexes(
                outString,
                levelsString,
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)
        );

        // Output phase uses the same ten output pages.
        setDetailsTabIndexes(
                outString,
                "\u03a6",
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_4),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS, ProdigyTabNames.InputOutput.Slots.SLOTS_8),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI1, ProdigyTabNames.InputOutput.Madi1.MADI1_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.MADI2, ProdigyTabNames.InputOutput.Madi2.MADI2_64),

                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_32),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_64),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_96),
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.NETWORK, ProdigyTabNames.InputOutput.Network.NETWORK_128)
        );

        // FORMAT points to the single output formats tab.
        setDetailsTabIndexes(
                outString,
                "FORMAT",
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.FORMATS)
        );

        // AES out-dark points to the output slots tab, without a size sub-key.
        setDetailsTabIndexes(
                outString,
                "AES OUT\nDARK",
                new ShowedTabKeys(DeviceTabNames.OUTPUT, ProdigyTabNames.Output.SLOTS)
        );


        //endregion

        //region ROUTING / SYNC SRC

        setTabIndexes(
                routingString,
                new ShowedTabKeys(DeviceTabNames.ROUTING),
                new ShowedTabKeys(ProdigyTabNames.INPUT, ProdigyTabNames.Dsp.SummingBusses.ASSIGN)
        );

        // The routing SLOTS detail shows the routing port tab and the eight slot output patches,
        // in line with getOutputPatches(0, 7).
        setDetailsTabIndexes(
                routingString,
                slotsString,
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.PORT),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT2),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT3),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT4),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT5),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT6),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT7),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.SLOT8)
        );

        // The PHONES detail shows both phones output patches, in line with the two types collected
        // by getOutputPatches(11, 12).
        setDetailsTabIndexes(
                routingString,
                "PHONES",
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES1),
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.PHONES2)
        );

        // MADI1, MADI2 and NET each point to one matrix output patch, in line with the single type
        // index their patch lists were built from.
        setDetailsTabIndexes(
                routingString,
                "MADI1",
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI1)
        );

        setDetailsTabIndexes(
                routingString,
                "MADI2",
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.MADI2)
        );

        setDetailsTabIndexes(
                routingString,
                "NET",
                new ShowedTabKeys(DeviceTabNames.ROUTING, ProdigyMCTabNames.Routing.MATRIX, ProdigyPatchNames.OUTPUT, ProdigyPatchNames.Output.NETWORK)
        );

        // INPUT MNG points to the four input manager sub-tabs, INPUT_MANAGER_8 through
        // INPUT_MANAGER_32.
        setDetailsTabIndexes(
                routingString,
                inMngString,
                new ShowedTabKeys(ProdigyTabNames.INPUT, ProdigyMCTabNames.Input.INPUT_MANAGER, ProdigyMCTabNames.Input.InputManager.INPUT_MANAGER_8),
                new ShowedTabKeys(ProdigyTabNames.INPUT, ProdigyMCTabNames.Input.INPUT_MANAGER, ProdigyMCTabNames.Input.InputManager.INPUT_MANAGER_16),
                new ShowedTabKeys(ProdigyTabNames.INPUT, ProdigyMCTabNames.Input.INPUT_MANAGER, ProdigyMCTabNames.Input.InputManager.INPUT_MANAGER_24),
                new ShowedTabKeys(ProdigyTabNames.INPUT, ProdigyMCTabNames.Input.INPUT_MANAGER, ProdigyMCTabNames.Input.InputManager.INPUT_MANAGER_32)
        );

        // The sync group and both of its details all point to the same SYNC tab.
        setTabIndexes(
                "SYNC\nSRC",
                new ShowedTabKeys(DeviceTabNames.SYNC)
        );

        setDetailsTabIndexes("SYNC\nSRC", "CLOCK SETTINGS", new ShowedTabKeys(DeviceTabNames.SYNC));
        setDetailsTabIndexes("SYNC\nSRC", "SRC", new ShowedTabKeys(DeviceTabNames.SYNC));

        //endregion

        //region GROUPS

        setTabIndexes(
                "GROUPS",
                new ShowedTabKeys(ProdigyMCTabNames.GROUPS)
        );

        // All four GROUPS details point to the GROUPS tab itself.
        setDetailsTabIndexes(
                "GROUPS",
                "LEVELS",
                new ShowedTabKeys(ProdigyMCTabNames.GROUPS)
        );

        setDetailsTabIndexes(
                "GROUPS",
                "MUTE",
                new ShowedTabKeys(ProdigyMCTabNames.GROUPS)
        );

        setDetailsTabIndexes(
                "GROUPS",
                "LABELS",
                new ShowedTabKeys(ProdigyMCTabNames.GROUPS)
        );

        setDetailsTabIndexes(
                "GROUPS",
                "FADING",
                new ShowedTabKeys(ProdigyMCTabNames.GROUPS)
        );


        //endregion

        //region SETTINGS

        setTabIndexes(
                settingString,
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERAL)
        );

        // The general detail spans five settings tabs (GENERAL, LTC, GENERATORS, MIDI, SLOTS),
        // which hold the kinds of flags getSettings gathers into general: ltcSource, generator
        // channels, MIDI values and slot names.
        setDetailsTabIndexes(
                settingString,
                generalString,
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERAL),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.LTC),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GENERATORS),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MIDI),
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.SLOTS)
        );

        // MONITOR, EARS, MADI REDUND and GPIO each point to one settings tab.
        setDetailsTabIndexes(
                settingString,
                "MONITOR",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.MONITORING)
        );

        setDetailsTabIndexes(
                settingString,
                "EARS",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.EARS)
        );

        setDetailsTabIndexes(
                settingString,
                "MADI REDUND",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.REDUNDANCY)
        );

        setDetailsTabIndexes(
                settingString,
                "GPIO",
                new ShowedTabKeys(DeviceTabNames.SETTINGS, ProdigyTabNames.Settings.GPIO)
        );

        //endregion

        //region GLOBAL MUTES

        setTabIndexes(
                "GLOBAL MUTES",
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        // Every global mute detail points to the HOME tab.
        setDetailsTabIndexes(
                "GLOBAL MUTES",
                "MUTE SLOTS",
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        setDetailsTabIndexes(
                "GLOBAL MUTES",
                "MUTE NET",
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        setDetailsTabIndexes(
                "GLOBAL MUTES",
                "MUTE MADI1",
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        setDetailsTabIndexes(
                "GLOBAL MUTES",
                "MUTE MADI2",
                new ShowedTabKeys(DeviceTabNames.HOME)
        );

        //endregion

        //region Detail properties

        setScopeDetailProperties(routingString, slotsString, slots);
        // inMng is attached here as the INPUT MNG detail, and it also forms the tail of the
        // routing group list.
        setScopeDetailProperties(routingString, "MADI1", madi1);
        setScopeDetailProperties(routingString, "MADI2", madi2);
        setScopeDetailProperties(routingString, "NET", net);
        setScopeDetailProperties(routingString, inMngString, inMng);

        // inLevels holds trims followed by gains at this point.
        setScopeDetailProperties(inputString, levelsString, inLevels);
        setScopeDetailProperties(inputString, "\u03a6", inPhases);
        setScopeDetailProperties(inputString, "AES SRC", srcIn);
        // Pad and phantom share one detail, so their lists are joined into a new list with all pad
        // flags first.
        List<BooleanProperty> inPadPhantom = new ArrayList<>();
        inPadPhantom.addAll(inPad);
        inPadPhantom.addAll(inPhantom);
        setScopeDetailProperties(inputString, "PAD\n+48V", inPadPhantom);
        setScopeDetailProperties(inputString, labelsString, inLabels);
        setScopeDetailProperties(inputString, "MUTE", inMute);

        // Attaches the sum details.
        setScopeDetailProperties(sumBusString, sumChannelString, sumBusChannel);
        setScopeDetailProperties(sumBusString, sumAssignString, sumBusRouting);

        // By now outLevels holds the level flags followed by the trim flags, so the output LEVELS
        // detail covers both.
        setScopeDetailProperties(outString, levelsString, outLevels);
        setScopeDetailProperties(outString, labelsString, outLabels);
        setScopeDetailProperties(outString, "\u03a6", outPhases);
        setScopeDetailProperties(outString, "FORMAT", formats);
        setScopeDetailProperties(outString, muteString, outMutes);
        setScopeDetailProperties(outString, "AES OUT\nDARK", outDarkAES);

        // Attaches the sync details.
        setScopeDetailProperties("SYNC\nSRC", "CLOCK SETTINGS", clockSettings);
        setScopeDetailProperties("SYNC\nSRC", "SRC", clockSRC);

        // general already includes the loudness, MIDI and colour flags appended in the
        // constructor, because it is the same list object that getSettings put into the map.
        setScopeDetailProperties(settingString, generalString, general);
        setScopeDetailProperties(settingString, "MONITOR", monitor);
        setScopeDetailProperties(settingString, "EARS", ears);
        setScopeDetailProperties(settingString, "MADI REDUND", redundancy);
        setScopeDetailProperties(settingString, "GPIO", gpio);


        //endregion

        build();
    }

    /**
     * Collects routing flags for every output channel of the output channel types from firstIndex
     * to lastIndex, both inclusive. For each channel it asks the routing facade for the ValueFX
     * holding that channel's destination and adds all of that value's flags. For example, (11, 12)
     * reads types 11 and 12 in that order. An index past the end of the type list makes List.get
     * throw IndexOutOfBoundsException.
     */
    private List<BooleanProperty> getOutputPatches(int firstIndex, int lastIndex) {
        ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);

        List<BooleanProperty> pickOffs = new ArrayList<>();


        for (int i = firstIndex; i <= lastIndex; ++i) {
            // Takes each type's complete channel list, so every channel of the type is included.
            ObservableList<ChannelOutFX> outList = virtualDeviceFX.getChannelTypeOutList().get(i).getCompleteChannelOutList();
            for (ChannelOutFX outFX : outList) {
                ValueFX destination = routingFacade.getDestination(outFX);
                pickOffs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(destination.getOrigin()));
            }
        }

        return pickOffs;
    }



    /**
     * Collects the label flag of every input channel in the first eleven input channel types, one
     * per channel and in type order. The type list must hold at least eleven entries, or List.get
     * throws IndexOutOfBoundsException.
     */
    private List<BooleanProperty> getInLabels() {
        final List<BooleanProperty> allLabels = new ArrayList<>();

        for (int i = 0; i < 11; ++i) {
            ChannelTypeInFX typeInFX = virtualDeviceFX.getChannelTypeInList().get(i);
            for (ChannelInFX inFX : typeInFX.getCompleteChannelInList()) {
                final BooleanProperty label = scopeSetFX.getSnapshottableBooleanProperty(inFX.getOrigin(), "label");
                allLabels.add(label);
            }
        }

        return allLabels;
    }


    /**
     * Gathers output format flags. First come device-wide bit-transparent, channel-count,
     * frame-type, legacy and out-dark settings. Then come four elements for each MADI2 module
     * slot, and then the bit-transparent element of each NetbaseDuo slot.
     */
    private List<BooleanProperty> getOutputFormatsProperties() {
        List<BooleanProperty> outFormats = new ArrayList<>();

        // The origins are read first, and their flags are added below in a different order:
        // transparency for slots, MADI1, MADI2 and network, then the channel-count pair,
        // frame-type pair, legacy pair and out-dark pair.
        Property madi1OutputChannelCount = virtualDeviceFX.getProperty("madi1OutputChannelCount").getOrigin();
        Property madi2OutputChannelCount = virtualDeviceFX.getProperty("madi2OutputChannelCount").getOrigin();

        Property madi1OutputFrameType = virtualDeviceFX.getProperty("madi1OutputFrameType").getOrigin();
        Property madi2OutputFrameType = virtualDeviceFX.getProperty("madi2OutputFrameType").getOrigin();

        Property net1Transparent = virtualDeviceFX.getProperty("network1OutputBitTransparent").getOrigin();

        Property madi1Transparent = virtualDeviceFX.getProperty("madi1OutputBitTransparent").getOrigin();
        Property madi2Transparent = virtualDeviceFX.getProperty("madi2OutputBitTransparent").getOrigin();
        Property slotsTransparent = virtualDeviceFX.getProperty("slotsOutputBitTransparent").getOrigin();

        Property madi1Legacy = virtualDeviceFX.getProperty("madi1Legacy").getOrigin();
        Property madi2Legacy = virtualDeviceFX.getProperty("madi2Legacy").getOrigin();

        Property madi1OutDark = virtualDeviceFX.getProperty("madi1OutDark").getOrigin();
        Property madi2OutDark = virtualDeviceFX.getProperty("madi2OutDark").getOrigin();

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(slotsTransparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Transparent));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Transparent));

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(net1Transparent));

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputChannelCount));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputChannelCount));

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutputFrameType));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutputFrameType));

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1Legacy));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2Legacy));

        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi1OutDark));
        outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madi2OutDark));

        ProdigyMCDspFacade dspFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX);

        BasicMadi2ModuleFacade madiNetbaseModuleFacade = dspFacade.getMadi2ModuleFacade();

        // Each slot adds its ChMode, Frame96k, Legacy and OutDark elements in one call, in that
        // order.
        for (ProdigyMadi2SlotFacade slotFacade : madiNetbaseModuleFacade.getSlotFacades()) {
            outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    slotFacade.getChModeComponentDomainElementFX().getOrigin(),
                    slotFacade.getFrame96kComponentDomainElementFX().getOrigin(),
                    slotFacade.getLegacyComponentDomainElementFX().getOrigin(),
                    slotFacade.getOutDarkComponentDomainElementFX().getOrigin())
            );
        }

        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = dspFacade.getNetbaseDuoModuleFacade();

        // NetbaseDuo slots add only their bit-transparent element.
        for (NetbaseDuoSlotFacade slotFacade : netbaseDuoModuleFacade.getSlotFacades()) {
            outFormats.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    slotFacade.getBitTransparentComponentDomainElementFX().getOrigin()));
        }

        return outFormats;
    }

    /**
     * Builds keys of the form slot<i>AesOutDark<j> for i from 1 to 8 and j from 1 to 4, giving 32
     * lookups in slot-major order: slot1AesOutDark1, slot1AesOutDark2, and so on up to
     * slot8AesOutDark4. Every such key must name a property on the device.
     */
    private List<BooleanProperty> getAESOutDark() {
        List<BooleanProperty> outDark = new ArrayList<>();

        for (int i = 1; i < 9; ++i) {
            for (int j = 1; j < 5; ++j) {
                final String key = "slot" + i + "AesOutDark" + j;
                PropertyFX property = virtualDeviceFX.getProperty(key);
                outDark.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(property.getOrigin()));
            }
        }

        return outDark;
    }

    /**
     * Same pattern as getAESOutDark, with keys slot<i>Src<j>: 32 lookups from slot1Src1 to
     * slot8Src4, grouped by slot.
     */
    private List<BooleanProperty> getSRC() {
        List<BooleanProperty> srcs = new ArrayList<>();

        for (int i = 1; i < 9; ++i) {
            for (int j = 1; j < 5; ++j) {
                final String key = "slot" + i + "Src" + j;
                PropertyFX property = virtualDeviceFX.getProperty(key);
                srcs.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(property.getOrigin()));
            }
        }

        return srcs;
    }

    /**
     * Returns a new ArrayList with the flags of 15 device properties in fixed order:
     * clockPriorities, manualSync, the auto-enable of slots 1 to 8, then MADI1, MADI2, network1,
     * wck1 and ltc. The constructor appends further clock settings to this list.
     */
    private List<BooleanProperty> getClockSources() {
        List<BooleanProperty> clockProps = new ArrayList<>();

        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("clockPriorities").getOrigin()));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("manualSync").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot1AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot2AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot3AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot4AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot5AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot6AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot7AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("slot8AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi1AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("madi2AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("network1AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("wck1AutoEnable").getOrigin()
        ));
        clockProps.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("ltcAutoEnable").getOrigin()
        ));

        return clockProps;
    }

    /**
     * Builds the five settings lists and returns them in a HashMap under the keys general,
     * monitor, redundancy, gpio and ears; the constructor fetches each list by key. The annotation
     * covers the casts of getValuesMap() entries to List<Map<String, ValueFX>>. Generics are
     * erased, so such a cast is not checked when it runs, and a wrong element type would surface
     * only as a ClassCastException when an element is used.
     */
    @SuppressWarnings("unchecked")
    private Map<String, List<BooleanProperty>> getSettings() {
        Map<String, List<BooleanProperty>> map = new HashMap<>();

        final Property ltcSource = virtualDeviceFX.getProperty("ltcSource").getOrigin();

        // Starts from a new ArrayList that copies the ltcSource flags, so the appends below go to
        // this list and not to the list the lookup returned.
        final List<BooleanProperty> general = new ArrayList<>(
                scopeSetFX.getAllSnapshottableBooleanProperties(ltcSource)
        );
        // silentMode and tempThreshold follow ltcSource. The MIDI values from midi_xp come next,
        // with every value of every map in the list.
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("silentMode").getOrigin()
        ));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("tempThreshold").getOrigin()
        ));

        ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("midi_xp")).stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(valueFX.getOrigin())));

        // Reads getChannelInList of the channel type named GENERATOR, not the complete list used
        // by the other loops.
        ObservableList<ChannelInFX> generatorList = virtualDeviceFX.getChannelTypeInFromName("GENERATOR").getChannelInList();

        // subList(2, 8) covers indexes 2 through 7, six channels, and each adds its level and mute
        // flag, twelve entries in all. The list must hold at least eight channels, or subList
        // throws IndexOutOfBoundsException.
        for (ChannelInFX channelInFX : generatorList.subList(2, 8)) {
            general.add(scopeSetFX.getSnapshottableBooleanProperty(channelInFX.getOrigin(), "level"));
            general.add(scopeSetFX.getSnapshottableBooleanProperty(channelInFX.getOrigin(), "mute"));
        }

        // The two tone frequency properties follow the generator channel flags.
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("toneFrequency1").getOrigin()
        ));
        general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("toneFrequency2").getOrigin()
        ));

        // Output and input slot names are stored as lists of maps. Every value of every map adds
        // its flags, output names first, then input names.
        List<Map<String, ValueFX>> outputSlotNameMap = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("slot_name"));
        List<Map<String, ValueFX>> inputSlotNameMap = ((List<Map<String, ValueFX>>) virtualDeviceFX.getValuesMap().get("input_slot_name"));

        outputSlotNameMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });

        inputSlotNameMap.stream()
                .flatMap(stringValueFXMap -> stringValueFXMap.values().stream())
                .forEach(valueFX -> {
                    Value value = valueFX.getOrigin();
                    general.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(value));
                });


        // The monitor list starts with the routing sources of phones 1 and 2 and monitors 1 and 2,
        // taken in one lookup.
        List<BooleanProperty> linkingMode = scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("phones1RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("phones2RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("monitor1RoutingSource").getOrigin(),
                virtualDeviceFX.getProperty("monitor2RoutingSource").getOrigin()
        );

        Property m1R = virtualDeviceFX.getProperty("monitor1RightChannel").getOrigin();
        Property m1L = virtualDeviceFX.getProperty("monitor1LeftChannel").getOrigin();
        Property m2R = virtualDeviceFX.getProperty("monitor2RightChannel").getOrigin();
        Property m2L = virtualDeviceFX.getProperty("monitor2LeftChannel").getOrigin();



        // After the routing sources, the right channels of monitors 1 and 2 are added, then the
        // left channels, in that order.
        linkingMode.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                m1R
        ));

        linkingMode.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                m2R
        ));

        linkingMode.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                m1L
        ));

        linkingMode.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                m2L
        ));

        // Redundancy order: the device-level mode and forced source, the two force triggers, then
        // the MADI2 module's own mode and force-source elements.
        Property madiRedundancyMode = virtualDeviceFX.getProperty("madiRedundancyMode").getOrigin();
        Property madiRedundancyForceSource = virtualDeviceFX.getProperty("madiRedundancyForceSource").getOrigin();

        List<BooleanProperty> redundancy = new ArrayList<>();
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madiRedundancyMode));
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madiRedundancyForceSource));

        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("forceMadi1Trigger").getOrigin()
        ));
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                virtualDeviceFX.getProperty("forceMadi2Trigger").getOrigin()
        ));


        // Module-level redundancy elements come from the MADI2 module facade and are added after
        // the device properties.
        BasicMadi2ModuleFacade madi2ModuleFacade = ProdigyMCDspFacade.getInstance(virtualDeviceFX).getMadi2ModuleFacade();
        redundancy.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                madi2ModuleFacade.getRedModeComponentDomainElementFX().getOrigin(),
                madi2ModuleFacade.getForceSourceComponentDomainElementFX().getOrigin()
        ));


        // The gpio list holds nine properties: the four polarities (gpi1, gpi2, gpo1, gpo2),
        // gpiOutput1 and gpiOutput2, madiToGpo, and the two recallSnapshot settings.
        Property gpi1Polarity = virtualDeviceFX.getProperty("gpi1Polarity").getOrigin();
        Property gpi2Polarity = virtualDeviceFX.getProperty("gpi2Polarity").getOrigin();
        Property gpo1Polarity = virtualDeviceFX.getProperty("gpo1Polarity").getOrigin();
        Property gpo2Polarity = virtualDeviceFX.getProperty("gpo2Polarity").getOrigin();

        Property gpiOutput1 = virtualDeviceFX.getProperty("gpiOutput1").getOrigin();
        Property gpiOutput2 = virtualDeviceFX.getProperty("gpiOutput2").getOrigin();

        Property madiToGpo = virtualDeviceFX.getProperty("madiToGpo").getOrigin();

        Property recallSnapshot1 = virtualDeviceFX.getProperty("recallSnapshot1").getOrigin();
        Property recallSnapshot2 = virtualDeviceFX.getProperty("recallSnapshot2").getOrigin();

        List<BooleanProperty> gpio = new ArrayList<>();
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpi1Polarity));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpi2Polarity));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpo1Polarity));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpo2Polarity));

        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpiOutput1));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(gpiOutput2));

        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(madiToGpo));

        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(recallSnapshot1));
        gpio.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(recallSnapshot2));


        // For ports 1 to 4, adds the earsPort, earsPortDr, earsPriority and earsForce flags,
        // sixteen lookups grouped by port: earsPort1, earsPortDr1, earsPriority1, earsForce1, then
        // port 2, and so on.
        ArrayList<BooleanProperty> settingsEars = new ArrayList<>();
        for (int i = 1; i < 5; ++i) {
            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsPort" + i).getOrigin()
            ));

            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsPortDr" + i).getOrigin()
            ));

            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsPriority" + i).getOrigin()
            ));

            settingsEars.addAll(scopeSetFX.getAllSnapshottableBooleanProperties(
                    virtualDeviceFX.getProperty("earsForce" + i).getOrigin()
            ));
        }

        // The monitor key holds the list built as linkingMode. The key strings must match the ones
        // the constructor fetches.
        map.put("general", general);
        map.put("monitor", linkingMode);
        map.put("redundancy", redundancy);
        map.put("gpio", gpio);
        map.put("ears", settingsEars);
        return map;
    }
}
