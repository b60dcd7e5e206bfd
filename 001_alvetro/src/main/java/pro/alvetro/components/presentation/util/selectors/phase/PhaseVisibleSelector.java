/*
 * Wraps a single Polarity toggle in a stack pane, fixes its size at 80 by 26 pixels, and disables
 * it while the device's snapshot service has an edit scope set. Callers can change the button's
 * text and size later through the two setters.
 */
package pro.alvetro.components.presentation.util.selectors.phase;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class PhaseVisibleSelector extends StackPane {

    private final InvalidationListener invalidationListener;
    private final ToggleButton theBtn;

    public PhaseVisibleSelector(VirtualDeviceFX vDevice, String property) {
        super();
        theBtn = new PhaseToggleButton(vDevice,property);
        theBtn.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        theBtn.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
        theBtn.setPrefSize(80,26);

        /*
            Disable button if edit scope is set
         */

        SnapshotService shapshotService = vDevice.getSnapshotService();
        // Held in a final field so the weak listener registered below keeps working for as long as
        // this selector lives. Re-enabling also restores the opacity to 1.
        invalidationListener = observable -> {
            if(shapshotService.isEditScopeSet()){
                theBtn.setDisable(true);
            }else {
                theBtn.setDisable(false);
                theBtn.setOpacity(1);
            }
        };
        shapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(invalidationListener));



        this.setPickOnBounds(false);
        this.getChildren().setAll(theBtn);
    }

    public void setButtonText(String text){
        theBtn.setText(text);
    }

    public void setButtonSize(double width,double height){
        GUIHelper.setPrefSize(theBtn,width,height);
    }

}
