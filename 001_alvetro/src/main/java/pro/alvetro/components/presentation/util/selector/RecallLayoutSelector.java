/*
 * Selector for recalling one of twelve layout slots, one tile per id 1 to 12, with missing slots
 * filled by placeholder layouts. A layout is recalled by ENTER on the selected tile, by function
 * keys F1 to F12, or by clicking a tile. ESC and each successful keyboard recall invalidate the
 * selector.
 */
package pro.alvetro.components.presentation.util.selector;

import java.util.ArrayList;

import javafx.scene.input.KeyCode;
import javafx.stage.Stage;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.LayoutFX;
import pro.alvetro.domain.FX.repositoryFX.LayoutFXRepository;

public class RecallLayoutSelector extends AbstractLayoutSelector {
    public RecallLayoutSelector(Stage owner) {
        super(owner);
    }

    @Override
    protected void setListener() {
        // The inherited event filter handles arrows and ENTER; this onKeyPressed handler adds ESC
        // and function keys and replaces any earlier onKeyPressed on the scene.
        super.setListener();
        getScene().setOnKeyPressed(event -> {
            if(event.getCode() == KeyCode.ESCAPE){
                LayoutManager.invalidateSelector();
            }
            // Each function key maps to its own number, e.g. F5 to slot 5, and recalls only when
            // that number is among the stored layout numbers; otherwise the key is ignored.
            if(event.getCode().getName().equals("F1") && LayoutManager.getStoredLayoutNumber().contains(1)){
                LayoutManager.recallLayout(1);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F2") && LayoutManager.getStoredLayoutNumber().contains(2)){
                LayoutManager.recallLayout(2);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F3") && LayoutManager.getStoredLayoutNumber().contains(3)){
                LayoutManager.recallLayout(3);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F4") && LayoutManager.getStoredLayoutNumber().contains(4)){
                LayoutManager.recallLayout(4);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F5") && LayoutManager.getStoredLayoutNumber().contains(5)){
                LayoutManager.recallLayout(5);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F6") && LayoutManager.getStoredLayoutNumber().contains(6)){
                LayoutManager.recallLayout(6);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F7") && LayoutManager.getStoredLayoutNumber().contains(7)){
                LayoutManager.recallLayout(7);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F8") && LayoutManager.getStoredLayoutNumber().contains(8)){
                LayoutManager.recallLayout(8);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F9") && LayoutManager.getStoredLayoutNumber().contains(9)){
                LayoutManager.recallLayout(9);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F10") && LayoutManager.getStoredLayoutNumber().contains(10)){
                LayoutManager.recallLayout(10);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F11") && LayoutManager.getStoredLayoutNumber().contains(11)){
                LayoutManager.recallLayout(11);
                LayoutManager.invalidateSelector();
            }
            if(event.getCode().getName().equals("F12") && LayoutManager.getStoredLayoutNumber().contains(12)){
                LayoutManager.recallLayout(12);
                LayoutManager.invalidateSelector();
            }
        });
    }

    @Override
    protected void onEnterPressed() {
        // selected must be non-null here; it is set by init, next or rewind and cleared when the
        // window is first shown.
        int pos = selected.getNumber();
        // A number not in the stored set is ignored and the window stays open.
        if(LayoutManager.getStoredLayoutNumber().contains(pos)){
            LayoutManager.recallLayout(pos);
            LayoutManager.invalidateSelector();
        }
    }

    @Override
    protected ArrayList<AbstractSelectorComponent<?>> setElements() {
        ArrayList<AbstractSelectorComponent<?>> tmp = new ArrayList<>();
        // Tiles are added in slot order, so child index i holds slot i + 1, which
        // AbstractLayoutSelector.update relies on when dimming free slots.
        for(int i=1;i<=12;i++){
            LayoutFX inRepo = LayoutFXRepository.getById((long) i);
            if(inRepo != null) {
                tmp.add(new RecallLayoutSelectorComponent(inRepo));
            } else {
                // A missing id gets a fake layout, e.g. id 5 becomes "Layout #5", so all twelve
                // positions always have a tile.
                LayoutFX fake = LayoutFX.createFake(i, "Layout #" + i);
                tmp.add(new RecallLayoutSelectorComponent(fake));
            }
        }
        return tmp;
    }
}
