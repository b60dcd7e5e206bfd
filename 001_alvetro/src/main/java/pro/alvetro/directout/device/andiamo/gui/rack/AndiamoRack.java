/*
 * Mounts a rack view of an Andiamo device. The constructor hands a new AndiamoRackSkin to the base
 * rack, and initControls overlays a column of three sync-lock LEDs (INT, WCK, MADI) on it.
 * connectLevelMeterClient opens a level meter client for the device whose identifier the virtual
 * device carries. delete undoes both: it removes the LED column and disconnects any client before
 * the base teardown.
 */
package pro.alvetro.directout.device.andiamo.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.andiamo.AndiamoLevelMeterClient;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoAbstractRack;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoRack extends AndiamoAbstractRack<AndiamoRackSkin, VBox> {


    public AndiamoRack(VirtualDeviceFX virtualDevice) {
        super(new AndiamoRackSkin(virtualDevice));
    }

    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // create master clock led box
        box = new VBox(30,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9d)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9d)),
                createLedBox("MADI", new MADI1SyncLockStatus(virtualDeviceFX, 9d)));

        // Unmanaged, so the parent layout ignores the column; its position comes only from the
        // fixed translation below, with 30 px between LED rows.
        box.setManaged(false);
        box.setAlignment(Pos.CENTER_LEFT);

        box.setTranslateX(190);
        box.setTranslateY(102);
        // Clicks on empty space inside the column fall through to the rack beneath instead of
        // being caught by the box bounds.
        box.setPickOnBounds(false);



        getChildren().addAll(
                box
        );
    }

    @Override
    public void delete() {
        getChildren().removeAll(
                box
        );

        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }

        super.delete();
    }

    public void connectLevelMeterClient() {
        // Dropping any earlier client first keeps at most one connection open when this is called
        // again.
        disconnectLevelMeterClient();

        VirtualDeviceFX virtualDevice = getVirtualDeviceFX();
        if(virtualDevice == null) return;

        Long deviceId = virtualDevice.getDeviceIdentifier();

        // No client is created when the identifier is -1.
        if (deviceId != -1) {
            DeviceFX device = DeviceFX.find(deviceId);

            try {
                levelMeterClient = new AndiamoLevelMeterClient(device);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
