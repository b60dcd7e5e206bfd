/*
 * Abstract license settings tab built as one VBox. The top row centres a "System License" label
 * beside a SystemLicenseButton for the device, and the subclass fills the rest in initCenter. The
 * constructor takes the device from the home object, builds the top row, then the centre, and only
 * then attaches the root to the pane.
 */
package pro.alvetro.directout.gui.prodigy.licenses;

import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.directout.gui.prodigy.ProdigyHome;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyLicenseSettingsPane<T extends ProdigyHome> extends TabStackPane {
    protected final VirtualDeviceFX virtualDeviceFX;
    private final VBox root;

    protected ProdigyLicenseSettingsPane(T home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        root = new VBox();

        // virtualDeviceFX and root must be set before these calls because both use them.
        // initCenter runs inside this constructor, so a subclass's own field initialisers have not
        // run yet when it is called.
        initTop();
        initCenter();

        getChildren().add(root);
    }

    private void initTop() {
        Label systemLicenseLabel = new Label("System License");
        systemLicenseLabel.setFont(FontManager.getFont("Arial", 16d));
        systemLicenseLabel.setStyle("-fx-text-fill: -fx-high-contrast-text");

        SystemLicenseButton systemLicenseSettings = new SystemLicenseButton(virtualDeviceFX);

        HBox top = new HBox(20, systemLicenseLabel, systemLicenseSettings);

        top.setAlignment(Pos.CENTER);
        // 10 above and 15 below the row, none at the sides.
        top.setPadding(new Insets(10, 0, 15, 0));
        getRoot().getChildren().addAll(top);
    }

    protected abstract void initCenter();

    public VBox getRoot() {
        return root;
    }
}
