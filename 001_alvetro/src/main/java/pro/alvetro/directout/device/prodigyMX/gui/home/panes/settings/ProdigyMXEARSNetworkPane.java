/*
 * Base pane for one network slot's EARS ports; each subclass only fixes the slot. The constructor
 * stores the device and slot, then init selects, from the port manager's conformity map, the ports
 * that map to this slot. It places them in a 2x2 grid by port code modulo 4. Each control's
 * availability is bound according to its grid position. Position 0 (module A) needs a module in
 * the slot. Position 1 (B) also depends on the half-port and Dante clock-rate rules. Positions 2
 * and 3 (C, D) need a module with 256 channels.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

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
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.ProdigyMXData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXEARSPortManagerFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.redundancy.ProdigyMXEARSInfo;
import pro.alvetro.directout.device.prodigyMX.gui.home.ProdigyMXHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Basic Pane containing the Grid for NET EARS associable Ports
 * The centered 2x2 Grid holds the EARSInfo of the four Ports associated with the network slot.
 */
public abstract class ProdigyMXEARSNetworkPane extends RefsTabStackPane {

    /**
     * The virtual device
     */
    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * the network slot
     */
    private final ProdigyMXFacade.Slot slot;

    /**
     * Builds the content
     * @param home ProdigyMXHome
     * @param slot Slot for the network
     */
    protected ProdigyMXEARSNetworkPane(ProdigyMXHome home, ProdigyMXFacade.Slot slot) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.slot = slot;
        // init reads virtualDeviceFX and slot, so it must run after both are assigned.
        init();
    }

    /**
     * Init the four Ports
     */
    private void init() {

        // Positions are filled only from the map; any position without a matching port stays null.
        ProdigyMXData.EARSPortEnum[] myPorts = new ProdigyMXData.EARSPortEnum[4];

        final ProdigyMXEARSPortManagerFacade portManagerFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getEarsPortManagerFacade();

        Map<ProdigyMXData.EARSPortEnum, ProdigyMXFacade.Slot> conformityMap = portManagerFacade.getConformityMap();

        for (Map.Entry<ProdigyMXData.EARSPortEnum, ProdigyMXFacade.Slot> entry : conformityMap.entrySet()) {

            ProdigyMXFacade.Slot refSlot = entry.getValue();

            if (!Objects.equals(refSlot, slot)) continue;

            ProdigyMXData.EARSPortEnum thePort = entry.getKey();

            // The remainder picks the position. Example: code 9 goes to position 1. If two ports
            // share a remainder, the later map entry overwrites the earlier one.
            myPorts[thePort.getCode() % 4] = thePort;
        }

        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        gridPane.setHgap(7.5);
        gridPane.setVgap(7.5);

        int nCol = 2;
        int nRow = 2;

        for(int col = 0; col < nCol; col++) {

            for(int row = 0; row < nRow; row++) {

                // Columns form the outer loop, so idx 0 sits at (0,0), 1 at (0,1), 2 at (1,0) and
                // 3 at (1,1): A and B fill the left column, C and D the right.
                int idx = col * 2 + row;

                ProdigyMXData.EARSPortEnum port = myPorts[idx];

                ProdigyMXEARSInfo earsInfo = new ProdigyMXEARSInfo(virtualDeviceFX, port);

                if (idx == 0) {
                    // The slot code serves as the index of the network facade.
                    initVisibilityBindingNetA(virtualDeviceFX, slot.getCode(), earsInfo);
                } else if (idx == 1) {
                    initVisibilityBindingNetB(virtualDeviceFX, slot.getCode(), earsInfo);
                } else {
                    initVisibilityBindingNetCD(virtualDeviceFX, slot.getCode(), earsInfo);
                }

                gridPane.add(earsInfo, col, row);
            }
        }

        getChildren().setAll(gridPane);
    }

    /**
     * Initializes the visibility bindings of the components.
     * for the EarsInfo items concerned with the ports of module A of the Network.
     */
    public static void initVisibilityBindingNetA(VirtualDeviceFX virtualDeviceFX, int idx, ProdigyMXEARSInfo earsInfo) {

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        ProdigyMXNetworkFacade netFacade = facade.getNetworkFacade(idx);

        BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), ProdigyData.NetworkSlot.EMPTY);

        earsInfo.availableProperty().bind(slotEmpty.not());
    }

    /**
     * Initializes the visibility bindings of the components.
     * for the EarsInfo items concerned with the ports of module B of the Network.
     */
    public static void initVisibilityBindingNetB(VirtualDeviceFX virtualDeviceFX, int idx, ProdigyMXEARSInfo earsInfo) {

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        ReadOnlyObjectProperty<ASMData.ClockRange> internalClockRangeProperty = facade.getClockFacade().currentClockRangeStatusProperty();

        ProdigyMXNetworkFacade netFacade = facade.getNetworkFacade(idx);

        ReadOnlyObjectProperty<ASMData.SlotType> moduleProperty = netFacade.moduleProperty();
        ReadOnlyObjectProperty<ASMData.ClockRange> multiplierProperty = netFacade.multiplierProperty();
        ReadOnlyBooleanProperty hdSrcActiveProperty = netFacade.hdSrcActiveProperty();

        BooleanBinding slotEmpty = Bindings.equal(moduleProperty, ProdigyData.NetworkSlot.EMPTY);
        // True for MADI netbase and USB modules; for these, the half-port rule below never blocks
        // B.
        BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(() -> {
            ProdigyData.NetworkSlot slot = (ProdigyData.NetworkSlot) moduleProperty.get();
            return slot.isMadiNetbase() || slot.isUSB();
        }, moduleProperty);

        // Non-Dante modules always pass. For Dante, a module with hardware SRC that is active
        // counts as FS_1. B is then allowed only for these pairs of network and internal rates:
        // FS_1 with FS_4, FS_1 with FS_2, or FS_2 with FS_4. Example: a net rate of FS_2 with SRC
        // active on an SRC-capable module, and an internal rate of FS_2, gives true; without SRC
        // the same pair gives false. The binding recomputes on module, multiplier, SRC or internal
        // clock changes.
        BooleanBinding blockAvailable = Bindings.createBooleanBinding(() -> {

            ProdigyData.NetworkSlot theModule = (ProdigyData.NetworkSlot) moduleProperty.get();

            boolean isDante = theModule.isDante();

            if (isDante) {
                ASMData.ClockRange netMul = (ASMData.ClockRange) multiplierProperty.get();
                boolean isHdSrcActive = hdSrcActiveProperty.get();

                if (ProdigyData.NetworkSlot.hasHardwareSRC(theModule) && isHdSrcActive) {
                    netMul = ASMData.ClockRange.FS_1;
                }
                ASMData.ClockRange internalMul = internalClockRangeProperty.get();

                return (Objects.equals(netMul, ASMData.ClockRange.FS_1)
                        && Objects.equals(internalMul, ASMData.ClockRange.FS_4))
                        || (Objects.equals(netMul, ASMData.ClockRange.FS_1)
                        && Objects.equals(internalMul, ASMData.ClockRange.FS_2))
                        || (Objects.equals(netMul, ASMData.ClockRange.FS_2)
                        && Objects.equals(internalMul, ASMData.ClockRange.FS_4));
            } else {
                return true;
            }


        }, moduleProperty, multiplierProperty, hdSrcActiveProperty, internalClockRangeProperty);


        int code = earsInfo.getMyPort().getCode();

        // The A port of the same block is taken as the code one below B's. Example: a B port with
        // code 5 pairs with code 4, which fits A's remainder of 0 in the grid.
        ProdigyMXData.EARSPortEnum netAPort = ProdigyMXData.EARSPortEnum.getFromCode(code - 1);

        ProdigyMXEARSFacade netAEARSFacade = facade.getEARSFacade(netAPort);

        // True when A's EARS facade currently holds A's own port and the module is not MADI
        // netbase or USB.
        BooleanBinding halfPort = Bindings.and(Bindings.equal(netAEARSFacade.portProperty(), netAPort), withoutHalfPort.not());

        // B is available only if the slot has a module, A does not take the half port, and the
        // clock-rate check passes.
        earsInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(blockAvailable));
    }

    /**
     * Initializes the visibility bindings of the components.
     * for the EarsInfo items concerned with the ports of modules C, D of the Network.
     */
    public static void initVisibilityBindingNetCD(VirtualDeviceFX virtualDeviceFX, int idx, ProdigyMXEARSInfo earsInfo) {

        ProdigyMXFacade facade = ProdigyMXFacade.getInstance(virtualDeviceFX);

        ProdigyMXNetworkFacade netFacade = facade.getNetworkFacade(idx);

        BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), ProdigyData.NetworkSlot.EMPTY);

        // MADI4 netbase modules always count as 256-channel; RAV modules count only when both the
        // active and the license 256-channel statuses are true; all other modules return false.
        BooleanBinding slotHas256Channels = Bindings.createBooleanBinding(() -> {

            ProdigyData.NetworkSlot currentModule = (ProdigyData.NetworkSlot) netFacade.getModule();

            if (currentModule.isMadi4Netbase()) return true;

            if (currentModule.isRAV())
                return netFacade.isActive256ChannelsStatus() && netFacade.isLicense256ChannelsStatus();

            return false;

        }, netFacade.moduleProperty(), netFacade.active256ChannelsStatusProperty(), netFacade.license256ChannelsStatusProperty());


        earsInfo.availableProperty().bind(slotHas256Channels.and(slotEmpty.not()));
    }
}
