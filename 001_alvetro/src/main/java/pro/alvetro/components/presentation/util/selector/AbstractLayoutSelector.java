/*
 * Extends the generic selector refresh so that, after highlighting, each tile is dimmed when its
 * one-based position is among LayoutManager's free layout numbers and shown normally otherwise.
 */
package pro.alvetro.components.presentation.util.selector;

import javafx.stage.Stage;

import pro.alvetro.components.presentation.util.manager.LayoutManager;
import pro.alvetro.domain.FX.modelFX.LayoutFX;

public abstract class AbstractLayoutSelector extends AbstractSelector<LayoutFX> {

    protected AbstractLayoutSelector(Stage owner){
        super(owner);
    }

    @Override
    protected void update(){
        super.update();
        for(int i=0;i<flowPane.getChildren().size();i++){
            AbstractSelectorComponent<?> wsc = (AbstractSelectorComponent) flowPane.getChildren().get(i);
            // Child index i is zero-based while layout numbers start at 1, hence i + 1.
            if(LayoutManager.getFreeLayoutNumber().contains(i+1)){
                wsc.absent();
            } else {
                wsc.present();
            }
        }
    }
}
