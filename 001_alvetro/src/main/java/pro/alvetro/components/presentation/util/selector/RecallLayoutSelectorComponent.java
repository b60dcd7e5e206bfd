/*
 * A recall tile that, on a primary click, recalls the layout with its element's number, alongside
 * the inherited hover, context menu and selector-invalidating handlers.
 */
package pro.alvetro.components.presentation.util.selector;

import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.LayoutFX;

public class RecallLayoutSelectorComponent extends AbstractLayoutSelectorComponent {

    public RecallLayoutSelectorComponent(LayoutFX layoutFX) {
        super(layoutFX);

        addListener();
    }

    private void addListener(){
        addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            if(event.getButton()==MouseButton.PRIMARY){
                // Unlike the F-key and ENTER paths, no stored-number check is made here.
                LayoutManager.recallLayout(element.getNumber());
            }
        });
    }
}
