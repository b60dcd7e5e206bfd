/*
 * A yellow button, labelled "SOLO MANAGER" by default, that opens and closes the solo window. The
 * constructors chain down to the full one, filling in width 110 and the inherited default height
 * of 25 when they are omitted. The window element is created on the first click and kept, so later
 * clicks toggle the same window relative to the button's own window. It tracks no device
 * properties, so linking and status updates do nothing.
 */
package pro.alvetro.directout.gui.prodigy.dsp.solo;

import javafx.stage.Window;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.window.building.SoloBuildingElement;

public class SoloStageButton extends SoloOnOffLed {

    public static final double BUTTON_WIDTH = 110;

    private static final String TEXT = "SOLO MANAGER";

    /**
     * Null until the first click and reused after it.
     */
    private SoloBuildingElement buildingElement;

    public SoloStageButton(VirtualDeviceFX virtualDeviceFX, double width, double height, String text) {
        super(virtualDeviceFX, width, height, text);
    }

    public SoloStageButton(VirtualDeviceFX virtualDeviceFX, double width, double height) {
        this(virtualDeviceFX, width, height, TEXT);
    }

    public SoloStageButton(VirtualDeviceFX virtualDeviceFX, double width) {
        this(virtualDeviceFX, width, DEFAULT_HEIGHT, TEXT);
    }

    public SoloStageButton(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, BUTTON_WIDTH);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        super.setup(virtualDeviceFX);
        setOnMouseClicked(event -> {
            // create the solo window
            if (buildingElement == null) {
                buildingElement = new SoloBuildingElement(virtualDeviceFX);
            }
            // show it
            Window window = getScene().getWindow();
            // The owner window is read at click time, when the button is already shown in a scene.
            LayoutManager.toggleChildWindowVisibility(buildingElement, window);
        });
        // set button color
        setYellow();
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus() {
    }

}
