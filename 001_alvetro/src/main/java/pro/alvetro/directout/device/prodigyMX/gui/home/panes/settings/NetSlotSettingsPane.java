/*
 * Shows one network slot's settings row for a device: address summaries for two NICs, a gear
 * button that opens the RAV network configuration window, and a firmware label. The constructor
 * loads the FXML with this object as both root and controller, which runs initialize(). That
 * method fetches the slot's network facade for the given index and builds bindings on its module
 * and NIC status properties. As a result, each control's text and visibility follow the device
 * state. The NIC labels and the gear button appear only for RAV module types, and the firmware
 * label only for MADI netbase modules.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.io.IOException;
import java.lang.ref.SoftReference;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.geometry.Pos;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.apache.commons.net.util.SubnetUtils;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.label.madi2srcio.ProdigyMXMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class NetSlotSettingsPane extends RefsStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based network slot index; it selects the network facade and is shown plus one in the
     * settings window title.
     */
    private final int idx;
    /**
     * Holds the settings window softly so repeated clicks reuse it while it is still reachable;
     * once it is cleared, the next click creates a new one.
     */
    private SoftReference<AlvetroStage> ravConfigStageRef;

    // FXML
    @FXML
    private BorderPane thePane;
    @FXML
    private StackPane centerPane;
    @FXML
    private Label nic1Label;
    @FXML
    private Label nic2Label;

    public NetSlotSettingsPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        super();
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;
        // virtualDeviceFX and idx must be assigned before load, because load calls initialize(),
        // which reads both.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/settings/NetSlotSettingsPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException e) {
            // Layout load failures are rethrown unchecked, so construction fails instead of
            // yielding a half-built pane.
            throw new RuntimeException(e);
        }
    }

    // FXML
    @FXML
    private void initialize() {
        // Starts empty so the first button click finds no stage and creates one.
        this.ravConfigStageRef = new SoftReference<>(null);

        StackPane right = new StackPane();
        this.thePane.setRight(right);

        ProdigyMXNetworkFacade networkFacade = ProdigyMXFacade.getInstance(virtualDeviceFX).getNetworkFacade(this.idx);
        // True when the module equals RAV_IO or RAV_SRC_IO; Objects.equals makes a null module
        // count as false, and the binding recomputes whenever moduleProperty changes.
        BooleanBinding isRAV = Bindings.createBooleanBinding(() -> {
            ProdigyData.SlotType slotType = networkFacade.getModule();
            return Objects.equals(slotType, ProdigyData.NetworkSlot.RAV_IO) || Objects.equals(slotType, ProdigyData.NetworkSlot.RAV_SRC_IO);
        }, networkFacade.moduleProperty());

        // The first two NIC facades back the two labels, so the facade list is expected to hold at
        // least two entries.
        NetNICFacade nic1Facade = (NetNICFacade) networkFacade.getNetNicFacades().get(0);
        this.nic1Label.visibleProperty().bind(isRAV);
        this.nic1Label.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic1Facade.getIpStatus();
            String netmask = nic1Facade.getNetmaskStatus();
            String gateway = nic1Facade.getGatewayStatus();
            boolean dhcp = nic1Facade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 1:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                    res = res + "   Gateway " + gateway;
                }
                res = res + (dhcp ? "  (DHCP)" : "");
                return res;
            } catch (Exception e) {
                // Fallback: no IP shows N/A, an IP without a mask shows just the IP, and any other
                // parse failure shows N/A.
                if (ip.isBlank()) {
                    return "NIC 1:  N/A";
                } else if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 1:  IP " + ip;
                } else {
                    return "NIC 1:  N/A";
                }
            }
        }, nic1Facade.ipStatusProperty(), nic1Facade.netmaskStatusProperty(), nic1Facade.gatewayStatusProperty(), nic1Facade.dhcpStatusProperty()));

        // Same formatting and fallback as NIC 1, bound to the second NIC facade's status
        // properties.
        NetNICFacade nic2Facade = (NetNICFacade) networkFacade.getNetNicFacades().get(1);
        this.nic2Label.visibleProperty().bind(isRAV);
        this.nic2Label.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic2Facade.getIpStatus();
            String netmask = nic2Facade.getNetmaskStatus();
            String gateway = nic2Facade.getGatewayStatus();
            boolean dhcp = nic2Facade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 2:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                    res = res + "   Gateway " + gateway;
                }
                res = res + (dhcp ? "  (DHCP)" : "");
                return res;
            } catch (Exception e) {
                if (ip.isBlank()) {
                    return "NIC 2:  N/A";
                } else if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 2:  IP " + ip;
                } else {
                    return "NIC 2:  N/A";
                }
            }
        }, nic2Facade.ipStatusProperty(), nic2Facade.netmaskStatusProperty(), nic2Facade.gatewayStatusProperty(), nic2Facade.dhcpStatusProperty()));

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button ravNetSettingsBtn = new Button("", glyph);
        ravNetSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Reuses the softly held stage if it has not been collected.
            AlvetroStage stage = this.ravConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                // idx is zero-based, so slot 0 gets the title "RAV 1 Settings".
                stage.setTitle("RAV " + (this.idx + 1) + " Settings");
                Window window = this.getScene().getWindow();
                // JavaFX allows initOwner only before a stage is first shown, so the owner is set
                // only when the stage is created.
                stage.initOwner(window);
                this.ravConfigStageRef = new SoftReference<>(stage);
            }
            // A fresh configuration panel and scene are built on every click, even when the stage
            // is reused.
            ProdigyMXRAVNetworkConfigurationPanel panel = new ProdigyMXRAVNetworkConfigurationPanel(this.virtualDeviceFX, this.idx);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        right.getChildren().add(ravNetSettingsBtn);
        ravNetSettingsBtn.visibleProperty().bind(isRAV);

        BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(() -> {
            ProdigyData.SlotType module = networkFacade.getModule();
            // The cast assumes the slot's module is a NetworkSlot; the binding recomputes when the
            // module changes.
            ProdigyData.NetworkSlot networkSlot = (ProdigyData.NetworkSlot) module;
            return networkSlot.isMadiNetbase();
        }, networkFacade.moduleProperty());
        // MADI2SrcIo Firmware Label
        ProdigyMXMadi2SrcIoFirmwareLabel firmwareLabel = new ProdigyMXMadi2SrcIoFirmwareLabel(virtualDeviceFX, this.idx);
        // Placed at the left of the centre pane and shown only for MADI netbase modules.
        StackPane.setAlignment(firmwareLabel, Pos.CENTER_LEFT);
        firmwareLabel.visibleProperty().bind(isMadiNetbase);
        this.centerPane.getChildren().add(firmwareLabel);
    }
}
