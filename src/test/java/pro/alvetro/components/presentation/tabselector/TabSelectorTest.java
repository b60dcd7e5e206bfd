/*
 * Each batch of showContent calls runs as one task on the FX thread, and FxToolkit.drain waits for
 * the queue, so every check sees the result of the whole batch.
 */
package pro.alvetro.components.presentation.tabselector;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import javafx.scene.layout.Pane;
import javafx.scene.layout.StackPane;

import org.junit.jupiter.api.Test;

import pro.alvetro.components.presentation.tabselector.selector.TabSelector;
import pro.alvetro.domain.FxToolkit;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * A tab's content goes in the slot after the selector's first child, once, however quickly the
 * tab is selected again.
 */
class TabSelectorTest {

    @Test
    void aTabSelectedTwiceQuicklyShowsItsContentOnce() throws Exception {
        FxToolkit.start();
        Pane first = new Pane();
        Pane content = new Pane();
        Pane other = new Pane();
        StackPane container = new StackPane(first);

        // Showing the same pane twice must leave one copy, and the third call replaces it, so only
        // first and other remain.
        ThreadHelper.moveToFXThread(() -> {
            TabSelector.showContent(container, content);
            TabSelector.showContent(container, content);
            TabSelector.showContent(container, other);
        });
        FxToolkit.drain();
        assertEquals(List.of(first, other), container.getChildren());

        ThreadHelper.moveToFXThread(() -> {
            // Null clears the slot; doing it twice on an already cleared slot still leaves first
            // untouched.
            TabSelector.showContent(container, null);
            TabSelector.showContent(container, null);
        });
        FxToolkit.drain();
        assertEquals(List.of(first), container.getChildren());
    }
}
