/*
 * Shared status parser for the MP and MC variants. It keeps every section of StatusResponseParser
 * and registers further sections for slots, ears_status, midi_status and input_manager.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status.InputManagerStatusArrayResponseParser;

public class StatusResponseParserMPMC extends StatusResponseParser
{
    private static final String SLOT = "slot";

    public StatusResponseParserMPMC(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers()
    {
        // The parent's sections are registered first, so the sections added below follow them.
        super.initParsers();
        addParser(SLOT, new SlotArrayResponseParser(devData, virtualDeviceId));
        addParser(EARS_STATUS, new EarsStatusArrayResponseParser(devData, virtualDeviceId));
        addParser(MIDI_STATUS, new MidiStatusArrayResponseParser(devData, virtualDeviceId));
        addParser(IN_MANAGER, new InputManagerStatusArrayResponseParser(devData, virtualDeviceId));
    }
}
