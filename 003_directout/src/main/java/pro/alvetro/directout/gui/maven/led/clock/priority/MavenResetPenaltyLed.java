/*
 * An LED that also acts as a button, showing and clearing a sync source's penalty.
 * linkToProperties hides the LED for INT_44_1 and INT_48. For WCK1 and VIDEO it takes the clock
 * facade's penalty, auto-enable and sync-status properties, and for any other source it takes
 * those of the matching slot facade. updateStatus blinks green only while a penalty is set,
 * auto-enable is off and the source is not NO_LOCK. A click sends a resetPenalty controller
 * message with the priority code, then clears the penalty flag on whichever facade was set.
 */
package pro.alvetro.directout.gui.maven.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.facade.maven.MavenSlotFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.message.NetworkMessage;

public class MavenResetPenaltyLed extends DefaultOnOffLed {
    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * The priority index whose code is sent on reset. It stays null for internal sources, which
     * makes clicks on those LEDs do nothing.
     */
    private MavenData.SyncSourcePriorityIndex priorityIndex;

    @DefaultListenable
    private ReadOnlyBooleanProperty penalty;
    @DefaultListenable
    private ReadOnlyBooleanProperty autoEnable;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    /**
     * Only one of slotFacade and clockFacade is set per instance, depending on the source, and the
     * click clears the penalty through that one.
     */
    private MavenSlotFacade slotFacade;
    private MavenClockFacade clockFacade;

    public MavenResetPenaltyLed(final VirtualDeviceFX virtualDeviceFX, MavenData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            if (priorityIndex == null) {
                return;
            }

            int code = priorityIndex.getCode();
            LogManager.getLogger().info("Resetting penalty for code: " + code);

            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1 stops the reset before any message is sent or any local
            // flag is changed.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device is -1L");
                return;
            }

            // The message carries the command name, the virtual device identifier and the priority
            // index code.
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetPenalty");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
            alveTroMessage.addPayload("code", code);

            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);

            // The penalty flag is cleared locally right after sending, without waiting for any
            // reply from the device.
            if (slotFacade != null) {
                slotFacade.setPenalty(false);
            }

            if (clockFacade != null) {
                MavenData.SyncSource syncSource = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
                // Only WCK1 and VIDEO reach this switch, since clockFacade is set only for them;
                // WCK1 maps to index 0.
                switch (syncSource) {
                    case WCK1 -> clockFacade.setWckPenalty(0, false);
                    case VIDEO -> clockFacade.setVideoPenalty(false);
                }
            }
        });
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        MavenData.SyncSource syncSource = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        switch (syncSource) {
            // Internal sources have no penalty. The LED is hidden, taken out of layout and
            // disabled. The return leaves penalty and priorityIndex null.
            case INT_44_1, INT_48 -> {
                setVisible(false);
                setManaged(false);
                setDisabled(true);
                return;
            }

            // WCK1 and VIDEO penalties are held by the clock facade, and every other source is
            // handled as a slot.
            case WCK1, VIDEO -> initForSyncSource(virtualDeviceFX);
            default -> initForSlot(virtualDeviceFX);
        }
    }

    private void initForSyncSource(final VirtualDeviceFX virtualDeviceFX) {
        MavenData.SyncSource syncSource = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        // The priority index is looked up by the source's enum name, so SyncSourcePriorityIndex
        // needs constants named WCK1 and VIDEO; otherwise valueOf throws IllegalArgumentException.
        priorityIndex = MavenData.SyncSourcePriorityIndex.valueOf(syncSource.name());

        clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        switch (syncSource) {
            case WCK1 -> {
                // WCK1 uses index 0 of the clock facade's indexed properties.
                penalty = clockFacade.wckPenaltyProperty(0);
                autoEnable = clockFacade.wckAutoEnableProperty(0);
                syncStatus = clockFacade.wckSyncStatusProperty(0);
            }
            case VIDEO -> {
                penalty = clockFacade.videoPenaltyProperty();
                autoEnable = clockFacade.videoAutoEnableProperty();
                syncStatus = clockFacade.videoSyncStatusProperty();
            }
        }
    }

    private void initForSlot(final VirtualDeviceFX virtualDeviceFX) {
        MavenData.SyncSource syncSource = (MavenData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        // Slot sources take their priority index from the slot rather than by name.
        BasicMavenFacade.Slot theSlot = BasicMavenFacade.Slot.getFromSyncSource(syncSource);

        priorityIndex = theSlot.getSyncPriorityIndex();
        slotFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getSlotFacade(theSlot);

        penalty = slotFacade.penaltyProperty();
        autoEnable = slotFacade.autoEnableProperty();
        syncStatus = slotFacade.syncStatusProperty();
    }

    @Override
    public void updateStatus() {
        // Blinking is stopped first so each pass starts steady; only the penalty case below starts
        // it again.
        stopBlink();

        // penalty is null only for internal sources, which stay hidden as linkToProperties left
        // them.
        if (penalty == null) {
            return;
        }

        boolean isAutoEnable = autoEnable.get();
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();
        // An auto-enabled source, or one in NO_LOCK, is hidden whatever its penalty flag is.
        if (isAutoEnable || Objects.equals(currentSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
            setGray();
            setVisible(false);
            return;
        }

        boolean isPenalty = penalty.get();
        // For example, with auto-enable off, a status other than NO_LOCK and penalty true, the LED
        // is visible and blinks green; with penalty false it is hidden and gray.
        setVisible(isPenalty);
        if (isPenalty) {
            setBlink(green);
        } else {
            setGray();
        }
    }
}
