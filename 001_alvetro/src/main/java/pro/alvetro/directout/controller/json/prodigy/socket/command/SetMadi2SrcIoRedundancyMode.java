/*
 * Builds a "set" message that writes an integer mode to the redundancy section of one madi_netbase
 * module. The constructor parses buildObj's path into the message obj with the controller's mapper
 * and sends the mode as a number node payload. No slot index is involved.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoRedundancyMode extends ProdigyCommand {
    private final int moduleIdx, newValue;
    public SetMadi2SrcIoRedundancyMode(ProdigyController<?> pc, int moduleIdx, int newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);
            // numberNode(int) keeps the value as a JSON integer, so a mode of 2 is sent as 2, not
            // as a string or a float.
            var payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: moduleIdx 0 gives ["settings","madi_netbase",0,"redundancy","mode"].
     */
    public static String buildObj(int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"redundancy\",\"mode\"]";
    }
}
