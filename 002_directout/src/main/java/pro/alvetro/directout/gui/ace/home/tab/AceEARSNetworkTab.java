/*
 * Shows the EARS ports that the port manager maps to one network slot as a two-by-two grid of info
 * panels. init scans the conformity map and keeps only the ports assigned to this slot. It places
 * them in a four-entry array by their code offset from NET_1_A, then builds one panel per
 * position. The binding applied depends on the position: position 0 depends only on the slot
 * holding a module. Position 1 adds half-port and Dante clock range checks. Positions 2 and 3
 * require a MADI-4 netbase module.
 */
package pro.alvetro.directout.gui.ace.home.tab;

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
    private final AceFacade.Slot slot;

    public AceEARSNetworkTab(VirtualDeviceFX virtualDeviceFX, AceFacade.Slot slot) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.slot = slot;

        init();
    }

    private void init() {
        // Positions that no mapped port fills stay null, and that null is passed to the
        // AceEARSInfo built for the position.
        AceData.EARSPortEnum[] myPorts = new AceData.EARSPortEnum[4];

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        Map<AceData.EARSPortEnum, AceFacade.Slot> conformityMap = portManagerFacade.getConformityMap();
        for (Map.Entry<AceData.EARSPortEnum, AceFacade.Slot> entry : conformityMap.entrySet()) {
            AceFacade.Slot refSlot = entry.getValue();
            // Entries mapped to any other slot are skipped.
            if (!Objects.equals(refSlot, slot)) {
                continue;
            }

            AceData.EARSPortEnum thePort = entry.getKey();
            // Consecutive port codes cycle through positions 0 to 3. For example, a port whose
            // code is NET_1_A's plus 5 lands at position 1. If two ports of this slot share a
            // position, the later one in map iteration order overwrites the earlier.
            int index = (thePort.getCode() - AceData.EARSPortEnum.NET_1_A.getCode()) % 4;
            myPorts[index] = thePort;
        }

        // Grid pane with 2 rows and columns
        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setHgap(7.5);
        gridPane.setVgap(7.5);

        int nCol = 2, nRow = 2;
        for (int col = 0; col < nCol; ++col) {
            for (int row = 0; row < nRow; ++row) {
                // Columns fill top to bottom: column 0 holds positions 0 and 1, and column 1 holds
                // positions 2 and 3.
                int idx = col * 2 + row;
                AceData.EARSPortEnum port = myPorts[idx];

                AceEARSInfo earsInfo = new AceEARSInfo(virtualDeviceFX, port);

                // This converts the slot into a zero-based network index, so NETWORK1 gives 0; the
                // value is the same on every iteration.
                int theCode = slot.getCode() - AceFacade.Slot.NETWORK1.getCode();
                // Position 0 gets the A binding and position 1 the B binding; positions 2 and 3
                // share the CD binding.
                if (idx == 0) {
                    initVisibilityBindingNetA(virtualDeviceFX, theCode, earsInfo);
                } else if (idx == 1) {
                    initVisibilityBindingNetB(virtualDeviceFX, theCode, earsInfo);
                } else {
                    initVisibilityBindingNetCD(virtualDeviceFX, theCode, earsInfo);
                }

                gridPane.add(earsInfo, col, row);
            }
        }

        getChildren().setAll(gridPane);
    }

    /**
     * The panel is available whenever the network slot holds a module; module type and clock are
     * not checked.
     */
    public static void initVisibilityBindingNetA(VirtualDeviceFX virtualDeviceFX, int idx, AceEARSInfo earsInfo) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), AceData.NetworkSlot.EMPTY);
        earsInfo.availableProperty().bind(slotEmpty.not());
    }

    /**
     * The panel is available only if the slot holds a module, the half-port condition is false,
     * and the clock block check passes.
     */
    public static void initVisibilityBindingNetB(
            VirtualDeviceFX virtualDeviceFX, int idx, AceEARSInfo earsInfo) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);

        ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty =
                theFacade.getClockFacade().currentClockRangeStatusProperty();

        AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = netFacade.moduleProperty();
        ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty = netFacade.multiplierStatusProperty();
        ReadOnlyBooleanProperty hdSrcActiveProperty = netFacade.hdSrcActiveProperty();

        BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);

        // True for MADI netbase and USB modules; the cast expects the module property to hold an
        // AceData.NetworkSlot.
        BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
            AceData.NetworkSlot slot =
                    (AceData.NetworkSlot) moduleProperty.get();
            return slot.isMadiNetbase() || slot.isUSB();
        }, moduleProperty);

        // Non-Dante modules are always available; Dante modules depend on the network and internal clock ranges
        BooleanBinding blockAvailable = Bindings.createBooleanBinding(() -> {
            AceData.NetworkSlot theModule = (AceData.NetworkSlot) moduleProperty.get();
            boolean isDante = theModule.isDante();
            if (isDante) {
                ASMData.ClockRange netMul = multiplierProperty.get();
                boolean isHdSrcActive = hdSrcActiveProperty.get();
                // When the module has hardware SRC and it is active, the network multiplier counts
                // as FS_1, whatever its reported status.
                if (AceData.NetworkSlot.hasHardwareSRC(theModule) && isHdSrcActive) {
                    netMul = ASMData.ClockRange.FS_1;
                }

                ASMData.ClockRange internalMul = internalClockRangeProperty.get();

                // Exactly three pairs pass: network FS_1 with internal FS_4, network FS_1 with
                // internal FS_2, and network FS_2 with internal FS_4. For example, equal ranges
                // such as FS_2 and FS_2 give false.
                return (Objects.equals(netMul, ASMData.ClockRange.FS_1) &&
                        Objects.equals(internalMul, ASMData.ClockRange.FS_4)) ||
                        (Objects.equals(netMul, ASMData.ClockRange.FS_1) &&
                                Objects.equals(internalMul, ASMData.ClockRange.FS_2)) ||
                        (Objects.equals(netMul, ASMData.ClockRange.FS_2) &&
                                Objects.equals(internalMul, ASMData.ClockRange.FS_4));
            }

            // The dependency list after this lambda names all four properties it reads, so a
            // change to any of them recomputes the result.
            return true;
        }, moduleProperty, multiplierProperty, hdSrcActiveProperty, internalClockRangeProperty);

        int code = earsInfo.getMyPort().getCode();

        // The port one code below this panel's port is taken as the A port of the same network,
        // for example position 0 when this panel is at position 1.
        AceData.EARSPortEnum netAPort = AceData.EARSPortEnum.getFromCode(code - 1);
        AceEARSFacade netAEARSFacade = theFacade.getEARSFacade(netAPort);

        // True when the A port's EARS facade reports that same port and the module is neither MADI
        // netbase nor USB.
        BooleanBinding halfPort = Bindings.and(
                Bindings.equal(netAEARSFacade.portProperty(), netAPort), withoutHalfPort.not());
        earsInfo.availableProperty().bind(
            slotEmpty.not().and(halfPort.not()).and(blockAvailable));
    }

    /**
     * Shared by positions 2 and 3: the panel is available only when the slot holds a module that
     * reports isMadi4Netbase.
     */
    public static void initVisibilityBindingNetCD(VirtualDeviceFX virtualDeviceFX, int idx, AceEARSInfo earsInfo) {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = netFacade.moduleProperty();
        BooleanBinding slotEmpty = Bindings.equal(moduleProperty, AceData.NetworkSlot.EMPTY);

        BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(() -> {
            AceData.NetworkSlot slot =
                    (AceData.NetworkSlot) moduleProperty.get();
            return slot.isMadi4Netbase();
        }, moduleProperty);

        earsInfo.availableProperty().bind(
            Bindings.and(slotIsMadiNetbase, slotEmpty.not()));
    }
}
