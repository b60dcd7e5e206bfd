/*
 * Builds the status pane for one network module of a device. The FXML layout is loaded with this
 * object as both root and controller. initialize then ties every label and visibility flag to live
 * facade properties through JavaFX bindings, so the text updates whenever the device status
 * changes. The module has two slots, A and B, and four NICs: list positions 0 and 1 are shown
 * under slot A, and 2 and 3 under slot B. Each slot gets a gear button that opens a settings
 * window holding a fresh configuration panel for that slot.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.lang.ref.SoftReference;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.StackPane;
import javafx.stage.StageStyle;
import javafx.stage.Window;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.directout.facade.maven.MavenNetworkFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetbaseDuoInfoPane extends RefsStackPane {
    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Zero-based index of the network module in the device facade. Window titles show it plus one,
     * so idx 0 reads "Net 1".
     */
    private final int idx;

    /**
     * Cached settings window for each slot. Because the reference is soft, the garbage collector
     * may clear it under memory pressure, and the next click then builds a new window. initialize
     * sets both to empty references, so get() returns null rather than the field itself being
     * null.
     */
    private SoftReference<AlvetroStage> slotAConfigStageRef;
    private SoftReference<AlvetroStage> slotBConfigStageRef;

    /**
     * FXMLLoader fills these from layout elements with a matching fx:id before initialize runs.
     * The two slot panes later receive the gear buttons on their right side.
     */
    @FXML
    BorderPane slotAPane;
    @FXML
    BorderPane slotBPane;
    @FXML
    StackPane slotAInfoPane;
    @FXML
    StackPane slotBInfoPane;
    @FXML
    Label nic1ALabel;
    @FXML
    Label nic2ALabel;
    @FXML
    Label nic1BLabel;
    @FXML
    Label nic2BLabel;
    @FXML
    Label fwVersionLabel;

    /**
     * Both fields are assigned before load() because load() calls initialize, which reads them. A
     * load failure is logged and not rethrown, so construction still completes.
     */
    public MavenNetbaseDuoInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        // The path is resolved through the class loader, so it is relative to the classpath root,
        // not to this package.
        FXMLLoader fxmlLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/NetbaseDuoInfoPane.fxml"));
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
        slotAConfigStageRef = new SoftReference<>(null);
        slotBConfigStageRef = new SoftReference<>(null);

        // Get the module's NICs and slots
        MavenNetworkFacade networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(idx);
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();
        List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();
        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

        // The slot info pane is visible only while the slot reports type RAV or MILAN.
        // Objects.equals makes a null type count as hidden instead of throwing. The binding is
        // recomputed on every change of typeStatusProperty.
        NetbaseDuoSlotFacade slotAFacade = slotFacades.get(0);
        slotAInfoPane.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    NetbaseDuoSlot currentType = slotAFacade.getTypeStatus();
                    return Objects.equals(currentType, NetbaseDuoSlot.RAV) || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
                },
                slotAFacade.typeStatusProperty()
        ));

        NetbaseDuoSlotFacade slotBFacade = slotFacades.get(1);
        slotBInfoPane.visibleProperty().bind(Bindings.createBooleanBinding(
                () -> {
                    NetbaseDuoSlot currentType = slotBFacade.getTypeStatus();
                    return Objects.equals(currentType, NetbaseDuoSlot.RAV) || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
                },
                slotBFacade.typeStatusProperty()
        ));

        // Recomputed when the firmware status or either slot type changes. For example, firmware
        // "x" with slot descriptions "a" and "b" gives "FW Version: x (A.B)". Unlike the
        // visibility bindings, this calls getDescription directly, so both type statuses must be
        // non-null.
        fwVersionLabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String res = "FW Version: " + netbaseDuoModuleFacade.getFwVersionStatus();
                    res += " ("+
                            slotAFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) +
                            "." +
                            slotBFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) +
                            ")";
                    return res;
                },
                netbaseDuoModuleFacade.fwVersionStatusProperty(),
                slotAFacade.typeStatusProperty(),
                slotBFacade.typeStatusProperty()
        ));

        // The NIC at list position 0 is labelled 1A. The same formatting repeats for 2A, 1B and
        // 2B, and differs only in the list index and the label prefix.
        NetNICFacade nic1AFacade = netNicFacades.get(0);
        nic1ALabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String ip = nic1AFacade.getIpStatus();
                    String netmask = nic1AFacade.getNetmaskStatus();
                    String gateway = nic1AFacade.getGatewayStatus();
                    boolean dhcp = nic1AFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 1A:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway,"-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res += "   Gateway " + gateway;
                        }
                        res += (dhcp ? "  (DHCP)" : "");

                        return res;
                    } catch (Exception e) {
                        // Fallback when parsing fails. A blank IP shows N/A, an IP with a blank
                        // netmask shows the bare IP, and any other failure, such as a malformed
                        // address, shows N/A.
                        if (ip.isBlank()) return "NIC 1A:  N/A";
                        else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 1A:  IP " + ip;
                            } else {
                                return "NIC 1A:  N/A";
                            }
                        }
                    }
                },
                nic1AFacade.ipStatusProperty(),
                nic1AFacade.netmaskStatusProperty(),
                nic1AFacade.gatewayStatusProperty(),
                nic1AFacade.dhcpStatusProperty()
        ));

        NetNICFacade nic2AFacade = netNicFacades.get(1);
        nic2ALabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String ip = nic2AFacade.getIpStatus();
                    String netmask = nic2AFacade.getNetmaskStatus();
                    String gateway = nic2AFacade.getGatewayStatus();
                    boolean dhcp = nic2AFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 2A:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway,"-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res += "   Gateway " + gateway;
                        }
                        res += (dhcp ? "  (DHCP)" : "");

                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) return "NIC 2A:  N/A";
                        else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 2A:  IP " + ip;
                            } else {
                                return "NIC 2A:  N/A";
                            }
                        }
                    }
                },
                nic2AFacade.ipStatusProperty(),
                nic2AFacade.netmaskStatusProperty(),
                nic2AFacade.gatewayStatusProperty(),
                nic2AFacade.dhcpStatusProperty()
        ));

        // Each button gets its own glyph, because a JavaFX node can have only one parent.
        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button slotASettingsButton = new Button("", glyph);
        // A click reuses the cached window while the soft reference still holds it. Otherwise it
        // creates a non-resizable utility window, makes it owned by this pane's window, and caches
        // it.
        slotASettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            AlvetroStage stage = slotAConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net "+(idx+1)+" Slot A Settings");
                // The bound title replaces the fixed title set just before and follows slot type
                // changes. For example, idx 0 with description "d" gives "Net 1 Slot A (d)
                // Settings".
                stage.titleProperty().bind(Bindings.createStringBinding(
                        () -> {
                            String res = "Net "+(idx+1)+" Slot A (" +
                                    slotAFacade.getTypeStatus().getDescription() + ")" +
                                    " Settings";
                            return res;
                        },
                        slotAFacade.typeStatusProperty()
                ));
                // initOwner must be called before a window is first shown, which is why it runs
                // only when the window is created. getScene() is non-null here because the click
                // came from a button inside this pane.
                Window window = this.getScene().getWindow();
                stage.initOwner(window);
                slotAConfigStageRef = new SoftReference<>(stage);
            }

            // MavenNetbaseDuoNetworkConfigurationPanel is opened with Slot A settings
            MavenNetbaseDuoNetworkConfigurationPanel panel =
                    new MavenNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 0);
            // Every click installs a new scene with a fresh panel for slot index 0, so the window
            // reflects state read at that moment. requestFocus brings focus to a window that is
            // already open.
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        // The StackPane wrapper centres the button in the right region of the slot A pane.
        slotAPane.setRight(new StackPane(slotASettingsButton));

        // Slot B NIC 1
        NetNICFacade nic1BFacade = netNicFacades.get(2);
        // Same formatting as NIC 1A, for the NIC at list position 2.
        nic1BLabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String ip = nic1BFacade.getIpStatus();
                    String netmask = nic1BFacade.getNetmaskStatus();
                    String gateway = nic1BFacade.getGatewayStatus();
                    boolean dhcp = nic1BFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 1B:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway,"-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res += "   Gateway " + gateway;
                        }
                        res += (dhcp ? "  (DHCP)" : "");

                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) return "NIC 1B:  N/A";
                        else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 1B:  IP " + ip;
                            } else {
                                return "NIC 1B:  N/A";
                            }
                        }
                    }
                },
                nic1BFacade.ipStatusProperty(),
                nic1BFacade.netmaskStatusProperty(),
                nic1BFacade.gatewayStatusProperty(),
                nic1BFacade.dhcpStatusProperty()
        ));

        // Same formatting as NIC 1A, for the NIC at list position 3.
        NetNICFacade nic2BFacade = netNicFacades.get(3);
        nic2BLabel.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    String ip = nic2BFacade.getIpStatus();
                    String netmask = nic2BFacade.getNetmaskStatus();
                    String gateway = nic2BFacade.getGatewayStatus();
                    boolean dhcp = nic2BFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 2B:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway,"-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res += "   Gateway " + gateway;
                        }
                        res += (dhcp ? "  (DHCP)" : "");

                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) return "NIC 2B:  N/A";
                        else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 2B:  IP " + ip;
                            } else {
                                return "NIC 2B:  N/A";
                            }
                        }
                    }
                },
                nic2BFacade.ipStatusProperty(),
                nic2BFacade.netmaskStatusProperty(),
                nic2BFacade.gatewayStatusProperty(),
                nic2BFacade.dhcpStatusProperty()
        ));

        Glyph glyph1 = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph1.setFontSize(22);
        Button slotBSettingsButton = new Button("", glyph1);
        slotBSettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, (MouseEvent event) -> {
            // Same caching as slot A, except no fixed title is set before binding, and the panel
            // opens with slot index 1.
            AlvetroStage stage = slotBConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.titleProperty().bind(Bindings.createStringBinding(
                        () -> {
                            String res = "Net "+(idx+1)+" Slot B (" +
                                    slotBFacade.getTypeStatus().getDescription() + ")" +
                                    " Settings";
                            return res;
                        },
                        slotBFacade.typeStatusProperty()
                ));
                Window window = this.getScene().getWindow();
                stage.initOwner(window);
                slotBConfigStageRef = new SoftReference<>(stage);
            }

            // MavenNetbaseDuoNetworkConfigurationPanel is opened with Slot B settings
            MavenNetbaseDuoNetworkConfigurationPanel panel =
                    new MavenNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 1);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        slotBPane.setRight(new StackPane(slotBSettingsButton));
    }
}
