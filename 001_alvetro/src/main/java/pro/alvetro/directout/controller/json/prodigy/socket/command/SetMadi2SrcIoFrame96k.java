/*
 * Builds a "set" message that writes a boolean to the frame_96k flag of one tx slot in a
 * madi_netbase module. The controller's mapper parses the path string from buildObj into a tree
 * that becomes the message obj. The flag becomes a boolean node payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoFrame96k extends ProdigyCommand {
    private final int slotIdx, moduleIdx;
    private final boolean newValue;
    public SetMadi2SrcIoFrame96k(ProdigyController<?> pc, int slotIdx, int moduleIdx, boolean newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.slotIdx = slotIdx;
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            // Mind the argument order: buildObj takes slotIdx first, but the path places the
            // module index before the slot.
            var obj = mapper.readTree(buildObj(slotIdx, moduleIdx));
            jsonCommand.setObj(obj);
            var payload = JsonNodeFactory.instance.booleanNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: slotIdx 1 and moduleIdx 0 give ["settings","madi_netbase",0,"tx",1,"frame_96k"];
     * both ints are spliced in as bare JSON numbers.
     */
    public static String buildObj(int slotIdx, int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"tx\"," +
                slotIdx +
                ",\"frame_96k\"]";
    }
}
