/*
 * Plugs the Prodigy.MC device into the application's GUI: it supplies the device icon, its rack
 * and home views, its capability set, and for each stage type either a separate window or just the
 * window's content. createChildStage and createStageContent decode the same int ordinals for each
 * stage type. They look up channels through the device's DSP and routing facades (obtained with
 * getInstance) or through the VirtualDeviceFX channel lists, and wrap them in building elements.
 * The JavaFX object is then built in a supplier handed to ThreadHelper.moveToFXThread. Stage types
 * without a case yield null, as do fader requests whose channel category matches none of the four
 * handled cases.
 */
package pro.alvetro.directout.device.prodigyMC;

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
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixChildStageContent;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixSpillBuildingElement;
import pro.alvetro.components.presentation.stage.routingmatrix.RoutingMatrixStage;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.spillstage.SnapshotSpillBuildingElement;
import pro.alvetro.components.presentation.util.AlvetroService;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStage;
import pro.alvetro.components.presentation.util.layout.stage.fader.FaderStageContent;
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.ProdigyMCDspFacade;
import pro.alvetro.directout.device.prodigyMC.facade.dsp.sumbus.ProdigyMCSumBusChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.groups.ProdigyMCGroupChannelFX;
import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.device.prodigyMC.gui.rack.ProdigyMCRack;
import pro.alvetro.directout.device.prodigyMC.gui.stage.eye.ProdigyMCMeterEyeStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.fader.ProdigyMCBusFaderStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.fader.ProdigyMCGroupFaderStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.group.ProdigyMCGroupBuildingElement;
import pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill.ProdigyMCGroupSpillStage;
import pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill.ProdigyMCGroupSpillStageBuildingElement;
import pro.alvetro.directout.device.prodigyMC.gui.stage.groupspill.ProdigyMCGroupSpillStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager.ProdigyMCInputManagerSpillStage;
import pro.alvetro.directout.device.prodigyMC.gui.stage.inputmanager.ProdigyMCInputManagerSpillStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring.ProdigyMCMonitoringBuildingElement;
import pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring.ProdigyMCMonitoringStage;
import pro.alvetro.directout.device.prodigyMC.gui.stage.monitoring.ProdigyMCMonitoringStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.stage.sourcepatch.ProdigyMCInputManagerPatchStageContent;
import pro.alvetro.directout.device.prodigyMC.gui.util.ProdigyMCPatchGridClassMapper;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStage;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupStage;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupStageContent;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStage;
import pro.alvetro.directout.gui.prodigy.redundancy.stage.ProdigyEARSSpillStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStage;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.GeneratorsBuildingElement;
import pro.alvetro.domain.FX.modelFX.window.building.LTCBuildingElement;
import pro.alvetro.domain.capabilities.CapabilitiesSet;
import pro.alvetro.domain.feature.FeatureName;
import pro.alvetro.domain.utils.ThreadHelper;

@Extension
public class ProdigyMCDeviceGUIExtension extends ProdigyMCDeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {

    @Override
    public Image getImage() {
        // The icon is loaded through the plugin's own class loader. requireNonNull turns a missing
        // resource into an immediate NullPointerException instead of handing a null stream to
        // Image.
        return new Image(Objects.requireNonNull(ProdigyMCDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/prodigy_mc_icon.png")));
    }


    @Override
    public Object createGlobalView(Map<String, Object> properties) {
        // The caller must put the VirtualDeviceFX under the "VirtualDevice" key. Any other type
        // under that key fails the cast with ClassCastException, and an absent key passes null
        // into the rack constructor.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMCRack(virtualDeviceFX);
    }

    @Override
    public Object createHome(Map<String, Object> properties) {
        // The same "VirtualDevice" key contract applies as in createGlobalView. createChildStage's
        // LTC and GENERATORS branches cast entries of the service's home map to ProdigyMCHome, so
        // for this device that map must hold an instance of this type.
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMCHome(virtualDeviceFX);
    }

    @Override
    public CapabilitiesSet getCapabilitiesSet() {
        // The set holds exactly these six features; any feature absent from it is not declared for
        // this device.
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
     * Opens a separate window for the requested stage type. ordinals carries type-specific indices
     * and must hold at least as many entries as the chosen branch reads, otherwise indexing throws
     * ArrayIndexOutOfBoundsException.
     */
    @Override
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            // For FADER, ordinals[0] is a ChannelCategory value and ordinals[1] is the index
            // inside that category's list. For example, {value of GROUP, 3} picks the element at
            // index 3 of the DSP facade's group channels.
            case FADER:
                ChannelFX channelFX = null;
                Object o = null;
                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case GROUP:
                        // Group and summing-bus channels come from the DSP facade, while input and
                        // output channels come from the device's flattened channel lists. IN and
                        // OUT share ProdigyMCIOFaderStageContent.
                        ProdigyMCGroupChannelFX channel = (ProdigyMCGroupChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[1]);
                        channelFX = channel;
                        o = new ProdigyMCGroupFaderStageContent(channel);
                        break;
                    case IN:
                        ChannelInFX channelInFX = (ChannelInFX) virtualDeviceFX.getFlattenChannelInList().get(ordinals[1]);
                        channelFX = channelInFX;
                        o = new ProdigyMCIOFaderStageContent(channelInFX);
                        break;
                    case OUT:
                        ChannelOutFX channelOutFX = (ChannelOutFX) virtualDeviceFX.getFlattenChannelOutList().get(ordinals[1]);
                        channelFX = channelOutFX;
                        o = new ProdigyMCIOFaderStageContent(channelOutFX);
                        break;
                    case SUMMING_BUS:
                        ProdigyMCSumBusChannelFX channel1 = (ProdigyMCSumBusChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getSummingBusses().get(ordinals[1]);
                        channelFX = channel1;
                        o = new ProdigyMCBusFaderStageContent(channel1);
                        break;
                }

                // Lambdas may only capture effectively final locals, and channelFX and o are
                // reassigned in the switch, so they are copied before the lambda below uses them.
                ChannelFX finalChannelFX = channelFX;
                Object o1 = o;

                // Both are null only when the category matched none of the four cases; then no
                // window is created.
                if (finalChannelFX != null && o1 != null) {
                    // Construction is passed as a supplier to ThreadHelper.moveToFXThread and its
                    // result is cast to Stage. JavaFX stages must be created on the JavaFX
                    // application thread.
                    return (Stage) ThreadHelper.moveToFXThread(() -> new FaderStage(finalChannelFX, (FaderStageContent<?>) o1));
                }
                // This return ends the FADER case; without it, control would fall through into the
                // LTC case.
                return null;
            case LTC:
                // LTC and GENERATORS build no new window. They return the stage held by the
                // device's ProdigyMCHome, looked up in the AlvetroService home map, so a home of
                // that type must be registered for this device before these cases run.
                return ((ProdigyMCHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getLTCStage();
            case GENERATORS:
                return ((ProdigyMCHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX)).getGeneratorsStage();

            case GROUP:
                ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
                // Each ordinal is resolved through the routing facade. When it resolves to an
                // input channel, the element at the same index in the flattened output list is
                // used instead; otherwise the resolved source is kept. With ordinals {5, 9}, where
                // 5 resolves to a ChannelInFX and 9 does not, the list holds output-list element 5
                // and then the source for 9.
                List<ChannelFX> channels = Arrays.stream(ordinals).mapToObj(value -> {
                    ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
                    if (fromOrdinal instanceof ChannelInFX) {
                        return (ChannelFX) virtualDeviceFX.getFlattenChannelOutList().get(value);
                    }
                    return fromOrdinal;
                }).collect(Collectors.toList());
                ProdigyMCGroupBuildingElement buildingElement = new ProdigyMCGroupBuildingElement(virtualDeviceFX, channels);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyGroupStage(buildingElement));

            case GROUP_SPILL:
                // Single ordinal here for the channel
                ProdigyMCGroupChannelFX groupChannelFX = (ProdigyMCGroupChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[0]);
                // Only ordinals[0] is read here, as an index into the DSP facade's group channel
                // list.
                ProdigyMCGroupSpillStageBuildingElement buildingElement1 = new ProdigyMCGroupSpillStageBuildingElement(groupChannelFX);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMCGroupSpillStage(buildingElement1));

            case LOUDNESS_SPILL:
                int loudnessIndex = ordinals[0];
                // Here the stage receives the device and the index directly. createStageContent
                // instead wraps the index in a ProdigyLoudnessSpillBuildingElement.
                return (Stage) ThreadHelper.moveToFXThread(() -> new LoudnessSpillStage(virtualDeviceFX, loudnessIndex));

            case MONITORING:
                // MONITORING reads no ordinals; the building element needs only the device.
                ProdigyMCMonitoringBuildingElement buildingElement2 = new ProdigyMCMonitoringBuildingElement(virtualDeviceFX);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMCMonitoringStage(buildingElement2));

            case SNAPSHOT_SPILL:
                // SNAPSHOT_SPILL also ignores ordinals and passes the device straight to the
                // stage.
                return (Stage) ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStage(virtualDeviceFX));

            case INPUT_MANAGER_SPILL:
                // INPUT_MANAGER_SPILL, EARS_SPILL and METER_EYE each read one index from
                // ordinals[0] for their building element.
                int index = ordinals[0];
                InputManagerSpillBuildingElement buildingElement4 = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMCInputManagerSpillStage(buildingElement4));

            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement3 = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                // The EARS and meter-eye contents are built before the hand-off, outside the
                // supplier. They are passed to the stage together with their building element.
                ProdigyEARSSpillStageContent stageContent = new ProdigyEARSSpillStageContent(buildingElement3);
                return (Stage) ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement3, stageContent));

            case METER_EYE:
                int index1 = ordinals[0];
                ProdigyMeterEyeBuildingElement eyeBuildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index1);
                ProdigyMCMeterEyeStageContent stageContent1 = new ProdigyMCMeterEyeStageContent(eyeBuildingElement);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMeterEyeStage(eyeBuildingElement, stageContent1));

            case ROUTING_MATRIX:
                // For ROUTING_MATRIX, ordinals[0] is a class code given to the routing-matrix
                // building element, not a channel index.
                int classCode = ordinals[0];
                RoutingMatrixSpillBuildingElement buildingElement5 = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return (Stage) ThreadHelper.moveToFXThread(() -> new RoutingMatrixStage(buildingElement5));
        }

        // This is reached for any stage type without a case above, so callers must handle a null
        // window.
        return null;
    }

    /**
     * Builds only the window body as a BorderPane, for the same stage types and ordinal layout as
     * createChildStage. The two switches must be changed together whenever a stage type or the
     * meaning of an ordinal changes.
     */
    @Override
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        switch (stageType) {
            case FADER:
                ChannelFX channelFX = null;
                Object o = null;
                switch (ChannelCategory.getFromValue(ordinals[0])) {
                    case GROUP:
                        ProdigyMCGroupChannelFX channel = (ProdigyMCGroupChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[1]);
                        channelFX = channel;
                        o = new ProdigyMCGroupFaderStageContent(channel);
                        break;
                    case IN:
                        ChannelInFX channelInFX = (ChannelInFX) virtualDeviceFX.getFlattenChannelInList().get(ordinals[1]);
                        channelFX = channelInFX;
                        o = new ProdigyMCIOFaderStageContent(channelInFX);
                        break;
                    case OUT:
                        ChannelOutFX channelOutFX = (ChannelOutFX) virtualDeviceFX.getFlattenChannelOutList().get(ordinals[1]);
                        channelFX = channelOutFX;
                        o = new ProdigyMCIOFaderStageContent(channelOutFX);
                        break;
                    case SUMMING_BUS:
                        ProdigyMCSumBusChannelFX channel1 = (ProdigyMCSumBusChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getSummingBusses().get(ordinals[1]);
                        channelFX = channel1;
                        o = new ProdigyMCBusFaderStageContent(channel1);
                        break;
                }

                ChannelFX finalChannelFX = channelFX;
                Object o1 = o;

                // Unlike createChildStage, only the channel is checked. It is null exactly when o1
                // is, because every matched case assigns both.
                if (finalChannelFX == null) {
                    return null;
                }
                // The fader content was already constructed above, so the supplier only returns it
                // for the cast to BorderPane.
                return (BorderPane) ThreadHelper.moveToFXThread(() -> o1);
            case LTC:
                // LTC and GENERATORS contents are built fresh from new building elements, not
                // taken from the stages held by the home.
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new LTCStageContent(new LTCBuildingElement(virtualDeviceFX)));
            case GENERATORS:
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new GeneratorsStageContent(new GeneratorsBuildingElement(virtualDeviceFX)));

            // Ordinals are resolved exactly as in createChildStage's GROUP branch: an input source
            // is replaced by the output-list element at the same index.
            case GROUP:
                ProdigyMCRoutingFacade routingFacade = ProdigyMCRoutingFacade.getInstance(virtualDeviceFX);
                List<ChannelFX> channels = Arrays.stream(ordinals).mapToObj(value -> {
                    ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
                    if (fromOrdinal instanceof ChannelInFX) {
                        return (ChannelFX) virtualDeviceFX.getFlattenChannelOutList().get(value);
                    }
                    return fromOrdinal;
                }).collect(Collectors.toList());
                ProdigyMCGroupBuildingElement buildingElement = new ProdigyMCGroupBuildingElement(virtualDeviceFX, channels);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyGroupStageContent(buildingElement));

            case GROUP_SPILL:
                // Single ordinal here for the channel
                ProdigyMCGroupChannelFX groupChannelFX = (ProdigyMCGroupChannelFX) ProdigyMCDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[0]);
                ProdigyMCGroupSpillStageBuildingElement buildingElement1 = new ProdigyMCGroupSpillStageBuildingElement(groupChannelFX);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMCGroupSpillStageContent(buildingElement1));

            case LOUDNESS_SPILL:
                int loudnessIndex = ordinals[0];
                // Loudness content needs this building element, whereas LoudnessSpillStage in
                // createChildStage takes the device and index itself.
                ProdigyLoudnessSpillBuildingElement buildingElement2 = new ProdigyLoudnessSpillBuildingElement(virtualDeviceFX, loudnessIndex);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new LoudnessSpillStageContent(buildingElement2));
            case MONITORING:
                ProdigyMCMonitoringBuildingElement buildingElement3 = new ProdigyMCMonitoringBuildingElement(virtualDeviceFX);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMCMonitoringStageContent(buildingElement3));
            case SNAPSHOT_SPILL:
                // The snapshot content takes an explicit SnapshotSpillBuildingElement, unlike
                // ASMSnapshotSpillStage, which takes the device.
                SnapshotSpillBuildingElement buildingElement4 = new SnapshotSpillBuildingElement(virtualDeviceFX);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStageContent(buildingElement4));

            case INPUT_MANAGER_SPILL:
                int index = ordinals[0];
                InputManagerSpillBuildingElement buildingElement5 = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMCInputManagerSpillStageContent(buildingElement5));

            case EARS_SPILL:
                int earsIndex = ordinals[0];
                EARSSpillBuildingElement buildingElement6 = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
                ProdigyEARSSpillStageContent stageContent = new ProdigyEARSSpillStageContent(buildingElement6);
                // As with the fader, the EARS content already exists and the supplier only returns
                // it. The meter-eye case below works the same way.
                return (BorderPane) ThreadHelper.moveToFXThread(() -> stageContent);

            case METER_EYE:
                int index1 = ordinals[0];
                ProdigyMeterEyeBuildingElement eyeBuildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index1);
                ProdigyMCMeterEyeStageContent stageContent1 = new ProdigyMCMeterEyeStageContent(eyeBuildingElement);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> stageContent1);

            case ROUTING_MATRIX:
                int classCode = ordinals[0];
                RoutingMatrixSpillBuildingElement buildingElement7 = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> new RoutingMatrixChildStageContent(buildingElement7));
        }

        // Unknown stage types produce no content.
        return null;
    }

    @Override
    public <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
        // This matches when the requested class is ProdigyMCInputManagerPatchStageContent or one
        // of its supertypes. Asking for Node.class returns a new patch panel, while asking for an
        // unrelated Node subclass returns null.
        if (parentClass.isAssignableFrom(ProdigyMCInputManagerPatchStageContent.class)) {
            return parentClass.cast(new ProdigyMCInputManagerPatchStageContent());
        }
        return null;
    }

    @Override
    public ChannelsUtility getChannelsUtility() {
        // A new utility is created on every call, and getOscConfigurationBuilder obtains its own
        // instance through this method.
        return new ProdigyMCChannelsUtility();
    }

    @Override
    public Object getPatchGridClassMapper() {
        // The mapper is returned as a plain Object, so callers must cast it to the type they
        // expect.
        return ProdigyMCPatchGridClassMapper.getMapper();
    }

    @Override
    public ProdigyMCOscBuilder getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
        // Each builder gets the device and a fresh channels utility from getChannelsUtility.
        return new ProdigyMCOscBuilder(virtualDeviceFX, getChannelsUtility());
    }
    @Override
    public int getOrder() {
        return 2;
    }



}
