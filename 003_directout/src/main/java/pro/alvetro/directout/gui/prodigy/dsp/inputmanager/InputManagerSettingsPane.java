/*
 * An abstract tab pane that lays out input managers in two columns of 16 rows, with a vertical
 * separator between the columns. Each row shows a one-based number, a label text field bound to
 * the manager and a trigger combo box. Subclasses supply the list of managers and the kind of text
 * field. The constructor calls getInputManagers and then init, so subclass overrides run before
 * the subclass's own fields are assigned.
 */
package pro.alvetro.directout.gui.prodigy.dsp.inputmanager;

import java.util.List;

import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Label;
import javafx.scene.control.Separator;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.facade.inputmanager.ProdigyInputManagerFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class InputManagerSettingsPane extends TabStackPane {

    protected final VirtualDeviceFX virtualDeviceFX;
    /**
     * Read once in the constructor. It must hold at least 32 managers, because init builds columns
     * 0 and 1 with offset 0, which uses indexes 0 to 31.
     */
    private final List<? extends ProdigyInputManagerFacade> inputManagers;

    protected HBox hBox;

    public InputManagerSettingsPane(DeviceHome home) {
        virtualDeviceFX = home.getVirtualDeviceFX();
        inputManagers = getInputManagers();
        init();
    }

    protected abstract List<? extends ProdigyInputManagerFacade> getInputManagers();

    protected void init() {
        hBox = new HBox(10);
        hBox.setAlignment(Pos.CENTER);

        // The separator is added only after the first column, so the order is column, separator,
        // column.
        for (int i = 0; i < 2; i++) {
            hBox.getChildren().add(createColumn(i, 0));
            if (i == 0) {
                hBox.getChildren().add(new Separator(Orientation.VERTICAL));
            }
        }
        getChildren().setAll(hBox);
        setPadding(new Insets(15));
    }

    protected VBox createColumn(int columnIdx, int offset) {
        VBox vBox = new VBox(5);
        vBox.setAlignment(Pos.CENTER);

        for (int i = 0; i < 16; i++) {
            // For example, column 1, row 3, offset 0 gives index 19, which the row labels as "20 -
            // ".
            int inMngIndex = 16 * columnIdx + i + offset;
            ProdigyInputManagerFacade inputManager = inputManagers.get(inMngIndex);
            HBox row = createRow(inputManager, inMngIndex);
            vBox.getChildren().add(row);
        }
        return vBox;
    }

    protected HBox createRow(ProdigyInputManagerFacade inputManager, int inMngIndex) {
        HBox hBox = new HBox(10);
        hBox.setAlignment(Pos.CENTER_LEFT);
        HBox labelBox = new HBox(1);

        InputManagerLabelTextField textField = createLabelField();

        Label label = new Label((inMngIndex + 1) + " - ");
        label.setAlignment(Pos.CENTER_RIGHT);
        // Binds the field to this row's manager.
        textField.changeBindings(inputManager);

        GUIHelper.setPrefWidth(label, 30);
        GUIHelper.setPrefWidth(textField, 300);

        // Each row gets its own combo box for its manager.
        InputManagerTriggerComboBox cmb = new InputManagerTriggerComboBox(virtualDeviceFX, inputManager);

        labelBox.getChildren().addAll(label, textField);
        hBox.getChildren().addAll(labelBox, cmb);
        return hBox;
    }

    /**
     * Called once per row, so each row needs a new field.
     */
    protected abstract InputManagerLabelTextField createLabelField();

}
