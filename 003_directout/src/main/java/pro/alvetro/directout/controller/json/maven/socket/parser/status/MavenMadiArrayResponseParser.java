/*
 * Fans an array of MADI status entries out to one status parser per MADI port, sized from the
 * device's MADIs constant when initObjects runs. Each entry is a [port, object] pair, and ports at
 * or beyond that count are skipped.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenMadiArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private int NUM_MADI;
    private MavenMadiResponseParser[] parsers;

    public MavenMadiArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        NUM_MADI = devData.getConstants().MADIs();
        parsers = new MavenMadiResponseParser[NUM_MADI];
        for (int i = 0; i < NUM_MADI; i++) {
            // Children get only the device id and the port index; they look up their own property
            // ids from the virtual device.
            parsers[i] = new MavenMadiResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray()) {
            throw new IllegalArgumentException("Payload should be an array");
        }
        for (int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);
            if (idx < NUM_MADI) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
