/*
 * Edits the device's Home setting, which is a single "nats" text field, in a pane loaded from
 * FXML. On initialisation it registers a listener on the message topic and then sends an
 * "r_home_config" request. A GUI_MESSAGE reply for this device and command is parsed from JSON,
 * and its nats value fills the field. Saving trims and checks the field, serialises it back to
 * pretty-printed JSON, sends it with a "w_home_config" controller message and closes the window.
 */
package pro.alvetro.directout.gui.prodigy.settings.licenses;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.Serializable;
import java.util.Objects;

import javafx.application.Platform;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.Button;
import javafx.scene.control.TextField;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.stage.Window;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.util.AlveTroMessageManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.StegoCastRepository;
import pro.alvetro.domain.stegocast.TopicListener;

public class HomeConfigurationPane extends StackPane {
    /**
     * Matches version strings such as v0.9.1, v1.4.2 or v2.5.0, but not v2.6.0 or v3.0.0.
     */
    private static final String VERSION_CORED = "(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-5]\\.\\d+)";
    private static final ObjectMapper MAPPER = new ObjectMapper();
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Kept as a field so the same listener instance stays referenced after it is registered with
     * the topic.
     */
    private TopicListener<NetworkMessage> readListener;
    @FXML
    private TextField natsField;
    @FXML
    private GridPane grid;
    @FXML
    private Button saveBtn;

    public HomeConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/ServiceHomePane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    /**
     * Called by FXMLLoader after injection, so natsField and saveBtn are available here.
     */
    @FXML
    private void initialize(){

        initBindings();

        // Each check returns early: the message must be a GUI_MESSAGE with this device's id and
        // the "r_home_config" command, and it must have non-blank content that parses.
        readListener = message -> {

            NetworkMessage.Type type = message.getType();

            if (type != NetworkMessage.Type.GUI_MESSAGE) {
                return;
            }

            Long vId = message.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);

            Long identifier = this.virtualDeviceFX.getIdentifier();

            if (!Objects.equals(identifier, vId)) {
                return;
            }

            String command = message.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if (!Objects.equals(command, "r_home_config")) {
                return;
            }

            String payload = message.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);

            if (payload.isBlank()) {
                return;
            }

            Configuration configuration = parseConfigurationFromText(payload);

            if (Objects.isNull(configuration)) {
                return;
            }

            // Handed to runLater so the text field is changed on the JavaFX application thread,
            // whichever thread delivered the message.
            Platform.runLater(() -> natsField.setText(configuration.getNats()));

        };

        // The listener is registered before the request is sent, so a quick reply cannot arrive
        // unheard.
        StegoCastRepository.getInstance().getMessageTopic().addListener(readListener);

        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_home_config")
                .send();
    }

    private void initBindings() {
        // Save stays disabled while the field is empty. Whitespace-only text still enables it, and
        // save rejects it.
        saveBtn.disableProperty().bind(natsField.textProperty().isEmpty());
    }

    /**
     * Returns null instead of throwing on malformed JSON, and the listener skips that case.
     * Unknown JSON properties also end up here, because the default mapper rejects them.
     */
    public static Configuration parseConfigurationFromText(String text) {

        try {

            return MAPPER.readValue(text, Configuration.class);

        } catch (IOException e) {

            LogManager.getLogger().error(
                    "Error while parsing Home configuration: " + e.getMessage()
            );

            return null;
        }
    }

    /**
     * Does nothing when the window is null. A pane not in any scene would fail earlier, at
     * getScene().
     */
    @FXML
    protected void cancel(){
        Window window = this.getScene().getWindow();
        if (window == null){
            return;
        }

        window.hide();
    }

    @FXML
    protected void save(){

        // Clears the red border from an earlier failed attempt before validating again.
        resetStyle();

        boolean error = false;

        String nats = natsField.getText();

        // Example: "  host:4222 " becomes "host:4222", which is serialised as a pretty-printed
        // object with one "nats" property.
        nats = nats.trim();

        if (nats.isBlank()) {
            error = true;
            natsField.setStyle("-fx-border-color: -alvetro-accent-red;");
        }

        if (error) {
            return;
        }

        Configuration configuration = new Configuration();

        configuration.setNats(nats);

        String asString = "";

        try {

            asString = MAPPER
                    .writerWithDefaultPrettyPrinter()
                    .writeValueAsString(configuration);

        } catch (JsonProcessingException exception) {

            // Serialising a one-string object is not expected to fail; if it does, the error
            // surfaces as an unchecked exception and nothing is sent.
            throw new RuntimeException(exception);

        }

        NetworkMessage alveTroMessage = new NetworkMessage();

        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);

        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_home_config");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, virtualDeviceFX.getIdentifier());
        // The JSON goes under the "payload" key, not under NETWORK_CONTENT, where the read reply
        // is looked for.
        alveTroMessage.addPayload("payload", asString);

        AlveTroMessageManager.getInstance().send(alveTroMessage);

        // The window closes right after sending; no confirmation from the device is awaited.
        getScene().getWindow().hide();
    }

    private void resetStyle(){
        natsField.setStyle("");
    }

    /**
     * Jackson maps it through the no-argument constructor and the nats getter and setter, both for
     * reading the reply and for writing the save.
     */
    private static class Configuration implements Serializable {
        private String nats;

        public Configuration() {
        }

        public String getNats() {
            return nats;
        }

        public void setNats(String nats) {
            this.nats = nats;
        }
    }

}
