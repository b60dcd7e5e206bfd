/*
 * Pane that lays out eight Input Manager entries in a grid defined by an FXML layout. The
 * constructor loads the layout with this pane as both root and controller, which injects the grid
 * field. setManagers then wraps each facade in an InputManagerEntryDetails and places the first
 * eight into fixed grid slots.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InputManagerStatusPane<F extends ProdigyInputManagerFacade>
        extends StackPane
{
    private final VirtualDeviceFX virtualDeviceFX;

    private List<F> managers;

    @FXML private GridPane grid;

    public InputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        FXMLLoader fxmlLoader =
                new FXMLLoader(InputManagerStatusPane.class.getClassLoader().getResource("layouts/prodigy/InputManagerStatusPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A load failure is rethrown unchecked, so the pane cannot be constructed without its
            // layout.
            throw new RuntimeException(exception);
        }
    }

    public void setManagers(List<F> managers) {
        this.managers = managers;

        List<InputManagerEntryDetails> details = new ArrayList<>();
        for (ProdigyInputManagerFacade manager : managers) {
            InputManagerEntryDetails detail = new InputManagerEntryDetails(manager);
            details.add(detail);
        }
        // Needs at least eight managers, or get throws IndexOutOfBoundsException; any extra
        // managers are wrapped but not shown. The first coordinate alternates between 0 and 1 and
        // the second advances after each pair, so entry 5 goes to (1, 2).
        GridPaneUtilities.replaceNode(grid, details.get(0), 0, 0);
        GridPaneUtilities.replaceNode(grid, details.get(1), 1, 0);
        GridPaneUtilities.replaceNode(grid, details.get(2), 0, 1);
        GridPaneUtilities.replaceNode(grid, details.get(3), 1, 1);
        GridPaneUtilities.replaceNode(grid, details.get(4), 0, 2);
        GridPaneUtilities.replaceNode(grid, details.get(5), 1, 2);
        GridPaneUtilities.replaceNode(grid, details.get(6), 0, 3);
        GridPaneUtilities.replaceNode(grid, details.get(7), 1, 3);
    }
}
