/*
 * Provides a button that asks the controller to reset the device's PSU LED, and shows itself only
 * while a power supply reports a fault. A click publishes a CONTROLLER_MESSAGE carrying the
 * command "reset_psu" and the device identifier on the shared message topic. linkToProperties
 * fetches the psu1 and psu2 status properties, which updateStatus reads, so linking must come
 * first.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class PSUResetButton extends DefaultButton {

    private PropertyFX psu1;
    private PropertyFX psu2;

    public PSUResetButton(VirtualDeviceFX prodigyDevice) {
        super(prodigyDevice, "Reset PSU LED");
    }

    @Override
    public void setup(VirtualDeviceFX prodigyDevice) {
        super.setup(prodigyDevice);
        GUIHelper.setPrefSize(this, 120, 30);
        GridPane.setHalignment(this, HPos.CENTER);
        setOnAction(actionEvent -> {

            Long deviceIdentifier = prodigyDevice.getDeviceIdentifier();

            // A device identifier of -1 means no message is sent, and the click only logs.
            if(deviceIdentifier == -1){
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }

            long identifier = prodigyDevice.getIdentifier();

            NetworkMessage alveTroMessage = new NetworkMessage();

            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_psu");
            // The payload carries getIdentifier(), which is a different accessor from the
            // deviceIdentifier checked above.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

            ObservableTopic<NetworkMessage> dest = StegoCastRepository.getInstance().getMessageTopic();
            // The message goes to the repository's single message topic rather than to the device
            // directly.
            dest.publish(alveTroMessage);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        psu1 = virtualDeviceFX.getStatusProperty("psu1");
        psu2 = virtualDeviceFX.getStatusProperty("psu2");
    }

    public void updateStatus() {
        // Each raw status value is cast to int and mapped to a PSUStatus, and equals is then
        // called on the result, so a null from getFromCode would throw below.
        ProdigyData.PSUStatus psu1Status = ProdigyData.PSUStatus.getFromCode((int) psu1.getValue());
        ProdigyData.PSUStatus psu2Status = ProdigyData.PSUStatus.getFromCode((int) psu2.getValue());
        // The button shows when either supply is NOT_STABLE or ERROR, and hides when both are in
        // any other state.
        boolean visible = psu1Status.equals(ProdigyData.PSUStatus.NOT_STABLE) || psu2Status.equals(ProdigyData.PSUStatus.NOT_STABLE) || psu1Status.equals(ProdigyData.PSUStatus.ERROR) || psu2Status.equals(ProdigyData.PSUStatus.ERROR);
        setVisible(visible);
    }
}
