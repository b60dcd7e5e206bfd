/*
 * Builds the list of input sources offered by the Maven monitoring selector: one entry for the
 * hardware slots, one per MADI port, and one per 64-channel block of the first network port. Each
 * source pairs a label, its channel list, a binding that disables it when the backing module is
 * absent or of an unsuitable type, and a binding for how many of its channels are valid. The
 * bindings listen to the facades' module and valid-channel properties, so the entries follow
 * module changes without rebuilding the list.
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
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenHwSlotFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.facade.slotsnames.MavenSlotsNamesFacade;
import pro.alvetro.directout.gui.maven.monitoring.BasicMavenMonitoringSelector;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.ChannelFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenMonitoringSelector extends BasicMavenMonitoringSelector {

    public MavenMonitoringSelector(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void buildHwIOSourceSelectors() {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        // The slot-names facade supplies the label text that is bound into the MADI and network
        // entries below, so renaming a slot updates those labels live.
        MavenSlotsNamesFacade slotsNamesFacade = MavenSlotsNamesFacade.getInstance(virtualDeviceFX);

        // Slot 1 and slot 2 inputs are merged into one source, with slot 1 channels first in the
        // list.
        List<ChannelFX> allSlots = new ArrayList<>();
        allSlots.addAll(theFacade.getSlot1InputChannels());
        allSlots.addAll(theFacade.getSlot2InputChannels());

        List<MavenHwSlotFacade> hwSlotFacades = theFacade.getHwSlotFacades();
        // The extractor makes the list report a change whenever any slot's module property
        // changes, not only on add or remove. This is what lets the binding below recompute when a
        // module is swapped.
        ObservableList<MavenHwSlotFacade> observableSlots = FXCollections.observableArrayList(slotFacade -> new Observable[]{slotFacade.moduleProperty()});
        observableSlots.addAll(hwSlotFacades);

        // True only when every hardware slot reports EMPTY, so one fitted module is enough to
        // enable the merged SLOTS source. With no slot facades the loop never runs and the source
        // stays disabled.
        BooleanBinding slotsDisable = Bindings.createBooleanBinding(() -> {
            boolean empty = true;

            for (MavenHwSlotFacade slotFacade : observableSlots) {
                ASMData.SlotType currentModule = slotFacade.getModule();
                boolean moduleEmpty = Objects.equals(currentModule, MavenData.IOSlot.EMPTY);

                empty &= moduleEmpty;
            }

            return empty;
        }, observableSlots);

        // Entries appear in the selector in this order. The NET1 channel list is cut into
        // 64-channel views by subList, so it must hold at least 256 channels. The SLOTS valid
        // count is fixed at 16 by a binding with no dependencies. For NET1 block A the valid count
        // is min(total, 64); for block B it is total minus 64. For example, a total of 96 gives 64
        // for A and 32 for B. Block B is also disabled for either Dante module type.
        sources.setAll(new MonitoringSelectorSource("SLOTS",
                        allSlots,
                        slotsDisable,
                        Bindings.createIntegerBinding(() -> 16)),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(2).nameProperty(), "\n", "(MADI1)"),
                                theFacade.getMadi1InputChannels(),
                                Bindings.equal(theFacade.getMadiFacade(0).moduleProperty(), MavenData.MADISlot.EMPTY),
                                theFacade.getMadiFacade(0).inputValidChannelsProperty()
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(3).nameProperty(), "\n", "(MADI2)"),
                        theFacade.getMadi2InputChannels(),
                        Bindings.equal(theFacade.getMadiFacade(1).moduleProperty(), MavenData.MADISlot.EMPTY),
                        theFacade.getMadiFacade(1).inputValidChannelsProperty()
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(4).nameProperty(), " A\n", "(NET1 1-64)"),
                        theFacade.getNetwork1InputChannels().subList(0, 64),
                        Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.EMPTY),
                        Bindings.min(theFacade.getNetworkFacade(0).inputValidChannelsProperty(), 64)
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(4).nameProperty(), " B\n", "(NET1 65-128)"),
                        theFacade.getNetwork1InputChannels().subList(64, 128),
                        Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.EMPTY)
                                .or(Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.DANTE_IO))
                                .or(Bindings.equal(theFacade.getNetworkFacade(0).moduleProperty(), MavenData.NetworkSlot.DANTE_SRC_IO)),
                        theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(64)
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(4).nameProperty(), " C\n", "(NET1 129-192)"),
                        theFacade.getNetwork1InputChannels().subList(128, 192),
                        Bindings.createBooleanBinding(() -> {
                            // Blocks C and D are enabled only for a module whose isMadiNetbase is
                            // true. The EMPTY test comes first, so the flag is never read for
                            // EMPTY. The cast assumes the network facade's module is a
                            // NetworkSlot. Valid count is total minus 128, e.g. 192 valid channels
                            // leave 64 here.
                            MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
                            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) networkFacade.getModule();

                            return Objects.equals(networkSlot, MavenData.NetworkSlot.EMPTY)
                                    || !networkSlot.isMadiNetbase();
                        },
                                theFacade.getNetworkFacade(0).moduleProperty()),
                        theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(128)
                ),
                new MonitoringSelectorSource(Bindings.concat(slotsNamesFacade.getSlotNamesIn().get(4).nameProperty(), " D\n", "(NET1 193-256)"),
                        theFacade.getNetwork1InputChannels().subList(192, 256),
                        Bindings.createBooleanBinding(() -> {
                            // Same enable rule as block C. The valid count subtracts 192, so 256
                            // valid channels give 64, and any total of 192 or fewer gives zero or
                            // less.
                            MavenNetworkFacade networkFacade = theFacade.getNetworkFacade(0);
                            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) networkFacade.getModule();

                            return Objects.equals(networkSlot, MavenData.NetworkSlot.EMPTY)
                                    || !networkSlot.isMadiNetbase();
                        },
                                theFacade.getNetworkFacade(0).moduleProperty()),
                        theFacade.getNetworkFacade(0).inputValidChannelsProperty().subtract(192)
                )
        );
    }
}
