/*
 * For each device and slash-separated tab path, opens the home and walks down the nested tab
 * selectors. At each level it selects the button whose text equals the path segment, then takes
 * that tab's own selector for the next segment. On the last tab it walks the visible nodes and
 * records every skin of a GUIComponent that reaches outside the component's width by more than
 * half a pixel. The test expects none.
 */
package pro.alvetro.homes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.concurrent.TimeUnit;

import javafx.scene.Node;
import javafx.scene.Parent;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;

/**
 * A row of faders or meters drawn in one pane lies whole inside it: no channel is cut at the
 * pane's edges (the MADI.SRC levels, the Andiamo 3 summing busses, the Maven slot meters, the
 * Prodigy automix groups).
 */
class FaderRowsFitTheirPaneTest {

    @ParameterizedTest
    @CsvSource({"MADI.SRC, Input/Madi1", "ANDIAMO3, Summing Busses/Levels", "Maven.A, Home", "Prodigy.MP, DSP/AutoMix"})
    void everyFaderLiesInsideItsPane(String deviceType, String tabPath) throws Exception {
        TabSelector selector = DeviceHomes.openEveryTab(deviceType).home().getTabSelector();
        TabStackPane tab = null;
        // For "DSP/AutoMix", DSP is selected on the home's selector, then AutoMix on the selector
        // inside the DSP tab.
        for (String name : tabPath.split("/")) {
            // Copied into a local that never changes, as the lambda below requires.
            TabSelector current = selector;
            int index = DirectOutDevices.onFx(() -> {
                for (int i = 0; i < current.getButtons().size(); i++) {
                    if (name.equals(current.getButtons().get(i).getText())) {
                        return i;
                    }
                }
                // A segment with no matching button ends the search with an error naming the
                // device and the segment.
                throw new AssertionError(deviceType + " has no tab " + name);
            });
            // Waits up to 30 s for the selection; drain lets queued FX work run before the
            // selected tab is read.
            selector.selectTabFromIndex(index).get(30, TimeUnit.SECONDS);
            FxToolkit.drain();
            tab = selector.getSelectedTab();
            selector = tab.getTabSelector();
        }
        // The last selected tab, held in a local that never changes so the lambda can use it.
        TabStackPane shown = tab;
        StringBuilder cut = new StringBuilder();
        DirectOutDevices.runOnFx(() -> cutSkins(shown, cut));
        assertEquals("", cut.toString(), deviceType + " " + tabPath + ": faders drawn outside their pane");
    }

    private static void cutSkins(Node node, StringBuilder cut) {
        // A hidden node is skipped with its whole subtree, because nothing under it is drawn.
        if (!node.isVisible()) {
            return;
        }
        if (node instanceof GUIComponent component) {
            for (Skin skin : component.getSkins()) {
                // Only the horizontal extent is checked, with 0.5 px slack on each side. A skin at
                // x 100 with width 60 in a component 159 wide ends at 160, which is more than
                // 159.5, so it is listed.
                if (skin.getX() < -0.5 || skin.getX() + skin.getCurrentWidth() > component.getWidth() + 0.5) {
                    cut.append(skin.getClass().getSimpleName()).append(" at ").append(skin.getX()).append(" in ")
                            .append(component.getWidth()).append('\n');
                }
            }
        }
        if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> cutSkins(child, cut));
        }
    }
}
