/*
 * A placeholder rack that shows an animated loading image over an empty skin while a device is not
 * ready. Its home, context menu, listeners and level-meter connection are all no-ops, and deleting
 * it only detaches it and removes the image.
 */
package pro.alvetro.components.presentation.guicomponent.rack;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.canvas.skin.rack.EmptyRackSkin;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class LoadingRack extends Rack<EmptyRackSkin> {

    /**
     * Loaded once for the class; requireNonNull makes class initialization fail at once if the gif
     * is not on the classpath.
     */
    private static final Image IMAGE = new Image(Objects.requireNonNull
            (LoadingRack.class.getClassLoader().getResource("images/loading_rack.gif")).toExternalForm());

    public LoadingRack(VirtualDeviceFX virtualDeviceFX) {
        super(new EmptyRackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls() {
        super.initControls();

        ImageView imageView = new ImageView(IMAGE);
        imageView.setPreserveRatio(true);
        imageView.setFitWidth(90.0);
        imageView.setTranslateY(10.0);

        pane = new StackPane(imageView);
        getChildren().add(pane);
    }

    @Override
    protected void createHome() {
    }

    @Override
    protected void openHome() {
    }

    @Override
    public void connectLevelMeterClient() {
    }

    @Override
    public void delete() {
        // Only lightDelete runs here, not the device teardown that Rack.delete performs, then the
        // image pane is removed.
        lightDelete();

        getChildren().remove(pane);
    }

    @Override
    protected void createContextMenu() {
    }

    @Override
    protected void setListeners() {
    }



    /**
     * Assigned from initControls while the Rack constructor is still running; it must stay without
     * an initializer, or that initializer would run afterwards and overwrite the pane.
     */
    private StackPane pane;
}
