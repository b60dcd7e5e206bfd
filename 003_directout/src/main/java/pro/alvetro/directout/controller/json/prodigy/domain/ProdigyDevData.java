/*
 * Prodigy device data: extends the ASM device data with device info and settings objects, each
 * created once per instance and final.
 */
package pro.alvetro.directout.controller.json.prodigy.domain;

import pro.alvetro.directout.controller.json.ASMDevData;
import pro.alvetro.directout.controller.json.prodigy.domain.deviceinfo.DeviceInfo;
import pro.alvetro.directout.controller.json.prodigy.domain.settings.Settings;

public abstract class ProdigyDevData extends ASMDevData {
  public final DeviceInfo device_info = new DeviceInfo();
  public final Settings settings = new Settings();
}
