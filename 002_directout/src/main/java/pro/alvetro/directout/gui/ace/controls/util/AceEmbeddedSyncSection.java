/*
 * Builds a compact clock and sync status panel for one virtual device. A small grid pairs captions
 * with the clock base and sample rate buttons. A second grid lays out captioned status LEDs:
 * internal, word clock, AES and network on one row, and four MADI ports on the next. Both grids
 * are stacked in a VBox, and a primary-button click anywhere on the pane opens the device's home
 * view on the sync tab.
 */
package pro.alvetro.directout.gui.ace.controls.util;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.gui.ace.AceTabNames;
import pro.alvetro.directout.gui.ace.controls.btn.clock.AceClockBaseBtn;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceMadiStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceNetworkStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.AceWckStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.aes.AceAesTotalStatusLed;
import pro.alvetro.directout.gui.ace.controls.led.clock.internal.AceInternalTotalStatusLed;
import pro.alvetro.directout.gui.prodigy.clock.ProdigySampleRateBtn;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedSyncSection extends RefsStackPane {
	
	public AceEmbeddedSyncSection(VirtualDeviceFX virtualDeviceFX) {
		// The two constructor arguments are the horizontal and vertical gaps, 5 px each.
		var clockGrid = new GridPane(5, 5);
		clockGrid.setAlignment(Pos.CENTER);
		// The four cells form a 2×2 block, and each caption is placed next to the control it
		// names.
		GridPaneUtilities.replaceNode(clockGrid, new Label("Clock Base"), 0, 0);
		GridPaneUtilities.replaceNode(clockGrid, new AceClockBaseBtn(virtualDeviceFX), 1, 0);
		GridPaneUtilities.replaceNode(clockGrid, new Label("Sample Rate"), 0, 1);
		GridPaneUtilities.replaceNode(clockGrid, new ProdigySampleRateBtn(virtualDeviceFX), 1, 1);
		
		// The horizontal gap is wider than the vertical one, spreading the LED columns apart.
		var syncGrid = new GridPane(10, 5);
		syncGrid.setAlignment(Pos.CENTER);
		// Lets the status grid take any spare height inside the VBox assembled below, while the
		// clock grid keeps its preferred height.
		VBox.setVgrow(syncGrid, Priority.ALWAYS);
		
		// Each LED is wrapped with its caption in a centred VBox, so every cell of the grid holds
		// one LED above its label.
		var intVbox = new VBox(new AceInternalTotalStatusLed(virtualDeviceFX, 9), new Label("INT"));
		intVbox.setAlignment(Pos.CENTER);
		GridPaneUtilities.replaceNode(syncGrid, intVbox, 0, 0);
		var wckVbox = new VBox(new AceWckStatusLed(virtualDeviceFX, 9, 0), new Label("WCK"));
		wckVbox.setAlignment(Pos.CENTER);
		GridPaneUtilities.replaceNode(syncGrid, wckVbox, 1, 0);
		var aesVbox = new VBox(new AceAesTotalStatusLed(virtualDeviceFX, 9), new Label("AES"));
		aesVbox.setAlignment(Pos.CENTER);
		GridPaneUtilities.replaceNode(syncGrid, aesVbox, 2, 0);
		var netVbox = new VBox(new AceNetworkStatusLed(virtualDeviceFX, 9, 0), new Label("NET"));
		netVbox.setAlignment(Pos.CENTER);
		GridPaneUtilities.replaceNode(syncGrid, netVbox, 3, 0);
		
		// Four MADI LEDs go on the second row, one per index. For example, i = 2 builds the LED
		// for index 2, captions it "M3" and places it in the third cell of that row.
		for (int i = 0; i < 4; i++) {
			var vBox = new VBox(new AceMadiStatusLed(virtualDeviceFX, 9, i), new Label("M" + (i + 1)));
			vBox.setAlignment(Pos.CENTER);
			GridPaneUtilities.replaceNode(syncGrid, vBox,i, 1);
		}
		
		// setAll replaces any existing children with the single stacked layout.
		getChildren().setAll(new VBox(clockGrid, syncGrid));
		
		// addEventHandler adds to any other handlers rather than replacing them, and clicks on the
		// child LEDs and buttons also bubble up to this pane.
		addEventHandler(MouseEvent.MOUSE_CLICKED, e -> {
			// Secondary and middle clicks are ignored, so only a primary click navigates.
			if (!Objects.equals(e.getButton(), MouseButton.PRIMARY)) return;
			GUIHelper.openHomeAtSpecificTab(virtualDeviceFX, AceTabNames.SYNC);
		});
	}
}
