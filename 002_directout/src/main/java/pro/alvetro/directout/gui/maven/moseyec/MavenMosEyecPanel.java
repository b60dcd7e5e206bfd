/*
 * Stack pane that wraps a meter from the subclass in a centered vertical box. The constructor
 * calls initControls first, which is expected to set mosEyecMeter; if it stays null, only the
 * empty box is shown.
 */
package pro.alvetro.directout.gui.maven.moseyec;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class MavenMosEyecPanel extends RefsStackPane {

    private final VBox content;
    protected MavenMosEyecMeter mosEyecMeter = null;

    protected MavenMosEyecPanel(VirtualDeviceFX virtualDeviceFX, int code) {
        // This runs before the subclass's field initializers, so initControls cannot rely on the
        // subclass's own fields.
        initControls(virtualDeviceFX, code);

        content = new VBox(10.0);
        content.setAlignment(Pos.CENTER);

        if (mosEyecMeter != null) {
            mosEyecMeter.setTheWidth(269.0);
            mosEyecMeter.setTheHeight(269.0);
            mosEyecMeter.setLedMargin(3.0);
            mosEyecMeter.setSpacing(1.0);
            mosEyecMeter.setSpillable(false);
            content.getChildren().add(0, mosEyecMeter);
        }

        getChildren().add(content);
        setPadding(new Insets(5.0));
    }

    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX, int code);

}
