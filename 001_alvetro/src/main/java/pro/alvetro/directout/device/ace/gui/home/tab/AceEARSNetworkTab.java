/*
 * Builds a 2x2 grid of EARS port info panels for one network slot of an Ace device, and binds
 * whether each panel is available to the live state of that slot's network module. init reads the
 * port-to-slot conformity map from the device's port manager facade and keeps the ports mapped to
 * this slot in positions 0 to 3. It then creates one AceEARSInfo per position and wires it with
 * one of three public static binding helpers, chosen by position. Each helper gets the zero-based
 * network index, so availability updates as the module type, clock multipliers and hardware SRC
 * state change.
 */
package pro.alvetro.directout.device.ace.gui.home.tab;

import java.util.Map;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceEARSFacade;
import pro.alvetro.directout.facade.ace.AceEarsPortManagerFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.redundancy.AceEARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEARSNetworkTab extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Slot whose ports this tab shows; it filters the conformity map, and its code offset from
     * NETWORK1 picks the network facade.
     */
    private final AceFacade.Slot slot;

    public AceEARSNetworkTab(final VirtualDeviceFX virtualDeviceFX, final AceFacade.Slot slot) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.slot = slot;
        init();
    }

    private void init() {
        // Populate available ports on this slot
        final AceData.EARSPortEnum[] myPorts = new AceData.EARSPortEnum[4];
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        final Map<AceData.EARSPortEnum, AceFacade.Slot> conformityMap = portManagerFacade.getConformityMap();

        for (final Map.Entry<AceData.EARSPortEnum, AceFacade.Slot> entry : conformityMap.entrySet()) {
            final AceFacade.Slot refSlot = entry.getValue();
            if (!Objects.equals(refSlot, slot)) {
                continue;
            }
            final AceData.EARSPortEnum thePort = entry.getKey();
            // Ports are reduced modulo 4 relative to NET_1_A, so a port whose code is NET_1_A plus
            // 5 lands in position 1; this relies on each slot's ports forming one group of four
            // consecutive codes.
            final int index = (thePort.getCode() - AceData.EARSPortEnum.NET_1_A.getCode()) % 4;
            // A later entry reducing to the same position overwrites an earlier one; positions
            // with no mapped port stay null, and a panel is still built for them.
            myPorts[index] = thePort;
        }

        // Create a 2x2 gridpane
        final GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setHgap(7.5);
        gridPane.setVgap(7.5);

        final int nCol = 2, nRow = 2;
        for (int col = 0; col < nCol; ++col) {
            for (int row = 0; row < nRow; ++row) {
                // Column-major order: (col 0, row 0) is position 0, (0,1) is 1, (1,0) is 2 and
                // (1,1) is 3, so the left column holds the A and B ports.
                final int idx = (col * 2) + row;
                final AceData.EARSPortEnum port = myPorts[idx];
                final AceEARSInfo earsInfo =  new AceEARSInfo(virtualDeviceFX, port);

                // Zero-based network index, e.g. 0 for NETWORK1, used by the helpers to fetch this
                // slot's AceNetworkFacade.
                final int theCode = slot.getCode() - AceFacade.Slot.NETWORK1.getCode();
                // initialize network visibility behavior

                if (idx == 0) {
                    // Position 0 is the A port, 1 the B port, and the else branch gives positions
                    // 2 and 3 the shared C/D rule.
                    initVisibilityBindingNetA(virtualDeviceFX, theCode, earsInfo);
                } else if (idx == 1) {
                    initVisibilityBindingNetB(virtualDeviceFX, theCode, earsInfo);
                } else {
                    initVisibilityBindingNetCD(virtualDeviceFX, theCode, earsInfo);
                }
                gridPane.add(earsInfo, col, row);
            }
        }
        // setAll replaces any existing children, so the grid becomes this pane's only child.
        getChildren().setAll(gridPane);
    }

    /**
     * An A port is available whenever its network slot holds a module, whatever the module type.
     */
    public static void initVisibilityBindingNetA(final VirtualDeviceFX virtualDeviceFX,
                                                 final int idx,
                                                 final AceEARSInfo earsInfo) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);

        final BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), AceData.NetworkSlot.EMPTY);
        earsInfo.availableProperty().bind(slotEmpty.not());
    }

    /**
     * A B port is available only if the slot is not empty, the A port is not taking the B half,
     * and for Dante modules the clock rate allows it.
     */
    public static void initVisibilityBindingNetB(final VirtualDeviceFX virtualDeviceFX,
                                                 final int idx,
                                                 final AceEARSInfo earsInfo) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty = theFacade.getClockFacade()
                .currentClockRangeStatusProperty();
        final AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        final ReadOnlyObjectProperty<AceData.SlotType> moduleProperty = netFacade.moduleProperty();
        final ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty = netFacade.multiplierStatusProperty();
        final ReadOnlyBooleanProperty hdSrcActiveProperty = netFacade.hdSrcActiveProperty();

        final BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);
        // MADI netbase and USB modules do not split a port into halves; the lambda assumes the
        // module value is an AceData.NetworkSlot.
        final BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
                    final AceData.NetworkSlot slot = (AceData.NetworkSlot) moduleProperty.get();
                    return slot.isMadiNetbase() || slot.isUSB();
                },
                moduleProperty
        );

        // Recomputes when any of the four listed properties changes, since each is read inside the
        // lambda.
        final BooleanBinding blockAvailable = Bindings.createBooleanBinding(() -> {
                    final AceData.NetworkSlot theModule = (AceData.NetworkSlot) moduleProperty.get();

                    final boolean isDante = theModule.isDante();
                    if (isDante) {
                        ASMData.ClockRange netMul = multiplierProperty.get();
                        final boolean isHdSrcActive = hdSrcActiveProperty.get();
                        // With hardware SRC active, the network side counts as single rate
                        // whatever its reported multiplier.
                        if (AceData.NetworkSlot.hasHardwareSRC(theModule) && isHdSrcActive) {
                            netMul = ASMData.ClockRange.FS_1;
                        }
                        final ASMData.ClockRange internalMul = internalClockRangeProperty.get();

                        // True only when the network multiplier is below the internal one: FS_1
                        // with FS_4 or FS_2, or FS_2 with FS_4; equal rates such as FS_2 with FS_2
                        // give false.
                        return (Objects.equals(netMul, ASMData.ClockRange.FS_1)
                                && Objects.equals(internalMul, ASMData.ClockRange.FS_4))
                                || (Objects.equals(netMul, ASMData.ClockRange.FS_1)
                                && Objects.equals(internalMul, ASMData.ClockRange.FS_2))
                                || (Objects.equals(netMul, ASMData.ClockRange.FS_2)
                                && Objects.equals(internalMul, ASMData.ClockRange.FS_4));
                    } else {
                        // Non-Dante modules never block the B port on clock grounds.
                        return true;
                    }
                },
                moduleProperty, multiplierProperty, hdSrcActiveProperty, internalClockRangeProperty
        );

        final int code = earsInfo.getMyPort().getCode();
        // The A port of the same pair is the one whose code is one less than this B port's code.
        final AceData.EARSPortEnum netAPort = AceData.EARSPortEnum.getFromCode(code - 1);
        final AceEARSFacade netAEARSFacade = theFacade.getEARSFacade(netAPort);
        final BooleanBinding halfPort = Bindings.and(
                Bindings.equal(netAEARSFacade.portProperty(), netAPort),
                withoutHalfPort.not()
        );
        // Available means a module is present, the A port is not using this half, and the clock
        // check passes.
        earsInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(blockAvailable));
    }

    /**
     * C and D ports are available only when the slot holds a non-empty module for which
     * isMadi4Netbase is true.
     */
    public static void initVisibilityBindingNetCD(final VirtualDeviceFX virtualDeviceFX,
                                                  final int idx,
                                                  final AceEARSInfo earsInfo) {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        final ReadOnlyObjectProperty<AceData.SlotType> moduleProperty = netFacade.moduleProperty();

        final BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);
        final BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(
                () -> {
                    final AceData.NetworkSlot slot = (AceData.NetworkSlot) moduleProperty.get();
                    return slot.isMadi4Netbase();
                },
                moduleProperty
        );
        earsInfo.availableProperty().bind(Bindings.and(slotIsMadiNetbase, slotEmpty.not()));
    }

}
