/*
 * Adds the desktop user interface to the Ace device extension: the device image, rack, embedded
 * rack, home and assignment views, the feature set, and factories for each pop-up window the
 * device can open. A window request arrives as a StageType plus an int varargs of ordinals, and
 * the meaning of those ordinals differs per type. createChildStage turns a request into a whole
 * Stage and createStageContent into only its BorderPane content; both resolve channels and DSP
 * blocks through the AceFacade and AceDspFacade looked up for the given VirtualDeviceFX on every
 * call, and most results are returned through ThreadHelper.moveToFXThread. The class also hands
 * out label import and export visitors, channel and OSC helpers and a patch grid mapper, and sends
 * solo actions to the device's solo facade.
 */
package pro.alvetro.directout.device.ace;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javafx.scene.Node;
import javafx.scene.image.Image;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.api.device.OscConfigurationBuilder;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.api.IpDeviceGUIExtension;
import pro.alvetro.components.presentation.patchgrid.PatchGridClassMapper;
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
import pro.alvetro.directout.device.ace.label.AceCsvLabelReaderVisitor;
import pro.alvetro.directout.device.ace.label.AceCsvLabelWriterVisitor;
import pro.alvetro.directout.facade.ace.AceDspFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceRoutingFacade;
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceDspChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceFlexChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceGroupChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceMatrixMasterChannelFX;
import pro.alvetro.directout.facade.ace.channel.plugin.AceSummingBusChannelFX;
import pro.alvetro.directout.facade.ace.delay.AceDelayFacade;
import pro.alvetro.directout.facade.ace.eq.AceEqualizerFacade;
import pro.alvetro.directout.facade.ace.eq.iir.AceIirEqualizerFacade;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.facade.ace.limiter.AceDynamicFacade;
import pro.alvetro.directout.facade.ace.matrix.bus.AceMatrix64x64BusFacade;
import pro.alvetro.directout.facade.ace.solo.AceSoloFacade;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.panel.AceEmbeddedDeviceAssignmentPanel;
import pro.alvetro.directout.gui.ace.rack.AceEmbeddedRack;
import pro.alvetro.directout.gui.ace.rack.AceRack;
import pro.alvetro.directout.gui.ace.stage.automix.AceAutomixGroupSpillBuildingElement;
import pro.alvetro.directout.gui.ace.stage.automix.AceAutomixGroupSpillStage;
import pro.alvetro.directout.gui.ace.stage.automix.AceAutomixGroupSpillStageContent;
import pro.alvetro.directout.gui.ace.stage.delay.AceDelayStageContent;
import pro.alvetro.directout.gui.ace.stage.dynamic.AceDynamicStageContent;
import pro.alvetro.directout.gui.ace.stage.equalizer.AceEqualizerStageContent;
import pro.alvetro.directout.gui.ace.stage.fader.AceDspFaderStageContent;
import pro.alvetro.directout.gui.ace.stage.fader.AceGroupFaderStageContent;
import pro.alvetro.directout.gui.ace.stage.fader.AceIOFaderStageContent;
import pro.alvetro.directout.gui.ace.stage.generator.AceGeneratorsStageContent;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentBuildingElement;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentStage;
import pro.alvetro.directout.gui.ace.stage.group.assignment.AceGroupAssignmentStageContent;
import pro.alvetro.directout.gui.ace.stage.group.spill.AceGroupSpillStage;
import pro.alvetro.directout.gui.ace.stage.group.spill.AceGroupSpillStageBuildingElement;
import pro.alvetro.directout.gui.ace.stage.group.spill.AceGroupSpillStageContent;
import pro.alvetro.directout.gui.ace.stage.inmng.AceInputManagerSpillStage;
import pro.alvetro.directout.gui.ace.stage.inmng.AceInputManagerSpillStageContent;
import pro.alvetro.directout.gui.ace.stage.insert.AceInsertStageContent;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeBuildingElement;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeStage;
import pro.alvetro.directout.gui.ace.stage.metereye.AceMeterEyeStageContent;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringBuildingElement;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringStage;
import pro.alvetro.directout.gui.ace.stage.monitoring.AceMonitoringStageContent;
import pro.alvetro.directout.gui.ace.stage.redundancy.AceEARSSpillStageContent;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.dsp.AceSelectedDspChannelStageContent;
import pro.alvetro.directout.gui.ace.stage.selectedchannel.group.AceSelectedGroupChannelStageContent;
import pro.alvetro.directout.gui.ace.stage.solo.AceSoloStageContent;
import pro.alvetro.directout.gui.ace.stage.sourcepatch.AceChannelFXPatchStageContent;
import pro.alvetro.directout.gui.ace.stage.sourcepatch.AceInputManagerPatchStageContent;
import pro.alvetro.directout.gui.ace.stage.spill.AceSpillStage;
import pro.alvetro.directout.gui.ace.stage.spill.AceSpillStageContent;
import pro.alvetro.directout.gui.ace.stage.strip.dsp.AceDspChannelStripBuildingElement;
import pro.alvetro.directout.gui.ace.stage.strip.dsp.AceDspChannelStripStage;
import pro.alvetro.directout.gui.ace.stage.strip.dsp.AceDspChannelStripStageContent;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripBuildingElement;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripStage;
import pro.alvetro.directout.gui.ace.stage.strip.group.AceGroupChannelStripStageContent;
import pro.alvetro.directout.gui.ace.util.AcePatchGridClassMapper;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStage;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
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
 * Abstract: a concrete subclass must at least supply getImageResource, and it shares every method
 * implemented below.
 */
public abstract class AceDeviceGUIExtension extends AceDeviceExtension implements IpDeviceGUIExtension {

    public static final double WIDTH_DEVICE_HOME = 1215;

    /**
     * Resource name that getImage resolves through this class's class loader, so it is a
     * class-loader path rather than one relative to the subclass's package, and with
     * ClassLoader.getResourceAsStream it must not start with a slash.
     */
    protected abstract String getImageResource();

    @Override
    public Image getImage() {
        // A new Image is decoded on every call. If the resource is missing, the class loader
        // returns null and requireNonNull throws NullPointerException here instead of passing a
        // null stream to Image.
        return new Image(Objects.requireNonNull(AceDeviceGUIExtension.class.getClassLoader().getResourceAsStream(getImageResource())));
    }

    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The view factories read the device from the "VirtualDevice" key. A value of another type
        // throws ClassCastException, and a missing key passes null on to the view constructor.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AceRack(virtualDeviceFX);
    }

    @Override
    public Object createEmbeddedRack(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AceEmbeddedRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new AceHome(virtualDeviceFX);
    }

    @Override
    public Object createEmbeddedDeviceAssignment(Map<String, Object> properties) {
        // Unlike the other view factories, this one passes the whole property map through
        // unchanged instead of extracting the device first.
        return new AceEmbeddedDeviceAssignmentPanel(properties);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // A new set with six features is built on every call. Any FeatureName not named here is
        // absent from the set.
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
     * Builds the window for a StageType, reading ordinals in the layout that type defines; most
     * cases construct the stage inside a lambda passed to moveToFXThread and return that call's
     * result, while SELECTED_CHANNEL, SELECTED_GROUP, LTC, GENERATORS and SOLO return stages held
     * by the device's AceHome. Null comes back for types with no case and for a fader whose
     * channel category is not handled. createStageContent repeats the same ordinal layouts, so a
     * change to one layout has to be made in both methods.
     */
    @Override
    public Stage createChildStage(final VirtualDeviceFX virtualDeviceFX, final StageType stageType, final int... ordinals) {
        // Both facades are fetched before the switch, even for types such as MONITORING or
        // SNAPSHOT_SPILL that never use them.
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade aceDspFacade = theFacade.getDspFacade();
        switch (stageType) {
            case FADER: {
                final ChannelFX channel;
                ChannelFX inputChannel0 = null;
                FaderStageContent<?> faderStageContent0 = null;
                // For FADER, ordinals[0] is a ChannelCategory code. IN and OUT read the channel
                // index from ordinals[2], while the DSP categories read it from ordinals[1].
                // Example: {GROUP code, 4} gives group channel 4 with an
                // AceGroupFaderStageContent; an IN request needs at least three ordinals, as in
                // {IN code, x, 7}, which selects input channel 7 and never reads ordinals[1].
                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case IN: {
                        final int channelNumber = ordinals[2];
                        inputChannel0 = theFacade.getInputChannels().get(channelNumber);
                        // Input and output channels both get an AceIOFaderStageContent; only the
                        // list they come from differs.
                        faderStageContent0 = new AceIOFaderStageContent(inputChannel0);
                        break;
                    }
                    case OUT: {
                        final int channelNumber = ordinals[2];
                        inputChannel0 = theFacade.getOutputChannels().get(channelNumber);
                        faderStageContent0 = new AceIOFaderStageContent(inputChannel0);
                        break;
                    }
                    case GROUP: {
                        final int channelNumber = ordinals[1];
                        final AceGroupChannelFX myChannel = aceDspFacade.getGroupChannels().get(channelNumber);
                        inputChannel0 = myChannel;
                        faderStageContent0 = new AceGroupFaderStageContent(myChannel);
                        break;
                    }
                    case DSP: {
                        final int channelNumber = ordinals[1];
                        final AceFlexChannelFX myChannel = aceDspFacade.getFlexChannels().get(channelNumber);
                        inputChannel0 = myChannel;
                        // Flex, summing bus and matrix master channels all share
                        // AceDspFaderStageContent; only groups have their own fader content type.
                        faderStageContent0 = new AceDspFaderStageContent(myChannel);
                        break;
                    }
                    case SUMMING_BUS: {
                        final int busNumber = ordinals[1];
                        final AceSummingBusChannelFX summingBusChannelFX = aceDspFacade.getSummingBusses().get(busNumber);
                        inputChannel0 = summingBusChannelFX;
                        faderStageContent0 = new AceDspFaderStageContent(summingBusChannelFX);
                        break;
                    }
                    case MATRIX_MASTER: {
                        final int busNumber = ordinals[1];
                        // Matrix masters are reached through the 64x64 matrix bus list: the bus at
                        // ordinals[1] is cast to AceMatrix64x64BusFacade and its master taken.
                        // CHANNEL_STRIP reads getMatrixMasters() instead.
                        final AceMatrixMasterChannelFX aceMatrixMasterChannelFX =
                            ((AceMatrix64x64BusFacade) aceDspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getMaster();
                        inputChannel0 = aceMatrixMasterChannelFX;
                        faderStageContent0 = new AceDspFaderStageContent(aceMatrixMasterChannelFX);
                        break;
                    }
                    // Any other category leaves both locals null, which the check below turns into
                    // a null result.
                    default:
                }
                // Copied into final locals because the lambda below may capture only effectively
                // final variables, and inputChannel0 and faderStageContent0 are reassigned inside
                // the switch.
                channel = inputChannel0;
                final FaderStageContent<?> delayStageContent = faderStageContent0;
                // Null means no channel was resolved and no stage is built, so callers must handle
                // a null Stage for an unsupported category.
                if (channel == null) {
                    return null;
                }
                // The raw FaderStageContent cast drops the wildcard type so the content can be
                // passed on with its channel; the stage itself is constructed inside the lambda
                // handed to moveToFXThread.
                return ThreadHelper.moveToFXThread(() -> new FaderStage(channel, (FaderStageContent) delayStageContent));
            }

            case FIR_EQUALIZER: {
                final AceEqualizerFacade eqFacade;
                // ordinals[0] picks the owner: 0 selects the standalone FIR equalizer at index
                // ordinals[1], any other value takes the equalizer of group channel ordinals[1].
                // Example: {0, 3} opens FIR equalizer 3, while {1, 3} opens the equalizer of group
                // 3.
                if (ordinals[0] == 0) {
                    eqFacade = aceDspFacade.getFirEqualizers().get(ordinals[1]);
                } else {
                    final AceGroupChannelFX dspChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                    eqFacade = dspChannel.getEqualizerFacade();
                }
                AceEqualizerStageContent equalizerStageContent = new AceEqualizerStageContent(eqFacade);
                return ThreadHelper.moveToFXThread(() -> new EqualizerStage(eqFacade, equalizerStageContent)); // create in FX thread
            }
            case IIR_EQUALIZER: {
                // IIR equalizers use one ordinal, the index into getIirEqualizers(), yet share
                // AceEqualizerStageContent and EqualizerStage with the FIR case.
                final int number = ordinals[0];
                final AceIirEqualizerFacade eqFacade = aceDspFacade.getIirEqualizers().get(number);

                AceEqualizerStageContent equalizerStageContent = new AceEqualizerStageContent(eqFacade);
                return ThreadHelper.moveToFXThread(() -> new EqualizerStage(eqFacade, equalizerStageContent)); // create in FX thread
            }
            case DELAY: {
                final AceDelayFacade delayFacade;
                // Same owner rule as FIR_EQUALIZER: {0, n} is standalone delay n, and any other
                // first value takes the delay of group channel n.
                if (ordinals[0] == 0) {
                    delayFacade = aceDspFacade.getDelays().get(ordinals[1]);
                } else {
                    final AceGroupChannelFX dspChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                    delayFacade = dspChannel.getDelayFacade();
                }
                AceDelayStageContent delayStageContent = new AceDelayStageContent(delayFacade);
                return ThreadHelper.moveToFXThread(() -> new DelayStage(delayFacade, delayStageContent)); // create in FX thread
            }
            case DYNAMIC: {
                // Dynamics, like inserts below, are addressed by ordinals[0] alone as an index
                // into their list.
                final int number = ordinals[0];
                final AceDynamicFacade dspDynamics = aceDspFacade.getDynamics().get(number);

                AceDynamicStageContent dynamicStageContent = new AceDynamicStageContent(dspDynamics);
                return ThreadHelper.moveToFXThread(() -> new DynamicStage(dspDynamics, dynamicStageContent)); // create in FX thread
            }

            case INSERT: {
                final AceInsertFacade dspInsert = aceDspFacade.getInserts().get(ordinals[0]);
                AceInsertStageContent dynamicStageContent = new AceInsertStageContent(dspInsert);
                return ThreadHelper.moveToFXThread(() -> new InsertStage(dspInsert, dynamicStageContent)); // create in FX thread
            }

            case CHANNEL_STRIP: {
                AceDspChannelFX tmpChannel = null;
                // For CHANNEL_STRIP, ordinals[0] is a category code and ordinals[1] the index.
                // Groups build their own strip types and return at once; flex, summing bus and
                // matrix master channels go on to the shared AceDspChannelStrip path after the
                // switch.
                final ChannelCategory fromValue = ChannelCategory.getFromValue(ordinals[0]);
                switch (fromValue) {
                    case GROUP: {
                        final AceGroupChannelFX myChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                        AceGroupChannelStripBuildingElement buildingElement = new AceGroupChannelStripBuildingElement(myChannel);
                        AceGroupChannelStripStageContent stripStageContent = new AceGroupChannelStripStageContent(buildingElement);
                        return ThreadHelper.moveToFXThread(() -> new AceGroupChannelStripStage(buildingElement, stripStageContent));
                    }
                    case DSP:
                        tmpChannel = aceDspFacade.getFlexChannels().get(ordinals[1]);
                        break;
                    case SUMMING_BUS:
                        tmpChannel = aceDspFacade.getSummingBusses().get(ordinals[1]);
                        break;
                    case MATRIX_MASTER:
                        // Unlike FADER, matrix masters here come straight from getMatrixMasters()
                        // by index rather than through the matrix bus facade.
                        tmpChannel = aceDspFacade.getMatrixMasters().get(ordinals[1]);
                        break;
                }
                // Final copy of tmpChannel so the building element and lambda below work with a
                // value that is not reassigned.
                final AceDspChannelFX myChannel = tmpChannel;
                AceDspChannelStripBuildingElement buildingElement = new AceDspChannelStripBuildingElement(myChannel);
                AceDspChannelStripStageContent stripStageContent = new AceDspChannelStripStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> new AceDspChannelStripStage(buildingElement, stripStageContent));
            }

            case SELECTED_CHANNEL:
                // No stage is built here. It is taken from the AceHome registered for this device
                // in AlvetroService's map, so that home must already be there or the call fails on
                // null.
                final AceHome aceHome =
                    (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return aceHome.getSelectedDspChannelStage();
            // Same AceHome lookup as SELECTED_CHANNEL, returning the home's group channel stage
            // instead.
            case SELECTED_GROUP:
                final AceHome aceHome1 =
                    (AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
                return aceHome1.getSelectedGroupChannelStage();

            case SPILL: {
                // ordinals[0] indexes the 64x64 matrix bus list. The entry is cast to
                // AceMatrix64x64BusFacade, so a bus of another type throws ClassCastException.
                final int busNumber = ordinals[0];
                final AceMatrix64x64BusFacade aceBusFacade =
                    (AceMatrix64x64BusFacade) aceDspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber);
                AceSpillStageContent spillStageContent = new AceSpillStageContent(aceBusFacade);
                return ThreadHelper.moveToFXThread(() -> new AceSpillStage(aceBusFacade, spillStageContent));
            }

            case GROUP_SPILL: {
                // ordinals[0] is the group index; this stage is built from a building element
                // alone, with no separate content object.
                final int group = ordinals[0];
                final AceGroupChannelFX groupChannelFX = aceDspFacade.getGroupChannels().get(group);
                AceGroupSpillStageBuildingElement buildingElement = new AceGroupSpillStageBuildingElement(groupChannelFX);
                return ThreadHelper.moveToFXThread(() -> new AceGroupSpillStage(buildingElement));
            }

            // LTC, GENERATORS and SOLO, like SELECTED_CHANNEL, return stages held by the device's
            // AceHome; no stage is constructed here, and they need the same registered home.
            case LTC:
                return ((AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getLTCStage();
            case GENERATORS:
                return ((AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getGeneratorsStage();
            case SOLO:
                return ((AceHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getSoloStage();
            case GROUP: {
                // For GROUP every ordinal is a routing source ordinal, not a category code. Each
                // is resolved with getSourceFromOrdinal, and when the result is an
                // AceInputChannelFX it is replaced by the output channel at the same index. Order
                // and duplicates from the varargs are kept, and an empty varargs gives an empty
                // list. Example: {5, 9} where source 5 is an input channel gives [output channel
                // 5, source 9].
                AceRoutingFacade thePatcher = theFacade.getRoutingFacade();
                List<ChannelFX> channels =
                    Arrays.stream(ordinals).mapToObj(ord -> {
                        ChannelFX channelFX = thePatcher.getSourceFromOrdinal(ord);
                        if (channelFX instanceof AceInputChannelFX) {
                            channelFX = theFacade.getOutputChannels().get(ord);
                        }
                        return channelFX;
                    }).collect(Collectors.toList());

                AceGroupAssignmentBuildingElement buildingElement = new AceGroupAssignmentBuildingElement(virtualDeviceFX, channels);
                return ThreadHelper.moveToFXThread(() -> new AceGroupAssignmentStage(buildingElement));
            }
            case MONITORING: {
                // Monitoring and snapshot spill need only the device and read no ordinals.
                AceMonitoringBuildingElement buildingElement = new AceMonitoringBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new AceMonitoringStage(buildingElement));
            }
            case SNAPSHOT_SPILL: {
                // The snapshot spill stage gets the device directly, whereas createStageContent
                // first wraps it in a SnapshotSpillBuildingElement.
                return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStage(virtualDeviceFX));
            }
            // This case and the three after it have no braces, so their locals are scoped to the
            // whole switch block. That is why the names index, groupOrdinal, earsIndex and index2
            // all differ, and why a later braced case declaring one of these names, or
            // buildingElement, would not compile.
            case INPUT_MANAGER_SPILL:
                final int index = ordinals[0];
                // ordinals[0] is the input manager index, passed with the device to the building
                // element.
                final InputManagerSpillBuildingElement buildingElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return ThreadHelper.moveToFXThread(() -> new AceInputManagerSpillStage(buildingElement));

            case AUTOMIX_SPILL:
                final int groupOrdinal = ordinals[0];
                // ordinals[0] is the automix group ordinal, passed through unchanged with the
                // device.
                final AceAutomixGroupSpillBuildingElement aceAutomixGroupSpillBuildingElement = new AceAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
                return ThreadHelper.moveToFXThread(() -> new AceAutomixGroupSpillStage(aceAutomixGroupSpillBuildingElement));

            case EARS_SPILL:
                final int earsIndex = ordinals[0];
                // EARS and meter eye windows build a building element, wrap it in content, and
                // pass both to the stage; ordinals[0] is the index in each.
                final EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                final AceEARSSpillStageContent earsSpillStageContent = new AceEARSSpillStageContent(earsSpillBuildingElement);
                return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(earsSpillBuildingElement, earsSpillStageContent));

            case METER_EYE:
                final int index2 = ordinals[0];
                final AceMeterEyeBuildingElement meterEyeBuildingElement = new AceMeterEyeBuildingElement(virtualDeviceFX, index2);
                final AceMeterEyeStageContent meterEyeStageContent = new AceMeterEyeStageContent(meterEyeBuildingElement);
                return ThreadHelper.moveToFXThread(() -> new AceMeterEyeStage(meterEyeBuildingElement, meterEyeStageContent));

            case ROUTING_MATRIX: {
                // ordinals[0] is handed to the building element as a class code; it is not used as
                // a list index here.
                final int classCode = ordinals[0];
                final RoutingMatrixSpillBuildingElement matrixSpillBuildingElement =
                    new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return ThreadHelper.moveToFXThread(() -> new RoutingMatrixStage(matrixSpillBuildingElement));
            }

            default:
                // Types with no case return null, as an unresolved fader does.
                return null;
        }
    }

    /**
     * Returns only the BorderPane content of a window, reading ordinals exactly as
     * createChildStage does case by case. SELECTED_CHANNEL, SELECTED_GROUP, LTC, GENERATORS and
     * SOLO build fresh content from the device instead of reading the AceHome, so this method
     * needs no home registered in AlvetroService.
     */
    @Override
    public BorderPane createStageContent(final VirtualDeviceFX virtualDeviceFX, final StageType stageType, final int... ordinals) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceDspFacade aceDspFacade = theFacade.getDspFacade();
        switch (stageType) {
            case FADER: {
                final ChannelFX channel;
                ChannelFX inputChannel0 = null;
                FaderStageContent<?> faderStageContent0 = null;
                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case IN: {
                        final int channelNumber = ordinals[2];
                        inputChannel0 = theFacade.getInputChannels().get(channelNumber);
                        faderStageContent0 = new AceIOFaderStageContent(inputChannel0);
                        break;
                    }
                    case OUT: {
                        final int channelNumber = ordinals[2];
                        inputChannel0 = theFacade.getOutputChannels().get(channelNumber);
                        faderStageContent0 = new AceIOFaderStageContent(inputChannel0);
                        break;
                    }
                    case GROUP: {
                        final int channelNumber = ordinals[1];
                        final AceGroupChannelFX myChannel = aceDspFacade.getGroupChannels().get(channelNumber);
                        inputChannel0 = myChannel;
                        faderStageContent0 = new AceGroupFaderStageContent(myChannel);
                        break;
                    }
                    case DSP: {
                        final int channelNumber = ordinals[1];
                        final AceFlexChannelFX myChannel = aceDspFacade.getFlexChannels().get(channelNumber);
                        inputChannel0 = myChannel;
                        faderStageContent0 = new AceDspFaderStageContent(myChannel);
                        break;
                    }
                    case SUMMING_BUS: {
                        final int busNumber = ordinals[1];
                        final AceSummingBusChannelFX summingBusChannelFX = aceDspFacade.getSummingBusses().get(busNumber);
                        inputChannel0 = summingBusChannelFX;
                        faderStageContent0 = new AceDspFaderStageContent(summingBusChannelFX);
                        break;
                    }
                    case MATRIX_MASTER: {
                        final int busNumber = ordinals[1];
                        final AceMatrixMasterChannelFX aceMatrixMasterChannelFX =
                            ((AceMatrix64x64BusFacade) aceDspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber)).getMaster();
                        inputChannel0 = aceMatrixMasterChannelFX;
                        faderStageContent0 = new AceDspFaderStageContent(aceMatrixMasterChannelFX);
                        break;
                    }
                    default:
                }
                // Final copies for the lambda, as in createChildStage; null again means an
                // unhandled category and yields a null pane.
                channel = inputChannel0;
                final FaderStageContent<?> delayStageContent = faderStageContent0;
                if (channel == null) {
                    return null;
                }
                // The content was already constructed above on the calling thread; this lambda
                // only returns the existing object, unlike cases such as GROUP_SPILL where
                // construction happens inside the lambda.
                return ThreadHelper.moveToFXThread(() -> delayStageContent);
            }

            case FIR_EQUALIZER: {
                final AceEqualizerFacade eqFacade;
                // Same owner rule as in createChildStage: 0 is a standalone FIR equalizer, any
                // other value the equalizer of group channel ordinals[1].
                if (ordinals[0] == 0) {
                    eqFacade = aceDspFacade.getFirEqualizers().get(ordinals[1]);
                } else {
                    final AceGroupChannelFX dspChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                    eqFacade = dspChannel.getEqualizerFacade();
                }
                AceEqualizerStageContent equalizerStageContent = new AceEqualizerStageContent(eqFacade);
                return ThreadHelper.moveToFXThread(() -> equalizerStageContent);
            }
            case IIR_EQUALIZER: {
                final int number = ordinals[0];
                final AceIirEqualizerFacade eqFacade = aceDspFacade.getIirEqualizers().get(number);

                AceEqualizerStageContent equalizerStageContent = new AceEqualizerStageContent(eqFacade);
                return ThreadHelper.moveToFXThread(() -> equalizerStageContent);
            }
            case DELAY: {
                final AceDelayFacade delayFacade;
                // Same owner rule for delays: {0, n} is standalone delay n, otherwise the delay of
                // group channel n.
                if (ordinals[0] == 0) {
                    delayFacade = aceDspFacade.getDelays().get(ordinals[1]);
                } else {
                    final AceGroupChannelFX dspChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                    delayFacade = dspChannel.getDelayFacade();
                }
                AceDelayStageContent delayStageContent = new AceDelayStageContent(delayFacade);
                return ThreadHelper.moveToFXThread(() -> delayStageContent);
            }
            case DYNAMIC: {
                final int number = ordinals[0];
                final AceDynamicFacade dspDynamics = aceDspFacade.getDynamics().get(number);

                AceDynamicStageContent dynamicStageContent = new AceDynamicStageContent(dspDynamics);
                return ThreadHelper.moveToFXThread(() -> dynamicStageContent);
            }

            case INSERT: {
                final AceInsertFacade dspInsert = aceDspFacade.getInserts().get(ordinals[0]);
                AceInsertStageContent dynamicStageContent = new AceInsertStageContent(dspInsert);
                return ThreadHelper.moveToFXThread(() -> dynamicStageContent);
            }

            case CHANNEL_STRIP: {
                AceDspChannelFX tmpChannel = null;
                final ChannelCategory fromValue = ChannelCategory.getFromValue(ordinals[0]);
                switch (fromValue) {
                    // Group strips return their content immediately; the other handled categories
                    // continue to the shared DSP strip content after the switch.
                    case GROUP: {
                        final AceGroupChannelFX myChannel = aceDspFacade.getGroupChannels().get(ordinals[1]);
                        AceGroupChannelStripBuildingElement buildingElement = new AceGroupChannelStripBuildingElement(myChannel);
                        AceGroupChannelStripStageContent stripStageContent = new AceGroupChannelStripStageContent(buildingElement);
                        return ThreadHelper.moveToFXThread(() -> stripStageContent);
                    }
                    case DSP:
                        tmpChannel = aceDspFacade.getFlexChannels().get(ordinals[1]);
                        break;
                    case SUMMING_BUS:
                        tmpChannel = aceDspFacade.getSummingBusses().get(ordinals[1]);
                        break;
                    case MATRIX_MASTER:
                        tmpChannel = aceDspFacade.getMatrixMasters().get(ordinals[1]);
                        break;
                }
                final AceDspChannelFX myChannel = tmpChannel;
                AceDspChannelStripBuildingElement buildingElement = new AceDspChannelStripBuildingElement(myChannel);
                AceDspChannelStripStageContent stripStageContent = new AceDspChannelStripStageContent(buildingElement);
                return ThreadHelper.moveToFXThread(() -> stripStageContent);
            }

            case SELECTED_CHANNEL:
                // Content is built from the device alone, so unlike createChildStage this case
                // does not depend on an AceHome being in AlvetroService's map.
                return ThreadHelper.moveToFXThread(() -> new AceSelectedDspChannelStageContent(virtualDeviceFX));
            case SELECTED_GROUP:
                return ThreadHelper.moveToFXThread(() -> new AceSelectedGroupChannelStageContent(virtualDeviceFX));

            case SPILL: {
                final int busNumber = ordinals[0];
                final AceMatrix64x64BusFacade aceBusFacade =
                    (AceMatrix64x64BusFacade) aceDspFacade.getMatrix64x64Facade().getMatrixBusses().get(busNumber);
                AceSpillStageContent spillStageContent = new AceSpillStageContent(aceBusFacade);
                return ThreadHelper.moveToFXThread(() -> spillStageContent);
            }

            case GROUP_SPILL: {
                final int group = ordinals[0];
                final AceGroupChannelFX groupChannelFX = aceDspFacade.getGroupChannels().get(group);
                AceGroupSpillStageBuildingElement buildingElement = new AceGroupSpillStageBuildingElement(groupChannelFX);
                // Here the content is constructed inside the lambda, after the building element
                // was made on the calling thread.
                return ThreadHelper.moveToFXThread(() -> new AceGroupSpillStageContent(buildingElement));
            }

            case LTC:
                // LTC and SOLO create their building elements inside the lambda, while GENERATORS
                // builds its element first and only the content inside it.
                return ThreadHelper.moveToFXThread(() -> new LTCStageContent(new LTCBuildingElement(virtualDeviceFX)));
            case GENERATORS:
                final GeneratorsBuildingElement generatorsBuildingElement = new GeneratorsBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new AceGeneratorsStageContent(generatorsBuildingElement));
            case SOLO:
                return ThreadHelper.moveToFXThread(() -> new AceSoloStageContent(new SoloBuildingElement(virtualDeviceFX)));
            // Same ordinal resolution as the GROUP case in createChildStage, including the swap of
            // input channels for the output channel at the same index; the two copies have to stay
            // in step.
            case GROUP: {
                AceRoutingFacade thePatcher = theFacade.getRoutingFacade();
                List<ChannelFX> channels =
                    Arrays.stream(ordinals).mapToObj(ord -> {
                        ChannelFX channelFX = thePatcher.getSourceFromOrdinal(ord);
                        if (channelFX instanceof AceInputChannelFX) {
                            channelFX = theFacade.getOutputChannels().get(ord);
                        }
                        return channelFX;
                    }).collect(Collectors.toList());
                AceGroupAssignmentBuildingElement buildingElement = new AceGroupAssignmentBuildingElement(virtualDeviceFX, channels);
                return ThreadHelper.moveToFXThread(() -> new AceGroupAssignmentStageContent(buildingElement));
            }
            case MONITORING: {
                AceMonitoringBuildingElement buildingElement = new AceMonitoringBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new AceMonitoringStageContent(buildingElement));
            }
            case SNAPSHOT_SPILL: {
                // Unlike createChildStage, snapshot content needs this building element rather
                // than the device itself.
                SnapshotSpillBuildingElement buildingElement = new SnapshotSpillBuildingElement(virtualDeviceFX);
                return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStageContent(buildingElement));
            }
            // Unbraced like its counterpart in createChildStage, so these locals share the whole
            // switch scope and their names must stay unique across it.
            case INPUT_MANAGER_SPILL:
                final int index = ordinals[0];
                final InputManagerSpillBuildingElement buildingElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return ThreadHelper.moveToFXThread(() -> new AceInputManagerSpillStageContent(buildingElement));

            case AUTOMIX_SPILL:
                final int groupOrdinal = ordinals[0];
                final AceAutomixGroupSpillBuildingElement aceAutomixGroupSpillBuildingElement = new AceAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
                return ThreadHelper.moveToFXThread(() -> new AceAutomixGroupSpillStageContent(aceAutomixGroupSpillBuildingElement));

            case EARS_SPILL:
                final int earsIndex = ordinals[0];
                final EARSSpillBuildingElement earsSpillBuildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                final AceEARSSpillStageContent earsSpillStageContent = new AceEARSSpillStageContent(earsSpillBuildingElement);
                // Content already built on the calling thread; the lambda only returns it.
                return ThreadHelper.moveToFXThread(() -> earsSpillStageContent);

            case METER_EYE:
                final int index2 = ordinals[0];
                final AceMeterEyeBuildingElement meterEyeBuildingElement = new AceMeterEyeBuildingElement(virtualDeviceFX, index2);
                final AceMeterEyeStageContent meterEyeStageContent = new AceMeterEyeStageContent(meterEyeBuildingElement);
                return ThreadHelper.moveToFXThread(() -> meterEyeStageContent);

            case ROUTING_MATRIX: {
                final int classCode = ordinals[0];
                final RoutingMatrixSpillBuildingElement matrixSpillBuildingElement =
                    new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return ThreadHelper.moveToFXThread(() -> new RoutingMatrixChildStageContent(matrixSpillBuildingElement));
            }
            // Unlisted types give a null pane.
            default:
                return null;
        }
    }

    /**
     * isAssignableFrom tests whether the requested class is the same as, or a supertype of, each
     * panel type, trying the input manager patch panel first. The first match returns a new panel
     * and an unrelated class returns null. Example: asking for Node.class matches the first test,
     * so the channel FX patch panel is reached only by a class the first panel is not assignable
     * to.
     */
    @Override
    public <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
        if (parentClass.isAssignableFrom(AceInputManagerPatchStageContent.class)) {
            // The cast cannot fail, because assignability was checked on the line before.
            return parentClass.cast(new AceInputManagerPatchStageContent());
        }

        if (parentClass.isAssignableFrom(AceChannelFXPatchStageContent.class)) {
            return parentClass.cast(new AceChannelFXPatchStageContent());
        }
        return null;
    }

    @Override
    public DomainFXVisitor createImportLabelVisitor(final DataSource dataSource) {
        // A new reader visitor is created per call and bound to the given source; export below
        // mirrors this with a writer bound to the sink.
        return new AceCsvLabelReaderVisitor(dataSource);
    }

    @Override
    public DomainFXVisitor createExportLabelVisitor(final DataSink dataSink) {
        return new AceCsvLabelWriterVisitor(dataSink);
    }

    @Override
    public ChannelsUtility getChannelsUtility() {
        // A new utility object is created per call; getOscConfigurationBuilder calls this method,
        // so each builder it returns gets its own instance.
        return new AceChannelsUtility();
    }

    @Override
    public PatchGridClassMapper getPatchGridClassMapper() {
        // The mapper comes from the static getMapper rather than being constructed here.
        return AcePatchGridClassMapper.getMapper();
    }

    @Override
    public int getOrder() {
        return 3;
    }

    @Override
    public OscConfigurationBuilder<?> getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
        // A new builder per call, given the device and a freshly created channels utility.
        return new AceOscBuilder(virtualDeviceFX, this.getChannelsUtility());
    }

    /**
     * The action is matched by exact class equality, so subclasses of the two action classes are
     * not recognised and any other class is ignored without logging.
     */
    @Override
    public void dispatchAction(VirtualDeviceFX virtualDeviceFX, Class<?> action, Object... parameters) {
        if (Objects.equals(action, SoloClearAction.class)) {
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceSoloFacade soloFacade = theFacade.getSoloFacade();
            // The solo facade is looked up per call, and soloClear is passed to moveToFXThread as
            // a method reference.
            ThreadHelper.moveToFXThread(soloFacade::soloClear);
        }
        else if(Objects.equals(action, SoloModeAction.class)){
            // Exactly one parameter is accepted; zero, two or more parameters log the error and
            // return without changing the solo mode.
            if (parameters.length != 1) {
                LogManager.getLogger().error("Not enough parameters to execute a [SoloModeAction]");
                return;
            }
            // The cast runs on the calling thread, so a parameter that is not an Integer throws
            // ClassCastException here, before anything reaches moveToFXThread.
            final Integer code = (Integer) parameters[0];
            AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
            AceSoloFacade soloFacade = theFacade.getSoloFacade();
            ThreadHelper.moveToFXThread(() -> {
                // The code is converted to a SumBusMode and applied together inside the lambda, so
                // both steps run in the call handed to moveToFXThread.
                AceSoloFacade.SumBusMode fromCode = AceSoloFacade.SumBusMode.fromCode(code);
                soloFacade.setSumBusMode(fromCode);
            });
        }
    }
}
