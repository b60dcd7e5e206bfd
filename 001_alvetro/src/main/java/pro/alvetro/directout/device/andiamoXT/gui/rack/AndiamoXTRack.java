/*
 * Builds the rack view for this device model. The constructor hands a new AndiamoXTRackSkin to the
 * parent rack, and initControls lays a row of four labelled sync-lock LEDs over it. delete removes
 * that row and disconnects the level-meter client. connectLevelMeterClient swaps the client for
 * one bound to the device found by the virtual device's identifier.
 */
package pro.alvetro.directout.device.andiamoXT.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.layout.HBox;

import pro.alvetro.directout.controller.andiamo.AndiamoLevelMeterClient;
import pro.alvetro.directout.gui.andiamo.led.AESCompleteSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoXTAbstractRack;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoXTRack extends AndiamoXTAbstractRack<AndiamoXTRackSkin> {

    public AndiamoXTRack(VirtualDeviceFX virtualDeviceFX) {
        super(new AndiamoXTRackSkin(virtualDeviceFX));
    }

    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The four LED boxes sit 20 pixels apart, in the order INT, AES, WCK, MADI.
        box = new HBox(20, new Node[]{createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("MADI", new MADI1SyncLockStatus(virtualDeviceFX, 9.0))});
        ((HBox) box).setManaged(false);
        ((HBox) box).setAlignment(Pos.TOP_CENTER);
        ((HBox) box).setTranslateX(127);
        ((HBox) box).setTranslateY(33);
        ((HBox) box).setPickOnBounds(false);

        getChildren().addAll(new Node[]{box});
    }

    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(new Node[]{box});
        if (levelMeterClient != null) levelMeterClient.disconnect();
    }

    public void connectLevelMeterClient() {
        // Runs first so that the client from an earlier connect is handled before a new one
        // replaces it.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) return;
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 leaves the view with no level-meter client.
        if (deviceIdentifier != -1L) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
            } catch (Exception e) {
                // If construction fails, the error is logged and no new client is assigned.
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
