/*
 * Square "SG" button that works like the selected channel button: clicking it opens the selected
 * group channel window for the virtual device, owned by the window of the button's scene.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.selectedchannel;

import javafx.scene.control.Button;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.gui.stage.selected.group.ProdigyMPSelectedGroupChannelBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class SelectedGroupButton extends Button {
	public SelectedGroupButton(final VirtualDeviceFX virtualDeviceFX, final double size) {
		super();
		// The same size is used for preferred width and height, so the button stays square.
		GUIHelper.setPrefSize(this, size, size);
		init(virtualDeviceFX);
	}

	private void init(final VirtualDeviceFX virtualDeviceFX) {
		GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_BUTTON);
		this.setText("SG");
		// Scene and window are resolved at click time, so the button can be built before it is
		// attached to any scene.
		this.setOnMouseClicked(event -> {
			LayoutManager.openWindow(ProdigyMPSelectedGroupChannelBuildingElement.getInstance(virtualDeviceFX), this.getScene().getWindow());
		});
	}

}
