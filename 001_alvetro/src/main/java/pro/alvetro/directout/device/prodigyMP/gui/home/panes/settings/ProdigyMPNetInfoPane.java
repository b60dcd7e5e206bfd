/*
 * Builds the info row for one network slot of the device: a firmware label, one text line each for
 * NIC 1 and NIC 2, a gear button that opens that slot's settings window, and a MADI firmware
 * label. The constructor loads an FXML layout with this pane as both root and controller, and that
 * load calls initialize, which creates every binding. All status keys are built as "network" +
 * (idx + 1) + suffix, so idx 0 reads keys such as "network1Nic1IP". One binding, based on the
 * module code and the coredVersion check, controls whether the firmware label, both NIC lines and
 * the button are visible; a second binding controls the MADI label.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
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
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMP.gui.controls.labels.madi2SrcIo.ProdigyMPMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.gui.prodigy.label.ProdigyNetworkFirmwareLabel;
import pro.alvetro.directout.gui.prodigy.slots.NetworkConfigurationPanel;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetInfoPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based slot index; status keys and the window title use idx + 1.
     */
    private final int             idx;

    /**
     * Holds the settings window softly, so repeated clicks reuse it while the garbage collector
     * has not cleared it; the click handler builds a new one when get() returns null.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;

    @FXML
    private BorderPane thePane;

    @FXML
    private StackPane centerPane;

    @FXML
    private VBox vBox;

    @FXML
    private Label nic1Label;

    @FXML
    private Label nic2Label;

    public ProdigyMPNetInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        var fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);

        try {
            // Loading injects the @FXML fields and runs initialize; a failure is only logged, so
            // the constructor still returns normally.
            fxmlLoader.load();
        }
        catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        // Starts empty so that the first click creates the stage.
        this.netConfigStageRef = new SoftReference<>(null);

        var right = new StackPane();
        // This empty pane is later replaced by the pane that holds the gear button.
        thePane.setRight(right);

        var moduleProperty = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Module");

        var netFirmwareLabel = new ProdigyNetworkFirmwareLabel(virtualDeviceFX, idx);
        StackPane.setAlignment(netFirmwareLabel, Pos.CENTER_LEFT);
        // True only for MILAN or RAV module codes when coredVersion is not an old one; the only
        // dependency is the module property, so the value is recomputed only when that property
        // changes.
        var networkHasSettings = Bindings.createBooleanBinding(() -> {
            var code = (Integer) moduleProperty.getValue(Integer.class);
            var fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return (fromCode.isMILAN() || fromCode.isRAV()) && !isOldCoredVersion();
        }, moduleProperty.valueProperty());
        // Binding managed as well as visible removes the hidden label from layout, so it takes no
        // space; the NIC labels bind only visible and keep their space.
        netFirmwareLabel.visibleProperty().bind(networkHasSettings);
        netFirmwareLabel.managedProperty().bind(networkHasSettings);

        // Index 0 puts the firmware label above the children that come from the FXML.
        vBox.getChildren().add(0, new StackPane(netFirmwareLabel));

        nic1Label.visibleProperty().bind(networkHasSettings);

        final var nic1IPProperty      = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic1IP");
        final var nic1MaskProperty    = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic1Netmask");
        final var nic1GatewayProperty = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic1Gateway");
        final var nic1dhcpProperty    = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic1DHCP");

        nic1Label.textProperty().bind(Bindings.createStringBinding(() -> {
            final var ip      = (String) nic1IPProperty.getValue(String.class);
            final var netmask = (String) nic1MaskProperty.getValue(String.class);
            final var gateway = (String) nic1GatewayProperty.getValue(String.class);
            final var dhcp    = (Boolean) nic1dhcpProperty.getValue(Boolean.class);
            try {
                final var mask = new SubnetUtils(ip, netmask);
                final var signature = mask.getInfo().getCidrSignature();
                final var split = signature.split("/");

                var res = "NIC 1:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;
                // A null DHCP value fails on unboxing and ends up in the catch branch below.
                res += dhcp ? "  (DHCP)" : "";
                return res;
            }
            catch (Exception e) {
                // Reached when SubnetUtils rejects the IP or the mask: a blank IP shows N/A, an IP
                // with a blank mask shows the bare IP, and any other case shows N/A.
                if (ip.isBlank())
                    return "NIC 1:  N/A";
                else if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 1:  IP " + ip;
                else
                    return "NIC 1:  N/A";
            }
        }, nic1IPProperty.valueProperty(), nic1MaskProperty.valueProperty(), nic1GatewayProperty.valueProperty(), nic1dhcpProperty.valueProperty()));

        nic2Label.visibleProperty().bind(networkHasSettings);

        final var nic2IPProperty      = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic2IP");
        final var nic2MaskProperty    = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic2Netmask");
        final var nic2GatewayProperty = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic2Gateway");
        final var nic2dhcpProperty    = virtualDeviceFX.getStatusProperty("network" + (idx + 1) + "Nic2DHCP");

        // Same formatting and fallbacks as NIC 1, using the Nic2 status keys.
        nic2Label.textProperty().bind(Bindings.createStringBinding(() -> {
            final var ip      = (String) nic2IPProperty.getValue(String.class);
            final var netmask = (String) nic2MaskProperty.getValue(String.class);
            final var gateway = (String) nic2GatewayProperty.getValue(String.class);
            final var dhcp    = (Boolean) nic2dhcpProperty.getValue(Boolean.class);
            try {
                final var mask = new SubnetUtils(ip, netmask);
                final var signature = mask.getInfo().getCidrSignature();
                final var split = signature.split("/");

                var res = "NIC 2:  IP " + split[0] + " / " + split[1];
                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;
                res += dhcp ? "  (DHCP)" : "";
                return res;
            }
            catch (Exception e) {
                if (ip.isBlank())
                    return "NIC 2:  N/A";
                else if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 2:  IP " + ip;
                else
                    return "NIC 2:  N/A";
            }
        }, nic2IPProperty.valueProperty(), nic2MaskProperty.valueProperty(), nic2GatewayProperty.valueProperty(), nic2dhcpProperty.valueProperty()));

        // Buttons
        var glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        var netSettingsBtn = new Button("", glyph);
        netSettingsBtn.visibleProperty().bind(networkHasSettings);

        // Replaces the earlier right pane.
        thePane.setRight(new StackPane(netSettingsBtn));

        // initOwner runs only when the stage is created, because it must be called before the
        // stage is first shown; it also needs this pane to be in a scene that has a window.
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            var stage = netConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                final var window = this.getScene().getWindow();
                stage.initOwner(window);

                this.netConfigStageRef = new SoftReference<>(stage);
            }

            // A new panel and scene are built on every click, so the window shows the current
            // device state even when the stage is reused.
            var panel = new NetworkConfigurationPanel(virtualDeviceFX, idx);
            stage.setTitle("Net " + (idx + 1) + " Settings");
            stage.setScene(new Scene(panel));
            stage.show();
            // Brings the window forward if it was already open.
            stage.requestFocus();
        });

        var madiNetbaseFirmwareLabel = new ProdigyMPMadi2SrcIoFirmwareLabel(virtualDeviceFX, idx);
        StackPane.setAlignment(madiNetbaseFirmwareLabel, Pos.TOP_LEFT);
        // True when the module code maps to a MadiNetbase slot; only visible is bound, so the
        // hidden label keeps its space.
        final var slotIsMadi2SrcIo = Bindings.createBooleanBinding(() -> {
            var code = (Integer) moduleProperty.getValue(Integer.class);
            var fromCode = ProdigyData.NetworkSlot.getFromCode(code);
            return fromCode.isMadiNetbase();
        }, moduleProperty.valueProperty());
        madiNetbaseFirmwareLabel.visibleProperty().bind(slotIsMadi2SrcIo);

        // Added to the center pane defined in the FXML.
        centerPane.getChildren().add(new StackPane(madiNetbaseFirmwareLabel));
    }

    /**
     * Returns true when the whole coredVersion string matches v0.x.y, v1.x.y, or v2.0 through v2.7
     * with any patch number; for example "v2.7.3" gives true, while "v2.8.0" and "v2.10.1" give
     * false, since [0-7] allows one digit before the dot.
     */
    private boolean isOldCoredVersion() {
        final var coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        final var coredVersion = (String) coredVersionProperty.getValue(String.class);

        var compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        var matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }
}
