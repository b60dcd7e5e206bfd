/*
 * Loads an FXML layout that shows one network slot of the device: a firmware label, one summary
 * line per NIC and a gear button that opens a settings window. JavaFX bindings on the NIC facades'
 * status properties drive the text, style and cursor, so they update as the device reports new
 * values. The firmware label, both NIC labels and the button are shown only when the slot module
 * is RAV or MILAN and the system build does not match ACE_NET_API_REGEX. A NIC label acts as a
 * link only while its IP is a valid IPv4 address, and a primary click then opens it in the default
 * browser.
 */
package pro.alvetro.directout.gui.ace.home.pane.setting;

import java.awt.Desktop;
import java.lang.ref.SoftReference;
import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.controls.label.setting.AceNetFirmwareLabel;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceNetInfoPane extends RefsStackPane {

    /**
     * Link styling: the accent colour normally, and a darker, underlined accent while the mouse
     * hovers over the label.
     */
    private static final String STYLE_LINK_BASE = "-fx-text-fill: -alvetro-accent1;";
    private static final String STYLE_LINK_HOVER = "-fx-text-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";
    /**
     * Used with matches(), so the whole version must fit. The first alternative accepts anything
     * after "v26.04". The second accepts only "v26.05.bet" followed by zero or more "a"
     * characters.
     */
    public static final String ACE_NET_API_REGEX = "(v26\\.04.*)|(v26\\.05\\.beta*)";
    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;
    /**
     * A soft reference lets the settings stage be reclaimed under memory pressure; the button then
     * builds a new one on its next click.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;
    /**
     * One validity flag per NIC, with index 0 for NIC 1 and index 1 for NIC 2.
     */
    private BooleanProperty[] addressesValid;

    @FXML
    private VBox vBox;
    @FXML
    private BorderPane thePane;
    @FXML
    private StackPane centerPane;

    @FXML
    private Label nic1Label;
    @FXML
    private Label nic2Label;


    public AceNetInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;
        // idx and virtualDeviceFX are assigned above because load injects the @FXML fields and
        // calls initialize, which reads them. If the load fails, the error is only logged and the
        // pane stays without content.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/ace/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        final AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        final AceNetworkFacade networkFacade = theFacade.getNetworkFacade(idx);

        // Only the first two NICs are used, so the network facade must expose at least two, or
        // get(i) throws.
        addressesValid = new BooleanProperty[2];
        for (int i = 0; i < addressesValid.length; i++) {
            List<NetNICFacade> netNicFacades = networkFacade.getNetNicFacades();
            NetNICFacade nicFacade = netNicFacades.get(i);
            // valid when the IP status, stripped of scheme characters, is an IPv4 address
            SimpleBooleanProperty tmp = new SimpleBooleanProperty(false);
            tmp.bind(Bindings.createBooleanBinding(() -> {
                String current = nicFacade.getIpStatus();
                current = current.replace("http", "");
                current = current.replace(":", "");
                current = current.replace("/", "");
                return InetAddressUtils.isIPv4Address(current);
            }, nicFacade.ipStatusProperty()));
            addressesValid[i] = tmp;
        }

        // The reference starts empty, so the first button click creates the stage.
        netConfigStageRef = new SoftReference<>(null);

        //------------- NET SETTINGS BUTTON ----------//
        StackPane right = new StackPane();
        thePane.setRight(right);

        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        // The build property is a dependency so that visibility is recomputed when the system
        // version changes, not only when the module does.
        BooleanBinding isRAVOrMilan = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            // The cast assumes the module is an AceData.NetworkSlot; any other slot type throws
            // here.
            AceData.NetworkSlot networkSlot = (AceData.NetworkSlot) module;
            return (networkSlot.isRAV() || networkSlot.isMILAN()) && !isOldSystemVersion();
        }, networkFacade.moduleProperty(), systemVersionProperty.valueProperty());

        // Firmware versions
        AceNetFirmwareLabel fwLabel = new AceNetFirmwareLabel(virtualDeviceFX, idx);
        fwLabel.visibleProperty().bind(isRAVOrMilan);
        // The FXML must give vBox at least one child, because the placeholder at index 0 is
        // replaced.
        vBox.getChildren().set(0, fwLabel);

        // net 1 label
        NetNICFacade nic1Facade = networkFacade.getNetNicFacades().get(0);
        // The hover property is a dependency, so the style switches between base and hover as the
        // mouse moves. Invalid addresses keep the plain high-contrast text.
        nic1Label.styleProperty().bind(Bindings.createStringBinding(() -> {
            // getting bool!
            BooleanProperty validProperty = addressesValid[0];
            boolean isAddressValid = validProperty.get();
            // and styling
            if (!isAddressValid) {
                return "-fx-text-fill: -fx-high-contrast-text";
            }
            if (nic1Label.isHover()) {
                return STYLE_LINK_HOVER;
            }
            return STYLE_LINK_BASE;
        }, addressesValid[0], nic1Label.hoverProperty()));
        nic1Label.cursorProperty().bind(Bindings.when(addressesValid[0])
                .then(Cursor.HAND)
                .otherwise(Cursor.DEFAULT));
        // The click opens a browser only when all three guards pass: a primary button, desktop
        // browse support and a valid address.
        nic1Label.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) { // only primary
                return;
            }
            if (!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) { // only if desktop supported
                return;
            }
            if (!addressesValid[0].get()) { // only for ip addresses
                return;
            }
            try { // trying to open the web browser
                String current = nic1Facade.getIpStatus();
                URI theUri;
                if (!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                    theUri = new URI("http", current, null, null);
                } else {
                    theUri = new URI(current);
                }
                Desktop.getDesktop().browse(theUri); // open it!!!
            } catch (Exception ignore) {
            }
        });
        nic1Label.visibleProperty().bind(isRAVOrMilan);
        nic1Label.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic1Facade.getIpStatus();
            String netmask = nic1Facade.getNetmaskStatus();
            String gateway = nic1Facade.getGatewayStatus();
            boolean dhcp = nic1Facade.isDhcpStatus();
            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                SubnetUtils.SubnetInfo info = mask.getInfo();
                String signature = info.getCidrSignature(); // this whole thing transforms to "ip/NN"
                String[] split = signature.split("/");
                String res = "NIC 1:  IP " + split[0] + " / " + split[1];
                if (!(gateway.isBlank() || Objects.equals(gateway, "-") || Objects.equals(gateway, "0.0.0.0"))) { // excluding the "0.0.0.0" case
                    res += "   Gateway " + gateway;
                }
                res += (dhcp ? "  (DHCP)" : "");
                return res;
            } catch (Exception e) {
                if (ip.isBlank()) {
                    return "NIC 1:  N/A";
                }
                if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 1:  IP " + ip;
                }
                return "NIC 1:  N/A";
            }
        }, nic1Facade.ipStatusProperty(), nic1Facade.netmaskStatusProperty(), nic1Facade.gatewayStatusProperty(), nic1Facade.dhcpStatusProperty()));

        // net 2 label
        NetNICFacade nic2Facade = networkFacade.getNetNicFacades().get(1);
        // Same style, cursor, click and text logic as NIC 1, applied to the second NIC and
        // addressesValid[1].
        nic2Label.styleProperty().bind(Bindings.createStringBinding(() -> {
            // getting bool!
            BooleanProperty validProperty = addressesValid[1];
            boolean isAddressValid = validProperty.get();
            // and styling
            if (!isAddressValid) {
                return "-fx-text-fill: -fx-high-contrast-text";
            }
            if (nic2Label.isHover()) {
                return STYLE_LINK_HOVER;
            }
            return STYLE_LINK_BASE;
        }, addressesValid[1], nic2Label.hoverProperty()));
        nic2Label.cursorProperty().bind(Bindings.when(addressesValid[1])
                .then(Cursor.HAND)
                .otherwise(Cursor.DEFAULT));
        nic2Label.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) { // only primary
                return;
            }
            if (!(Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))) { // only if desktop supported
                return;
            }
            if (!addressesValid[1].get()) { // only for ip addresses
                return;
            }
            try { // trying to open the web browser
                String current = nic2Facade.getIpStatus();
                URI theUri;
                if (!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                    theUri = new URI("http", current, null, null);
                } else {
                    theUri = new URI(current);
                }
                Desktop.getDesktop().browse(theUri); // open it!!!
            } catch (Exception ignore) {
            }
        });
        nic2Label.visibleProperty().bind(isRAVOrMilan);
        nic2Label.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic2Facade.getIpStatus();
            String netmask = nic2Facade.getNetmaskStatus();
            String gateway = nic2Facade.getGatewayStatus();
            boolean dhcp = nic2Facade.isDhcpStatus();
            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                SubnetUtils.SubnetInfo info = mask.getInfo();
                String signature = info.getCidrSignature(); // this whole thing transforms to "ip/NN"
                String[] split = signature.split("/");
                String res = "NIC 2:  IP " + split[0] + " / " + split[1];
                if (!(gateway.isBlank() || Objects.equals(gateway, "-") || Objects.equals(gateway, "0.0.0.0"))) { // excluding the "0.0.0.0" case
                    res += "   Gateway " + gateway;
                }
                res += (dhcp ? "  (DHCP)" : "");
                return res;
            } catch (Exception e) {
                if (ip.isBlank()) {
                    return "NIC 2:  N/A";
                }
                if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 2:  IP " + ip;
                }
                return "NIC 2:  N/A";
            }
        }, nic2Facade.ipStatusProperty(), nic2Facade.netmaskStatusProperty(), nic2Facade.gatewayStatusProperty(), nic2Facade.dhcpStatusProperty()));


        //---------- Settings Buttons -----------//
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button netSettingsBtn = new Button("", glyph);
        // The existing stage is reused while the soft reference still holds it; otherwise a
        // non-resizable utility stage owned by this pane's window is created. A new configuration
        // panel is built on every click, so it reflects the current values.
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = netConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net " + (idx + 1) + " Settings");
                Window window = getScene().getWindow();
                stage.initOwner(window);
                netConfigStageRef = new SoftReference<>(stage);
            }
            final AceNetworkConfigurationPanel panel = new AceNetworkConfigurationPanel(virtualDeviceFX, idx);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        right.getChildren().add(netSettingsBtn);
        netSettingsBtn.visibleProperty().bind(isRAVOrMilan);

    }

    /**
     * Example: "v26.04.01 120123201138" is cut at the first space to "v26.04.01", which matches
     * the regex, so this returns true and the net controls are hidden.
     */
    private boolean isOldSystemVersion() {
        // retrieving the system version
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionWithTime = systemVersionProperty.getValue(String.class); // e.g. "v11.00.07 120123201138"
        String systemVersion = systemVersionWithTime.split(" ")[0]; // e.g. "v11.00.07"
        // transforming the old system version regex string into a pattern that has to be...
        Pattern compile = Pattern.compile(ACE_NET_API_REGEX);
        // ... matched to the system version
        Matcher matcher = compile.matcher(systemVersion);
        return matcher.matches();
    }
}
