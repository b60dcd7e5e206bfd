/*
 * Shows the categories as a tree, mirroring their nesting, beside a scrollable page for the
 * selected category. Each page is built on its first selection and then cached per category. The
 * divider position and the selected category's breadcrumb can be kept in the storage handler and
 * restored here. At start, the first category in flat order is selected, or the stored one when a
 * breadcrumb is restored.
 */
package pro.alvetro.preferencesfx.view;

import com.dlsc.formsfx.model.structure.Element;
import com.dlsc.formsfx.model.structure.Field;
import com.dlsc.formsfx.model.structure.NodeElement;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javafx.geometry.Insets;
import javafx.geometry.Side;
import javafx.scene.Node;
import javafx.scene.control.Label;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeItem;
import javafx.scene.control.TreeView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;

import org.controlsfx.control.MasterDetailPane;

import pro.alvetro.preferencesfx.formsfx.view.controls.SimpleControl;
import pro.alvetro.preferencesfx.model.Category;
import pro.alvetro.preferencesfx.model.Group;
import pro.alvetro.preferencesfx.model.Setting;
import pro.alvetro.preferencesfx.util.StorageHandler;

/**
 * Its only child is a MasterDetailPane: the category tree on the left, the page of the selected
 * category as master. A page lists each group under its title, one setting per line.
 */
public class PreferencesFxView extends StackPane {

    /**
     * Used for the page spacing, the page padding and the grid's horizontal gap; the grid's
     * vertical gap is half of it.
     */
    private static final double SPACING = 10;

    private final StorageHandler storageHandler;
    private final boolean persistApplicationState;
    private final MasterDetailPane preferencesPane = new MasterDetailPane();
    private final TreeView<Category> navigationView = new TreeView<>();
    private final ScrollPane categoryPane = new ScrollPane();
    /**
     * Pages are built once, so controls keep their state and listeners across category switches.
     */
    private final Map<Category, Node> categoryPages = new HashMap<>();
    /**
     * Filled by addTreeItems before the initial selection, which needs to find the tree item of a
     * category.
     */
    private final Map<Category, TreeItem<Category>> treeItems = new HashMap<>();

    public PreferencesFxView(List<Category> categories, List<Category> flatCategories, StorageHandler storageHandler,
                             boolean persistApplicationState, boolean persistWindowState) {
        this.storageHandler = storageHandler;
        this.persistApplicationState = persistApplicationState;

        // The hidden root lets the top-level categories appear as siblings.
        TreeItem<Category> root = new TreeItem<>();
        addTreeItems(root, categories);
        navigationView.setRoot(root);
        navigationView.setShowRoot(false);

        categoryPane.setFitToWidth(true);

        preferencesPane.setDetailSide(Side.LEFT);
        preferencesPane.setDetailNode(navigationView);
        preferencesPane.setMasterNode(categoryPane);
        getChildren().add(preferencesPane);

        if (persistWindowState) {
            // The stored position is applied before the listener exists, so restoring it does not
            // write it straight back.
            preferencesPane.setDividerPosition(storageHandler.loadDividerPosition());
            preferencesPane.dividerPositionProperty().addListener((observable, oldValue, newValue) ->
                    storageHandler.saveDividerPosition(newValue.doubleValue()));
        }

        // This is registered before the initial select below, so that the select shows the first
        // page.
        navigationView.getSelectionModel().selectedItemProperty().addListener((observable, oldValue, newValue) -> {
            if (newValue != null) {
                showCategory(newValue.getValue());
            }
        });

        // The first entry of the depth-first list is the first top-level category.
        Category selected = flatCategories.isEmpty() ? null : flatCategories.get(0);
        if (persistApplicationState) {
            String breadcrumb = storageHandler.loadSelectedCategory();
            // There is no break, so the last category whose breadcrumb matches wins; if none
            // matches, the default selection stays.
            for (Category category : flatCategories) {
                if (Objects.equals(category.getBreadcrumb(), breadcrumb)) {
                    selected = category;
                }
            }
        }
        if (selected != null) {
            navigationView.getSelectionModel().select(treeItems.get(selected));
        }
    }

    private void addTreeItems(TreeItem<Category> parent, List<Category> categories) {
        for (Category category : categories) {
            TreeItem<Category> item = new TreeItem<>(category);
            // Follows the category's expand flag; categories not marked stay collapsed.
            item.setExpanded(category.isExpand());
            // Category does not override equals, so this map looks categories up by identity.
            treeItems.put(category, item);
            parent.getChildren().add(item);
            addTreeItems(item, category.getChildren());
        }
    }

    private void showCategory(Category category) {
        // computeIfAbsent builds the page only on the first visit; later visits reuse it.
        categoryPane.setContent(categoryPages.computeIfAbsent(category, this::buildPage));
        if (persistApplicationState) {
            // This also runs for the initial selection, so the stored breadcrumb is rewritten at
            // start.
            storageHandler.saveSelectedCategory(category.getBreadcrumb());
        }
    }

    /**
     * A field is shown as its control's label and node; a node element spans the line.
     */
    private Node buildPage(Category category) {
        VBox page = new VBox(SPACING);
        page.setPadding(new Insets(SPACING));

        for (Group group : category.getGroups()) {
            if (group.getDescription() != null) {
                Label title = new Label(group.getDescription());
                title.getStyleClass().add("group-title");
                page.getChildren().add(title);
            }

            // Each group gets its own grid. Labels go in a column sized to its content, and
            // controls go in a column that takes the rest of the width.
            GridPane grid = new GridPane();
            grid.setHgap(SPACING);
            grid.setVgap(SPACING / 2);
            ColumnConstraints labelColumn = new ColumnConstraints();
            ColumnConstraints nodeColumn = new ColumnConstraints();
            nodeColumn.setHgrow(Priority.ALWAYS);
            grid.getColumnConstraints().addAll(labelColumn, nodeColumn);

            int row = 0;
            for (Setting setting : group.getSettings()) {
                Element element = setting.getElement();
                if (element instanceof Field) {
                    Field field = (Field) element;
                    // The renderer must be this package's SimpleControl, because only that class
                    // exposes a separate label and node; the built-in factories ensure this.
                    SimpleControl control = (SimpleControl) field.getRenderer();
                    // setField hands the field to the control, which then creates its fieldLabel
                    // and node, so they are read only after this call.
                    control.setField(field);
                    grid.add(control.getFieldLabel(), 0, row);
                    grid.add(control.getNode(), 1, row);
                } else if (element instanceof NodeElement) {
                    // A node element spans both columns of its row.
                    grid.add(((NodeElement<?>) element).getNode(), 0, row, 2, 1);
                }
                // The row advances for every setting, so an element of any other kind leaves an
                // empty row.
                row++;
            }
            page.getChildren().add(grid);
        }
        return page;
    }
}
