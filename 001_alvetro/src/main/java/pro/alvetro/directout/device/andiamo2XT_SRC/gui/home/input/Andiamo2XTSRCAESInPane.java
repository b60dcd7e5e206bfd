/*
 * Shows 32 input faders with channel numbers below, and overlays a row of four SRC switches with
 * twelve read-only LEDs and a row of sync-lock status LEDs. Each SRC switch colors its three LEDs
 * through a listener. initSnapshot then wraps each of the four SRC properties for snapshots,
 * together with that switch and its LEDs. A GUI property picks the fader label mode through a
 * weakly held listener whose strong reference the pane keeps. All building happens in the
 * constructor, which must fill srcLeds and leds before initSnapshot runs.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.shape.Rectangle;
import javafx.scene.shape.StrokeType;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.stagecomponent.led.readonly.ReadOnlyLed;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.directout.gui.andiamo.led.AESSyncLockStatus;
import pro.alvetro.directout.gui.andiamo.led.SRCSwitch;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class Andiamo2XTSRCAESInPane extends RefsTabStackPane {

    private final Andiamo2XTSRCHome home;
    /**
     * One fader per channel, 32 slots, filled in constructor order.
     */
    private final AndiamoInputFader[] faders;

    /**
     * Radius shared by the read-only LEDs and the sync-lock status LEDs.
     */
    private static final double LED_RADIUS = 6;
    /**
     * Twelve LEDs, three per SRC switch: switch i owns indices 3*i to 3*i+2.
     */
    private final ReadOnlyLed[] leds;
    /**
     * Four SRC switches; index i is paired with the i-th SRC property in initSnapshot.
     */
    private final OnOffLed[] srcLeds;

    public Andiamo2XTSRCAESInPane(Andiamo2XTSRCHome home) {
        this.home = home;
        faders = new AndiamoInputFader[32];

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        // Fixed size; each fader's scale is later derived from this preferred height of 221.
        center.setPrefSize(1196, 221);

        leds = new ReadOnlyLed[12];
        srcLeds = new OnOffLed[4];

        HBox srcBox = new HBox();
        HBox syncBox = new HBox();
        HBox labels = new HBox();
        srcBox.setAlignment(Pos.CENTER);
        syncBox.setAlignment(Pos.CENTER);
        labels.setAlignment(Pos.CENTER);

        // k counts LEDs placed across all four groups, so no spacer follows the twelfth: at i=3,
        // j=2, k becomes 12 and the check fails.
        int k = 0;
        for (int i = 0; i < 4; i++) {
            // An 8px spacer separates groups but is not placed before the first one.
            if (i != 0) {
                srcBox.getChildren().add(GUIHelper.createSpacingH(8));
            }
            OnOffLed led = new SRCSwitch(virtualDeviceFX, i, 12);
            srcLeds[i] = led;
            led.setTranslateX(-1);
            srcBox.getChildren().add(led);
            srcBox.getChildren().add(GUIHelper.createSpacingH(61));
            for (int j = 0; j < 3; j++) {
                ReadOnlyLed onlyLed = new ReadOnlyLed(LED_RADIUS);
                leds[k++] = onlyLed;
                srcBox.getChildren().add(onlyLed);
                if (k < 12) {
                    srcBox.getChildren().add(GUIHelper.createSpacingH(61));
                }
            }
        }

        // Group start j = i*3, so i=2 gives j=6 and switch 2 colors LEDs 6, 7 and 8. The direct
        // call sets colors from the current state, since the listener only fires on later changes.
        for (int i = 0; i < 4; i++) {
            int j = i * 3;
            updateLeds(leds, j, srcLeds[i].isSelected());
            // j is a fresh local in each iteration, so each lambda captures its own group start.
            final ChangeListener<Boolean> booleanChangeListener = (observable, oldValue, newValue) -> updateLeds(leds, j, newValue);
            srcLeds[i].selectedProperty().addListener(booleanChangeListener);
        }

        // Same spacing as the SRC row, so the status LEDs line up under it. Group i uses index
        // i*4+1 first, then i*4+2 to i*4+4; group 1 uses 5, 6, 7, 8, and the four groups cover 1
        // to 16 once each.
        k = 0;
        for (int i = 0; i < 4; i++) {
            if (i != 0) {
                syncBox.getChildren().add(GUIHelper.createSpacingH(8));
            }
            final AESSyncLockStatus aesSyncLockStatus = new AESSyncLockStatus(virtualDeviceFX, i * 4 + 1, LED_RADIUS);
            aesSyncLockStatus.setTranslateX(-1);
            syncBox.getChildren().add(aesSyncLockStatus);
            syncBox.getChildren().add(GUIHelper.createSpacingH(61));
            for (int j = 0; j < 3; j++) {
                k++;
                syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX, i * 4 + j + 2, LED_RADIUS));
                if (k < 12) {
                    syncBox.getChildren().add(GUIHelper.createSpacingH(61));
                }
            }
        }

        // Labels read 1 to 32; a 4px spacer goes before labels 9, 17 and 25, splitting them into
        // groups of eight.
        for (int i = 0; i < faders.length; i++) {
            if (i != 0) {
                if (i % 8 == 0) {
                    labels.getChildren().add(GUIHelper.createSpacingH(4));
                }
            }
            final Text label = new Text("" + (i + 1));
            label.setWrappingWidth(37);
            label.setFill(ColorManager.labelsGray);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(label);
        }

        // Gap skins are inserted at the same boundaries (before faders 9, 17, 25), so faders line
        // up with the label groups.
        for (int i = 0; i < faders.length; i++) {
            if (i != 0) {
                if (i % 8 == 0) {

                    center.addSkins(new Gap(5, 0));
                }
            }

            // Faders come from the fourth entry of the channel type list, cast to ChannelTypeInFX.
            // That entry must hold at least 32 channels, or get(i) throws.
            ChannelInFX channelIn = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(3)).getCompleteChannelInList().get(i);
            final AndiamoInputFader fader = new AndiamoInputFader(channelIn);
            fader.setVisible(true);
            // Scales the fader to the component height: 221 divided by the fader's own height.
            fader.setScale(center.getPrefHeight() / fader.getHeight());
            center.addSkins(fader);
            faders[i] = fader;
        }

        // Called once, after the loop, so every slot of the array is filled.
        Fader.applyScopeSetGroup(faders);

        HBox rects = new HBox();
        // 16 rectangles, each two faders wide, with a 4px spacer every four rectangles, which is
        // every eight faders, matching the label groups. The width comes from faders[0] alone, so
        // all faders are taken to be that wide.
        for (int i = 0; i < faders.length / 2; i++) {
            if (i != 0) {
                if (i % 4 == 0) {
                    rects.getChildren().add(GUIHelper.createSpacingH(4));
                }
            }
            final Rectangle rectangle = new Rectangle(2 * faders[0].getCurrentWidth(), 35, ColorManager.darkGray);
            rectangle.setStroke(ColorManager.gray);
            rectangle.setStrokeWidth(1);
            rectangle.setStrokeType(StrokeType.INSIDE);
            rects.getChildren().add(rectangle);
        }

        // The 1x5 transparent rectangle acts as a 5px vertical spacer between the rectangles and
        // the labels.
        final VBox box = new VBox(center, rects, new Rectangle(1, 5, Color.TRANSPARENT), labels);

        StackPane srcSyncPane = new StackPane(new VBox(3, srcBox, syncBox));
        srcSyncPane.setAlignment(Pos.BOTTOM_CENTER);
        srcSyncPane.setTranslateY(224);

        HBox ledLabels = new HBox(264);
        for (int i = 0; i < 3; i++) {
            final Text src = new Text("SRC");
            src.setTextAlignment(TextAlignment.CENTER);
            src.setFill(Color.WHITE);
            src.setStroke(ColorManager.darkGray);
            src.setStrokeType(StrokeType.OUTSIDE);
            src.setStrokeWidth(2);
            final Text sync = new Text("SYNC");
            sync.setTextAlignment(TextAlignment.CENTER);
            sync.setFill(Color.WHITE);
            sync.setStroke(ColorManager.darkGray);
            sync.setStrokeType(StrokeType.OUTSIDE);
            sync.setStrokeWidth(2);
            VBox vBox = new VBox(1, src, sync);
            vBox.setAlignment(Pos.CENTER);
            ledLabels.getChildren().add(vBox);
        }
        ledLabels.setAlignment(Pos.CENTER);
        // With pickOnBounds false, clicks on the empty parts of this box pass through to the nodes
        // below, such as the SRC switches.
        ledLabels.setPickOnBounds(false);
        ledLabels.setTranslateY(100);

        // Child order sets stacking: the fader box at the back, the LED rows above it, the
        // SRC/SYNC captions on top.
        getChildren().setAll(box, srcSyncPane, ledLabels);

        // Reads the aesInLabels GUI property; its value compared with true selects the label mode.
        final PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("aesInLabels");

        final InvalidationListener labelsListener = observable -> AndiamoLabelSelectorHelper
                .updateLabels(center, faders, analogOutLabels.getValue().equals(true));

        // The property holds only a weak wrapper, so the listener stays alive only while something
        // refers to it strongly; storeStrongReference hands it to the pane for that. Without it,
        // label updates could stop after garbage collection.
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // Called once with null to apply the current value; the lambda ignores its argument.
        labelsListener.invalidated(null);

        // Must come last: it reads srcLeds and leds, which the loops above filled.
        initSnapshot();
    }

    /**
     * Wraps each of the four SRC properties with its switch's parent, the switch, and that
     * switch's three LEDs; i=1 uses LEDs 3, 4 and 5. The four property names must exist on the
     * virtual device.
     */
    private void initSnapshot() {
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        PropertyFX src0108 = virtualDeviceFX.getProperty("SRC0108");
        PropertyFX src0916 = virtualDeviceFX.getProperty("SRC0916");
        PropertyFX src1724 = virtualDeviceFX.getProperty("SRC1724");
        PropertyFX src2532 = virtualDeviceFX.getProperty("SRC2532");

        PropertyFX[] srcs = new PropertyFX[]{src0108, src0916, src1724, src2532};

        for (int i = 0; i < 4; i++) {
            SnapshotComponentWrapper.wrap(virtualDeviceFX, srcs[i], srcLeds[i].getParent(), srcLeds[i], leds[3 * i], leds[3 * i + 1], leds[3 * i + 2]);
        }
    }

    /**
     * Colors the three LEDs from index j: blue when newValue is true, gray when false. newValue is
     * unboxed, so null throws NullPointerException, and j+2 must be below 12.
     */
    private void updateLeds(ReadOnlyLed[] leds, int j, Boolean newValue) {
        if (newValue) {
            leds[j].setBlue();
            leds[j + 1].setBlue();
            leds[j + 2].setBlue();
        } else {
            leds[j].setGray();
            leds[j + 1].setGray();
            leds[j + 2].setGray();
        }
    }

}
