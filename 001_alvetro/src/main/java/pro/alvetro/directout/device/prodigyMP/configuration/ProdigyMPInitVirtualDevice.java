/*
 * Fills a freshly created virtual device with default labels and settings, then wires its live
 * bindings. The public entry point runs the three label passes first: generator, matrix and RAW.
 * It then writes defaults into DSP blocks, channels, automix groups, input managers, summing
 * busses, groups, slot names and loudness meters, and only after that starts each facade's
 * listeners. Next it attaches a listener that derives every channel's real level from its group
 * assignments, and replays that listener once per channel to seed the bindings. Last, it ties the
 * snapshot service to the device's settings mode and last-recalled snapshot status.
 */
package pro.alvetro.directout.device.prodigyMP.configuration;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.value.ObservableDoubleValue;
import javafx.collections.MapChangeListener;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;

import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPRawFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPMatrixSourceChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.ProdigyMPPluginChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPGroupChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPSummingBusChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.delay.ProdigyMPDelayFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.ProdigyMPEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.fir.ProdigyMPFirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.eq.iir.ProdigyMPIirEqualizerFacade;
import pro.alvetro.directout.device.prodigyMP.facade.groups.ProdigyMPGroupsAssignmentFacade;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPFlatMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrixFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPFlatMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrixBusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.plugin.ProdigyMPInsertPointFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPPluginFactory;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerChannelFX;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.ProdigySlotsNamesFacade;
import pro.alvetro.directout.gui.prodigy.settings.loudness.ProdigyLoudnessMeter;
import pro.alvetro.domain.FX.FaderData;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.FacadeChannelFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.ValueFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class ProdigyMPInitVirtualDevice {

	/**
	 * Each facade is looked up from the device id, and the label helpers below do their own
	 * lookups, so the device must already be registered. Labels and defaults are all written
	 * before any initListeners call further down, so those writes happen while no listener from
	 * this method is attached yet.
	 */
	public static void apply(long virtualDeviceId) {
		applyGeneratorLabels(virtualDeviceId);
		applyMatrix16Labels(virtualDeviceId);
		applyRawLabels(virtualDeviceId);

		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

		// Every FIR and IIR equalizer, delay, dynamics block and insert gets the label
		// "Unassigned", whatever label it held before.
		List<ProdigyMPFirEqualizerFacade> firEqualizers = dspFacade.getFirEqualizers();
		for (ProdigyMPEqualizerFacade facade : firEqualizers) {
			facade.setLabel("Unassigned");
		}
		List<ProdigyMPIirEqualizerFacade> iirEqualizers = dspFacade.getIirEqualizers();
		for (ProdigyMPEqualizerFacade facade : iirEqualizers) {
			facade.setLabel("Unassigned");
		}

		List<ProdigyMPDelayFacade> delayFacades = dspFacade.getDelays();
		for (ProdigyMPDelayFacade delayFacade : delayFacades) {
			delayFacade.setLabel("Unassigned");
		}

		List<ProdigyMPDynamicFacade> limiterFacades = dspFacade.getDynamics();
		for (ProdigyMPDynamicFacade limiterFacade : limiterFacades) {
			limiterFacade.setLabel("Unassigned");
		}
		// The insert's label is always reset, but its name is only filled when missing; index 0
		// becomes "Ext Insert #1".
		List<ProdigyMPInsertFacade> insertFacades = dspFacade.getInserts();
		for (int i = 0; i < insertFacades.size(); i++) {
			ProdigyMPInsertFacade insertFacade = insertFacades.get(i);
			insertFacade.setLabel("Unassigned");
			if (insertFacade.getName() == null) {
				insertFacade.setName("Ext Insert #" + (i + 1));
			}
		}

		// Counts only the flex channels whose style was missing, not the loop index. So if
		// channels 1 to 8 already have a style, the first unstyled channel still takes j = 0 and
		// gets INPUT_STYLE.
		int j = 0;
		List<ProdigyMPFlexChannelFX> dspChannels = dspFacade.getFlexChannels();
		for (int i = 0; i < dspChannels.size(); i++) {
			ProdigyMPFlexChannelFX dspChannel = dspChannels.get(i);
			// The system label is always rewritten from the position, while a user label already
			// present is kept.
			dspChannel.setSystemLabel("Flex Channel " + (i + 1));

			if (dspChannel.getLabel() == null) {
				dspChannel.setLabel("Flex Channel " + (i + 1));
			}

			// For j from 0 to 7 the style is input, from 8 to 23 output, and from 24 to 31 input.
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
			// A meter source of -1 means none is chosen yet. Output-style channels default to
			// source 0 and every other style to source 1, so this test needs the style set just
			// above.
			if (dspChannel.getMeterSource() == -1) {
				if (dspChannel.getChannelStyle().equals(FaderData.ChannelStyle.OUTPUT_STYLE)) {
					dspChannel.setMeterSource(0);
				} else {
					dspChannel.setMeterSource(1);
				}
			}

			// Each insert point on the channel that has no plugin reference gets an empty
			// reference.
			for (ProdigyMPInsertPointFacade pluginFacade : dspChannel.getPluginsUnmodifiable()) {
				if (pluginFacade.getReference() == null) {
					pluginFacade.setReference(ProdigyMPPluginFactory.createEmptyPluginReference());
				}
			}
		}

		// Automix group numbers are zero-based, so group 0 is labelled "AutoMix #1". Both the
		// label and the system label of its bias channel are overwritten.
		AutomixGroupsFacade automixGroupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
		for (AutomixGroupFacade automixFacade : automixGroupsFacade.getGroupList()) {
			String theLabel = "AutoMix #" + (automixFacade.getNumber() + 1);
			FacadeChannelFX biasChannel = automixFacade.getBiasAsAutomixChannel();
			biasChannel.setLabel(theLabel);
			biasChannel.setSystemLabel(theLabel);
		}

		// Each master of a flat matrix bus with no meter source chosen defaults to source 0, and
		// its empty plugin slots get empty references, as for flex channels.
		List<ProdigyMPFlatMatrixFacade> matricesFlat = dspFacade.getMatricesFlat();
		for (ProdigyMPMatrixFacade matrixFacade : matricesFlat) {
			for (ProdigyMPMatrixBusFacade matrixSumFacade : matrixFacade.getMatrixBusses()) {
				ProdigyMPMatrixMasterChannelFX master = matrixSumFacade.getMaster();
				if (master.getMeterSource() == -1) {
					master.setMeterSource(0);
				}
				for (ProdigyMPInsertPointFacade pluginFacade : master.getPluginsUnmodifiable()) {
					if (pluginFacade.getReference() == null) {
						pluginFacade.setReference(ProdigyMPPluginFactory.createEmptyPluginReference());
					}
				}
			}
		}

		// Input managers are numbered from their zero-based number plus one. The system label is
		// always set, and the user label only when missing.
		ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);
		List<ProdigyInputManagerChannelFX> rawSelOutputs = rawFacade.getRawSelOutputs();
		for (ProdigyInputManagerChannelFX inputManager : rawSelOutputs) {
			int number = inputManager.getNumber() + 1;
			inputManager.setSystemLabel("Input Manager #" + number);
			if (inputManager.getLabel() == null) {
				inputManager.setLabel("Input Manager #" + number);
			}
		}
		// Summing busses follow the flex channel pattern: position-based system label, user label
		// kept when present, meter source 0 when unset, and empty plugin references filled in.
		List<ProdigyMPSummingBusChannelFX> summingBusses = dspFacade.getSummingBusses();
		for (int i = 0; i < summingBusses.size(); i++) {
			ProdigyMPSummingBusChannelFX summingBus = summingBusses.get(i);
			summingBus.setSystemLabel("SUM Bus " + (i + 1));
			if (summingBus.getLabel() == null) {
				summingBus.setLabel("SUM Bus " + (i + 1));
			}
			if (summingBus.getMeterSource() == -1) {
				summingBus.setMeterSource(0);
			}
			for (ProdigyMPInsertPointFacade insertPointFacade : summingBus.getPluginsUnmodifiable()) {
				if (insertPointFacade.getReference() == null) {
					insertPointFacade.setReference(ProdigyMPPluginFactory.createEmptyPluginReference());
				}
			}
		}

		// Listener start-up comes after all defaults above, in a fixed order: flex channels with
		// their insert points, matrix masters with theirs, summing busses with theirs, then
		// equalizers, delays and inserts.
		for (ProdigyMPFlexChannelFX dspChannel : dspChannels) {
			dspChannel.initListeners();
			for (ProdigyMPInsertPointFacade insertPointFacade : dspChannel.getPluginsUnmodifiable()) {
				insertPointFacade.initListeners();
			}
		}
		for (ProdigyMPFlatMatrixFacade matrixFacade : matricesFlat) {
			for (ProdigyMPFlatMatrixBusFacade matrixBusFacade : matrixFacade.getMatrixBusses()) {
				ProdigyMPMatrixMasterChannelFX master = matrixBusFacade.getMaster();
				master.initListeners();
				for (ProdigyMPInsertPointFacade insertPointFacade : master.getPluginsUnmodifiable()) {
					insertPointFacade.initListeners();
				}
			}
		}
		for (ProdigyMPSummingBusChannelFX bus : summingBusses) {
			bus.initListeners();
			for (ProdigyMPInsertPointFacade insertPointFacade : bus.getPluginsUnmodifiable()) {
				insertPointFacade.initListeners();
			}
		}

		for (ProdigyMPEqualizerFacade equalizerFacade : firEqualizers) {
			equalizerFacade.initListeners();
		}
		for (ProdigyMPEqualizerFacade equalizerFacade : iirEqualizers) {
			equalizerFacade.initListeners();
		}
		for (ProdigyMPDelayFacade delayFacade : delayFacades) {
			delayFacade.initListeners();
		}
		for (ProdigyMPInsertFacade insertFacade : insertFacades) {
			insertFacade.initListeners();
		}

		// Group channels are labelled "Group 1" and up by position, and each group's equalizer
		// listeners start here rather than in the block above.
		List<ProdigyMPGroupChannelFX> groupChannels = dspFacade.getGroupChannels();
		for (int i = 0; i < groupChannels.size(); i++) {
			ProdigyMPGroupChannelFX groupChannel = groupChannels.get(i);
			groupChannel.setSystemLabel("Group " + (i + 1));
			if (groupChannel.getLabel() == null) {
				groupChannel.setLabel("Group " + (i + 1));
			}
			groupChannel.getEqualizerFacade().initListeners();
		}

		// Every input and output slot name is reset to its default name, even where a name was
		// already set.
		ProdigySlotsNamesFacade prodigySlotsNamesFacade = ProdigySlotsNamesFacade.getInstance(virtualDeviceFX);
		List<ProdigySlotNameFacade> slotNameInList = prodigySlotsNamesFacade.getSlotNamesIn();
		for (ProdigySlotNameFacade prodigySlotNameFacade : slotNameInList) {
			prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
		}
		List<ProdigySlotNameFacade> slotNameOutList = prodigySlotsNamesFacade.getSlotNamesOut();
		for (ProdigySlotNameFacade prodigySlotNameFacade : slotNameOutList) {
			prodigySlotNameFacade.setName(prodigySlotNameFacade.getDefaultName());
		}

		ProdigyMPGroupsAssignmentFacade groupsAssignmentFacade = ProdigyMPGroupsAssignmentFacade
				.getInstance(virtualDeviceFX);

		// The map sends each channel to the set of group channels it is assigned to, and the
		// listener below keeps each channel's real level in line with that set.
		ObservableMap<ChannelFX, Set<ChannelFX>> channelsMap = groupsAssignmentFacade.getChannelsMapUnmodifiable();

		// Both bindings on the changed channel are dropped first, so each branch starts from an
		// unbound real level. Inducted mute is unbound here and not bound again in this listener.
		MapChangeListener<ChannelFX, Set<ChannelFX>> groupsMapChangeListener = (MapChangeListener.Change<? extends ChannelFX, ? extends Set<ChannelFX>> change) -> {
			ChannelFX channel = change.getKey();
			channel.realLevelProperty().unbind();
			channel.inductedMuteProperty().unbind();
			// A JavaFX map change that replaces an existing key reports wasAdded as true, so a new
			// group set for a channel rebuilds the binding from the new set.
			if (change.wasAdded()) {
				Set<ChannelFX> groups = change.getValueAdded();
				// The dependency list holds each group's real level, not its raw level. A channel
				// in a group that is itself grouped therefore follows the whole chain, and its own
				// fader level is added at the end.
				List<ObservableDoubleValue> levelProperties = groups.stream().map(ChannelFX::realLevelProperty)
						.collect(Collectors.toList());
				levelProperties.add(channel.levelProperty());
				boolean levelConfigIsNull = Objects.isNull(channel.getLevelConfiguration());
				if (!levelConfigIsNull) {
					// The real level is the plain sum of the dependencies, passed through
					// limitLevel. For example, group real levels of -3 and -6 with an own level of
					// 2 give -7 before limiting. It is recomputed whenever any of those properties
					// changes.
					channel.realLevelProperty().bind(Bindings.createDoubleBinding(() -> {
						double realLevel = 0d;
						for (ObservableDoubleValue levelProperty : levelProperties) {
							realLevel += levelProperty.get();
						}
						return channel.limitLevel(realLevel);
					}, levelProperties.toArray(Observable[]::new)));
				} else {
					// Without a level configuration the group levels are ignored and the real
					// level just mirrors the channel's own level.
					channel.realLevelProperty().bind(channel.levelProperty());
				}
			} else {
				// A removed key leaves the channel with no groups, so its real level mirrors its
				// own level again.
				channel.realLevelProperty().bind(channel.levelProperty());
			}
		};
		// The listener is registered before the initial replay below, so later assignment edits
		// are handled too.
		channelsMap.addListener(groupsMapChangeListener);

		// Set up the initial level bindings of every groupable channel from the current assignments
		ArrayList<ChannelFX> groupableChannels = new ArrayList<>(virtualDeviceFX.getFlattenChannelOutList());
		groupableChannels.addAll(dspFacade.getFlattenDspChannels());
		for (ChannelFX channelFX : groupableChannels) {
			// A synthetic "added" change is built for each channel and fed straight to the
			// listener, so the current assignments produce the same bindings that a live map
			// change would.
			groupsMapChangeListener
					.onChanged(new MapChangeListener.Change<ChannelFX, Set<ChannelFX>>(channelsMap) {
						@Override
						public boolean wasAdded() {
							return true;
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
							// Channels with no entry in the map get an empty set, so they still
							// take the summed binding branch with only their own level, and not a
							// null set.
							Set<ChannelFX> set = channelsMap.get(channelFX);
							return set != null ? set : new HashSet<>();
						}

						@Override
						public Set<ChannelFX> getValueRemoved() {
							return null;
						}
					});
		}
		SnapshotService snapshotService = virtualDeviceFX.getSnapshotService();
		PropertyFX settingsMode = virtualDeviceFX.getProperty("settingsMode");
		// Non-compliant recall is enabled only while the device's settingsMode property equals 0,
		// and it updates whenever that mode changes.
		snapshotService.enableNotCompliantRecallProperty()
				.bind(settingsMode.valueProperty().isEqualTo(0));

		PropertyFX lastRecalledSnapshot = virtualDeviceFX.getStatusProperty("lastRecalledSnapshot");
		// The recalled snapshot is looked up from the status ordinal on every change. An ordinal
		// outside the internal list, such as -1, yields null instead of an index error.
		snapshotService.lastRecalledSnapshotProperty().bind(Bindings.createObjectBinding(() -> {
			int snapshotOrdinal = (int) lastRecalledSnapshot.getValue();
			if (snapshotOrdinal >= 0 && snapshotOrdinal < virtualDeviceFX.getInternalSnapshotList().size()) {
				return virtualDeviceFX.getInternalSnapshotList().get(snapshotOrdinal);
			}
			return null;
		}, lastRecalledSnapshot.valueProperty()));

		// Each loudness meter's "label" value, taken from the "loudness" list at the meter's
		// number, is overwritten with its default label.
		List<Map<String, ValueFX>> loudnessValues = virtualDeviceFX.getValuesMap().get("loudness");
		for (ProdigyLoudnessMeter value : ProdigyLoudnessMeter.values()) {
			int number = value.getNumber();
			Map<String, ValueFX> valuesMap = loudnessValues.get(number);
			ValueFX labelValue = valuesMap.get("label");
			String defaultLabel = value.getDefaultLabel();
			labelValue.setValue(defaultLabel);
		}
	}

	/**
	 * Generator inputs are labelled by fixed position, and both the label and the system label are
	 * overwritten. The list must hold at least eight entries for the fixed slots to exist.
	 */
	private static void applyGeneratorLabels(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
		ChannelTypeInFX generator = virtualDeviceFX.getChannelTypeInFromName("GENERATOR");
		ObservableList<ChannelInFX> generatorChannelList = generator.getChannelInList();
		ChannelInFX bldsChannel = generatorChannelList.get(0);
		bldsChannel.setLabel("BLDS");
		bldsChannel.setSystemLabel("BLDS");
		ChannelInFX emptyChannel = generatorChannelList.get(1);
		emptyChannel.setLabel("-");
		emptyChannel.setSystemLabel("-");
		ChannelInFX sine1Channel = generatorChannelList.get(2);
		sine1Channel.setLabel("Sine Tone 1");
		sine1Channel.setSystemLabel("Sine Tone 1");
		ChannelInFX sine2Channel = generatorChannelList.get(3);
		sine2Channel.setLabel("Sine Tone 2");
		sine2Channel.setSystemLabel("Sine Tone 2");

		ChannelInFX sine1Channel1 = generatorChannelList.get(4);
		sine1Channel1.setLabel("White Noise 1");
		sine1Channel1.setSystemLabel("White Noise 1");
		ChannelInFX sine2Channel1 = generatorChannelList.get(5);
		sine2Channel1.setLabel("White Noise 2");
		sine2Channel1.setSystemLabel("White Noise 2");
		ChannelInFX sine1Channel2 = generatorChannelList.get(6);
		sine1Channel2.setLabel("Pink Noise 1");
		sine1Channel2.setSystemLabel("Pink Noise 1");
		ChannelInFX sine2Channel2 = generatorChannelList.get(7);
		sine2Channel2.setLabel("Pink Noise 2");
		sine2Channel2.setSystemLabel("Pink Noise 2");
		// Entries between the fixed eight and the last one are named by their raw index, so the
		// first is "Signal 8", not "Signal 1".
		for (int idx = 8; idx < generatorChannelList.size() - 1; idx++) {
			ChannelInFX testChannel = generatorChannelList.get(idx);
			testChannel.setLabel("Signal " + idx);
			testChannel.setSystemLabel("Signal " + idx);
		}
		// The last generator entry is always labelled "Dirac", even when that index was already
		// labelled by the steps above.
		ChannelInFX diracChannel = generatorChannelList.get(generatorChannelList.size() - 1);
		diracChannel.setLabel("Dirac");
		diracChannel.setSystemLabel("Dirac");
	}

	/**
	 * Labels the 16x4 matrices as MatMix 1 and up, and the 8x8 matrices as MatMix 9 to 16, so the
	 * two kinds share one numbering.
	 */
	public static void applyMatrix16Labels(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		List<ProdigyMPMatrix16x4Facade> matrices16x4 = dspFacade.getMatrices16x4();
		for (int i = 0; i < matrices16x4.size(); i++) {
			ProdigyMPMatrixFacade matrixFacade = matrices16x4.get(i);
			if (matrixFacade.getLabel() == null) {
				matrixFacade.setLabel("MatMix " + (i + 1));
			}
			List<? extends ProdigyMPMatrixBusFacade> matrixBusses = matrixFacade.getMatrixBusses();
			for (int j = 0; j < matrixBusses.size(); j++) {
				ProdigyMPMatrixBusFacade busFacade = matrixBusses.get(j);
				ProdigyMPMatrixMasterChannelFX master = busFacade.getMaster();
				// Masters are lettered from code point 65 upward: matrix 1, bus 0 gives "MTX1
				// Master A" and bus 3 gives "MTX1 Master D".
				String systemLabel = "MTX" + (i + 1) + " Master " + Character.toString(65 + j);
				master.setSystemLabel(systemLabel);
				if (master.getLabel() == null) {
					master.setLabel(systemLabel);
				}
			}
			// Sources are read only from the first bus, cast to the 16x4 bus type, and are
			// labelled once per matrix.
			List<ProdigyMPMatrixSourceChannelFX> sources = ((ProdigyMPMatrix16x4BusFacade) matrices16x4.get(i)
					.getMatrixBusses().get(0)).getSources();
			for (int j = 0; j < sources.size(); j++) {
				ProdigyMPMatrixSourceChannelFX source = sources.get(j);
				String systemLabel = "MTX" + (i + 1) + " Source " + (j + 1);
				source.setSystemLabel(systemLabel);
				if (source.getLabel() == null) {
					source.setLabel(systemLabel);
				}
			}
		}
		List<ProdigyMPMatrix8x8Facade> matrices8x8 = dspFacade.getMatrices8x8();
		// Exactly eight 8x8 matrices are visited, so the list must hold at least that many. Unlike
		// the 16x4 case, their matrix label is overwritten even when one is already set.
		for (int i = 0; i < 8; i++) {
			ProdigyMPMatrixFacade matrixFacade = matrices8x8.get(i);
			matrixFacade.setLabel("MatMix " + (8 + i + 1));
			List<? extends ProdigyMPMatrixBusFacade> matrixBusses = matrixFacade.getMatrixBusses();
			for (int j = 0; j < matrixBusses.size(); j++) {
				ProdigyMPMatrixBusFacade sumFacade = matrixBusses.get(j);
				ProdigyMPMatrixMasterChannelFX master = sumFacade.getMaster();

				// Offsetting by 8 continues the 16x4 numbering: i = 0, j = 1 gives "MTX9 Master
				// B".
				String systemLabel = "MTX" + (8 + i + 1) + " Master " + Character.toString(65 + j);
				master.setSystemLabel(systemLabel);
				if (master.getLabel() == null) {
					master.setLabel(systemLabel);
				}
			}
			// Sources again come from the first bus only, numbered from 1 in the same MTX9 to
			// MTX16 series.
			List<ProdigyMPMatrixSourceChannelFX> sources = matrixBusses.get(0).getSources();
			for (int j = 0; j < sources.size(); j++) {
				ProdigyMPMatrixSourceChannelFX source = sources.get(j);
				String systemLabel = "MTX" + (8 + i + 1) + " Source " + (j + 1);
				source.setSystemLabel(systemLabel);
				if (source.getLabel() == null) {
					source.setLabel(systemLabel);
				}
			}
		}
	}

	/**
	 * Unlike the other passes, every RAW label here is written only when it is missing, and the
	 * same check applies to system labels. Re-running this pass therefore keeps any names already
	 * set.
	 */
	public static void applyRawLabels(long virtualDeviceId) {
		VirtualDeviceFX virtualDeviceFX = VirtualDeviceFX.find(virtualDeviceId);
		ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
		ProdigyMPRawFacade rawFacade = ProdigyMPRawFacade.getInstance(virtualDeviceFX);

		// The number of matrices walked comes from a device constant rather than from the matrix
		// lists used in applyMatrix16Labels.
		int MATRICES_NUMBER = virtualDeviceFX.getConstant(ProdigyMPConstants.MATRICES_NUMBER.name());
		for (int m = 0; m < MATRICES_NUMBER; m++) {
			List<? extends ChannelFX> rawMatrixMasters = dspFacade.getRawMatrixMasters(m);
			for (int i = 0; i < rawMatrixMasters.size(); i++) {
				ChannelFX channelFX = rawMatrixMasters.get(i);
				if (channelFX.getSystemLabel() == null) {
					// Both the matrix and the master are counted from 1, so matrix index 0 with
					// master index 2 gives "RAW Master 1/3".
					channelFX.setSystemLabel("RAW Master " + (m + 1) + "/" + (i + 1));
				}
				if (channelFX.getLabel() == null) {
					channelFX.setLabel("RAW Master " + (m + 1) + "/" + (i + 1));
				}
			}
			List<? extends ChannelFX> rawMatrixSources = dspFacade.getRawMatrixSource(m);
			for (int i = 0; i < rawMatrixSources.size(); i++) {
				ChannelFX channelFX = rawMatrixSources.get(i);
				if (channelFX.getSystemLabel() == null) {
					channelFX.setSystemLabel("RAW Source " + (m + 1) + "/" + (i + 1));
				}
				if (channelFX.getLabel() == null) {
					channelFX.setLabel("RAW Source " + (m + 1) + "/" + (i + 1));
				}
			}
		}

		// The RAW tag, select, EQ, delay, dynamics and summing bus channels use each channel's
		// getNumber() as it is, with no +1 offset, unlike the position-based matrix labels above.
		List<ProdigyMPPluginChannelFX> rawTagInputs = rawFacade.getRawTagInputs();
		for (ProdigyMPPluginChannelFX rawTagInput : rawTagInputs) {
			if (rawTagInput.getSystemLabel() == null) {
				rawTagInput.setSystemLabel("RAW TAG " + rawTagInput.getNumber());
			}
			if (rawTagInput.getLabel() == null) {
				rawTagInput.setLabel("RAW TAG " + rawTagInput.getNumber());
			}
		}

		List<ProdigyMPPluginChannelFX> rawSelInputs = rawFacade.getRawSelInputs();
		for (ProdigyMPPluginChannelFX rawSelInput : rawSelInputs) {
			if (rawSelInput.getSystemLabel() == null) {
				rawSelInput.setSystemLabel("RAW In SEL " + rawSelInput.getNumber());
			}
			if (rawSelInput.getLabel() == null) {
				rawSelInput.setLabel("RAW In SEL " + rawSelInput.getNumber());
			}
		}
		List<ProdigyMPPluginChannelFX> rawEqInputs = rawFacade.getRawFirEqInputs();
		for (ProdigyMPPluginChannelFX rawEqInput : rawEqInputs) {
			if (rawEqInput.getSystemLabel() == null) {
				rawEqInput.setSystemLabel("RAW Eq " + rawEqInput.getNumber());
			}
			if (rawEqInput.getLabel() == null) {
				rawEqInput.setLabel("RAW Eq " + rawEqInput.getNumber());
			}
		}
		List<ProdigyMPPluginChannelFX> rawDelayInputs = rawFacade.getRawDelayInputs();
		for (ProdigyMPPluginChannelFX rawDelayInput : rawDelayInputs) {
			if (rawDelayInput.getSystemLabel() == null) {
				rawDelayInput.setSystemLabel("RAW Delay " + rawDelayInput.getNumber());
			}
			if (rawDelayInput.getLabel() == null) {
				rawDelayInput.setLabel("RAW Delay " + rawDelayInput.getNumber());
			}
		}
		List<ProdigyMPPluginChannelFX> rawLimiterInputs = rawFacade.getRawDynamicInputs();
		for (ProdigyMPPluginChannelFX rawLimiterInput : rawLimiterInputs) {
			if (rawLimiterInput.getSystemLabel() == null) {
				rawLimiterInput.setSystemLabel("RAW Limiter " + rawLimiterInput.getNumber());
			}
			if (rawLimiterInput.getLabel() == null) {
				rawLimiterInput.setLabel("RAW Limiter " + rawLimiterInput.getNumber());
			}
		}
		List<ProdigyMPPluginChannelFX> rawSummingBusOutputs = rawFacade.getRawSummingBusOutputs();
		for (ProdigyMPPluginChannelFX rawChannel : rawSummingBusOutputs) {
			if (rawChannel.getSystemLabel() == null) {
				rawChannel.setSystemLabel("RAW Out SumBus " + rawChannel.getNumber());
			}
			if (rawChannel.getLabel() == null) {
				rawChannel.setLabel("RAW Out SumBus " + rawChannel.getNumber());
			}
		}
	}

}
