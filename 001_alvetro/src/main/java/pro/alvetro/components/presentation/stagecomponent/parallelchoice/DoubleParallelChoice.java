/*
 * Builds a two-column selector with eight toggle buttons per side. It loads an FXML layout in
 * which the instance is both root and controller, so loading runs initialize before the
 * constructor applies the index offset. Each column is its own toggle group that refuses to stay
 * empty. Choosing a row on one side disables the same row on the other, so the two sides never
 * hold the same row. Group listeners copy the chosen positions into read-only index properties,
 * the arrow images shift both selections by two, the offset only relabels the buttons, and each
 * side can get its own right-click context menu.
 */
package pro.alvetro.components.presentation.stagecomponent.parallelchoice;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.beans.property.IntegerProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.beans.property.SimpleIntegerProperty;
import javafx.css.PseudoClass;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToggleGroup;
import javafx.scene.image.ImageView;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

/**
 * Component GUI per la scelta in parallelo tra due colonne di 8 elementi,
 * sotto forma di bottoni di opzioni.
 */
public class DoubleParallelChoice extends GridPane {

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
    private ArrayList<ToggleButton> leftButtons;

    /** Lista dei {@link ToggleButton} di destra del componente. */
    private ArrayList<ToggleButton> rightButtons;

    /** Gruppo dei {@link ToggleButton} sinistri del componente. */
    private ToggleGroup leftToggleGroup;

    /** Gruppo dei {@link ToggleButton} destri del componente. */
    private ToggleGroup rightToggleGroup;

    /** {@link ReadOnlyIntegerWrapper} per esporre all'esterno l'indice sinistro selezionato. */
    private ReadOnlyIntegerWrapper selectedLeftIndex;

    /** {@link ReadOnlyIntegerWrapper} per esporre all'esterno l'indice destro selezionato. */
    private ReadOnlyIntegerWrapper selectedRightIndex;

    /** {@link IntegerProperty} per indicare lo scostamento degli indici dei {@link ToggleButton}.*/
    private IntegerProperty indexOffset;

    /**
     * Switched by hand on right-hand buttons so CSS can style the selected one.
     */
    private static final PseudoClass SELECTED_PSEUDO_CLASS = PseudoClass.getPseudoClass("selected");
    /**
     * Last menu given to each side; the click handlers use the menu captured when they were
     * created, not these fields.
     */
    private ContextMenu leftMenu;
    private ContextMenu rightMenu;

    /**
     * Holds one right-click handler per button, shared by both sides, so setting a new menu can
     * remove the handler it replaces instead of stacking a second one.
     */
    private Map<ToggleButton, EventHandler<MouseEvent>> buttonMenuHandlers;

    public DoubleParallelChoice() {
        // An offset of 0 labels the buttons 1 to 8.
        this(0);
    }

    public DoubleParallelChoice(int indexOffset) {
        // Resolved through the class loader, so the path is relative to the classpath root, not to
        // this package.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/DoubleParallelChoice.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            // load injects the @FXML fields and calls initialize, so the lists, groups and
            // indexOffset exist before setIndexOffset below uses them.
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout is rethrown unchecked, so construction fails
            // outright.
            throw new RuntimeException(exception);
        }
        // Goes through the property, whose invalidated hook relabels the buttons when the value
        // changes from its initial -1.
        setIndexOffset(indexOffset);
    }

    @FXML
    public void initialize() {
        selectedLeftIndex = new ReadOnlyIntegerWrapper();
        selectedRightIndex = new ReadOnlyIntegerWrapper();
        // Starts at -1 without relabelling anything; invalidated runs on later changes and calls
        // onIndexOffsetChanged.
        indexOffset = new SimpleIntegerProperty(-1) {
            @Override
            protected void invalidated() {
                onIndexOffsetChanged();
            }
        };
        leftButtons = new ArrayList<>(8);
        rightButtons = new ArrayList<>(8);
        buttonMenuHandlers = new HashMap<>();

        leftButtons.add(btn1_1);
        leftButtons.add(btn1_2);
        leftButtons.add(btn1_3);
        leftButtons.add(btn1_4);
        leftButtons.add(btn1_5);
        leftButtons.add(btn1_6);
        leftButtons.add(btn1_7);
        leftButtons.add(btn1_8);
        leftToggleGroup = new ToggleGroup();
        // Impedisce la deselezione: ripristina la selezione precedente
        leftToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue == null) {
                // Deferred with runLater so the reselect happens after the current selection
                // change has finished, not inside its own listener.
                Platform.runLater(() -> leftToggleGroup.selectToggle(oldValue));
            }
        });
        rightButtons.add(btn2_1);
        rightButtons.add(btn2_2);
        rightButtons.add(btn2_3);
        rightButtons.add(btn2_4);
        rightButtons.add(btn2_5);
        rightButtons.add(btn2_6);
        rightButtons.add(btn2_7);
        rightButtons.add(btn2_8);

        rightToggleGroup = new ToggleGroup();
        // Both lists hold exactly eight buttons, so the fixed bound matches them; every button
        // gets a 33 by 33 preferred size.
        for (int i=0; i<8; i++){
            ToggleButton tmpLeft = leftButtons.get(i);
            ToggleButton tmpRight = rightButtons.get(i);
            GUIHelper.setPrefSize(tmpLeft, 33,33);
            GUIHelper.setPrefSize(tmpRight, 33,33);
        }

        // Same guard as on the left: a click on the selected right button leaves the group empty
        // only until the queued reselect runs.
        rightToggleGroup.selectedToggleProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue  == null){
                Platform.runLater(() -> rightToggleGroup.selectToggle(oldValue));
            }
        });

        for (ToggleButton tmp : leftButtons) {
            tmp.setToggleGroup(leftToggleGroup);

            GUIHelper.addStyleClass(tmp, GUIHelper.AlvetroStyleClass.PARALLEL_CHOICE_ELEMENT);
            // Position i on the left is paired with position i on the right; while the left one is
            // selected its partner is disabled and can't be clicked.
            tmp.selectedProperty().addListener(observable -> rightButtons.get(leftButtons.indexOf(tmp)).setDisable(tmp.isSelected()));
        }
        for (ToggleButton tmp : rightButtons) {
            tmp.setToggleGroup(rightToggleGroup);
            GUIHelper.addStyleClass(tmp, GUIHelper.AlvetroStyleClass.PARALLEL_CHOICE_ELEMENT);
            // Right buttons also set the selected pseudo class, and they lock and unlock the left
            // partner in the same way.
            tmp.selectedProperty().addListener(observable -> {
                if (tmp.isSelected()) {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, true);
                    leftButtons.get(rightButtons.indexOf(tmp)).setDisable(true);
                } else {
                    tmp.pseudoClassStateChanged(SELECTED_PSEUDO_CLASS, false);
                    leftButtons.get(rightButtons.indexOf(tmp)).setDisable(false);
                }
            });
        }

        // Moves both sides two rows forward with wraparound, for example index 7 becomes (7+2)%8 =
        // 1; both move by the same step, so the row gap between them is kept.
        imageViewDown.setOnMouseClicked(event -> {
            int selectedLeftIndex = getSelectedLeftIndex();
            int selectedRightIndex = getSelectedRightIndex();
            setSelectedLeftIndex((selectedLeftIndex + 2) % leftButtons.size());
            setSelectedRightIndex((selectedRightIndex + 2) % rightButtons.size());
        });
        // Adds size minus 2 instead of subtracting 2 so the remainder stays non-negative: index 0
        // becomes (0+8-2)%8 = 6, and index 3 becomes 1.
        imageViewUp.setOnMouseClicked(event -> {
            int selectedLeftIndex = getSelectedLeftIndex();
            int selectedRightIndex = getSelectedRightIndex();
            setSelectedLeftIndex((selectedLeftIndex + leftButtons.size() - 2) % leftButtons.size());
            setSelectedRightIndex((selectedRightIndex + rightButtons.size() - 2) % rightButtons.size());
        });
        // Registered before the initial selections below so the properties follow them; while a
        // group is briefly empty, indexOf(null) gives -1, so the properties can read -1 until the
        // queued reselect runs.
        leftToggleGroup.selectedToggleProperty().addListener(observable -> selectedLeftIndex.set(leftButtons.indexOf(leftToggleGroup.getSelectedToggle())));
        rightToggleGroup.selectedToggleProperty().addListener(observable -> selectedRightIndex.set(rightButtons.indexOf(rightToggleGroup.getSelectedToggle())));
        // Starts the sides on different rows, left 0 and right 1, so neither selected button
        // starts out disabled by its partner.
        leftToggleGroup.selectToggle(btn1_1);
        rightToggleGroup.selectToggle(btn2_2);
    }

    public ReadOnlyIntegerProperty selectedLeftIndexProperty(){
        // Callers can observe the index but not set it; changes go through setSelectedLeftIndex,
        // which selects a button.
        return selectedLeftIndex.getReadOnlyProperty();
    }

    public void setSelectedLeftIndex(int selectedLeftIndex){
        // Selecting the button updates the index property through the group listener; an index
        // outside 0 to 7 makes ArrayList.get throw IndexOutOfBoundsException.
        leftToggleGroup.selectToggle(leftButtons.get(selectedLeftIndex));
    }

    public int getSelectedLeftIndex(){
        // Returns the value last written by the group listener; it is not recomputed from the
        // buttons.
        return selectedLeftIndex.get();
    }

    public ReadOnlyIntegerProperty selectedRightIndexProperty(){
        return selectedRightIndex.getReadOnlyProperty();
    }

    public void setSelectedRightIndex(int selectedRightIndex){
        // Works like setSelectedLeftIndex: the group listener updates the right index, and an
        // out-of-range index throws.
        rightToggleGroup.selectToggle(rightButtons.get(selectedRightIndex));

    }

    public int getSelectedRightIndex(){
        return selectedRightIndex.get();
    }

    /**
     * Getter per la property <code>indexOffsetProperty</code>.
     *
     * @return IntegerProperty.
     */
    public IntegerProperty indexOffsetProperty() {
        return indexOffset;
    }

    /**
     * Metodo di modifica dell'offset. Facendo offset = -1, si mostrano gli indici da 0 a 7.
     *
     * @param indexOffset Offset da impostare.
     */
    public void setIndexOffset(int indexOffset) {
        // For example, offset 4 labels the buttons 5 to 12, while the indexes returned by the
        // getters stay 0 to 7.
        this.indexOffset.set(indexOffset);
    }

    /**
     * Getter per l'indexOffset corrente del componente.
     *
     * @return int dell'indexOffset corrente.
     */
    public int getIndexOffset() {
        return indexOffset.get();
    }

    /**
     * Text on both sides is position plus one plus offset: with offset -1 the row at index 2 shows
     * 2, and with offset 0 it shows 3; selection is untouched.
     */
    private void onIndexOffsetChanged() {
        int indexOffset = getIndexOffset();
        for (int i=0; i<8; i++){
            ToggleButton tmpLeft = leftButtons.get(i);
            ToggleButton tmpRight = rightButtons.get(i);
            tmpLeft.setText(""+(i+1+indexOffset));
            tmpRight.setText(""+(i+1+indexOffset));
        }
    }

    public void setLeftContextMenu(ContextMenu menu) {
        // A null menu still installs handlers, and they ignore right clicks.
        setContextMenu(menu, true);
    }

    public void setRightContextMenu(ContextMenu menu) {
        setContextMenu(menu, false);
    }

    /**
     * Rebinds every button of one side to the given menu and records it in leftMenu or rightMenu.
     */
    private void setContextMenu(ContextMenu menu, boolean isLeft) {
        List<ToggleButton> buttons;

        if (isLeft) {
            buttons = leftButtons;
            leftMenu = menu;
        } else {
            buttons = rightButtons;
            rightMenu = menu;
        }

        for (ToggleButton button : buttons) {
            // Removes this button's earlier handler so that a second menu never answers the same
            // click.
            if (buttonMenuHandlers.containsKey(button)) {
                EventHandler<MouseEvent> oldHandler = buttonMenuHandlers.get(button);
                button.removeEventHandler(MouseEvent.MOUSE_CLICKED, oldHandler);
            }

            // Captures this menu; a later reassignment installs a new handler instead of reading
            // the field.
            EventHandler<MouseEvent> newHandler = event -> {
                if (event.getButton().equals(MouseButton.SECONDARY)) {
                    if (menu == null) return;
                    // Hiding first lets a second right click move an already open menu to the new
                    // pointer position.
                    if (menu.isShowing()) {
                        menu.hide();
                    }
                    // Anchored to the clicked button at the screen coordinates of the click.
                    menu.show(button, event.getScreenX(), event.getScreenY());
                }
            };

            button.addEventHandler(MouseEvent.MOUSE_CLICKED, newHandler);
            buttonMenuHandlers.put(button, newHandler);
        }
    }

}
