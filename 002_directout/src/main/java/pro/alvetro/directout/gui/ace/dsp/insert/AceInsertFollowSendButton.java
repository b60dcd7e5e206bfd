/*
 * Toggle button that shows and changes whether one insert's return follows its send, through the
 * return-follows-send flag of an AceInsertFacade. The constructor records the insert's facade and
 * an array of facades as named parameters. setup creates the button and tooltip, and
 * linkToProperties fetches the parameters and installs the click handler. updateStatus sets the
 * button's selection from the facade flag and disables the button in SHOW settings mode.
 */
package pro.alvetro.directout.gui.ace.dsp.insert;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData.SettingsMode;
import pro.alvetro.directout.facade.ace.insert.AceInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceInsertFollowSendButton extends DefaultStackPane {

    @DefaultListenable
    private ReadOnlyBooleanProperty followSend;
    private PropertyFX settingsModeProperty;
    private ToggleButton toggleButton;
    private Tooltip configTooltip;

    public AceInsertFollowSendButton(final VirtualDeviceFX virtualDeviceFX,
                                     final AceInsertFacade insertFacade,
                                     final AceInsertFacade[] facades) {
        // linkToProperties reads these values back by the same "insertFacade" and "facades" keys
        // and casts them, so the keys and types must stay in step.
        super(virtualDeviceFX,
                new DefaultControlParameter("insertFacade", insertFacade),
                new DefaultControlParameter("facades", facades));
    }

    /**
     * MUST set the element's properties and resources without linking them to the model/properties.
     */
    @Override
    public void setup(final VirtualDeviceFX virtualDeviceFX) {
        toggleButton = new ToggleButton("A");
        GUIHelper.setPrefWidth(toggleButton, 30d);
        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        this.getChildren().setAll(toggleButton);

    }

    /**
     * MUST link the model/VirtualDeviceFX and its observable properties to our UI Properties.
     */
    public void linkToProperties(final VirtualDeviceFX virtualDeviceFX) {
        settingsModeProperty = virtualDeviceFX.getProperty("settingsMode");

        AceInsertFacade insertFacade = (AceInsertFacade) getParameters().get("insertFacade");
        AceInsertFacade[] facades = (AceInsertFacade[]) getParameters().get("facades");

        // This property is read on each click and each updateStatus; changes go through
        // setReturnFollowsSend, not through the property.
        followSend = insertFacade.returnFollowsSendProperty();

        toggleButton.setOnMouseClicked(event -> {
            // The toggle is computed from this insert's flag. With Alt held, the result goes to
            // every facade in the array: if this insert's flag is false, all of them become true.
            boolean val = !followSend.get();
            if (event.isAltDown()){
                for(AceInsertFacade facade : facades){
                    facade.setReturnFollowsSend(val);
                }
            }else{
                insertFacade.setReturnFollowsSend(val);
            }
        });
    }

    public void updateStatus() {
        toggleButton.setSelected(followSend.get());

        // Objects.equals keeps a code with no matching SettingsMode from throwing; such a code
        // counts as not SHOW and leaves the button enabled.
        Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
        SettingsMode fromCode = SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, SettingsMode.SHOW);
        toggleButton.setDisable(isShow);

        if (isShow) {
            // The tooltip is installed on the pane because the disabled button would not receive
            // the mouse events needed to show it.
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
