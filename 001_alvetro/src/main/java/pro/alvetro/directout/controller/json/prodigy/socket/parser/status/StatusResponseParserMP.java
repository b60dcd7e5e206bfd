/*
 * Status parser variant that keeps every section of StatusResponseParserMPMC and adds video_in
 * plus an input_manager parser built from MP device data.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.dsp.inputmanager.status.InputManagerStatusArrayResponseParser;

public class StatusResponseParserMP extends StatusResponseParserMPMC
{
    private static final String VIDEO_IN = "video_in";
    private static final String IN_MANAGER = "input_manager";

    public StatusResponseParserMP(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers()
    {
        super.initParsers();
        // The cast needs devData to be a ProdigyMPDevData; any other ProdigyDevData throws
        // ClassCastException here.
        ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;
        // This is registered under the same input_manager key after the parent's registration, and
        // its parser is built from the MP device data.
        addParser(IN_MANAGER, new InputManagerStatusArrayResponseParser(prodigyMPDevData, virtualDeviceId));
        addParser(VIDEO_IN, new VideoInResponseParser(devData, virtualDeviceId));
    }
}
