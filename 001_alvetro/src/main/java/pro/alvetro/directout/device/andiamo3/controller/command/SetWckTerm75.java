/*
 * Builds a "set" message that turns a word-clock termination setting on or off. It uses the same
 * steps as the other set commands: the mapper parses the path from buildObj into obj, and the
 * boolean argument becomes the payload.
 */
package pro.alvetro.directout.device.andiamo3.controller.command;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3Controller;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3RootResponseParser;
import pro.alvetro.directout.device.andiamo3.controller.parser.SettingsResponseParser;

public class SetWckTerm75 extends Andiamo3Command {

    public SetWckTerm75(Andiamo3Controller controller, boolean newValue) {
        super(controller);
        ObjectMapper jsm = controller.getSocketManager().getMapper();
        final JSONMessage jsonMessage = getJsonMessage();
        jsonMessage.setType("set");
        try {
            JsonNode obj = jsm.readTree(buildObj());
            // The payload is a JSON true or false node, not a number or a string.
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance
                    .booleanNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * Returns the three-level path ["settings","wck_io","term_75"]. Only the last key is a literal
     * here; the first two come from the parser constants, so renaming those constants also changes
     * the command path.
     */
    public static String buildObj() {
        return "["
                + "\"" + Andiamo3RootResponseParser.SETTINGS + "\","
                + "\"" + SettingsResponseParser.WCK_IO + "\","
                + "\"" + "term_75" + "\""
                + "]";
    }
}
