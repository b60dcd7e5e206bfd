/*
 * Builds a "set" message that writes an integer to src_fs for one tx slot of a madi_netbase
 * module. Unlike the flag commands on the same tx entries, the payload here is a number node. The
 * path comes from buildObj and is parsed into a tree by the socket manager's mapper.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoSrcFs extends ProdigyCommand {
    private final int slotIdx, moduleIdx, newValue;

    public SetMadi2SrcIoSrcFs(ProdigyController<?> pc, int slotIdx, int moduleIdx, int newValue) {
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
            var payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            // A failure to parse the path is logged with its stack trace and not rethrown, so the
            // caller gets a command without obj or payload.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: slotIdx 3 and moduleIdx 1 give ["settings","madi_netbase",1,"tx",3,"src_fs"]; the
     * module precedes the slot in the path.
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"tx\"," +
                slotIdx +
                ",\"src_fs\"]";
    }

}
