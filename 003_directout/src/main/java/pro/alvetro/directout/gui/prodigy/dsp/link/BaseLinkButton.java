/*
 * An on/off LED control that shows a link icon when selected and an unlink icon when not, in place
 * of text. Both icons are loaded once per class from classpath resources and shared by every
 * instance. Setup stacks two image views in the control and binds their visibility to the selected
 * state, so exactly one of them shows at a time.
 */
package pro.alvetro.directout.gui.prodigy.dsp.link;

import java.util.Objects;

import javafx.scene.image.Image;
import javafx.scene.image.ImageView;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultOnOffLed;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class BaseLinkButton extends DefaultOnOffLed {

    /**
     * requireNonNull makes class loading fail at once if the resource is missing, rather than
     * building an Image from a null stream.
     */
    private static final Image LINK = new Image(Objects.requireNonNull(
            BaseLinkButton.class.getClassLoader().getResourceAsStream("images/small/link.png")));

    private static final Image UNLINK = new Image(Objects.requireNonNull(
            BaseLinkButton.class.getClassLoader().getResourceAsStream("images/small/unlink.png")));

    public BaseLinkButton(VirtualDeviceFX virtualDeviceFX, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, parameters);
    }

    public BaseLinkButton(VirtualDeviceFX virtualDeviceFX, double size, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, size, parameters);
    }

    public BaseLinkButton(VirtualDeviceFX virtualDeviceFX, double width, double height, DefaultControlParameter... parameters) {
        super(virtualDeviceFX, width, height, parameters);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The standard text listener is removed and text is hidden, so the icons are the only
        // visible content.
        removeStandardTextListener();
        setShowText(false);
        // link image
        final ImageView link = new ImageView(LINK);
        link.setPreserveRatio(true);
        // The fit width is 5 less than the preferred width, so a 25 wide button gives a 20 wide
        // icon; keeping the ratio derives the height from it.
        link.setFitWidth(getPrefWidth() - 5);
        // unlink image
        final ImageView unlink = new ImageView(UNLINK);
        unlink.setPreserveRatio(true);
        unlink.setFitWidth(getPrefWidth() - 5);
        // add images
        getChildren().addAll(link, unlink);
        // The two bindings are complementary, so toggling the selection swaps the icons without
        // any extra listener.
        link.visibleProperty().bind(selectedProperty());
        unlink.visibleProperty().bind(selectedProperty().not());
    }

}
