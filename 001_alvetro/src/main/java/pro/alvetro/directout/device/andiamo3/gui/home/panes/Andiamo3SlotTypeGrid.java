/*
 * Mouse-transparent row of four network slot labels for a virtual device, placed in columns 0 to 3
 * of row 0 below 50 pixels of top padding. Each column is at least 50 wide, grows to share spare
 * width and centres its label.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.gui.controls.label.Andiamo3NetworkSlotLabel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3SlotTypeGrid extends GridPane {

	public Andiamo3SlotTypeGrid(VirtualDeviceFX virtualDeviceFX) {
		setPadding(new Insets(50, 0, 0, 0));
		for (var i = 0; i < 4; i++) {
			getColumnConstraints().add(new ColumnConstraints(50, USE_COMPUTED_SIZE, USE_COMPUTED_SIZE, Priority.ALWAYS, HPos.CENTER, true));
			GridPaneUtilities.replaceNode(this, new Andiamo3NetworkSlotLabel(virtualDeviceFX, true), i, 0);
		}
		setMouseTransparent(true);

	}

}
