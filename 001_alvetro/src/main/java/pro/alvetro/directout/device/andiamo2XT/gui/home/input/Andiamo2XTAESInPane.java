/*
 * Builds a JavaFX panel for 32 AES input channels: a row of 32 faders in four groups of eight, a
 * strip of 16 rectangles each spanning two faders, numbered labels beneath them, and 16 sync/lock
 * LEDs with "SYNC" captions stacked over the faders. The faders are built from entry 3 of the
 * device model's input channel type list, which comes from the source home. The fixed 32-slot
 * faders array sets how many labels, faders and rectangles are made. A listener on the
 * "aesInLabels" GUI property runs the label update over the center component and the faders once
 * at construction and again whenever that property changes.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home.input;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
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
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.directout.gui.andiamo.led.AESSyncLockStatus;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class Andiamo2XTAESInPane extends RefsTabStackPane
{
    private static final double LED_RADIUS = 6, Y = -20;
    /**
     * Fixed at 32 slots. The label loop, the fader loop and the rectangle loop (half the length)
     * all take their counts from this array, and it is filled completely before it is passed to
     * the scope-set grouping and the label helper.
     */
    private final AndiamoInputFader[] faders = new AndiamoInputFader[32];
    public Andiamo2XTAESInPane(Andiamo2XTSRCHome source)
    {
        final VirtualDeviceFX virtualDeviceFX = source.getVirtualDeviceFX();
        final CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(1196, 221);

        final HBox syncBox = new HBox();
        final HBox labels = new HBox();
        syncBox.setAlignment(Pos.CENTER);
        labels.setAlignment(Pos.CENTER);
        int channelCount = 0;
        // Four groups, each one LED followed by three more. Indices are i*4+1 for the first LED
        // and i*4+j+2 for the rest, so group 0 gets 1 to 4 and group 3 gets 13 to 16.
        for (int i = 0; i < 4; i++)
        {
            if(i != 0)
                syncBox.getChildren().add(GUIHelper.createSpacingH(8));

            AESSyncLockStatus aesSyncLockStatus = new AESSyncLockStatus(virtualDeviceFX,
                    i * 4 + 1, LED_RADIUS);
            aesSyncLockStatus.setTranslateX(-1);

            syncBox.getChildren().add(aesSyncLockStatus);
            syncBox.getChildren().add(GUIHelper.createSpacingH(61));
            for (int j = 0; j < 3; j++)
            {
                channelCount++;
                syncBox.getChildren().add(new AESSyncLockStatus(virtualDeviceFX,
                        i * 4 + j + 2, LED_RADIUS));

                // channelCount counts only the 12 inner LEDs, so a 61-wide spacer follows each of
                // them except the last one (group 3, j 2), and the row has no trailing gap.
                if(channelCount < 12)
                    syncBox.getChildren().add(GUIHelper.createSpacingH(61));
            }
        }

        Text label;
        for (int i = 0; i < faders.length; i++) {
            // A 4-wide spacer goes before labels 9, 17 and 25. It matches the Gap inserted between
            // fader groups below, so each number stays under its fader.
            if(i != 0 && i % 8 == 0)
            {
                labels.getChildren().add(GUIHelper.createSpacingH(4));
            }
            label = new Text(i + 1 + "");
            label.setWrappingWidth(37);

            label.setFill(ColorManager.labelsGray);
            label.setTextAlignment(TextAlignment.CENTER);

            label.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(label);
        }

        for (int i = 0; i < faders.length; i++)
        {
            if(i != 0 && i % 8 == 0)
                center.addSkins(new Gap(5, 0));

            // This needs channel type 3 to hold at least 32 complete input channels, and the casts
            // assume that entry and its channels are the input FX types.
            ChannelInFX channel = (ChannelInFX) ((ChannelTypeInFX)virtualDeviceFX
                    .getChannelTypeInList().get(3)).getCompleteChannelInList().get(i);

            AndiamoInputFader fader = new AndiamoInputFader(channel);
            fader.setVisible(true);
            // Scales each fader so its height fits the center's preferred height of 221.
            fader.setScale(center.getPrefHeight() / fader.getHeight());
            center.addSkins(fader);
            faders[i] = fader;
        }

        // Runs only after all 32 slots are filled, so the grouping sees every fader.
        Fader.applyScopeSetGroup(faders);

        HBox rects = new HBox();
        // 16 rectangles, each twice the first fader's scaled width. A 4-wide spacer goes before
        // rectangles 5, 9 and 13, so each block of four sits over one group of eight faders.
        for (int i = 0; i < faders.length / 2; i++) {
            if(i != 0 && i % 4 == 0)
                rects.getChildren().add(GUIHelper.createSpacingH(4));

            Rectangle rectangle = new Rectangle(faders[0].getCurrentWidth() * 2, 20, ColorManager.darkGray);
            rectangle.setStroke(ColorManager.gray);
            rectangle.setStrokeWidth(1);
            rectangle.setStrokeType(StrokeType.INSIDE);

            rects.getChildren().add(rectangle);
        }

        VBox box = new VBox(center, rects,
                new Rectangle(1, 5, Color.TRANSPARENT), labels);

        StackPane srcsyncPane = new StackPane(new VBox(3, syncBox));
        srcsyncPane.setAlignment(Pos.BOTTOM_CENTER);
        // Moves the LED row down by 224 (861 minus 637), and the StackPane aligns it to the bottom
        // center.
        srcsyncPane.setTranslateY(861 - 637);

        HBox ledLabels = new HBox(264);
        for (int i = 0; i < 3; i++)
        {
            Text sync = new Text("SYNC");
            sync.setTextAlignment(TextAlignment.CENTER);
            sync.setFill(Color.WHITE);
            sync.setStroke(ColorManager.darkGray);
            sync.setStrokeType(StrokeType.OUTSIDE);
            sync.setStrokeWidth(2);
            VBox vBox = new VBox(sync);
            vBox.setAlignment(Pos.CENTER);
            ledLabels.getChildren().add(vBox);
        }
        ledLabels.setAlignment(Pos.CENTER);
        // Offset by 100 (861 minus 761). Because picking is limited to the drawn captions, clicks
        // on the empty parts of this wide row reach the nodes beneath it.
        ledLabels.setTranslateY(861 - 761);
        ledLabels.setPickOnBounds(false);

        // Later children draw on top, so the LED row and its captions lie over the fader box.
        getChildren().setAll(box, srcsyncPane, ledLabels);

        final PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("aesInLabels");
        InvalidationListener labelsListener = obs -> {
                    AndiamoLabelSelectorHelper.updateLabels(center, faders,
                            analogOutLabels.getValue().equals(true));
        };
        // The weak wrapper on the next line holds the listener only weakly, so a strong reference
        // is kept through storeStrongReference. Without one the listener could be garbage
        // collected and label updates would stop.
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // An invalidation listener fires only on later changes, so it is called once here to apply
        // the current setting. The lambda ignores its argument, which is why null is passed.
        labelsListener.invalidated(null);
    }

}
