/*
 * Model variant that adds nothing to StatusResponseParserMPMC, so it handles exactly the sections
 * that class registers.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.status;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class StatusResponseParserMC extends StatusResponseParserMPMC
{
    public StatusResponseParserMC(ProdigyDevData devData, long virtualDeviceId)
    {
        super(devData, virtualDeviceId);
    }
}
