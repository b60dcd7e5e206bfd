/*
 * Draws the M1k2 rack front as sixteen port meters, each with a sync-lock LED and its port number,
 * laid out in two rows of eight. It also manages the level meter client that feeds the rack.
 * initControls builds the layout once from the skin's VirtualDeviceFX, delete tears it down, and
 * connectLevelMeterClient replaces any existing client with a new one for the device the virtual
 * device points to.
 */
package pro.alvetro.directout.device.m1k2.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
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

public class M1k2Rack extends WindowDeviceRack<M1k2RackSkin> {
    /**
     * Holds both meter rows, and is kept as a field so delete can remove exactly this node from
     * the rack's children.
     */
    private VBox box;

    public M1k2Rack(VirtualDeviceFX virtualDeviceFX) {
        super(new M1k2RackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        box = new VBox(12);
        // Unmanaged, so the rack's own layout neither sizes nor moves it, and its position comes
        // only from the setLayoutX and setLayoutY calls below.
        box.setManaged(false);


        // Index j in this array is port j + 1, and this order must match the LED port numbers and
        // labels built in the loop.
        M1k2CubicMeter[] m1k2CubicMeters = new M1k2CubicMeter[] {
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
                new M1k2CubicMeterPort16(virtualDeviceFX)
        };

        ReadOnlyLed[] leds = new ReadOnlyLed[16];
        // Running port index shared by both rows, so the second row continues at 8 instead of
        // restarting at 0.
        int j = 0;
        for (int i = 0; i < 2; i++) {
            HBox hBox = new HBox(10);
            GUIHelper.addStyleClass(hBox, "m1k2Rack");

            // Example: row i = 1 and column k = 3 give j = 11, so the column shows
            // M1k2CubicMeterPort12, an LED for port 12 and the label "12".
            for (int k = 0; k < 8; k++) {
                // The LED gets the 1-based port number, read before j is incremented inside the
                // VBox constructor below.
                leds[j] = new MADISyncLockStatus(virtualDeviceFX, j + 1, 9.5);
                m1k2CubicMeters[j].setShowPopup(true);
                // meter and LED of the current port, then the 1-based port number as label
                VBox vBox = new VBox(2, m1k2CubicMeters[j], leds[j++], new StackPane(new Label("" + j)));
                vBox.setAlignment(Pos.CENTER);
                hBox.getChildren().add(vBox);
            }
            box.getChildren().add(hBox);
        }

        box.setLayoutX(16);
        box.setLayoutY(50);

        getChildren().addAll(box);
    }

    @Override
    public void delete() {
        // The superclass teardown runs first, then the layout box is detached and the client
        // reference is dropped.
        super.delete();
        getChildren().removeAll(box);
        levelMeterClient = null;
    }

    @Override
    public void connectLevelMeterClient() {
        // Disconnecting first keeps repeated calls from stacking clients, and it runs even when
        // the steps below go on to create nothing.
        disconnectLevelMeterClient();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) return;
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 skips client creation, so the rack is left without a new level meter
        // client after the disconnect above.
        if (deviceIdentifier != -1) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new M1k2LevelMeterClient(deviceFX);
            } catch (Exception e) {
                // A failing client constructor is logged at warn level and not rethrown, so the
                // call returns normally with no new client assigned.
                LogManager.getLogger().warn(e.getMessage(), e);
            }
        }
    }
}
