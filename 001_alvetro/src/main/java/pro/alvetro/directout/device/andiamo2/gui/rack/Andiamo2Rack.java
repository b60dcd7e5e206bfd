/*
 * Shows the Andiamo 2 rack skin with a column of four sync-lock LED rows drawn over it, for INT,
 * WCK and the two MADI ports. It also manages the level-meter client for the device behind the
 * virtual device. connectLevelMeterClient tears down any earlier client before it may create a new
 * one, and delete removes the LED column and disconnects the client.
 */
package pro.alvetro.directout.device.andiamo2.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.VBox;

import pro.alvetro.directout.controller.andiamo.AndiamoLevelMeterClient;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoAbstractRack;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2Rack extends AndiamoAbstractRack<Andiamo2RackSkin, VBox> {

    public Andiamo2Rack(VirtualDeviceFX virtualDeviceFX) {
        super(new Andiamo2RackSkin(virtualDeviceFX));
    }


    @Override
    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        double scale = 9.0;
        var internalSyncLockStatus = new InternalSyncLockStatus(virtualDeviceFX, scale);
        var wckSyncLockStatus = new WCKSyncLockStatus(virtualDeviceFX, scale);
        var madi1SyncLockStatus = new MADI1SyncLockStatus(virtualDeviceFX, scale);
        var madi2SyncLockStatus = new MADI2SyncLockStatus(virtualDeviceFX, scale);

        var madi1Label = new Madi1Label(virtualDeviceFX);
        var madi2Label = new Madi2Label(virtualDeviceFX);
        // Rows are spaced 18 pixels apart, and the two MADI rows take label nodes built from the
        // device instead of fixed text.
        box = new VBox(18, createLedBox("INT", internalSyncLockStatus), createLedBox("WCK", wckSyncLockStatus), createLedBox(madi1Label, madi1SyncLockStatus), createLedBox(madi2Label, madi2SyncLockStatus));
        // As an unmanaged node, the box is not laid out by its parent and stays at the fixed
        // translation set below, over the skin graphic.
        box.setManaged(false);
        box.setAlignment(Pos.CENTER_LEFT);
        box.setTranslateX(190);
        box.setTranslateY(102);
        // With pick-on-bounds off, clicks on empty space inside the box reach the skin underneath
        // instead of stopping at the box.
        box.setPickOnBounds(false);

        getChildren().addAll(box);
    }

    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);

        // Remove LevelMeterClient
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
    }

    @Override
    public void connectLevelMeterClient() {
        // Disconnecting first keeps repeated calls from leaving an earlier client running.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }

        Long id = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 skips client creation, so the rack is left without a level meter.
        if (id != -1) {
            DeviceFX deviceFX = DeviceFX.find(id);

            // Add LevelMeterClient
            try {
                levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
            } catch (Exception e) {
                // A failed construction is only logged, so the rack keeps working without level
                // meters.
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
