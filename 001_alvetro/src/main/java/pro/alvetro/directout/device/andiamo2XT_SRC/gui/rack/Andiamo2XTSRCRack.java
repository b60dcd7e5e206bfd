/*
 * Builds the rack view for one virtual device. The constructor hands a skin built for that device
 * to the shared abstract rack. initControls overlays a row of sync-lock LED boxes on the skin.
 * connectLevelMeterClient opens a level-meter client for the device the virtual device points to,
 * and delete disconnects it. The box and levelMeterClient fields, inherited from the parent, are
 * shared by these methods.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.rack;

import javafx.geometry.Pos;
import javafx.scene.layout.HBox;

import pro.alvetro.directout.controller.andiamo.AndiamoLevelMeterClient;
import pro.alvetro.directout.gui.andiamo.labels.Madi1Label;
import pro.alvetro.directout.gui.andiamo.labels.Madi2Label;
import pro.alvetro.directout.gui.andiamo.led.AESCompleteSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.InternalSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI1SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.MADI2SyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.WCKSyncLockStatus;
import pro.alvetro.directout.utils.rack.AndiamoXTAbstractRack;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCRack extends AndiamoXTAbstractRack<Andiamo2XTSRCRackSkin> {

    public Andiamo2XTSRCRack(VirtualDeviceFX virtualDeviceFX) {
        super(new Andiamo2XTSRCRackSkin(virtualDeviceFX));
    }

    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Five LED boxes, 10 px apart: internal, AES, word clock, then the two MADI ports, whose
        // captions are label nodes built from the device rather than fixed text.
        box = new HBox(10,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDeviceFX, 9)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9)),
                createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, 9)),
                createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, 9))
        );
        // Unmanaged, so the parent does no layout on it and the translate offsets below pin it at
        // (127, 33) over the skin artwork.
        box.setManaged(false);
        ((HBox) box).setAlignment(Pos.TOP_CENTER);
        box.setTranslateX(127);
        box.setTranslateY(33 );
        // Clicks on empty space inside the row's bounds pass through to the rack underneath.
        box.setPickOnBounds(false);
        getChildren().addAll(box);
    }

    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);
        // The client is only disconnected if a connection attempt ever succeeded.
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
    }

    public void connectLevelMeterClient() {
        // Any earlier client is dropped first, so calling this again does not leave a second
        // connection open.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX==null) {
            return;
        }
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 means no client is created.
        if (deviceIdentifier!=-1) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            // A failing constructor is logged and not rethrown, so callers never see the
            // exception.
            try {
                levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
            } catch (Exception e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
