/*
 * Rack view for an Andiamo.MC unit that lays a column of four sync-lock LED rows (internal clock,
 * word clock and two MADI ports) over the skin built by AndiamoMCRackSkin. It also owns the level
 * meter client for the physical device behind the virtual device. connectLevelMeterClient replaces
 * any earlier client, and delete removes the LED column and disconnects the client.
 */
package pro.alvetro.directout.device.andiamoMC.gui.rack;

import javafx.geometry.Pos;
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

public class AndiamoMCRack extends AndiamoAbstractRack<AndiamoMCRackSkin, VBox> {
	
    public AndiamoMCRack(VirtualDeviceFX virtualDeviceFX) {
        super(new AndiamoMCRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        box = new VBox(18,
                createLedBox("INT", new InternalSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox("WCK", new WCKSyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox(new Madi1Label(virtualDeviceFX), new MADI1SyncLockStatus(virtualDeviceFX, 9.0)),
                createLedBox(new Madi2Label(virtualDeviceFX), new MADI2SyncLockStatus(virtualDeviceFX, 9.0))
        );
        
        // Unmanaged, so the parent's layout neither moves nor resizes the column; it stays at the
        // fixed 190/102 offset set by the two translate calls.
        box.setManaged(false);
        box.setAlignment(Pos.CENTER_LEFT);
        box.setTranslateX(190);
        box.setTranslateY(102);
        // With pick-on-bounds off, clicks on empty parts of the column reach the skin underneath
        // instead of being taken by the VBox.
        box.setPickOnBounds(false);
        
        getChildren().addAll(box);
    }

    
    @Override
    public void delete() {
        super.delete();
        getChildren().removeAll(box);
        
        if (levelMeterClient != null)
			levelMeterClient.disconnect();
    }
    
    public void connectLevelMeterClient() {
		// Disconnecting first means repeated calls never leave an earlier client connected
		// alongside the new one.
		disconnectLevelMeterClient();

		VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
		if (virtualDeviceFX == null)
			return;

		Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
		// An identifier of -1 means no physical device is linked, so no client is created.
		if (deviceIdentifier != -1) {
			DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
			try {
				levelMeterClient = new AndiamoLevelMeterClient(deviceFX);
			} catch (Exception e) {
				LOGGER.error(e.getMessage(), e);
			}

		}
	}

}
