/*
 * Prodigy device-info parser that also sends the system_mode field to a SystemModeResponseParser.
 * initParsers calls super first so the inherited sub-parsers stay registered, then adds this one
 * under SYSTEM_MODE.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;

public class DeviceInfoResponseParserMP extends ProdigyDeviceInfoResponseParser {
    public static final String SYSTEM_MODE = "system_mode";

    public DeviceInfoResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        super.initParsers();
        // Assumes the device data is ProdigyMPDevData; any other type throws ClassCastException.
        ProdigyMPDevData prodigyMPDevData = (ProdigyMPDevData) devData;
        addParser(SYSTEM_MODE, new SystemModeResponseParser(prodigyMPDevData, virtualDeviceId));
    }

}
