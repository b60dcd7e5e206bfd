/*
 * Shows and edits one insert's send-follows-previous-send flag as a 30-pixel toggle labelled A.
 * setup builds the button and the tooltip. linkToProperties then reads the settings mode and the
 * flag property and wires the click handler. updateStatus copies the flag into the button and
 * locks it in show mode. linkToProperties needs the button made in setup, and updateStatus needs
 * the properties linked there.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.insert;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInsertFollowPreviousButton
        extends DefaultStackPane {

    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;

    private PropertyFX settingsMode;

    private ToggleButton toggleButton;

    private Tooltip configTooltip;

    public ProdigyMXInsertFollowPreviousButton(
            VirtualDeviceFX virtualDeviceFX,
            ProdigyMXInsertFacade insertFacade,
            ProdigyMXInsertFacade[] facades) {

        super(virtualDeviceFX,
                new DefaultControlParameter("insertFacade", insertFacade),
                new DefaultControlParameter("facades", facades)
        );

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        toggleButton = new ToggleButton("A");
        GUIHelper.setPrefWidth(toggleButton, 30);

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        getChildren().setAll(toggleButton);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        final ProdigyMXInsertFacade insertFacade = (ProdigyMXInsertFacade) getParameters().get("insertFacade");
        final ProdigyMXInsertFacade[] facades = (ProdigyMXInsertFacade[]) getParameters().get("facades");

        followPrevious = insertFacade.sendFollowsPreviousSendProperty();

        toggleButton.setOnMouseClicked(event -> {
            // The new value inverts the device flag, not the button's own selected state, which
            // only updateStatus sets.
            final boolean val = !followPrevious.get();

            // Alt-click writes that one value to every facade in the array. Because it comes from
            // this insert's flag, mixed flags all end up equal.
            if (event.isAltDown()) {
                for (ProdigyMXInsertFacade facade : facades) {
                    facade.setSendFollowsPreviousSend(val);
                }
            } else {
                insertFacade.setSendFollowsPreviousSend(val);
            }
        });
    }

    public void updateStatus() {
        toggleButton.setSelected(followPrevious.get());

        // In show mode the button is disabled and the config tooltip is attached to the whole
        // pane; in any other mode the tooltip is removed.
        final boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        toggleButton.setDisable(isShow);
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
