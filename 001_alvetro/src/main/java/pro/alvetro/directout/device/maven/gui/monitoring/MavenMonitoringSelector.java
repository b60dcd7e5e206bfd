/*
 * Builds the list of input sources that the Maven monitoring view offers: one combined "SLOTS"
 * source, two MADI sources, and four 64-channel banks (A to D) of the first network slot. Each
 * source pairs a label, a channel list, a disable binding and a binding for the count of valid
 * channels. All seven are put into the inherited sources list in one setAll call. The MADI and
 * network labels are bound to the input slot names at indices 2, 3 and 4, so renaming a slot
 * relabels its source live.
 */
package pro.alvetro.directout.device.maven.gui.monitoring;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;

import pro.alvetro.components.presentation.monitoringselector.MonitoringSelectorSource;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotNameFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.monitoring.BasicMavenMonitoringSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringSelector extends BasicMavenMonitoringSelector {
	public MavenMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}
	
	/**
	 * Slot 1 and slot 2 input channels are merged into one list so they show as a single "SLOTS"
	 * source, whose valid count is fixed at 16.
	 */
	protected void buildHwIOSourceSelectors() {
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);
		List<ChannelFX> allSlots = new ArrayList<>();
		allSlots.addAll(theFacade.getSlot1InputChannels());
		allSlots.addAll(theFacade.getSlot2InputChannels());
		List<MavenHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();
		// The extractor makes the list fire update events when any slot's moduleProperty changes,
		// so slotsDisable recomputes when a module is inserted or removed, not only when list
		// membership changes.
		ObservableList<MavenHwSlotFacade>  observableSlots = FXCollections.observableArrayList(slotFacade -> {
			Observable[] properties = {
					slotFacade.moduleProperty()
			};
			return properties;
		});
		observableSlots.addAll(hwSlotFacades);
		// The result is true only if every hardware slot reports IOSlot.EMPTY, so one fitted slot
		// enables the source; with no hardware slots the loop never runs and the source stays
		// disabled.
		BooleanBinding slotsDisable = Bindings.createBooleanBinding(() -> {
			boolean empty = true;
			for (MavenHwSlotFacade slotFacade : observableSlots) {
				MavenData.SlotType currentModule = slotFacade.getModule();
				boolean moduleEmpty = Objects.equals(currentModule, MavenData.IOSlot.EMPTY);
				empty = empty & moduleEmpty;
			} return empty;
		}, observableSlots);

		// The network banks are subList views at offsets 0, 64, 128 and 192, which needs at least
		// 256 network 1 input channels or subList throws. Bank A clamps the valid count with
		// min(count, 64), so 48 stays 48 and 128 becomes 64. Banks B to D subtract their offset,
		// so a count of 192 gives bank C 64. Bank B is also disabled for DANTE_IO and DANTE_SRC_IO
		// modules.
		sources.setAll(
			new MonitoringSelectorSource("SLOTS", allSlots, slotsDisable,
				Bindings.createIntegerBinding(() -> 16)
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(2)).nameProperty(), "\n", "(MADI1)"),
				theFacade.getMadi1InputChannels(),
				Bindings.equal(theFacade.getMadiFacade(0).moduleProperty(), MavenData.MADISlot.EMPTY),
				theFacade.getMadiFacade(0).inputValidChannelsProperty()
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(3)).nameProperty(), "\n", "(MADI2)"),
				theFacade.getMadi2InputChannels(),
				Bindings.equal(theFacade.getMadiFacade(1).moduleProperty(), MavenData.MADISlot.EMPTY),
				theFacade.getMadiFacade(1).inputValidChannelsProperty()
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(4)).nameProperty(), " A\n", "(NET1 1-64)"),
				theFacade.getNetwork1InputChannels().subList(0, 64),
				Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.EMPTY),
				Bindings.min(theFacade.getNetworkFacade(0).inputValidChannelsProperty(), 64)
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(4)).nameProperty(), " B\n", "(NET1 65-128)"),
				theFacade.getNetwork1InputChannels().subList(64, 128),
				Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.EMPTY)
					.or(Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.DANTE_IO))
					.or(Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.DANTE_SRC_IO)),
				theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(64)
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(4)).nameProperty(), " C\n", "(NET1 129-192)"),
				theFacade.getNetwork1InputChannels().subList(128, 192),
				Bindings.createBooleanBinding(() -> {
					// The binding depends only on the network module property, so banks C and D
					// are re-evaluated on each module change. They are enabled only for a module
					// that is not EMPTY and reports isMadiNetbase. The cast assumes the network
					// facade's module is a NetworkSlot.
					MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
					MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) networkFacade.getModule();
					return Objects.equals(networkSlot, MavenData.NetworkSlot.EMPTY) || !networkSlot.isMadiNetbase();
				}, theFacade.getNetworkFacade(0).moduleProperty()),
				theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(128)
			),
			new MonitoringSelectorSource(
				Bindings.concat(((MavenSlotNameFacade)slotsNamesFacade.getSlotNamesIn().get(4)).nameProperty(), " D\n", "(NET1 193-256)"),
				theFacade.getNetwork1InputChannels().subList(192, 256),
				Bindings.createBooleanBinding(() -> {
					MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
					MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) networkFacade.getModule();
					return Objects.equals(networkSlot, MavenData.NetworkSlot.EMPTY) || !networkSlot.isMadiNetbase();
				}, theFacade.getNetworkFacade(0).moduleProperty()),
				theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(192)
			)
		);
	}
}
