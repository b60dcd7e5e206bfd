/*
 * Builds a "set" message that writes one text label for a source of the 64x64 mixer. The
 * constructor parses the path string from buildObj with the socket manager's Jackson mapper to get
 * the message object, and wraps the label as a text payload. Equality and hashing cover only the
 * controller and the source index.
 */
package pro.alvetro.directout.controller.json.command.dsp.mixer64;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;
import java.util.Objects;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.directout.controller.json.JSONCommand;
import pro.alvetro.directout.controller.json.JSONController;
import pro.alvetro.directout.controller.json.JSONMessage;

public class SetMixer64SourceLabel extends JSONCommand {
    private final int sourceIdx;
    private final String newValue;

    public SetMixer64SourceLabel(JSONController controller, int sourceIdx, String newValue) {
        super(controller);

        ObjectMapper mapper = controller.getSocketManager().getMapper();
        JSONMessage jsonMessage = getJsonMessage();

        jsonMessage.setType("set");

        this.sourceIdx = sourceIdx;
        this.newValue = newValue;

        try {
            // Parsing the built string yields an array node; for sourceIdx 5 the path is
            // ["settings","mixer64x64","source_label",5]. If parsing throws, the error is only
            // logged and this message keeps no object or payload.
            JsonNode obj = mapper.readTree(buildObj(this.sourceIdx));
            jsonMessage.setObj(obj);
            JsonNode payload = JsonNodeFactory.instance.textNode(newValue);
            jsonMessage.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @NotNull
    public static String buildObj(int sourceIdx) {
        return "["
                + "\"settings\","
                + "\"mixer64x64\","
                + "\"source_label\","
                + sourceIdx
                + "]";
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals, so the label is left out of the hash.
        return Objects.hash(getController(), sourceIdx);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        // Two commands for the same controller and source index compare equal even when their
        // labels differ.
        if (obj instanceof SetMixer64SourceLabel) {
            final SetMixer64SourceLabel instance = (SetMixer64SourceLabel) obj;
            return Objects.equals(instance.getController(), getController())
                    && Objects.equals(instance.sourceIdx, sourceIdx)
                    ;
        }
        return false;
    }
}
