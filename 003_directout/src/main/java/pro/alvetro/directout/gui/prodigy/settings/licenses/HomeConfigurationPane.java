/*
 * An FXML-backed form that reads and writes a device's Home NATS server list as JSON over the
 * message bus. On initialization it registers a listener on the shared message topic and then
 * sends an "r_home_config" request. The listener fills either the single-server field or the three
 * redundant fields, depending on how many servers the reply holds. The mode LED decides which grid
 * is editable. Save validates the active fields, serializes them through the nested Configuration
 * bean and sends a "w_home_config" message.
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
    public static final int NATS_NUMBER = 3;

    /**
     * Shared by parsing replies and serializing saves.
     */
    private static final ObjectMapper MAPPER = new ObjectMapper();

    private final VirtualDeviceFX virtualDeviceFX;
    private TopicListener<NetworkMessage> readListener;

    /**
     * Single-server address, used when the mode LED is off.
     */
    @FXML
    private TextField natsField;
    /**
     * First of the three redundant-mode addresses, used with natsField2 and natsField3 when the
     * LED is on.
     */
    @FXML
    private TextField natsField1;
    @FXML
    private TextField natsField2;
    @FXML
    private TextField natsField3;
    @FXML
    private StackPane modeLedPane;
    @FXML
    private GridPane grid;
    @FXML
    private GridPane redGrid;

    @FXML
    private Button saveBtn;

    /**
     * Set by the reply listener to match the mode found in the device's configuration.
     */
    protected boolean redundantMode;

    private HomeModeLed homeRedModeLed;

    public HomeConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        // Must be assigned before load, because FXMLLoader calls initialize during load and
        // initialize reads this field.
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader = new FXMLLoader(
                getClass().getClassLoader().getResource("layouts/prodigy/ServiceHomePane.fxml")
        );
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);

        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // A missing or broken layout is only logged, which leaves the pane empty.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }


    @FXML
    private void initialize(){
        homeRedModeLed = new HomeModeLed(virtualDeviceFX);
        modeLedPane.getChildren().add(homeRedModeLed);
        initBindings();
        // Ignores everything except GUI messages for this device whose command is "r_home_config"
        // and whose content is non-blank, parseable JSON.
        readListener = newVal -> {
            int natsCount;
            NetworkMessage alveTroMessage = newVal;
            NetworkMessage.Type type = newVal.getType();
            if(type != NetworkMessage.Type.GUI_MESSAGE){
                return;
            }
            Long vId = alveTroMessage.getPayload(NetworkMessage.NETWORK_VDEV_ID, Long.class);
            Long identifier = virtualDeviceFX.getIdentifier();
            if(!Objects.equals(identifier, vId)){
                return;
            }
            String command = alveTroMessage.getPayload(NetworkMessage.NETWORK_CMD, String.class);
            if(!Objects.equals(command, "r_home_config")){
                return;
            }
            String payload = alveTroMessage.getPayload(NetworkMessage.NETWORK_CONTENT, String.class);
            if(payload.isBlank()){
                return;
            }
            Configuration configuration = parseConfigurationFromText(payload);
            if(Objects.isNull(configuration)){
                return;
            }
            String[] nats = configuration.getNats();
            // With exactly three entries, only non-blank ones are counted, so ["a", "", null]
            // gives 1 and is shown as single mode with "a". Any other length counts as is, so a
            // one-entry list gives 1.
            if(nats.length == 3){
                natsCount = 0;
                for (String nat : nats) {
                    if (nat == null || nat.isBlank()) {
                        continue;
                    }
                    natsCount++;
                }
            }else{
                natsCount = nats.length;
            }

            if(natsCount == 3){
                redundantMode = true;
                homeRedModeLed.setSelected(true);
                natsField1.setText(nats[0]);
                natsField2.setText(nats[1]);
                natsField3.setText(nats[2]);
            }else{
                Platform.runLater(() -> {
                    redundantMode = false;
                    homeRedModeLed.setSelected(false);
                    HomeConfigurationPane.this.natsField.setText(nats[0]);
                });
            }
        };
        // The listener is added before the request goes out, so a fast reply is not missed.
        StegoCastRepository.getInstance()
                .getMessageTopic()
                .addListener(readListener);
        ControllerMessage.createFor(virtualDeviceFX)
                .withPayload(NetworkMessage.NETWORK_CMD, "r_home_config")
                .send();
    }




    /**
     * Exactly one grid is editable at a time: the single-server grid while the LED is off, the
     * redundant grid while it is on.
     */
    private void initBindings(){
        grid.disableProperty().bind(homeRedModeLed.selectedProperty());
        redGrid.disableProperty().bind(homeRedModeLed.selectedProperty().not());


    }




    /**
     * Logs and returns null on malformed JSON; callers must check for null.
     */
    public static Configuration parseConfigurationFromText(String text){
        try {
            return MAPPER.readValue(text, Configuration.class);
        } catch (IOException e) {
            LogManager.getLogger().error("Error while parsing Home configuration: " + e.getMessage());
            return null;
        }
    }

    /**
     * Closes the hosting window; does nothing if the pane is not shown in one.
     */
    @FXML
    protected void cancel(){
        Window window = getScene().getWindow();
        if(window == null){
            return;
        }
        window.hide();
    }


    @FXML
    protected void save(){
        resetStyle();
        boolean error = false;
        // The mode comes from the LED as the user left it, not from redundantMode.
        boolean redMode = homeRedModeLed.isSelected();
        String[] nats;
        if(!redMode){
            nats = new String[1];
            nats[0] = natsField.getText();
            nats[0] = nats[0].trim();
            if(nats[0].isBlank()){
                error = true;
                natsField.setStyle("-fx-border-color: -alvetro-accent-red;");
            }
            if(error){
                return;
            }
        }else{
            nats = new String[3];
            nats[0] = natsField1.getText();
            nats[1] = natsField2.getText();
            nats[2] = natsField3.getText();
            for(int i = 0; i < nats.length; i++){
                nats[i] = nats[i].trim();
                if(nats[i].isBlank()){
                    error = true;
                    getFieldFromNumber(i).setStyle("-fx-border-color: -alvetro-accent-red;");
                }
            }
            if(error){
                return;
            }
        }

        Configuration configuration = new Configuration();
        configuration.setNats(nats);
        String asString = "";
        try {
            asString = MAPPER.writerWithDefaultPrettyPrinter().writeValueAsString(configuration);
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
        NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, "w_home_config");
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, this.virtualDeviceFX.getIdentifier());
        alveTroMessage.addPayload("payload", asString);
        AlveTroMessageManager.getInstance().send(alveTroMessage);
        getScene().getWindow().hide();
    }

    /**
     * Maps 0 to 2 onto the redundant fields; any other index falls back to the single field.
     */
    private TextField getFieldFromNumber(int pos) {
        return switch (pos){
            case 0 -> natsField1;
            case 1 -> natsField2;
            case 2 -> natsField3;
            default -> natsField;
        };


    }

    /**
     * Clears earlier red outlines so each save reports only the current blanks.
     */
    private void resetStyle() {
        natsField.setStyle("");
        natsField1.setStyle("");
        natsField2.setStyle("");
        natsField3.setStyle("");
    }

    /**
     * JSON shape exchanged with the device: an object whose "nats" array holds one or three server
     * addresses.
     */
    private static class Configuration implements Serializable {
        private String[] nats;

        public String[] getNats() {
            return nats;
        }

        public void setNats(String[] nats) {
            this.nats = nats;
        }
    }
}
