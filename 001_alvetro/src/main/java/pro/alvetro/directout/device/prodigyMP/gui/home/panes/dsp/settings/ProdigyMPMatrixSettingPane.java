/*
 * Base layout for the matrix settings tabs: eight rows split into two columns of four, each column
 * under its own header row, with a vertical separator between them. init runs from the constructor
 * and calls the four abstract factory methods for every row, so subclasses supply the cells while
 * this class fixes placement and licensing. Because this happens during construction, subclass
 * fields are still unassigned when the factories run; only home, set just before init, can be
 * used.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.settings;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.ProdigyMPHome;
import pro.alvetro.directout.gui.prodigy.disable.LicenseDisablePane;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class ProdigyMPMatrixSettingPane extends TabStackPane {

    protected final ProdigyMPHome home;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    ProdigyMPMatrixSettingPane(final ProdigyMPHome home) {
        this.home = home;
        init();
    }

    private void init() {
        final VBox left = new VBox(10, createHeaderRow(), GUIHelper.createSpacingV(1));
        final VBox right = new VBox(10, createHeaderRow(), GUIHelper.createSpacingV(1));

        // The left column gets row indexes 0 to 3 and the right column gets 4 to 7.
        for (int i = 0; i < 4; i++) {
            left.getChildren().add(createMatrixRow(i));
            right.getChildren().add(createMatrixRow(i + 4));
        }

        final Separator separator = new Separator();
        separator.setOrientation(Orientation.VERTICAL);
        GUIHelper.setPrefWidth(separator, 1);

        final HBox hBox = new HBox(20, left, separator, right);
        hBox.setAlignment(Pos.CENTER);

        getChildren().setAll(hBox);
        setPadding(new Insets(15));
    }

    /**
     * Each header and row gets its own GridPane, and identical column constraints keep the five
     * columns lined up across them. Min and max set to USE_PREF_SIZE pin the widths at 30, 180,
     * 30, 220 and 100.
     */
    private GridPane createGrid() {
        final GridPane gridPane = new GridPane();
        gridPane.getColumnConstraints()
                .addAll(new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.RIGHT, true),
                        new ColumnConstraints(Double.NEGATIVE_INFINITY, 180, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                        new ColumnConstraints(Double.NEGATIVE_INFINITY, 30, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                        new ColumnConstraints(Double.NEGATIVE_INFINITY, 220, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true),
                        new ColumnConstraints(Double.NEGATIVE_INFINITY, 100, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
        return gridPane;
    }

    private Node createHeaderRow() {
        final GridPane gridPane = createGrid();
        // "Label" spans columns 0 and 1, covering both the number and the text field.
        gridPane.add(new StackPane(new Label("Label")), 0, 0, 2, 1);
        gridPane.add(new Label("Mode"), 3, 0);
        gridPane.add(new Label("Pan Law"), 4, 0);
        return gridPane;
    }

    private Node createMatrixRow(final int idx) {
        final GridPane gridPane = createGrid();
        gridPane.add(createLabel(idx), 0, 0);
        gridPane.add(createTextField(idx), 1, 0);
        // Column 2 stays empty in every row and acts as a 30-pixel gap between the name field and
        // the mode combo box.
        gridPane.add(createModeComboBox(idx), 3, 0);
        gridPane.add(createPanLawComboBox(idx), 4, 0);

        final VirtualDeviceFX virtualDeviceFX = home.getVirtualDeviceFX();

        final ProdigyMPDspFacade dspFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX);

        // each mixsum license covers two consecutive matrices
        final LicenseDisablePane disablePane = new LicenseDisablePane(virtualDeviceFX);
        // Example: rows 4 and 5 both map to license index 2, and row 7 maps to 3.
        final ReadOnlyBooleanProperty validProperty = dspFacade.mixsumLicenseValidProperty(idx / 2);
        disablePane.changeBindings(validProperty);

        // The overlay is stacked above its own row, so each row is blocked or enabled separately.
        return new StackPane(gridPane, disablePane);
    }

    protected abstract Node createLabel(final int idx);

    protected abstract Node createTextField(final int idx);

    protected abstract Node createModeComboBox(final int idx);

    protected abstract Node createPanLawComboBox(final int idx);

}
