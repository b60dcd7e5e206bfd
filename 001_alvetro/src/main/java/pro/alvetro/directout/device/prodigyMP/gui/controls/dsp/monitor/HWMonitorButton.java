package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.monitor;

import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.directout.device.prodigyMP.gui.stage.monitoring.ProdigyMPMonitoringBuildingElement;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Yellow LED button labelled "HW IN MNTR" that opens the hardware input
 * monitoring window when clicked.
 */
public class HWMonitorButton extends OnOffLed {

    /**
     * Creates a new instance of this button.
     *
     * @param width  The width of the button.
     * @param height The height of the button.
     */
    public HWMonitorButton(final VirtualDeviceFX virtualDeviceFX,
                           final double width,
                           final double height) {
        super(width, height);
        init(virtualDeviceFX);
    }

    private void init(final VirtualDeviceFX virtualDeviceFX) {

        setYellow();
        // The standard text listener is removed before the fixed label below is set.
        removeStandardTextListener();
        setShowText(true);
        setText("HW IN MNTR");

        // Any mouse button opens a new monitoring window owned by this button's window. The button
        // must be in a scene when clicked.
        setOnMouseClicked((MouseEvent event) -> LayoutManager.openWindow(new ProdigyMPMonitoringBuildingElement(virtualDeviceFX), getScene().getWindow()));
    }
}
