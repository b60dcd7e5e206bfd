/*
 * Shows the status of network module 1. NetInfoPane.fxml is loaded with this object as both root
 * and controller, and initialize then binds labels and a settings button to device status
 * properties. One boolean binding on network1Module shows the firmware label, both NIC lines and
 * the gear button only for MILAN or RAV modules whose coredVersion is not matched as old. Each NIC
 * line is recomputed whenever its IP, netmask, gateway or DHCP property changes. The gear opens a
 * utility window held through a soft reference, so it is reused until collected.
 */
package pro.alvetro.directout.device.prodigyMC.gui.home.panes.settings;

import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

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
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMC.gui.controls.labels.madi2SrcIo.ProdigyMCMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.gui.prodigy.label.ProdigyNetworkFirmwareLabel;
import pro.alvetro.directout.gui.prodigy.slots.NetworkConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMCNetInfoPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * When get() returns null, no window has been made yet or it was collected, and the click
     * handler then builds a new one.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;
    @FXML
    private BorderPane thePane;
    @FXML
    private StackPane centerPane;
    @FXML
    private VBox vBox;
    @FXML
    private Label nic1Label, nic2Label;

    public ProdigyMCNetInfoPane(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;
        // The path is resolved through the class loader, so it is relative to the classpath root.
        // setController and setRoot must come before load so that the FXML root and the @FXML
        // fields attach to this instance.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A load failure is only logged and the constructor returns normally.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Starts with an empty reference, so the first gear click creates the window.
        netConfigStageRef = new SoftReference<>(null);

        StackPane right = new StackPane();
        // This empty right node is later replaced by the gear button's stack pane.
        thePane.setRight(right);

        PropertyFX moduleProperty = virtualDeviceFX.getStatusProperty("network1Module");
        ProdigyNetworkFirmwareLabel netFirmwareLabel = new ProdigyNetworkFirmwareLabel(virtualDeviceFX, 0);
        StackPane.setAlignment(netFirmwareLabel, Pos.CENTER_LEFT);
        // Only network1Module is a dependency. coredVersion is read inside the binding, so a
        // change of version alone does not re-evaluate it.
        BooleanBinding networkHasSettings = Bindings.createBooleanBinding(() -> {
            var code = moduleProperty.getValue(Integer.class);
            var fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return (fromCode.isMILAN() || fromCode.isRAV()) && !isOldCoredVersion();
        }, moduleProperty.valueProperty());
        netFirmwareLabel.visibleProperty().bind(networkHasSettings);
        netFirmwareLabel.managedProperty().bind(networkHasSettings);
        // Inserted at index 0, so the label comes before the children that the FXML already placed
        // in the box.
        vBox.getChildren().add(0, new StackPane(netFirmwareLabel));

        // Only visibility is bound, not managed, so a hidden NIC label still takes its space in
        // the layout.
        nic1Label.visibleProperty().bind(networkHasSettings);
        PropertyFX nic1IPProperty = virtualDeviceFX.getStatusProperty("network1Nic1IP");
        PropertyFX nic1MaskProperty = virtualDeviceFX.getStatusProperty("network1Nic1Netmask");
        PropertyFX nic1GatewayProperty = virtualDeviceFX.getStatusProperty("network1Nic1Gateway");
        PropertyFX nic1dhcpProperty = virtualDeviceFX.getStatusProperty("network1Nic1DHCP");
        nic1Label.textProperty().bind(Bindings.createStringBinding(() -> {
            var ip = nic1IPProperty.getValue(String.class);
            var netmask = nic1MaskProperty.getValue(String.class);
            var gateway = nic1GatewayProperty.getValue(String.class);
            var dhcp = nic1dhcpProperty.getValue(Boolean.class);

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");
                String res = "NIC 1:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;
                res += dhcp ? "  (DHCP)" : "";
                return res;
            } catch (Exception e) {
                // Any failure here, such as an invalid address or mask, falls back. A blank IP
                // gives N/A, a blank netmask with an IP shows just the IP, and any other case
                // gives N/A.
                if (ip.isBlank())
                    return "NIC 1:  N/A";
                else if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 1:  IP " + ip;
                else
                    return "NIC 1:  N/A";
            }
        }, nic1IPProperty.valueProperty(), nic1MaskProperty.valueProperty(), nic1GatewayProperty.valueProperty(), nic1dhcpProperty.valueProperty()));

        nic2Label.visibleProperty().bind(networkHasSettings);
        PropertyFX nic2IPProperty = virtualDeviceFX.getStatusProperty("network1Nic2IP");
        PropertyFX nic2MaskProperty = virtualDeviceFX.getStatusProperty("network1Nic2Netmask");
        PropertyFX nic2GatewayProperty = virtualDeviceFX.getStatusProperty("network1Nic2Gateway");
        PropertyFX nic2dhcpProperty = virtualDeviceFX.getStatusProperty("network1Nic2DHCP");
        // Same formatting and fallbacks as NIC 1, but reading the network1Nic2 status properties.
        nic2Label.textProperty().bind(Bindings.createStringBinding(() -> {
            var ip = nic2IPProperty.getValue(String.class);
            var netmask = nic2MaskProperty.getValue(String.class);
            var gateway = nic2GatewayProperty.getValue(String.class);
            var dhcp = nic2dhcpProperty.getValue(Boolean.class);

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");
                String res = "NIC 2:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;
                res += dhcp ? "  (DHCP)" : "";
                return res;
            } catch (Exception e) {
                if (ip.isBlank())
                    return "NIC 2:  N/A";
                else if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 2:  IP " + ip;
                else
                    return "NIC 2:  N/A";
            }
        }, nic2IPProperty.valueProperty(), nic2MaskProperty.valueProperty(), nic2GatewayProperty.valueProperty(), nic2dhcpProperty.valueProperty()));

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button netSettingsBtn = new Button("", glyph);
        netSettingsBtn.visibleProperty().bind(networkHasSettings);
        // Replaces the empty right node set earlier, so the gear button is what shows on the
        // right.
        thePane.setRight(new StackPane(netSettingsBtn));
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = netConfigStageRef.get();

            // The window is reused while the soft reference still holds it. The owner is set only
            // on a new window, because JavaFX allows initOwner only before a stage is first shown.
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                var window = ProdigyMCNetInfoPane.this.getScene().getWindow();
                stage.initOwner(window);
                netConfigStageRef = new SoftReference<>(stage);
            }

            // A new configuration panel and scene for network index 0 are built on each click, so
            // even a reused window shows a fresh panel.
            var panel = new NetworkConfigurationPanel(virtualDeviceFX, 0);
            stage.setTitle("Net 1 Settings");
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });

        ProdigyMCMadi2SrcIoFirmwareLabel madiNetbaseFirmwareLabel = new ProdigyMCMadi2SrcIoFirmwareLabel(virtualDeviceFX);
        StackPane.setAlignment(madiNetbaseFirmwareLabel, Pos.TOP_LEFT);
        // This binding is separate and shows the MADI firmware label only for a Madi netbase
        // module, with no core version check.
        BooleanBinding slotIsMadi2SrcIo = Bindings.createBooleanBinding(() -> {
            var code = moduleProperty.getValue(Integer.class);
            var fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadiNetbase();
        }, moduleProperty.valueProperty());
        madiNetbaseFirmwareLabel.visibleProperty().bind(slotIsMadi2SrcIo);
        centerPane.getChildren().add(new StackPane(madiNetbaseFirmwareLabel));
    }

    /**
     * Treats core versions v0.x.y, v1.x.y and v2.0.y to v2.7.y as old. matches() needs the whole
     * string to match, so "v2.7.3" is old, while "v2.8.0", "v2.10.1" and "v2.7.3-beta" are not.
     */
    private boolean isOldCoredVersion() {
        var coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }

}
