/*
 * Lays out the home view as a StackComponent drawn by an Andiamo2HomeSkin. A "MUTE" label is
 * stacked over the skin at the bottom right, shifted 40 px right and 7 px up. getVirtualDeviceFX
 * delegates to the skin.
 */
package pro.alvetro.directout.device.andiamo2.gui.home;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2HomeLayout extends StackComponent<Andiamo2HomeSkin>
    implements VirtualDeviceFXComponent {

    private static final double WIDTH = 820;

    public Andiamo2HomeLayout(Andiamo2Home home) {
        super(new Andiamo2HomeSkin(home));
        StackPane mute = new StackPane(new Node[]{createLabel()});
        // With pick-on-bounds off, only the label itself catches the mouse, so clicks on the
        // overlay's empty area reach the skin beneath.
        mute.setPickOnBounds(false);
        mute.setAlignment(Pos.BOTTOM_RIGHT);
        mute.setTranslateX(40);
        mute.setTranslateY(-7);

        getChildren().addAll(new Node[]{mute});
        // -1 is Region.USE_COMPUTED_SIZE, so the width is 820 and the height follows the content.
        setPrefSize(WIDTH,-1);
    }

    private Label createLabel(){

        Label label = new Label("MUTE");

        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return skin.getVirtualDeviceFX();
    }
}
