/*
 * Builds the analog input view. It shows 32 input faders in a central component, with a row of
 * channel numbers 1 to 32 below them. Both rows are split into four groups of eight by small gaps.
 * Each fader is bound to one channel of the first input channel type. InputMultiselection groups
 * the faders for selection. A weakly registered listener on the analogInLabels GUI property
 * refreshes the fader labels whenever that property changes. delete runs the base cleanup first
 * and then disposes the multiselection.
 */
package pro.alvetro.directout.device.andiamoMC.gui.home.input;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.property.ObjectProperty;
import javafx.geometry.Pos;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.multiselection.InputMultiselection;
import pro.alvetro.components.presentation.multiselection.Multiselection;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamoMC.gui.home.AndiamoMCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoMICInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoMCAnalogInPane extends RefsTabStackPane {

    private final Multiselection multiselection;
    private final AndiamoMICInputFader[] faders;

    public AndiamoMCAnalogInPane(AndiamoMCHome home) {

        // Both loops run to faders.length, so this size sets the number of labels and faders
        // alike. The channel list must have at least this many entries, or get(i) throws
        // IndexOutOfBoundsException.
        this.faders = new AndiamoMICInputFader[32];

        CSSHelper cssHelper = CSSHelper.getInstance();
        ObjectProperty<Color> textFill = cssHelper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(1196, 265);

        HBox labels = new HBox();
        labels.setAlignment(Pos.CENTER);

        for (int i = 0; i < faders.length; i++) {

            // At i = 8, 16 and 24 a spacer goes in before the number, giving groups 1–8, 9–16,
            // 17–24 and 25–32. The i != 0 check stops a spacer before the first group.
            if (i != 0 && i % 8 == 0) {
                labels.getChildren().add(GUIHelper.createSpacingH(4));
            }

            Text text = new Text("" + (i + 1));
            // A fixed wrapping width gives each number the same centred slot, whether it has one
            // digit or two.
            text.setWrappingWidth(37);
            // Bound, not copied, so the numbers follow later changes to the high-contrast text
            // colour.
            text.fillProperty().bind(textFill);
            text.setTextAlignment(TextAlignment.CENTER);
            text.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(text);

        }

        VBox box = new VBox(5, center, labels);

        getChildren().setAll(box);

        for (int i = 0; i < faders.length; i++) {

            if (i != 0 && i % 8 == 0) {
                // Same grouping rule as the number row: a 5 px gap goes in before faders 9, 17 and
                // 25.
                center.addSkins(new Gap(5, 0));
            }

            // Always reads the first channel type. Index i picks the channel, so fader i controls
            // input channel i + 1.
            ChannelInFX channel = (ChannelInFX) ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(0))
                    .getCompleteChannelInList().get(i);
            AndiamoMICInputFader fader = new AndiamoMICInputFader(channel);
            fader.setVisible(true);
            // Scales each fader to the centre component's 265 px height. For example, a fader 530
            // px tall gets 265 / 530 = 0.5.
            fader.setScale(center.getPrefHeight() / fader.getHeight());
            center.addSkins(fader);
            faders[i] = fader;

        }

        // Built after the loop so it receives the complete fader array.
        multiselection = new InputMultiselection(home, faders, center);

        PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogInLabels");
        InvalidationListener labelsListener = observable -> {
            // The flag is true only when the value equals Boolean.TRUE. Any other value turns the
            // labels off.
            AndiamoLabelSelectorHelper.updateLabels(center, faders, analogOutLabels.getValue().equals(true));
        };
        // The WeakInvalidationListener holds only a weak link, so this strong reference keeps the
        // lambda alive. Without it the lambda could be garbage-collected and updates would stop.
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // One direct call, with an argument the lambda ignores, so the labels match the current
        // value before any change happens.
        labelsListener.invalidated(null);

    }

    @Override
    protected void delete() {
        // Runs the base cleanup first, then releases the multiselection.
        super.delete();
        multiselection.dispose();
    }

}
