/*
 * Registers the status keys shared by the MP and MC variants on top of the base Prodigy status
 * parser, giving slot, ears_status and midi_status payloads each their own array parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.status.MidiStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.SlotArrayResponseParser;

public class StatusResponseParserMPMC extends ProdigyStatusResponseParser {

    public StatusResponseParserMPMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Calling super first registers the base keys before these three are added.
        super.initParsers();
        addParser("slot", new SlotArrayResponseParser(devData, this.virtualDeviceId));
        addParser("ears_status", new EarsStatusArrayResponseParser(devData, this.virtualDeviceId));
        addParser("midi_status", new MidiStatusArrayResponseParser(devData, this.virtualDeviceId));
    }
}
