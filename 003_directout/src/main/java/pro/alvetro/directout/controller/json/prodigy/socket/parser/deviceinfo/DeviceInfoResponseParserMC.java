/*
 * Prodigy device-info parser that adds no behaviour of its own and only passes the device data and
 * id up.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class DeviceInfoResponseParserMC extends ProdigyDeviceInfoResponseParser {

    public DeviceInfoResponseParserMC(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

}
