package pro.alvetro.directout.gui.ace.panel;

import pro.alvetro.api.device.DeviceHomeMode;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The Ace home embedded inside the AceCustomPanelExtension custom panel.
 */
public class AceEmbeddedHome extends AceHome {

	// Minimum size of the hosting custom panel.
	public static final double PANEL_MIN_WIDTH = 700;
	public static final double PANEL_MIN_HEIGHT = 700;

	public AceEmbeddedHome(VirtualDeviceFX virtualDeviceFX) {
		// Runs the Ace home in embedded mode.
		super(virtualDeviceFX, DeviceHomeMode.EMBEDDED);
	}

	@Override
	public void init() {
		// The adjustments below come after the base init so they take effect over what it sets.
		super.init();
		// Hide the standalone window buttons.
		btnClose.setVisible(false);
		btnClose.setManaged(false);
		btnMinimize.setVisible(false);
		btnMinimize.setManaged(false);
		// Let the host decide the height.
		setMaxHeight(Double.MAX_VALUE);
		root.setMaxHeight(Double.MAX_VALUE);
	}

}
