/*
 * Shows 32 input faders from the first channel type of the virtual device, numbered 1 to 32 below
 * in groups of eight, inside a fixed-size component. Label text color follows the high-contrast
 * fill property through a binding. A GUI property picks the fader label mode through a weakly held
 * listener that the pane keeps alive and applies once at startup. Everything is built in the
 * constructor; no state is kept in fields.
 */
package pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.input;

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
import pro.alvetro.components.presentation.canvas.skin.fader.Fader;
import pro.alvetro.components.presentation.canvas.skin.gap.Gap;
import pro.alvetro.components.presentation.guicomponent.virtualdevicefx.CenterVirtualDeviceFXComponent;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2XTSRCAnalogInPane  extends RefsTabStackPane {

    public Andiamo2XTSRCAnalogInPane(Andiamo2XTSRCHome home) {
        AndiamoInputFader[] faders = new AndiamoInputFader[32];

        CSSHelper helper = CSSHelper.getInstance();
        // The labels bind to this property rather than copy it, so their color follows later
        // changes from the CSS helper.
        final ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(1196, 221);

        HBox labels = new HBox();
        labels.setAlignment(Pos.CENTER);
        // A 4px spacer goes before labels 9, 17 and 25, matching the 5px gap skins between fader
        // groups.
        for (int i = 0; i < faders.length; i++) {
            if (i != 0) {
                if (i % 8 == 0) {
                    labels.getChildren().add(GUIHelper.createSpacingH(4));
                }
            }
            final Text label = new Text("" + (i + 1));
            label.setWrappingWidth(37);
            label.fillProperty().bind(textFill);
            label.setTextAlignment(TextAlignment.CENTER);
            label.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(label);
        }

        for (int i = 0; i < faders.length; i++) {
            if (i != 0) {
                if (i % 8 == 0) {
                    center.addSkins(new Gap(5, 0));
                }
            }

            // Uses the first entry of the channel type list, which must hold at least 32 channels
            // or get(i) throws.
            ChannelInFX channelIn = ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(0)).getCompleteChannelInList().get(i);
            final AndiamoInputFader fader = new AndiamoInputFader(channelIn);
            fader.setVisible(true);
            // Scale is 221, the component's preferred height, divided by the fader's own height.
            fader.setScale(center.getPrefHeight() / fader.getHeight());
            center.addSkins(fader);
            faders[i] = fader;
        }

        // Called once the whole array is filled, so it sees all 32 faders.
        Fader.applyScopeSetGroup(faders);

        final VBox box = new VBox(5, center, labels);
        getChildren().setAll(box);

        // Reads the analogInLabels GUI property; its value compared with true selects the label
        // mode.
        final PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogInLabels");

        final InvalidationListener labelsListener = observable -> AndiamoLabelSelectorHelper
                .updateLabels(center, faders, analogOutLabels.getValue().equals(true));

        // Only a weak wrapper is registered on the property, so the pane must hold the listener
        // strongly or it could be collected and updates would stop.
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // Applies the current label mode right away; the lambda ignores the null argument.
        labelsListener.invalidated(null);

    }

}
