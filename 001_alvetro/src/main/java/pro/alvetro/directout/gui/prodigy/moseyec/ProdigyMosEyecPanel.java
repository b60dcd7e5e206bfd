/*
 * Lays out one MosEyec meter, built by the subclass, in a padded, centred column at a fixed large
 * size, with labels shown and spilling turned off.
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

    protected ProdigyMosEyecPanel(VirtualDeviceFX virtualDeviceFX, int code) {
        // initControls runs first so the subclass can assign mosEyecMeter; the subclass's own
        // field initializers have not run yet at this point, so it must not depend on them.
        initControls(virtualDeviceFX, code);

        content = new VBox(10);
        content.setAlignment(Pos.CENTER);

        if (mosEyecMeter != null) {
            mosEyecMeter.setTheWidth(269);
            mosEyecMeter.setTheHeight(269);
            mosEyecMeter.setLedMargin(3);
            mosEyecMeter.setSpacing(1);
            mosEyecMeter.setShowLabels(true);
            // Spilling is off so this enlarged copy shows no pop-out icon. If no meter was
            // assigned, the column stays empty.
            mosEyecMeter.setSpillable(false);
            content.getChildren().add(0, mosEyecMeter);
        }

        getChildren().add(content);

        setPadding(new Insets(5));
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX, int code);

}
