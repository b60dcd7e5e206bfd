/*
 * Fills the NMOS client view from a JSON status string. The text must be an object with
 * "connected", "server_address" and "registered_cards" fields. The connected flag sets the LED
 * colour, the address is split into IP and port text, and each registered card is appended to the
 * table.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javafx.scene.control.TableView;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.NMOSClient;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosClientPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNmosClientPane extends NmosClientPane {

    public AceNmosClientPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setNMOSStatus(String text, TableView<NMOSClient> table) {
        ObjectMapper objectMapper = new ObjectMapper();
        try {
            JsonNode root = objectMapper.readTree(text);

            boolean connected = root.get("connected").booleanValue();
            if (connected) {
                serverOnOffLed.setGreen();
            } else {
                serverOnOffLed.setGray();
            }

            String server = root.get("server_address").textValue();
            if (!server.contains(":")) {
                LogManager.getLogger().warn("Invalid NMOS Client format");
            } else {
                String[] serverSplitted = server.split(":");
                int port = Integer.parseInt(serverSplitted[1]);
                if (!(port >= 0 && port <= 65535)) {
                    LogManager.getLogger().warn("Invalid NMOS Client port " + serverSplitted[1]);
                } else {
                    nmosServerIpLed.setText(serverSplitted[0]);
                    nmosServerPortLed.setText(serverSplitted[1]);
                }
            }

            JsonNode registeredCards = root.get("registered_cards");
            // Cards are added to the table's existing items, because this method does not clear
            // the table first.
            for (JsonNode registeredCard : registeredCards) {
                table.getItems().add(new NMOSClient(registeredCard.textValue()));
            }
        } catch (JsonProcessingException e) {
            // JSON parse errors are rethrown as unchecked exceptions instead of being logged.
            throw new RuntimeException(e);
        }
    }
}
