/*
 * Builds the full status parser for an MX device. It keeps every key from the base status parser
 * and adds keys for network, module type, EARS, MIDI, video input and MADI4 netbase, so each named
 * section of a status payload is handled by its own sub-parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.ProdigyStatusResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.VideoInResponseParser;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.madinetbase.Madi4StatusArrayResponseParser;

public class StatusResponseParserMX extends ProdigyStatusResponseParser {

    public StatusResponseParserMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The base keys are registered first, and the MX keys are added after them.
        super.initParsers();
        addParser("net", new ProdigyMXNetArrayResponseParser(devData, virtualDeviceId));
        addParser("module_type", new ProdigyMXModuleTypeArrayResponseParser(devData, virtualDeviceId));
        // Both the EARS and MIDI array parsers read [index, value] pairs and ignore indexes past
        // their parser count.
        addParser("ears_status", new ProdigyMXEARSStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("midi_status", new ProdigyMXMidiStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("video_in", new VideoInResponseParser(devData, virtualDeviceId));
        addParser("madi4_netbase", new Madi4StatusArrayResponseParser(devData, virtualDeviceId));
    }

}
