/*
 * Clock source parser for the Prodigy device data type; its only shown difference from
 * BasicClockSourceResponseParser is the auto-clock array parser it supplies.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.BasicClockSourceResponseParser;

public class ProdigyClockSourceResponseParser extends BasicClockSourceResponseParser<ProdigyDevData> {

    public ProdigyClockSourceResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected ASMResponseParser<ProdigyDevData> buildAutoClockArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        return new ProdigyAutoClockArrayResponseParser(devData, virtualDeviceId);
    }
}
