/*
 * Routes decoded device messages. A message without a payload is dropped. A message that carries
 * an obj path is only logged. Any other payload is handed to a root response parser that is bound
 * to the virtual device id given at construction.
 */
package pro.alvetro.directout.device.andiamo3.controller;

import com.fasterxml.jackson.databind.JsonNode;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.directout.controller.json.JSONMessage;
import pro.alvetro.directout.controller.json.ObjWalker;
import pro.alvetro.directout.device.andiamo3.controller.parser.Andiamo3RootResponseParser;

public class Andiamo3ObjWalker implements ObjWalker {

    private final Andiamo3RootResponseParser rootResponseParser;

    public Andiamo3ObjWalker(long virtualDeviceId) {
        rootResponseParser = new Andiamo3RootResponseParser(virtualDeviceId);
    }

    public void manage(JSONMessage message) throws Exception {
        JsonNode payload = message.getPayload();
        if (payload == null) {
            return;
        }

        JsonNode obj = message.getObj();
        // Only replies without an obj path, whose payload is treated as the full tree, reach the
        // parser; path-targeted replies are logged and discarded.
        if (obj != null) {
            LogManager.getLogger().info("Not implemented!");
        } else {
            rootResponseParser.invokeParser(payload);
        }
    }

}
