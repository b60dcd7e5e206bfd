/*
 * Supplies the JavaFX user interface for one device type as a PF4J extension: the icon, the rack
 * and home views, capability flags, child windows and their content panes, patch panels, CSV label
 * import and export visitors, an OSC configuration builder and solo actions. A window request
 * arrives as a StageType plus an ordinals array whose meaning depends on the type. Both
 * createChildStage and createStageContent decode that array the same way, look up the matching
 * facade or channel through ProdigyMPDspFacade.getInstance for the device, build a content object
 * and hand the final construction to ThreadHelper.moveToFXThread. createChildStage wraps the
 * content in a full Stage, while createStageContent returns only the pane. Some child stages are
 * not built here but are read from the ProdigyMPHome stored for the device in AlvetroService, so
 * that home has to exist first.
 */
package pro.alvetro.directout.device.prodigyMP;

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
import org.pf4j.Extension;

import pro.alvetro.api.device.ChannelsUtility;
import pro.alvetro.components.actions.command.SoloClearAction;
import pro.alvetro.components.actions.command.SoloModeAction;
import pro.alvetro.components.api.IpDeviceGUIExtension;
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
import pro.alvetro.components.presentation.util.layout.stage.spill.SpillStage;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPSoloFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.device.prodigyMP.gui.rack.ProdigyMPRack;
import pro.alvetro.directout.device.prodigyMP.gui.stage.automix.AutomixGroupSpillBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.automix.AutomixGroupSpillStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.automix.AutomixGroupSpillStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.delay.ProdigyMPDelayStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.ProdigyMPDynamicStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.equalizer.ProdigyMPEqualizerStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.eye.ProdigyMPMeterEyeStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.fader.ProdigyMPDspFaderStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.fader.ProdigyMPGroupFaderStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.group.ProdigyMPGroupBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill.ProdigyMPGroupSpillStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill.ProdigyMPGroupSpillStageBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.groupspill.ProdigyMPGroupSpillStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager.ProdigyMPInputManagerSpillStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.inputmanager.ProdigyMPInputManagerSpillStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.insert.ProdigyMPInsertStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring.ProdigyMPMonitoringBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring.ProdigyMPMonitoringStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring.ProdigyMPMonitoringStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.quickeys.ProdigyMPQuickeysStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.solo.SoloStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.sourcepatch.ProdigyMPChannelFXPatchStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.sourcepatch.ProdigyMPInputManagerPatchStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.spill.ProdigyMPSpillStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.dsp.ProdigyMPDspChannelStripStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripBuildingElement;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripStage;
import pro.alvetro.directout.device.prodigyMP.gui.stage.strip.group.ProdigyMPGroupChannelStripStageContent;
import pro.alvetro.directout.device.prodigyMP.gui.util.ProdigyMPPatchGridClassMapper;
import pro.alvetro.directout.device.prodigyMP.label.ProdigyMPCsvLabelReaderVisitor;
import pro.alvetro.directout.device.prodigyMP.label.ProdigyMPCsvLabelWriterVisitor;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStage;
import pro.alvetro.directout.gui.generic.stage.snapshot.ASMSnapshotSpillStageContent;
import pro.alvetro.directout.gui.prodigy.generators.GeneratorsStageContent;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupStage;
import pro.alvetro.directout.gui.prodigy.groups.stage.ProdigyGroupStageContent;
import pro.alvetro.directout.gui.prodigy.inputmanager.stage.InputManagerSpillBuildingElement;
import pro.alvetro.directout.gui.prodigy.ltc.LTCStageContent;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeBuildingElement;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStage;
import pro.alvetro.directout.gui.prodigy.metereye.ProdigyMeterEyeStageContent;
import pro.alvetro.directout.gui.prodigy.redundancy.stage.ProdigyEARSSpillStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStage;
import pro.alvetro.directout.gui.prodigy.settings.loudness.LoudnessSpillStageContent;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillBuildingElement;
import pro.alvetro.directout.redundancy.stage.EARSSpillStage;
import pro.alvetro.directout.redundancy.stage.EARSSpillStageContent;
import pro.alvetro.domain.FX.ChannelCategory;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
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
public class ProdigyMPDeviceGUIExtension extends ProdigyMPDeviceExtension implements IpDeviceGUIExtension {

	@Override
	public Image getImage() {
		// The icon is loaded through the plugin's own class loader, so the path is resolved
		// against this plugin's resources. Objects.requireNonNull turns a missing file into a
		// NullPointerException here, rather than a failure deeper inside Image.
		return new Image(Objects.requireNonNull(ProdigyMPDeviceGUIExtension.class.getClassLoader().getResourceAsStream("images/prodigy_mp_icon.png")));
	}

	@Override
	public Object createGlobalView(Map<String, Object> properties) {
		// The caller must put the device under the key "VirtualDevice". A value of another type
		// fails the cast with ClassCastException, and a missing key passes null on to the rack.
		VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
		return new ProdigyMPRack(virtualDeviceFX);
	}

	@Override
	public Object createHome(Map<String, Object> properties) {
		// Uses the same property contract as createGlobalView. Several child stages below read a
		// ProdigyMPHome out of AlvetroService's home map, so a home like this one has to be stored
		// there for the device before those stages are requested.
		VirtualDeviceFX virtualDeviceFX = (VirtualDeviceFX) properties.get("VirtualDevice");
		return new ProdigyMPHome(virtualDeviceFX);
	}

	@Override
	public CapabilitiesSet getCapabilitiesSet() {
		// A fixed set of six feature flags, rebuilt on every call; this is the only place this
		// class reports capabilities.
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
	 * Builds or fetches the window for one stage type. ordinals is read per case without a length
	 * check, so a request with too few entries throws ArrayIndexOutOfBoundsException, and an index
	 * past a list's end throws from that list's get.
	 */
	@Override
	public Stage createChildStage(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {

		// Fetched once for the device and shared by every case that needs DSP channels,
		// equalizers, delays, inserts, dynamics or matrices.
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

		switch (stageType) {
			case FADER -> {
				ChannelFX channelFX = null;
				Object o = null;
				// ordinals[0] is a ChannelCategory value and ordinals[1] is the index within that
				// category's list; MATRIX_MASTER also reads ordinals[2]. Example: {MATRIX_MASTER
				// value, 1, 3} takes the second matrix in the flat matrix list, its fourth bus,
				// and that bus's master channel.
				switch (ChannelCategory.getFromValue(ordinals[0])) {
					case DSP -> {
						ProdigyMPFlexChannelFX prodigyMPFlexChannelFX = dspFacade.getFlexChannels().get(ordinals[1]);
						channelFX = prodigyMPFlexChannelFX;
						o = new ProdigyMPDspFaderStageContent(prodigyMPFlexChannelFX);
					}
					case SUMMING_BUS -> {
						ProdigyMPSummingBusChannelFX prodigyMPSummingBusChannelFX = dspFacade.getSummingBusses().get(ordinals[1]);
						channelFX = prodigyMPSummingBusChannelFX;
						o = new ProdigyMPDspFaderStageContent(prodigyMPSummingBusChannelFX);
					}
					case MATRIX_MASTER -> {
						ProdigyMPMatrixMasterChannelFX master = dspFacade.getMatricesFlat().get(ordinals[1]).getMatrixBusses().get(ordinals[2]).getMaster();
						channelFX = master;
						o = new ProdigyMPDspFaderStageContent(master);
					}
					case GROUP -> {
						ProdigyMPGroupChannelFX dspChannel = dspFacade.getGroupChannels().get(ordinals[1]);
						channelFX = dspChannel;
						o = new ProdigyMPGroupFaderStageContent(dspChannel);
					}
					case IN -> {
						// Inputs and outputs come from the device's flattened channel lists rather
						// than the DSP facade, and they share one fader content class.
						ChannelInFX channelInFX = virtualDeviceFX.getFlattenChannelInList().get(ordinals[1]);
						channelFX = channelInFX;
						o = new ProdigyMPIOFaderStageContent(channelInFX);
					}
					case OUT -> {
						ChannelOutFX channelOutFX = virtualDeviceFX.getFlattenChannelOutList().get(ordinals[1]);
						channelFX = channelOutFX;
						o = new ProdigyMPIOFaderStageContent(channelOutFX);
					}
				}
				// The lambda below can only capture effectively final locals, which is why the
				// values are copied. A null channel means ordinals[0] named a category with no
				// case above, and then no stage is made.
				ChannelFX finalChannelFX = channelFX;
				Object o1 = o;
				if (finalChannelFX == null) {
					return null;
				}
				// Only the Stage itself is created inside moveToFXThread, because the content
				// object was already built above. The cast assumes that every content class chosen
				// above is a FaderStageContent.
				return ThreadHelper.moveToFXThread(() -> new FaderStage(finalChannelFX, (FaderStageContent<?>) o1));
			}
			case FIR_EQUALIZER -> {
				// FIR and group equalizers both go here
				ProdigyMPEqualizerFacade equalizerFacade;
				// ordinals[0] selects the source: 0 means a FIR equalizer from the facade list,
				// and any other value means the equalizer of a group channel. Example: {0, 2}
				// opens the third FIR equalizer, while {1, 2} opens the equalizer of the third
				// group channel.
				if (ordinals[0] == 0) {// FIR
					equalizerFacade = dspFacade.getFirEqualizers().get(ordinals[1]);
				} else {// group
					equalizerFacade = dspFacade.getGroupChannels().get(ordinals[1]).getEqualizerFacade();
				}
				ProdigyMPEqualizerStageContent equalizerStageContent = new ProdigyMPEqualizerStageContent(equalizerFacade);
				return ThreadHelper.moveToFXThread(() -> new EqualizerStage(equalizerFacade, equalizerStageContent));
			}
			case IIR_EQUALIZER -> {
				// IIR equalizers take a single ordinal, the index into the facade's IIR list. They
				// reuse the same content and stage classes as the FIR case.
				ProdigyMPEqualizerFacade equalizerFacade = dspFacade.getIirEqualizers().get(ordinals[0]);
				ProdigyMPEqualizerStageContent equalizerStageContent = new ProdigyMPEqualizerStageContent(equalizerFacade);
				return ThreadHelper.moveToFXThread(() -> new EqualizerStage(equalizerFacade, equalizerStageContent));
			}
			case DELAY -> {
				ProdigyMPDelayFacade delayFacade;
				// Uses the same 0 / non-zero switch as the FIR case: 0 picks from the DSP delay
				// list by ordinals[1], and anything else takes the delay of the group channel at
				// ordinals[1].
				if (ordinals[0] == 0) {// DSP delay
					delayFacade = dspFacade.getDelays().get(ordinals[1]);
				} else {// group
					delayFacade = dspFacade.getGroupChannels().get(ordinals[1]).getDelayFacade();
				}
				ProdigyMPDelayStageContent delayStageContent = new ProdigyMPDelayStageContent(delayFacade);
				return ThreadHelper.moveToFXThread(() -> new DelayStage(delayFacade, delayStageContent));
			}
			case INSERT -> {
				// The insert stage takes one ordinal, the index into the facade's insert list.
				ProdigyMPInsertFacade insertFacade = dspFacade.getInserts().get(ordinals[0]);
				ProdigyMPInsertStageContent insertStageContent = new ProdigyMPInsertStageContent(insertFacade);
				return ThreadHelper.moveToFXThread(() -> new InsertStage(insertFacade, insertStageContent));
			}
			case SPILL -> {
				int mtxIdx = ordinals[0];
				int busIdx = ordinals[1];

				// ordinals[0] is a flat matrix number resolved through
				// getEasyMatrixFacadeFromFlatNumber, and ordinals[1] is the bus inside that
				// matrix. Example: {2, 0} opens the spill of the first bus of the matrix with flat
				// number 2.
				ProdigyMPMatrixBusFacade busFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(mtxIdx).getMatrixBusses().get(busIdx);
				ProdigyMPSpillStageContent spillStageContent = new ProdigyMPSpillStageContent(busFacade);

				return ThreadHelper.moveToFXThread(() -> new SpillStage(busFacade, spillStageContent));
			}
			case GROUP_SPILL -> {
				// ordinals[0] indexes the group channel list. This stage receives a building
				// element instead of a separately built content object.
				ProdigyMPGroupChannelFX groupChannelFX = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[0]);
				ProdigyMPGroupSpillStageBuildingElement buildingElement = new ProdigyMPGroupSpillStageBuildingElement(groupChannelFX);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPGroupSpillStage(buildingElement));
			}
			case CHANNEL_STRIP -> {
				ProdigyMPDspChannelFX channelFX = null;
				// Decodes categories the same way as FADER. DSP, summing bus and matrix master
				// channels all share the DSP strip, while GROUP returns early with its own group
				// strip building element, content and stage.
				switch (ChannelCategory.getFromValue(ordinals[0])) {
					case DSP -> channelFX =  dspFacade.getFlexChannels().get(ordinals[1]);
					case SUMMING_BUS -> channelFX =  dspFacade.getSummingBusses().get(ordinals[1]);
					case MATRIX_MASTER -> channelFX = dspFacade.getMatricesFlat().get(ordinals[1]).getMatrixBusses().get(ordinals[2]).getMaster();
					case GROUP -> {
						ProdigyMPGroupChannelFX c = dspFacade.getGroupChannels().get(ordinals[1]);
						ProdigyMPGroupChannelStripBuildingElement stripBuildingElement = new ProdigyMPGroupChannelStripBuildingElement(c);
						ProdigyMPGroupChannelStripStageContent stripStageContent = new ProdigyMPGroupChannelStripStageContent(stripBuildingElement);
						return ThreadHelper.moveToFXThread(() -> new ProdigyMPGroupChannelStripStage(stripBuildingElement, stripStageContent));
					}
				}

				ProdigyMPDspChannelFX c = channelFX;
				// The building element and content are built outside moveToFXThread, and only the
				// Stage constructor runs inside it, as in the other cases.
				ProdigyMPDspChannelStripBuildingElement stripBuildingElement = new ProdigyMPDspChannelStripBuildingElement(c);
				ProdigyMPDspChannelStripStageContent stripStageContent = new ProdigyMPDspChannelStripStageContent(stripBuildingElement);

				return ThreadHelper.moveToFXThread(() -> new ProdigyMPDspChannelStripStage(stripBuildingElement, stripStageContent));
			}
			case SELECTED_CHANNEL -> {
				// This window is not built here. It is taken from the ProdigyMPHome stored for
				// this device in AlvetroService's home map. If no home is stored for the device,
				// the lookup yields null and the next call throws NullPointerException.
				ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
				return prodigyMPHome.getSelectedDspChannelStage();
			}
			case SELECTED_GROUP -> {
				ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
				return prodigyMPHome.getSelectedGroupChannelStage();
			}
			case LTC -> {
				// Uses the same home lookup as SELECTED_CHANNEL; the LTC, solo and generators
				// windows are also supplied by the home.
				ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
				return prodigyMPHome.getLTCStage();
			}
			case SOLO -> {
				ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
				return prodigyMPHome.getSoloStage();
			}
			case DYNAMIC -> {
				// ordinals[0] indexes the facade's dynamics list.
				ProdigyMPDynamicFacade dspDynamics = dspFacade.getDynamics().get(ordinals[0]);
				ProdigyMPDynamicStageContent dynamicStageContent = new ProdigyMPDynamicStageContent(dspDynamics);
				return ThreadHelper.moveToFXThread(() -> new DynamicStage(dspDynamics, dynamicStageContent));
			}
			case GENERATORS -> {
				ProdigyMPHome prodigyMPHome = (ProdigyMPHome) AlvetroService.getInstance().getDeviceHomeHashMap().get(virtualDeviceFX);
				return prodigyMPHome.getGeneratorsStage();
			}
			case GROUP -> {
				ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

				// input sources are replaced by the output channel with the same ordinal
				List<ChannelFX> channels = Arrays.stream(ordinals)
						.mapToObj(value -> {
							// Each ordinal is a routing source ordinal, and the resulting list
							// keeps the order of the ordinals. Example: for {4, 7}, if source 4 is
							// a ChannelInFX, the first entry becomes element 4 of the flattened
							// output list; if source 7 is any other kind of channel, it is kept as
							// the routing facade returned it. An ordinal that names an input must
							// therefore also be a valid output index.
							ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
							if (fromOrdinal instanceof ChannelInFX) {
								return virtualDeviceFX.getFlattenChannelOutList().get(value);
							}
							return fromOrdinal;
						})
						.collect(Collectors.toList());

				// The group stage gets the device and the resolved channel list. The list holds
				// one entry per ordinal, so an empty ordinals array gives an empty group.
				ProdigyMPGroupBuildingElement buildingElement = new ProdigyMPGroupBuildingElement(virtualDeviceFX, channels);
				return ThreadHelper.moveToFXThread(() -> new ProdigyGroupStage(buildingElement));

			}
			case MONITORING -> {
				// The monitoring stage reads no ordinals; it is built from the device alone.
				ProdigyMPMonitoringBuildingElement buildingElement = new ProdigyMPMonitoringBuildingElement(virtualDeviceFX);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPMonitoringStage(buildingElement));
			}
			case LOUDNESS_SPILL -> {
				int loudnessIndex = ordinals[0];
				// Unlike the other spill cases, the loudness stage is given the device and the
				// index directly, with no building element created here.
				return ThreadHelper.moveToFXThread(() -> new LoudnessSpillStage(virtualDeviceFX, loudnessIndex));
			}
			case SNAPSHOT_SPILL -> {
				// The snapshot spill also reads no ordinals.
				return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStage(virtualDeviceFX));
			}
			case INPUT_MANAGER_SPILL -> {
				int index = ordinals[0];
				// ordinals[0] is passed unchanged to the building element as the input manager
				// index.
				InputManagerSpillBuildingElement buildingElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPInputManagerSpillStage(buildingElement));
			}
			case AUTOMIX_SPILL -> {
				int groupOrdinal = ordinals[0];
				// ordinals[0] is forwarded as the automix group ordinal.
				AutomixGroupSpillBuildingElement buildingElement = new AutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
				return ThreadHelper.moveToFXThread(() -> new AutomixGroupSpillStage(buildingElement));
			}
			case EARS_SPILL -> {
				int earsIndex = ordinals[0];
				EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
				// The generic EARS stage is paired with a Prodigy-specific content class, and both
				// are built from the same building element.
				EARSSpillStageContent stageContent = new ProdigyEARSSpillStageContent(buildingElement);
				return ThreadHelper.moveToFXThread(() -> new EARSSpillStage(buildingElement, stageContent));
			}
			case METER_EYE -> {
				int index = ordinals[0];
				ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index);
				// The generic meter eye stage gets the device-specific content, and both share one
				// building element keyed by ordinals[0].
				ProdigyMeterEyeStageContent stageContent = new ProdigyMPMeterEyeStageContent(buildingElement);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMeterEyeStage(buildingElement, stageContent));
			}
			case QUICKEYS -> {
				// The quickeys stage reads no ordinals.
				QuickeysStageBuildingElement stageBuildingElement = new QuickeysStageBuildingElement(virtualDeviceFX);
				ProdigyMPQuickeysStageContent stageContent = new ProdigyMPQuickeysStageContent(stageBuildingElement);
				return ThreadHelper.moveToFXThread(() -> new QuickeysStage(stageBuildingElement, stageContent));
			}
			case ROUTING_MATRIX -> {
				// ordinals[0] is forwarded as a class code. This type has a child stage but no
				// case in createStageContent, which returns null for it.
				int classCode = ordinals[0];
				RoutingMatrixSpillBuildingElement buildingElement = new RoutingMatrixSpillBuildingElement(virtualDeviceFX, classCode);
				return ThreadHelper.moveToFXThread(() -> new RoutingMatrixStage(buildingElement));
			}
		}
		// Any stage type without a case reaches this line and gets null, which callers have to
		// handle.
		return null;
	}

	@Override
	public BorderPane createStageContent(VirtualDeviceFX virtualDeviceFX, StageType stageType, int... ordinals) {
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

		switch (stageType) {
			case FADER -> {
				ChannelFX channelFX = null;
				Object o = null;
				switch (ChannelCategory.getFromValue(ordinals[0])) {
					case DSP -> {
						ProdigyMPFlexChannelFX prodigyMPFlexChannelFX = dspFacade.getFlexChannels().get(ordinals[1]);
						channelFX = prodigyMPFlexChannelFX;
						o = new ProdigyMPDspFaderStageContent(prodigyMPFlexChannelFX);
					}
					case SUMMING_BUS -> {
						ProdigyMPSummingBusChannelFX prodigyMPSummingBusChannelFX = dspFacade.getSummingBusses().get(ordinals[1]);
						channelFX = prodigyMPSummingBusChannelFX;
						o = new ProdigyMPDspFaderStageContent(prodigyMPSummingBusChannelFX);
					}
					case MATRIX_MASTER -> {
						ProdigyMPMatrixMasterChannelFX master = dspFacade.getMatricesFlat().get(ordinals[1]).getMatrixBusses().get(ordinals[2]).getMaster();
						channelFX = master;
						o = new ProdigyMPDspFaderStageContent(master);
					}
					case GROUP -> {
						ProdigyMPGroupChannelFX dspChannel = dspFacade.getGroupChannels().get(ordinals[1]);
						channelFX = dspChannel;
						o = new ProdigyMPGroupFaderStageContent(dspChannel);
					}
					case IN -> {
						ChannelInFX channelInFX = virtualDeviceFX.getFlattenChannelInList().get(ordinals[1]);
						channelFX = channelInFX;
						o = new ProdigyMPIOFaderStageContent(channelInFX);
					}
					case OUT -> {
						ChannelOutFX channelOutFX = virtualDeviceFX.getFlattenChannelOutList().get(ordinals[1]);
						channelFX = channelOutFX;
						o = new ProdigyMPIOFaderStageContent(channelOutFX);
					}
				}
				ChannelFX finalChannelFX = channelFX;
				Object o1 = o;
				if (finalChannelFX == null) {
					return null;
				}
				// The content was already built above, so moveToFXThread only hands it back. The
				// cast requires each fader content class to be a BorderPane.
				return (BorderPane) ThreadHelper.moveToFXThread(() -> o1);
			}
			case FIR_EQUALIZER -> {
				// FIR and group equalizers both go here
				ProdigyMPEqualizerFacade equalizerFacade;
				if (ordinals[0] == 0) {// FIR
					equalizerFacade = dspFacade.getFirEqualizers().get(ordinals[1]);
				} else {// group
					equalizerFacade = dspFacade.getGroupChannels().get(ordinals[1]).getEqualizerFacade();
				}
				ProdigyMPEqualizerStageContent equalizerStageContent = new ProdigyMPEqualizerStageContent(equalizerFacade);
				// The equalizer, delay, insert and spill cases build the content on the calling
				// side, and the helper only returns it.
				return ThreadHelper.moveToFXThread(() -> equalizerStageContent);
			}
			case IIR_EQUALIZER -> {
				ProdigyMPEqualizerFacade equalizerFacade = dspFacade.getIirEqualizers().get(ordinals[0]);
				ProdigyMPEqualizerStageContent equalizerStageContent = new ProdigyMPEqualizerStageContent(equalizerFacade);
				return ThreadHelper.moveToFXThread(() -> equalizerStageContent);
			}
			case DELAY -> {
				ProdigyMPDelayFacade delayFacade;
				if (ordinals[0] == 0) {// DSP delay
					delayFacade = dspFacade.getDelays().get(ordinals[1]);
				} else {// group
					delayFacade = dspFacade.getGroupChannels().get(ordinals[1]).getDelayFacade();
				}
				ProdigyMPDelayStageContent delayStageContent = new ProdigyMPDelayStageContent(delayFacade);
				return ThreadHelper.moveToFXThread(() -> delayStageContent);
			}
			case INSERT -> {
				ProdigyMPInsertFacade insertFacade = dspFacade.getInserts().get(ordinals[0]);
				ProdigyMPInsertStageContent insertStageContent = new ProdigyMPInsertStageContent(insertFacade);
				return ThreadHelper.moveToFXThread(() -> insertStageContent);
			}
			case SPILL -> {
				int mtxIdx = ordinals[0];
				int busIdx = ordinals[1];

				ProdigyMPMatrixBusFacade busFacade = dspFacade.getEasyMatrixFacadeFromFlatNumber(mtxIdx).getMatrixBusses().get(busIdx);
				ProdigyMPSpillStageContent spillStageContent = new ProdigyMPSpillStageContent(busFacade);

				return ThreadHelper.moveToFXThread(() -> spillStageContent);
			}
			case GROUP_SPILL -> {
				ProdigyMPGroupChannelFX groupChannelFX = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getGroupChannels().get(ordinals[0]);
				ProdigyMPGroupSpillStageBuildingElement buildingElement = new ProdigyMPGroupSpillStageBuildingElement(groupChannelFX);
				// Here the group spill content is constructed inside moveToFXThread from the same
				// building element that createChildStage gives its stage.
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPGroupSpillStageContent(buildingElement));
			}
			case CHANNEL_STRIP -> {
				ProdigyMPDspChannelFX channelFX = null;
				switch (ChannelCategory.getFromValue(ordinals[0])) {
					case DSP -> channelFX =  dspFacade.getFlexChannels().get(ordinals[1]);
					case SUMMING_BUS -> channelFX =  dspFacade.getSummingBusses().get(ordinals[1]);
					case MATRIX_MASTER -> channelFX = dspFacade.getMatricesFlat().get(ordinals[1]).getMatrixBusses().get(ordinals[2]).getMaster();
					case GROUP -> {
						ProdigyMPGroupChannelFX c = dspFacade.getGroupChannels().get(ordinals[1]);
						ProdigyMPGroupChannelStripBuildingElement stripBuildingElement = new ProdigyMPGroupChannelStripBuildingElement(c);
						ProdigyMPGroupChannelStripStageContent stripStageContent = new ProdigyMPGroupChannelStripStageContent(stripBuildingElement);
						return ThreadHelper.moveToFXThread(() -> stripStageContent);
					}
				}

				ProdigyMPDspChannelFX c = channelFX;
				ProdigyMPDspChannelStripBuildingElement stripBuildingElement = new ProdigyMPDspChannelStripBuildingElement(c);
				ProdigyMPDspChannelStripStageContent stripStageContent = new ProdigyMPDspChannelStripStageContent(stripBuildingElement);
				return ThreadHelper.moveToFXThread(() -> stripStageContent);
			}
			case SELECTED_CHANNEL -> {
				// createChildStage reuses the home's stage for this type, but here the content is
				// built new from the device, so no stored ProdigyMPHome is needed.
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPSelectedDspChannelStageContent(virtualDeviceFX));
			}
			case SELECTED_GROUP -> {
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPSelectedGroupChannelStageContent(virtualDeviceFX));
			}
			case LTC -> {
				// LTC, solo and generators content each get a fresh generic building element for
				// the device, instead of being read from the home.
				return ThreadHelper.moveToFXThread(() -> new LTCStageContent(new LTCBuildingElement(virtualDeviceFX)));
			}
			case SOLO -> {
				return ThreadHelper.moveToFXThread(() -> new SoloStageContent(new SoloBuildingElement(virtualDeviceFX)));
			}
			case DYNAMIC -> {
				ProdigyMPDynamicFacade dspDynamics = dspFacade.getDynamics().get(ordinals[0]);
				// The dynamics content is constructed inside moveToFXThread here, unlike
				// createChildStage, which builds it before the call.
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPDynamicStageContent(dspDynamics));
			}
			case GENERATORS -> {
				return ThreadHelper.moveToFXThread(() -> new GeneratorsStageContent(new GeneratorsBuildingElement(virtualDeviceFX)));
			}
			case GROUP -> {
				ProdigyMPRoutingFacade routingFacade = ProdigyMPRoutingFacade.getInstance(virtualDeviceFX);

				// input sources are replaced by the output channel with the same ordinal
				List<ChannelFX> channels = Arrays.stream(ordinals)
						.mapToObj(value -> {
							ChannelFX fromOrdinal = routingFacade.getSourceFromOrdinal(value);
							if (fromOrdinal instanceof ChannelInFX) {
								return virtualDeviceFX.getFlattenChannelOutList().get(value);
							}
							return fromOrdinal;
						})
						.collect(Collectors.toList());

				ProdigyMPGroupBuildingElement buildingElement = new ProdigyMPGroupBuildingElement(virtualDeviceFX, channels);
				// The resolved channel list is the same as in createChildStage; only the content
				// pane is built.
				return ThreadHelper.moveToFXThread(() -> new ProdigyGroupStageContent(buildingElement));
			}
			case MONITORING -> {
				ProdigyMPMonitoringBuildingElement buildingElement = new ProdigyMPMonitoringBuildingElement(virtualDeviceFX);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPMonitoringStageContent(buildingElement));
			}
			case LOUDNESS_SPILL -> {
				int loudnessIndex = ordinals[0];

				// The loudness building element is created inside the lambda together with its
				// content, so both are made wherever moveToFXThread runs it.
				return ThreadHelper.moveToFXThread(() -> {
					ProdigyLoudnessSpillBuildingElement buildingElement = new ProdigyLoudnessSpillBuildingElement(virtualDeviceFX, loudnessIndex);
					return new LoudnessSpillStageContent(buildingElement);
				});
			}
			case SNAPSHOT_SPILL -> {
				// The snapshot content needs a SnapshotSpillBuildingElement, which
				// createChildStage never creates because its stage takes the device directly.
				return ThreadHelper.moveToFXThread(() -> new ASMSnapshotSpillStageContent(new SnapshotSpillBuildingElement(virtualDeviceFX)));
			}
			case INPUT_MANAGER_SPILL -> {
				int index = ordinals[0];
				InputManagerSpillBuildingElement buildingElement = new InputManagerSpillBuildingElement(virtualDeviceFX, index);
				return ThreadHelper.moveToFXThread(() -> new ProdigyMPInputManagerSpillStageContent(buildingElement));
			}
			case AUTOMIX_SPILL -> {
				int groupOrdinal = ordinals[0];
				AutomixGroupSpillBuildingElement buildingElement = new AutomixGroupSpillBuildingElement(virtualDeviceFX, groupOrdinal);
				return ThreadHelper.moveToFXThread(() -> new AutomixGroupSpillStageContent(buildingElement));
			}
			case EARS_SPILL -> {
				int earsIndex = ordinals[0];
				EARSSpillBuildingElement buildingElement = new EARSSpillBuildingElement(virtualDeviceFX, earsIndex);
				EARSSpillStageContent stageContent = new ProdigyEARSSpillStageContent(buildingElement);
				return ThreadHelper.moveToFXThread(() -> stageContent);
			}
			case METER_EYE -> {
				int index = ordinals[0];
				ProdigyMeterEyeBuildingElement buildingElement = new ProdigyMeterEyeBuildingElement(virtualDeviceFX, index);
				ProdigyMeterEyeStageContent stageContent = new ProdigyMPMeterEyeStageContent(buildingElement);
				return ThreadHelper.moveToFXThread(() -> stageContent);
			}
			case QUICKEYS -> {
				QuickeysStageBuildingElement stageBuildingElement = new QuickeysStageBuildingElement(virtualDeviceFX);
				ProdigyMPQuickeysStageContent stageContent = new ProdigyMPQuickeysStageContent(stageBuildingElement);
				return ThreadHelper.moveToFXThread(() -> stageContent);
			}
		}
		// This includes ROUTING_MATRIX, which has no case in this switch.
		return null;
	}

	@Override
	public <N extends Node> N getDeviceSpecificPanel(Class<N> parentClass) {
		// Returns the first patch panel whose class can be assigned to the requested type, or
		// null. The order of the checks matters: for a broad type such as Node.class both tests
		// pass, and the input manager patch panel is returned. Asking for either panel's exact
		// class returns that panel, unless one panel class extends the other.
		if (parentClass.isAssignableFrom(ProdigyMPInputManagerPatchStageContent.class))
			return parentClass.cast(new ProdigyMPInputManagerPatchStageContent());
		if (parentClass.isAssignableFrom(ProdigyMPChannelFXPatchStageContent.class))
			return parentClass.cast(new ProdigyMPChannelFXPatchStageContent());
		return null;
	}


	@Override
	public DomainFXVisitor createImportLabelVisitor(DataSource dataSource) {
		// Label import gets a CSV reader visitor over the given DataSource; export is the mirror
		// case, with a writer visitor over a DataSink.
		return new ProdigyMPCsvLabelReaderVisitor(dataSource);
	}

	@Override
	public DomainFXVisitor createExportLabelVisitor(DataSink dataSink) {
		return new ProdigyMPCsvLabelWriterVisitor(dataSink);
	}

	@Override
	public ChannelsUtility getChannelsUtility() {
		// A new ChannelsUtility is created on every call, including the call that
		// getOscConfigurationBuilder makes.
		return new ProdigyMPChannelsUtility();
	}

	@Override
	public Object getPatchGridClassMapper() {
		return ProdigyMPPatchGridClassMapper.getMapper();
	}

	@Override
	public ProdigyMPOscBuilder getOscConfigurationBuilder(VirtualDeviceFX virtualDeviceFX) {
		// The OSC builder gets the device and a fresh channels utility from getChannelsUtility.
		return new ProdigyMPOscBuilder(virtualDeviceFX, getChannelsUtility());
	}

	@Override
	public void dispatchAction(VirtualDeviceFX virtualDeviceFX, Class<?> action, Object... parameters) {
		// Actions are matched by exact class. Any other action class passes both branches and is
		// ignored without a log entry.
		if (Objects.equals(action, SoloClearAction.class)) {
			ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);
			// Clearing solo on the device's solo facade is handed to moveToFXThread, like the
			// window code.
			ThreadHelper.moveToFXThread(soloFacade::soloClear);
		} else if (Objects.equals(action, SoloModeAction.class)) {
			// SoloModeAction needs exactly one parameter, the mode. With zero parameters or
			// several, an error is logged and nothing reaches the facade.
			if (parameters.length != 1) {
				LogManager.getLogger().error("Not enough parameters to execute a [SoloModeAction]");
				return;
			}

			// The parameter must be an Integer, otherwise the cast throws ClassCastException
			// before any facade call. The mode is then captured by the lambda below.
			Integer mode = (Integer) parameters[0];
			ProdigyMPSoloFacade soloFacade = ProdigyMPSoloFacade.getInstance(virtualDeviceFX);

			ThreadHelper.moveToFXThread(() -> {
				soloFacade.setSoloBusMode(mode);
			});
		}
	}

	@Override
	public int getOrder() {
		return 2;
	}
}
