/*
 * Builds the rack view for an Andiamo XT SRC device. The constructor gives the superclass a skin
 * built from the same virtual device. initControls lays a row of four sync-lock LEDs over the
 * rack. delete and connectLevelMeterClient manage the level meter client's lifetime, and
 * connectLevelMeterClient calls disconnectLevelMeterClient before it makes a new client.
 */
package pro.alvetro.directout.device.andiamoXT_SRC.gui.rack;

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

public class AndiamoXTSRCRack extends AndiamoXTAbstractRack<AndiamoXTSRCRackSkin> {

    public AndiamoXTSRCRack(VirtualDeviceFX vdFX) {
        super(new AndiamoXTSRCRackSkin(vdFX));
    }

    @Override
    protected void initControls() {
        VirtualDeviceFX vdFX = getVirtualDeviceFX();

        // Each status indicator reads the same virtual device and gets the same 9.0 argument; only
        // the label and the status type differ.
        Node ledINT = createLedBox("INT", new InternalSyncLockStatus(vdFX, 9.0));
        Node ledAES = createLedBox("AES", new AESCompleteSyncLockStatus(vdFX, 9.0));
        Node ledWCK = createLedBox("WCK", new WCKSyncLockStatus(vdFX, 9.0));
        Node ledMADI = createLedBox("MADI", new MADI1SyncLockStatus(vdFX, 9.0));

        box = new HBox(20, ledINT, ledAES, ledWCK, ledMADI);
        // The box is unmanaged, so the parent layout does not place it; the two translate values
        // put it at the fixed offset (127, 33) over the rack instead.
        box.setManaged(false);
        ((HBox) box).setAlignment(Pos.TOP_CENTER);
        box.setTranslateX(127);
        box.setTranslateY(33);
        // Without this, the box's empty area would take mouse events meant for the rack
        // underneath; only the LED nodes themselves react.
        box.setPickOnBounds(false);

        getChildren().addAll(box);
    }


    @Override
    public void delete() {
        super.delete();
        // Removes the overlay box that initControls added, then disconnects any level meter client
        // still held.
        getChildren().removeAll(box);
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
    }
    
    public void connectLevelMeterClient() {
        // Drops any current client first, so repeated calls replace the client rather than stack a
        // second one.
        disconnectLevelMeterClient();
        VirtualDeviceFX vdfx = getVirtualDeviceFX();
        if (vdfx==null){
            return;
        }
        Long devId = vdfx.getDeviceIdentifier();

        // An identifier of -1 creates no client. Otherwise the device is looked up, and any
        // exception while building the client is only logged, so no new client is assigned.
        if (!devId.equals(-1L)) {
            DeviceFX deviceFX = DeviceFX.find(devId);
            try {
                levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
            } catch (Exception ex) {
                LOGGER.error(ex.getMessage(), ex);
            }
        }

    }
}
