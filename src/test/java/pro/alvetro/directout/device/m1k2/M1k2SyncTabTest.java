/*
 * Opens the M.1k2 home with every tab and switches to the Sync tab. On the FX thread it pairs the
 * n-th OutputPortLabel with the n-th FrequencyLabel inside the first M1k2ClockMainTab, comparing
 * their vertical centres in scene coordinates. The result string holds the port count and every
 * pair more than 3 px apart. So a single equality check covers both the count of 16 and the
 * alignment.
 */
package pro.alvetro.directout.device.m1k2;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.m1k2.gui.common.FrequencyLabel;
import pro.alvetro.directout.device.m1k2.gui.common.OutputPortLabel;
import pro.alvetro.directout.device.m1k2.gui.home.M1k2ClockMainTab;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/** The M.1k2 home's Sync tab shows each port's frequency on the port's own row. */
class M1k2SyncTabTest {

    @Test
    void eachPortRowHoldsItsFrequency() throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab("M1k2");
        opened.home().getTabSelector().selectTabFromKey(DeviceTabNames.SYNC).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        String rows = DirectOutDevices.onFx(() -> {
            Node tab = find(opened.home().getScene().getRoot(), M1k2ClockMainTab.class).get(0);
            List<Node> ports = find(tab, OutputPortLabel.class);
            List<Node> frequencies = find(tab, FrequencyLabel.class);
            StringBuilder out = new StringBuilder();
            // Pairing is by index, so both lists must follow the same row order. A pair is
            // reported when the centres differ by 3 px or more, for example 120.0 against 124.5.
            for (int i = 0; i < ports.size(); i++) {
                double portY = ports.get(i).localToScene(ports.get(i).getBoundsInLocal()).getCenterY();
                double frequencyY = frequencies.get(i).localToScene(frequencies.get(i).getBoundsInLocal()).getCenterY();
                out.append(Math.abs(portY - frequencyY) < 3 ? "" : "port " + (i + 1) + " at " + portY + ", its frequency at " + frequencyY + "\n");
            }
            return ports.size() + " ports\n" + out;
        });
        assertEquals("16 ports\n", rows);
    }

    /**
     * Depth-first in child order. Descent stops at a match, so labels nested in a matching node
     * are not returned, and invisible nodes are not skipped.
     */
    private static List<Node> find(Node node, Class<?> type) {
        List<Node> found = new ArrayList<>();
        if (type.isInstance(node)) {
            found.add(node);
        } else if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> found.addAll(find(child, type)));
        }
        return found;
    }
}
