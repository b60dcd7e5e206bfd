/*
 * Keeps one selected-channel building element per virtual device in a static cache. getInstance
 * creates the element on the first request for a device and returns that same object on later
 * requests. deleteInstance drops it, so the next request builds a fresh one. The element has the
 * device as its parent, carries no ordinals, and reports the selected-channel stage type.
 */
package pro.alvetro.directout.gui.maven.stage.selectedchannel.dsp;

import java.util.HashMap;
import java.util.Map;

import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.StageType;
import pro.alvetro.domain.FX.modelFX.window.building.StageBuildingElement;

public class MavenSelectedDspChannelBuildingElement implements StageBuildingElement {
	
	/**
	 * The map is keyed by the device's own equals and hashCode. An entry stays for the life of the
	 * class until deleteInstance removes it.
	 */
	private static final Map<VirtualDeviceFX, MavenSelectedDspChannelBuildingElement> instances = new HashMap<>();
	
	public static MavenSelectedDspChannelBuildingElement getInstance(VirtualDeviceFX virtualDeviceFX) {
		return instances.computeIfAbsent(virtualDeviceFX, MavenSelectedDspChannelBuildingElement::new);
	}
	
	public static void deleteInstance(VirtualDeviceFX virtualDeviceFX) {
		instances.remove(virtualDeviceFX);
	}
	
	private final VirtualDeviceFX virtualDeviceFX;
	
	/**
	 * Package-private, so code outside this package obtains elements only through getInstance.
	 */
	MavenSelectedDspChannelBuildingElement(VirtualDeviceFX virtualDeviceFX) {
		this.virtualDeviceFX = virtualDeviceFX;
	}

	@Override
	public int[] getBuildingElementOrdinals() {
		return new int[0];
	}

	@Override
	public StageBuildingElement getParentBuildingElement() {
		return virtualDeviceFX;
	}

	@Override
	public StageType getStageType() {
		return StageType.SELECTED_CHANNEL;
	}
	
}
