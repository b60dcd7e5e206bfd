/*
 * Offers a reset of the penalty on one priority source. A click sends a "resetPenalty" controller
 * message carrying the virtual device identifier and the SyncSourcePriorityIndex code.
 * updateStatus shows the button blinking green only while auto-enable is false, the source's sync
 * status is not NO_LOCK and the penalty flag is true. The three properties are found from the
 * lowercased name plus "Penalty", "AutoEnable" and "Sync".
 */
package pro.alvetro.directout.gui.prodigy.clock.priority;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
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

    public ResetPenaltyButton(final VirtualDeviceFX vDevFX, final String name) {
        super(vDevFX,
            22,
            22,
            new DefaultControlParameter("name", name)
        );
    }

    @Override
    public void linkToProperties(final VirtualDeviceFX vDevFX) {

        final String name = (String) this.getParameters().get("name");

        this.priorityIndex = ProdigyData.SyncSourcePriorityIndex.valueOf(name);

        this.setOnMouseClicked(e -> {

            final int code = this.priorityIndex.getCode();

            LogManager.getLogger().info("Resetting penalty for code: " + code);

            final long deviceIdentifier = vDevFX.getDeviceIdentifier();

            // Nothing is sent while getDeviceIdentifier returns -1; the payload itself carries
            // getIdentifier, a separate value.
            if (deviceIdentifier == -1) {
                LogManager.getLogger().info("Device is -1L");
                return;
            }

            final NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "resetPenalty");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, vDevFX.getIdentifier());
            alveTroMessage.addPayload("code", code);

            AlvetroMessageListener.getiAlveTroMessageManager().send(alveTroMessage);
        });

        // For a name X the keys are xPenalty, xAutoEnable and the status key xSync, with X
        // lowercased.
        this.penaltyProperty = vDevFX.getProperty(name.toLowerCase() + "Penalty");
        this.autoEnableProperty = vDevFX.getProperty(name.toLowerCase() + "AutoEnable");
        this.syncProperty = vDevFX.getStatusProperty(name.toLowerCase() + "Sync");
    }

    @Override
    public void updateStatus() {

        // Only penaltyProperty is null-checked; the other two are dereferenced below and must
        // exist whenever it does.
        if (this.penaltyProperty == null) {
            this.setVisible(false);
            return;
        }

        // equals(false) == false holds for true or any other non-false value, so the button hides
        // whenever auto-enable is not false or the source reports NO_LOCK.
        if (this.autoEnableProperty.getValue().equals(false) == false
            || this.syncProperty.getValue().equals(ProdigyData.SyncStatus.NO_LOCK.getCode()))
        {
            this.setGray();
            this.setVisible(false);
        } else {

            // The button is visible and blinking only when the penalty flag is true; any other
            // value grays and hides it.
            if (this.penaltyProperty.getValue().equals(true)) {
                this.setVisible(true);
                this.setBlink(green);
            } else {
                this.setGray();
                this.setVisible(false);
            }
        }
    }
 
}
