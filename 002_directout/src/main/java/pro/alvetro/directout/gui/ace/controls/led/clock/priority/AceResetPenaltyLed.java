/*
 * Blinking LED that signals a penalty on one sync source and clears it when clicked.
 * linkToProperties chooses by source. Internal sources hide and disable the LED. WCK1 and VIDEO
 * bind penalty, auto-enable and sync-status properties from the clock facade, and any other source
 * binds the same three from its slot facade. A click sends a resetPenalty controller message
 * carrying the virtual device id and the source's priority code, then clears the penalty flag on
 * whichever facade was bound. updateStatus blinks green only while a penalty is set, auto-enable
 * is off and the sync status is not NO_LOCK.
 */
package pro.alvetro.directout.gui.ace.controls.led.clock.priority;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.ace.AceClockFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.message.NetworkMessage;

public class AceResetPenaltyLed extends DefaultOnOffLed {

    public static final String PARAMETER_SOURCE = "syncSource";

    /**
     * Set only for WCK1, VIDEO and slot sources; for internal sources it stays null, so their
     * clicks do nothing.
     */
    private AceData.SyncSourcePriorityIndex priorityIndex;

    // properties
    @DefaultListenable
    private ReadOnlyBooleanProperty penalty;
    @DefaultListenable
    private ReadOnlyBooleanProperty autoEnable;
    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.SyncStatus> syncStatus;

    // slot
    private AceSlotFacade slotFacade;

    // clock
    private AceClockFacade clockFacade;

    public AceResetPenaltyLed(VirtualDeviceFX virtualDeviceFX, AceData.SyncSource syncSource) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_SOURCE, syncSource));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        setOnMouseClicked(event -> {
            // Guards clicks on internal-source LEDs and clicks that come before linkToProperties
            // has run.
            if (priorityIndex == null) {
                return;
            }

            int code = priorityIndex.getCode();
            Logger logger = LogManager.getLogger();

            logger.info("Resetting penalty for code: " + code);

            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();

            // An identifier of -1 ends the reset after logging, before any message is built.
            if (deviceIdentifier == -1) {
                logger.info("Device is -1L");

                return;
            }

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);

            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetPenalty");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
            // The code comes from the priority index, found by name for WCK1 and VIDEO and from
            // the slot for slot sources.
            alveTroMessage.addPayload("code", code);

            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);

            // Clears the local flag after sending. slotFacade is set only for slot sources, and
            // clockFacade only for WCK1 and VIDEO.
            if (slotFacade != null) {
                slotFacade.setPenalty(false);
            }

            if (clockFacade != null) {
                AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);

                // Only WCK1, at index 0, and VIDEO have a clock-facade penalty to clear; the
                // switch ignores other sources.
                switch (syncSource) {
                    case WCK1 : clockFacade.setWckPenalty(0, false); break;
                    case VIDEO: clockFacade.setVideoPenalty(false); break;
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        switch (syncSource) {
            case INT_44_1 :
            case INT_48 : {
                // Internal sources have no penalty. The LED is hidden, left out of layout and
                // disabled, and penalty stays null, so updateStatus returns early.
                setVisible(false);
                setManaged(false);
                setDisabled(true);

                break;
            }
            case WCK1 :
            case VIDEO : {
                initForSyncSource(virtualDeviceFX);

                break;
            }
            // Any source other than the internal ones, WCK1 and VIDEO is resolved as a slot
            // through AceFacade.Slot.getFromSyncSource.
            default : {
                initForSlot(virtualDeviceFX);

                break;
            }
        }
    }

    private void initForSyncSource(VirtualDeviceFX virtualDeviceFX) {
        AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        // Looked up by enum constant name, so SyncSourcePriorityIndex needs constants named WCK1
        // and VIDEO; otherwise valueOf throws IllegalArgumentException.
        priorityIndex = AceData.SyncSourcePriorityIndex.valueOf(syncSource.name());

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        clockFacade = theFacade.getClockFacade();

        switch (syncSource) {
            case WCK1 : {
                // WCK1 maps to index 0 of the wck properties, matching the setWckPenalty(0, false)
                // call in the click handler.
                penalty = clockFacade.wckPenaltyProperty(0);
                autoEnable = clockFacade.wckAutoEnableProperty(0);
                syncStatus = clockFacade.wckSyncStatusProperty(0);

                break;
            }
            case VIDEO: {
                penalty = clockFacade.videoPenaltyProperty();
                autoEnable = clockFacade.videoAutoEnableProperty();
                syncStatus = clockFacade.videoSyncStatusProperty();

                break;
            }
        }
    }

    private void initForSlot(VirtualDeviceFX virtualDeviceFX) {
        AceData.SyncSource syncSource = (AceData.SyncSource) getParameters().get(PARAMETER_SOURCE);
        AceFacade.Slot theSlot = AceFacade.Slot.getFromSyncSource(syncSource);
        // For slots, the priority code comes from the slot rather than from a name lookup.
        priorityIndex = theSlot.getSyncPriorityIndex();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        slotFacade = theFacade.getSlotFacade(theSlot);

        penalty = slotFacade.penaltyProperty();
        autoEnable = slotFacade.autoEnableProperty();
        syncStatus = slotFacade.syncStatusProperty();
    }

    @Override
    public void updateStatus() {
        // Blinking is stopped on every update, and only the penalty branch below starts it again.
        stopBlink();

        // Penalty is null for internal sources, which bind no properties.
        if (penalty == null) {
            return;
        }

        boolean isAutoEnable = autoEnable.get();
        ASMData.SyncStatus currentSyncStatus = syncStatus.get();

        // Example: with auto-enable off, status LOCK and penalty true, the LED is visible and
        // blinks green. With penalty false it is gray and hidden. With auto-enable on, or with
        // status NO_LOCK, it is hidden whatever the penalty.
        if (isAutoEnable || Objects.equals(currentSyncStatus, ASMData.SyncStatus.NO_LOCK)) {
            setGray();
            setVisible(false);
        } else {
            boolean isPenalty = penalty.get();

            setVisible(isPenalty);

            if (isPenalty) {
                setBlink(green);
            } else {
                setGray();
            }
        }
    }

}
