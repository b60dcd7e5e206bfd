/*
 * Lets the user pick the input channel an insert returns on, through a 280-pixel drop-down of
 * ProdigyMX input channels without the PH1 and PH2 items. The insert stores the choice as an index
 * into the facade's input-channel list, with -1 meaning unassigned. linkToProperties maps a
 * selection to that index, and updateStatus maps the index back to a label. setup must run before
 * linkToProperties, which wires the selector setup creates, and linkToProperties must run before
 * updateStatus.
 */
package pro.alvetro.directout.device.prodigyMX.gui.stage.insert;

import java.util.List;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyIntegerProperty;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Tooltip;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInputChannelFX;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXInsertFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.selector.dropdown.ProdigyMXDropDownInChannelFXSelector;
import pro.alvetro.directout.gui.prodigy.ProdigyTooltipHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXInsertReturnSelector
        extends DefaultStackPane {

    /**
     * Same list the stored return index points into; both the selection handler and updateStatus
     * use it, so the two directions of the mapping agree.
     */
    private List<ProdigyMXInputChannelFX> channelInList;

    @DefaultListenable
    private ReadOnlyIntegerProperty returnProperty;

    /**
     * Holds the insert's return-follows-send flag, despite the field name; while it is set, the
     * selector is disabled.
     */
    @DefaultListenable
    private ReadOnlyBooleanProperty followPrevious;

    private PropertyFX settingsMode;

    private ProdigyMXDropDownInChannelFXSelector channelSelector;

    private Tooltip configTooltip;

    public ProdigyMXInsertReturnSelector(
            VirtualDeviceFX virtualDeviceFX,
            ProdigyMXInsertFacade insertFacade) {

        super(virtualDeviceFX,
                new DefaultControlParameter("insertFacade", insertFacade)
        );

    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        channelSelector = new ProdigyMXDropDownInChannelFXSelector(virtualDeviceFX) {
            @Override
            protected void init(VirtualDeviceFX virtualDeviceFX) {
                super.init(virtualDeviceFX);
                removeItem("PH1");
                removeItem("PH2");
            }
        };
        GUIHelper.setPrefWidth(channelSelector, 280);

        configTooltip = ProdigyTooltipHelper.createConfigTooltip();

        getChildren().setAll(channelSelector);
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        settingsMode = virtualDeviceFX.getProperty("settingsMode");

        final ProdigyMXInsertFacade insertFacade = (ProdigyMXInsertFacade) getParameters().get("insertFacade");
        returnProperty = insertFacade.returnProperty();
        followPrevious = insertFacade.returnFollowsSendProperty();

        channelInList = ProdigyMXFacade.getInstance(virtualDeviceFX).getInputChannels();

        channelSelector.setOnChannelSelected(channelFX -> {
            // Clearing the selection stores -1. A channel not in the list also gives -1 through
            // indexOf, so it too reads back as unassigned. Picking the third list entry stores 2.
            if (channelFX == null) {
                insertFacade.setReturn(-1);
            } else {
                final int index = channelInList.indexOf(channelFX);
                insertFacade.setReturn(index);
            }
        });
    }

    public void updateStatus() {
        // The text is unbound first because JavaFX will not set a bound property, and a stale
        // binding would keep showing the previous channel's label.
        channelSelector.textProperty().unbind();
        final int value = returnProperty.getValue();
        if (value == -1) {
            channelSelector.setText("UNASSIGNED");
        } else {
            // Any value other than -1 must be a valid list index, or get throws. Binding to the
            // label lets later channel renames show without another update.
            final ProdigyMXInputChannelFX channelOutFX = channelInList.get(value);
            channelSelector.textProperty().bind((ObservableValue) channelOutFX.labelProperty());
        }

        final boolean isShow = settingsMode.getValue().equals(ASMData.SettingsMode.SHOW.getCode());
        channelSelector.setDisable(followPrevious.get() || isShow);
        if (isShow) {
            Tooltip.install(this, configTooltip);
        } else {
            Tooltip.uninstall(this, configTooltip);
        }
    }
}
