/*
 * Dropdown that picks the input channel an insert returns on. The facade stores the return as a
 * position in the device's flattened input-channel list, with -1 meaning unassigned.
 * linkToProperties maps a chosen channel to that position. updateStatus maps the position back to
 * a bound label and disables the dropdown while the return follows the send or the device is in
 * show mode.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.insert;

import java.util.List;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.selector.dropdown.DropDownInputChannelSelector;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.ChannelInFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeInFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertReturnSelector extends DefaultStackPane {

    /**
     * Positions in this list are the values written to and read from the facade's return property.
     */
    private List<ChannelInFX> channelInList;

    @DefaultListenable
    private ReadOnlyIntegerProperty returnProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty followSend;
    private PropertyFX settingsMode;

    private DropDownInputChannelSelector channelSelector;
    private Tooltip configTooltip;

    public InsertReturnSelector(
            VirtualDeviceFX virtualDeviceFX,
            ProdigyMPInsertFacade insertFacade
    ) {
        super(
                virtualDeviceFX,
                new DefaultControlParameter(
                        "insertFacade",
                        insertFacade
                )
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        channelSelector = new DropDownInputChannelSelector(virtualDeviceFX) {
            @Override
            protected void init(VirtualDeviceFX virtualDeviceFX) {
                super.init(virtualDeviceFX);
                // The item is removed after super.init has filled the list, so the return dropdown
                // does not offer it.
                removeItem("GENERATOR");
            }
        };
        GUIHelper.setPrefWidth(channelSelector, 280d);

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        getChildren().setAll(channelSelector);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        final ProdigyMPInsertFacade insertFacade = (ProdigyMPInsertFacade) getParameters().get("insertFacade");
        returnProperty = insertFacade.returnProperty();
        followSend = insertFacade.returnFollowsSendProperty();

        channelInList = virtualDeviceFX.getFlattenChannelInList();
        // A cleared selection writes -1, and a channel absent from the list also gets -1 from
        // indexOf, so it is stored as unassigned too.
        channelSelector.setOnChannelSelected(channelFX -> {
            if (channelFX == null) {
                insertFacade.setReturn(-1);
            } else {
                insertFacade.setReturn(channelInList.indexOf(channelFX));
            }
        });
    }

    @Override
    public void updateStatus() {
        // Unbound first, because a bound property cannot be set and the previous binding would
        // otherwise keep showing the old channel.
        channelSelector.textProperty().unbind();

        int value = returnProperty.getValue();
        if (value == -1) {
            channelSelector.setText("UNASSIGNED");
        } else {
            // Any value other than -1 must be a valid index or get throws. For example, value 3
            // shows the fourth flattened input as its type name, " - " and its label, and the
            // binding keeps this current when either name changes.
            final ChannelInFX channelInFX = channelInList.get(value);
            final ChannelTypeInFX channelTypeInFX = ChannelTypeInFX.find(channelInFX.getTypeId());
            channelSelector.textProperty().bind(
                    Bindings.concat(
                            channelTypeInFX.nameProperty(),
                            " - ",
                            channelInFX.labelProperty()
                    )
            );
        }

        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        channelSelector.setDisable(followSend.get() || isShow);

        // Only show mode installs the configuration tooltip; a dropdown disabled by follow-send
        // alone gets none.
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
