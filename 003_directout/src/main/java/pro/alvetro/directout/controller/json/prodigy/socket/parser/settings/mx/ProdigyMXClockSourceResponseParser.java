/*
 * Clock-source parser for the MX device: it keeps the clock-source handling of
 * BasicClockSourceResponseParser and overrides only the factory method, so the auto-clock array is
 * split into per-source auto-enable and penalty settings with the MX property names.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.settings.mx;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.socket.parser.ASMResponseParser;
import pro.alvetro.directout.controller.json.socket.parser.setting.BasicClockSourceResponseParser;

public class ProdigyMXClockSourceResponseParser extends BasicClockSourceResponseParser<ProdigyDevData> {

    public ProdigyMXClockSourceResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected ASMResponseParser<ProdigyDevData> buildAutoClockArrayResponseParser(ProdigyDevData devData, long virtualDeviceId) {
        return new ProdigyMXAutoClockArrayResponseParser(devData,virtualDeviceId);
    }
}
