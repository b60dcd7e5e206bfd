/*
 * Overlay drawn above the 2.XT home skin: a SYNC row of sixteen AES sync lock LEDs and two MUTE
 * captions at the bottom corners. Transparent rectangles serve as spacers. The boxes do not pick
 * on bounds, so clicks on empty space reach the skin below. getVirtualDeviceFX hands back the
 * skin's device.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.led.AESSyncLockStatus;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2XTHomeLayout extends StackComponent<Andiamo2XTHomeSkin> implements VirtualDeviceFXComponent {


    private static final double WIDTH = 820;
    private static final double LED_RADIUS = 8;

    public Andiamo2XTHomeLayout(Andiamo2XTSRCHome home) {
        super(new Andiamo2XTHomeSkin(home));

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        VBox srcSyncBox = new VBox(createSpacing(1, 148));
        srcSyncBox.setTranslateX(-40);
        srcSyncBox.setTranslateY(15);
        srcSyncBox.setPickOnBounds(false);

        // Shrinks these LEDs to 8 × 0.8 = 6.4.
        double factor = 0.8;
        HBox syncBox = new HBox(createLabel("SYNC"), createSpacing(15, 1));
        syncBox.setTranslateX(-5);
        syncBox.setAlignment(Pos.CENTER_LEFT);
        // Builds four groups of four LEDs with indices starting at 1. Group i holds i*4+1, then
        // i*4+2 to i*4+4, so i=0 gives 1 to 4 and i=3 gives 13 to 16. Each LED is followed by an
        // 11-wide gap, and each group after the first is preceded by an extra 6-wide gap.
        for (int i = 0; i < 4; ++i) {
            if (i != 0) {
                syncBox.getChildren().add(createSpacing(6, 1));
            }
            syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX, i * 4 + 1, LED_RADIUS * factor));
            syncBox.getChildren().add(createSpacing(11, 1));

            for (int j = 0; j < 3; ++j) {
                syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX, i * 4 + j + 2, LED_RADIUS * factor));
                syncBox.getChildren().add(createSpacing(11, 1));
            }
        }

        srcSyncBox.getChildren().add(syncBox);
        srcSyncBox.setPickOnBounds(false);

        MultiBundle bundle = DirectoutBundle.getAllBundlesAbove();

        // Two separate StackPanes are needed because a node can have only one parent. Each caption
        // is pinned to its own bottom corner and shifted outward.
        StackPane muteld = new StackPane(createLabel(bundle.getString("mute_caps")));
        StackPane muterd = new StackPane(createLabel(bundle.getString("mute_caps")));

        muteld.setPickOnBounds(false);
        muterd.setPickOnBounds(false);

        muteld.setAlignment(Pos.BOTTOM_LEFT);
        muteld.setTranslateX(-45);
        muteld.setTranslateY(-7);
        muterd.setAlignment(Pos.BOTTOM_RIGHT);
        muterd.setTranslateX(40);
        muterd.setTranslateY(-7);

        getChildren().addAll(srcSyncBox, muteld, muterd);

        // A height of -1 is USE_COMPUTED_SIZE, so only the width is fixed, at 820.
        setPrefSize(WIDTH, -1.0);
    }

    private Rectangle createSpacing(double width, double height) {
        Rectangle spacing = new Rectangle(width, height);
        spacing.setFill(Color.TRANSPARENT);
        return spacing;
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
