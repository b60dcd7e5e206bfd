/*
 * Top-level status parser for the device that hands each status key to its own sub-parser. The
 * registrations from ASMStatusResponseParser are kept. This class adds keys for MADI, networks,
 * slots, MIDI status, module types, video input, EARS status and MADI redundancy state.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.status;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.status.ASMStatusResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.MidiStatusArrayResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.status.SlotArrayResponseParser;

public class AceStatusResponseParser extends ASMStatusResponseParser<AceDevData> {

    public AceStatusResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // Calling the base first keeps its registrations alongside the keys added below.
        super.initParsers();

        addParser("madi", new AceMadiArrayResponseParser(devData, virtualDeviceId));
        addParser("net", new AceNetStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("slot", new SlotArrayResponseParser(devData, virtualDeviceId));
        addParser("midi_status", new MidiStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("module_type", new AceModuleTypeArrayResponseParser(devData, virtualDeviceId));
        // video_in arrives as a single object rather than an array, so it goes straight to
        // AceVideoInResponseParser, which throws on any non-object payload.
        addParser("video_in", new AceVideoInResponseParser(devData, virtualDeviceId));
        addParser("ears_status", new AceEARSStatusArrayResponseParser(devData, virtualDeviceId));
        addParser("redundancy_state", new AceMadiRedundancyStatusArrayResponseParser(devData, virtualDeviceId));
    }
}
