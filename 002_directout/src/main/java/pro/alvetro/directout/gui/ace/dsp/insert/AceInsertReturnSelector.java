/*
 * Drop-down that shows and sets an insert's return channel as an index into the device's input
 * channel list. linkToProperties takes the insert's return index and its return-follows-send flag
 * from the AceInsertFacade, and the input channel list from the device's AceFacade, then maps each
 * selection to an index. updateStatus turns the index back into a channel label. It disables the
 * selector when the return follows the send or the device is in SHOW settings mode. updateStatus
 * depends on the fields that linkToProperties assigns.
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
import pro.alvetro.directout.facade.ace.channel.AceInputChannelFX;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.ace.controls.selector.dropdown.AceDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInsertReturnSelector extends DefaultStackPane {

    private List<AceInputChannelFX> channelInList;
    @DefaultListenable
    private ReadOnlyIntegerProperty returnProperty;
    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;
    private PropertyFX settingsModeProperty;
    private AceDropDownInChannelFXSelector channelSelector;
    private Tooltip configTooltip;

    public AceInsertReturnSelector(final VirtualDeviceFX virtualDeviceFX,
                                   final AceInsertFacade insertFacade) {
        super(virtualDeviceFX,
                new DefaultControlParameter("insertFacade", insertFacade));
    }

    /**
     * MUST set the element's properties and resources without linking them to the model/properties.
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        // An anonymous subclass removes the "PH1" and "PH2" items after the inherited init has
        // run.
        channelSelector = new AceDropDownInChannelFXSelector(virtualDeviceFX) {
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

        returnProperty = insertFacade.returnProperty();
        // Although this field is named followPrevious, it holds the return-follows-send flag, and
        // it is used only to disable the selector.
        followPrevious = insertFacade.returnFollowsSendProperty();

        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        // The handler uses this one list to turn a channel into an index, and updateStatus uses it
        // to turn an index into a channel, so both directions agree on positions.
        channelInList = theFacade.getInputChannels();

        channelSelector.setOnChannelSelected(channelFX -> {
            int toSet;
            // A null selection and a channel that is not in the list both produce -1, which
            // updateStatus shows as UNASSIGNED; picking the third channel in the list sends 2.
            if (channelFX == null) {
                toSet = -1;
            } else {
                toSet = channelInList.indexOf(channelFX);
            }
            insertFacade.setReturn(toSet);
        });
    }

    public void updateStatus() {
        // The binding is removed first because calling setText on a bound text property throws,
        // and a newly selected channel needs its own label binding.
        channelSelector.textProperty().unbind();

        int value = returnProperty.getValue();
        if (value == -1) {
            channelSelector.setText("UNASSIGNED");
        } else {
            // Any value other than -1 must be a valid index into channelInList, or get throws
            // IndexOutOfBoundsException.
            AceInputChannelFX channelOutFX = channelInList.get(value);
            channelSelector.textProperty().bind(channelOutFX.labelProperty());
        }

        Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
        SettingsMode fromCode = SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, SettingsMode.SHOW);
        // Either condition alone disables the selector; for example, outside SHOW mode with the
        // follow flag true, the selector is disabled but no tooltip is installed.
        boolean disable = followPrevious.get() || isShow;
        channelSelector.setDisable(disable);

        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
