/*
 * Prepares a "set" message that toggles src_in for a single tx slot of a madi_netbase module.
 * buildObj produces the path as a JSON array string, and the controller's mapper turns it into the
 * tree stored as obj. The boolean is wrapped as the payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoSrcIn extends  ProdigyCommand{
    private final int slotIdx, moduleIdx;
    private final boolean newValue;
    public SetMadi2SrcIoSrcIn(ProdigyController<?> pc, int slotIdx, int moduleIdx, boolean newValue) {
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
            // This node is built directly through JsonNodeFactory, so only the readTree call above
            // can throw; if it does, this line is skipped.
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: slotIdx 0 and moduleIdx 0 give ["settings","madi_netbase",0,"tx",0,"src_in"].
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"tx\"," +
                slotIdx +
                ",\"src_in\"]";
    }
}
