/*
 * Device info parser variant that, besides the base parsers, passes a nested system mode parser to
 * addParser under the "system_mode" key, built from the same devData and device id.
 */
package pro.alvetro.directout.controller.json.prodigy.socket.parser.deviceinfo;

import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.ProdigyMPDevData;

public class DeviceInfoResponseParserMP extends DeviceInfoResponseParser {

    public static final String SYSTEM_MODE = "system_mode";

    public DeviceInfoResponseParserMP(ProdigyDevData devData, long virtualDeviceId) {
        super(devData, virtualDeviceId);
    }

    @Override
    protected void initParsers() {
        // The base registrations are set up first, so the MP-only parser is added on top of them.
        super.initParsers();

        // The unchecked generic cast is checked at runtime only against ProdigyMPDevData, and
        // throws ClassCastException for any other devData.
        ProdigyMPDevData<? extends ProdigyMPDevData<?>> prodigyMPDevData = (ProdigyMPDevData<? extends ProdigyMPDevData<?>>) devData;
        addParser(SYSTEM_MODE, new SystemModeResponseParser(prodigyMPDevData, virtualDeviceId));
    }


}
