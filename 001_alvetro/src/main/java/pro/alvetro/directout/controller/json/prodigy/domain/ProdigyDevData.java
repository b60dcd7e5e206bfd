/*
 * Base for device data of one model: each instance owns its own DeviceInfo and Settings, fixed at
 * construction by final fields, plus a ProdigyConstants that stays null until setConstants is
 * called.
 */
package pro.alvetro.directout.controller.json.prodigy.domain;

import pro.alvetro.directout.controller.json.DevData;
import pro.alvetro.directout.controller.json.prodigy.domain.constants.ProdigyConstants;
import pro.alvetro.directout.controller.json.prodigy.domain.deviceinfo.DeviceInfo;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.Settings;

public abstract class ProdigyDevData extends DevData {

    /**
     * These are static and not final, so an assignment anywhere changes the value for every
     * instance and subclass.
     */
    public static int SUM_BUS_DSP_SIZE = 56;
    public static int SUM_BUS_IO_SIZE = 16;

    public final DeviceInfo device_info = new DeviceInfo();
    public final Settings settings = new Settings();

    private ProdigyConstants constants;

    public ProdigyConstants getConstants() {
        return constants;
    }

    public void setConstants(ProdigyConstants constants) {
        this.constants = constants;
    }

}
