/*
 * Builds the home view's SRC and SYNC indicator strip, with two MUTE captions placed at the bottom
 * corners. The SRC row has four switches, and each switch is followed by three read-only LEDs. The
 * SYNC row has four groups of four AES sync-lock LEDs. Each switch's selected state colours its
 * three LEDs blue when on and gray when off; this is applied once at build time and then kept
 * current by a listener. Once the layout exists, initSnapshot ties each switch and its LEDs to one
 * of four SRC device properties.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home;

import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.guicomponent.StackComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.device.andiamo2XT.gui.home.Andiamo2XTHomeSkin;
import pro.alvetro.directout.gui.andiamo.led.AESSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.SRCSwitch;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2XTSRCHomeLayout extends StackComponent<Andiamo2XTHomeSkin> implements VirtualDeviceFXComponent {

    private static final double WIDTH = 820;
    private static final double LED_RADIUS = 8.0;

    /**
     * Switch i owns the read-only LEDs at indices 3i to 3i+2 of leds; updateLeds and initSnapshot
     * both rely on this pairing.
     */
    private OnOffLed[] srcLeds = new OnOffLed[4];
    private final ReadOnlyLed[] leds;
    private final VirtualDeviceFX virtualDeviceFX;

    public Andiamo2XTSRCHomeLayout(Andiamo2XTSRCHome deviceDetails) {

        super(new Andiamo2XTHomeSkin(deviceDetails));
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();

        VBox srcSyncBox = new VBox(3.0);
        srcSyncBox.setTranslateX(-40);
        srcSyncBox.setTranslateY(145);

        // Scales the sizes: switches become 16 × 0.8 = 12.8 and LEDs become 8 × 0.8 = 6.4.
        double factor = 0.8;

        HBox srcBox = new HBox(createLabel("SRC"), GUIHelper.createSpacingH(18.0));
        srcBox.setAlignment(Pos.CENTER_LEFT);
        leds = new ReadOnlyLed[12];

        // k runs across both loops from 0 to 11, so group i fills leds[3i..3i+2]; for example, i =
        // 2 fills indices 6, 7 and 8.
        for (int i = 0, k = 0; i < 4; i++) {

            // The 6-unit gap separates groups and is skipped before the first one.
            if(i != 0 ) {
                srcBox.getChildren().add(GUIHelper.createSpacingH(6.0));
            }
            OnOffLed led = new SRCSwitch(virtualDeviceFX, i, 16.0 * factor);
            srcLeds[i] = led;
            srcBox.getChildren().add(led);
            srcBox.getChildren().add(GUIHelper.createSpacingH(11.0));

            for (int j = 0; j < 3; j++) {
                ReadOnlyLed onlyLed = new ReadOnlyLed(LED_RADIUS * factor);
                leds[k++] = onlyLed;
                srcBox.getChildren().add(onlyLed);
                srcBox.getChildren().add(GUIHelper.createSpacingH(11.0));
            }
        }

        // This loop runs only after all twelve LEDs exist, because updateLeds reads three slots
        // per group. Each iteration captures its own j for the listener; for example, i = 1 gives
        // j = 3, so switch 1 drives LEDs 3, 4 and 5. The first call matches the LEDs to the
        // switch's current state before any change fires.
        for (int i = 0; i < 4; i++) {
            int j = i * 3;
            updateLeds(leds, j, srcLeds[i].isSelected());
            srcLeds[i].selectedProperty().addListener((observable, oldValue, newValue) -> updateLeds(leds, j, newValue));
        }

        HBox syncBox = new HBox(createLabel("SYNC"), GUIHelper.createSpacingH(15));
        syncBox.setTranslateX(-5);
        syncBox.setAlignment(Pos.CENTER_LEFT);

        for (int i = 0; i < 4; i++) {

            if(i != 0 ) {
                syncBox.getChildren().add(GUIHelper.createSpacingH(6.0));
            }
            // Group i uses index i*4+1 followed by i*4+2 to i*4+4, so the four groups cover
            // indices 1 to 16 without gaps or overlap.
            syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX, i * 4 + 1, LED_RADIUS *factor));
            syncBox.getChildren().add(GUIHelper.createSpacingH(11.0));

            for (int j = 0; j < 3; j++) {
                syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX, i * 4 + j + 2, LED_RADIUS *factor));
                syncBox.getChildren().add(GUIHelper.createSpacingH(11.0));
            }
        }

        srcSyncBox.getChildren().add(srcBox);
        srcSyncBox.getChildren().add(syncBox);
        // Without bounds picking, clicks on the empty parts of the box reach the nodes stacked
        // beneath it.
        srcSyncBox.setPickOnBounds(false);

        MultiBundle b = DirectoutBundle.getAllBundlesAbove();
        StackPane muteld = new StackPane(createLabel(b.getString("mute_caps")));
        StackPane muterd = new StackPane(createLabel(b.getString("mute_caps")));
        muteld.setPickOnBounds(false);
        muterd.setPickOnBounds(false);

        muteld.setAlignment(Pos.BOTTOM_LEFT);
        muteld.setTranslateX(-45);
        muteld.setTranslateY(-7);

        muterd.setAlignment(Pos.BOTTOM_RIGHT);
        muterd.setTranslateX(40);
        muterd.setTranslateY(-7);

        // Later children are drawn on top, so the MUTE captions sit above the indicator box.
        getChildren().addAll(srcSyncBox, muteld, muterd);
        setPrefSize(WIDTH, Region.USE_COMPUTED_SIZE);
        initSnapshot();
    }

    /**
     * Pairs SRC0108 with group 0 through SRC2532 with group 3. All switches were added to srcBox,
     * so srcBox is the parent passed for every group.
     */
    private void initSnapshot() {
        PropertyFX src0108 = virtualDeviceFX.getProperty("SRC0108");
        PropertyFX src0916 = virtualDeviceFX.getProperty("SRC0916");
        PropertyFX src1724 = virtualDeviceFX.getProperty("SRC1724");
        PropertyFX src2532 = virtualDeviceFX.getProperty("SRC2532");
        PropertyFX[] srcs = { src0108, src0916, src1724, src2532 };
        for (int i = 0; i < 4; i++) {
            SnapshotComponentWrapper.wrap(virtualDeviceFX, srcs[i], srcLeds[i].getParent(),
                    srcLeds[i], leds[3 * i], leds[3 * i + 1], leds[3 * i + 2]);
        }
    }

    private Label createLabel(String text) {
        Label label = new Label(text);
        label.setFont(FontManager.getFont("Arial", 12));
        return label;
    }

    /**
     * Colours three consecutive LEDs starting at j; j must be 0, 3, 6 or 9 so that j+2 stays
     * within the twelve slots.
     */
    private void updateLeds(ReadOnlyLed[] leds, int j, boolean newValue) {
        if(newValue) {
            leds[j].setBlue();
            leds[j+1].setBlue();
            leds[j+2].setBlue();
        }
        else {
            leds[j].setGray();
            leds[j+1].setGray();
            leds[j+2].setGray();
        }
    }

    /**
     * Reads the device from the skin, not from the field; the cast holds because the constructor
     * always creates an Andiamo2XTHomeSkin.
     */
    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return ((Andiamo2XTHomeSkin)skin).getVirtualDeviceFX();
    }

}
