/*
 * Turns the SVG home drawing into a live output-fader view. Each non-text shape in the da layer is
 * replaced by a compact fader for the next output channel, and each fader gets a matching pop-up
 * fader that opens when its background is clicked. The da_text labels follow the high-contrast
 * text colour from CSSHelper. setListeners ties fader colour, enablement and selection to the
 * device's muteAll and gainEnabled properties and to the home's mute-all trigger, holding each
 * weakly registered listener in the strong-reference set. init must run before setListeners, which
 * walks the filled fader arrays.
 */
package pro.alvetro.directout.device.andiamo2DA.gui.home;

import java.util.Arrays;
import java.util.HashSet;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.util.RefsHolder;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2DAHomeSkin extends Skin implements VirtualDeviceFXComponent, RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * The same index i in both arrays is the same output channel: compactFaderOut holds the drawn
     * faders, and popUpOutputFaders holds the faders shown on click.
     */
    private final AndiamoStdCompactFader[] compactFaderOut;
    private final AndiamoOutputFader[] popUpOutputFaders;
    private final Andiamo2DAHome deviceDetails;
    private CSSHelper helper;
    private HashSet<Object> refs;

    public Andiamo2DAHomeSkin(Andiamo2DAHome home) {
        // The SVG is resolved through this class's class loader; init reads its da and da_text
        // layers.
        super(Andiamo2DAHomeSkin.class.getClassLoader().getResource("svg/AndiamoDAHome.svg"));
        this.deviceDetails = home;
        this.virtualDeviceFX = deviceDetails.getVirtualDeviceFX();
        // Both arrays have 32 slots, which init fills in shape order. setListeners and
        // assignLayersToCanvas dereference every slot, so the da layer is expected to hold 32
        // non-text shapes and the first channel type to list at least that many output channels.
        this.compactFaderOut = new AndiamoStdCompactFader[32];
        this.popUpOutputFaders = new AndiamoOutputFader[32];
        init();
        setListeners();
    }

    private void init() {

        helper = CSSHelper.getInstance();
        String[] layersOut = new String[]{"da"};

        // faderIndex advances only for shapes, so text elements inside the layer are skipped
        // without using up a channel.
        int faderIndex = 0;
        for (String layerName : layersOut) {
            DrawableLayer group = getLayer(layerName);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (!(el instanceof DrawableText)) {
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();

                    // Channels come in order from the first output channel type: the nth shape
                    // found gets entry n of its complete channel list.
                    ChannelOutFX channelOut = virtualDeviceFX
                            .getChannelTypeOutList().get(0)
                            .getCompleteChannelOutList().get(faderIndex);

                    AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channelOut);
                    AndiamoOutputFader pop = new AndiamoOutputFader(channelOut);

                    // The fader is scaled so its height matches the placeholder shape; for
                    // example, a shape 60 high and a fader 120 high give a scale of 0.5. The fader
                    // is then placed at the shape's top-left corner.
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());

                    // The fader takes the shape's slot in the layer, so it is drawn in place of
                    // the placeholder.
                    group.setElement(i, compactFader);
                    popUpOutputFaders[faderIndex] = pop;
                    compactFaderOut[faderIndex++] = compactFader;
                }
            }
        }

        // The da_text layer is optional. When it exists, each text fill is bound rather than set,
        // so it follows later changes to the high-contrast setting.
        if (getLayer("da_text") != null) {
            DrawableLayer adTextLayer = getLayer("da_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText drawableText)
                    drawableText.fillProperty().bind(helper.highContrastTextFillProperty());
            }
        }

    }

    /**
     * This applies the same selection flag to every compact fader.
     */
    private void enableFadersSelection(boolean enable) {

        if (!enable) {
            for (AndiamoStdCompactFader f : compactFaderOut) f.setSelectionEnabled(false);
        } else {
            for (AndiamoStdCompactFader f : compactFaderOut) f.setSelectionEnabled(true);
        }

    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return this.virtualDeviceFX;
    }

    private void setListeners() {

        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        // muteAllTrigger listener
        deviceDetails.getMuteAllTrigger().addListener((observable, oldV, newV) -> {
            if (newV) for (AndiamoStdCompactFader cf : compactFaderOut) cf.setMuteRed();
            else for (AndiamoStdCompactFader cf : compactFaderOut) cf.setMuteGray();
        });

        // muteAll property listener
        InvalidationListener invalidationListener = (observable) -> {
            // When muteAll reads false, each fader runs onMuteChanged; a true value does nothing
            // here.
            if (muteAllProperty.getValue().equals(false))
                for (AndiamoStdCompactFader cf : compactFaderOut) cf.onMuteChanged();
        };

        // A WeakInvalidationListener does not keep its lambda alive, so the lambda is stored
        // first; otherwise it could be garbage collected and stop reacting.
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        // gain enabled property
        InvalidationListener invalidationListener1 = (observable) ->
                //Disable all faders when gain is disabled
                Arrays.stream(compactFaderOut).forEach(cf -> cf.setDisabled(gainEnabledProperty.getValue().equals(false)));


        storeStrongReference(invalidationListener1);
        // A gainEnabled value of false disables every fader, and any other value enables them all.
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener1));

        // Enable fader selection for the compact faders when all is unmuted and gain is enabled
        InvalidationListener invalidationListener2 = (observable) ->
                enableFadersSelection(muteAllProperty.getValue()
                        .equals(false) && gainEnabledProperty.getValue().equals(true));

        // This one listener is registered on both properties, so selection is re-evaluated when
        // either changes. For example, muteAll false with gainEnabled true enables selection,
        // while muteAll true disables it whatever the gain.
        storeStrongReference(invalidationListener2);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));

        // Open pop-up - faders listeners
        for (int i = 0; i < compactFaderOut.length; i++) {
            // For each channel, the first element of the fader's back layer receives the clicks,
            // and the pop-up fader at the same index is the one shown.
            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpOutputFaders[i];

            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // Only a single primary click inside the back shape opens the pop-up, and only
                // while gain is enabled and mute-all is off, the same conditions that enable
                // selection. The pop-up is anchored to the shape and given the fader's channel
                // number.
                if (back.intersectsEvent(event) &&
                        event.getButton().equals(MouseButton.PRIMARY) &&
                        event.getClickCount() == 1 &&
                        gainEnabledProperty.getValue().equals(true) &&
                        muteAllProperty.getValue().equals(false))
                    GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, cf.getChannelNumber());
            });

        }

        //Enable fader selection if all mute is false and gain is enabled
        enableFadersSelection(muteAllProperty.getValue().equals(false) &&
                gainEnabledProperty.getValue().equals(true));

    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // The set is created on first use and then reused, so every stored listener lands in one
        // set owned by this skin.
        if (refs == null) refs = new HashSet<>();
        return refs;
    }

    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                     CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {

        // Text goes to the background list, and each fader then places its own layers into the
        // three lists.
        backgroundElements.addLayers(this, "da_text");
        for (StdCompactFader<?> cf : compactFaderOut)
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
    }

}
