/*
 * Fans a generator payload out to two per-generator parsers. initObjects builds parsers for
 * indexes 0 and 1. parse reads each array entry as an index/value pair and hands the value to the
 * parser at that index.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenPinkNoiseGeneratorValuesArrayResponseParser extends ASMResponseParser<ASMDevData> {
    /**
     * Element i handles generator index i. The array is filled by initObjects, so parse depends on
     * that having run first.
     */
    private MavenPinkNoiseGeneratorValuesResponseParser[] parsers;

    public MavenPinkNoiseGeneratorValuesArrayResponseParser(long virtualDeviceId) {
        super(null, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        parsers = new MavenPinkNoiseGeneratorValuesResponseParser[2];
        for(int i = 0; i < parsers.length; i++) {
            parsers[i] = new MavenPinkNoiseGeneratorValuesResponseParser(virtualDeviceId, i);
        }
    }

    @Override
    protected void parse(JsonNode payload) throws Exception {
        if (!payload.isArray())
            throw new IllegalArgumentException("Payload should be an array");

        for(int i = 0; i < payload.size(); i++) {
            JsonNode jsonNode = payload.get(i);
            int idx = jsonNode.get(0).asInt();
            JsonNode value = jsonNode.get(1);

            // Entries with index 2 or higher have no parser and are skipped, so
            // [[0,{...}],[3,{...}]] updates only generator 0.
            if (idx < parsers.length) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
