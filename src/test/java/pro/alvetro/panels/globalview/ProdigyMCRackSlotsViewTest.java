package pro.alvetro.panels.globalview;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javafx.geometry.Bounds;
import javafx.geometry.Rectangle2D;
import javafx.scene.Node;

import org.junit.jupiter.api.Test;

import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.prodigyMC.controller.ProdigyMCData;
import pro.alvetro.directout.device.prodigyMC.gui.rack.ProdigyMCRack;
import pro.alvetro.directout.gui.prodigy.fader.ProdigyStdCompactFader;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * The PRODIGY.MC rack in its SLOTS view, every slot holding a module: its slot faders stand inside
 * the rack, below its name and clear of the ALL / SLOTS buttons and the sync LEDs.
 */
class ProdigyMCRackSlotsViewTest {

    @Test
    void theSlotFadersClearTheNameButtonsAndLeds() throws Exception {
        VirtualDeviceFX device = DeviceHomes.addDevice("Prodigy.MC");
        ProdigyMCRack rack = (ProdigyMCRack) DeviceHomes.buildRack(device);
        String overlaps = DirectOutDevices.onFx(() -> {
            for (int i = 1; i <= 8; i++) {
                device.getStatusProperty("slot" + i + "Module").setValue(ProdigyData.IOSlot.AN8_IO_AKM.getCode());
            }
            device.getGuiProperty("rackMode").setValue(ProdigyMCData.RackMode.SLOTS.getCode());
            rack.applyCss();
            rack.layout();
            double scale = rack.getWidth() / rack.getSkin().getWidth();
            double nameBaseline = rack.getBaseRackSkin().getLayer("name").getElements()[0].getY()
                    * rack.getHeight() / rack.getBaseRackSkin().getHeight();
            Bounds buttons = bounds(rack, rack.lookup("#btnBox"));
            Bounds leds = bounds(rack, rack.lookup("#syncBox"));
            StringBuilder out = new StringBuilder();
            int shown = 0;
            ProdigyStdCompactFader[][] rows = {rack.getSkin().getCompactFaderIn(), rack.getSkin().getCompactFaderOut()};
            for (ProdigyStdCompactFader[] row : rows) {
                for (ProdigyStdCompactFader fader : row) {
                    shown += fader.getLayer("back").isVisible() ? 1 : 0;
                    Rectangle2D b = fader.getBounds();
                    Rectangle2D r = new Rectangle2D(b.getMinX() * scale, b.getMinY() * scale, b.getWidth() * scale, b.getHeight() * scale);
                    if (fader.getLayer("back").isVisible() && (r.getMinY() < nameBaseline || r.getMaxX() > rack.getWidth()
                            || r.getMaxY() > rack.getHeight() || r.intersects(buttons.getMinX(), buttons.getMinY(), buttons.getWidth(), buttons.getHeight())
                            || r.intersects(leds.getMinX(), leds.getMinY(), leds.getWidth(), leds.getHeight()))) {
                        out.append(r).append('\n');
                    }
                }
            }
            return out.append(shown).append(" faders shown").toString();
        });
        assertEquals("128 faders shown", overlaps);
    }

    private static Bounds bounds(ProdigyMCRack rack, Node node) {
        return rack.sceneToLocal(node.localToScene(node.getBoundsInLocal()));
    }
}
