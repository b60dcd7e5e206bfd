/*
 * Rack skin drawn from the bundled svg/M1k2.svg resource, which is loaded through this class's
 * class loader. It adds nothing to the background, real-time or foreground canvas lists.
 */
package pro.alvetro.directout.device.m1k2.gui.rack;

import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2RackSkin extends RackSkin {

	public M1k2RackSkin(VirtualDeviceFX virtualDeviceFX) {
		super(virtualDeviceFX, M1k2RackSkin.class.getClassLoader().getResource("svg/M1k2.svg"));
	}

	@Override
	public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realTimeElements, CanvasElementsList foregroundElements) {

	}
}
