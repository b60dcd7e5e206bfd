/*
 * Builds a row or column of fixed-size toggle buttons framed by two arrow images, and keeps the
 * buttons' selected states in step with one group of element indexes at a time. Clicking a button
 * selects whichever group holds that button's index. The arrows step the selected group index back
 * or forward with wrap-around. The groups start as one addGroup call per button and can be
 * replaced through setGroups, which reselects group 0. The selected group index is published
 * through a read-only property.
 */
package pro.alvetro.components.presentation.stagecomponent.parallelchoice;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.property.ReadOnlyIntegerWrapper;
import javafx.css.PseudoClass;
import javafx.geometry.HPos;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.geometry.VPos;
import javafx.scene.control.ToggleButton;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.GUIHelper;

public class SingleParallelChoice extends StackPane {
    private static final double CELL_SIZE = 33.0;
    private static final double BUTTON_SIZE = 30.0;

    /**
     * The four arrow images are loaded once for the class; requireNonNull makes a missing resource
     * fail class initialisation with a NullPointerException.
     */
    private static final Image imgUp = new Image(Objects.requireNonNull(SingleParallelChoice.class.getClassLoader().getResourceAsStream("images/up-arrow.png")));
    private static final Image imgDown = new Image(Objects.requireNonNull(SingleParallelChoice.class.getClassLoader().getResourceAsStream("images/down-arrow.png")));
    private static final Image imgLeft = new Image(Objects.requireNonNull(SingleParallelChoice.class.getClassLoader().getResourceAsStream("images/left-arrow.png")));
    private static final Image imgRight = new Image(Objects.requireNonNull(SingleParallelChoice.class.getClassLoader().getResourceAsStream("images/right-arrow.png")));

    private static final PseudoClass SELECTED_PSEUDO_CLASS =
            PseudoClass.getPseudoClass("selected");

    private IndexesSelectionGroups groups;
    private List<ToggleButton> buttons;
    private ReadOnlyIntegerWrapper selectedGroup;

    public SingleParallelChoice(Orientation orientation, int cellNumber, CellType cellType) {
        init(orientation, cellNumber, cellType);
    }

    public SingleParallelChoice(Orientation orientation, int cellNumber) {
        init(orientation, cellNumber, CellType.NUMERIC);
    }

    public SingleParallelChoice(Orientation orientation) {
        this(orientation, 8, CellType.NUMERIC);
    }

    /**
     * Each call builds new buttons, a new grid and new default groups. Buttons must exist before
     * the grid places them, and the arrow handlers read groups only when clicked, so building
     * groups last is fine.
     */
    public void init(Orientation orientation, int cellNumber, CellType cellType) {
        selectedGroup = new ReadOnlyIntegerWrapper(-1);
        buttons = new ArrayList<>(cellNumber);
        for (int i = 1; i <= cellNumber; i++) {
            // j copies the zero-based index because the loop variable i is not effectively final
            // and cannot be captured by the action lambda; the label uses i, so labels start at 1
            // or 'A'.
            int j = i - 1;
            ToggleButton tb = new ToggleButton();
            switch (cellType) {
                case NUMERIC -> tb.setText("" + i);
                // 'A', 'B', 'C', ...
                case TEXTUAL -> tb.setText(Character.toString(64 + i));
            }
            // Minimum and maximum follow the preferred size, so each button stays exactly 30 by 30
            // inside its 33 px cell whatever space the grid offers.
            tb.setMinSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
            tb.setMaxSize(Region.USE_PREF_SIZE, Region.USE_PREF_SIZE);
            tb.setPrefSize(BUTTON_SIZE, BUTTON_SIZE);
            buttons.add(tb);
            GUIHelper.addStyleClass(tb, GUIHelper.AlvetroStyleClass.PARALLEL_CHOICE_ELEMENT);
            tb.setOnAction(event -> selectGroupFromElement(j));
        }
        GridPane gridPane = new GridPane();
        gridPane.setAlignment(Pos.CENTER);
        ImageView imageViewPrev;
        ImageView imageViewNext;
        switch (orientation) {
            case VERTICAL: {
                imageViewPrev = new ImageView(imgUp);
                imageViewNext = new ImageView(imgDown);
                // Two extra rows hold the arrows: with 8 cells there are 10 rows of 33 px, with
                // the up arrow in row 0, buttons in rows 1 to 8 and the down arrow in row 9.
                for (int i = 0; i < cellNumber + 2; i++) {
                    gridPane.getRowConstraints().add(new RowConstraints(CELL_SIZE, CELL_SIZE, CELL_SIZE, Priority.ALWAYS, VPos.CENTER, true));
                }
                gridPane.add(imageViewPrev, 0, 0);
                int i;
                for (i = 0; i < cellNumber; i++) gridPane.add(buttons.get(i), 0, i + 1);
                gridPane.add(imageViewNext, 0, i + 1);
                break;
            }
            case HORIZONTAL:
            default: {
                imageViewPrev = new ImageView(imgLeft);
                imageViewNext = new ImageView(imgRight);
                for (int i = 0; i < cellNumber + 2; i++) {
                    gridPane.getColumnConstraints().add(new ColumnConstraints(CELL_SIZE, CELL_SIZE, CELL_SIZE, Priority.ALWAYS, HPos.CENTER, true));
                }
                gridPane.add(imageViewPrev, 0, 0);
                int i;
                for (i = 0; i < cellNumber; i++) gridPane.add(buttons.get(i), i + 1, 0);
                gridPane.add(imageViewNext, i + 1, 0);
                break;
            }
        }
        imageViewPrev.setPreserveRatio(true);
        imageViewPrev.setFitWidth(BUTTON_SIZE);
        // Picking on bounds lets a click anywhere in an arrow's box register, including its
        // transparent pixels.
        imageViewPrev.setPickOnBounds(true);
        imageViewNext.setPreserveRatio(true);
        imageViewNext.setFitWidth(BUTTON_SIZE);
        imageViewNext.setPickOnBounds(true);
        // The arrows cycle through the groups, wrapping around at both ends
        imageViewPrev.setOnMouseClicked(event -> selectGroup((getSelectedGroup() + groups.getGroupCount() - 1) % groups.getGroupCount()));
        imageViewNext.setOnMouseClicked(event -> selectGroup((getSelectedGroup() + 1) % groups.getGroupCount()));
        getChildren().setAll(gridPane);
        setAlignment(Pos.CENTER);
        // Neither the grid nor this pane catches clicks on its empty areas, so those clicks reach
        // whatever lies beneath.
        gridPane.setPickOnBounds(false);
        setPickOnBounds(false);
        groups = new IndexesSelectionGroups();
        for (int i = 0; i < cellNumber; i++) groups.addGroup(i);
        selectGroup(0);
    }

    public void setGroups(IndexesSelectionGroups groups) {
        this.groups = groups;
        selectGroup(0);
    }

    public IndexesSelectionGroups getGroups() {
        return groups;
    }

    /**
     * Runs from every button's action: it lights the buttons listed by groups.get(element) and
     * records the group index that groups reports for that element.
     */
    public void selectGroupFromElement(int element) {
        select(groups.get(element));
        setSelectedGroup(groups.getGroupIndexFromElement(element));
    }

    /**
     * The index is recorded even when the group lookup yields null, and in that case the buttons
     * keep their previous state.
     */
    public void selectGroup(int index) {
        select(groups.getGroup(index));
        setSelectedGroup(index);
    }

    /**
     * Each button is set selected exactly when its index is in the list, so buttons outside the
     * group are cleared, overriding the toggle a click has just flipped.
     */
    private void select(List<Integer> elements) {
        if (elements == null) return;
        for (int i = 0; i < buttons.size(); i++) {
            buttons.get(i).setSelected(elements.contains(i));
        }
    }

    public ReadOnlyIntegerProperty selectedGroupProperty() {
        return selectedGroup.getReadOnlyProperty();
    }

    private void setSelectedGroup(int selectedGroup) {
        this.selectedGroup.set(selectedGroup);
    }

    public int getSelectedGroup() {
        return selectedGroup.get();
    }

    public List<ToggleButton> getButtons() {
        return buttons;
    }
}
