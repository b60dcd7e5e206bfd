/*
 * Toggle, labelled "A", for whether an insert's send follows the previous send. setup creates the
 * button and tooltip, linkToProperties reads the property and wires the click, and updateStatus
 * copies the property and the settings mode onto the button. So setup must run before
 * linkToProperties, which in turn must run before updateStatus.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.insert;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMP.facade.insert.ProdigyMPInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class InsertFollowPreviousButton extends DefaultStackPane {

    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;

    private PropertyFX settingsMode;

    private ToggleButton toggleButton;
    private Tooltip configTooltip;

    public InsertFollowPreviousButton(VirtualDeviceFX virtualDeviceFX,
                                 ProdigyMPInsertFacade insertFacade,
                                 ProdigyMPInsertFacade[] facades
    ) {
        super(virtualDeviceFX,
                new DefaultControlParameter(
                        "insertFacade",
                        insertFacade
                ),
                new DefaultControlParameter(
                        "facades",
                        facades
                )
        );
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        toggleButton = new ToggleButton("A");
        GUIHelper.setPrefWidth(toggleButton, 30d);

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        getChildren().setAll(toggleButton);
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        // Reads back the constructor parameters; the array holds the facades that an Alt-click
        // changes together.
        final ProdigyMPInsertFacade insertFacade = (ProdigyMPInsertFacade) getParameters().get("insertFacade");
        final ProdigyMPInsertFacade[] facades = (ProdigyMPInsertFacade[]) getParameters().get("facades");
        followPrevious = insertFacade.sendFollowsPreviousSendProperty();

        toggleButton.setOnMouseClicked(event -> {
            // The new value inverts this insert's state, not each facade's own. For example, if
            // this one is on, an Alt-click turns every facade in the array off, whatever their own
            // states were.
            final boolean val = !followPrevious.get();
            if (event.isAltDown()) {
                for (ProdigyMPInsertFacade facade : facades) {
                    facade.setSendFollowsPreviousSend(val);
                }
            } else {
                insertFacade.setSendFollowsPreviousSend(val);
            }
        });
    }

    @Override
    public void updateStatus() {
        // The selection is reset from the property on every update, so the button shows the device
        // value rather than its own toggled state.
        toggleButton.setSelected(followPrevious.get());

        boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        toggleButton.setDisable(isShow);

        // The tooltip goes on this pane, not on the disabled button, because a disabled control
        // gets no mouse events to trigger it; outside show mode it is removed again.
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
