/*
 * Adds slot handling shared by MP and MC devices to the base settings parser. It registers a slot
 * settings sub-parser and reads the slot bit-transparency flag into its own property. Each
 * override calls the base version first, so the base ids, parsers and scalar fields are handled
 * before the additions here.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import com.fasterxml.jackson.databind.JsonNode;

import java.util.Map;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.slot.SlotSettingsArrayResponseParser;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;

public class SettingsResponseParserMPMC extends SettingsResponseParser {
    private long slotsBitTransparencyId;

    public SettingsResponseParserMPMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initObjects() {
        // The base property ids must be resolved before this one, because the base parse uses
        // them.
        super.initObjects();
        VirtualDevice virtualDevice = EventTimeoutBuffer.getVirtualDevice(virtualDeviceId);
        Map<String, Long> propertyMap = virtualDevice.getPropertyMap();
        // The property name "slotsOutputBitTransparent" must exist in the property map. Otherwise
        // unboxing it into the long field throws.
        slotsBitTransparencyId = propertyMap.get("slotsOutputBitTransparent");
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        addParser(SLOT_SETTINGS, new SlotSettingsArrayResponseParser(devData, virtualDeviceId));
    }


    @Override
    protected void parse(JsonNode payload) {
        // The base fields are written first. A non-object payload has already thrown inside the
        // base parse before this check is reached.
        super.parse(payload);
        if (!payload.isObject()) throw new IllegalArgumentException("Payload should be an object");

        if (payload.has(SLOTS_BIT_TRANSPARENCY)) {
            JsonNode jsonNode = payload.get(SLOTS_BIT_TRANSPARENCY);
            // The flag is read with Jackson's asBoolean, so a non-zero number also counts as true.
            boolean bitTransparency = jsonNode.asBoolean();
            Property property = EventTimeoutBuffer.getProperty(slotsBitTransparencyId);
            property.setValue(bitTransparency);
            EventTimeoutBuffer.setPropertyLowPriority(property);
        }
    }
}
