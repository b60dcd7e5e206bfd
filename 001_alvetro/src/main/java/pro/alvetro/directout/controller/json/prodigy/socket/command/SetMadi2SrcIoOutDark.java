/*
 * Creates a "set" message for the out_dark boolean of a single tx slot within a madi_netbase
 * module. The socket manager's mapper parses the static buildObj path into a JSON tree that is set
 * as obj. The requested state is attached as a boolean payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoOutDark extends ProdigyCommand{
    private final int slotIdx, moduleIdx;
    private final boolean newValue;
    public SetMadi2SrcIoOutDark(ProdigyController<?> pc, int slotIdx, int moduleIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            // readTree needs valid JSON, and because only int indices are inserted, any pair of
            // ints, negatives included, yields a parsable array.
            var obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: slotIdx 0 and moduleIdx 2 give ["settings","madi_netbase",2,"tx",0,"out_dark"].
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"tx\"," +
                slotIdx +
                ",\"out_dark\"]";
    }
}
