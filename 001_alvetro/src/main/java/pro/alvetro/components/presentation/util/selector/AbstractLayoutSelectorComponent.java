/*
 * Builds one layout tile for the selector window with hover highlighting, a primary click that
 * invalidates the selector, and a right-click menu to rename or remove the layout. Both menu
 * actions locate the layout by the one-based index of its name in LayoutManager's full layout
 * array. Rename takes new data from LayoutDataPopupHelper and saves it at that position, while
 * remove asks for confirmation first. A subtitle under the title shows the function-key label and
 * dims together with the title.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.Objects;
import java.util.Optional;

import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.TextInputDialog;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.paint.Color;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;
import javafx.stage.Modality;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.LayoutDataPopupHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.utils.ColorManager;

/**
 * Selector component with additional mouse events specific for layouts
 */
public class AbstractLayoutSelectorComponent extends AbstractSelectorComponent<LayoutFX> {

    private final CSSFacade cssFacade;
    private final MultiBundle componentsBundle;
    /**
     * True while the menu opened by the last right-click is considered showing; reset whenever
     * this class hides it.
     */
    protected boolean contextMenuVisible = false;
    protected ContextMenu contextMenu;
    /**
     * Assigned from getContent, which the superclass constructor calls before this class's field
     * initialisers run, so it must keep no initialiser or the assignment would be overwritten with
     * null.
     */
    private Text subtitle;

    public AbstractLayoutSelectorComponent(LayoutFX layoutFX){
        super(layoutFX);
        this.componentsBundle = ComponentsBundle.getAllBundlesAbove();

        this.cssFacade = CSSFacade.getInstance();
        setListener();
    }

    private void setListener(){
        // Hover only changes the tile's look; the selector's selected field is left as it is.
        setOnMouseEntered(event -> select());
        setOnMouseExited(event -> deselect());
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(event.getButton() == MouseButton.SECONDARY){
                // A menu still open from an earlier right-click is hidden before a new one is
                // built; any exception while hiding is ignored.
                if(contextMenuVisible) {
                    try {
                        contextMenu.hide();
                        contextMenuVisible = false;
                    } catch(Exception ignore){}
                }
                contextMenu = new ContextMenu();
                MenuItem item1 = new MenuItem(componentsBundle.getString("rename"));
                // When the element's number is among the free layout numbers, rename is disabled;
                // remove below applies the same test.
                if(LayoutManager.getFreeLayoutNumber().contains(element.getNumber())){
                    item1.setDisable(true);
                }
                item1.setOnAction(actionEvent -> {
                    // Position is the one-based index of the name in the full layout array, e.g.
                    // index 2 gives 3; a name not found yields -1 + 1 = 0.
                    int pos = LayoutManager.getFullLayoutArray().indexOf(element.getName())+1;
                    LayoutDataPopupHelper.Holder data = LayoutDataPopupHelper.getLayoutData(element.getName());
                    // A null holder from the popup helper ends the action without saving.
                    if(Objects.isNull(data)){
                        return;
                    }
                    LayoutManager.saveLayout(data.layoutName, pos, data.gvRecallPolicy);
                });

                MenuItem item2 = new MenuItem(componentsBundle.getString("remove"));
                if(LayoutManager.getFreeLayoutNumber().contains(element.getNumber())){
                    item2.setDisable(true);
                }
                item2.setOnAction(actionEvent -> {
                    int pos = LayoutManager.getFullLayoutArray().indexOf(element.getName())+1;
                    Alert alert = new Alert(Alert.AlertType.CONFIRMATION);
                    alert.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
                    alert.setTitle(componentsBundle.getString("confirm_remove"));
                    alert.setContentText(componentsBundle.getString("remove") + " '" + element.getName() + "' layout?");
                    Optional<ButtonType> result = alert.showAndWait();
                    if (result.get() == ButtonType.OK){
                        LayoutManager.removeLayout(pos);
                    }
                });

                contextMenu.getItems().addAll(item1, item2);
                contextMenuVisible = true;
                contextMenu.setAutoHide(true);
                contextMenu.show(this, event.getScreenX(), event.getScreenY());
                // Once shown, the scene's mouse-click handler is replaced so that a click anywhere
                // in the scene hides the open menu; each right-click installs a fresh handler over
                // the previous one.
                contextMenu.setOnShown(windowEvent -> {
                    this.getScene().setOnMouseClicked(new EventHandler<MouseEvent>() {
                        @Override
                        public void handle(MouseEvent event) {
                            if(contextMenuVisible){
                                contextMenu.hide();
                                contextMenuVisible=false;
                            }
                        }
                    });
                });
            }
        });

        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(event.getButton()==MouseButton.PRIMARY){
                LayoutManager.invalidateSelector();
            }
        });
    }

    @SuppressWarnings("unused")
    private String requestLayoutName() {
        LayoutManager.invalidateSelector();
        TextInputDialog dialog = new TextInputDialog(element.getName());
        dialog.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
        dialog.setTitle(componentsBundle.getString("rename") + " " + element.getName());
        dialog.setContentText(componentsBundle.getString("layout_name") + ":");
        dialog.initModality(Modality.NONE);
        dialog.initOwner(LayoutManager.getLayoutSelector());

        Optional<String> result = dialog.showAndWait();
        if (result.isPresent()){
            return result.get();
        }
        return null;
    }

    @Override
    public String getString() {
        return element.getName();
    }

    @Override
    public Node getContent() {
        subtitle = new Text();
        subtitle.setFont(FontManager.getFont("Verdana Bold", -1));
        subtitle.setWrappingWidth(125);
        // Labels the tile with its function key, e.g. number 3 shows F3, matching the F-key
        // shortcuts of the recall selector.
        subtitle.setText("F" + element.getNumber());
        subtitle.setTextAlignment(TextAlignment.CENTER);
        subtitle.setFill(Color.WHITE);
        return subtitle;
    }

    @Override
    public void present(){
        super.present();
        subtitle.setFill(Color.WHITE);
    }

    @Override
    public void absent(){
        super.absent();
        subtitle.setFill(ColorManager.gray);
    }
}
