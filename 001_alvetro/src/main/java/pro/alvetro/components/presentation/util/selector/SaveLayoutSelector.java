/*
 * Lets the user save the current layout into one of twelve numbered slots. Slots are built from
 * the layout repository, with a placeholder for any empty id. A slot is chosen by mouse click, by
 * Enter on the highlighted slot, or by F1 to F12, and every path ends in testAndSet. testAndSet
 * closes the selectors, asks before overwriting a stored slot, then gets the name and recall
 * policy from LayoutDataPopupHelper and hands them to LayoutManager.saveLayout. Keyboard paths
 * defer through Platform.runLater, while mouse clicks call testAndSet directly.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.ArrayList;
import java.util.Objects;
import java.util.Optional;

import javafx.application.Platform;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.stage.Modality;
import javafx.stage.Stage;

import pro.alvetro.components.css.CSSFacade;
import pro.alvetro.components.presentation.util.manager.LayoutDataPopupHelper;
import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;

public class SaveLayoutSelector extends AbstractLayoutSelector {

    private final CSSFacade cssFacade;
    /**
     * Reloaded on every testAndSet call, so it is null until the first save attempt.
     */
    private MultiBundle componentsBundle;
    /**
     * Kept separately so the confirmation dialog can be owned by the same stage as the selector.
     */
    private final Stage owner;

    public SaveLayoutSelector(Stage owner) {
        super(owner);
        this.owner = owner;
        this.cssFacade = CSSFacade.getInstance();
    }

    @Override
    protected void setListener() {
        super.setListener();
        //F1-F12 support; do direct save and ESC to close all selectors
        getScene().addEventFilter(KeyEvent.KEY_PRESSED, event -> {
            if(event.getCode() == KeyCode.ESCAPE) // If 'ESC' is pressed than all selectors are hidden
                LayoutManager.invalidateSelector();
            // Keys are matched by name, and Fn saves into slot n, for example F3 into slot 3. The
            // call is deferred so the dialog and popup open after the current key event has
            // finished dispatching.
            if(event.getCode().getName().equals("F1"))
                Platform.runLater( () -> testAndSet(1) );
            if(event.getCode().getName().equals("F2"))
                Platform.runLater( () -> testAndSet(2) );
            if(event.getCode().getName().equals("F3"))
                Platform.runLater( () -> testAndSet(3) );
            if(event.getCode().getName().equals("F4"))
                Platform.runLater( () -> testAndSet(4) );
            if(event.getCode().getName().equals("F5"))
                Platform.runLater( () -> testAndSet(5) );
            if(event.getCode().getName().equals("F6"))
                Platform.runLater( () -> testAndSet(6) );
            if(event.getCode().getName().equals("F7"))
                Platform.runLater( () -> testAndSet(7) );
            if(event.getCode().getName().equals("F8"))
                Platform.runLater( () -> testAndSet(8) );
            if(event.getCode().getName().equals("F9"))
                Platform.runLater( () -> testAndSet(9) );
            if(event.getCode().getName().equals("F10"))
                Platform.runLater( () -> testAndSet(10) );
            if(event.getCode().getName().equals("F11"))
                Platform.runLater( () -> testAndSet(11) );
            if(event.getCode().getName().equals("F12"))
                Platform.runLater( () -> testAndSet(12) );
        });
    }

    @Override
    protected void onEnterPressed() {
        // The slot number is read now, before the deferred call, so it is the slot highlighted
        // when Enter was pressed.
        int pos = selected.getNumber();
        Platform.runLater( () -> testAndSet(pos) );
    }

    private void testAndSet(int i){
        // Hides all selectors first, so the dialog and popup appear with no selector open.
        LayoutManager.invalidateSelector();
        componentsBundle = ComponentsBundle.getAllBundlesAbove();
        // Confirmation is asked only when the slot number is among the stored layouts; an empty
        // slot is saved without asking.
        if (LayoutManager.getStoredLayoutNumber().contains(i)) {
            Dialog<ButtonType> dialog = new Dialog<>();
            // Setup stylesheet
            dialog.getDialogPane().getStylesheets().addAll(cssFacade.getCurrentGlobalStylesheetUrl());
            // The full layout array is zero based, so slot i reads index i-1; slot 3 reads index
            // 2.
            dialog.setContentText(componentsBundle.getString("overwrite") + " " + LayoutManager.getFullLayoutArray().get(i - 1) + " (Layout#" + i + ")?");
            dialog.getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
            dialog.initModality(Modality.NONE);
            dialog.initOwner(owner);
            Optional<ButtonType> result = dialog.showAndWait();
            // Closing the dialog without a choice gives an empty Optional, which is treated like
            // Cancel, and nothing is saved.
            if (!result.isPresent() || result.get() != ButtonType.OK) {
                LayoutManager.invalidateSelector();
                return;
            }
        }
        // The popup is given the slot's current entry; a null holder or a null name is treated as
        // a cancel.
        LayoutDataPopupHelper.Holder layoutData = LayoutDataPopupHelper.getLayoutData(LayoutManager.getFullLayoutArray().get(i-1));
        if (Objects.isNull(layoutData) || layoutData.layoutName == null) {
            LayoutManager.invalidateSelector();
            return;
        }
        LayoutManager.saveLayout(layoutData.layoutName, i, layoutData.gvRecallPolicy);
    }

    @Override
    protected ArrayList<AbstractSelectorComponent<?>> setElements() {
        ArrayList<AbstractSelectorComponent<?>> tmp = new ArrayList<>();
        // Slots run from 1 to 12 to match F1 to F12, and the repository id equals the slot number.
        for (int i = 1; i <= 12; i++) {
            LayoutFX inRepo = LayoutFXRepository.getById((long)i);
            if (inRepo == null) {
                // An empty id gets a placeholder titled "Layout #i" so every slot can still be
                // chosen.
                inRepo = LayoutFX.createFake(i, "Layout #" + i);
            }
            SaveLayoutSelectorComponent slsc = new SaveLayoutSelectorComponent(inRepo);
            // Effectively final copy of the loop counter for use in the lambda.
            int number = i;
            slsc.setOnMouseClicked(event -> {
                // Only the primary button saves; other buttons are ignored.
                if (event.getButton() == MouseButton.PRIMARY) {
                    this.testAndSet(number);
                }
            });
            tmp.add(slsc);
        }
        return tmp;
    }
}
