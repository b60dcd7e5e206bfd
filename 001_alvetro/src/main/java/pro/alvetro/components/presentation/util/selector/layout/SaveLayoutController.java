/*
 * Drives a popup for saving the current layout under a name into one of twelve numbered slots.
 * initialize styles the pane, fills the combo box from LayoutManager and preselects the first free
 * slot. Key handlers and FXML actions then choose a slot, save or close. Slot numbers are 1-based
 * while combo indices are 0-based, so every lookup adds or subtracts one. setPopup must be called
 * before save or close, since both end by hiding that popup.
 */
package pro.alvetro.components.presentation.util.selector.layout;

import java.util.ArrayList;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.geometry.Insets;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Background;
import javafx.scene.layout.BackgroundFill;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.paint.Color;
import javafx.stage.Popup;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.utils.ColorManager;

public class SaveLayoutController {


    /**
     * Owning popup, injected through setPopup after the FXML is loaded; close hides it.
     */
    private Popup popup;
    /**
     * Raw-typed list of Label entries, one per slot, where index i stands for slot i+1.
     */
    @FXML
    private ComboBox comboBox;
    /**
     * Holds the layout name; save uses its trimmed text.
     */
    @FXML
    private TextField textArea;
    @FXML
    private BorderPane borderPane;

    public void setPopup(Popup popup) {
        this.popup = popup;
    }

    @FXML
    public void initialize(){


        // One radius is shared by border and background so the fill follows the rounded corners of
        // the 2px gray stroke.
        CornerRadii cornerRadii = new CornerRadii(15.0);

        borderPane.setBorder(new Border(new BorderStroke(Color.GRAY, BorderStrokeStyle.SOLID, cornerRadii, new BorderWidths(2))));
        Background background = new Background(new BackgroundFill(Color.gray(0.8), cornerRadii, Insets.EMPTY));


        borderPane.setBackground(background);

        refreshItems();
        // Rebuild the entries on click so stored/free layouts are shown up to date
        comboBox.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {
                // Clears every item first, because refreshItems appends; without this each click
                // would add another 12 entries.
                comboBox.getItems().remove(0,comboBox.getItems().size());
                refreshItems();
            }
        });
        // Preselects the first free slot: if the first free slot number is 3, index 2 is selected.
        // Needs at least one free slot, because get(0) is read unconditionally.
        comboBox.getSelectionModel().select(LayoutManager.getFreeLayoutNumber().get(0) -1);

        // F1..F12 select the matching layout slot while typing the name
        textArea.setOnKeyPressed(new EventHandler<KeyEvent>() {
            @Override
            public void handle(KeyEvent keyEvent) {
                if(keyEvent.getCode().equals(KeyCode.F1)){
                    comboBox.getSelectionModel().select(0);
                }
                if(keyEvent.getCode().equals(KeyCode.F2)){
                    comboBox.getSelectionModel().select(1);
                }
                if(keyEvent.getCode().equals(KeyCode.F3)){
                    comboBox.getSelectionModel().select(2);
                }
                if(keyEvent.getCode().equals(KeyCode.F4)){
                    comboBox.getSelectionModel().select(3);
                }
                if(keyEvent.getCode().equals(KeyCode.F5)){
                    comboBox.getSelectionModel().select(4);
                }
                if(keyEvent.getCode().equals(KeyCode.F6)){
                    comboBox.getSelectionModel().select(5);
                }
                if(keyEvent.getCode().equals(KeyCode.F7)){
                    comboBox.getSelectionModel().select(6);
                }
                if(keyEvent.getCode().equals(KeyCode.F8)){
                    comboBox.getSelectionModel().select(7);
                }
                if(keyEvent.getCode().equals(KeyCode.F9)){
                    comboBox.getSelectionModel().select(8);
                }
                if(keyEvent.getCode().equals(KeyCode.F10)){
                    comboBox.getSelectionModel().select(9);
                }
                if(keyEvent.getCode().equals(KeyCode.F11)){
                    comboBox.getSelectionModel().select(10);
                }
                if(keyEvent.getCode().equals(KeyCode.F12)){
                    comboBox.getSelectionModel().select(11);
                }
            }
        });


    }

    /**
     * FXML-bound handler: Enter runs save and Escape closes. F1 to F12 repeat the text field's
     * slot mapping, with F1 selecting index 0 (slot 1) and F12 selecting index 11 (slot 12), so
     * both mappings must be kept in step.
     */
    @FXML
    void keyPressed(KeyEvent keyEvent) {
        if(keyEvent.getCode().equals(KeyCode.ENTER)){
            save();
        }
        if(keyEvent.getCode().equals(KeyCode.ESCAPE)){
            close();
        }
        if(keyEvent.getCode().equals(KeyCode.F1)){
            comboBox.getSelectionModel().select(0);
        }
        if(keyEvent.getCode().equals(KeyCode.F2)){
            comboBox.getSelectionModel().select(1);
        }
        if(keyEvent.getCode().equals(KeyCode.F3)){
            comboBox.getSelectionModel().select(2);
        }
        if(keyEvent.getCode().equals(KeyCode.F4)){
            comboBox.getSelectionModel().select(3);
        }
        if(keyEvent.getCode().equals(KeyCode.F5)){
            comboBox.getSelectionModel().select(4);
        }
        if(keyEvent.getCode().equals(KeyCode.F6)){
            comboBox.getSelectionModel().select(5);
        }
        if(keyEvent.getCode().equals(KeyCode.F7)){
            comboBox.getSelectionModel().select(6);
        }
        if(keyEvent.getCode().equals(KeyCode.F8)){
            comboBox.getSelectionModel().select(7);
        }
        if(keyEvent.getCode().equals(KeyCode.F9)){
            comboBox.getSelectionModel().select(8);
        }
        if(keyEvent.getCode().equals(KeyCode.F10)){
            comboBox.getSelectionModel().select(9);
        }
        if(keyEvent.getCode().equals(KeyCode.F11)){
            comboBox.getSelectionModel().select(10);
        }
        if(keyEvent.getCode().equals(KeyCode.F12)){
            comboBox.getSelectionModel().select(11);
        }
    }
    @FXML
    public void close(){
        // Hides the injected popup; used by Escape and after each completed save.
        popup.hide();
    }
    @FXML
    public void save(){
        // Blank or whitespace-only names are ignored and the popup stays open, so Enter on an
        // empty field does nothing.
        if(textArea.getText().trim().equals("")){
            return;
        }
        // Overwriting an already stored layout needs confirmation
        if(LayoutManager.getStoredLayoutNumber().contains(comboBox.getSelectionModel().getSelectedIndex()+1)){
            // Asks with a localized message taken from the combined bundles, offering OK and
            // Cancel.
            Dialog<ButtonType> dialog = new Dialog();
            MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
            dialog.setContentText(componentsBundle.getString("layout_dialog_info"));
            dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
            Optional<ButtonType> result = dialog.showAndWait();
            // Only an explicit OK saves; Cancel or closing the dialog leaves the popup open so
            // another slot or name can be chosen.
            if (result.isPresent() && result.get() == ButtonType.OK) {

                // Passes the trimmed name, slot index+1 and the default recall policy.
                LayoutManager.saveLayout(textArea.getText().trim(), comboBox.getSelectionModel().getSelectedIndex()+1, LayoutFX.GVRecallPolicy.DEFAULT);

                close();
            }
        }else{
            // Free slot: saved directly without confirmation, with the same arguments as the
            // confirmed path.
            LayoutManager.saveLayout(textArea.getText().trim(), comboBox.getSelectionModel().getSelectedIndex()+1, LayoutFX.GVRecallPolicy.DEFAULT);
            close();
        }
    }

    /**
     * Builds twelve labels of the form "slot - name", e.g. "3 - " followed by entry 2 of the full
     * layout array. Stored slots are white and the others gray. The full layout array must hold at
     * least 12 entries.
     */
    private void refreshItems(){
        ArrayList<Label> ar = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            Label label = new Label();
            label.setText((i + 1)+" - "+ LayoutManager.getFullLayoutArray().get(i));
            if(LayoutManager.getStoredLayoutNumber().contains(i+1)){

                label.setTextFill(Color.WHITE);
            }else {
                label.setTextFill(ColorManager.gray);
            }
            ar.add(label);
        }


        // Appends rather than replaces, so a rebuild must clear the items first.
        comboBox.getItems().addAll(ar);
    }
}
