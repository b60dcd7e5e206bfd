/*
 * A StackPane that loads its layout from FXML, with itself as both root and controller, so the
 * loader injects the grid field. setManagers turns each facade into an entry-details node through
 * the subclass hook, then places the first eight into the grid. Load failures are logged and not
 * rethrown, so construction always completes.
 */
package pro.alvetro.directout.gui.prodigy.inputmanager.stage;

import java.util.ArrayList;
import java.util.List;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.directout.gui.prodigy.inputmanager.InputManagerEntryDetails;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerStatusPane<F extends ProdigyInputManagerFacade> extends StackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    private List<F> managers;
    @FXML
    private GridPane grid;

    public InputManagerStatusPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        // The path is resolved through the class loader, so it is relative to the classpath root,
        // not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(InputManagerStatusPane.class.getClassLoader().getResource("layouts/prodigy/InputManagerStatusPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    /**
     * The list must hold at least eight managers, or details.get throws IndexOutOfBoundsException.
     * Every manager is converted, but entries past the eighth are never placed.
     */
    public void setManagers(List<F> managers) {
        this.managers = managers;

        List<InputManagerEntryDetails> details = new ArrayList<>();
        for (ProdigyInputManagerFacade manager : managers) {
            InputManagerEntryDetails detail = getInputManagerEntryDetails(manager);
            details.add(detail);
        }

        // Entries fill the grid in pairs. The first coordinate alternates 0 and 1, and the second
        // rises by one every two entries, so entry 5 goes to (1, 2) and entry 7 to (1, 3).
        GridPaneUtilities.replaceNode(grid, details.get(0), 0, 0);
        GridPaneUtilities.replaceNode(grid, details.get(1), 1, 0);
        GridPaneUtilities.replaceNode(grid, details.get(2), 0, 1);
        GridPaneUtilities.replaceNode(grid, details.get(3), 1, 1);
        GridPaneUtilities.replaceNode(grid, details.get(4), 0, 2);
        GridPaneUtilities.replaceNode(grid, details.get(5), 1, 2);
        GridPaneUtilities.replaceNode(grid, details.get(6), 0, 3);
        GridPaneUtilities.replaceNode(grid, details.get(7), 1, 3);
    }

    /**
     * Must return a node, since the result is placed into the grid unchecked.
     */
    @NotNull
    protected abstract InputManagerEntryDetails getInputManagerEntryDetails(ProdigyInputManagerFacade manager);

}
