/*
 * Dispatches a device-wide array of slot settings to one settings parser per slot, taking the
 * number of slots from the device constants. Each entry pairs a slot index with that slot's
 * settings object, and entries whose index is not below SLOT_COUNT are ignored.
 */
package pro.alvetro.directout.controller.json.maven.socket.parser.setting.slot;

import com.fasterxml.jackson.databind.JsonNode;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;

public class MavenSlotSettingsArrayResponseParser extends ASMResponseParser<ASMDevData> {

    private MavenSlotSettingsResponseParser[] parsers;
    private int SLOT_COUNT;

    public MavenSlotSettingsArrayResponseParser(ASMDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        SLOT_COUNT = devData.getConstants().SLOTs();
        parsers = new MavenSlotSettingsResponseParser[SLOT_COUNT];
        for (int i = 0; i < parsers.length; i++) {
            // Each child receives its slot index and passes it on to the channel, src and
            // aes_out_dark parsers it registers.
            parsers[i] = new MavenSlotSettingsResponseParser(devData, virtualDeviceId, i);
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

            if (idx < SLOT_COUNT) {
                parsers[idx].invokeParser(value);
            }
        }
    }
}
