/*
 * Builds the rack view of a ProdigyMP device from an SVG drawing. initElements swaps the
 * placeholder shapes of the input and output layers for compact faders bound to the DSP facade's
 * flex channels and matrix bus masters. initListeners then wires hover handlers that write a
 * fader's name into the flex or mtx1 to mtx16 text layers and restore the plain label when the
 * pointer leaves a group, plus click handlers that open a pop-up fader for the clicked channel.
 * The fader arrays filled by initElements are read by every later method, so it has to run before
 * initListeners, assignLayersToCanvas and dispose.
 */
package pro.alvetro.directout.device.prodigyMP.gui.rack;

import java.util.List;

import javafx.geometry.Rectangle2D;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.css.CSSHelper;
import pro.alvetro.components.presentation.canvas.elements.DrawableElement;
import pro.alvetro.components.presentation.canvas.elements.DrawableLayer;
import pro.alvetro.components.presentation.canvas.elements.shape.DrawableShape;
import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.components.presentation.canvas.skin.CanvasElementsList;
import pro.alvetro.components.presentation.canvas.skin.fader.compact.StdCompactFader;
import pro.alvetro.components.presentation.canvas.skin.rack.RackSkin;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPConstants;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPDspChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPFlexChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.channelsFX.plugins.ProdigyMPMatrixMasterChannelFX;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix16x4Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.ProdigyMPMatrix8x8Facade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix16x4BusFacade;
import pro.alvetro.directout.device.prodigyMP.facade.matrix.bus.ProdigyMPMatrix8x8BusFacade;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.ProdigyMPDspFader;
import pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.helper.ProdigyMPDspFaderFactory;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPRackSkin extends RackSkin {

    /**
     * Faders in layer order: compactFaderIn holds the flex channels first, then the 16x4 matrix
     * bus masters, and compactFaderOut holds the 8x8 matrix bus masters. Both have 64 slots, and
     * later loops dereference every slot, so each one must be filled.
     */
    private ProdigyStdCompactFader[] compactFaderIn, compactFaderOut;
    /**
     * Pop-up fader for the last clicked channel; it stays null until the first click.
     */
    private ProdigyMPDspFader popUpFader;

    public ProdigyMPRackSkin(VirtualDeviceFX virtualDeviceFX) {
        // The layers named input, output, flex and mtx1 to mtx16 that the methods below look up by
        // name come from this classpath SVG.
        super(virtualDeviceFX, ProdigyMPRackSkin.class.getClassLoader().getResource("svg/ProdigyMPRack.svg"));
    }

    /**
     * Each placeholder is replaced in place by a fader at the same index j, so the order of shapes
     * in the SVG layer decides which channel each spot shows, and the layer needs at least as many
     * elements as faders placed.
     */
    protected void initElements() {
        compactFaderIn = new ProdigyStdCompactFader[64];
        compactFaderOut = new ProdigyStdCompactFader[64];
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);
        {
            DrawableLayer input = getLayer("input");
            int j = 0;
            // The flex-channel count comes from the device constants; together with the 16x4 bus
            // masters it must not pass 64, the size of compactFaderIn.
            int CHANNELS = virtualDeviceFX.getConstant(ProdigyMPConstants.DSP_CHANNELS_NUMBER.name());
            for (int i = 0; i < CHANNELS; i++) {
                DrawableElement el = input.getElements()[j];
                DrawableShape shape = (DrawableShape) el;
                Rectangle2D bounds = shape.getBounds();
                ProdigyMPFlexChannelFX dspChannelFX = (ProdigyMPFlexChannelFX) dspFacade.getFlexChannels().get(i);
                ProdigyStdCompactFader compactFader = new ProdigyStdCompactFader(dspChannelFX);
                // Fits the fader's height to the placeholder's: a 40-unit shape and a 200-unit
                // fader give a scale of 0.2.
                double scale = bounds.getHeight() / compactFader.getHeight();
                compactFader.setScale(scale);
                compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                input.setElement(j, compactFader);
                // j keeps counting across both loops, so the matrix masters follow straight after
                // the flex channels, both in the array and in the layer.
                compactFaderIn[j++] = compactFader;
            }
            // Each matrix adds its busses in list order; initListeners reads indices 32 to 63 as
            // four busses for each of eight matrices.
            for (int i = 0; i < ProdigyMPData.MATRICES_16x4_NUMBER; i++) {
                List<ProdigyMPMatrix16x4BusFacade> busses = ((ProdigyMPMatrix16x4Facade) dspFacade.getMatrices16x4().get(i)).getMatrixBusses();
                for (ProdigyMPMatrix16x4BusFacade bus : busses) {
                    DrawableElement el = input.getElements()[j];
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();
                    ProdigyMPMatrixMasterChannelFX dspChannelFX = bus.getMaster();
                    ProdigyStdCompactFader compactFader = new ProdigyStdCompactFader(dspChannelFX);
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    input.setElement(j, compactFader);
                    compactFaderIn[j++] = compactFader;
                }
            }
        }
        {
            DrawableLayer output = getLayer("output");
            // The output layer has its own index, starting again at 0.
            int j = 0;
            // initListeners reads these faders as eight busses per matrix, labelled mtx9 to mtx16.
            for (int i = 0; i < ProdigyMPData.MATRICES_8x8_NUMBER; i++) {
                List<ProdigyMPMatrix8x8BusFacade> busses = ((ProdigyMPMatrix8x8Facade) dspFacade.getMatrices8x8().get(i)).getMatrixBusses();
                for (ProdigyMPMatrix8x8BusFacade bus : busses) {
                    DrawableElement el = output.getElements()[j];
                    DrawableShape shape = (DrawableShape) el;
                    Rectangle2D bounds = shape.getBounds();
                    ProdigyMPMatrixMasterChannelFX dspChannelFX = bus.getMaster();
                    ProdigyStdCompactFader compactFader = new ProdigyStdCompactFader(dspChannelFX);
                    double scale = bounds.getHeight() / compactFader.getHeight();
                    compactFader.setScale(scale);
                    compactFader.relocate(bounds.getMinX(), bounds.getMinY());
                    output.setElement(j, compactFader);
                    compactFaderOut[j++] = compactFader;
                }
            }
        }
    }

    /**
     * Hover labels use fixed counts, not the device constant: indices 0 to 31 are read as flex
     * channels 1 to 32 and indices 32 to 63 as the 16x4 bus masters.
     */
    protected void initListeners() {
        DrawableText flex = (DrawableText) getLayer("flex").getElements()[0];
        flex.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
        for (int i = 0; i < 4; i++) {
            for (int j = 0; j < 8; j++) {
                StdCompactFader<?> cf = compactFaderIn[i * 8 + j];
                DrawableElement back = cf.getLayer("back");
                // k is copied into an effectively final local so the lambda can capture it; i=2,
                // j=5 gives fader 21 and the label FLEX 22.
                int k = i * 8 + j + 1;
                back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                    if (back.intersectsEvent(event)) {
                        flex.setText("FLEX " + k);
                        getContainer().requestForegroundRefresh();
                    }
                });
            }
        }

        for (int i = 0; i < 8; i++) {
            DrawableText channel = (DrawableText) getLayer("mtx" + (i + 1)).getElements()[0];
            channel.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
            for (int j = 0; j < 4; j++) {
                // (i + 8) * 4 + j skips the 32 flex faders: matrix i=1, bus j=2 gives index 42 and
                // the label M2 C.
                StdCompactFader<?> cf = compactFaderIn[(i + 8) * 4 + j];
                DrawableElement back = cf.getLayer("back");
                int k = j, t = i + 1;
                back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                    if (back.intersectsEvent(event)) {
                        // 65 is 'A': bus letters A, B, C, ...
                        channel.setText("M" + t + " " + Character.toString(65 + k));
                        getContainer().requestForegroundRefresh();
                    }
                });
            }
        }
        {
            // Skin-wide handler that restores the plain FLEX label once the pointer is over none
            // of the 32 flex faders; break leaves only the inner loop, but write is already false,
            // so the result is the same. It asks for a foreground refresh on every move.
            addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                boolean write = true;
                for (int i = 0; i < 4; i++) {
                    for (int j = 0; j < 8; j++) {
                        StdCompactFader<?> cf = compactFaderIn[i * 8 + j];
                        DrawableElement back = cf.getLayer("back");
                        if (back.intersectsEvent(event)) {
                            write = false;
                            break;
                        }
                    }
                }
                if (write) {
                    flex.setText("FLEX");
                }
                getContainer().requestForegroundRefresh();
            });
        }
        {

            // Same reset for mtx1 to mtx8, checked per matrix, so moving from one matrix's faders
            // to another's restores the first label while the second keeps its bus name.
            addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                for (int i = 0; i < 8; i++) {
                    boolean write = true;
                    DrawableText channel = (DrawableText) getLayer("mtx" + (i + 1)).getElements()[0];
                    for (int j = 0; j < 4; j++) {
                        StdCompactFader<?> cf = compactFaderIn[(i + 8) * 4 + j];
                        DrawableElement back = cf.getLayer("back");
                        if (back.intersectsEvent(event)) {
                            write = false;
                            break;
                        }
                    }
                    if (write) {
                        channel.setText("M" + (i + 1));
                    }
                }
                getContainer().requestForegroundRefresh();
            });

        }
        // Output faders follow the same scheme with eight busses per matrix: i=3, j=6 gives
        // compactFaderOut[30] and the label M12 G.
        for (int i = 0; i < 8; i++) {
            DrawableText channel = (DrawableText) getLayer("mtx" + (i + 9)).getElements()[0];
            channel.fillProperty().bind(CSSHelper.getInstance().highContrastTextFillProperty());
            for (int j = 0; j < 8; j++) {
                StdCompactFader<?> cf = compactFaderOut[i * 8 + j];
                DrawableElement back = cf.getLayer("back");
                int k = j, t = i + 9;
                back.addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                    if (back.intersectsEvent(event)) {
                        channel.setText("M" + t + " " + Character.toString(65 + k));
                        getContainer().requestForegroundRefresh();
                    }
                });
            }
        }
        {

            // Reset for mtx9 to mtx16, run per matrix over its eight output faders.
            addEventHandler(MouseEvent.MOUSE_MOVED, event -> {
                for (int i = 0; i < 8; i++) {
                    boolean write = true;
                    DrawableText channel = (DrawableText) getLayer("mtx" + (i + 9)).getElements()[0];
                    for (int j = 0; j < 8; j++) {
                        StdCompactFader<?> cf = compactFaderOut[i * 8 + j];
                        DrawableElement back = cf.getLayer("back");
                        if (back.intersectsEvent(event)) {
                            write = false;
                            break;
                        }
                    }
                    if (write) {
                        channel.setText("M" + (i + 9));
                    }
                }
                getContainer().requestForegroundRefresh();
            });

        }
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        // Click handlers go on the first element of each fader's back layer, not on the whole
        // layer.
        for (int i = 0; i < compactFaderIn.length; i++) {
            StdCompactFader<?> cf = compactFaderIn[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            int k = i;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                // Opens the pop-up only for a primary-button click inside the shape, and only
                // while the fader allows selection.
                if (cf.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                    // slot groups indices by eight, so slots 1 to 4 cover the flex faders 0 to 31.
                    // For k=37, slot is 5, num is 1 and (37-32)/4+1 is 2, giving MTX2-B; for k=5
                    // the text is FLX 6.
                    int slot = k / 8 + 1;
                    int num = k % 4;
                    String txt;
                    // the first four slots hold the flex channels, the rest the 16x4 matrix masters
                    if (slot > 4) {
                        txt = "MTX" + ((k - 32) / 4 + 1) + "-" + Character.toString(65 + num);
                    } else {
                        txt = "FLX " + (k + 1);
                    }
                    // The current pop-up goes back to the factory with the clicked channel, and
                    // the fader it returns replaces the field; the channel must be a
                    // ProdigyMPDspChannelFX or the cast fails.
                    popUpFader = ProdigyMPDspFaderFactory.createFaderIfDifferent(popUpFader, (ProdigyMPDspChannelFX) cf.getChannelFX());
                    GUIHelper.showFaderPopUp(virtualDeviceFX, getContainer(), popUpFader, back, txt);
                }
            });
        }
        for (int i = 0; i < compactFaderOut.length; i++) {
            StdCompactFader<?> cf = compactFaderOut[i];
            DrawableShape back = (DrawableShape) cf.getLayer("back").getElements()[0];
            int k = i;
            back.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
                if (cf.isSelectionEnabled() && back.intersectsEvent(event) && event.getButton().equals(MouseButton.PRIMARY)) {
                    // For k=19, num is 3 and 19/8+9 is 11, giving the title MTX11-D.
                    int num = k % 8;
                    popUpFader = ProdigyMPDspFaderFactory.createFaderIfDifferent(popUpFader, (ProdigyMPDspChannelFX) cf.getChannelFX());
                    GUIHelper.showFaderPopUp(virtualDeviceFX, getContainer(), popUpFader, back, "MTX" + (k / 8 + 9) + "-" +
                            Character.toString(65 + num));
                }
            });
        }
    }

    /**
     * Returns the array itself, so callers see and can change the skin's own faders.
     */
    public ProdigyStdCompactFader[] getCompactFaderIn() {
        return compactFaderIn;
    }

    public ProdigyStdCompactFader[] getCompactFaderOut() {
        return compactFaderOut;
    }

    /**
     * The seventeen label layers go onto the foreground list, then each fader adds its own layers
     * to the three lists; both loops expect every array slot to be filled.
     */
    public void assignLayersToCanvas(CanvasElementsList backgroundElements,
                                     CanvasElementsList realtimeElements,
                                     CanvasElementsList foregroundElements) {
        foregroundElements.addLayers(this, "flex", "mtx1", "mtx2", "mtx3", "mtx4"
                , "mtx5", "mtx6", "mtx7", "mtx8", "mtx9"
                , "mtx10", "mtx11", "mtx12", "mtx13", "mtx14"
                , "mtx15", "mtx16");
        for (ProdigyStdCompactFader cf : compactFaderIn) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
        for (ProdigyStdCompactFader cf : compactFaderOut) {
            cf.assignLayersToCanvas(backgroundElements, realtimeElements, foregroundElements);
        }
    }

    @Override
    public void dispose() {
        // The parent is torn down first, then every fader, then the pop-up fader, which is still
        // null if no fader was ever clicked.
        super.dispose();
        for (ProdigyStdCompactFader cf : compactFaderIn) {
            cf.dispose();
        }
        for (ProdigyStdCompactFader cf : compactFaderOut) {
            cf.dispose();
        }
        if (popUpFader != null) {
            popUpFader.dispose();
        }
    }
}
