/*
 * Network slot info panel that loads its layout from an FXML file, with itself as both root and
 * controller. It shows a firmware label, one line per NIC with address, prefix length, gateway and
 * DHCP flag, and a button that opens a settings window. These controls are visible only while a
 * shared binding reports a RAV or MILAN module on a system build that does not match
 * MAVEN_NET_API_REGEX. A separate firmware label appears only when the module reports
 * isMadiNetbase. All texts and visibilities are JavaFX bindings on the facade properties.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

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
import javafx.stage.Window;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.gui.maven.label.setting.MavenNetFirmwareLabel;
import pro.alvetro.directout.gui.maven.label.setting.madi2src.MavenMadiNetbaseFirmwareLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetInfoPane extends RefsStackPane {
    /**
     * isOldSystemVersion treats builds that match this pattern in full as old, which hides the RAV
     * and MILAN controls for them.
     */
    public static final String MAVEN_NET_API_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-8].*)"; // v0.x.x | v25.04 - v25.08

    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;
    /**
     * Holds the settings window through a soft reference: the same window is reused while it is
     * still held and rebuilt after it has been collected.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;

    @FXML private VBox vBox;
    @FXML private BorderPane thePane;
    @FXML private StackPane centerPane;

    @FXML private Label nic1Label;
    @FXML private Label nic2Label;

    public MavenNetInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        // Both fields are set before load because load calls initialize, which reads them.
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A failed load is only logged, which leaves the FXML fields unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        netConfigStageRef = new SoftReference<>(null);

        // RIGHT
        StackPane right = new StackPane();
        thePane.setRight(right);

        // FIRMWARE
        MavenNetworkFacade networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(idx);
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");

        // Recomputed whenever the module or the system build changes. The module is cast to a
        // network slot, so this slot must hold one.
        BooleanBinding isRAVOrMilan = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
            return (networkSlot.isRAV() || networkSlot.isMILAN()) && !isOldSystemVersion();
        }, networkFacade.moduleProperty(), systemVersionProperty.valueProperty());

        MavenNetFirmwareLabel fwLabel = new MavenNetFirmwareLabel(virtualDeviceFX, idx);
        fwLabel.visibleProperty().bind(isRAVOrMilan);

        // Replaces the first child from the layout with the firmware label, so the vBox must
        // already hold at least one child.
        vBox.getChildren().set(0, fwLabel);

        // NIC 1
        NetNICFacade nic1Facade = networkFacade.getNetNicFacades().get(0);
        nic1Label.visibleProperty().bind(isRAVOrMilan);
        nic1Label.textProperty().bind(Bindings.createStringBinding(() -> {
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
                    res += "   Gateway " + gateway;
                }

                res += (dhcp ? "  (DHCP)" : "");
                return res;
            } catch (Exception e) {
                // Reached when SubnetUtils rejects the input. An address without a mask is still
                // shown on its own; any other failure shows N/A.
                if (ip.isBlank()) {
                    return "NIC 1:  N/A";
                } else if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 1:  IP " + ip;
                } else {
                    return "NIC 1:  N/A";
                }
            }
        }, nic1Facade.ipStatusProperty(), nic1Facade.netmaskStatusProperty(), nic1Facade.gatewayStatusProperty(), nic1Facade.dhcpStatusProperty()));

        // NIC 2
        NetNICFacade nic2Facade = networkFacade.getNetNicFacades().get(1);
        nic2Label.visibleProperty().bind(isRAVOrMilan);
        // Same formatting as NIC 1, applied to the second NIC facade.
        nic2Label.textProperty().bind(Bindings.createStringBinding(() -> {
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
                    res += "   Gateway " + gateway;
                }

                res += (dhcp ? "  (DHCP)" : "");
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

        // NET SETTINGS BTN
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22.0);

        Button netSettingsBtn = new Button("", glyph);
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // Reuses the cached window if it is still held. Otherwise a new utility window is
            // created, owned by this pane's window and titled with the one-based slot number (idx
            // 0 gives "Net 1 Settings").
            AlvetroStage stage = netConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net " + (idx + 1) + " Settings");

                Window window = this.getScene().getWindow();
                stage.initOwner(window);
                netConfigStageRef = new SoftReference<>(stage);
            }

            // Each click puts a new configuration panel into a new scene, replacing the one shown
            // before.
            MavenNetworkConfigurationPanel panel = new MavenNetworkConfigurationPanel(virtualDeviceFX, idx);

            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        right.getChildren().add(netSettingsBtn);

        netSettingsBtn.visibleProperty().bind(isRAVOrMilan);

        // Madi Netbase
        BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            MavenData.NetworkSlot networkSlot = (MavenData.NetworkSlot) module;
            return networkSlot.isMadiNetbase();
        }, networkFacade.moduleProperty());

        MavenMadiNetbaseFirmwareLabel madiNetbaseFirmwareLabel = new MavenMadiNetbaseFirmwareLabel(virtualDeviceFX, idx);
        StackPane.setAlignment(madiNetbaseFirmwareLabel, Pos.TOP_LEFT);
        madiNetbaseFirmwareLabel.visibleProperty().bind(isMadiNetbase);

        // Wrapping the label in its own StackPane keeps its top-left alignment inside the center
        // pane.
        centerPane.getChildren().add(new StackPane(madiNetbaseFirmwareLabel));
    }

    private boolean isOldSystemVersion() {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionWithTime = systemVersionProperty.getValue(String.class);

        // Only the first space-separated token is compared. For example, "v0.3.2 build" becomes
        // "v0.3.2", which matches the first alternative, so the build counts as old.
        String systemVersion = systemVersionWithTime.split(" ")[0];

        Pattern compile = Pattern.compile(MAVEN_NET_API_REGEX);
        Matcher matcher = compile.matcher(systemVersion);
        return matcher.matches();
    }
}
