/*
 * Home layout component that wraps an Andiamo2DAHomeSkin built from the home view. It overlays a
 * bundle-provided mute label at the bottom right, shifted 40 to the right and 7 up, and exposes
 * the skin's virtual device.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2DAHomeLayout extends StackComponent<Andiamo2DAHomeSkin> implements VirtualDeviceFXComponent {
    private static final double WIDTH = 820;

    public Andiamo2DAHomeLayout(Andiamo2DAHome andiamoHome) {
        super(new Andiamo2DAHomeSkin(andiamoHome));
        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();
        StackPane mute = new StackPane(createLabel(bundle.getString("mute_caps")));

        // With pick-on-bounds off, clicks on the empty area of the overlay pass through to the
        // skin beneath it.
        mute.setPickOnBounds(false);
        mute.setAlignment(Pos.BOTTOM_RIGHT);
        mute.setTranslateX(40);
        mute.setTranslateY(-7);
        getChildren().addAll(mute);
        // Only the width is fixed, at 820; the height stays computed from the content.
        setPrefSize(WIDTH, USE_COMPUTED_SIZE);
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return skin.getVirtualDeviceFX();
    }
}
