/*
 * Connects the Prodigy MX device to the GUI host and acts as the factory for this device's views
 * and windows. The two large methods, createChildStage and createStageContent, take a StageType
 * and an int array of ordinals whose layout depends on the type. They resolve the target channel
 * or facade through ProdigyMXFacade for the given VirtualDeviceFX and pair it with an MX-specific
 * content class inside a stage or on its own. Construction is handed to
 * ThreadHelper.moveToFXThread, and its result is cast back to Stage or BorderPane. A few stage
 * types hand back stages held by the device's home view instead of building new ones.
 */
package pro.alvetro.directout.device.prodigyMX;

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
import pro.alvetro.components.presentation.stage.child.ChildStageContent;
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
import pro.alvetro.components.util.label.DefaultLabelExtension;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXDspFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXRoutingFacade;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.ProdigyMXGroupChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXDspChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXFlexChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.channelFX.plugin.ProdigyMXSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.delay.ProdigyMXDelayFacade;
import pro.alvetro.directout.device.prodigyMX.facade.eq.iir.ProdigyMXIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.limiter.ProdigyMXDynamicFacade;
import pro.alvetro.directout.device.prodigyMX.facade.matrix.bus.ProdigyMXMatrix64x64BusFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.dynamic.ProdigyMXDynamicStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.directout.device.prodigyMX.gui.rack.ProdigyMXRack;
import pro.alvetro.directout.device.prodigyMX.gui.stage.automix.ProdigyMXAutomixGroupSpillBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.automix.ProdigyMXAutomixGroupSpillStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.automix.ProdigyMXAutomixGroupSpillStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.delay.ProdigyMXDelayStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.equalizer.ProdigyMXEqualizerStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.eye.ProdigyMXMeterEyeStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.fader.ProdigyMXDspFaderStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.fader.ProdigyMXGroupFaderStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.fader.ProdigyMXIOFaderStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupSpillStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupSpillStageBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupSpillStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.group.ProdigyMXGroupStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.inputmanager.ProdigyMXInputManagerSpillStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.inputmanager.ProdigyMXInputManagerSpillStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.insert.ProdigyMXInsertStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring.ProdigyMXMonitoringBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring.ProdigyMXMonitoringStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.monitoring.ProdigyMXMonitoringStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.moseyec.ProdigyMXMosEyecMeterStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.redundancy.ProdigyMXEARSSpillStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.dsp.ProdigyMXSelectedDspChannelStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.selectedchannel.group.ProdigyMXSelectedGroupChannelStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.solo.ProdigyMXSoloStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.sourcepatch.ProdigyMXChannelFXPatchStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.sourcepatch.ProdigyMXInputManagerPatchStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.spill.ProdigyMXSpillStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.spill.ProdigyMXSpillStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.dsp.ProdigyMXDspChannelStripStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.group.ProdigyMXGroupChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.group.ProdigyMXGroupChannelStripStage;
import pro.alvetro.directout.device.prodigyMX.gui.stage.strip.group.ProdigyMXGroupChannelStripStageContent;
import pro.alvetro.directout.device.prodigyMX.gui.utils.ProdigyMXPatchGridClassMapper;
import pro.alvetro.directout.device.prodigyMX.label.ProdigyMXCsvLabelReaderVisitor;
import pro.alvetro.directout.device.prodigyMX.label.ProdigyMXCsvLabelWriterVisitor;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStage;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStage;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStageContent;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeterBuildingElement;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeterStage;
import pro.alvetro.directout.gui.prodigy.moseyec.ProdigyMosEyecMeterStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStage;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessSpillBuildingElement;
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

@Extension
public class ProdigyMXDeviceGUIExtension extends ProdigyMXDeviceExtension implements IpDeviceGUIExtension, DefaultLabelExtension {

    /**
     * The icon is loaded through this class's own class loader, so the image must be packaged with
     * the plugin. If the resource is missing, requireNonNull throws NullPointerException before a
     * null stream can reach Image. A new Image is decoded on every call.
     */
    public Image getImage() {
        return new Image(Objects.requireNonNull(ProdigyMXDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/prodigy_mx_icon.png")));
    }

    /**
     * The property map must hold the device under the key "VirtualDevice". A missing key passes
     * null to the rack, and a value of another type throws ClassCastException.
     */
    public Object createGlobalView(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMXRack(virtualDeviceFX);
    }

    /**
     * Same lookup as createGlobalView. The home built here is the object that createChildStage
     * later casts to ProdigyMXHome when it reads it back from AlvetroService.
     */
    public Object createHome(Map<String, Object> properties) {
        VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
        return new ProdigyMXHome(virtualDeviceFX);
    }

    /**
     * A new set is built from six feature flags on each call; the device declares no other
     * features.
     */
    public CapabilitiesSet getCapabilitiesSet() {
        return CapabilitiesSet.create(new FeatureName[] {
                FeatureName.SHARED_CONTROL, FeatureName.MULTISELECTION, FeatureName.USER_LABELS, FeatureName.SNAPSHOTS, FeatureName.GLOBAL_PULL_PUSH, FeatureName.LABEL_WIZARD
        });
    }

    /**
     * Import and export each get a new visitor per call, bound to the given source or sink.
     */
    public DomainFXVisitor createImportLabelVisitor(DataSource dataSource) {
        return new ProdigyMXCsvLabelReaderVisitor(dataSource);
    }

    public DomainFXVisitor createExportLabelVisitor(DataSink dataSink) {
        return new ProdigyMXCsvLabelWriterVisitor(dataSink);
    }

    /**
     * Returns the window for one stage type. The meaning and length of ordinals differ per case:
     * one index for most spills and DSP blocks, a category code plus indices for FADER and
     * CHANNEL_STRIP, and any number of source ordinals for GROUP. A case that reads past the end
     * of the array throws ArrayIndexOutOfBoundsException. A null stageType makes the switch throw
     * NullPointerException, and a type with no case falls through to null.
     */
    public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // @formatter:off
        switch(stageType) {
        case LOUDNESS_SPILL:
            // The index is read on the calling thread; only the stage constructor runs inside the
            // lambda given to moveToFXThread.
            int loudnessIndex = ordinals[0];
            return (Stage) ThreadHelper.moveToFXThread(() -> new LoudnessSpillStage(virtualDeviceFX, loudnessIndex));
        case ROUTING_MATRIX:
            // ordinals[0] is passed on unchanged as the routing matrix class code. The building
            // element is made on the calling thread, and only the stage is built in the lambda.
            int classCode = ordinals[0];
            RoutingMatrixSpillBuildingElement buildingElement = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
            return (Stage) ThreadHelper.moveToFXThread(() -> new RoutingMatrixStage(buildingElement));
        case METER_EYE:
            int index = ordinals[0];
            // The generic meter eye stage is paired with the MX subclass of its content, held in a
            // variable of the base type. MOSEYEC_METER and EARS_SPILL follow the same two-object
            // pattern.
            ProdigyMeterEyeBuildingElement buildingElement0 = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index);
            ProdigyMeterEyeStageContent stageContent0 = new ProdigyMXMeterEyeStageContent(buildingElement0);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMeterEyeStage(buildingElement0, stageContent0));
        case MOSEYEC_METER:
            int index1 = ordinals[0];
            // Same shape as METER_EYE, using the MosEyec meter building element and content.
            ProdigyMosEyecMeterBuildingElement buildingElement1 = new ProdigyMosEyecMeterBuildingElement(virtualDeviceFX, index1);
            ProdigyMosEyecMeterStageContent stageContent1 = new ProdigyMXMosEyecMeterStageContent(buildingElement1);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMosEyecMeterStage(buildingElement1, stageContent1));
        case GENERATORS:
            // GENERATORS, LTC, SOLO and the SELECTED_* cases do not build a new stage. They return
            // the one held by the device's home view, so that home must already be registered in
            // AlvetroService. Otherwise the map lookup yields null and the getter call throws
            // NullPointerException.
            ProdigyMXHome pmxh0  = (ProdigyMXHome)AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            return pmxh0.getGeneratorsStage();
        case LTC:
            ProdigyMXHome pmxh1  = (ProdigyMXHome)AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            return pmxh1.getLTCStage();
        case SOLO:
            ProdigyMXHome pmxSolo  = (ProdigyMXHome)AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            return pmxSolo.getSoloStage();
        // ordinals[0] is a ChannelCategory code that decides which index is used. GROUP, DSP,
        // MATRIX_MASTER and SUMMING_BUS read ordinals[1]. IN and OUT read ordinals[2], so their
        // callers must send at least three values. Example: {IN code, 0, 7} opens the fader of
        // input channel 7, and ordinals[1] is ignored.
        case FADER:
            ChannelFX channelFX = null;
            ChildStageContent content = null;
            int code = ordinals[0];
            // If getFromValue yields null for an unknown code, switching on it throws
            // NullPointerException.
            ChannelCategory category = ChannelCategory.getFromValue(code);
            switch (category) {
            case GROUP:
                // ordinals[1] indexes the DSP facade's group channel list, and the cast requires
                // that element to be a ProdigyMXGroupChannelFX.
                ProdigyMXGroupChannelFX gc = (ProdigyMXGroupChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(ordinals[1]);
                channelFX = gc;
                content = new ProdigyMXGroupFaderStageContent(gc);
                break;
            // IN and OUT both use the plain IO fader content. They read from the top-level
            // facade's channel lists, not from the DSP facade.
            case IN:
                int ordinal = ordinals[2];
                channelFX = (ChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels().get(ordinal);
                content = new ProdigyMXIOFaderStageContent(channelFX);
                break;
            case OUT:
                int ordinal2 = ordinals[2];
                channelFX = (ChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(ordinal2);
                content = new ProdigyMXIOFaderStageContent(channelFX);
                break;
            case DSP:
                // DSP picks a flex channel from the DSP facade and gives it the DSP fader content.
                int ordinal4 = ordinals[1];
                ProdigyMXFlexChannelFX flexChannelFX = (ProdigyMXFlexChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels().get(ordinal4);
                channelFX = flexChannelFX;
                content = new ProdigyMXDspFaderStageContent(flexChannelFX);
                break;
            // The master is not read from a list of masters. ordinals[1] picks a 64x64 matrix bus,
            // and the fader drives that bus's master channel. CHANNEL_STRIP below uses
            // getMatrixMasters() with the same index instead.
            case MATRIX_MASTER:
                int indexMatrix = ordinals[1];
                ProdigyMXMatrix64x64BusFacade fc = (ProdigyMXMatrix64x64BusFacade)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(indexMatrix);
                ProdigyMXMatrixMasterChannelFX master = fc.getMaster();
                channelFX = master;
                content = new ProdigyMXDspFaderStageContent(master);
                break;
            case SUMMING_BUS:
                // Summing busses share the DSP fader content with flex channels and matrix
                // masters.
                int indexSumBus = ordinals[1];
                ProdigyMXSummingBusChannelFX sbc = (ProdigyMXSummingBusChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses().get(indexSumBus);
                channelFX = sbc;
                content = new ProdigyMXDspFaderStageContent(sbc);
                break;
            }
            // channelFX and content are reassigned inside the switch, so they are not effectively
            // final. These copies exist so the lambda can capture them.
            ChannelFX finalChannel = channelFX;
            ChildStageContent content1 = content;
            // A category with no case leaves finalChannel null, so null is returned and no stage
            // is built. The content is cast to FaderStageContent, and any content that does not
            // fit throws ClassCastException.
            return finalChannel == null ? null : (Stage) ThreadHelper.moveToFXThread(() -> new FaderStage(finalChannel, (FaderStageContent<?>) content1));
        // Every element of ordinals is a routing source ordinal, so the array may have any length,
        // and an empty array gives an empty channel list. Example: {3, 10} yields the sources at
        // ordinals 3 and 10, except that an input channel among them becomes output channel 3 or
        // 10.
        case GROUP:
            // The facade and its routing facade are looked up once and captured by the mapping
            // lambda, so getInstance is not repeated for each ordinal.
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXRoutingFacade rf = mxFacade.getRoutingFacade();
            List<ChannelFX> channels = Arrays.stream(ordinals).mapToObj((value) -> {
                ChannelFX fromOrdinal = rf.getSourceFromOrdinal(value);
                // input sources are replaced by the output channel with the same ordinal
                if (fromOrdinal instanceof ProdigyMXInputChannelFX) {
                    // The source ordinal is reused directly as an index into the output channel
                    // list, so this substitution only picks the matching output when both
                    // numberings line up.
                    return (ChannelFX)mxFacade.getOutputChannels().get(value);
                }
                return fromOrdinal;
            }).collect(Collectors.toList());
            // The list is collected on the calling thread before the stage lambda runs.
            ProdigyMXGroupBuildingElement bEl = new ProdigyMXGroupBuildingElement(virtualDeviceFX, channels);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXGroupStage(bEl));
        case GROUP_SPILL:
            // GROUP_SPILL takes the group channel index from ordinals[0], whereas FADER and
            // CHANNEL_STRIP take it from ordinals[1].
            ProdigyMXGroupChannelFX groupChannelFX = (ProdigyMXGroupChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(ordinals[0]);
            ProdigyMXGroupSpillStageBuildingElement groupSpillBEl = new ProdigyMXGroupSpillStageBuildingElement(groupChannelFX);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXGroupSpillStage(groupSpillBEl));
        case MONITORING:
            // MONITORING and SNAPSHOT_SPILL never read ordinals, so an empty array works for them.
            ProdigyMXMonitoringBuildingElement buildingElement2 = new ProdigyMXMonitoringBuildingElement(virtualDeviceFX);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXMonitoringStage(buildingElement2));
        case SNAPSHOT_SPILL:
            return (Stage) ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStage(virtualDeviceFX));
        case INPUT_MANAGER_SPILL:
            // ordinals[0] is passed on as a device number, not as a channel index.
            int deviceNumber = ordinals[0];
            InputManagerSpillBuildingElement inputManagerBEl = new InputManagerSpillBuildingElement(virtualDeviceFX, deviceNumber);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXInputManagerSpillStage(inputManagerBEl));
        case AUTOMIX_SPILL:
            // No facade lookup happens here; the group ordinal is handed to the building element
            // as is.
            int groupOrdinal = ordinals[0];
            ProdigyMXAutomixGroupSpillBuildingElement automixBEl = new ProdigyMXAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXAutomixGroupSpillStage(automixBEl));
        case EARS_SPILL:
            int index2 = ordinals[0];
            EARSSpillBuildingElement buildingElement3 = new EARSSpillBuildingElement(virtualDeviceFX, index2);
            ProdigyMXEARSSpillStageContent stageContent3 = new ProdigyMXEARSSpillStageContent(buildingElement3);
            return (Stage) ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement3 , stageContent3));
        case SPILL:
            // ordinals[0] picks the 64x64 matrix bus, and the content and the stage both receive
            // that same bus facade.
            int bI = ordinals[0];
            ProdigyMXMatrix64x64BusFacade mxMatrix64x64 = (ProdigyMXMatrix64x64BusFacade)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(bI);
            ProdigyMXSpillStageContent stageContent4 = new ProdigyMXSpillStageContent(mxMatrix64x64);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXSpillStage(mxMatrix64x64, stageContent4));
        case DELAY:
            // Only the value 1 in ordinals[0] selects a group channel's delay; 0 or any other
            // value reads the flat delay list. Both branches take the index from ordinals[1].
            // Example: {1, 2} gives group channel 2's delay facade, and {0, 2} gives
            // getDelays().get(2).
            boolean isGroup = ordinals[0] == 1;
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            ProdigyMXDelayFacade df;
            if (!isGroup) {
                int dI = ordinals[1];
                df = (ProdigyMXDelayFacade)dspFacade.getDelays().get(dI);
            } else {
                int indexGDI = ordinals[1];
                df = ((ProdigyMXGroupChannelFX)dspFacade.getGroupChannels().get(indexGDI)).getDelayFacade();
            }
            // df is assigned exactly once on each branch, so it stays effectively final and the
            // lambda can capture it without a copy.
            ProdigyMXDelayStageContent sC = new ProdigyMXDelayStageContent(df);
            return (Stage) ThreadHelper.moveToFXThread(() -> new DelayStage(df, sC));
        case DYNAMIC:
            ProdigyMXDspFacade dspFacadeD = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            // The single ordinal is used as an index into the DSP facade's dynamics list.
            int coordinate = ordinals[0];
            ProdigyMXDynamicFacade dynamicFacade = (ProdigyMXDynamicFacade)dspFacadeD.getDynamics().get(coordinate);
            ProdigyMXDynamicStageContent stageC = new ProdigyMXDynamicStageContent(dynamicFacade);
            return (Stage) ThreadHelper.moveToFXThread(() -> new DynamicStage(dynamicFacade, stageC));
        // IIR_EQUALIZER and INSERT have the same shape as DYNAMIC. ordinals[0] indexes a DSP
        // facade list, the MX content is built on the calling thread, and the generic stage wraps
        // the facade and the content.
        case IIR_EQUALIZER:
            ProdigyMXDspFacade dspFacade2 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int eI = ordinals[0];
            ProdigyMXIirEqualizerFacade equalizerFacade = (ProdigyMXIirEqualizerFacade)dspFacade2.getIirEqualizers().get(eI);
            ProdigyMXEqualizerStageContent eQC = new ProdigyMXEqualizerStageContent(equalizerFacade);
            return (Stage) ThreadHelper.moveToFXThread(() -> new EqualizerStage(equalizerFacade, eQC));
        case INSERT:
            ProdigyMXDspFacade dspFacade3 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int iI = ordinals[0];
            ProdigyMXInsertFacade insertFacade = (ProdigyMXInsertFacade)dspFacade3.getInserts().get(iI);
            ProdigyMXInsertStageContent iC = new ProdigyMXInsertStageContent(insertFacade);
            return (Stage) ThreadHelper.moveToFXThread(() -> new InsertStage(insertFacade, iC));
        // The category code is in ordinals[0] and the index in ordinals[1]. GROUP returns a group
        // strip stage from inside the switch. DSP, MATRIX_MASTER and SUMMING_BUS only set cFlex
        // and then fall out to the shared DSP strip below.
        case CHANNEL_STRIP:
            ProdigyMXDspFacade df2 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int cCode = ordinals[0];
            ChannelCategory cat = ChannelCategory.getFromValue(cCode);
            ProdigyMXDspChannelFX cFlex = null;
            // An unknown code that maps to null throws NullPointerException here. A category
            // without a case leaves cFlex null, and it is passed on to the DSP strip building
            // element as is.
            switch (cat) {
            case GROUP:
                ProdigyMXGroupChannelFX c = (ProdigyMXGroupChannelFX)df2.getGroupChannels().get(ordinals[1]);
                ProdigyMXGroupChannelStripBuildingElement cstripBe = new ProdigyMXGroupChannelStripBuildingElement(c);
                ProdigyMXGroupChannelStripStageContent stageContent = new ProdigyMXGroupChannelStripStageContent(cstripBe);
                return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXGroupChannelStripStage(cstripBe, stageContent));
            case DSP:
                cFlex = (ProdigyMXDspChannelFX)df2.getFlexChannels().get(ordinals[1]);
                break;
            case MATRIX_MASTER:
                // Unlike FADER, the matrix master comes straight from the DSP facade's master
                // list.
                cFlex = (ProdigyMXDspChannelFX)df2.getMatrixMasters().get(ordinals[1]);
                break;
            case SUMMING_BUS:
                cFlex = (ProdigyMXDspChannelFX)df2.getSummingBusses().get(ordinals[1]);
                break;
            }
            // A single DSP strip stage type serves flex channels, matrix masters and summing
            // busses; the cast to ProdigyMXDspChannelFX is what they share.
            ProdigyMXDspChannelStripBuildingElement dcstripBe = new ProdigyMXDspChannelStripBuildingElement(cFlex);
            ProdigyMXDspChannelStripStageContent dStageContent = new ProdigyMXDspChannelStripStageContent(dcstripBe);
            return (Stage) ThreadHelper.moveToFXThread(() -> new ProdigyMXDspChannelStripStage(dcstripBe, dStageContent));
        case SELECTED_CHANNEL:
            // Like GENERATORS, LTC and SOLO, the selected-channel types return whatever stage the
            // home view's getter provides rather than building one here.
            ProdigyMXHome h = (ProdigyMXHome)AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            return h.getSelectedDspChannelStage();
        case SELECTED_GROUP:
            ProdigyMXHome ha = (ProdigyMXHome)AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
            return ha.getSelectedGroupChannelStage();
        }
        // @formatter:on
        return null;
    }

    /**
     * Builds only the content pane for a stage type, using the same ordinals layout as
     * createChildStage. It differs in two ways. GENERATORS, LTC, SOLO and the SELECTED_* types
     * build fresh content from the device instead of going through the home view. ROUTING_MATRIX
     * has no case here and gets null.
     */
    public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
        // @formatter:off
        switch(stageType) {
        case LOUDNESS_SPILL:
            int loudnessIndex = ordinals[0];
            // Here the building element is created inside the lambda together with the content,
            // unlike the cases that build their objects first.
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                ProdigyLoudnessSpillBuildingElement buildingElement = new ProdigyLoudnessSpillBuildingElement(virtualDeviceFX, loudnessIndex);
                return new LoudnessSpillStageContent(buildingElement);
            });
        case METER_EYE:
            int index = ordinals[0];
            ProdigyMeterEyeBuildingElement buildingElement0 = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index);
            ProdigyMeterEyeStageContent stageContent0 = new ProdigyMXMeterEyeStageContent(buildingElement0);
            // The content was already constructed on the calling thread, so the lambda only
            // returns that object. The constructor does not run inside moveToFXThread.
            // MOSEYEC_METER, FADER, EARS_SPILL, SPILL, DELAY, DYNAMIC, IIR_EQUALIZER, INSERT and
            // CHANNEL_STRIP work the same way.
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return stageContent0;
            });
        case MOSEYEC_METER:
            int index1 = ordinals[0];
            ProdigyMosEyecMeterBuildingElement buildingElement1 = new ProdigyMosEyecMeterBuildingElement(virtualDeviceFX, index1);
            ProdigyMosEyecMeterStageContent stageContent1 = new ProdigyMXMosEyecMeterStageContent(buildingElement1);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return stageContent1;
            });
        case GENERATORS:
            // GENERATORS, LTC and SOLO read no ordinals; each call builds a new building element
            // and content for the device.
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new GeneratorsStageContent(new GeneratorsBuildingElement(virtualDeviceFX)));
        case LTC:
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new LTCStageContent(new LTCBuildingElement(virtualDeviceFX)));
        case SOLO:
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXSoloStageContent(new SoloBuildingElement(virtualDeviceFX)));
        // Same category and index rules as the FADER case of createChildStage. Only the content is
        // returned, and the channel is kept just for the null check below.
        case FADER:
            ChannelFX channelFX = null;
            ChildStageContent content = null;
            int code = ordinals[0];
            ChannelCategory category = ChannelCategory.getFromValue(code);
            switch (category) {
            case GROUP:
                ProdigyMXGroupChannelFX gc = (ProdigyMXGroupChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(ordinals[1]);
                channelFX = gc;
                content = new ProdigyMXGroupFaderStageContent(gc);
                break;
            case IN:
                int ordinal = ordinals[2];
                channelFX = (ChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels().get(ordinal);
                content = new ProdigyMXIOFaderStageContent(channelFX);
                break;
            case OUT:
                int ordinal2 = ordinals[2];
                channelFX = (ChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getOutputChannels().get(ordinal2);
                content = new ProdigyMXIOFaderStageContent(channelFX);
                break;
            case DSP:
                int ordinal4 = ordinals[1];
                ProdigyMXFlexChannelFX flexChannelFX = (ProdigyMXFlexChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getFlexChannels().get(ordinal4);
                channelFX = flexChannelFX;
                content = new ProdigyMXDspFaderStageContent(flexChannelFX);
                break;
            case MATRIX_MASTER:
                int indexMatrix = ordinals[1];
                ProdigyMXMatrix64x64BusFacade fc = (ProdigyMXMatrix64x64BusFacade)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(indexMatrix);
                ProdigyMXMatrixMasterChannelFX master = fc.getMaster();
                channelFX = master;
                content = new ProdigyMXDspFaderStageContent(master);
                break;
            case SUMMING_BUS:
                int indexSumBus = ordinals[1];
                ProdigyMXSummingBusChannelFX sbc = (ProdigyMXSummingBusChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getSummingBusses().get(indexSumBus);
                channelFX = sbc;
                content = new ProdigyMXDspFaderStageContent(sbc);
                break;
            }
            ChannelFX finalChannel = channelFX;
            ChildStageContent content1 = content;
            // A category with no case leaves finalChannel null and returns null. Otherwise the
            // prebuilt content is cast to BorderPane, and a content class that is not one throws
            // ClassCastException.
            return finalChannel == null ? null : (BorderPane) ThreadHelper.moveToFXThread(() -> content1);
        // Same source-ordinal mapping as in createChildStage; here the list goes to the group
        // content instead of a group stage.
        case GROUP:
            ProdigyMXFacade mxFacade = ProdigyMXFacade.getInstance(virtualDeviceFX);
            ProdigyMXRoutingFacade rf = mxFacade.getRoutingFacade();
            List<ChannelFX> channels = Arrays.stream(ordinals).mapToObj((value) -> {
                ChannelFX fromOrdinal = rf.getSourceFromOrdinal(value);
                // input sources are replaced by the output channel with the same ordinal
                if (fromOrdinal instanceof ProdigyMXInputChannelFX) {
                    return (ChannelFX)mxFacade.getOutputChannels().get(value);
                }
                return fromOrdinal;
            }).collect(Collectors.toList());
            ProdigyMXGroupBuildingElement groupBEl = new ProdigyMXGroupBuildingElement(virtualDeviceFX, channels);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXGroupStageContent(groupBEl));
        case GROUP_SPILL:
            // The group channel index comes from ordinals[0] here too.
            ProdigyMXGroupChannelFX groupChannelFX = (ProdigyMXGroupChannelFX)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getGroupChannels().get(ordinals[0]);
            ProdigyMXGroupSpillStageBuildingElement buildingElement = new ProdigyMXGroupSpillStageBuildingElement(groupChannelFX);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXGroupSpillStageContent(buildingElement));
        case MONITORING:
            ProdigyMXMonitoringBuildingElement monitoringBel = new ProdigyMXMonitoringBuildingElement(virtualDeviceFX);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXMonitoringStageContent(monitoringBel));
        case SNAPSHOT_SPILL:
            // This case builds its own snapshot building element, whereas createChildStage passes
            // only the device to ASMSnapshotSpillStage.
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStageContent(new SnapshotSpillBuildingElement(virtualDeviceFX)));
        case INPUT_MANAGER_SPILL:
            int deviceNumber = ordinals[0];
            // ordinals[0] is again a device number handed to the building element.
            InputManagerSpillBuildingElement inputManagerBel = new InputManagerSpillBuildingElement(virtualDeviceFX, deviceNumber);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXInputManagerSpillStageContent(inputManagerBel));
        case AUTOMIX_SPILL:
            int groupOrdinal = ordinals[0];
            ProdigyMXAutomixGroupSpillBuildingElement autoMix = new ProdigyMXAutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXAutomixGroupSpillStageContent(autoMix));
        case EARS_SPILL:
            int index2 = ordinals[0];
            EARSSpillBuildingElement buildingElement3 = new EARSSpillBuildingElement(virtualDeviceFX, index2);
            ProdigyMXEARSSpillStageContent stageContent3 = new ProdigyMXEARSSpillStageContent(buildingElement3);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> stageContent3);
        case SPILL:
            int bI = ordinals[0];
            // The same bus facade feeds the spill content, which is returned without a stage
            // around it.
            ProdigyMXMatrix64x64BusFacade mxMatrix64x64 = (ProdigyMXMatrix64x64BusFacade)ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade().getMatrix64x64Facade().getMatrixBusses().get(bI);
            ProdigyMXSpillStageContent stageContent4 = new ProdigyMXSpillStageContent(mxMatrix64x64);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return stageContent4;
            });
        case DELAY:
            // Same rule as in the child stage: only 1 in ordinals[0] selects a group channel's
            // delay, and ordinals[1] is the index in both branches.
            boolean isGroup = ordinals[0] == 1;
            ProdigyMXDspFacade dspFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            ProdigyMXDelayFacade df;
            if (!isGroup) {
                int dI = ordinals[1];
                df = (ProdigyMXDelayFacade)dspFacade.getDelays().get(dI);
            } else {
                int indexGDI = ordinals[1];
                df = ((ProdigyMXGroupChannelFX)dspFacade.getGroupChannels().get(indexGDI)).getDelayFacade();
            }
            ProdigyMXDelayStageContent sC = new ProdigyMXDelayStageContent(df);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return sC;
            });
        case DYNAMIC:
            ProdigyMXDspFacade dspFacadeD = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int coordinate = ordinals[0];
            // The single ordinal indexes the dynamics list; the content is built before the
            // lambda.
            ProdigyMXDynamicFacade dynamicFacade = (ProdigyMXDynamicFacade)dspFacadeD.getDynamics().get(coordinate);
            ProdigyMXDynamicStageContent stageC = new ProdigyMXDynamicStageContent(dynamicFacade);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return stageC;
            });
        case IIR_EQUALIZER:
            ProdigyMXDspFacade dspFacade2 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int eI = ordinals[0];
            ProdigyMXIirEqualizerFacade equalizerFacade = (ProdigyMXIirEqualizerFacade)dspFacade2.getIirEqualizers().get(eI);
            ProdigyMXEqualizerStageContent eQC = new ProdigyMXEqualizerStageContent(equalizerFacade);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return eQC;
            });
        case INSERT:
            ProdigyMXDspFacade dspFacade3 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int iI = ordinals[0];
            ProdigyMXInsertFacade insertFacade = (ProdigyMXInsertFacade)dspFacade3.getInserts().get(iI);
            ProdigyMXInsertStageContent iC = new ProdigyMXInsertStageContent(insertFacade);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> {
                return iC;
            });
        // GROUP returns early with the group strip content, while the other three categories share
        // the DSP strip content built after the switch.
        case CHANNEL_STRIP:
            ProdigyMXDspFacade df2 = ProdigyMXFacade.getInstance(virtualDeviceFX).getDspFacade();
            int cCode = ordinals[0];
            ChannelCategory cat = ChannelCategory.getFromValue(cCode);
            ProdigyMXDspChannelFX cFlex = null;
            switch (cat) {
            case GROUP:
                ProdigyMXGroupChannelFX c = (ProdigyMXGroupChannelFX)df2.getGroupChannels().get(ordinals[1]);
                ProdigyMXGroupChannelStripBuildingElement cstripBe = new ProdigyMXGroupChannelStripBuildingElement(c);
                ProdigyMXGroupChannelStripStageContent stageContent = new ProdigyMXGroupChannelStripStageContent(cstripBe);
                return (BorderPane) ThreadHelper.moveToFXThread(() -> stageContent);
            case DSP:
                cFlex = (ProdigyMXDspChannelFX)df2.getFlexChannels().get(ordinals[1]);
                break;
            case MATRIX_MASTER:
                // Matrix masters come from getMatrixMasters() here as well, not through a matrix
                // bus facade as in FADER.
                cFlex = (ProdigyMXDspChannelFX)df2.getMatrixMasters().get(ordinals[1]);
                break;
            case SUMMING_BUS:
                cFlex = (ProdigyMXDspChannelFX)df2.getSummingBusses().get(ordinals[1]);
                break;
            }
            ProdigyMXDspChannelStripBuildingElement dcstripBe = new ProdigyMXDspChannelStripBuildingElement(cFlex);
            ProdigyMXDspChannelStripStageContent dStageContent = new ProdigyMXDspChannelStripStageContent(dcstripBe);
            return (BorderPane) ThreadHelper.moveToFXThread(() -> dStageContent);
        case SELECTED_CHANNEL:
            // These build new selected-channel content from the device alone, whereas
            // createChildStage asks the registered home view for its stage.
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXSelectedDspChannelStageContent(virtualDeviceFX));
        case SELECTED_GROUP:
            return (BorderPane) ThreadHelper.moveToFXThread(() -> new ProdigyMXSelectedGroupChannelStageContent(virtualDeviceFX));
        }
        // @formatter:on
        return null;
    }

    /**
     * isAssignableFrom checks whether the panel class can be assigned to parentClass. Asking for
     * the exact panel class, or any supertype of it, therefore returns a new panel. The input
     * manager test runs first, so a parentClass that both panels are assignable to gets the input
     * manager panel. A class that matches neither gets null. A new instance is made on every call.
     */
    @SuppressWarnings("unchecked")
    public <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
        if (parentClass.isAssignableFrom(ProdigyMXInputManagerPatchStageContent.class)) {
            return (N)parentClass.cast(new ProdigyMXInputManagerPatchStageContent());
        } else if (parentClass.isAssignableFrom(ProdigyMXChannelFXPatchStageContent.class)) {
            return (N)parentClass.cast(new ProdigyMXChannelFXPatchStageContent());
        }
        return null;
    }

    /**
     * A new utility is returned on every call, so the OSC builder below gets its own instance.
     */
    public ChannelsUtility getChannelsUtility() {
        return new ProdigyMXChannelsUtility();
    }

    /**
     * The mapper is not created here; it comes from the static getMapper and is returned as a
     * plain Object.
     */
    public Object getPatchGridClassMapper() {
        return ProdigyMXPatchGridClassMapper.getMapper();
    }

    /**
     * Each call creates a fresh OSC builder, bound to the given device and to a new channels
     * utility.
     */
    @Override
    public ProdigyMXOscBuilder getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
        return new ProdigyMXOscBuilder(virtualDeviceFX, getChannelsUtility());
    }

    /**
     * Returns the fixed value 2 for every instance, regardless of any device state.
     */
    public int getOrder() {
        return 2;
    }
}
