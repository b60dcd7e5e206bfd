/*
 * Small 22x22 LED that blinks green while a sync source carries a penalty and lets the user clear
 * it. The name passed in selects a SyncSourcePriorityIndex constant and, lowercased, the device
 * properties <name>Penalty, <name>AutoEnable and <name>Sync. A click sends a resetPenalty
 * controller message with the virtual device identifier and the priority code. linkToProperties
 * must run before updateStatus.
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.AlvetroMessageListener;
import pro.alvetro.domain.data.message.NetworkMessage;

public class ResetPenaltyButton extends DefaultOnOffLed {

    private ProdigyData.SyncSourcePriorityIndex priorityIndex;
    private PropertyFX penaltyProperty;
    private PropertyFX autoEnableProperty;
    private PropertyFX syncProperty;

    public ResetPenaltyButton(VirtualDeviceFX virtualDeviceFX, String name) {
        super(virtualDeviceFX,22.0,22.0, new DefaultControlParameter("name", name));
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        String name = (String) getParameters().get("name");
        // valueOf throws IllegalArgumentException when the name is not a constant of the enum.
        priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(name);

        setOnMouseClicked(event -> {
            int code = priorityIndex.getCode();
            LogManager.getLogger().info("Resetting penalty for code: " + code);
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1L ends the click after logging, so no message is sent.
            if(deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device is -1L");
                return;
            }

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetPenalty");
            // The payload carries getIdentifier, not the getDeviceIdentifier value checked above.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
            alveTroMessage.addPayload("code", code);

            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);
        });

        // Names are lowercased: "ABC" looks up "abcPenalty", "abcAutoEnable" and "abcSync".
        penaltyProperty = virtualDeviceFX.getProperty(name.toLowerCase() + "Penalty");
        autoEnableProperty = virtualDeviceFX.getProperty(name.toLowerCase() + "AutoEnable");
        syncProperty = virtualDeviceFX.getStatusProperty(name.toLowerCase() + "Sync");
    }

    public void updateStatus() {
        // Only the penalty property is checked for null; the other two are assumed present
        // whenever it is.
        if(penaltyProperty == null) {
            setVisible(false);
        } else if(autoEnableProperty.getValue().equals(false) && !syncProperty.getValue().equals(ASMData.SyncStatus.NO_LOCK.getCode())) {
            if(penaltyProperty.getValue().equals(true)) {
                setVisible(true);
                // Blinks using the green colour field inherited from the superclass.
                setBlink(green);
            } else {
                setGray();
                setVisible(false);
            }
        } else {
            setGray();
            setVisible(false);
        }

    }

}
