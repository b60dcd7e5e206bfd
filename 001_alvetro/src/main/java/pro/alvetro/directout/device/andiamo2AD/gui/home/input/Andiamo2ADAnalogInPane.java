/*
 * Builds a strip of 32 input faders for the device's first input channel type, with a row of
 * numbered labels underneath, and splits both rows into blocks of eight with spacing between
 * blocks. Each fader is scaled to fit the center component's preferred height, and all of them are
 * joined into one scope group. The GUI property "analogInLabels" drives the label updates through
 * a weakly registered listener. The pane keeps a strong reference to that listener, and the
 * listener is run once at the end of construction so the current setting applies straight away.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home.input;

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
import pro.alvetro.directout.device.andiamo2AD.gui.home.Andiamo2ADHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoInputFader;
import pro.alvetro.directout.gui.andiamo.labels.AndiamoLabelSelectorHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADAnalogInPane extends RefsTabStackPane{

    /**
     * Fixed at 32 slots, and both loops run over this length. The first channel type's complete
     * channel list must therefore hold at least 32 entries, or get(i) throws.
     */
    private final AndiamoInputFader[] faders = new AndiamoInputFader[32];

    public Andiamo2ADAnalogInPane(Andiamo2ADHome home) {
        CSSHelper helper = CSSHelper.getInstance();
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();
        CenterVirtualDeviceFXComponent center = new CenterVirtualDeviceFXComponent(virtualDeviceFX);
        center.setPrefSize(1196,221);
        HBox labels = new HBox();
        labels.setAlignment(Pos.CENTER);

        for(int i = 0; i< faders.length; i++){
            // Adds a 4-pixel spacer before labels 9, 17 and 25 (i = 8, 16, 24), matching the gaps
            // that the next loop puts between fader blocks.
            if(i != 0 && i%8 == 0){
                labels.getChildren().add(GUIHelper.createSpacingH(4));
            }
            // Labels are 1-based: index 0 shows "1" and index 31 shows "32". The wrapping width of
            // 37 fixes each label's column width, so the labels line up under the faders.
            Text text = new Text(""+(i+1));
            text.setWrappingWidth(37);
            text.fillProperty().bind(textFill);
            text.setTextAlignment(TextAlignment.CENTER);
            text.setFont(FontManager.getFont("Arial", 14));
            labels.getChildren().add(text);
        }

        for(int i = 0; i< faders.length; i++){
            if(i != 0 && i%8 == 0){
                center.addSkins(new Gap(5, 0));
            }
            // Takes the channel at index i from the first entry of the input type list, cast to
            // ChannelTypeInFX. Index 0 is assumed to be the type these faders represent.
            ChannelInFX pro = ((ChannelTypeInFX)virtualDeviceFX.getChannelTypeInList().get(0)).getCompleteChannelInList().get(i);
            AndiamoInputFader f = new AndiamoInputFader(pro);
            f.setVisible(true);
            // The scale is the center's preferred height divided by the fader's own height. For
            // example, a fader 442 high gets 221 / 442 = 0.5.
            f.setScale(center.getPrefHeight()/ f.getHeight());
            center.addSkins(f);
            faders[i] = f;
        }

        Fader.applyScopeSetGroup(faders);
        VBox box = new VBox(5, center, labels);
        getChildren().setAll(box);

        PropertyFX analogOutLabels = virtualDeviceFX.getGuiProperty("analogInLabels");
        // The value is compared with Boolean true. A non-Boolean value therefore counts as false,
        // and a null value throws NullPointerException.
        InvalidationListener labelsListener = observable -> AndiamoLabelSelectorHelper.updateLabels(center, faders, analogOutLabels.getValue().equals(true));
        // The property holds only a WeakInvalidationListener. Without this strong reference the
        // lambda could be garbage collected, and the labels would stop updating.
        storeStrongReference(labelsListener);
        analogOutLabels.valueProperty().addListener(new WeakInvalidationListener(labelsListener));
        // Runs the listener once with a null observable so the initial label state is applied; the
        // lambda ignores its argument.
        labelsListener.invalidated(null);
    }
}
