/*
 * Device info parser variant that adds nothing to the shared parsing in its base class.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;

public class DeviceInfoResponseParserMX extends DeviceInfoResponseParser {

    public DeviceInfoResponseParserMX(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }
}
