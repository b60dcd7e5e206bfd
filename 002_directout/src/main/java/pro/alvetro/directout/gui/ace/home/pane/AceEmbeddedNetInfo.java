/*
 * Shows the firmware text and the address lines of two network interfaces for one network slot of
 * a device, each line kept current through JavaFX bindings on the interface facades. A
 * per-interface validity flag, derived from the reported IP, drives three things: the line's
 * style, its hand cursor and whether a primary click opens the address in the system browser. All
 * three rows are shown only while the slot's module is a MILAN network slot and the device build
 * does not match ACE_NET_API_REGEX. Each address line is rebuilt whenever the IP, netmask, gateway
 * or DHCP status of its interface changes.
 */
package pro.alvetro.directout.gui.ace.home.pane;

import java.awt.Desktop;
import java.net.URI;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.geometry.Pos;
import javafx.scene.Cursor;
import javafx.scene.input.MouseButton;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.ace.AceData;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.ace.AceFacade;
import pro.alvetro.directout.facade.ace.AceNetworkFacade;
import pro.alvetro.directout.gui.ace.controls.text.AceNetFirmwareText;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class AceEmbeddedNetInfo extends RefsStackPane {
    /**
     * Matched in full by isOldSystemVersion against the first space-separated token of the
     * device's systemBuild status; a match hides the whole pane.
     */
    public static final String ACE_NET_API_REGEX = "(v26\\.04.*)|(v26\\.05\\.beta*)";
    private static final String STYLE_LINK_BASE = "-fx-fill: -alvetro-accent1;";
    private static final String STYLE_LINK_HOVER = "-fx-fill: derive(-alvetro-accent1, -15%); -fx-underline: true;";

    private final VirtualDeviceFX virtualDeviceFX;

    /**
     * One flag per interface, index 0 for NIC 1 and index 1 for NIC 2. Each is bound to that
     * interface's IP status and is true only when the cleaned IP is a plain IPv4 address.
     */
    private final BooleanProperty[] addressesValid;

    private final VBox vBox;
    private final Text nic1Text;
    private final Text nic2Text;

    public AceEmbeddedNetInfo(VirtualDeviceFX virtualDeviceFX, int netIdx) {
        this.virtualDeviceFX = virtualDeviceFX;

        vBox = new VBox();
        StackPane.setAlignment(vBox, Pos.CENTER_LEFT);
        GUIHelper.setPrefSize(vBox, Double.NEGATIVE_INFINITY, Double.NEGATIVE_INFINITY);
        getChildren().setAll(vBox);
        AceFacade theFacade = AceFacade.getInstance(virtualDeviceFX);
        AceNetworkFacade networkFacade = theFacade.getNetworkFacade(netIdx);
        // The loop below and the two text rows read entries 0 and 1 of this list, so the network
        // facade must supply at least two interfaces.
        List<NetNICFacade> netNicFacades = networkFacade.getNetNicFacades();

        addressesValid = new BooleanProperty[2];
        for (int i = 0; i < addressesValid.length; i++) {
            NetNICFacade nicFacade = netNicFacades.get(i);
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

        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        // Recomputed when the slot's module or the systemBuild value changes. The module is cast
        // to AceData.NetworkSlot, so the network facade must always report that slot type here.
        BooleanBinding hasVisibleInfo = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            AceData.NetworkSlot networkSlot = (AceData.NetworkSlot) module;
            return (networkSlot.isMILAN() && !isOldSystemVersion());
        }, networkFacade.moduleProperty(), systemVersionProperty.valueProperty());


        final AceNetFirmwareText fwText = new AceNetFirmwareText(virtualDeviceFX, netIdx);
        // The firmware text and both address rows share this one binding, so they appear and
        // disappear together.
        fwText.visibleProperty().bind(hasVisibleInfo);
        vBox.getChildren().add(fwText);

        nic1Text = new Text();
        vBox.getChildren().add(nic1Text);
        NetNICFacade nic1Facade = netNicFacades.get(0);
        // A valid address is drawn in the accent colour like a link, and turns darker and
        // underlined while hovered. An invalid address falls back to the plain high-contrast text
        // fill. Hover is a dependency, so moving the pointer over the text re-evaluates the style.
        nic1Text.styleProperty().bind(Bindings.createStringBinding(() -> {
            BooleanProperty validProperty = addressesValid[0];
            boolean isAddressValid = validProperty.get();
            if (!isAddressValid) {
                return "-fx-text-fill: -fx-high-contrast-text";
            }
            if (nic1Text.isHover()) {
                return STYLE_LINK_HOVER;
            }
            return STYLE_LINK_BASE;
        }, addressesValid[0], nic1Text.hoverProperty()));

        // The hand cursor appears only while the address is valid, matching the link styling
        // above.
        nic1Text.cursorProperty().bind(Bindings.when(addressesValid[0]).then(Cursor.HAND).otherwise(Cursor.DEFAULT));
        // Only primary clicks act, and only when the desktop supports BROWSE and the address is
        // currently valid. Any exception from building the URI or launching the browser is caught,
        // and the click then does nothing.
        nic1Text.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                if (!addressesValid[0].get()) {
                    return;
                }
                try {
                    String current = nic1Facade.getIpStatus();
                    URI theUri;
                    if (!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                        theUri = new URI("http", current, null, null);
                    } else {
                        theUri = new URI(current);
                    }
                    Desktop.getDesktop().browse(theUri);
                } catch (Exception e) {
                }
            }
        });

        nic1Text.visibleProperty().bind(hasVisibleInfo);
        nic1Text.textProperty().bind(Bindings.createStringBinding(() -> {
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

                res += dhcp ? "  (DHCP)" : "";
                return res;
            } catch (Exception e) {
                if (ip.isBlank()) {
                    return "NIC 1:  N/A";
                } else if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 1:  IP " + ip;
                }
                return "NIC 1:  N/A";
            }
        }, nic1Facade.ipStatusProperty(), nic1Facade.netmaskStatusProperty(),
                nic1Facade.gatewayStatusProperty(), nic1Facade.dhcpStatusProperty()));

        // The second interface repeats the NIC 1 wiring exactly, using list entry 1,
        // addressesValid[1] and the "NIC 2" label.
        nic2Text = new Text();
        vBox.getChildren().add(nic2Text);
        NetNICFacade nic2Facade = netNicFacades.get(1);
        nic2Text.styleProperty().bind(Bindings.createStringBinding(() -> {
            BooleanProperty validProperty = addressesValid[1];
            boolean isAddressValid = validProperty.get();
            if (!isAddressValid) {
                return "-fx-text-fill: -fx-high-contrast-text";
            }
            if (nic2Text.isHover()) {
                return STYLE_LINK_HOVER;
            }
            return STYLE_LINK_BASE;
        }, addressesValid[1], nic2Text.hoverProperty()));

        nic2Text.cursorProperty().bind(Bindings.when(addressesValid[1]).then(Cursor.HAND).otherwise(Cursor.DEFAULT));
        nic2Text.setOnMouseClicked(event -> {
            if (!Objects.equals(event.getButton(), MouseButton.PRIMARY)) {
                return;
            }
            if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.BROWSE)) {
                if (!addressesValid[1].get()) {
                    return;
                }
                try {
                    String current = nic2Facade.getIpStatus();
                    URI theUri;
                    if (!current.matches("^[a-zA-Z][a-zA-Z0-9+.-]*://.*")) {
                        theUri = new URI("http", current, null, null);
                    } else {
                        theUri = new URI(current);
                    }
                    Desktop.getDesktop().browse(theUri);
                } catch (Exception e) {
                }
            }
        });

        nic2Text.visibleProperty().bind(hasVisibleInfo);
        nic2Text.textProperty().bind(Bindings.createStringBinding(() -> {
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
                res += dhcp ? "  (DHCP)" : "";
                return res;
            } catch (Exception e) {
                if (ip.isBlank()) {
                    return "NIC 2:  N/A";
                } else if (netmask.isBlank() && !ip.isBlank()) {
                    return "NIC 2:  IP " + ip;
                }
                return "NIC 2:  N/A";
            }
        }, nic2Facade.ipStatusProperty(), nic2Facade.netmaskStatusProperty(),
                nic2Facade.gatewayStatusProperty(), nic2Facade.dhcpStatusProperty()));
    }

    /**
     * Reads systemBuild on every call and keeps only the text before the first space. For example,
     * a value of the form "<build> <time>" yields "<build>", which is then matched against
     * ACE_NET_API_REGEX. The status value must be a non-null string, since it is split directly.
     */
    private boolean isOldSystemVersion() {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionWithTime = systemVersionProperty.getValue(String.class);
        // the version is the part before the first space
        String[] split = systemVersionWithTime.split(" ");
        String systemVersion = split[0];
        Pattern compile = Pattern.compile(ACE_NET_API_REGEX);
        Matcher matcher = compile.matcher(systemVersion);
        return matcher.matches();
    }
}
