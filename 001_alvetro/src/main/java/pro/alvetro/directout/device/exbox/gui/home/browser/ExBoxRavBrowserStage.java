/*
 * Child window for one device's browser; the base ChildStage receives a building element and a
 * stage content, both built from the same VirtualDeviceFX.
 */
package pro.alvetro.directout.device.exbox.gui.home.browser;

import pro.alvetro.components.presentation.stage.child.ChildStage;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ExBoxRavBrowserStage extends ChildStage<ExBoxRavBrowserBuildingElement, ExBoxRavBrowserStageContent> {

    public ExBoxRavBrowserStage(final VirtualDeviceFX virtualDeviceFX) {
        super(new ExBoxRavBrowserBuildingElement(virtualDeviceFX), new ExBoxRavBrowserStageContent(virtualDeviceFX));
    }
}
