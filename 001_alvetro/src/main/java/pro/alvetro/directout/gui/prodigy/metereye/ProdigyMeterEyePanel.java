/*
 * Wraps a concrete meter, created by the subclass in initControls, in a centred VBox, with channel
 * labels shown, a radius of 170 and the pop-out icon turned off.
 */
package pro.alvetro.directout.gui.prodigy.metereye;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.metereye.MeterEye;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMeterEyePanel extends RefsStackPane {


    protected MeterEye theEye = null;
    private final VBox content;

    protected ProdigyMeterEyePanel(VirtualDeviceFX virtualDeviceFX, int index) {
        // This runs before content exists and before any subclass field initializers, so
        // initControls should only set theEye and must not depend on subclass fields.
        this.initControls(virtualDeviceFX, index);
        this.content = new VBox(10);
        content.setAlignment(Pos.CENTER);
        // If theEye is null, the panel holds only the empty VBox.
        if (this.theEye != null) {
            this.theEye.setShowChannelLabels(true);
            if (this.theEye instanceof ProdigyMeterEye prodigyMeterEye) {
                prodigyMeterEye.setSpillable(false);
            }
            this.theEye.setRadius(170);
            content.getChildren().add(0, this.theEye);
        }

        getChildren().add(content);
        setPadding(new Insets(5.0));
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX, int index);

    public MeterEye getTheEye() {
        return theEye;
    }
}
