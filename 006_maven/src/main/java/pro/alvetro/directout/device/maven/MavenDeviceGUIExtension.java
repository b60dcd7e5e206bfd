/*
 * Plugs Maven device support into the host GUI by turning a VirtualDeviceFX plus a StageType and
 * an int-array address into JavaFX windows and panels. Both createChildStage and
 * createStageContent first resolve the device's BasicMavenFacade and its MavenDspFacade, then pick
 * the addressed facade or channel by the stage type and the ordinals, wrap it in a building
 * element or stage content, and hand construction to ThreadHelper.moveToFXThread. The two methods
 * read the ordinals the same way, so a caller can use one address for the whole window or for just
 * its content. The remaining methods supply the icon, global and home views, label CSV visitors,
 * channel utility, patch-grid mapper and OSC builder.
 */
package pro.alvetro.directout.device.maven;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.pf4j.Extension;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.facade.equalizer.EqualizerFacade;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixChildStageContent;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixSpillBuildingElement;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.delay.DelayStage;
import pro.alvetro.components.presentation.util.layout.stage.dynamic.DynamicStage;
import pro.alvetro.components.presentation.util.layout.stage.equalizer.EqualizerStage;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStage;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.presentation.util.layout.stage.insert.InsertStage;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStage;
import pro.alvetro.components.presentation.util.layout.stage.quickeys.QuickeysStageBuildingElement;
import pro.alvetro.directout.MavenOscBuilder;
import pro.alvetro.directout.device.maven.gui.MavenHome;
import pro.alvetro.directout.device.maven.gui.rack.MavenRack;
import pro.alvetro.directout.device.maven.gui.stage.MavenMonitoringStage;
import pro.alvetro.directout.device.maven.gui.stage.MavenMonitoringStageContent;
import pro.alvetro.directout.device.maven.gui.stage.moseyec.MavenMosEyecMeterStageContent;
import pro.alvetro.directout.device.maven.gui.stage.sourcepatch.MavenChannelFXPatchStageContent;
import pro.alvetro.directout.device.maven.gui.stage.sourcepatch.MavenInputManagerPatchStageContent;
import pro.alvetro.directout.device.maven.gui.util.MavenPatchGridClassMapper;
import pro.alvetro.directout.device.maven.label.MavenCsvLabelReaderVisitor;
import pro.alvetro.directout.device.maven.label.MavenCsvLabelWriterVisitor;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenDspFacade;
import pro.alvetro.directout.facade.maven.MavenRoutingFacade;
import pro.alvetro.directout.facade.maven.channel.MavenInputChannelFX;
import pro.alvetro.directout.facade.maven.channel.MavenMatrixMasterChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenDspChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenFlexChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenGroupChannelFX;
import pro.alvetro.directout.facade.maven.channel.plugin.MavenSummingBusChannelFX;
import pro.alvetro.directout.facade.maven.delay.MavenDelayFacade;
import pro.alvetro.directout.facade.maven.eq.MavenEqualizerFacade;
import pro.alvetro.directout.facade.maven.eq.iir.MavenIirEqualizerFacade;
import pro.alvetro.directout.facade.maven.insert.MavenInsertFacade;
import pro.alvetro.directout.facade.maven.limiter.MavenDynamicFacade;
import pro.alvetro.directout.facade.maven.matrix.bus.MavenMatrix64x64BusFacade;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStage;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStageContent;
import pro.alvetro.directout.gui.maven.moseyec.MavenMosEyecMeterBuildingElement;
import pro.alvetro.directout.gui.maven.stage.automix.MavenAutomixGroupSpillBuildingElement;
import pro.alvetro.directout.gui.maven.stage.automix.MavenAutomixGroupSpillStage;
import pro.alvetro.directout.gui.maven.stage.automix.MavenAutomixGroupSpillStageContent;
import pro.alvetro.directout.gui.maven.stage.delay.MavenDelayStageContent;
import pro.alvetro.directout.gui.maven.stage.dynamic.MavenDynamicStageContent;
import pro.alvetro.directout.gui.maven.stage.equalizer.MavenEqualizerStageContent;
import pro.alvetro.directout.gui.maven.stage.fader.MavenDspFaderStageContent;
import pro.alvetro.directout.gui.maven.stage.fader.MavenGroupFaderStageContent;
import pro.alvetro.directout.gui.maven.stage.fader.MavenIOFaderStageContent;
import pro.alvetro.directout.gui.maven.stage.generator.MavenGeneratorsStageContent;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentStage;
import pro.alvetro.directout.gui.maven.stage.group.assignment.MavenGroupAssignmentStageContent;
import pro.alvetro.directout.gui.maven.stage.group.spill.MavenGroupSpillStage;
import pro.alvetro.directout.gui.maven.stage.group.spill.MavenGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.maven.stage.group.spill.MavenGroupSpillStageContent;
import pro.alvetro.directout.gui.maven.stage.inmng.MavenInputManagerSpillStage;
import pro.alvetro.directout.gui.maven.stage.inmng.MavenInputManagerSpillStageContent;
import pro.alvetro.directout.gui.maven.stage.insert.MavenInsertStageContent;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeBuildingElement;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeStage;
import pro.alvetro.directout.gui.maven.stage.metereye.MavenMeterEyeStageContent;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;
import pro.alvetro.directout.gui.maven.stage.quickeys.MavenQuickeysStageContent;
import pro.alvetro.directout.gui.maven.stage.redundancy.MavenEARSSpillStageContent;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp.MavenSelectedDspChannelStageContent;
import pro.alvetro.directout.gui.maven.stage.selectedchannel.group.MavenSelectedGroupChannelStageContent;
import pro.alvetro.directout.gui.maven.stage.solo.MavenSoloStageContent;
import pro.alvetro.directout.gui.maven.stage.spill.MavenSpillStage;
import pro.alvetro.directout.gui.maven.stage.spill.MavenSpillStageContent;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripStage;
import pro.alvetro.directout.gui.maven.stage.strip.dsp.MavenDspChannelStripStageContent;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripStage;
import pro.alvetro.directout.gui.maven.stage.strip.group.MavenGroupChannelStripStageContent;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.data.visitor.DomainFXVisitor;
import pro.alvetro.domain.data.visitor.project.deserializers.DataSource;
import pro.alvetro.domain.data.visitor.project.serializers.DataSink;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * Implementation of basic device GUI extension to allow to distribute device specific ui for maven
 */
@Extension
public class MavenDeviceGUIExtension extends MavenDeviceExtension implements IpDeviceGUIExtension {

    /**
     * Loads the icon through this class's own class loader, so the resource is looked up on the
     * plugin's classpath. Objects.requireNonNull makes a missing resource fail here with a
     * NullPointerException instead of passing a null stream to the Image constructor.
     */
    @Override
    public Image getImage() {
        return new Image(Objects.requireNonNull(MavenDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/maven_icon.png")));
    }

    /**
     * Takes the device from the "VirtualDevice" entry of the properties map. That value must be a
     * VirtualDeviceFX, otherwise the cast throws ClassCastException. A new MavenRack is built on
     * each call.
     */
    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MavenRack(virtualDeviceFX);
    }

    /**
     * Reads the same "VirtualDevice" key as createGlobalView and builds a new MavenHome. The
     * SELECTED_CHANNEL, SELECTED_GROUP, LTC, GENERATORS and SOLO branches of createChildStage
     * later find that home through AlvetroService's device-home map.
     */
    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new MavenHome(virtualDeviceFX);
    }

    /**
     * Declares the six features the host may enable for this device. A feature left out of this
     * set is not reported as supported.
     */
    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(
                FeatureName.SHARED_CONTROL,
                FeatureName.MULTISELECTION,
                FeatureName.USER_LABELS,
                FeatureName.SNAPSHOTS,
                FeatureName.GLOBAL_PULL_PUSH,
                FeatureName.LABEL_WIZARD
        );
    }

    /**
     * Builds a whole child window for one stage type. The meaning of each ordinals entry depends
     * on stageType; the branches below spell it out. Branches that create a new window build the
     * Stage inside a lambda given to ThreadHelper.moveToFXThread, because JavaFX Stages must be
     * created on the FX application thread. Branches that reuse a window fetch it from the
     * device's MavenHome. An unhandled stage type, or an unresolved fader channel, yields null.
     */
    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int ... ordinals) {
        // Both facades are resolved before the switch, even for branches that never use them, so a
        // device without a Maven facade fails here for every stage type.
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();

        switch (stageType) {
            // For FADER, ordinals[0] is a ChannelCategory code. IN and OUT read the channel index
            // from ordinals[2]; every DSP-side category reads it from ordinals[1].
            case FADER:
                ChannelFX channelFX = null;
                Object o = null;

                // The switch has no default, so any category other than the six listed leaves
                // channelFX null and the method returns null below.
                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case IN:
                        // Example: ordinals {inCode, x, 5} selects
                        // facade.getInputChannels().get(5); ordinals[1] is ignored for IN and OUT.
                        int ordinal = ordinals[2];
                        channelFX = facade.getInputChannels().get(ordinal);
                        o = new MavenIOFaderStageContent(channelFX);
                        break;
                    case OUT:
                        ordinal = ordinals[2];
                        channelFX = facade.getOutputChannels().get(ordinal);
                        o = new MavenIOFaderStageContent(channelFX);
                        break;
                    case GROUP:
                        // Group, flex (DSP), summing-bus and matrix-master faders all read their
                        // index from ordinals[1]. For example, {groupCode, 3} opens group channel
                        // 3 with the group-specific fader content.
                        ordinal = ordinals[1];
                        MavenGroupChannelFX dspChannel = dspFacade.getGroupChannels().get(ordinal);
                        channelFX = dspChannel;
                        o = new MavenGroupFaderStageContent(dspChannel);
                        break;
                    case DSP:
                        ordinal = ordinals[1];
                        MavenFlexChannelFX flexChannel = dspFacade.getFlexChannels().get(ordinal);
                        channelFX = flexChannel;
                        o = new MavenDspFaderStageContent(flexChannel);
                        break;

                    // Summing busses and matrix masters reuse MavenDspFaderStageContent, the same
                    // content class used for flex channels, only with a different channel.
                    case SUMMING_BUS:
                        int busNumber = ordinals[1];
                        MavenSummingBusChannelFX summingBusChannel = dspFacade.getSummingBusses().get(busNumber);
                        channelFX = summingBusChannel;

                        o = new MavenDspFaderStageContent(summingBusChannel);
                        break;

                    // Matrix masters are not kept in their own list here. The code looks up the
                    // 64x64 matrix bus at ordinals[1] and then takes that bus's master channel.
                    case MATRIX_MASTER:
                        busNumber = ordinals[1];
                        MavenMatrixMasterChannelFX master = dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber).getMaster();
                        channelFX = master;

                        o = new MavenDspFaderStageContent(master);
                        break;
                }

                // These copies are effectively final, as Java requires for variables captured by
                // the lambda. channelFX and o themselves are reassigned inside the switch, so they
                // cannot be captured.
                ChannelFX finalChannelFX = channelFX;
                Object finalO = o;
                // A null channel means no category branch matched, so no window is built. The
                // content object is cast to FaderStageContent, which every branch above satisfies.
                if (finalChannelFX == null)
                    return null;
                else
                    return ThreadHelper.moveToFXThread(() -> new FaderStage(finalChannelFX, (FaderStageContent<?>) finalO));
            // For FIR_EQUALIZER, ordinals[0] acts as a flag. 0 picks the standalone FIR equalizer
            // at index ordinals[1]; any other value picks the equalizer facade owned by group
            // channel ordinals[1]. For example, {0, 4} selects getFirEqualizers().get(4), while
            // {1, 4} selects group 4's equalizer.
            case FIR_EQUALIZER:
                MavenEqualizerFacade eqFacade = null;
                if (ordinals[0] == 0) {
                    eqFacade = dspFacade.getFirEqualizers().get(ordinals[1]);
                } else {
                    eqFacade = dspFacade.getGroupChannels().get(ordinals[1]).getEqualizerFacade();
                }

                // The content is built on the calling thread. Only the EqualizerStage construction
                // is deferred into the lambda.
                MavenEqualizerFacade finalEqFacade = eqFacade;
                MavenEqualizerStageContent equalizerStageContent = new MavenEqualizerStageContent(finalEqFacade);
                return ThreadHelper.moveToFXThread(() -> new EqualizerStage(finalEqFacade, equalizerStageContent));

            // IIR equalizers have no group variant, so ordinals[0] is the index itself. The same
            // MavenEqualizerStageContent class serves both FIR and IIR facades.
            case IIR_EQUALIZER:
                int number = ordinals[0];

                MavenIirEqualizerFacade iirEqFacade = dspFacade.getIirEqualizers().get(number);
                MavenEqualizerStageContent equalizerContent = new MavenEqualizerStageContent(iirEqFacade);
                return ThreadHelper.moveToFXThread(() -> new EqualizerStage(iirEqFacade, equalizerContent));

            // Uses the same flag layout as FIR_EQUALIZER: 0 in ordinals[0] picks the standalone
            // delay at ordinals[1], and anything else picks that group channel's delay facade.
            case DELAY:
                MavenDelayFacade delayFacade = null;
                if (ordinals[0] == 0)
                    delayFacade = dspFacade.getDelays().get(ordinals[1]);
                else
                    delayFacade = dspFacade.getGroupChannels().get(ordinals[1]).getDelayFacade();

                MavenDelayFacade finalDelayFacade = delayFacade;
                MavenDelayStageContent delayStage = new MavenDelayStageContent(finalDelayFacade);
                return ThreadHelper.moveToFXThread(() -> new DelayStage(finalDelayFacade, delayStage));
            // Dynamics and inserts are addressed by ordinals[0] alone, and the code reuses the
            // number variable declared in the IIR branch.
            case DYNAMIC:
                number = ordinals[0];

                MavenDynamicFacade dspDynamics = dspFacade.getDynamics().get(number);
                MavenDynamicStageContent dynamicStageContent = new MavenDynamicStageContent(dspDynamics);
                return ThreadHelper.moveToFXThread(() -> new DynamicStage(dspDynamics, dynamicStageContent));

            case INSERT:

                MavenInsertFacade insertFacade = dspFacade.getInserts().get(ordinals[0]);
                MavenInsertStageContent insertStageContent = new MavenInsertStageContent(insertFacade);
                return ThreadHelper.moveToFXThread(() -> new InsertStage(insertFacade, insertStageContent));
            // CHANNEL_STRIP takes the category from ordinals[0] and the channel from ordinals[1].
            // DSP, SUMMING_BUS and MATRIX_MASTER all feed the shared DSP-strip path after the
            // switch. Unlike the FADER branch, matrix masters here come straight from
            // getMatrixMasters().
            case CHANNEL_STRIP:
                MavenDspChannelFX c = null;
                ChannelCategory fromValue = ChannelCategory.getFromValue(ordinals[0]);
                switch (fromValue) {
                    case IN:

                        break;
                    case OUT:
                        break;
                    case DSP:
                        c = dspFacade.getFlexChannels().get(ordinals[1]);
                        break;
                    // Group channels get their own strip classes, so this case returns directly
                    // and never reaches the shared DSP-strip construction below. That is why no
                    // break is needed.
                    case GROUP:
                        MavenGroupChannelFX groupChannel = dspFacade.getGroupChannels().get(ordinals[1]);

                        MavenGroupChannelStripBuildingElement groupChannelStripBuildingElement = new MavenGroupChannelStripBuildingElement(groupChannel);
                        MavenGroupChannelStripStageContent groupChannelStripStageContent = new MavenGroupChannelStripStageContent(groupChannelStripBuildingElement);

                        return ThreadHelper.moveToFXThread(() -> new MavenGroupChannelStripStage(groupChannelStripBuildingElement, groupChannelStripStageContent));


                    case SUMMING_BUS:
                        c = dspFacade.getSummingBusses().get(ordinals[1]);
                        break;
                    case MATRIX_MASTER:
                        c = dspFacade.getMatrixMasters().get(ordinals[1]);
                        break;

                }
                // Reached by every category except GROUP. The building element receives whatever c
                // holds at this point.
                MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(c);
                MavenDspChannelStripStageContent stageContent = new MavenDspChannelStripStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> new MavenDspChannelStripStage(buildingElement, stageContent));
            // SELECTED_CHANNEL and SELECTED_GROUP do not build a new window. They return the stage
            // held by the device's MavenHome, which is looked up in AlvetroService's device-home
            // map and cast. The home must therefore already be registered for this
            // VirtualDeviceFX, for example via createHome.
            case SELECTED_CHANNEL:
                MavenHome home = (MavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return home.getSelectedDspChannelStage();
            case SELECTED_GROUP:
                home = (MavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return home.getSelectedGroupChannelStage();
            // ordinals[0] is the matrix bus number. The spill window is bound to that bus's
            // MavenMatrix64x64BusFacade.
            case SPILL:
                int busNumber = ordinals[0];
                MavenMatrix64x64BusFacade busFacade = dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber);

                MavenSpillStageContent spillStageContent = new MavenSpillStageContent(busFacade);
                return ThreadHelper.moveToFXThread(() -> new MavenSpillStage(busFacade, spillStageContent));
            // ordinals[0] is the group channel index. The group spill stage takes only its
            // building element, with no separate content object.
            case GROUP_SPILL:
                int group = ordinals[0];

                MavenGroupChannelFX groupChannelFX = dspFacade.getGroupChannels().get(group);
                MavenGroupSpillStageBuildingElement groupSpillStageBuildingElement = new MavenGroupSpillStageBuildingElement(groupChannelFX);
                return ThreadHelper.moveToFXThread(() -> new MavenGroupSpillStage(groupSpillStageBuildingElement));

            // LTC, GENERATORS and SOLO likewise reuse the windows owned by the registered
            // MavenHome rather than creating new ones.
            case LTC:
                home = (MavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return home.getLTCStage();
            case GENERATORS:
                home = (MavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return home.getGeneratorsStage();
            case SOLO:
                home = (MavenHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return home.getSoloStage();

            // For GROUP, every ordinal is a routing-source ordinal rather than a category code,
            // and the list keeps their order. Each one is resolved through the routing facade.
            // When the resolved source is an input channel, the code substitutes the output
            // channel at the same number. Example: ordinals {2, 7}, where source 2 resolves to a
            // MavenInputChannelFX, gives output channel 2 followed by whatever source 7 resolves
            // to.
            case GROUP:
                MavenRoutingFacade routingFacade = facade.getRoutingFacade();

                List<ChannelFX> channels = Arrays.stream(ordinals)
                        .mapToObj(value -> {
                            ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
                            // The substitution indexes getOutputChannels() with the raw routing
                            // ordinal, so this case relies on input-source ordinals lying within
                            // the output list's range.
                            if (fromOrdinal instanceof MavenInputChannelFX)
                                return facade.getOutputChannels().get(value);
                            else
                                return fromOrdinal;
                        })
                        .collect(Collectors.toList());
                MavenGroupAssignmentBuildingElement groupASBuildingElement = new MavenGroupAssignmentBuildingElement(virtualDeviceFX, channels);
                return ThreadHelper.moveToFXThread(() -> new MavenGroupAssignmentStage(groupASBuildingElement));
            // Monitoring and snapshot spill need only the device; no ordinals are read.
            case MONITORING:
                MavenMonitoringBuildingElement monitoringBuildingElement = new MavenMonitoringBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new MavenMonitoringStage(monitoringBuildingElement));
            case SNAPSHOT_SPILL:
                return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStage(virtualDeviceFX));
            // INPUT_MANAGER_SPILL, AUTOMIX_SPILL, EARS_SPILL and METER_EYE each read a single
            // index from ordinals[0] and pass it, together with the device, to their building
            // element.
            case INPUT_MANAGER_SPILL:
                int index = ordinals[0];
                InputManagerSpillBuildingElement inputManagerSpillElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return ThreadHelper.moveToFXThread(() -> new MavenInputManagerSpillStage(inputManagerSpillElement));
            case AUTOMIX_SPILL:
                int groupOrdinal = ordinals[0];
                MavenAutomixGroupSpillBuildingElement automixGroupElement = new MavenAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
                return ThreadHelper.moveToFXThread(() -> new MavenAutomixGroupSpillStage(automixGroupElement));
            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                MavenEARSSpillStageContent earsSpillStageContent = new MavenEARSSpillStageContent(earsSpillBuildingElement);
                return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(earsSpillBuildingElement, earsSpillStageContent));
            case METER_EYE:
                index = ordinals[0];
                MavenMeterEyeBuildingElement meterEyeBuildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX, index);
                MavenMeterEyeStageContent meterEyeStageContent = new MavenMeterEyeStageContent(meterEyeBuildingElement);
                return ThreadHelper.moveToFXThread(() -> new MavenMeterEyeStage(meterEyeBuildingElement, meterEyeStageContent));
            case QUICKEYS:
                QuickeysStageBuildingElement buildingElement1 = new QuickeysStageBuildingElement(virtualDeviceFX);
                MavenQuickeysStageContent mavenQuickeysStageContent = new MavenQuickeysStageContent(buildingElement1);
                return ThreadHelper.moveToFXThread(() -> new QuickeysStage(buildingElement1, mavenQuickeysStageContent));
            // ordinals[0] is passed through unchanged as the routing matrix's class code.
            case ROUTING_MATRIX:
                int classCode = ordinals[0];
                RoutingMatrixSpillBuildingElement routingMatrixSpillBuildingElement = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return ThreadHelper.moveToFXThread(() -> new RoutingMatrixStage(routingMatrixSpillBuildingElement));
        }

        // Reached by any stage type without a case above, MOSEYEC_METER among them;
        // createStageContent does handle MOSEYEC_METER.
        return null;
    }

    /**
     * Mirrors createChildStage but returns only the BorderPane content, using the same ordinals
     * layout for each stage type. Unlike createChildStage, it always builds a new content object,
     * including for the selected-channel, LTC, generators and solo types, instead of reusing the
     * MavenHome's windows. It returns null for unhandled types and for unresolved fader channels.
     */
    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int ...ordinals) {
        BasicMavenFacade facade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenDspFacade dspFacade = facade.getDspFacade();

        switch (stageType) {
            // Uses the same category and index layout as the FADER branch of createChildStage;
            // only the result differs.
            case FADER:
                ChannelFX channelFX = null;
                Object o = null;

                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case IN:
                        int ordinal = ordinals[2];
                        channelFX = facade.getInputChannels().get(ordinal);
                        o = new MavenIOFaderStageContent(channelFX);
                        break;
                    case OUT:
                        ordinal = ordinals[2];
                        channelFX = facade.getOutputChannels().get(ordinal);
                        o = new MavenIOFaderStageContent(channelFX);
                        break;
                    case GROUP:
                        ordinal = ordinals[1];
                        MavenGroupChannelFX dspChannel = dspFacade.getGroupChannels().get(ordinal);
                        channelFX = dspChannel;
                        o = new MavenGroupFaderStageContent(dspChannel);
                        break;
                    case DSP:
                        ordinal = ordinals[1];
                        MavenFlexChannelFX flexChannel = dspFacade.getFlexChannels().get(ordinal);
                        channelFX = flexChannel;
                        o = new MavenDspFaderStageContent(flexChannel);
                        break;

                    case SUMMING_BUS:
                        int busNumber = ordinals[1];
                        MavenSummingBusChannelFX summingBusChannel = dspFacade.getSummingBusses().get(busNumber);
                        channelFX = summingBusChannel;

                        o = new MavenDspFaderStageContent(summingBusChannel);
                        break;

                    case MATRIX_MASTER:
                        busNumber = ordinals[1];
                        MavenMatrixMasterChannelFX master = dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber).getMaster();
                        channelFX = master;

                        o = new MavenDspFaderStageContent(master);
                        break;
                }

                ChannelFX finalChannelFX = channelFX;
                Object finalO = o;
                // The content object is cast to BorderPane inside the lambda, so every fader
                // content class chosen above must extend BorderPane, or a ClassCastException is
                // raised when the lambda runs.
                if (finalChannelFX == null)
                    return null;
                else
                    return ThreadHelper.moveToFXThread(() -> ((BorderPane)finalO));
            // Same 0-flag selection as in createChildStage: 0 in ordinals[0] picks the standalone
            // FIR equalizer at ordinals[1], and any other value picks the group channel's
            // equalizer.
            case FIR_EQUALIZER:
                MavenEqualizerFacade eqFacade = null;
                if (ordinals[0] == 0) {
                    eqFacade = dspFacade.getFirEqualizers().get(ordinals[1]);
                } else {
                    eqFacade = dspFacade.getGroupChannels().get(ordinals[1]).getEqualizerFacade();
                }

                MavenEqualizerStageContent equalizerStageContent = new MavenEqualizerStageContent(eqFacade);
                return ThreadHelper.moveToFXThread(() -> equalizerStageContent);

            case IIR_EQUALIZER:
                int number = ordinals[0];

                MavenIirEqualizerFacade iirEqFacade = dspFacade.getIirEqualizers().get(number);
                MavenEqualizerStageContent equalizerContent = new MavenEqualizerStageContent(iirEqFacade);
                return ThreadHelper.moveToFXThread(() -> equalizerContent);

            // Same flag layout as the delay branch of createChildStage. The content is created
            // here and the lambda only returns it.
            case DELAY:
                MavenDelayFacade delayFacade = null;
                if (ordinals[0] == 0)
                    delayFacade = dspFacade.getDelays().get(ordinals[1]);
                else
                    delayFacade = dspFacade.getGroupChannels().get(ordinals[1]).getDelayFacade();

                MavenDelayStageContent delayStage = new MavenDelayStageContent(delayFacade);
                return ThreadHelper.moveToFXThread(() -> delayStage);
            case DYNAMIC:
                number = ordinals[0];

                MavenDynamicFacade dspDynamics = dspFacade.getDynamics().get(number);
                MavenDynamicStageContent dynamicStageContent = new MavenDynamicStageContent(dspDynamics);
                return ThreadHelper.moveToFXThread(() -> dynamicStageContent);

            case INSERT:

                MavenInsertFacade insertFacade = dspFacade.getInserts().get(ordinals[0]);
                MavenInsertStageContent insertStageContent = new MavenInsertStageContent(insertFacade);
                return ThreadHelper.moveToFXThread(() -> insertStageContent);
            // Same category dispatch as in createChildStage. GROUP returns its group strip content
            // early, and the other categories build DSP-strip content from c.
            case CHANNEL_STRIP:
                MavenDspChannelFX c = null;
                ChannelCategory fromValue = ChannelCategory.getFromValue(ordinals[0]);
                switch (fromValue) {
                    case IN:

                        break;
                    case OUT:
                        break;
                    case DSP:
                        c = dspFacade.getFlexChannels().get(ordinals[1]);
                        break;
                    case GROUP:
                        MavenGroupChannelFX groupChannel = dspFacade.getGroupChannels().get(ordinals[1]);

                        MavenGroupChannelStripBuildingElement groupChannelStripBuildingElement = new MavenGroupChannelStripBuildingElement(groupChannel);
                        MavenGroupChannelStripStageContent groupChannelStripStageContent = new MavenGroupChannelStripStageContent(groupChannelStripBuildingElement);

                        return ThreadHelper.moveToFXThread(() -> groupChannelStripStageContent);


                    case SUMMING_BUS:
                        c = dspFacade.getSummingBusses().get(ordinals[1]);
                        break;
                    case MATRIX_MASTER:
                        c = dspFacade.getMatrixMasters().get(ordinals[1]);
                        break;

                }
                MavenDspChannelStripBuildingElement buildingElement = new MavenDspChannelStripBuildingElement(c);
                MavenDspChannelStripStageContent stageContent = new MavenDspChannelStripStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> stageContent);
            // New selected-channel and selected-group contents are built from the device alone. No
            // registered MavenHome is required, unlike in createChildStage.
            case SELECTED_CHANNEL:
                return ThreadHelper.moveToFXThread(() -> new MavenSelectedDspChannelStageContent(virtualDeviceFX));
            case SELECTED_GROUP:
                return ThreadHelper.moveToFXThread(() -> new MavenSelectedGroupChannelStageContent(virtualDeviceFX));
            case SPILL:
                int busNumber = ordinals[0];
                MavenMatrix64x64BusFacade busFacade = dspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber);

                MavenSpillStageContent spillStageContent = new MavenSpillStageContent(busFacade);
                return ThreadHelper.moveToFXThread(() -> spillStageContent);
            case GROUP_SPILL:
                int group = ordinals[0];

                MavenGroupChannelFX groupChannelFX = dspFacade.getGroupChannels().get(group);
                MavenGroupSpillStageBuildingElement groupSpillStageBuildingElement = new MavenGroupSpillStageBuildingElement(groupChannelFX);
                return ThreadHelper.moveToFXThread(() -> new MavenGroupSpillStageContent(groupSpillStageBuildingElement));
            // LTC and SOLO content are built with fresh building elements, not taken from the
            // MavenHome windows returned by createChildStage.
            case LTC:
                return ThreadHelper.moveToFXThread(() -> new LTCStageContent(new LTCBuildingElement(virtualDeviceFX)));
            case GENERATORS:
                GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new MavenGeneratorsStageContent(generatorsBuildingElement));
            case SOLO:
                return ThreadHelper.moveToFXThread(() -> new MavenSoloStageContent(new SoloBuildingElement(virtualDeviceFX)));

            // Resolves the ordinals exactly as the GROUP branch of createChildStage does,
            // including the input-to-output substitution, so both paths list the same channels for
            // one address.
            case GROUP:
                MavenRoutingFacade routingFacade = facade.getRoutingFacade();

                List<ChannelFX> channels = Arrays.stream(ordinals)
                        .mapToObj(value -> {
                            ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
                            if (fromOrdinal instanceof MavenInputChannelFX)
                                return facade.getOutputChannels().get(value);
                            else
                                return fromOrdinal;
                        })
                        .collect(Collectors.toList());
                MavenGroupAssignmentBuildingElement groupASBuildingElement = new MavenGroupAssignmentBuildingElement(virtualDeviceFX, channels);
                return ThreadHelper.moveToFXThread(() -> new MavenGroupAssignmentStageContent(groupASBuildingElement));
            case MONITORING:
                MavenMonitoringBuildingElement monitoringBuildingElement = new MavenMonitoringBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new MavenMonitoringStageContent(monitoringBuildingElement));
            // The snapshot spill content gets an explicit SnapshotSpillBuildingElement, whereas
            // createChildStage passes the device straight to ASMSnapshotSpillStage.
            case SNAPSHOT_SPILL:
                SnapshotSpillBuildingElement snapshotSpillBuildingElement = new SnapshotSpillBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStageContent(snapshotSpillBuildingElement));
            case INPUT_MANAGER_SPILL:
                int index = ordinals[0];
                InputManagerSpillBuildingElement inputManagerSpillElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return ThreadHelper.moveToFXThread(() -> new MavenInputManagerSpillStageContent(inputManagerSpillElement));
            case AUTOMIX_SPILL:
                int groupOrdinal = ordinals[0];
                MavenAutomixGroupSpillBuildingElement automixGroupElement = new MavenAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
                return ThreadHelper.moveToFXThread(() -> new MavenAutomixGroupSpillStageContent(automixGroupElement));
            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                MavenEARSSpillStageContent earsSpillStageContent = new MavenEARSSpillStageContent(earsSpillBuildingElement);
                return ThreadHelper.moveToFXThread(() -> earsSpillStageContent);
            case METER_EYE:
                index = ordinals[0];
                MavenMeterEyeBuildingElement meterEyeBuildingElement = new MavenMeterEyeBuildingElement(virtualDeviceFX, index);
                MavenMeterEyeStageContent meterEyeStageContent = new MavenMeterEyeStageContent(meterEyeBuildingElement);
                return ThreadHelper.moveToFXThread(() -> meterEyeStageContent);
            case QUICKEYS:
                QuickeysStageBuildingElement buildingElement1 = new QuickeysStageBuildingElement(virtualDeviceFX);
                MavenQuickeysStageContent mavenQuickeysStageContent = new MavenQuickeysStageContent(buildingElement1);
                return ThreadHelper.moveToFXThread(() -> mavenQuickeysStageContent);
            // ordinals[0] is the class code, as in createChildStage, but only the child-stage
            // content is returned.
            case ROUTING_MATRIX:
                int classCode = ordinals[0];
                RoutingMatrixSpillBuildingElement buildingElement2 = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return ThreadHelper.moveToFXThread(() -> new RoutingMatrixChildStageContent(buildingElement2));
            // Reads the meter index from ordinals[0]. This stage type exists only in
            // createStageContent.
            case MOSEYEC_METER:
                index = ordinals[0];
                var meterBuildingElement = new MavenMosEyecMeterBuildingElement(virtualDeviceFX, index);
                var meterStageContent = new MavenMosEyecMeterStageContent(meterBuildingElement);
                return ThreadHelper.moveToFXThread(() -> meterStageContent);
        }

        // Reached for any stage type without a case above.
        return null;
    }

    /**
     * Returns a new Maven patch panel that can stand in for the requested type, or null when
     * neither panel is assignable to it. The check uses isAssignableFrom, so parentClass may be
     * any supertype of the concrete panel.
     */
    @Override
    public <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
        // Order matters: the input-manager patch panel is tested first. A broad request such as
        // Node.class or BorderPane.class therefore receives the input-manager panel, never the
        // channel patch panel.
        if(parentClass.isAssignableFrom(MavenInputManagerPatchStageContent.class)){
            return parentClass.cast(new MavenInputManagerPatchStageContent());
        }
        if(parentClass.isAssignableFrom(MavenChannelFXPatchStageContent.class)){
            return parentClass.cast(new MavenChannelFXPatchStageContent());
        }
        return null;
    }

    /**
     * Creates a fresh reader visitor over the given source for each label import.
     */
    @Override
    public DomainFXVisitor createImportLabelVisitor(DataSource dataSource) {
        return new MavenCsvLabelReaderVisitor(dataSource);
    }

    /**
     * Creates a fresh writer visitor over the given sink for each label export, the counterpart of
     * createImportLabelVisitor.
     */
    @Override
    public DomainFXVisitor createExportLabelVisitor(DataSink dataSink) {
        return new MavenCsvLabelWriterVisitor(dataSink);
    }

    /**
     * Returns a new MavenChannelsUtility on every call; nothing is cached.
     */
    @Override
    public ChannelsUtility getChannelsUtility() {
        return new MavenChannelsUtility();
    }

    /**
     * Delegates to the MavenPatchGridClassMapper.getMapper() factory rather than building a new
     * mapper here.
     */
    @Override
    public Object getPatchGridClassMapper() {
        return MavenPatchGridClassMapper.getMapper();
    }

    /**
     * The builder receives its own MavenChannelsUtility from getChannelsUtility, together with the
     * device it configures.
     */
    @Override
    public MavenOscBuilder getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
        return new MavenOscBuilder(virtualDeviceFX, getChannelsUtility());
    }

    @Override
    public void dispatchAction(VirtualDeviceFX virtualDeviceFX, Class<?> action, Object... parameters) {

    }

    @Override
    public int getOrder() {
        return 2;
    }
}
