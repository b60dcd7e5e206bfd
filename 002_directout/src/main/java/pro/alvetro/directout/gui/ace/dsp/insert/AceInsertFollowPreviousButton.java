/*
 * Toggle button that shows and changes whether one insert's send follows the previous send,
 * through the flag exposed by an AceInsertFacade. The constructor stores the insert's facade and
 * an array of facades as named parameters. setup builds the button and tooltip, and
 * linkToProperties reads those parameters back to wire the click handler. updateStatus copies the
 * facade's flag and the device's settings mode onto the button. Clicks write only to the facade,
 * and updateStatus is what sets the button's selection from the facade's flag.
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

public class AceInsertFollowPreviousButton extends DefaultStackPane {

    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;
    private PropertyFX settingsModeProperty;
    private ToggleButton toggleButton;
    private Tooltip configTooltip;

    public AceInsertFollowPreviousButton(final VirtualDeviceFX virtualDeviceFX,
                                         final AceInsertFacade insertFacade,
                                         final AceInsertFacade[] facades) {
        // The keys "insertFacade" and "facades" must match the ones linkToProperties reads back,
        // where the values are cast to AceInsertFacade and AceInsertFacade[].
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

        // The facade's read-only flag is kept here for both the click handler and updateStatus;
        // this class never writes to it directly.
        followPrevious = insertFacade.sendFollowsPreviousSendProperty();

        toggleButton.setOnMouseClicked(event -> {
            // The new value is the negation of this insert's flag, not of the button's selection.
            // With Alt held, every facade in the array gets that same value: if this insert
            // follows (true), an Alt-click sets all of them to false, including any already false.
            boolean val = !followPrevious.get();
            if (event.isAltDown()){
                for(AceInsertFacade facade : facades){
                    facade.setSendFollowsPreviousSend(val);
                }
            }else{
                insertFacade.setSendFollowsPreviousSend(val);
            }
        });
    }

    public void updateStatus() {
        toggleButton.setSelected(followPrevious.get());

        // The settings mode arrives as an integer code and is mapped to SettingsMode;
        // Objects.equals tolerates a null mapping without throwing and treats it as not SHOW, so
        // the button stays enabled.
        Integer code = (Integer) settingsModeProperty.getValue(Integer.class);
        SettingsMode fromCode = SettingsMode.getFromCode(code);
        boolean isShow = Objects.equals(fromCode, SettingsMode.SHOW);
        toggleButton.setDisable(isShow);

        if (isShow) {
            // The tooltip is attached to the pane rather than to the disabled button, since a
            // disabled control gets no mouse events to show it; outside SHOW mode it is removed
            // again.
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
