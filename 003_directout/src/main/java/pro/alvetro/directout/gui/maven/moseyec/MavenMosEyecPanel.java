package pro.alvetro.directout.gui.maven.moseyec;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.layout.stage.custompanel.CustomPanelParentContent;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * Represents the mos-eyec panel for the maven device.
 */
public abstract class MavenMosEyecPanel
    extends RefsStackPane
{
    private final VBox content;

    /**
     * Contains the mos-eyec meter.
     */
    @CustomPanelParentContent
    protected MavenMosEyecMeter mosEyecMeter = null;

    /**
     * Creates a new instance.
     *
     * @param virtualDeviceFX the virtual device
     * @param code the type-code
     */
    protected MavenMosEyecPanel(VirtualDeviceFX virtualDeviceFX,
                                int code)
    {
        // Runs before content exists and before any subclass field initializers, so subclass
        // overrides must only assign mosEyecMeter and not rely on their own initialized fields.
        initControls(virtualDeviceFX, code);

        this.content = new VBox(10);
        this.content.setAlignment(Pos.CENTER);

        // If initControls left no meter, the panel holds only an empty VBox.
        if (mosEyecMeter != null)
        {
            mosEyecMeter.setTheWidth(269);
            mosEyecMeter.setTheHeight(269);
            mosEyecMeter.setLedMargin(3);
            mosEyecMeter.setSpacing(1);
            // Spilling is switched off so no external icon appears inside this panel, which is
            // itself what gets spilled.
            mosEyecMeter.setSpillable(false);
            this.content.getChildren()
                        .add(0, mosEyecMeter);
        }

        getChildren().add(content);

        setPadding(new Insets(5.0));
    }

    /**
     * Initializes the maven mos-eyec meter based on the type-code.
     *
     * @param virtualDeviceFX the virtual device
     * @param code the type-code
     */
    protected abstract void initControls(VirtualDeviceFX virtualDeviceFX,
                                         int code);
}
