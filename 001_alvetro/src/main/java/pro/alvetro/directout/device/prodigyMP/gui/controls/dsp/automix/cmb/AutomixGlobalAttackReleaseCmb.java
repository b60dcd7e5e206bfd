/*
 * Base combo box offering the integers 0 to 15 for a global automix attack or release setting.
 * Subclasses supply the integer property to mirror and the action handler that writes a choice
 * back. linkToProperties stores the groups facade in the protected field before asking for either,
 * so subclasses can use it there. updateStatus then selects the property's value in the list.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.cmb;

import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.SingleSelectionModel;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public abstract class AutomixGlobalAttackReleaseCmb extends DefaultComboBox<Integer> {

    protected AutomixGroupsFacade groupsFacade;
    @DefaultListenable
    private ReadOnlyIntegerProperty theProperty;

    public AutomixGlobalAttackReleaseCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this,
                ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS,
                25.0);
        ObservableList<Integer> items = FXCollections.observableArrayList();
        for (int i = 0; i < 16; i++) {
            items.add(i);
        }
        setItems(items);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        this.groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
        theProperty = getProperty();
        setOnAction(getAction());
    }

    @Override
    public void updateStatus() {
        int value = theProperty.get();
        SingleSelectionModel<Integer> selectionModel = getSelectionModel();
        // The int goes to select(int), which takes an index. Because item i sits at index i, value
        // and index agree: a property value of 7 selects item 7.
        selectionModel.select(value);
    }

    protected abstract ReadOnlyIntegerProperty getProperty();

    protected abstract EventHandler<ActionEvent> getAction();
}
