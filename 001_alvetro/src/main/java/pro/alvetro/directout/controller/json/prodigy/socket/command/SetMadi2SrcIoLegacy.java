/*
 * Prepares a "set" command that turns the legacy flag of one tx slot in a madi_netbase module on
 * or off. buildObj yields the JSON path as text, and the shared mapper parses it into the message
 * obj. The boolean goes in as the payload node.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoLegacy extends ProdigyCommand {
    private final int slotIdx, moduleIdx;
    private final boolean newValue;
    public SetMadi2SrcIoLegacy(ProdigyController<?> pc, int slotIdx, int moduleIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            // If parsing throws, the error is only logged, so the message keeps type "set" but
            // gets no obj or payload from this constructor.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * The module index comes first in the path even though slotIdx is the first parameter: slotIdx
     * 2 and moduleIdx 1 give ["settings","madi_netbase",1,"tx",2,"legacy"].
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"tx\"," +
                slotIdx +
                ",\"legacy\"]";
    }
}
