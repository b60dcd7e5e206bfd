/*
 * Builds a "set" message that writes an integer to the force_source entry under redundancy for one
 * madi_netbase module. The constructor parses the path string from buildObj into a JSON tree with
 * the socket manager's mapper and stores it as the message obj. The integer is wrapped as a number
 * node payload.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.command;

import com.fasterxml.jackson.databind.node.JsonNodeFactory;

import java.io.IOException;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.prodigy.ProdigyController;

public class SetMadi2SrcIoForceSource extends ProdigyCommand {
    private final int newValue, moduleIdx;
    public SetMadi2SrcIoForceSource(ProdigyController<?> pc, int moduleIdx, int newValue) {
        super(pc);
        var mapper = pc.getSocketManager().getMapper();
        var jsonCommand = getJsonMessage();
        jsonCommand.setType("set");
        this.moduleIdx = moduleIdx;
        this.newValue = newValue;
        try {
            var obj = mapper.readTree(buildObj(moduleIdx));
            jsonCommand.setObj(obj);
            var payload = JsonNodeFactory.instance.numberNode(newValue);
            jsonCommand.setPayload(payload);
        } catch (IOException e) {
            // A parse failure is logged and the constructor still returns, without setObj or
            // setPayload being called.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }
    /**
     * Example: moduleIdx 3 gives ["settings","madi_netbase",3,"redundancy","force_source"].
     */
    public static String buildObj(int moduleIdx) {
        return "[\"settings\",\"madi_netbase\"," +
                moduleIdx +
                ",\"redundancy\",\"force_source\"]";
    }
}
