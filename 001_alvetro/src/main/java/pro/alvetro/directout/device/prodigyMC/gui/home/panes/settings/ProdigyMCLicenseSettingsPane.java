/*
 * Builds the center of the MC license settings as a two-column grid, with Tools on the left and
 * Services on the right, split by a vertical separator. Each column has a bold header row above a
 * license pane that reads the device held by the superclass. The grid is wrapped in a padded stack
 * pane and added to the root that the superclass supplies.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.directout.device.prodigyMC.gui.home.ProdigyMCHome;
import pro.alvetro.directout.gui.prodigy.licenses.ProdigyLicenseSettingsPane;

public class ProdigyMCLicenseSettingsPane extends ProdigyLicenseSettingsPane<ProdigyMCHome> {

    /**
     * Minimum grid height: 244 + 61 = 305 pixels, so the grid keeps at least that height when its
     * parent is smaller.
     */
    private static final double HEIGHT_MIN = 244+61;

    public ProdigyMCLicenseSettingsPane(ProdigyMCHome home){
        super(home);
    }

    @Override
    protected void initCenter() {
        GridPane grid = new GridPane();
        grid.setHgap(3);
        grid.setVgap(20);
        grid.setAlignment(Pos.CENTER);
        grid.setMinHeight(HEIGHT_MIN);

        // Columns 0 and 2 have equal min, preferred and max widths of 500 and 592 pixels and never
        // grow. Column 1 uses -1, JavaFX's computed size, and Priority.ALWAYS, so it takes
        // whatever width is left and holds the separator.
        ColumnConstraints c0 = new ColumnConstraints(500, 500, 500, Priority.NEVER, HPos.CENTER, false);
        ColumnConstraints c1 = new ColumnConstraints(-1, -1, -1, Priority.ALWAYS, HPos.CENTER, true);
        ColumnConstraints c2 = new ColumnConstraints(592, 592, 592, Priority.NEVER, HPos.CENTER, false);
        grid.getColumnConstraints().addAll(c0, c1, c2);

        // Row 0 holds the headers and does not grow. Row 1 holds the license panes, takes any
        // extra height and aligns them to the top.
        RowConstraints r0 = new RowConstraints(-1, -1, -1, Priority.NEVER, VPos.CENTER, true);
        RowConstraints r1 = new RowConstraints(-1, -1, -1, Priority.ALWAYS, VPos.TOP, true);
        grid.getRowConstraints().addAll(r0,r1);

        var separator = new Separator(Orientation.VERTICAL);
        // A row span of Integer.MAX_VALUE stretches the separator over all rows, so it runs past
        // both the headers and the panes.
        grid.add(separator, 1, 0, 1, Integer.MAX_VALUE);

        Label l0 = new Label("Tools");
        var l0Pane = new HBox(l0);
        l0Pane.setAlignment(Pos.CENTER);
        Label l1 = new Label("Services");
        var l1Pane = new HBox(l1);
        l1Pane.setAlignment(Pos.CENTER);
        l0.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");
        l1.setStyle("-fx-font-weight: bold; -fx-font-size: 15;");

        grid.add(l0Pane, 0, 0);
        grid.add(l1Pane, 2, 0);

        Pane toolsPane = new ProdigyMCToolsLicensesPane(this.virtualDeviceFX);
        grid.add(toolsPane, 0, 1);
        Pane servicesPane = new ProdigyMCProtocolsLicensePane(this.virtualDeviceFX);
        grid.add(servicesPane, 2, 1);

        var wrapper = new StackPane(grid);
        wrapper.setPadding(new Insets(5));

        // The wrapper's 5 pixel padding keeps the grid off the root's edges.
        this.getRoot().getChildren().addAll(wrapper);
    }
}
