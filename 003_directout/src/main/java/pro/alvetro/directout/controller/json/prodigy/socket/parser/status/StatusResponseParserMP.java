/*
 * Adds two status keys for the MP variant to the MPMC status dispatch. After the inherited parsers
 * are registered, "input_manager" gets an input-manager array parser and "video_in" gets a
 * video-input parser.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;
import pro.alvetro.directout.controller.json.prodigy.socket.parser.status.inmng.InputManagerStatusArrayResponseParser;

public class StatusResponseParserMP extends StatusResponseParserMPMC {

    private static final String IN_MANAGER = "input_manager";

    public StatusResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        // The cast requires devData to be a ProdigyMPDevData; any other ProdigyDevData throws
        // ClassCastException here.
        ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;
        addParser(IN_MANAGER, new InputManagerStatusArrayResponseParser(prodigyMPDevData, this.virtualDeviceId));
        addParser("video_in", new VideoInResponseParser(devData, this.virtualDeviceId));
    }
}
