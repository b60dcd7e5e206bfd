/*
 * Adapts the base panel to a slot that holds several cards, each with two interfaces: card n uses
 * panels 2n and 2n+1. It adds a "Force Reboot" row between the settings grid and the button bar.
 * While the slot's type status equals DANTE, an overlay covers the panel and the apply, reset and
 * interface controls are disabled. Its interface commands, factory reset and reboot all carry the
 * card as well as the slot, one-based in the command strings.
 */
package pro.alvetro.directout.gui.generic.settings.netinterface;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.geometry.HPos;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.gui.generic.settings.NetbaseDuoForceRebootBtn;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel;
import pro.alvetro.directout.gui.prodigy.slots.BasicNICConfigurationPanel.NICHolder;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.Device;
import pro.alvetro.domain.data.message.ControllerMessage;
import pro.alvetro.domain.data.message.NetworkMessage;
import pro.alvetro.domain.stegocast.EventTimeoutBuffer;
import pro.alvetro.domain.stegocast.ObservableTopic;
import pro.alvetro.domain.stegocast.StegoCastRepository;

public abstract class NetbaseDuoNetworkConfigurationPanel extends BasicNetworkConfigurationPanel {
    public NetbaseDuoNetworkConfigurationPanel(final VirtualDeviceFX virtualDeviceFX, final int netIndex, final int cardIndex) {
        super(virtualDeviceFX, netIndex, cardIndex);

        // The new constraint is inserted at index 4, so the FXML grid must already define at least
        // four row constraints. Minimum height is 12 and preferred height is 30, and -1 lets the
        // maximum be computed.
        grid.getRowConstraints().add(4, new RowConstraints(12, 30, -1, Priority.NEVER, VPos.CENTER, true));
        final GridPane forceRebootGrid = new GridPane();
        // The label column is fixed at 140 pixels, and the button column grows to take the
        // remaining width.
        forceRebootGrid.getColumnConstraints().addAll(
                new ColumnConstraints(140, 140, 140, Priority.NEVER, HPos.LEFT, true),
                new ColumnConstraints(10, -1, -1, Priority.ALWAYS, HPos.CENTER, true)
        );

        GridPaneUtilities.replaceNode(forceRebootGrid, new Label("Force Reboot"), 0, 0);
        final NetbaseDuoForceRebootBtn rebootBtn = getNetbaseDuoForceRebootBtn(virtualDeviceFX, netIndex, cardIndex);
        GUIHelper.setPrefSize(rebootBtn, 80, 25);
        rebootBtn.setMaxWidth(Double.MAX_VALUE);
        rebootBtn.setTextAlignment(TextAlignment.CENTER);
        GridPaneUtilities.replaceNode(forceRebootGrid, rebootBtn, 1, 0);

        // The button bar is removed first and re-added at row 5, so the force-reboot row sits at
        // row 4 above it. Both rows span all three columns.
        grid.getChildren().remove(this.btnBox);
        GridPaneUtilities.replaceNode(grid, forceRebootGrid, 0, 4, 3, 1);
        GridPaneUtilities.replaceNode(grid, this.btnBox, 0, 5, 3, 1);

        final NetbaseDuoSlotFacade slotFacade = getNetbaseDuoSlotFacade(virtualDeviceFX, netIndex, cardIndex);
        // The binding compares the slot's type status with DANTE and updates whenever that status
        // changes.
        final BooleanBinding infoDisabled = Bindings.equal(slotFacade.typeStatusProperty(), NetbaseDuoSlot.DANTE);

        // While the slot runs in Dante mode the overlay is shown and the controls are disabled
        disablePane.visibleProperty().bind(infoDisabled);

        // Only applyBtn, resetBtn and the two interface panels are bound; closeBtn stays usable,
        // so the window can be closed in Dante mode.
        applyBtn.disableProperty().bind(infoDisabled);
        resetBtn.disableProperty().bind(infoDisabled);
        for (final BasicNICConfigurationPanel node : configurationPanels) {
            node.disableProperty().bind(infoDisabled);
        }
    }

    @Override
    protected void createCommand(final NICHolder nicHolder, final int nicIndex) {
        // Here nicIndex is the loop position 0 or 1 from the base apply and not the 2n offset used
        // to build the panels; the card is sent separately. A DHCP interface sends only the flag,
        // while a static one adds its IP, netmask and gateway.
        final boolean isDHCP = nicHolder.isDhcp();
        if (isDHCP) {
            ControllerMessage.createFor(this.virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", this.netIndex)
                    .withPayload("nic", nicIndex)
                    .withPayload("card", this.cardIndex)
                    .withPayload("dhcp", true)
                    .send();
        } else {
            ControllerMessage.createFor(this.virtualDeviceFX)
                    .withPayload(NetworkMessage.NETWORK_CMD, "set_aoip_nic")
                    .withPayload("slot", this.netIndex)
                    .withPayload("nic", nicIndex)
                    .withPayload("card", this.cardIndex)
                    .withPayload("dhcp", false)
                    .withPayload("ip", nicHolder.getIp())
                    .withPayload("netmask", nicHolder.getNetmask())
                    .withPayload("gateway", nicHolder.getGateway())
                    .send();
        }
    }

    @Override
    protected void doReset() {
        final Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        final long identifier = this.virtualDeviceFX.getIdentifier();
        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // For example, netIndex 0 and cardIndex 1 give "factoryResetAoIP1-2".
        final String thePayload = "factoryResetAoIP" + (this.netIndex + 1) + "-" + (this.cardIndex + 1);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, thePayload);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        // Publish interest with message
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    @Override
    protected int getNic1Index() {
        // Card 0 uses panels 0 and 1, and card 1 uses panels 2 and 3. This runs from the base
        // constructor, after cardIndex has been assigned.
        return cardIndex * 2;
    }

    @Override
    protected int getNic2Index() {
        return cardIndex * 2 + 1;
    }

    @Override
    protected void doReboot() {
        final Long deviceIdentifier = this.virtualDeviceFX.getDeviceIdentifier();
        if (deviceIdentifier == -1L) {
            LogManager.getLogger().info("Device ID is -1L. No action..");
            return;
        }
        final long identifier = this.virtualDeviceFX.getIdentifier();

        final NetworkMessage alveTroMessage = new NetworkMessage();
        alveTroMessage.setType(NetworkMessage.Type.CONTROLLER_MESSAGE);
        // For example, netIndex 2 and cardIndex 0 give "resetAoIP3-1". As in the base reboot, the
        // message is dropped if the device ID is -1 or no device is buffered.
        final String cmd = "resetAoIP" + (netIndex + 1) + "-" + (cardIndex + 1);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_CMD, cmd);
        alveTroMessage.addPayload(NetworkMessage.NETWORK_VDEV_ID, identifier);

        final Device device = EventTimeoutBuffer.getDevice(deviceIdentifier);
        if (device == null) {
            LogManager.getLogger().info("Device is null. No action..");
            return;
        }

        // Publish interest with message
        final ObservableTopic<NetworkMessage> messageTopic = StegoCastRepository.getInstance().getMessageTopic();
        messageTopic.publish(alveTroMessage);
    }

    /**
     * This factory is called from the constructor after super() returns, so the base layout and
     * panels already exist.
     */
    protected abstract NetbaseDuoForceRebootBtn getNetbaseDuoForceRebootBtn(final VirtualDeviceFX virtualDeviceFX, final int netIndex, final int cardIndex);

    protected abstract NetbaseDuoSlotFacade getNetbaseDuoSlotFacade(final VirtualDeviceFX virtualDeviceFX, final int netIndex, final int cardIndex);
}
