/*
 * Shows a square button labelled "SC" that, when clicked, opens the selected DSP channel window
 * for the given virtual device, owned by the window that holds the button's scene.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel;

import javafx.scene.control.Button;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.dsp.ProdigyMPSelectedDspChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SelectedChannelButton extends Button {

	public SelectedChannelButton(final VirtualDeviceFX virtualDeviceFX, final double size) {
		super();
		GUIHelper.setPrefSize(this, size, size);
		init(virtualDeviceFX);
	}

	private void init(final VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
		setText("SC");
		this.setOnMouseClicked(event -> {
			// The scene and window are looked up when the click happens, and the element to open
			// is fetched through getInstance at each click rather than at construction.
			LayoutManager.openWindow(ProdigyMPSelectedDspChannelBuildingElement.getInstance(virtualDeviceFX), this.getScene().getWindow());});
	}
}
