/*
 * Combo box for one automix group's speed; it lists every AutomixGroupSpeed and writes the chosen
 * one to the group's facade. When built with a group ordinal, linkToProperties uses it to look up
 * the group and its speed property and to wrap the speed domain element. When built without one,
 * it is bound later through relinkToProperties. While no group facade is set, the control is
 * disabled and its action does nothing.
 */
package pro.alvetro.directout.device.prodigyMP.gui.controls.dsp.automix.cmb;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupSpeed;
import pro.alvetro.directout.device.prodigyMP.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMP.gui.home.panes.dsp.automix.ProdigyMPAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupSpeedComboBox extends DefaultComboBox<AutomixGroupSpeed> implements RebindableControl<AutomixGroupFacade> {

    private static final String PARAMETER_ORDINAL = "ordinal";

    private AutomixGroupFacade groupFacade;
    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupSpeed> speed;

    public AutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    public AutomixGroupSpeedComboBox(VirtualDeviceFX virtualDeviceFX, int groupOrdinal) {
        super(virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal)
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this,
                ProdigyMPAutomixGroupPanel.WIDTH_CONTROLS,
                ProdigyMPAutomixGroupPanel.HEIGHT_CONTROLS);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        setItems(FXCollections.observableArrayList(AutomixGroupSpeed.values()));
        setConverter(new StringConverter<AutomixGroupSpeed>() {
            @Override
            public String toString(AutomixGroupSpeed object) {
                // A null item, such as an empty selection, shows as blank text.
                if (object == null) {
                    return "";
                }
                int code = object.getCode();
                String description = object.getDescription();
                if (description.isEmpty()) {
                    // Codes are shown one-based: code 0 with an empty description reads 1, and
                    // code 2 with a description reads 3 followed by " - " and the description.
                    return "" + (code + 1);
                }
                return (code + 1) + " - " + description;
            }

            @Override
            public AutomixGroupSpeed fromString(String string) {
                //Not used
                return null;
            }
        });
        // The handler reads whichever group facade is current when it fires, so after a relink
        // each choice goes to the new group.
        setOnAction(event -> {
            if (groupFacade == null) {
                return;
            }
            SingleSelectionModel<AutomixGroupSpeed> selectionModel = getSelectionModel();
            AutomixGroupSpeed selectedItem = selectionModel.getSelectedItem();
            groupFacade.setSpeed(selectedItem);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        Integer groupOrdinal = (Integer) getParameters().get(PARAMETER_ORDINAL);
        // Without an ordinal parameter, as with the one-argument constructor, nothing is linked
        // and groupFacade stays null until relinkToProperties is called.
        if (groupOrdinal != null) {
            AutomixGroupsFacade groupsFacade = AutomixGroupsFacade.getInstance(virtualDeviceFX);
            ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
            // The ordinal is an index into the groups facade's list and must be within its bounds.
            this.groupFacade = groupList.get(groupOrdinal);
            this.speed = this.groupFacade.speedProperty();
            super.wrap(virtualDeviceFX, groupFacade.getSpeedComponentDomainElementFX());
        }
    }

    @Override
    public void updateStatus() {
        if (groupFacade == null) {
            setDisable(true);
            return;
        }
        setDisable(false);
        AutomixGroupSpeed releaseTime = speed.get();
        // The speed is selected as an item rather than by index.
        getSelectionModel().select(releaseTime);
    }

    /**
     * Relinking swaps both the facade and the speed property, but unlike linkToProperties it does
     * not wrap a domain element.
     */
    @Override
    public void relinkToProperties(AutomixGroupFacade facade) {
        this.groupFacade = facade;
        this.speed = facade.speedProperty();
    }

    @Override
    public void wrap(VirtualDeviceFX deviceFX, ComponentDomainElementFX<?>... components) {
        // Any earlier wrapping of this control is undone before the new components are wrapped.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
