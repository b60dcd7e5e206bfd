/*
 * Shows a virtual device's rack as a logo stacked 15 pixels above an IP label, centered and
 * shifted 15 pixels down. The pane field links initControls, which builds and adds it, to delete,
 * which removes it.
 */
package pro.alvetro.alvetro.device.bridgemanager.gui.rack;

import java.util.Objects;

import javafx.geometry.Pos;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.alvetro.device.bridgemanager.gui.controls.label.IPLbl;

public class BridgeManagerRack extends WindowDeviceRack<EmptyRackSkin> {

    private StackPane pane;

    public BridgeManagerRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();
        // A missing logo resource fails here with a NullPointerException.
        Image bmLogo = new Image(Objects.requireNonNull(BridgeManagerRack.class.getClassLoader().getResource("images/logo.png")).toExternalForm());
        ImageView logo = new ImageView(bmLogo);
        logo.setPreserveRatio(true);
        // The logo is 105 pixels tall, and its width follows the image's aspect ratio.
        logo.setFitHeight(105);

        VBox vBox = new VBox(15, logo, new IPLbl(getVirtualDeviceFX()));
        vBox.setAlignment(Pos.CENTER);
        pane = new StackPane(vBox);
        pane.setTranslateY(15);
        getChildren().add(pane);
    }

    public void connectLevelMeterClient() {
    }

    @Override
    public void delete() {
        super.delete();
        // Removes the pane that initControls added, after the base delete runs.
        getChildren().remove(pane);
    }
}
