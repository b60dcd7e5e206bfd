/*
 * Draws the rack artwork from an SVG resource, binds text fills to the theme's high-contrast
 * colour and swaps each shape placeholder in the "ad" layer for a compact fader. The nth
 * placeholder, counted in layer order, is bound to the nth input channel of the device's first
 * channel type, and that fader is stored in compactFaderIn. assignLayersToCanvas then adds the
 * channel and mute-all layers to the foreground list and lets every stored fader add its own
 * layers. initColors reads the helper field that initElements sets, and assignLayersToCanvas
 * visits all 32 array slots. Both depend on state that initElements leaves behind.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.rack;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo2ADRackSkin extends RackSkin {

    private AndiamoStdCompactFader[] compactFaderIn;
    private CSSHelper helper;

    public Andiamo2ADRackSkin(VirtualDeviceFX vdfx) {
        super(vdfx, Andiamo2ADRackSkin.class.getClassLoader().getResource("svg/Andiamo2.AD.svg"));
        // The mute-all layer is hidden from the start but still handed to the foreground list in
        // assignLayersToCanvas.
        getLayer("muteall").setVisible(false);
    }

    @Override
    protected void initElements() {

        // There are 32 slots, one per input fader. Every slot is dereferenced in
        // assignLayersToCanvas.
        compactFaderIn = new AndiamoStdCompactFader[32];

        helper = CSSHelper.getInstance();
        ObjectProperty<Color> highContrastTextFill = helper.highContrastTextFillProperty();

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // A single counter serves as both the channel index and the array slot, and it only
        // advances on placeholders, never on text.
        int fader = 0;
        for (String layerName : new String[] {"ad"}) {
            DrawableLayer layer = getLayer(layerName);
            DrawableElement[] elements = layer.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement element = elements[i];

                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(highContrastTextFill);
                } else {
                    // every non-text shape is a placeholder replaced by a compact fader of the same height
                    DrawableShape shape = (DrawableShape) element;
                    Rectangle2D elementBounds = shape.getBounds();

                    // Channels come from channel type 0 in placeholder order. For example, the
                    // third placeholder (fader = 2) gets complete channel index 2.
                    ChannelInFX channelInFX = virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList().get(fader);

                    AndiamoStdCompactFader faderCompact = new AndiamoStdCompactFader(channelInFX);

                    faderCompact.setSelectionEnabled(false);
                    double buttonHeight = faderCompact.getHeight();
                    // The fader is scaled to fit the placeholder's height. For example, a 40 px
                    // placeholder and an 80 px fader give a scale of 0.5.
                    double scale = elementBounds.getHeight() / buttonHeight;
                    faderCompact.setScale(scale);
                    faderCompact.relocate(elementBounds.getMinX(), elementBounds.getMinY());
                    // The fader replaces the shape at the same index, so the layer draws the fader
                    // in its place.
                    layer.setElement(i, faderCompact);

                    compactFaderIn[fader++] = faderCompact;
                }
            }
        }
    }

    @Override
    protected void initColors() {
        super.initColors();

        // Both channel layers are optional. Only the first element of each is bound to the
        // high-contrast fill.
        if (getLayer("ad_channel") != null) {
            StyleableDrawableElement element = getStyleableElement("ad_channel", 0);
            element.fillProperty().bind(helper.highContrastTextFillProperty());
        }

        if (getLayer("da_channel") != null) {
            StyleableDrawableElement element = getStyleableElement("da_channel", 0);
            element.fillProperty().bind(helper.highContrastTextFillProperty());
        }
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList CEL_bg, CanvasElementsList CEL_rt, CanvasElementsList CEL_fg) {
        String[] channelLayers = new String[]{"ad_channel", "muteall"};
        // Only these two skin layers go to the foreground. The "ad" layer's faders add their own
        // layers in the loop below.
        CEL_fg.addLayers(this, channelLayers);

        for (AndiamoStdCompactFader fader : compactFaderIn) {
            fader.assignLayersToCanvas(CEL_bg, CEL_rt, CEL_fg);
        }
    }
}
