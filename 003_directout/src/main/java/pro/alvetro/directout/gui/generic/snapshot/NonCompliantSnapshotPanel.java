/*
 * Shows a virtual device's non-compliant snapshots in two source tables, lets the user move some
 * into a third table, then runs a fixer on each snapshot moved there. The two source tables come
 * from the device's ASMCompliantSnapshotHelper: one from its new list and one from its old list.
 * Each row's border colour shows which of those lists holds the snapshot. Selecting a row in any
 * table builds a fixer by reflection and lists the differences it reports, grouped under headings,
 * in a scrolling text area. check must run each time the window opens; proceeding or ignoring
 * clears the target table and hides the window.
 */
package pro.alvetro.directout.gui.generic.snapshot;

import com.tobiasdiez.easybind.EasyBind;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javafx.beans.binding.Bindings;
import javafx.beans.value.ChangeListener;
import javafx.geometry.Insets;
import javafx.geometry.Orientation;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.Separator;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextFlow;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.prodigy.snapshot.ProdigySnapshotFixer;
import pro.alvetro.domain.FX.modelFX.SnapshotFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;

public class NonCompliantSnapshotPanel extends StackPane {

    /**
     * Preferred width shared by the six transfer buttons.
     */
    private static final double BUTTON_WIDTH = 55;

    /**
     * The first two tables are filled by check from the helper's two lists; the third collects
     * snapshots to be conformed, and addElements/removeElements move snapshots between them.
     */
    private final NonCompliantSnapshotTable newSnapshotTable, oldSnapshotTable, selectedSnapshotTable;
    private final Button addAllNewBtn, addAllOldBtn, addNewBtn, addOldBtn, removeBtn, removeAllBtn;
    private final TextFlow causesTextFlow;
    private final Button proceedBtn;
    private final Button ignoreBtn;
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Resolved once in the constructor and reused to build a fresh fixer for every selection and
     * for every snapshot conformed.
     */
    private final Constructor<? extends ProdigySnapshotFixer> snapshotFixerConstructor;

    /**
     * Its text is always bound, never set: bound to a fixed string in check and rebound to the
     * selected snapshot's name by the selection listener.
     */
    private final Label nonCompliantLabel;


    /**
     * Builds the whole layout before calling initListeners, because the listeners read every final
     * field assigned here.
     */
    NonCompliantSnapshotPanel (VirtualDeviceFX virtualDeviceFX, Class<? extends ProdigySnapshotFixer> snapshotFixer) throws NoSuchMethodException {
        this.virtualDeviceFX = virtualDeviceFX;

        // getConstructor finds only a public constructor with exactly these two parameter types;
        // otherwise NoSuchMethodException leaves this constructor and the popup is never built.
        snapshotFixerConstructor = snapshotFixer.getConstructor(VirtualDeviceFX.class, SnapshotFX.class);

        newSnapshotTable = new NonCompliantSnapshotTable(virtualDeviceFX);
        newSnapshotTable.setMinHeight(100);
        newSnapshotTable.setPrefHeight(115);
        VBox.setVgrow(newSnapshotTable, Priority.ALWAYS);

        oldSnapshotTable = new NonCompliantSnapshotTable(virtualDeviceFX);
        oldSnapshotTable.setMinHeight(100);
        oldSnapshotTable.setPrefHeight(115);
        VBox.setVgrow(oldSnapshotTable, Priority.ALWAYS);

        selectedSnapshotTable = new NonCompliantSnapshotTable(virtualDeviceFX);
        selectedSnapshotTable.setMinHeight(100);
        selectedSnapshotTable.setPrefHeight(300);
        VBox.setVgrow(selectedSnapshotTable, Priority.ALWAYS);

        // The style is bound to the row's item, so it is recomputed when a reused row shows
        // another snapshot; a null style leaves the row unbordered.
        newSnapshotTable.setRowFactory(table ->{
            TableRow<SnapshotFX> row = new TableRow();

            row.styleProperty().bind(
                    EasyBind.map(row.itemProperty(), snapshotFX -> {
                        ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);

                        if (!snapshotHelper.getNewList().contains(snapshotFX)) return null;

                        Color color = ColorManager.nonCompliantSnapshotYellow;

                        return "-fx-border-width: 1 0 1 0; -fx-border-color: " + ColorManager.toCSSString(color);
                    })
            );

            return row;
        });
        // Same as the new table's factory, but tests the helper's old list and uses the green
        // border.
        oldSnapshotTable.setRowFactory((table -> {
            TableRow<SnapshotFX> row = new TableRow();

            row.styleProperty().bind(
                    EasyBind.map(row.itemProperty(), snapshotFX -> {
                        ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);

                        if (!snapshotHelper.getOldList().contains(snapshotFX)) return null;

                        Color color = ColorManager.nonCompliantSnapshotGreen;

                        return "-fx-border-width: 1 0 1 0; -fx-border-color: " + ColorManager.toCSSString(color);
                    })
            );

            return row;
        }));
        // The new list is tested first, so a snapshot held in both helper lists gets the yellow
        // border here.
        selectedSnapshotTable.setRowFactory(table -> {
            TableRow<SnapshotFX> row = new TableRow();

            row.styleProperty().bind(
                    EasyBind.map(row.itemProperty(), snapshotFX -> {
                        ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);

                        if (snapshotHelper.getNewList().contains(snapshotFX)) {
                            Color color = ColorManager.nonCompliantSnapshotYellow;
                            return "-fx-border-width: 1 0 1 0; -fx-border-color: " + ColorManager.toCSSString(color);
                        }
                        if (snapshotHelper.getOldList().contains(snapshotFX)) {
                            Color color = ColorManager.nonCompliantSnapshotGreen;
                            return "-fx-border-width: 1 0 1 0; -fx-border-color: " + ColorManager.toCSSString(color);
                        }

                        return null;
                    })
            );

            return row;
        });

        // In each pair ">" moves the selected rows and ">>" moves all rows; the top pair serves
        // the new table, the bottom pair the old table, and the "<" pair returns rows from the
        // target.
        addAllNewBtn = new Button(">>");
        addNewBtn = new Button(">");
        addAllOldBtn = new Button(">>");
        addOldBtn = new Button(">");
        removeBtn = new Button("<");
        removeAllBtn = new Button("<<");

        addAllNewBtn.setFocusTraversable(false);
        addAllOldBtn.setFocusTraversable(false);
        addNewBtn.setFocusTraversable(false);
        addOldBtn.setFocusTraversable(false);
        removeBtn.setFocusTraversable(false);
        removeAllBtn.setFocusTraversable(false);

        GUIHelper.setPrefWidth(addNewBtn, BUTTON_WIDTH);
        GUIHelper.setPrefWidth(addAllNewBtn, BUTTON_WIDTH);
        GUIHelper.setPrefWidth(addOldBtn, BUTTON_WIDTH);
        GUIHelper.setPrefWidth(addAllOldBtn, BUTTON_WIDTH);
        GUIHelper.setPrefWidth(removeBtn, BUTTON_WIDTH);
        GUIHelper.setPrefWidth(removeAllBtn, BUTTON_WIDTH);

        // Button borders use the same colours as the row borders, tying each pair to its source
        // table.
        addNewBtn.setStyle("-fx-border-color: " + ColorManager.toCSSString(ColorManager.nonCompliantSnapshotYellow));
        addAllNewBtn.setStyle("-fx-border-color: " + ColorManager.toCSSString(ColorManager.nonCompliantSnapshotYellow));
        addOldBtn.setStyle("-fx-border-color: " + ColorManager.toCSSString(ColorManager.nonCompliantSnapshotGreen));
        addAllOldBtn.setStyle("-fx-border-color: " + ColorManager.toCSSString(ColorManager.nonCompliantSnapshotGreen));

        // The two bare StackPanes are spacers between the three button pairs.
        VBox buttonBox = new VBox(
                GUIHelper.createSpacingV(20),
                addNewBtn, GUIHelper.createSpacingV(10),
                addAllNewBtn, new StackPane(),
                removeBtn, GUIHelper.createSpacingV(10),
                removeAllBtn, new StackPane(),
                addOldBtn, GUIHelper.createSpacingV(10),
                addAllOldBtn);

        // Each StackPane child gets Vgrow ALWAYS, so spare height goes into the gaps between pairs
        // while the buttons keep their size.
        buttonBox.getChildren().forEach(node -> {
            if (!(node instanceof StackPane)) return;
            VBox.setVgrow(node, Priority.ALWAYS);
        });
        buttonBox.setAlignment(Pos.CENTER);

        // Both table columns are wrapped in StackPanes so the loop below can make them grow
        // sideways while the button column keeps its width.
        HBox topBox = new HBox(10,
            new StackPane(
                    new VBox(5,
                            new Label("Not compliant due to last changes"), newSnapshotTable,
                            new Label("Not compliant even before the last changes"), oldSnapshotTable)),
            buttonBox,
            new StackPane(
                new VBox(5, new Label("To be conformed" ), selectedSnapshotTable)
        ));
        VBox.setVgrow(topBox, Priority.ALWAYS);
        topBox.getChildren().forEach(node -> {
            if (!(node instanceof StackPane)) return;
            HBox.setHgrow(node, Priority.ALWAYS);
        });
        topBox.setAlignment(Pos.CENTER);

        causesTextFlow = new TextFlow();
        causesTextFlow.setFocusTraversable(false);

        StackPane stackPane = new StackPane(causesTextFlow);
        stackPane.setStyle("-fx-background-color: -back-like-color;");

        // Without a horizontal bar and with fit-to-width, the TextFlow wraps its lines to the
        // viewport width and scrolls only vertically.
        ScrollPane scrollPane = new ScrollPane(stackPane);
        scrollPane.setFocusTraversable(false);
        scrollPane.setFitToWidth(true);
        scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
        scrollPane.setVbarPolicy(ScrollPane.ScrollBarPolicy.AS_NEEDED);
        scrollPane.setMinHeight(100);
        scrollPane.setPrefHeight(240);
        VBox.setVgrow(scrollPane, Priority.ALWAYS);

        ignoreBtn = new Button("Ignore");
        proceedBtn = new Button("Conform Selection");

        ignoreBtn.setFocusTraversable(false);
        proceedBtn.setFocusTraversable(false);

        GUIHelper.setPrefWidth(ignoreBtn, 135);
        GUIHelper.setPrefWidth(proceedBtn, 135);

        HBox confirmBox = new HBox(10, ignoreBtn, proceedBtn);
        confirmBox.setAlignment(Pos.CENTER_RIGHT);

        Text infoText = new Text("The following snapshots are not compliant with the current Configuration Settings. Select the ones to be conformed");
        infoText.setStyle("-fx-fill: -fx-high-contrast-text;");
        // Wrap width follows the panel width, less 35 pixels for padding and margins.
        infoText.wrappingWidthProperty().bind(widthProperty().subtract(35));

        Separator separator1 = new Separator(Orientation.HORIZONTAL);
        Separator separator2 = new Separator(Orientation.HORIZONTAL);

        nonCompliantLabel = new Label("Not compliant data");
        VBox vBox = new VBox(10, infoText, separator1, topBox, separator2, nonCompliantLabel, scrollPane, confirmBox);
        getChildren().setAll(vBox);
        setPadding(new Insets(5));

        initListeners();
    }

    private void initListeners () {
        // The live item lists are passed directly; addElements copies them first, because it
        // removes from the same source list as it iterates.
        addAllNewBtn.setOnAction(event -> addElements(newSnapshotTable, newSnapshotTable.getItems()));
        addAllOldBtn.setOnAction(event -> addElements(oldSnapshotTable, oldSnapshotTable.getItems()));

        // The selected-items list shrinks as rows leave the source, which is another reason
        // addElements iterates over a copy.
        addNewBtn.setOnAction(event -> addElements(newSnapshotTable, newSnapshotTable.getSelectionModel().getSelectedItems()));
        addOldBtn.setOnAction(event -> addElements(oldSnapshotTable, oldSnapshotTable.getSelectionModel().getSelectedItems()));

        removeBtn.setOnAction(event -> removeElements(selectedSnapshotTable.getSelectionModel().getSelectedItems()));
        removeAllBtn.setOnAction(event -> removeElements(selectedSnapshotTable.getItems()));

        // Each button is disabled while its list is empty; for example, with no row selected in
        // the new table, the size is 0 and ">" stays disabled.
        addNewBtn.disableProperty().bind(Bindings.size(newSnapshotTable.getSelectionModel().getSelectedItems()).lessThan(1));
        addOldBtn.disableProperty().bind(Bindings.size(oldSnapshotTable.getSelectionModel().getSelectedItems()).lessThan(1));
        removeBtn.disableProperty().bind(Bindings.size(selectedSnapshotTable.getSelectionModel().getSelectedItems()).lessThan(1));

        addAllNewBtn.disableProperty().bind(Bindings.size(newSnapshotTable.getItems()).lessThan(1));
        addAllOldBtn.disableProperty().bind(Bindings.size(oldSnapshotTable.getItems()).lessThan(1));
        removeAllBtn.disableProperty().bind(Bindings.size(selectedSnapshotTable.getItems()).lessThan(1));

        // One listener serves all three tables. A null value, such as after the selection is
        // cleared, returns early and leaves the previous causes on screen.
        ChangeListener<SnapshotFX> selectionListener = (observable, oldValue, newValue) -> {
            if (newValue == null) return;

            ProdigySnapshotFixer snapshotFixer = null;
            try {
               // If reflective construction fails, the error is logged and snapshotFixer stays
               // null, so "ERROR!" is shown instead of the causes.
               snapshotFixer = snapshotFixerConstructor.newInstance(virtualDeviceFX, newValue);
            } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                LogManager.getLogger().warn(e.getMessage(), e);
            }

            // Binding to nameProperty keeps the label in step if the snapshot is renamed while it
            // is selected.
            nonCompliantLabel.textProperty().bind(Bindings.concat(newValue.nameProperty(), " - ", "Not compliant data"));
            // Clearing before adding ensures only the current snapshot's causes are shown.
            causesTextFlow.getChildren().clear();

            if (snapshotFixer != null) {
                // extract runs before getDiffsDescription, the same order the proceed action uses
                // before fix.
                snapshotFixer.extract();
                Map<String, Set<String>> description = snapshotFixer.getDiffsDescription();

                // Each key becomes a bold 15-point heading, followed by each of its strings on its
                // own line and a blank line; for example, {"A": {"x"}} adds "A\n", "x\n" and "\n".
                // The order follows the map's and sets' iteration order.
                description.forEach((chapter, strings) -> {//For each chapter...

                    Text chapterText = new Text(chapter + "\n");
                    chapterText.setStyle("-fx-fill: -fx-high-contrast-text");
                    chapterText.setFont(FontManager.getFont("Arial Bold", 15));
                    causesTextFlow.getChildren().add(chapterText);

                    for (String string: strings) {
                        Text descriptionText = new Text(string + "\n");
                        descriptionText.setStyle("-fx-fill: -fx-high-contrast-text");

                        causesTextFlow.getChildren().add(descriptionText);
                    }

                    Text space = new Text("\n");
                    causesTextFlow.getChildren().add(space);
                });
            } else {
                Text descriptionText = new Text("ERROR!");
                descriptionText.setStyle("-fx-fill: -fx-high-contrast-text");
                causesTextFlow.getChildren().add(descriptionText);
            }
        };

        // Each table has its own selection model, so a selection in one does not clear the others;
        // the click handlers below do that.
        newSnapshotTable.getSelectionModel().selectedItemProperty().addListener(selectionListener);
        oldSnapshotTable.getSelectionModel().selectedItemProperty().addListener(selectionListener);
        selectedSnapshotTable.getSelectionModel().selectedItemProperty().addListener(selectionListener);

        // Clicking one table clears selection in the other two, so only one table drives the
        // causes area and the selection-bound buttons. Each clear sends null to the listener,
        // which ignores it.
        newSnapshotTable.setOnMouseClicked(event -> {
            oldSnapshotTable.getSelectionModel().clearSelection();
            selectedSnapshotTable.getSelectionModel().clearSelection();
        });
        oldSnapshotTable.setOnMouseClicked(event -> {
            newSnapshotTable.getSelectionModel().clearSelection();
            selectedSnapshotTable.getSelectionModel().clearSelection();
        });
        selectedSnapshotTable.setOnMouseClicked(event -> {
            newSnapshotTable.getSelectionModel().clearSelection();
            oldSnapshotTable.getSelectionModel().clearSelection();
        });

        proceedBtn.setOnAction(event -> {
            // A bound property cannot be set directly, so it is unbound first; check binds it
            // again on the next open.
            proceedBtn.disableProperty().unbind();
            proceedBtn.setDisable(true);

            ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);
            // The countdown starts with the full item count, including snapshots whose fixer later
            // fails to build and is skipped.
            snapshotHelper.startConformingCountdown(selectedSnapshotTable.getItems().size());

            ProdigySnapshotFixer snapshotFixer;

            // Each snapshot gets its own fixer, which must extract before fix. A construction
            // failure is logged, and that snapshot is not fixed.
            for (SnapshotFX item : selectedSnapshotTable.getItems()) {
                snapshotFixer = null;
                try {
                    snapshotFixer = snapshotFixerConstructor.newInstance(virtualDeviceFX, item);
                } catch (InstantiationException | IllegalAccessException | InvocationTargetException e) {
                    LogManager.getLogger().warn(e.getMessage(), e);
                }

                if (snapshotFixer != null) {
                    snapshotFixer.extract();
                    snapshotFixer.fix(item);
                }
            }

            // close also clears the target table, so items left in it cannot carry over to the
            // next open.
            close();
        });
        ignoreBtn.setOnAction(event -> close());
    }

    /**
     * The copy guards against the source list changing during removal. Each element goes to the
     * target even if it was not in the source; addToTableView prevents duplicates.
     */
    private void addElements (TableView<SnapshotFX> source, List<SnapshotFX> elements) {
        ArrayList<SnapshotFX> tmp = new ArrayList<>(elements);
        for (SnapshotFX element: tmp) {
            source.getItems().remove(element);
            addToTableView(selectedSnapshotTable, element);
        }
    }

    /**
     * A returned snapshot goes back to each source table whose helper list contains it, so it can
     * reach both. If neither list holds it, it simply leaves the target.
     */
    private void removeElements (List<SnapshotFX> elements) {
        ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);
        ArrayList<SnapshotFX> tmp = new ArrayList<>(elements);
        for (SnapshotFX element: tmp) {
            selectedSnapshotTable.getItems().remove(element);
            if (snapshotHelper.getNewList().contains(element)) addToTableView(newSnapshotTable, element);
            if (snapshotHelper.getOldList().contains(element)) addToTableView(oldSnapshotTable, element);
        }
    }

    /**
     * The contains check, which uses equals, keeps a snapshot from appearing twice in one table.
     */
    private void addToTableView (TableView<SnapshotFX> tableView, SnapshotFX snapshotFX) {
        if (!tableView.getItems().contains(snapshotFX)) tableView.getItems().add(snapshotFX);
    }

    /**
     * The source tables are refilled on every open, and proceed is bound again after the proceed
     * action unbound it.
     */
    void check(List<SnapshotFX> selectedSnapshots) {
        ASMCompliantSnapshotHelper snapshotHelper = ASMCompliantSnapshotHelper.getInstance(virtualDeviceFX);

        newSnapshotTable.getItems().setAll(snapshotHelper.getNewList());
        oldSnapshotTable.getItems().setAll(snapshotHelper.getOldList());
        proceedBtn.disableProperty().bind(Bindings.size(selectedSnapshotTable.getItems()).lessThan(1));

        nonCompliantLabel.textProperty().bind(Bindings.concat("Not compliant data"));

        // The target's current items are cleared and added back in the same order; after a normal
        // close the list is already empty.
        ArrayList<SnapshotFX> tmp = new ArrayList<>(selectedSnapshotTable.getItems());
        selectedSnapshotTable.getItems().clear();
        selectedSnapshotTable.getItems().addAll(tmp);

        // The caller's snapshots are moved from whichever source holds them. The first call places
        // every one in the target, so the second call only removes them from the old table, and
        // duplicates are skipped.
        addElements(newSnapshotTable, selectedSnapshots);
        addElements(oldSnapshotTable, selectedSnapshots);
    }

    /**
     * getScene must not be null, so close works only once the panel is inside a shown window.
     */
    void close () {
        selectedSnapshotTable.getItems().clear();
        getScene().getWindow().hide();
    }
}
