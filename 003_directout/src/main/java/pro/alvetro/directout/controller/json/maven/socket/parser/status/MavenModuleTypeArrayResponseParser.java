/*
 * Dispatches an array of module type entries to six per-module parsers, each entry pairing a
 * module index with its object. The module count is fixed at six in initObjects, and this parser
 * takes MavenDevData rather than the ASMDevData used by the other parsers here.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.status;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.maven.domain.MavenDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenModuleTypeArrayResponseParser extends ASMResponseParser<MavenDevData> {

    private int MODULES_MAX;
    private MavenModuleTypeResponseParser[] parsers;

    public MavenModuleTypeArrayResponseParser(MavenDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        MODULES_MAX = 6;
        parsers = new MavenModuleTypeResponseParser[MODULES_MAX];
        for (int i = 0; i < parsers.length; i++) {
            parsers[i] = new MavenModuleTypeResponseParser(devData, virtualDeviceId, i);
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
            // An index of 6 or more has no parser and is skipped; [2, {...}] goes to module 2's
            // parser.
            if (idx < MODULES_MAX) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
