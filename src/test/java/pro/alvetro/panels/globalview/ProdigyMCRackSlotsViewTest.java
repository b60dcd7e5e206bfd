/*
 * Checks that rack faders, and for the second rack its text labels, sit inside the rack drawing
 * without touching the name area, the button box, the sync box or one another. Each test builds a
 * device and its rack, then on the FX thread changes device properties so the skin switches mode
 * and calls overlaps. overlaps turns every visible element into a rectangle in the rack's local
 * pixel space and lists the offenders. A pass means the returned text holds only the fader count,
 * so any listed rectangle fails the assertion and shows where the problem is.
 */
package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;

import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.canvas.elements.text.DrawableText;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.rack.ProdigyMCRack;
import pro.alvetro.directout.device.prodigyMP.controller.ProdigyMPData;
import pro.alvetro.directout.device.prodigyMP.gui.rack.ProdigyMPRack;
import pro.alvetro.directout.gui.generic.ASMWindowRack;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The PRODIGY.MC rack in its SLOTS view, every slot holding a module, and the PRODIGY.MP rack in
 * its DSP view: their faders and fader labels stand inside the rack, below its name and clear of
 * the buttons (ALL / SLOTS, I/O / DSP) and the sync LEDs.
 */
class ProdigyMCRackSlotsViewTest {

    @Test
    void theSlotFadersClearTheNameButtonsAndLeds() throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice("Prodigy.MC");
        ProdigyMCRack rack = (ProdigyMCRack) DeviceHomes.buildRack(device);
        String overlaps = DirectOutDevices.onFx(() -> {
            for (int i = 1; i <= 8; i++) {
                // Slots 1 to 8 all get the same module before the mode switch, so every slot is
                // filled when the SLOTS view is drawn.
                device.getStatusProperty("slot" + i + "Module").setValue(ProdigyData.IOSlot.AN8_IO_AKM.getCode());
            }
            device.getGuiProperty("rackMode").setValue(ProdigyMCData.RackMode.SLOTS.getCode());
            // The input and output fader rows are checked together, and the empty label list
            // leaves only fader rectangles in the checks.
            return overlaps(rack, new ProdigyStdCompactFader[][] {rack.getSkin().getCompactFaderIn(), rack.getSkin().getCompactFaderOut()}, List.of());
        });
        // No listed rectangles before the count means no overlap was found; 128 visible faders
        // across both rows is the expected total.
        assertEquals("128 faders shown", overlaps);
    }

    @Test
    void theDspFadersAndTheirLabelsClearTheNameButtonsAndLeds() throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice("Prodigy.MP");
        ProdigyMPRack rack = (ProdigyMPRack) DeviceHomes.buildRack(device);
        String overlaps = DirectOutDevices.onFx(() -> {
            device.getGuiProperty("rackMode").setValue(ProdigyMPData.RackMode.DSP.getCode());
            List<DrawableText> labels = new ArrayList<>();
            // The first element of the flex layer and of each of the sixteen mtx layers is cast to
            // a text, so these layers must keep a DrawableText at index 0.
            labels.add((DrawableText) rack.getSkin().getLayer("flex").getElements()[0]);
            for (int i = 1; i <= 16; i++) {
                labels.add((DrawableText) rack.getSkin().getLayer("mtx" + i).getElements()[0]);
            }
            return overlaps(rack, new ProdigyStdCompactFader[][] {rack.getSkin().getCompactFaderIn(), rack.getSkin().getCompactFaderOut()}, labels);
        });
        assertEquals("128 faders shown", overlaps);
    }

    /** The shown faders and labels that overlap the name, the buttons or the LEDs or leave the rack, then the count of faders shown. */
    private static String overlaps(ASMWindowRack<?> rack, ProdigyStdCompactFader[][] rows, List<DrawableText> labels) {
        // CSS and layout are applied before sizes are read and nodes are looked up; without them
        // the width, height and child bounds may not be set yet.
        rack.applyCss();
        rack.layout();
        // Fader bounds are in skin units, and this ratio of the laid-out rack width to the skin
        // width scales them to rack pixels; for example, a rack 1200 wide over a 600-unit skin
        // gives 2.
        double scale = rack.getWidth() / rack.getSkin().getWidth();
        // The name text's y in the base skin, scaled by rack height over base skin height, gives
        // the line that no shown rectangle may start above.
        double nameBaseline = rack.getBaseRackSkin().getLayer("name").getElements()[0].getY()
                * rack.getHeight() / rack.getBaseRackSkin().getHeight();
        Bounds buttons = bounds(rack, rack.lookup("#btnBox"));
        Bounds leds = bounds(rack, rack.lookup("#syncBox"));
        List<Rectangle2D> shown = new ArrayList<>();
        int faders = 0;
        for (ProdigyStdCompactFader[] row : rows) {
            for (ProdigyStdCompactFader fader : row) {
                // A fader counts as shown only when its back layer is visible; hidden faders are
                // neither counted nor checked.
                if (fader.getLayer("back").isVisible()) {
                    faders++;
                    Rectangle2D b = fader.getBounds();
                    shown.add(new Rectangle2D(b.getMinX() * scale, b.getMinY() * scale, b.getWidth() * scale, b.getHeight() * scale));
                }
            }
        }
        for (DrawableText label : labels) {
            if (label.getParent().isVisible()) {
                // the label's hit text, placed as the canvas draws it, in the rack's own units
                Bounds b = label.getEventsTarget().getBoundsInParent();
                shown.add(new Rectangle2D(b.getMinX(), b.getMinY(), b.getWidth(), b.getHeight()));
            }
        }
        StringBuilder out = new StringBuilder();
        for (Rectangle2D r : shown) {
            // A rectangle is listed when it starts above the name baseline, runs past the rack's
            // right or bottom edge, touches the button or LED box, or intersects another shown
            // rectangle; the left edge is not checked. Both members of an overlapping pair are
            // listed, so one overlap gives two lines.
            if (r.getMinY() < nameBaseline || r.getMaxX() > rack.getWidth() || r.getMaxY() > rack.getHeight()
                    || r.intersects(buttons.getMinX(), buttons.getMinY(), buttons.getWidth(), buttons.getHeight())
                    || r.intersects(leds.getMinX(), leds.getMinY(), leds.getWidth(), leds.getHeight())
                    || shown.stream().anyMatch(o -> o != r && o.intersects(r))) {
                out.append(r).append('\n');
            }
        }
        return out.append(faders).append(" faders shown").toString();
    }

    private static Bounds bounds(ASMWindowRack<?> rack, Node node) {
        // Maps the node's local bounds through scene coordinates into the rack's local space, so
        // nodes at any depth are compared in the same frame as the scaled faders.
        return rack.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
    }
}
