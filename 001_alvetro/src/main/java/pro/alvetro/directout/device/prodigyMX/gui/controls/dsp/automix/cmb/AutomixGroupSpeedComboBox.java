/*
 * Shows and sets the speed of one automix group on a ProdigyMX device as a combo box.
 * linkToProperties uses an integer ordinal from the control parameters to pick a group facade from
 * the device's automix groups list, then keeps that facade and its speed property and wraps the
 * speed domain element. updateStatus copies the property into the selection, and a user selection
 * goes back through groupFacade.setSpeed. relinkToProperties points the same control at another
 * group facade.
 */
package pro.alvetro.directout.device.prodigyMX.gui.controls.dsp.automix.cmb;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupFacade;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupSpeed;
import pro.alvetro.directout.device.prodigyMX.facade.automix.AutomixGroupsFacade;
import pro.alvetro.directout.device.prodigyMX.gui.home.panes.dsp.automix.ProdigyMXAutomixGroupPanel;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AutomixGroupSpeedComboBox
        extends DefaultComboBox<AutomixGroupSpeed>
        implements RebindableControl<AutomixGroupFacade> {
    /**
     * Key under which the int constructor stores the group ordinal and under which
     * linkToProperties reads it back.
     */
    private static final String PARAMETER_ORDINAL = "ordinal";

    /**
     * Set by linkToProperties or relinkToProperties; while it is null the box is disabled and
     * selections are ignored.
     */
    private AutomixGroupFacade groupFacade;

    @DefaultListenable
    private ReadOnlyObjectProperty<AutomixGroupSpeed> speed;

    /**
     * No ordinal parameter is given, so linkToProperties finds none and groupFacade stays null
     * until relinkToProperties is called.
     */
    public AutomixGroupSpeedComboBox(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        super(virtualDeviceFX);
    }

    public AutomixGroupSpeedComboBox(
            final VirtualDeviceFX virtualDeviceFX,
            final int groupOrdinal
    ) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(PARAMETER_ORDINAL, groupOrdinal)
        );
    }

    public AutomixGroupSpeedComboBox(
            final VirtualDeviceFX virtualDeviceFX,
            final DefaultControlParameter... parameters
    ) {
        super(virtualDeviceFX, parameters);
    }

    @Override
    public void setup(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        GUIHelper.setPrefSize(this, ProdigyMXAutomixGroupPanel.WIDTH_CONTROLS,
                ProdigyMXAutomixGroupPanel.HEIGHT_CONTROLS);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        this.setItems(FXCollections.observableArrayList(AutomixGroupSpeed.values()));
        this.setConverter(new StringConverter<AutomixGroupSpeed>() {
            @Override
            public String toString(AutomixGroupSpeed object) {
                if (object == null) {
                    return "";
                }
                // Codes are shown one-based: code 0 with description "Fast" renders as "1 - Fast",
                // and with an empty description as "1".
                final int code = object.getCode();
                final String description = object.getDescription();
                if (description.isEmpty()) {
                    return "" + (code + 1);
                }

                return (code + 1) + " - " + description;
            }

            @Override
            public AutomixGroupSpeed fromString(String string) {
                return null;
            }
        });

        this.setOnAction(event -> {
            if (groupFacade == null) return;
            final SingleSelectionModel<AutomixGroupSpeed> selectionModel = this.getSelectionModel();
            // Can be null when the selection is cleared; it is passed on as is.
            final AutomixGroupSpeed selectedItem = selectionModel.getSelectedItem();
            groupFacade.setSpeed(selectedItem);
        });
    }

    @Override
    public void linkToProperties(
            final VirtualDeviceFX virtualDeviceFX
    ) {
        // A null ordinal leaves the control unlinked, and updateStatus then disables it.
        final Integer groupOrdinal = (Integer) this.getParameters().get(PARAMETER_ORDINAL);
        if (groupOrdinal != null) {
            final AutomixGroupsFacade groupsFacade =
                    ProdigyMXFacade.getInstance(virtualDeviceFX)
                            .getDspFacade()
                            .getAutomixGroupsFacade();
            final ObservableList<AutomixGroupFacade> groupList = groupsFacade.getGroupList();
            // The ordinal is a zero-based index; one outside the list makes get throw
            // IndexOutOfBoundsException.
            groupFacade = groupList.get(groupOrdinal);
            speed = groupFacade.speedProperty();
            // This calls the superclass wrap directly, so the override below and its unwrap step
            // do not run on this path.
            super.wrap(
                    virtualDeviceFX,
                    groupFacade.getSpeedComponentDomainElementFX()
            );
        }
    }

    @Override
    public void updateStatus() {
        if (groupFacade == null) {
            this.setDisable(true);
            return;
        }
        this.setDisable(false);

        // Selecting changes the combo value, and JavaFX fires onAction on a value change, so the
        // handler above then passes this same speed to setSpeed.
        final AutomixGroupSpeed releaseTime = speed.get();
        this.getSelectionModel().select(releaseTime);
    }

    @Override
    public void relinkToProperties(
            final AutomixGroupFacade facade
    ) {
        // There is no list lookup and no new wrap here; facade must be non-null because
        // speedProperty is called on it directly.
        this.groupFacade = facade;
        this.speed = groupFacade.speedProperty();

    }

    @Override
    public void wrap(
            VirtualDeviceFX deviceFX,
            ComponentDomainElementFX<?>... components) {
        // Drops the control from SnapshotComponentWrapper before the superclass wraps it with the
        // new components.
        SnapshotComponentWrapper.unwrap(this);
        super.wrap(deviceFX, components);
    }
}
