/*
 * Offers a "Reset PSU LED" button that appears only while either of the device's two power
 * supplies reports ERROR or NOT_STABLE. linkToProperties turns the integer status codes "psu1" and
 * "psu2" into PSUStatus values, and updateStatus derives visibility from them. A click publishes a
 * reset command on the StegoCast message topic.
 */
package pro.alvetro.directout.gui.maven.btn.setting;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyObjectWrapper;
import javafx.geometry.HPos;
import javafx.scene.layout.GridPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultButton;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public class MavenPsuResetBtn extends DefaultButton {


    private static final String TEXT = "Reset PSU LED";

    @DefaultListenable
    private ReadOnlyObjectWrapper<MavenData.PSUStatus> psu1Status;
    @DefaultListenable
    private ReadOnlyObjectWrapper<MavenData.PSUStatus> psu2Status;


    public MavenPsuResetBtn(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, TEXT);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        GUIHelper.setPrefSize(this, 120, 30);

        GridPane.setHalignment(this, HPos.CENTER);

        // The handler reads the device identifiers at click time, so it uses whatever values the
        // device holds then.
        setOnAction(event -> {
            Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();

            // A device identifier of -1 is logged and nothing is sent.
            if (deviceIdentifier == -1L) {
                LogManager.getLogger().info("Device ID is -1L. No action..");
                return;
            }

            long identifier = virtualDeviceFX.getIdentifier();

            NetworkMessage alveTroMessage = new NetworkMessage();
            alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
            alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "reset_psu");
            // The payload carries the virtual device identifier from getIdentifier, not the device
            // identifier checked above.
            alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

            ObservableTopic<NetworkMessage> dest = StegoCastRepository.getInstance().getMessageTopic();
            dest.publish(alveTroMessage);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        final PropertyFX statusProperty = virtualDeviceFX.getStatusProperty("psu1");
        // The initial OFF is superseded by the binding below, which maps the code through
        // getFromCode and recomputes whenever the psu1 value property changes.
        psu1Status = new ReadOnlyObjectWrapper<>(MavenData.PSUStatus.OFF);
        psu1Status.bind(Bindings.createObjectBinding(() -> {
            Integer code = statusProperty.getValue(Integer.class);
            return MavenData.PSUStatus.getFromCode(code);
        }, statusProperty.valueProperty()));

        final PropertyFX statusProperty1 = virtualDeviceFX.getStatusProperty("psu2");
        // psu2 follows the same pattern, using its own captured status property.
        psu2Status = new ReadOnlyObjectWrapper<>(MavenData.PSUStatus.OFF);
        psu2Status.bind(Bindings.createObjectBinding(() -> {
            Integer code = statusProperty1.getValue(Integer.class);
            return MavenData.PSUStatus.getFromCode(code);
        }, statusProperty1.valueProperty()));
    }

    @Override
    public void updateStatus() {



        MavenData.PSUStatus psu1CurrentStatus = psu1Status.get();
        MavenData.PSUStatus psu2CurrentStatus = psu2Status.get();

        // Objects.equals accepts a null status without failing. For example, psu1 OFF with psu2
        // NOT_STABLE makes the button visible, and both OFF hides it.
        boolean visible =   java.util.Objects.equals(psu1CurrentStatus, MavenData.PSUStatus.ERROR) ||
                            java.util.Objects.equals(psu1CurrentStatus, MavenData.PSUStatus.NOT_STABLE) ||
                            java.util.Objects.equals(psu2CurrentStatus, MavenData.PSUStatus.ERROR) ||
                            java.util.Objects.equals(psu2CurrentStatus, MavenData.PSUStatus.NOT_STABLE);

        setVisible(visible);
    }
}
