/*
 * Base pane for an ExBox redundancy tab: it takes the device model from the home view and centres
 * a single grid as the pane's only child. It also reserves one ExBoxEARSInfo slot per EARS port.
 * Subclasses decide the port count and fill the grid.
 */
package pro.alvetro.directout.device.exbox.redundancy.panes;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BasicExBoxEARSMainTab extends RefsTabStackPane {

	protected final VirtualDeviceFX virtualDeviceFX;
	protected final GridPane earsGrid;
	protected final ExBoxEARSInfo[] earsInfos;

	public BasicExBoxEARSMainTab(DeviceHome home) {
		this.virtualDeviceFX = home.getVirtualDeviceFX();
		this.earsGrid = new GridPane();
		earsGrid.setAlignment(Pos.CENTER);
		// setAll replaces any existing children, so earsGrid is the pane's only child.
		getChildren().setAll(new Node[]{earsGrid});
		int earsPortsNum = getEARSPortsNum();
		// Slots start as null; initGrid is expected to put one info pane in each.
		this.earsInfos = new ExBoxEARSInfo[earsPortsNum];
		// Both abstract hooks run from this constructor, before a subclass's own field
		// initializers, so overrides must not rely on subclass instance fields.
		initGrid();
	}

	protected abstract void initGrid();

	protected abstract int getEARSPortsNum();
}
