/*
 * Opens Andiamo device homes, switches to one tab, and checks that the drawn controls are not
 * clipped. Each test first calls open, which selects the tab, drains and forces CSS and layout. It
 * then collects the visible nodes of one class with all and checks their geometry on the FX
 * thread. Every tab switch returns a future, which is awaited for at most 30 seconds before
 * draining.
 */
package pro.alvetro.directout.device.andiamo;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.control.ScrollPane;
import javafx.scene.text.Text;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

import pro.alvetro.components.presentation.canvas.skin.GUIComponent;
import pro.alvetro.components.presentation.canvas.skin.Skin;
import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.custompatchgrid.CustomGrid;
import pro.alvetro.components.presentation.stagecomponent.snapshottab.AllSomeNoneButton;
import pro.alvetro.components.presentation.tabselector.key.DeviceTabNames;
import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.directout.device.DirectOutDevices;
import pro.alvetro.domain.DeviceHomes;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.tab.TabKey;

/**
 * What the Andiamo homes draw is shown whole: the 32 input faders of each Input tab fit their row
 * above their channel numbers, the Bank Routing grid shows its last row and column, and the
 * Snapshot tab's scope details show each word of their captions unbroken.
 */
class AndiamoControlsShownWholeTest {

    /**
     * Goes through every inner Input tab in turn. Each skin of each visible GUIComponent must
     * start no further left than -0.5 px and end no further right than the row's preferred width
     * plus 0.5 px. For example, a fader at x=600 that is 40 px wide passes only if the row's
     * preferred width is at least 639.5.
     */
    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo.MC", "Andiamo.XT", "Andiamo.XT SRC", "Andiamo2", "Andiamo2.AD",
            "Andiamo2.XT", "Andiamo2.XT SRC"})
    void inputFadersFitTheirRow(String deviceType) throws Exception {
        DeviceHome home = open(deviceType, () -> DeviceTabNames.INPUT);
        TabSelector inputTabs = home.getTabSelector().getSelectedTab().getTabSelector();
        int count = DirectOutDevices.onFx(() -> inputTabs.getButtons().size());
        for (int i = 0; i < count; i++) {
            inputTabs.selectTabFromIndex(i).get(30, TimeUnit.SECONDS);
            FxToolkit.drain();
            DirectOutDevices.runOnFx(() -> {
                for (GUIComponent row : all(home, GUIComponent.class)) {
                    for (Skin fader : row.getSkins()) {
                        assertTrue(fader.getX() >= -0.5 && fader.getX() + fader.getCurrentWidth() <= row.getPrefWidth() + 0.5,
                                deviceType + ": a fader at " + fader.getX() + ", " + fader.getCurrentWidth() + " px wide, leaves its "
                                        + row.getPrefWidth() + " px row");
                    }
                }
            });
        }
    }

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo", "Andiamo2"})
    void bankRoutingGridShowsItsLastRowAndColumn(String deviceType) throws Exception {
        DeviceHome home = open(deviceType, () -> DeviceTabNames.ROUTING);
        // Index 1 of the Routing tab's inner selector is the tab under test. Its content must fit
        // the viewport in both width and height, within 0.01 px. So any need to scroll to reach
        // the last row or column fails.
        home.getTabSelector().getSelectedTab().getTabSelector().selectTabFromIndex(1).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> {
            for (CustomGrid grid : all(home, CustomGrid.class)) {
                for (ScrollPane view : all(grid, ScrollPane.class)) {
                    double needed = view.getContent().getBoundsInParent().getWidth();
                    double neededHeight = view.getContent().getBoundsInParent().getHeight();
                    assertTrue(needed <= view.getViewportBounds().getWidth() + 0.01 && neededHeight <= view.getViewportBounds().getHeight() + 0.01,
                            deviceType + ": the grid needs " + needed + "x" + neededHeight + " px, shows " + view.getViewportBounds());
                }
            }
        });
    }

    @ParameterizedTest
    @ValueSource(strings = {"Andiamo.XT", "Andiamo.XT SRC", "Andiamo2.XT", "Andiamo2.XT SRC"})
    void scopeDetailsShowTheirWordsWhole(String deviceType) throws Exception {
        DeviceHome home = open(deviceType, () -> DeviceTabNames.SNAPSHOT);
        DirectOutDevices.runOnFx(() -> {
            for (AllSomeNoneButton detail : all(home, AllSomeNoneButton.class)) {
                // Captions are split at single spaces, and each word is measured in a fresh Text
                // node with the button's font. A word wider than the button's current width could
                // not be shown unbroken.
                for (String word : detail.getMainBtn().getText().split(" ")) {
                    Text shown = new Text(word);
                    shown.setFont(detail.getMainBtn().getFont());
                    assertTrue(shown.getLayoutBounds().getWidth() <= detail.getMainBtn().getWidth(),
                            deviceType + ": \"" + word + "\" is cut in a " + detail.getMainBtn().getWidth() + " px button");
                }
            }
        });
    }

    /**
     * After the tab selection completes and the queue is drained, applyCss and layout run on the
     * FX thread. This makes the sizes the tests read come from a finished layout pass.
     */
    private static DeviceHome open(String deviceType, Supplier<TabKey> tab) throws Exception {
        DeviceHome home = DeviceHomes.openEveryTab(deviceType).home();
        home.getTabSelector().selectTabFromKey(tab.get()).get(30, TimeUnit.SECONDS);
        FxToolkit.drain();
        DirectOutDevices.runOnFx(() -> {
            home.applyCss();
            home.layout();
        });
        return home;
    }

    /**
     * Depth-first search that returns the node and its descendants that are instances of type, in
     * tree order. An invisible node cuts off its whole subtree, so hidden tabs add nothing. The
     * search keeps descending below a match, so nested matches are returned too.
     */
    private static <T> List<T> all(Node node, Class<T> type) {
        List<T> found = new ArrayList<>();
        if (!node.isVisible()) {
            return found;
        }
        if (type.isInstance(node)) {
            found.add(type.cast(node));
        }
        if (node instanceof Parent parent) {
            parent.getChildrenUnmodifiable().forEach(child -> found.addAll(all(child, type)));
        }
        return found;
    }
}
