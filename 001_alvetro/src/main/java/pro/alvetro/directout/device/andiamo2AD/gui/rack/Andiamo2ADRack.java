/*
 * Builds the rack view for a virtual device on top of its skin, adding a column of four sync-lock
 * LED rows and managing a level-meter client. initControls creates that column and adds it to the
 * rack. delete removes the column and disconnects any level-meter client. connectLevelMeterClient
 * replaces the client with a new one for the device's physical counterpart. The box and
 * levelMeterClient fields it uses are inherited.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.rack;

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

public class Andiamo2ADRack extends AndiamoAbstractRack<Andiamo2ADRackSkin, VBox> {

    public Andiamo2ADRack(VirtualDeviceFX vdfx) {
        // The skin is built from the same virtual device, so the artwork and these controls
        // reflect one device.
        super(new Andiamo2ADRackSkin(vdfx));
    }

    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // The rows are 18 px apart, two with plain text labels and two with MADI label nodes, each
        // next to its LED.
        box = new VBox(18,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9)),
                createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, 9)),
                createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, 9))
        );
        // Unmanaged, the parent layout ignores the box, so the translate offsets below place it at
        // a fixed spot over the artwork.
        box.setManaged(false);
        box.setAlignment(Pos.CENTER_LEFT);
        box.setTranslateX(190);
        box.setTranslateY(102);
        // With picking off bounds, clicks on empty space inside the box reach the rack nodes
        // beneath it.
        box.setPickOnBounds(false);
        getChildren().addAll(box);
    }

    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);
        if (levelMeterClient != null) {
            levelMeterClient.disconnect();
        }
    }

    public void connectLevelMeterClient() {
        // The old client is dropped first, so repeated calls never leave an earlier connection
        // open.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }

        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 means no physical device is linked, so the rack stays without
        // metering.
        if (deviceIdentifier != -1) {
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            try {
                levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
            }
            catch (Exception e) {
                // Construction failures are logged rather than thrown, so the rack still displays
                // without level meters.
                LOGGER.error(e.getMessage(), e);
            }
        }
    }
}
