/*
 * A yellow LED-style button labelled "HW IN MNTR" that opens a monitoring window for the given
 * virtual device when clicked. All of its setup happens once, from the constructor through init,
 * and the only state it keeps is the device captured in the click handler.
 */
package pro.alvetro.directout.gui.maven.led.quickeys;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.gui.maven.stage.monitoring.MavenMonitoringBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class HWMonitorButton extends OnOffLed {

    public HWMonitorButton(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        super(width, height);
        init(virtualDeviceFX);
    }

    private void init(VirtualDeviceFX virtualDeviceFX) {
        setYellow();

        removeStandardTextListener();
        setShowText(true);

        setText("HW IN MNTR");

        setOnMouseClicked(event -> {
            // The owner window is read from the scene at click time, so the button must be shown
            // in a window when clicked. Each click builds a new MavenMonitoringBuildingElement for
            // the device.
            LayoutManager.openWindow(new MavenMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow());
        });
    }
}
