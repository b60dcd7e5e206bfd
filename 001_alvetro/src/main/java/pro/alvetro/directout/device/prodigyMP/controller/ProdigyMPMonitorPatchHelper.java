/*
 * Keeps one monitor patch helper per virtual device in a static map, built on the first
 * getInstance call for that device with that device's routing facade and dropped by
 * deleteInstance.
 */
package pro.alvetro.directout.device.prodigyMP.controller;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.device.prodigyMP.facade.routing.ProdigyMPRoutingFacade;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPMonitorPatchHelper extends ProdigyMonitorPatchHelper {

    private static final Map<VirtualDeviceFX, ProdigyMPMonitorPatchHelper> instances = new HashMap<>();

    public static ProdigyMPMonitorPatchHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        // computeIfAbsent calls the private constructor only on a miss, so repeated calls return
        // the same helper until deleteInstance removes it.
        return instances.computeIfAbsent(virtualDeviceFX, ProdigyMPMonitorPatchHelper::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private ProdigyMPMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX) {
        // The routing facade comes from its own per-device getInstance, so the helper and other
        // users of that device share one facade.
        super(virtualDeviceFX, ProdigyMPRoutingFacade.getInstance(virtualDeviceFX));
    }
}
