/*
 * Builds a tab that lays out four EARS port info panels for one network slot in a 2x2 grid and
 * binds each panel's availability to live device state. init picks the ports that the port
 * manager's conformity map assigns to this slot, places each by its offset from NET_1_A, and
 * passes each panel to one of three static binding builders chosen by its grid position. The
 * builders read the network facade at the slot's offset from NETWORK1, so the bindings recompute
 * whenever the module, multiplier, hardware SRC or internal clock properties change.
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
import pro.alvetro.directout.controller.json.ASMData.ClockRange;
import pro.alvetro.directout.controller.json.ASMData.SlotType;
import pro.alvetro.directout.controller.json.maven.MavenData.EARSPortEnum;
import pro.alvetro.directout.controller.json.maven.MavenData.NetworkSlot;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.BasicMavenFacade.Slot;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.redundancy.MavenEARSInfo;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSNetworkTab extends RefsTabStackPane {


	private final VirtualDeviceFX virtualDeviceFX;
	private final BasicMavenFacade.Slot slot;

	public MavenEARSNetworkTab (VirtualDeviceFX virtualDeviceFX, BasicMavenFacade.Slot slot) {
		this.virtualDeviceFX = virtualDeviceFX;
		this.slot = slot;
		init();
	}

	private void init () {
		// Indexed 0 to 3 by port position within the slot; a position with no matching entry in
		// the conformity map stays null.
		EARSPortEnum[] myPorts = new EARSPortEnum[4];

		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
		Map<EARSPortEnum, Slot> conformityMap = portManagerFacade.getConformityMap();
		for (Map.Entry<EARSPortEnum, Slot> entry : conformityMap.entrySet()) {
			Slot refSlot = entry.getValue();
			if (!Objects.equals(refSlot, slot)) {
				continue;
			}

			EARSPortEnum thePort = entry.getKey();
			// The offset from NET_1_A modulo 4 gives the position within a block of four; for
			// example, a port whose code is NET_1_A's code plus 5 lands at index 1.
			int index = (thePort.getCode() - EARSPortEnum.NET_1_A.getCode()) % 4;
			myPorts[index] = thePort;
		}

		GridPane gridPane = new GridPane();
		gridPane.setAlignment(Pos.CENTER);
		gridPane.setHgap(7.5f);
		gridPane.setVgap(7.5f);

		int nCol = 2, nRow = 2;
		for (int col = 0; col < nCol; col++) {
			for (int row = 0; row < nRow; row++) {
				// The grid is filled column by column: column 0 holds positions 0 (top) and 1
				// (bottom), and column 1 holds positions 2 and 3.
				int idx = col * 2 + row;

				EARSPortEnum port = myPorts[idx];
				MavenEARSInfo earsInfo = new MavenEARSInfo(virtualDeviceFX, port);
				
				// Network facade index for this slot, for example 0 when the slot is NETWORK1.
				int theCode = slot.getCode() - Slot.NETWORK1.getCode();
				if ( idx == 0 ) {
					initVisibilityBindingNetA(virtualDeviceFX, theCode, earsInfo );
				} else if ( idx == 1 ) {
					initVisibilityBindingNetB(virtualDeviceFX, theCode, earsInfo );
				} else {
					initVisibilityBindingNetCD(virtualDeviceFX, theCode, earsInfo );
				}

				gridPane.add(earsInfo, col, row);
			}
		}

		// setAll replaces any earlier content with the single grid.
		getChildren().setAll(gridPane);
	}
	
	
	/**
	 * Position 0 is available whenever the slot's module is anything other than NetworkSlot.EMPTY.
	 */
	public static void initVisibilityBindingNetA ( VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo ) {
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
		BooleanBinding slotEmpty = Bindings.equal(netFacade.moduleProperty(), NetworkSlot.EMPTY);
		earsInfo.availableProperty().bind(slotEmpty.not());
	}


	public static void initVisibilityBindingNetB ( VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo ) {
		
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
		ReadOnlyObjectProperty<ClockRange> internalClockRangeProperty = theFacade.getClockFacade().currentClockRangeStatusProperty();

		MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);

		ReadOnlyObjectProperty<SlotType> moduleProperty = netFacade.moduleProperty();
		ReadOnlyObjectProperty<ClockRange> multiplierProperty = netFacade.multiplierProperty();

		ReadOnlyBooleanProperty hdSrcActiveProperty = netFacade.hdSrcActiveProperty();

		// availability steps:
		// 1. #slotEmpty;
		// 2. #withoutHalfPort;
		// 3. #blockAvailable (only if DANTE is inserted).

		BooleanBinding slotEmpty = Bindings.equal(moduleProperty, NetworkSlot.EMPTY);

		// True for MADI Netbase or USB modules; for those modules the A port's state does not
		// block the B port.
		BooleanBinding withoutHalfPort = Bindings.createBooleanBinding(()-> {
			NetworkSlot slot = (NetworkSlot) moduleProperty.get();
			return slot.isMadiNetbase() || slot.isUSB();
		}, moduleProperty);

		// Non-Dante modules never block. For Dante, active hardware SRC forces the network
		// multiplier to FS_1. After that, the block is open only for the network/internal pairs
		// FS_1/FS_4, FS_1/FS_2 and FS_2/FS_4; for example, a network FS_2 against an internal FS_2
		// gives false.
		BooleanBinding blockAvailable = Bindings.createBooleanBinding(() -> {
			NetworkSlot theModule = (NetworkSlot) moduleProperty.get();
			boolean isDante = theModule.isDante();
			if (isDante) {

				ClockRange netMul = (ClockRange) multiplierProperty.get();

				boolean isHdSrcActive = hdSrcActiveProperty.get();
				if ( NetworkSlot.hasHardwareSRC(theModule) && isHdSrcActive ) {
					netMul = ClockRange.FS_1;
				}

				ClockRange internalMul = internalClockRangeProperty.get();
				return Objects.equals(netMul, ClockRange.FS_1) && Objects.equals(internalMul, ClockRange.FS_4)
						|| Objects.equals(netMul, ClockRange.FS_1) && Objects.equals(internalMul, ClockRange.FS_2)
						|| Objects.equals(netMul, ClockRange.FS_2) && Objects.equals(internalMul, ClockRange.FS_4);
			}
			return true;
		}, moduleProperty, multiplierProperty, hdSrcActiveProperty, internalClockRangeProperty);

		// Assumes the A port's code is one below this B port's code, and looks up that A port's
		// EARS facade to see whether it currently holds the A port.
		int code = earsInfo.getMyPort().getCode();
		EARSPortEnum netAPort = EARSPortEnum.getFromCode(code - 1);
		MavenEARSFacade netAEARSFacade = theFacade.getEARSFacade(netAPort);

		// The B port is blocked when the A port's facade reports itself as the A port, unless the
		// module is MADI Netbase or USB.
		BooleanBinding halfPort = Bindings.and(
				Bindings.equal(netAEARSFacade.portProperty(), netAPort),
				withoutHalfPort.not());

		// All three conditions must hold: a module is present, the A port does not block this
		// port, and the block is available.
		earsInfo.availableProperty().bind(slotEmpty.not().and(halfPort.not()).and(blockAvailable));
	}
	
	public static void initVisibilityBindingNetCD ( VirtualDeviceFX virtualDeviceFX, int idx, MavenEARSInfo earsInfo ) {
		BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);

		MavenNetworkFacade netFacade = theFacade.getNetworkFacade(idx);
		ReadOnlyObjectProperty<SlotType> moduleProperty = netFacade.moduleProperty();

		BooleanBinding slotEmpty = Bindings.equal(moduleProperty, NetworkSlot.EMPTY);
		
		BooleanBinding slotIsMadiNetbase = Bindings.createBooleanBinding(() -> {
			NetworkSlot slot = (NetworkSlot) moduleProperty.get();
			return slot.isMadi4Netbase();
		}, moduleProperty);

		// Positions 2 and 3 are available only on a MADI4 Netbase module that is also not empty.
		earsInfo.availableProperty().bind(Bindings.and(
				slotIsMadiNetbase,
				slotEmpty.not()
		));
	}


}
