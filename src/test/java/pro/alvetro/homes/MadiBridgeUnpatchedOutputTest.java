/*
 * Opens a newly added MADI.BRIDGE home and selects HOME. It then collects the button texts inside
 * every MadiBridgeChannelSelector or ReadOnlyPatch, once from the home's scene and once from the
 * rack, leaving out the ▲ and ▼ step buttons. Each collection must be exactly "0" and the empty
 * text.
 */
package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.Button;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.directout.device.madiBridge.gui.controls.MadiBridgeChannelSelector;
import pro.alvetro.directout.device.madiBridge.gui.controls.rack.ReadOnlyPatch;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * A MADI.BRIDGE as added has no output patched: the home's patch selectors and the rack show 0
 * and no input for each output, as the routing matrix does, not input 1.
 */
class MadiBridgeUnpatchedOutputTest {

    @Test
    void anUnpatchedOutputShowsNoInput() throws Exception {
        DeviceHomes.OpenedHome opened = DeviceHomes.openEveryTab("MADI.BRIDGE");
        opened.home().getTabSelector().selectTabFromKey(DeviceTabNames.HOME).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        // The TreeSet merges repeated texts from many outputs, and set equality ignores order. A
        // single "1" anywhere, or a missing "0" or "", fails the test.
        assertEquals(Set.of("0", ""), DirectOutDevices.onFx(() -> patchTexts(opened.home().getScene().getRoot(), false, new TreeSet<>())));
        assertEquals(Set.of("0", ""), DirectOutDevices.onFx(() -> patchTexts(opened.rack(), false, new TreeSet<>())));
    }

    private static Set<String> patchTexts(Node node, boolean inPatch, Set<String> texts) {
        // The flag is passed down, so buttons at any depth under a selector or patch count, and
        // buttons outside them are ignored.
        boolean patch = inPatch || node instanceof MadiBridgeChannelSelector || node instanceof ReadOnlyPatch;
        if (patch && node instanceof Button button && !"▲".equals(button.getText()) && !"▼".equals(button.getText())) {
            texts.add(button.getText());
        }
        if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> patchTexts(child, patch, texts));
        }
        return texts;
    }
}
