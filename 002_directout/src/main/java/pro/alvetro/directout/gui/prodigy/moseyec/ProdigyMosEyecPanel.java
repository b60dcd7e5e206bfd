/*
 * Abstract panel that centres one Prodigy meter in a padded VBox, sized to a fixed 269-pixel
 * square and with spilling turned off.
 */
package pro.alvetro.directout.gui.prodigy.moseyec;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMosEyecPanel extends RefsStackPane {

    private final VBox content;
    protected ProdigyMosEyecMeter mosEyecMeter = null;

    /**
     * initControls runs first, before any subclass field initialisers, and is expected to assign
     * mosEyecMeter; if it leaves the field null, the panel holds only the empty VBox. Setting
     * spillable to false removes the external-window icon.
     */
    protected ProdigyMosEyecPanel(VirtualDeviceFX virtualDeviceFX, int code) {

        initControls(virtualDeviceFX, code);

        content = new VBox(10);
        content.setAlignment(Pos.CENTER);

        if(mosEyecMeter != null) {
            mosEyecMeter.setTheWidth(269);
            mosEyecMeter.setTheHeight(269);
            mosEyecMeter.setLedMargin(3);
            mosEyecMeter.setSpacing(1);
            mosEyecMeter.setSpillable(false);

            content.getChildren().add(0, mosEyecMeter);
        }

        getChildren().add(content);
        setPadding(new Insets(5));
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX, int code);
}
