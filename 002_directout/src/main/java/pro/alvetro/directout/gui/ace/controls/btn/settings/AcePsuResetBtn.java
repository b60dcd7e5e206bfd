/*
 * Provides a button that asks the device to reset its PSU LED and is visible only while a power
 * supply reports a fault. linkToProperties derives two PSU status values from the "psu1" and
 * "psu2" status properties. updateStatus reads those values to set visibility, so linking has to
 * happen first. Clicking publishes a "reset_psu" controller message on the shared message topic.
 */
package pro.alvetro.directout.gui.ace.controls.btn.settings;

import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class AcePsuResetBtn extends DefaultButton {
    private static final String TEXT = "Reset PSU LED";

    /**
     * Each wrapper holds the decoded status of one PSU and is kept current by a binding set up in
     * linkToProperties.
     */
    @DefaultListenable
    private ReadOnlyObjectWrapper<AceData.PSUStatus> psu1Status;
    @DefaultListenable
    private ReadOnlyObjectWrapper<AceData.PSUStatus> psu2Status;

    public AcePsuResetBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 120, 30);
        GridPane.setHalignment(this, HPos.CENTER);

        this.setOnAction(event -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
            // A device identifier of -1 ends the click here with only a log entry, so no reset
            // message is published.
            if (deviceIdentifier.longValue() == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }

            // The message carries the virtual device's identifier, not the device identifier
            // checked above.
            long identifier = virtualDeviceFX.getIdentifier();
            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_psu");
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);
            ObservableTopic<NetworkMessage> dest = StegoCastRepository.getInstance().getMessageTopic();
            dest.publish(alveTroMessage);
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("psu1");
        // OFF is only the starting value; the binding replaces it at once with the decoded code
        // and recomputes whenever the psu1 value changes.
        this.psu1Status = new ReadOnlyObjectWrapper(AceData.PSUStatus.OFF);
        this.psu1Status.bind(Bindings.createObjectBinding(() -> {
            Integer code = statusProperty.getValue(Integer.class);
            return AceData.PSUStatus.getFromCode(code);
        }, statusProperty.valueProperty()));
        PropertyFX statusProperty1 = virtualDeviceFX.getStatusProperty("psu2");
        this.psu2Status = new ReadOnlyObjectWrapper(AceData.PSUStatus.OFF);
        this.psu2Status.bind(Bindings.createObjectBinding(() -> {
            Integer code = statusProperty1.getValue(Integer.class);
            return AceData.PSUStatus.getFromCode(code);
        }, statusProperty1.valueProperty()));
    }

    public void updateStatus() {
        AceData.PSUStatus psu1CurrentStatus = (AceData.PSUStatus) this.psu1Status.get();
        AceData.PSUStatus psu2CurrentStatus = (AceData.PSUStatus) this.psu2Status.get();
        // The button is visible when either PSU is ERROR or NOT_STABLE. For example, psu1 OFF and
        // psu2 NOT_STABLE shows the button, while both OFF hides it.
        boolean visible = Objects.equals(psu1CurrentStatus, AceData.PSUStatus.ERROR) || Objects.equals(psu1CurrentStatus, AceData.PSUStatus.NOT_STABLE) || Objects.equals(psu2CurrentStatus, AceData.PSUStatus.ERROR) || Objects.equals(psu2CurrentStatus, AceData.PSUStatus.NOT_STABLE);
        this.setVisible(visible);
    }
}
