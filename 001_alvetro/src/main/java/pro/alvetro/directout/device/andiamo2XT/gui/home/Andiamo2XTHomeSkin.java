/*
 * Builds the device home screen from an SVG drawing, replacing each placeholder shape in the input
 * and output layers with a compact channel fader that is scaled and placed to fit that shape. The
 * constructor runs init to build the faders and the popup faders. It then runs setListeners, which
 * ties the output faders to the device's muteAll and gainEnabled properties and to clicks that
 * open a popup fader. Listeners are registered weakly but held strongly in the refs set, so they
 * last as long as this skin does. assignLayersToCanvas hands the text layers, and each fader's own
 * layers, to the canvas lists.
 */
package pro.alvetro.directout.device.andiamo2XT.gui.home;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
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
import pro.alvetro.directout.device.andiamo2XT_SRC.gui.home.Andiamo2XTSRCHome;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoOutputFader;
import pro.alvetro.directout.gui.andiamo.fader.AndiamoStdCompactFader;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFXComponent;

public class Andiamo2XTHomeSkin extends Skin implements VirtualDeviceFXComponent, RefsHolder {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Filled by position in init. The same index j is used for compactFaderOut and
     * popUpOutputFaders, so entry i of one is paired with entry i of the other.
     */
    private final AndiamoStdCompactFader[] compactFaderIn, compactFaderOut;
    private final AndiamoOutputFader[] popUpOutputFaders;
    private final Andiamo2XTSRCHome home;
    private CSSHelper helper;

    /**
     * Holds strong references to the listeners that are registered only through weak wrappers. It
     * is created lazily by getStrongReferencesSet.
     */
    private HashSet<Object> refs;

    public Andiamo2XTHomeSkin(Andiamo2XTSRCHome home) {
        super(Andiamo2XTHomeSkin.class.getClassLoader().getResource("svg/Andiamo2XTHome.svg"));
        this.home = home;
        this.virtualDeviceFX = home.getVirtualDeviceFX();
        this.compactFaderIn = new AndiamoStdCompactFader[64];
        this.compactFaderOut = new AndiamoStdCompactFader[64];
        this.popUpOutputFaders = new AndiamoOutputFader[64];
        // The order matters. setListeners loops over compactFaderOut and popUpOutputFaders, so
        // those arrays must already be filled by init.
        this.init();
        this.setListeners();
    }

    @SuppressWarnings("unchecked")
    private void init() {
        this.helper = pro.alvetro.components.css.CSSHelper.getInstance();

        // ****************AD AES BLOK *********************8

        String[] layersIn = new String[]{"aesin", "ad"};
        List<ChannelInFX> channelInList = new ArrayList<>();
        // AES channels are added before AD channels to match the order in layersIn. j keeps
        // counting across both layers, so the AD layer's first shape takes the channel right after
        // the last AES channel.
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(3).getCompleteChannelInList());  //aes
        channelInList.addAll(virtualDeviceFX.getChannelTypeInList().get(0).getCompleteChannelInList());  //ad

        DrawableLayer group;
        DrawableShape shape;

        int j = 0;
        for (String layerName : layersIn) {
            group = getLayer(layerName);

            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                // Text elements stay in place and do not advance j. Every other element must be a
                // DrawableShape, or the cast below throws ClassCastException.
                if (el instanceof DrawableText) continue;

                shape = (DrawableShape) el;
                Rectangle2D bounds = shape.getBounds();
                ChannelInFX channel = channelInList.get(j);
                AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                // Input faders have selection switched off here for good. Only the output faders
                // are toggled later by enableFadersSelection.
                compactFader.setSelectionEnabled(false);
                // The fader is scaled to the placeholder's height. For example, a 40-high shape
                // and a 200-high fader give a scale of 0.2, and the width follows the fader's own
                // proportions.
                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                // Puts the fader at the same index in the layer, so it is drawn where the
                // placeholder shape was.
                group.setElement(i, compactFader);

                compactFaderIn[j++] = (AndiamoStdCompactFader) compactFader;
            }
        }
        // ****************AES DA BLOK *********************8

        String[] layersOut = new String[]{"aesout", "da"};
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(3).getCompleteChannelOutList());//aes
        channelOutList.addAll(virtualDeviceFX.getChannelTypeOutList().get(0).getCompleteChannelOutList());//da

        j = 0;
        for (String layerName : layersOut) {
            group = getLayer(layerName);
            DrawableElement[] elements = group.getElements();
            for (int i = 0; i < elements.length; i++) {
                DrawableElement el = elements[i];
                if (el instanceof DrawableText) continue;

                shape = (DrawableShape) el;
                Rectangle2D bounds = shape.getBounds();
                ChannelOutFX channel = channelOutList.get(j);
                AndiamoStdCompactFader compactFader = new AndiamoStdCompactFader(channel);
                // A separate popup fader for the same output channel. It is stored under the same
                // j as its compact fader, so a click handler can find it by index.
                AndiamoOutputFader pop = new AndiamoOutputFader(channel);
                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                group.setElement(i, compactFader);
                popUpOutputFaders[j] = pop;

                compactFaderOut[j++] = (AndiamoStdCompactFader) compactFader;
            }
        }

        // Text layers are optional in the drawing, and a missing layer is skipped. Binding the
        // fill makes the text follow later changes to the helper's high-contrast fill property.
        if (getLayer("ad_text") != null) {
            DrawableLayer adTextLayer = getLayer("ad_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
        if (getLayer("da_text") != null) {
            DrawableLayer adTextLayer = getLayer("da_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
        if (getLayer("ad_text") != null) {
            DrawableLayer adTextLayer = getLayer("ad_text");
            for (DrawableElement element : adTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
        if (getLayer("aesin_text") != null) {
            DrawableLayer aesInTextLayer = getLayer("aesin_text");
            for (DrawableElement element : aesInTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }
        if (getLayer("aesout_text") != null) {
            DrawableLayer aesOutTextLayer = getLayer("aesout_text");
            for (DrawableElement element : aesOutTextLayer.getElements()) {
                if (element instanceof DrawableText) {
                    ((DrawableText) element).fillProperty().bind(helper.highContrastTextFillProperty());
                }
            }
        }

    }

    @SuppressWarnings("unchecked")
    private void enableFadersSelection(boolean enable) {
        // Sets selection on every output fader to the given flag. It is called from the listener
        // that combines muteAll and gainEnabled.
        if (!enable) {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(false);
            }
        } else {
            for (StdCompactFader<?> f : compactFaderOut) {
                f.setSelectionEnabled(true);
            }
        }
    }

    @Override
    public VirtualDeviceFX getVirtualDeviceFX() {
        return virtualDeviceFX;
    }

    @SuppressWarnings("unchecked")
    private void setListeners() {
        PropertyFX muteAllProperty = virtualDeviceFX.getProperty("muteAll");
        PropertyFX gainEnabledProperty = virtualDeviceFX.getProperty("gainEnabled");

        // Reacts to the home's mute-all trigger, not to the muteAll property. A true value paints
        // every output fader's mute red, and false paints it gray.
        ChangeListener<Boolean> muteAllListener = (observable, oldValue, newValue) -> {
            if (newValue) {
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.setMuteRed();
                }
            } else {
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.setMuteGray();
                }
            }
        };

        // The strong reference must be stored before the weak wrapper is registered. Otherwise the
        // lambda could be garbage collected and the listener would silently stop firing.
        storeStrongReference(muteAllListener);
        this.home.getMuteAllTrigger().addListener(new WeakChangeListener<>(muteAllListener));

        InvalidationListener invalidationListener = observable -> {
            // Only runs its loop while muteAll reads false. In that case each output fader's
            // onMuteChanged is called, and while muteAll is true nothing is done here.
            if (muteAllProperty.getValue().equals(false))
                for (StdCompactFader<?> cf : compactFaderOut) {
                    cf.onMuteChanged();
                }
        };
        storeStrongReference(invalidationListener);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener));

        InvalidationListener invalidationListener1 = observable -> {
            for (StdCompactFader<?> cf : compactFaderOut) {
                // Every output fader is disabled whenever gainEnabled reads false, and enabled
                // again when it reads true.
                cf.setDisabled(gainEnabledProperty.getValue().equals(false));
            }
        };
        storeStrongReference(invalidationListener1);
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener1));

        InvalidationListener invalidationListener2 = observable -> {
            // Selection is allowed only when muteAll is false and gainEnabled is true. For
            // example, muteAll=false with gainEnabled=false gives false, so all output faders lose
            // selection.
            final boolean enableFaders = muteAllProperty.getValue().equals(false) && gainEnabledProperty.getValue().equals(true);
            enableFadersSelection(enableFaders);
        };
        storeStrongReference(invalidationListener2);
        muteAllProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));
        // The same listener is attached to both properties, so a change to either one recomputes
        // the combined flag.
        gainEnabledProperty.valueProperty().addListener(new WeakInvalidationListener(invalidationListener2));

        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];
            // Uses the first element of the fader's "back" layer as the click target. The
            // intersectsEvent check below limits handling to clicks that fall on that shape.
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            AndiamoOutputFader popUpFader = popUpOutputFaders[i];
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
                if (back.intersectsEvent(event)) {
                    // A popup opens only on a single primary click and under the same condition
                    // that enables selection: gain enabled and mute-all off.
                    if (event.getButton().equals(MouseButton.PRIMARY) &&
                            event.getClickCount() == 1 &&
                            gainEnabledProperty.getValue().equals(true) &&
                            muteAllProperty.getValue().equals(false)) {
                        // The popup is shown in this skin's container, anchored to the clicked
                        // back shape, using the channel number the compact fader reports.
                        int channelNum = cf.getChannelNumber();
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader, back, channelNum);
                    }
                }
            });
        }
    }

    @Override
    public HashSet<Object> getStrongReferencesSet() {
        // Created on first request, so every caller after that gets the same set.
        if (this.refs == null) {
            this.refs = new HashSet<>();
        }
        return this.refs;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {

        // The four text layers go to the background list. Each fader then assigns its own layers
        // to the three lists.
        backgroundElements.addLayers(this, new String[]{"aesin_text", "ad_text", "aesout_text", "da_text"});

        for (StdCompactFader<?> cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }

        for (StdCompactFader<?> cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }

}
