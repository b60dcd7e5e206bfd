/*
 * Builds a 2×2 grid of MavenEARSInfo panels for the EARS ports that the port manager's conformity
 * map assigns to this tab's slot, and binds each panel's availableProperty to the state of that
 * slot's network module. init first collects the slot's ports into a four-entry array, then walks
 * the grid column by column. Entry 0 gets the A-port rule, entry 1 the B-port rule, and entries 2
 * and 3 the C/D rule. The static binding methods look up the facade from the virtual device on
 * each call, so they can be applied to any panel given a zero-based network index.
 */
package pro.alvetro.directout.gui.maven.home.tab;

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
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.redundancy.MavenEARSInfo;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSNetworkTab extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private final BasicMavenFacade.Slot slot;

    public MavenEARSNetworkTab(VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot slot) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.slot = slot;
        init();
    }

    private void init() {
        // One entry per port position within the slot; positions with no matching map entry stay
        // null and are handed to MavenEARSInfo as null.
        MavenData.EARSPortEnum[] myPorts = new MavenData.EARSPortEnum[4];

        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        Map<MavenData.EARSPortEnum, BasicMavenFacade.Slot> conformityMap = portManagerFacade.getConformityMap();
        for (Map.Entry<MavenData.EARSPortEnum, BasicMavenFacade.Slot> entry : conformityMap.entrySet()) {
            BasicMavenFacade.Slot refSlot = entry.getValue();

            // Only ports mapped to this tab's slot are kept; the map may hold ports of every slot.
            if (!Objects.equals(refSlot, slot)) {
                continue;
            }

            MavenData.EARSPortEnum thePort = entry.getKey();
            // The offset from NET_1_A, taken modulo 4, gives the port's position in its group of
            // four; for example an offset of 6 gives index 2. Two ports whose offsets differ by a
            // multiple of 4 land on the same entry, and the one iterated later wins.
            int index = (thePort.getCode() - MavenData.EARSPortEnum.NET_1_A.getCode()) % 4;
            myPorts[index] = thePort;
        }

        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setHgap(7.50d);
        gridPane.setVgap(7.50d);

        int nCol = 2;
        int nRow = 2;

        for (int col = 0; col < nCol; col ++) {
            for (int row = 0; row < nRow; row ++) {
                // Index runs down each column: (col 0, row 0) is 0, (0, 1) is 1, (1, 0) is 2 and
                // (1, 1) is 3, so ports A and B stack in the left column.
                int idx = col * 2 + row;
                MavenData.EARSPortEnum port = myPorts[idx];
                MavenEARSInfo earsInfo = new MavenEARSInfo(virtualDeviceFX, port);

                // Zero-based network index of the slot relative to NETWORK1, e.g. NETWORK1 gives
                // 0; it is the index expected by getNetworkFacade.
                int theCode = slot.getCode() - BasicMavenFacade.Slot.NETWORK1.getCode();
                if (idx == 0) {
                    initVisibilityBindingNetA(virtualDeviceFX, theCode, earsInfo);
                }
                else if (idx == 1) {
                    initVisibilityBindingNetB(virtualDeviceFX, theCode, earsInfo);
                }
                else {
                    initVisibilityBindingNetCD(virtualDeviceFX, theCode, earsInfo);
                }
                gridPane.add(earsInfo, col, row);
            }
        }

        getChildren().setAll(gridPane);

    }

    /**
     * The A port is available exactly when the network module is not EMPTY.
     */
    public static void initVisibilityBindingNetA(VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), MavenData.NetworkSlot.EMPTY);
        earsInfo.availableProperty().bind(slotEmpty.not());
    }

    public static void initVisibilityBindingNetB(VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty = theFacade.getClockFacade().currentClockRangeStatusProperty();

        MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        ReadOnlyObjectProperty<MavenData.SlotType> moduleProperty = netFacade.moduleProperty();
        ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty = netFacade.multiplierProperty();
        ReadOnlyBooleanProperty hdSrcActiveProperty = netFacade.hdSrcActiveProperty();
        BooleanBinding slotEmpty = Bindings.equal(moduleProperty, MavenData.NetworkSlot.EMPTY);

        // True for MADI netbase and USB modules; the cast assumes the module property always holds
        // a NetworkSlot.
        BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
            MavenData.NetworkSlot slot = (MavenData.NetworkSlot) moduleProperty.get();
            return slot.isMadiNetbase() || slot.isUSB();
        }, moduleProperty);

        // Dante modules only offer the B port for these network/internal clock multiplier combinations
        BooleanBinding blockAvailable = Bindings.createBooleanBinding(() -> {
            MavenData.NetworkSlot theModule = (MavenData.NetworkSlot) moduleProperty.get();
            boolean isDante = theModule.isDante();
            if (isDante) {
                ASMData.ClockRange netMul = multiplierProperty.get();
                boolean isHdSrcActive = hdSrcActiveProperty.get();
                // With hardware SRC present and active, the network side is treated as running at
                // FS_1 whatever its configured multiplier.
                if (MavenData.NetworkSlot.hasHardwareSRC(theModule) && isHdSrcActive) {
                    netMul = ASMData.ClockRange.FS_1;
                }
                ASMData.ClockRange internalMul = internalClockRangeProperty.get();
                // Worked cases: net FS_1 with internal FS_4 gives true, net FS_2 with internal
                // FS_4 gives true, net FS_1 with internal FS_1 gives false.
                return (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_4))
                        || (Objects.equals(netMul, ASMData.ClockRange.FS_1) && Objects.equals(internalMul, ASMData.ClockRange.FS_2))
                        || (Objects.equals(netMul, ASMData.ClockRange.FS_2) && Objects.equals(internalMul, ASMData.ClockRange.FS_4));
            }
            // Non-Dante modules always pass this check, leaving availability to the other
            // conditions.
            return true;
        }, moduleProperty, multiplierProperty, hdSrcActiveProperty, internalClockRangeProperty);

        // The A port of the same slot is taken as the port whose code is one less than this B
        // port's code.
        int code = earsInfo.getMyPort().getCode();
        MavenData.EARSPortEnum netAPort = MavenData.EARSPortEnum.getFromCode(code - 1);
        MavenEARSFacade netAEARSFacade = theFacade.getEARSFacade(netAPort);

        // True when the A port's EARS facade reports the A port itself as its port and the module
        // is neither MADI netbase nor USB; in that case B is hidden.
        BooleanBinding halfPort
                = Bindings.and(Bindings.equal(netAEARSFacade.portProperty(), netAPort), withoutHalfPort.not());

        // Available only if the slot is occupied, B is not taken up by the A port, and the Dante
        // clock check passes.
        earsInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(blockAvailable));
    }

    /**
     * C and D ports are available only when the module reports isMadi4Netbase and the slot is not
     * EMPTY.
     */
    public static void initVisibilityBindingNetCD(VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

        MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
        ReadOnlyObjectProperty<MavenData.SlotType> moduleProperty = netFacade.moduleProperty();

        BooleanBinding slotEmpty = Bindings.equal(moduleProperty, MavenData.NetworkSlot.EMPTY);

        BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(() -> {
            MavenData.NetworkSlot slot = (MavenData.NetworkSlot) moduleProperty.get();
            return slot.isMadi4Netbase();
        }, moduleProperty);

        earsInfo.availableProperty().bind(Bindings.and(slotIsMadiNetbase, slotEmpty.not()));
    }

}
