/*
 * Fills the NMOS client status view from a JSON status text. The connected flag drives the server
 * LED, the server address is split into host and port fields, and each registered card becomes a
 * table row.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import javafx.scene.control.TableView;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.NMOSClient;
import pro.alvetro.directout.gui.prodigy.settings.licenses.NmosClientPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNmosClientPane extends NmosClientPane {
    public MavenNmosClientPane(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    protected void setNMOSStatus(String text, TableView<NMOSClient> table) {
        // Expected keys are connected (boolean), server_address ("host:port") and registered_cards
        // (an array of strings). A missing key makes get return null, and the call that follows
        // throws.
        final ObjectMapper objectMapper = new ObjectMapper();

        try {
            final JsonNode root = objectMapper.readTree(text);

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
                if (port<0 || port>65535) {
                    LogManager.getLogger().warn("Invalid NMOS Client port " + serverSplitted[1]);
                } else {
                    nmosServerIpLed.setText(serverSplitted[0]);
                    nmosServerPortLed.setText(serverSplitted[1]);
                }
            }

            JsonNode registeredCards = root.get("registered_cards");
            // Rows are appended to the table's existing items.
            for (JsonNode registeredCard : registeredCards) {
                table.getItems().add(new NMOSClient(registeredCard.textValue()));
            }
        } catch (JsonProcessingException e) {
            throw new RuntimeException(e);
        }
    }
}
