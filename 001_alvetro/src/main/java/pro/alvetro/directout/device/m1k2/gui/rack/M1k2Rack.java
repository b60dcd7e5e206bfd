/*
 * Rack view for one device. The M1k2RackSkin draws the device's SVG, and initControls overlays a
 * box with two rows of eight columns. Each column holds a cubic meter for one port, a sync-lock
 * LED and a 1-based port number label. delete removes that overlay and disconnects any level-meter
 * client. connectLevelMeterClient drops any previous client and creates a new one for the physical
 * device linked to the virtual device, if one is linked.
 */
package pro.alvetro.directout.device.m1k2.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.rack.Rack;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.m1k2.controller.M1k2LevelMeterClient;
import pro.alvetro.directout.device.m1k2.gui.common.MADISyncLockStatus;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeter;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort1;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort10;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort11;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort12;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort13;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort14;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort15;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort16;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort2;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort3;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort4;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort5;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort6;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort7;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort8;
import pro.alvetro.directout.device.m1k2.gui.cubiceye.M1k2CubicMeterPort9;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2Rack extends Rack<M1k2RackSkin> {

	private VBox box;

	public M1k2Rack(VirtualDeviceFX virtualDeviceFX) {
		super(new M1k2RackSkin(virtualDeviceFX));
	}

	@SuppressWarnings("unused")
	@Override
	protected void initControls() {
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

		box = new VBox(12);

		// Unmanaged, so the parent layout neither sizes nor places it; its position is set by hand
		// through setLayoutX/Y below.
		box.setManaged(false);
		// Index 0 to 15 maps to ports 1 to 16 and is read in this order through the running index
		// j.
		M1k2CubicMeter[] m1k2CubicMeters = {
			new M1k2CubicMeterPort1(virtualDeviceFX),
			new M1k2CubicMeterPort2(virtualDeviceFX),
			new M1k2CubicMeterPort3(virtualDeviceFX),
			new M1k2CubicMeterPort4(virtualDeviceFX),
			new M1k2CubicMeterPort5(virtualDeviceFX),
			new M1k2CubicMeterPort6(virtualDeviceFX),
			new M1k2CubicMeterPort7(virtualDeviceFX),
			new M1k2CubicMeterPort8(virtualDeviceFX),
			new M1k2CubicMeterPort9(virtualDeviceFX),
			new M1k2CubicMeterPort10(virtualDeviceFX),
			new M1k2CubicMeterPort11(virtualDeviceFX),
			new M1k2CubicMeterPort12(virtualDeviceFX),
			new M1k2CubicMeterPort13(virtualDeviceFX),
			new M1k2CubicMeterPort14(virtualDeviceFX),
			new M1k2CubicMeterPort15(virtualDeviceFX),
			new M1k2CubicMeterPort16(virtualDeviceFX),
		};

		ReadOnlyLed[] leds = new ReadOnlyLed[16];
		// j runs across both rows: row 0 uses j 0–7 (ports 1–8) and row 1 uses j 8–15 (ports
		// 9–16).
		int j = 0;
		for (int i = 0; i < 2; i++) {
			HBox hBox = new HBox(10);
			GUIHelper.addStyleClass(hBox, "m1k2Rack");
			for (int k = 0; k < 8; k++) {
				// The LED takes the 1-based port number j + 1, while the arrays use the zero-based
				// j.
				leds[j] = new MADISyncLockStatus(virtualDeviceFX, j + 1, 9.5d);
				m1k2CubicMeters[j].setShowPopup(true);
				// Arguments are evaluated left to right, so the meter and LED read j before ++j
				// advances it. For example, the first column uses index 0, prints label "1", and
				// leaves j at 1 for the next column.
				VBox vBox = new VBox(2, m1k2CubicMeters[j], leds[j], new StackPane(new Label("" + (++j))));
				vBox.setAlignment(Pos.CENTER);

				hBox.getChildren().add(vBox);
			}
			box.getChildren().add(hBox);
		}
		// Pixel offset from the rack's origin, needed because the box is unmanaged.
		box.setLayoutX(16);
		box.setLayoutY(50);
		this.getChildren().addAll(box);

	}

	@Override
	public void delete() {
		super.delete();
		getChildren().removeAll(box);
		// The client is null if it was never connected or if its construction failed.
		if (levelMeterClient != null) {
			levelMeterClient.disconnect();
		}
	}

	@Override
	public void connectLevelMeterClient() {
		// Disconnecting first keeps an earlier client from being left running when it is replaced.
		disconnectLevelMeterClient();
		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		if (virtualDeviceFX == null) {
			return;
		}
		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
		// An identifier of -1 skips client creation, so no level meters are fed.
		if (deviceIdentifier.longValue() != -1L) {
			DeviceFX device = DeviceFX.find(deviceIdentifier);
			try {
				levelMeterClient = new M1k2LevelMeterClient(device);
			} catch (Exception e) {
				// A construction failure is only logged as a warning, and no new client is
				// assigned.
				LogManager.getLogger().warn(e.getMessage(), e);
			}
		}
	}
}
