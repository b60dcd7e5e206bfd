/*
 * Drop-down that shows and sets an insert's send channel as an index into the device's output
 * channel list. linkToProperties takes the send index and the send-follows-previous-send flag from
 * the AceInsertFacade, and the output channel list from the device's AceFacade. Each selection is
 * translated to an index and sent with setSend. updateStatus translates the index back into a
 * bound label and disables the selector when the send follows the previous send or the settings
 * mode is SHOW. It relies on linkToProperties having set its fields.
 */
package pro.alvetro.directout.gui.ace.dsp.insert;

import java.util.List;
import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.SettingsMode;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.channel.AceOutputChannelFX;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownOutChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInsertSendSelector extends DefaultStackPane {

    private List<AceOutputChannelFX> channelOutList;
    @DefaultListenable
    private ReadOnlyIntegerProperty sendProperty;
    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;
    private PropertyFX settingsModeProperty;
    private AceDropDownOutChannelFXSelector channelSelector;
    private Tooltip configTooltip;

    public AceInsertSendSelector(final VirtualDeviceFX virtualDeviceFX,
                                 final AceInsertFacade insertFacade) {
        super(virtualDeviceFX,
                new DefaultControlParameter("insertFacade", insertFacade));
    }

    /**
     * MUST set the element's properties and resources without linking them to the model/properties.
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        // "PH1" and "PH2" are removed from the items after the inherited init completes.
        channelSelector = new AceDropDownOutChannelFXSelector(virtualDeviceFX) {
            @Override
            protected void init(final VirtualDeviceFX virtualDeviceFX) {
                super.init(virtualDeviceFX);
                removeItem("PH1");
                removeItem("PH2");
            }
        };

        GUIHelper.setPrefWidth(channelSelector, 280);
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        this.getChildren().setAll(channelSelector);
    }

    /**
     * MUST link the model/VirtualDeviceFX and its observable properties to our UI Properties.
     */
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");

        AceInsertFacade insertFacade = (AceInsertFacade) getParameters().get("insertFacade");

        sendProperty = insertFacade.sendProperty();
        // This is the same flag that AceInsertFollowPreviousButton toggles; while it is true the
        // selector is disabled.
        followPrevious = insertFacade.sendFollowsPreviousSendProperty();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // Indices sent to setSend and indices read back in updateStatus both refer to positions in
        // this list.
        channelOutList = theFacade.getOutputChannels();

        channelSelector.setOnChannelSelected(channelFX -> {
            int toSet;
            // Clearing the selection (null) sends -1, and indexOf also yields -1 for a channel
            // missing from the list; choosing the first output channel sends 0.
            if (channelFX == null) {
                toSet = -1;
            } else {
                toSet = channelOutList.indexOf(channelFX);
            }
            insertFacade.setSend(toSet);
        });
    }

    public void updateStatus() {
        // The old label binding has to be dropped before setText or a new bind, because a bound
        // text property rejects setText with an exception.
        channelSelector.textProperty().unbind();

        int value = sendProperty.getValue();
        if (value == -1) {
            channelSelector.setText("UNASSIGNED");
        } else {
            // The index must be -1 or within channelOutList, or get throws
            // IndexOutOfBoundsException.
            AceOutputChannelFX channelOutFX = channelOutList.get(value);
            channelSelector.textProperty().bind(channelOutFX.labelProperty());
        }

        Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
        SettingsMode fromCode = SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, SettingsMode.SHOW);
        // SHOW mode both disables the selector and adds the tooltip, while the follow flag only
        // disables it, leaving no tooltip.
        boolean disable = followPrevious.get() || isShow;
        channelSelector.setDisable(disable);

        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
