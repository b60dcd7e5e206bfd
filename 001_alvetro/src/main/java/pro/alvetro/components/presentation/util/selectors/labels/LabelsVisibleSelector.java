/*
 * Lays out a momentary Sources button and a Labels toggle side by side, each fixed at 80 by 26
 * pixels. The Labels toggle is disabled while the device's snapshot service has an edit scope set.
 * The Sources button is shown only when a source property name is given; it then drives that
 * property true while pressed and false on release.
 */
package pro.alvetro.components.presentation.util.selectors.labels;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;

import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.SnapshotService;

public class LabelsVisibleSelector extends HBox {
    protected final ToggleButton sources;

    private InvalidationListener editScopeSetListener;

    /**
     *
     * @param sourcePropertyName if it is NULL, then the Source button will not be associated to a property
     * */
    public LabelsVisibleSelector(VirtualDeviceFX virtualDevice, String labelsPropertyName, String sourcePropertyName) {
        ToggleButton labels = new LabelsToggleButton(virtualDevice, labelsPropertyName);
        sources = new ToggleButton("Sources");
        labels.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        labels.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
        labels.setPrefSize(80,26);

        sources.setMinSize(USE_PREF_SIZE, USE_PREF_SIZE);
        sources.setMaxSize(USE_PREF_SIZE,USE_PREF_SIZE);
        sources.setPrefSize(80,26);

        sources.setVisible(false);
        if(sourcePropertyName!=null){ //if I have a property name, then I set the properties related to the Source button
            PropertyFX temp = virtualDevice.getGuiProperty(sourcePropertyName);

            // Mouse press and release drive this button instead of action events, so the property
            // stays true only while the button is held, and the selected state is forced to match.
            sources.setOnMousePressed((event)-> {
                sources.setSelected(true);
                temp.setValue(true);
            });
            sources.setOnMouseReleased((event)-> {
                temp.setValue(false);
                sources.setSelected(false);
            });
            sources.setVisible(true);
        }

        // While selected, the button grows one pixel taller, 27 instead of 26, as visual feedback.
        sources.selectedProperty().addListener((InvalidationListener) observable -> {
            if(sources.isSelected()){
                sources.setPrefHeight(27);
            }else {
                sources.setPrefHeight(26);
            }
        });

        /*
            Disable button if edit scope is set
         */

        SnapshotService shapshotService = virtualDevice.getSnapshotService();
        // Kept in a field because the weak wrapper below holds it only weakly, and without a
        // strong reference it could be collected and stop firing. Re-enabling also restores
        // opacity to 1. The listener runs only on later changes, so the constructor applies no
        // initial disable state.
        editScopeSetListener = observable -> {
            if(shapshotService.isEditScopeSet()){
                labels.setDisable(true);
            }else {
                labels.setDisable(false);
                labels.setOpacity(1);
            }
        };
        shapshotService.editScopeSetProperty().addListener(new WeakInvalidationListener(editScopeSetListener));



        this.setPickOnBounds(false);
        this.getChildren().setAll(sources,labels);
    }

    public LabelsVisibleSelector(VirtualDeviceFX virtualDevice, String labelsPropertyName) {
        this(virtualDevice,labelsPropertyName,null);
    }

}
