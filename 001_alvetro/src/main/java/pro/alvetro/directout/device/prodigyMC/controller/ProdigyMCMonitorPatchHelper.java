/*
 * Keeps one monitor patch helper per virtual device in a static map and builds it lazily with that
 * device's routing facade. deleteInstance drops the cached helper so that the next getInstance
 * builds a new one.
 */
package pro.alvetro.directout.device.prodigyMC.controller;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.directout.device.prodigyMC.facade.routing.ProdigyMCRoutingFacade;
import pro.alvetro.directout.gui.prodigy.monitoring.ProdigyMonitorPatchHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCMonitorPatchHelper extends ProdigyMonitorPatchHelper {

    /**
     * Keyed by the VirtualDeviceFX object, and entries stay in the map until deleteInstance is
     * called for that device.
     */
    private final static Map<VirtualDeviceFX, ProdigyMCMonitorPatchHelper> instances = new HashMap<>();

    public static ProdigyMCMonitorPatchHelper getInstance(VirtualDeviceFX virtualDeviceFX) {
        // computeIfAbsent calls the private constructor only the first time a device is seen, and
        // later calls return the cached helper.
        return instances.computeIfAbsent(virtualDeviceFX, ProdigyMCMonitorPatchHelper::new);
    }

    public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
        instances.remove(virtualDeviceFX);
    }

    private ProdigyMCMonitorPatchHelper(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, ProdigyMCRoutingFacade.getInstance(virtualDeviceFX));
    }
}
