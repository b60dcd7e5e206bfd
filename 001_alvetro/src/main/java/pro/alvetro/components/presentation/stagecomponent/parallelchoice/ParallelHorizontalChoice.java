/*
 * Shows two columns of eight toggle buttons loaded from an FXML layout, with the instance as root
 * and controller so that loading runs initialize. Each column is a toggle group that restores its
 * previous choice when emptied. Selecting a row on one side disables the same row on the other and
 * sets the selected pseudo class, so both sides cannot pick the same row. The arrow images move
 * both choices by two rows with wraparound, and callers read the state through getters that return
 * the groups and button lists themselves.
 */
package pro.alvetro.components.presentation.stagecomponent.parallelchoice;

import java.io.IOException;
import java.util.ArrayList;

import javafx.application.Platform;
import javafx.css.PseudoClass;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.layout.GridPane;

public class ParallelHorizontalChoice extends GridPane {

    /** Freccia per il decremento indice. */
    @FXML
    private ImageView imageViewUp;

    /** Freccia per l'incremento indice. */
    @FXML
    private ImageView imageViewDown;

    /** Paire 1, possibilità 1. */
    @FXML
    private ToggleButton btn1_1;

    /** Paire 1, possibilità 2. */
    @FXML
    private ToggleButton btn1_2;

    /** Paire 1, possibilità 3. */
    @FXML
    private ToggleButton btn1_3;

    /** Paire 1, possibilità 4. */
    @FXML
    private ToggleButton btn1_4;

    /** Paire 1, possibilità 5. */
    @FXML
    private ToggleButton btn1_5;

    /** Paire 1, possibilità 6. */
    @FXML
    private ToggleButton btn1_6;

    /** Paire 1, possibilità 7. */
    @FXML
    private ToggleButton btn1_7;

    /** Paire 1, possibilità 8. */
    @FXML
    private ToggleButton btn1_8;

    /** Paire 2, possibilità 1. */
    @FXML
    private ToggleButton btn2_1;

    /** Paire 2, possibilità 2. */
    @FXML
    private ToggleButton btn2_2;

    /** Paire 2, possibilità 3. */
    @FXML
    private ToggleButton btn2_3;

    /** Paire 2, possibilità 4. */
    @FXML
    private ToggleButton btn2_4;

    /** Paire 2, possibilità 5. */
    @FXML
    private ToggleButton btn2_5;

    /** Paire 2, possibilità 6. */
    @FXML
    private ToggleButton btn2_6;

    /** Paire 2, possibilità 7. */
    @FXML
    private ToggleButton btn2_7;

    /** Paire 2, possibilità 8. */
    @FXML
    private ToggleButton btn2_8;

    /** Lista dei {@link ToggleButton} di sinistra del componente. */
    private ArrayList<ToggleButton> leftButton;

    /** Lista dei {@link ToggleButton} di destra del componente. */
    private ArrayList<ToggleButton> rightButton;

    /** Gruppo dei {@link ToggleButton} sinistri del componente. */
    private ToggleGroup toggleGroupSx;

    /** Gruppo dei {@link ToggleButton} destri del componente. */
    private ToggleGroup toggleGroupDx;

    /**
     * Switched by the listeners on both sides so CSS can style the selected button.
     */
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");

    public ParallelHorizontalChoice() {
        // Resolved from the classpath root through the class loader.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ParallelHorizontalChoice.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // Injects the @FXML fields and calls initialize; a load failure is rethrown unchecked
            // just below.
            fxmlLoader.load();
        } catch (IOException exception) {
            throw new RuntimeException(exception);
        }
    }

    @FXML
    public void initialize() {
        leftButton = new ArrayList<>(8);
        rightButton = new ArrayList<>(8);

        leftButton.add(btn1_1);
        leftButton.add(btn1_2);
        leftButton.add(btn1_3);
        leftButton.add(btn1_4);
        leftButton.add(btn1_5);
        leftButton.add(btn1_6);
        leftButton.add(btn1_7);
        leftButton.add(btn1_8);
        this.toggleGroupSx = new ToggleGroup();
        // Impedisce la deselezione: ripristina la selezione precedente
        this.toggleGroupSx.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                // Deferred with runLater so the reselect runs after the current selection change
                // has completed.
                Platform.runLater(() -> this.toggleGroupSx.selectToggle(oldValue));
            }
        });

        rightButton.add(btn2_1);
        rightButton.add(btn2_2);
        rightButton.add(btn2_3);
        rightButton.add(btn2_4);
        rightButton.add(btn2_5);
        rightButton.add(btn2_6);
        rightButton.add(btn2_7);
        rightButton.add(btn2_8);

        this.toggleGroupDx = new ToggleGroup();
        // Same guard for the right group, restoring its last choice after a click on the selected
        // button.
        this.toggleGroupDx.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue  == null){
                Platform.runLater(() -> this.toggleGroupDx.selectToggle(oldValue));
            }
        });

        for (ToggleButton tmp : leftButton) {
            tmp.setToggleGroup(toggleGroupSx);
            tmp.getStyleClass().add("parallelHorizontalChoiceElement");
            // Row i on the left is paired with row i on the right: selecting it disables the right
            // partner, and deselecting it enables the partner again.
            tmp.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, true);
                    rightButton.get(leftButton.indexOf(tmp)).setDisable(true);
                } else {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
                    rightButton.get(leftButton.indexOf(tmp)).setDisable(false);
                }
            });
        }
        // Selected after the left listeners exist, so right button 0 is disabled at once; the
        // right listeners are not attached yet at this point.
        this.toggleGroupSx.selectToggle(btn1_1);

        for (ToggleButton tmp : rightButton) {
            tmp.setToggleGroup(toggleGroupDx);
            tmp.getStyleClass().add("parallelHorizontalChoiceElement");
            // Mirrors the left listener, locking and unlocking left row i.
            tmp.selectedProperty().addListener((observable, oldValue, newValue) -> {
                if (newValue) {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, true);
                    leftButton.get(rightButton.indexOf(tmp)).setDisable(true);
                } else {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
                    leftButton.get(rightButton.indexOf(tmp)).setDisable(false);
                }
            });
        }
        // Right row 1 disables left row 1, so the two sides start on different rows.
        this.toggleGroupDx.selectToggle(btn2_2);


        imageViewDown.setOnMouseClicked(event -> {

            // Adds two to the current position modulo 8, so 6 becomes 0; if a group is briefly
            // empty, indexOf gives -1 and the result is row 1.
            this.toggleGroupSx.selectToggle(leftButton.get((leftButton.indexOf(this.toggleGroupSx.getSelectedToggle()) + 2) % leftButton.size()));
            this.toggleGroupDx.selectToggle(rightButton.get((rightButton.indexOf(this.toggleGroupDx.getSelectedToggle()) + 2) % rightButton.size()));
        });
        imageViewUp.setOnMouseClicked(event -> {

            // Adds size minus 2 so the remainder stays non-negative: row 1 becomes (1+8-2)%8 = 7.
            this.toggleGroupSx.selectToggle(leftButton.get((leftButton.indexOf(this.toggleGroupSx.getSelectedToggle()) + leftButton.size() - 2) % leftButton.size()));
            this.toggleGroupDx.selectToggle(rightButton.get((rightButton.indexOf(this.toggleGroupDx.getSelectedToggle()) + rightButton.size() - 2) % rightButton.size()));
        });
    }

    public ToggleGroup getToggleGroupSx(){
        // Returns the group itself; listening to its selectedToggleProperty is how callers follow
        // the left choice.
        return toggleGroupSx;
    }

    public ToggleGroup getToggleGroupDx(){
        return toggleGroupDx;
    }

    public int getSelectedIndexSx(){
        // Returns -1 when no toggle is selected, as between a deselect and its queued restore.
        return leftButton.indexOf(toggleGroupSx.getSelectedToggle());
    }

    public int getSelectedIndexDx(){
        return rightButton.indexOf(toggleGroupDx.getSelectedToggle());
    }

    public ArrayList<ToggleButton> getLeftButton(){
        // Returns the list itself, ordered by row; the pairing and arrow logic index into it, so
        // changing it changes their behaviour.
        return leftButton;
    }

    public ArrayList<ToggleButton> getRightButton(){
        return rightButton;
    }
}
