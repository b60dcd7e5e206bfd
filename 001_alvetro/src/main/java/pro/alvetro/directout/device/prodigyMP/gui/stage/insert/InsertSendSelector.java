/*
 * Dropdown that picks the output channel an insert sends to. The facade keeps the send as a
 * position in the device's flattened output-channel list, with -1 meaning unassigned.
 * linkToProperties turns a selection into that position, and updateStatus turns it back into a
 * live label. The dropdown is disabled while the send follows the previous send or the device is
 * in show mode. setup must run before linkToProperties, which installs the selection handler on
 * the dropdown that setup creates.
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
import pro.alvetro.components.presentation.util.selector.dropdown.DropDownOutputChannelSelector;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.ChannelOutFX;
import pro.alvetro.domain.FX.modelFX.ChannelTypeOutFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertSendSelector extends DefaultStackPane {

    /**
     * Send values are positions in this list, both when they are written on selection and when
     * they are read back for display.
     */
    private List<ChannelOutFX> channelOutList;

    @DefaultListenable
    private ReadOnlyIntegerProperty sendProperty;

    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;

    private PropertyFX settingsMode;

    private DropDownOutputChannelSelector channelSelector;
    private Tooltip configTooltip;

    public InsertSendSelector(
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
        channelSelector = new DropDownOutputChannelSelector(virtualDeviceFX) {
            @Override
            protected void init(VirtualDeviceFX virtualDeviceFX) {
                super.init(virtualDeviceFX);
                // Both items are taken out after super.init has filled the list, so the send
                // dropdown does not offer them.
                removeItem("PH1");
                removeItem("PH2");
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
        sendProperty = insertFacade.sendProperty();
        followPrevious = insertFacade.sendFollowsPreviousSendProperty();

        channelOutList = virtualDeviceFX.getFlattenChannelOutList();
        channelSelector.setOnChannelSelected(channelFX -> {
            // No selection stores -1, and so does a channel that indexOf cannot find in the list.
            if (channelFX == null) {
                insertFacade.setSend(-1);
            } else {
                insertFacade.setSend(channelOutList.indexOf(channelFX));
            }
        });
    }

    @Override
    public void updateStatus() {
        // Unbinding comes first because setText on a bound property throws, and an old binding
        // would keep the previous channel's name.
        channelSelector.textProperty().unbind();

        int value = sendProperty.getValue();
        if (value == -1) {
            channelSelector.setText("UNASSIGNED");
        } else {
            // For value 0 the first flattened output is shown as its type name, " - " and its
            // label, updating as either changes; a value beyond the list makes get throw.
            final ChannelOutFX channelOutFX = channelOutList.get(value);
            final ChannelTypeOutFX channelTypeOutFX = ChannelTypeOutFX.find(channelOutFX.getTypeId());
            channelSelector.textProperty().bind(
                    Bindings.concat(
                            channelTypeOutFX.nameProperty(),
                            " - ",
                            channelOutFX.labelProperty()
                    )
            );
        }

        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        // followPrevious alone disables the dropdown without the configuration tooltip, which only
        // show mode installs.
        channelSelector.setDisable(followPrevious.get() || isShow);

        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
