/*
 * Builds one side, AD or DA, of the Andiamo calibration controls: a two-column row with a title on
 * the left and a calibration spinner on the right, stacked under a bold notice label. The
 * constructor lays out the grid, then fills the chosen side, which also picks the device level
 * property ("ADLevel" or "DALevel"). It then watches that property. While its value is 2, the row
 * is disabled and dimmed, and the notice is shown over it.
 */
package pro.alvetro.directout.gui.andiamo.pane.settings.calibration;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.geometry.HPos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.text.TextAlignment;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.gui.andiamo.spinner.AndiamoAdCalibrationSpinner;
import pro.alvetro.directout.gui.andiamo.spinner.AndiamoDaCalibrationSpinner;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AndiamoCalibrationPane extends StackPane {
    private static final String DISABLE_STRING = "  Edit only available in 'LOW' mode  ";
    private static final String AD_TITLE = "AD Calibration (dB)";
    private static final String DA_TITLE = "DA Calibration (dB)";
    /**
     * Set only by initADSide or initDASide; the Type switch has no other branch that sets it, and
     * initDisableLabel skips the listener while it is null.
     */
    private PropertyFX levelProperty;
    private final VirtualDeviceFX virtualDeviceFX;
    private final Label label;
    private final GridPane content;
    /**
     * Kept as a field because the property only holds it through a WeakInvalidationListener;
     * without this strong reference the listener could be collected and the row would stop
     * reacting to level changes.
     */
    private InvalidationListener listener;

    public enum Type {
        AD, DA
    }

    /**
     * Create a calibration pane for the AD or DA side of an Andiamo's Calibration panel.
     *
     * @param virtualDeviceFX virtual device
     * @param type            type of side to create AD/DA
     */
    public AndiamoCalibrationPane(final VirtualDeviceFX virtualDeviceFX, final Type type) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.label = new Label();
        this.content = new GridPane();
        // The grid must exist first, because the side initializers add the spinner into column 1
        // and set the label text, and initDisableLabel needs levelProperty already chosen.
        initGrid();
        switch (type) {
            case AD:
                initADSide();
                break;
            case DA:
                initDASide();
                break;
            default:
                levelProperty = null;
                break;
        }
        initDisableLabel();
    }

    private void initADSide() {
        content.add(new AndiamoAdCalibrationSpinner(virtualDeviceFX), 1, 0);
        label.setText(AD_TITLE);
        levelProperty = virtualDeviceFX.getProperty("ADLevel");
    }

    private void initDASide() {
        content.add(new AndiamoDaCalibrationSpinner(virtualDeviceFX), 1, 0);
        label.setText(DA_TITLE);
        levelProperty = virtualDeviceFX.getProperty("DALevel");
    }

    private void initGrid() {
        //Set grid to always be a 50/50 width across.
        GUIHelper.setPrefWidth(content, 280.0);
        final ColumnConstraints left = new ColumnConstraints();
        left.setHalignment(HPos.LEFT);
        left.setPercentWidth(50.0);
        final ColumnConstraints right = new ColumnConstraints();
        right.setHalignment(HPos.RIGHT);
        right.setPercentWidth(50.0);
        // Two 50% columns split the 280 px preferred width evenly, about 140 px each; the title
        // sits left-aligned in column 0 and the spinner right-aligned in column 1, both in row 0.
        content.getColumnConstraints().addAll(left, right);
        //Add label to left side of grid
        content.add(label, 0, 0);
        //Add grid to stack pane
        getChildren().add(content);
    }

    private void initDisableLabel() {
        final Label disableLabel = new Label(DISABLE_STRING);
        GUIHelper.setPrefWidth(disableLabel, 250.0);
        disableLabel.setTextAlignment(TextAlignment.CENTER);
        disableLabel.styleProperty().setValue("-fx-font-weight: bold;");
        disableLabel.setWrapText(true);
        if (levelProperty != null) {
            listener = observable -> {
                final Integer level = (Integer) levelProperty.valueProperty().get();
                // Only the value 2 counts as the blocking mode; any other integer re-enables the
                // row at full opacity and hides the notice.
                final boolean isHigh = level == 2;
                content.setDisable(isHigh);
                content.setOpacity(isHigh ? 0.2 : 1.0);
                disableLabel.setVisible(isHigh);
            };
            // Runs once by hand so the starting state matches the current level before any change
            // event arrives.
            listener.invalidated(null);
            levelProperty.valueProperty().addListener(new WeakInvalidationListener(listener));
        }
        // Added after the grid, so the StackPane draws the notice on top of the dimmed row.
        getChildren().add(disableLabel);
    }
}
