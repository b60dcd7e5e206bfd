/*
 * Offers a button that asks the device to reset its power-supply warning, shown only while at
 * least one of the two supplies reports a fault. linkToProperties caches the "psu1" and "psu2"
 * status properties that updateStatus reads, so it has to run before any update. A click builds a
 * controller message carrying the "reset_psu" command and the virtual device identifier and
 * publishes it on the shared message topic.
 */
package pro.alvetro.directout.gui.prodigy.settings;

import javafx.event.ActionEvent;
import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class PSUResetButton extends DefaultButton {

    public PSUResetButton(VirtualDeviceFX virtualDeviceFX) {
        // The button takes no control parameters, so an empty array is passed.
        super(virtualDeviceFX, "Reset PSU LED", new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        GUIHelper.setPrefSize(this, 120, 30);
        GridPane.setHalignment(this, HPos.CENTER);

        this.setOnAction((ActionEvent event) -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // The Long is unboxed for this comparison; -1 marks a device that is not bound, and
            // nothing is published.
            if(deviceIdentifier == -1l) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }
            // The check above uses the device identifier, but the payload carries getIdentifier,
            // the virtual device's own id.
            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_psu");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            ObservableTopic<NetworkMessage> dest = StegoCastRepository.getInstance().getMessageTopic();
            dest.publish(alveTroMessage);
        });

    }

    private PropertyFX psu1;
    private PropertyFX psu2;

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        psu1 = virtualDeviceFX.getStatusProperty("psu1");
        psu2 = virtualDeviceFX.getStatusProperty("psu2");
    }

    @Override
    public void updateStatus() {
            // Both values are cast to Integer and mapped to status constants by their code.
            ProdigyData.PSUStatus psu1Status = ProdigyData.PSUStatus.getFromCode((Integer) psu1.getValue());
            ProdigyData.PSUStatus psu2Status = ProdigyData.PSUStatus.getFromCode((Integer) psu2.getValue());
            // Visible when either supply is NOT_STABLE or ERROR; for example psu1 OK and psu2
            // ERROR shows the button, while both OK or OFF hides it.
            setVisible(psu1Status.equals(ProdigyData.PSUStatus.NOT_STABLE) || psu2Status.equals(ProdigyData.PSUStatus.NOT_STABLE) ||
                    psu1Status.equals(ProdigyData.PSUStatus.ERROR) || psu2Status.equals(ProdigyData.PSUStatus.ERROR));
    }


}
