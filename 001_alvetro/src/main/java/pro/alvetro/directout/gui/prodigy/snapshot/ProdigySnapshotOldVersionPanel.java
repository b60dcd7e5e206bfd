/*
 * Lays a black overlay at 0.8 opacity, with an error message, over the snapshot view and shows it
 * only while the device reports an old system version. setup builds the overlay, linkToProperties
 * fetches the "coredVersion" status property, and updateStatus needs that property to toggle
 * visibility.
 */
package pro.alvetro.directout.gui.prodigy.snapshot;

import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigySnapshotOldVersionPanel extends DefaultStackPane {

    final static String CORED_ERROR =
            "Snapshots require a newer system build.\nUpdates available at www.vendor.example";

    private PropertyFX coredVersion;

    public ProdigySnapshotOldVersionPanel(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        StackPane back = new StackPane();
        back.setStyle("-fx-background-color: black");
        back.setOpacity(0.8);

        Label label = new Label(CORED_ERROR);
        label.setFont(FontManager.getFont(18));

        getChildren().setAll(back, label);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

        coredVersion = virtualDeviceFX.getStatusProperty("coredVersion");
    }

    @Override
    public void updateStatus() {

        String value = (String) coredVersion.getValue();
        // The whole trimmed version must match v0.x.y or v1.0 to v1.5. For example, "v1.5.3" shows
        // the overlay, while "v1.6.0", "v2.0.1" or a value without the leading "v" hide it.
        boolean oldCored = value.trim().matches("(v0\\.\\d+\\.\\d+)|(v1\\.[0-5]\\.\\d+)");

        setVisible(oldCored);
    }
}
