/*
 * Keeps one licenses facade per virtual device in a static concurrent map, created on the first
 * getInstance call and reused until deleteInstance drops it. The class also defines message text
 * constants and a per-block DSP count for callers.
 */
package pro.alvetro.directout.device.prodigyMP.facade.licenses;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import pro.alvetro.directout.facade.licenses.ASMLicensesFacade;
import pro.alvetro.directout.facade.licenses.ProdigyMPMXLicensesFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPLicensesFacade extends ProdigyMPMXLicensesFacade {

	public static final String TEXT_OVERLAY_MAVEN_NOW = "MAVEN Now";
	public static final String TEXT_SLOTS_MAVEN_NOW =
			"Slots #3 & #4 not available with MAVEN system license";
	public static final String TEXT_NET2_MAVEN_NOW =
			"NET 2 not available with MAVEN system license";

	public static final int NUM_DSP_PER_BLOCK = 8;

	/**
	 * Protected so that callers obtain instances through getInstance rather than building extra
	 * ones.
	 */
	protected ProdigyMPLicensesFacade(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX);
	}

	private static final Map<VirtualDeviceFX, ProdigyMPLicensesFacade> facadeMap =
			new ConcurrentHashMap<>();
	
	/**
	 * Checks for an existing entry, creates and stores one if absent, then returns whatever the
	 * map holds for that device.
	 */
	public static ASMLicensesFacade getInstance(VirtualDeviceFX virtualDeviceFX) {
		if (!facadeMap.containsKey(virtualDeviceFX)) {
			facadeMap.put(virtualDeviceFX, new ProdigyMPLicensesFacade(virtualDeviceFX));
		}
		return facadeMap.get(virtualDeviceFX);
	}

	/**
	 * After removal, the next getInstance call for the same device builds a new facade.
	 */
	public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		facadeMap.remove(virtualDeviceFX);
	}

}
