/*
 * Builds the PA tuning setup tab: a top bar with the console input configuration selector and a
 * read-only display of the current mode, and a grid holding the input and output label
 * configuration panes. The status property is bound to the PA tuning facade's status. Each
 * invalidation either shows the disable overlay (OFF) or disposes both panes and then, on the FX
 * thread, clears the grid and top bar and rebuilds them.
 */
package pro.alvetro.directout.gui.ace.home.tab.patuning;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade;
import pro.alvetro.directout.facade.ace.AcePATuningFacade.Status;
import pro.alvetro.directout.gui.ace.AceHome;
import pro.alvetro.directout.gui.ace.controls.cmb.tuning.AcePAInputConfigurationCmb;
import pro.alvetro.directout.gui.ace.home.pane.patuning.AcePATuningInputLabelsConfigPane;
import pro.alvetro.directout.gui.ace.home.pane.patuning.AcePATuningOutputLabelsConfigPane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class AceSetupPATab extends RefsTabStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    private ObjectProperty<Status> status;

    @FXML private HBox topBox;
    @FXML private GridPane grid;
    @FXML private StackPane disablePane;

    private AcePATuningInputLabelsConfigPane inputLabelsPane;
    private AcePATuningOutputLabelsConfigPane outputLabelsPane;

    public AceSetupPATab(AceHome home) {
        this.virtualDeviceFX = home.getVirtualDeviceFX();


        // Global state
        status = new SimpleObjectProperty<>(Status.PA8) {
            @Override
            protected void invalidated() {
                super.invalidated();
                Status status = get();
                // In OFF state the existing panes stay in place behind the overlay; they are
                // replaced only when a status other than OFF arrives.
                if (status == Status.OFF) {
                    //show Disable overlay
                    disablePane.setVisible(true);
                    return;
                }

                disablePane.setVisible(false);

                // Panes are disposed at once, while their nodes are cleared and rebuilt later on
                // the FX thread.
                if (inputLabelsPane != null) {
                    inputLabelsPane.dispose();
                    inputLabelsPane = null;
                }

                if (outputLabelsPane != null) {
                    outputLabelsPane.dispose();
                    outputLabelsPane = null;
                }

                ThreadHelper.moveToFXThread(() -> {
                    // doBuild only appends to topBox and adds panes to the grid, so both are
                    // emptied first to avoid duplicate controls.
                    grid.getChildren().clear();
                    topBox.getChildren().clear();

                    doBuild();
                });
            }
        };



        // Layout
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/SetupTab.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
            // This first build uses the initial PA8 value; binding in init invalidates status,
            // which schedules a rebuild with the facade's actual status unless that status is OFF.
            doBuild();
            init();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    private void init() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();
        status.bind(paTuningFacade.statusProperty());
    }

    /**
     * Fills topBox and creates new label panes without removing anything, so earlier content must
     * be cleared before it runs again.
     */
    private void doBuild() {
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AcePATuningFacade paTuningFacade = theFacade.getPaTuningFacade();

        //Top Menu
        {
            HBox hBox = new HBox(12.5, new Label("Consoles Input Configuration"), new AcePAInputConfigurationCmb(virtualDeviceFX));
            hBox.setAlignment(Pos.CENTER);
            topBox.getChildren().add(hBox);
        }
        {
            Region spacing = new Region();
            HBox.setHgrow(spacing, Priority.ALWAYS);
            topBox.getChildren().add(spacing);
        }
        {
            ReadOnlyButton btn = new ReadOnlyButton(virtualDeviceFX, 200.0, 28.0);
            // The text follows the facade's status directly, reading CURRENT MODE: followed by the
            // status's string form.
            btn.textProperty().bind(Bindings.concat("CURRENT MODE: ", paTuningFacade.statusProperty()));
            topBox.getChildren().add(btn);
        }

        //Panes
        inputLabelsPane = new AcePATuningInputLabelsConfigPane(virtualDeviceFX);
        // replaceNode places each pane in its own grid cell, at (0, 0) and (1, 0).
        GridPaneUtilities.replaceNode(grid, inputLabelsPane, 0, 0);

        outputLabelsPane = new AcePATuningOutputLabelsConfigPane(virtualDeviceFX);
        GridPaneUtilities.replaceNode(grid, outputLabelsPane, 1, 0);
    }

    //-----------------------------------------------------------------------------
    //
    // OVERRIDDEN METHODS
    //
    //-----------------------------------------------------------------------------
    @Override
    protected void delete() {
        super.delete();

        if (inputLabelsPane != null) {
            inputLabelsPane.dispose();
            inputLabelsPane = null;
        }
        if (outputLabelsPane != null) {
            outputLabelsPane.dispose();
            outputLabelsPane = null;
        }

        // status is unbound and dropped after the panes are disposed, so later status changes no
        // longer reach this tab.
        status.unbind();
        status = null;
    }
}
