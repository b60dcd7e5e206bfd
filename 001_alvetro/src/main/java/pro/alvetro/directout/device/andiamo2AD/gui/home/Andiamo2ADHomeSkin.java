/*
 * Loads an SVG skin and replaces each non-text shape in its "ad" layer with a compact fader for
 * the next input channel, scaled and moved onto that shape's bounds. The fill of the text in the
 * optional "ad_text" layer is bound to the shared high-contrast text fill. assignLayersToCanvas
 * then adds the ad_text layer and each fader's own layers to the canvas lists it receives.
 */
package pro.alvetro.directout.device.andiamo2AD.gui.home;

import java.util.HashSet;

import javafx.geometry.Rectangle2D;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2ADHomeSkin extends Skin implements VirtualDeviceFXComponent, RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Faders are stored in channel order, at the same index j used to pick their channel; the
     * array has 32 slots.
     */
    private final AndiamoStdCompactFader[] compactFaderIn;
    //helpers
    private CSSHelper helper;
    //uses refs
    private HashSet<Object> refs;

    public Andiamo2ADHomeSkin(Andiamo2ADHome home) {
        // The SVG is read from the class path through this class's loader; the layers "ad" and
        // "ad_text" are looked up by name in it.
        super(Andiamo2ADHomeSkin.class.getClassLoader().getResource("svg/AndiamoADHome.svg"));
        virtualDeviceFX = home.getVirtualDeviceFX();
        compactFaderIn = new AndiamoStdCompactFader[32];
        init();
    }

    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    private void init() {

        helper = CSSHelper.getInstance();

        String[] layersIn = {"ad"};
        // j is declared outside the layer loop, so the channel index and array slot keep counting
        // across layers.
        int j = 0;

        for (String l : layersIn) {
            DrawableLayer group = getLayer(l);
            final DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (el instanceof DrawableText)
                    continue;
                // replace each placeholder shape with a fader for the next input channel
                DrawableShape shape = (DrawableShape) el;
                Rectangle2D bounds = shape.getBounds();
                // This takes channel j from the complete input list of the first channel type, so
                // the order of shapes in the layer decides which channel each fader shows.
                ChannelInFX pro = (ChannelInFX) ((ChannelTypeInFX) virtualDeviceFX.getChannelTypeInList().get(0)).getCompleteChannelInList().get(j);
                AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(pro);
                compactFader.setSelectionEnabled(false);
                // The fader is scaled to the shape's height; for example, a 60 px shape and a 120
                // px fader give a scale of 0.5. The fader is then placed at the shape's top-left
                // corner.
                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                // setElement puts the fader at the shape's index, so it takes the shape's place in
                // the layer's draw order.
                group.setElement(i, compactFader);
                compactFaderIn[j++] = compactFader;
            }
        }

        // The text layer is optional; if it is absent, no fill binding is made.
        if (getLayer("ad_text") != null) {
            DrawableLayer adTextLayer = getLayer("ad_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText)
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
            }
        }
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created on the first call and the same one is returned afterwards, so objects
        // added to it stay strongly reachable for as long as this skin is.
        if (refs == null)
            refs = new HashSet<>();
        return refs;
    }


    public void assignLayersToCanvas(
            CanvasElementsList backgroundElements,
            CanvasElementsList realtimeElements,
            CanvasElementsList foregroundElements) {


        backgroundElements.addLayers(this, "ad_text");

        // The loop visits all 32 slots of compactFaderIn, and each fader registers its own layers
        // into the same three lists after ad_text has been added to the background.
        for (StdCompactFader<?> cf : compactFaderIn)
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }


}
