/*
 * Overlays three caption labels (48 V, PAD and a localised mute caption) on top of the Andiamo.MC
 * home skin inside one stack component, and exposes the skin's virtual device. Each label sits in
 * its own StackPane, aligned to a bottom corner and shifted by fixed offsets.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home;

import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class AndiamoMCHomeLayout extends StackComponent<AndiamoMCHomeSkin> implements VirtualDeviceFXComponent {

    private static final double WIDTH = 820.D;

    public AndiamoMCHomeLayout(AndiamoMCHome parentHome) {
        super(new AndiamoMCHomeSkin(parentHome));

        StackPane phantomLabel = new StackPane(createLabel("48 V"));
        StackPane padLabel = new StackPane(createLabel("PAD"));
        MultiBundle allBundlesAbove = DirectoutBundle.getAllBundlesAbove();
        StackPane muteLabel = new StackPane(createLabel(allBundlesAbove.getString("mute_caps")));

        // Without this, the empty area of each overlay pane would catch clicks meant for the skin
        // beneath; only the label itself stays pickable.
        phantomLabel.setPickOnBounds(false);
        padLabel.setPickOnBounds(false);
        muteLabel.setPickOnBounds(false);

        phantomLabel.setAlignment(Pos.BOTTOM_LEFT);
        phantomLabel.setTranslateX(-40);
        phantomLabel.setTranslateY(-19);

        padLabel.setAlignment(Pos.BOTTOM_LEFT);
        padLabel.setTranslateX(-40);
        // Both left labels share x = -40, and y values of -19 versus -1 put PAD 18 px below 48 V.
        padLabel.setTranslateY(-1);

        muteLabel.setAlignment(Pos.BOTTOM_RIGHT);
        muteLabel.setTranslateX(40);
        muteLabel.setTranslateY(-7);

        getChildren().addAll(phantomLabel, padLabel, muteLabel);
        // -1 is Region.USE_COMPUTED_SIZE, so only the width is fixed, at 820.
        setPrefSize(WIDTH, -1);
    }

    private Label createLabel(String text){
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return skin.getVirtualDeviceFX();
    }
}
