/*
 * Supplies the ACE auto-clock array parser to the shared clock-source parser through the
 * buildAutoClockArrayResponseParser hook; all other behaviour comes from
 * BasicClockSourceResponseParser.
 */
package pro.alvetro.directout.controller.json.ace.socket.parser.setting;

import pro.alvetro.directout.controller.json.ace.domain.AceDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.BasicClockSourceResponseParser;

public class AceClockSourceResponseParser extends BasicClockSourceResponseParser<AceDevData> {

    public AceClockSourceResponseParser(AceDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected ASMResponseParser<AceDevData> buildAutoClockArrayResponseParser(AceDevData devData, long virtualDeviceId) {
        return new AceAutoClockArrayResponseParser(devData, virtualDeviceId);
    }
}
