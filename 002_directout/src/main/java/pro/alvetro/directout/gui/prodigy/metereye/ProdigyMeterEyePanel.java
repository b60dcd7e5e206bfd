/*
 * Wraps one meter eye built by a subclass in a padded, centered vertical box, then enlarges it to
 * radius 170 and turns on its channel labels. For Prodigy eyes it also turns off spilling.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMeterEyePanel extends RefsStackPane {
    private final VBox content;
    protected MeterEye theEye = null;

    protected ProdigyMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int index) {
        // Runs before the box exists; a subclass must assign theEye here, or the panel shows only
        // an empty box.
        this.initControls(virtualDeviceFX, index);

        this.content = new VBox(10);
        this.content.setAlignment(Pos.CENTER);

        if (this.theEye != null) {
            this.theEye.setShowChannelLabels(true);
            // Turning spilling off means no external-window icon appears on hover inside this
            // panel.
            if (this.theEye instanceof ProdigyMeterEye prodigyMeterEye) {
                prodigyMeterEye.setSpillable(false);
            }
            this.theEye.setRadius(170);
            this.content.getChildren().add(0, this.theEye);
        }

        this.getChildren().add(this.content);
        this.setPadding(new Insets(5));
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX, int index);

    public MeterEye getTheEye() {
        return theEye;
    }
}
