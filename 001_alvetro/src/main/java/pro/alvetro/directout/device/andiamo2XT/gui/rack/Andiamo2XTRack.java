/*
 * Shows the rack view of a virtual device as a drawn skin with a row of sync-lock LEDs placed on
 * top of it, and manages a level-meter client for the matching physical device. The constructor
 * hands the skin to the base class. initControls builds and positions the LED row.
 * connectLevelMeterClient replaces any existing client. delete removes the row and disconnects the
 * client.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.rack;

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

public class Andiamo2XTRack extends AndiamoXTAbstractRack<Andiamo2XTRackSkin> {


    public Andiamo2XTRack(VirtualDeviceFX virtualDeviceFX) {
        super(new Andiamo2XTRackSkin(virtualDeviceFX));



    }

    @Override
    protected void initControls() {


        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Five LED boxes, spaced 10 apart, each with a 9.0 size argument: three with fixed text
        // labels and two whose labels come from Madi1Label and Madi2Label.
        box = new HBox(10,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("AES", new AESCompleteSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, 9.0)));

        // An unmanaged box is ignored by the parent's layout, so the translate offsets alone fix
        // where the LEDs sit over the skin drawing.
        box.setManaged(false);
        ((HBox) box).setAlignment(Pos.TOP_CENTER);
        box.setTranslateX(127);
        box.setTranslateY(33);
        // With pick-on-bounds off, clicks on empty space inside the box reach the skin beneath
        // instead of stopping at the box.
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



    @Override
    public void connectLevelMeterClient() {
        // Disconnecting first means repeated calls do not leave an earlier client connected
        // alongside a new one.
        disconnectLevelMeterClient();

        final VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if (virtualDeviceFX == null) {
            return;
        }

        Long dID = virtualDeviceFX.getDeviceIdentifier();
        // An identifier of -1 ends the method without creating a client.
        if (dID.longValue() == (long)-1) {
            return;
        }

        DeviceFX device = DeviceFX.find(dID);

        // A failure while building the client is only logged, so callers never see the exception.
        try {
            levelMeterClient = new AndiamoLevelMeterClient(device);
        } catch (Exception ex) {
            LOGGER.error(ex.getMessage(), ex);
        }

    }



}
