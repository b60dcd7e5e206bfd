/*
 * A child stage pairing a browser building element with browser content for one device; each part
 * is constructed from the same device.
 */
package pro.alvetro.directout.device.m1k2.gui.home.browser;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class M1k2BrowserStage extends ChildStage<M1k2BrowserBuildingElement, M1k2BrowserStageContent> {

	public M1k2BrowserStage(VirtualDeviceFX virtualDeviceFX) {
		super(new M1k2BrowserBuildingElement(virtualDeviceFX), new M1k2BrowserStageContent(virtualDeviceFX));

	}

}
