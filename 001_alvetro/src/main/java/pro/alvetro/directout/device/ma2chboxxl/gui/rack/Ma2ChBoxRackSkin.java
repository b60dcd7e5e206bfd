/*
 * Builds the rack face for the device from an SVG. Three compact faders are placed over the
 * phones, line-out and AES-out placeholder shapes, and each one gets a mono and a stereo pop-up
 * fader over the same channel pair. initElements fills three parallel arrays by group index (0
 * phones, 1 line out, 2 AES out), and initListeners reads them back by the same index to wire
 * clicks, so initElements must have run first. A click on a compact fader's back shape opens
 * either the mono or the stereo pop-up, chosen by the status utility's stereo flag for that
 * output. The owning rack reads the status utility and the compact faders through the getters.
 */
package pro.alvetro.directout.device.ma2chboxxl.gui.rack;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.property.ObjectProperty;
import javafx.geometry.Rectangle2D;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.StyleableDrawableElement;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2ChBoxStdCompactFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxMonoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.faders.Ma2chBoxStereoFader;
import pro.alvetro.directout.device.ma2chboxxl.gui.home.utility.Ma2chBoxXLStatusUtility;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Ma2ChBoxRackSkin extends RackSkin {

    /**
     * These are parallel arrays of length three, indexed 0 phones, 1 line out, 2 AES out, so the
     * same index picks a compact fader and its two pop-ups.
     */
    private Ma2ChBoxStdCompactFader[] compactFaderList;
    private Ma2chBoxMonoFader[] popUpFaderList;
    private Ma2chBoxStereoFader[] stereoPopUpFaderList;
    /**
     * Created at the end of initListeners; the click handlers read this field when a click
     * arrives, not when they are registered.
     */
    private Ma2chBoxXLStatusUtility statusUtility;

    private CSSHelper helper;

    /**
     * The linked indicator layers start hidden, and the rack shows them while linking is on. The
     * line-out and AES-out layers are hidden because their first shapes serve only as placement
     * and are removed in initElements.
     */
    public Ma2ChBoxRackSkin(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, Ma2ChBoxRackSkin.class.getClassLoader().getResource("svg/Ma2chBox.XL.svg"));
        this.getLayer("lineout").setVisible(false);
        this.getLayer("aesout").setVisible(false);
        this.getLayer("lineout_linked").setVisible(false);
        this.getLayer("aesout_linked").setVisible(false);
    }

    @Override
    protected void initElements() {
        compactFaderList = new Ma2ChBoxStdCompactFader[3];
        popUpFaderList = new Ma2chBoxMonoFader[3];
        stereoPopUpFaderList = new Ma2chBoxStereoFader[3];
        this.helper = CSSHelper.getInstance();
        VirtualDeviceFX virtualDeviceFX = this.getVirtualDeviceFX();

        /* Creo i fader */
        DrawableShape[] groups = new DrawableShape[]{
        		(DrawableShape) this.getLayer("phones").getElements()[0],
        		(DrawableShape) this.getLayer("lineout").getElements()[0],
                (DrawableShape) this.getLayer("aesout").getElements()[0]
        };
        int index = 0;
        List<ChannelOutFX> channelOutList = new ArrayList<>();
        // The list is built as phones, then line out, then AES out, from channel type lists 4, 5
        // and 3, so its order matches the groups array.
        channelOutList.addAll(((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(4)).getCompleteChannelOutList()); //phones
        channelOutList.addAll(((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(5)).getCompleteChannelOutList()); //lineout
        channelOutList.addAll(((ChannelTypeOutFX) virtualDeviceFX.getChannelTypeOutList().get(3)).getCompleteChannelOutList()); //aes
        for (DrawableShape g : groups) {
            Rectangle2D bounds = g.getBounds();
            // Group i takes entries 2i and 2i+1 as left and right. For example, group 1 takes
            // entries 2 and 3, which are the first line-out pair when phones contributes two
            // channels.
            ChannelOutFX proL = channelOutList.get(index * 2);
            ChannelOutFX proR = channelOutList.get(index * 2 + 1);
            /* Compact */
            Ma2ChBoxStdCompactFader compactFader = new Ma2ChBoxStdCompactFader(proL);
            this.addElements(compactFader);
            /* Monofader */
            Ma2chBoxMonoFader outputFader = new Ma2chBoxMonoFader(proL);
            /* Stereofader */
            Ma2chBoxStereoFader stereoFader = new Ma2chBoxStereoFader(proL, proR);
            // Only the phones pop-ups (index 0) keep their mute layer.
            if (index != 0) {
                outputFader.getLayer("mute").setVisible(false);
                stereoFader.getLayer("mute").setVisible(false);
            }
            // Scales the fader to the placeholder's height with one factor, then moves it to the
            // shape's top-left corner; for example, a shape 120 high and a fader 60 high give a
            // scale of 2.
            double scale = bounds.getHeight() / compactFader.getHeight();
            compactFader.setScale(scale);
            compactFader.relocate(bounds.getMinX(), bounds.getMinY());
            /* Salvo nelle liste */
            compactFaderList[index] = compactFader;
            stereoPopUpFaderList[index] = stereoFader;
            // The post-increment stores the mono pop-up in the current slot and then advances
            // index for the next group.
            popUpFaderList[index++] = outputFader;
        }
        /* Rimuovo i gruppi, non servono più */
        this.removeElements(groups);

        /* Indicatori fondo fader */
        /* Li aggiunge al canvas esterno */
        outputTextIndicators.add((DrawableText) this.getLayer("phones_text").getElements()[0]);
        outputTextIndicators.add((DrawableText) this.getLayer("lineout_text").getElements()[0]);
        outputTextIndicators.add((DrawableText) this.getLayer("aesout_text").getElements()[0]);
        
        /* Collega il colore */
        ObjectProperty<Color> textFill = helper.highContrastTextFillProperty();
        // Both the current fill and the original fill are bound, so either one read later gives
        // the helper's high-contrast text colour.
        if (this.getLayer("phones_text") != null) {
            StyleableDrawableElement phonesText = this.getStyleableElement("phones_text", 0);
            phonesText.fillProperty().bind(textFill);
            phonesText.originalFillProperty().bind(textFill);
        }
        if (this.getLayer("lineout_text") != null) {
            StyleableDrawableElement lineOutText = this.getStyleableElement("lineout_text", 0);
            lineOutText.fillProperty().bind(textFill);
            lineOutText.originalFillProperty().bind(textFill);
        }
        if (this.getLayer("aesout_text") != null) {
            StyleableDrawableElement aesOutText = this.getStyleableElement("aesout_text", 0);
            aesOutText.fillProperty().bind(textFill);
            aesOutText.originalFillProperty().bind(textFill);
        }
    }

    @Override
    protected void initListeners() {
        /* 
           Ho una lista di 3 fader, mostro popup a seconda del bottone.
        */
        
        /* PHONES fader 0 */
        StdCompactFader<?> compactFader0 = compactFaderList[0];
        DrawableShape back0 = (DrawableShape) compactFader0.getLayer("back").getElements()[0];
        Ma2chBoxMonoFader popUpFader0 = popUpFaderList[0];
        Ma2chBoxStereoFader stereoFader0 = stereoPopUpFaderList[0];
        // A pop-up opens only for a single primary click inside the back shape, and only while the
        // compact fader accepts selection; the rack turns selection off when volumes are linked.
        back0.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (compactFader0.isSelectionEnabled()) {
                if (back0.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {
                    // The stereo flag is read on each click, so a change of phones mode takes
                    // effect on the next click without registering the handler again.
                    if (!statusUtility.isPhonesStereo()) {
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader0, back0, -1);
                    } else {
                        GUIHelper.showFaderPopUp(getContainer(), stereoFader0, back0, -1);
                    }
                }
            }
        });


        
        /* LINE fader 1 */
        StdCompactFader<?> compactFader1 = compactFaderList[1];
        DrawableShape back1 = (DrawableShape) compactFader1.getLayer("back").getElements()[0];
        Ma2chBoxMonoFader popUpFader1 = popUpFaderList[1];
        Ma2chBoxStereoFader stereoFader1 = stereoPopUpFaderList[1];
        // Same as the phones handler, but switched by the line-out stereo flag; the rack disables
        // selection on index 1 while line-out volume is linked.
        back1.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (compactFader1.isSelectionEnabled()) {
                if (back1.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {

                    if (!statusUtility.isLineOutStereo()) {
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader1, back1, -1);
                    } else {
                        GUIHelper.showFaderPopUp(getContainer(), stereoFader1, back1, -1);
                    }
                }
            }
        });

        
        /* AES fader 2 */
        StdCompactFader<?> compactFader2 = compactFaderList[2];
        DrawableShape back2 = (DrawableShape) compactFader2.getLayer("back").getElements()[0];
        Ma2chBoxMonoFader popUpFader2 = popUpFaderList[2];
        Ma2chBoxStereoFader stereoFader2 = stereoPopUpFaderList[2];
        // Same as the phones handler, but switched by the AES-out stereo flag; the rack disables
        // selection on index 2 while AES-out volume is linked.
        back2.addEventHandler(MouseEvent.MOUSE_CLICKED, (event) -> {
            if (compactFader2.isSelectionEnabled()) {
                if (back2.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY) && event.getClickCount() == 1) {
                    if (!statusUtility.isAESOutStereo()) {
                        GUIHelper.showFaderPopUp(getContainer(), popUpFader2, back2, -1);
                    } else {
                        GUIHelper.showFaderPopUp(getContainer(), stereoFader2, back2, -1);
                    }
                }
            }
        });
        // Assigned after the handlers are registered; the handlers reference the field rather than
        // a captured value, so they use this instance.
        this.statusUtility = new Ma2chBoxXLStatusUtility(this.getVirtualDeviceFX());
    }

    public Ma2chBoxXLStatusUtility getStatusUtility() {
        return statusUtility;
    }

    /**
     * Returns the internal array itself, indexed like the pop-up arrays; the rack uses slots 1 and
     * 2 to lock linked outputs.
     */
    public Ma2ChBoxStdCompactFader[] getCompactFaderList() {
        return compactFaderList;
    }

    /* Override del metodo per aggiungere i text indicators nel foreground  */
    @Override
    public void assignLayersToCanvas(CanvasElementsList backgroundElements, CanvasElementsList realtimeElements, CanvasElementsList foregroundElements) {
        /* Nel foreground anche i text indicators */
        foregroundElements.addLayers(this, 
        		"phones_text", 
        		"lineout_text", 
        		"aesout_text");
        /* CompactFader nel canvas interno e nel foreground */
        for (Ma2ChBoxStdCompactFader cf : compactFaderList) {
        	// After the three text layers are put in the foreground, each compact fader places its
        	// own layers into the three lists, so the array must already be filled by
        	// initElements.
        	cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }

}
