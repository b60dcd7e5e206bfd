/*
 * Builds the info pane for a NetBase Duo module in one network slot, which holds two sub-slots, A
 * and B, each with two NICs. After the FXML layout loads, initialize takes the module facade from
 * this slot's network facade and binds the whole view to it. Each sub-slot's info area is visible
 * only while that sub-slot is RAV or Milan. A firmware label combines the module version with both
 * sub-slot types, and four labels summarise NICs 1A, 2A, 1B and 2B, read from list indices 0 to 3
 * in that order. Each sub-slot has a gear button opening its own configuration window, created
 * once per pane and held through a soft reference.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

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
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetbaseDuoInfoPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Network slot index used to reach the module facade and passed to the configuration panels;
     * window titles show it one-based.
     */
    private final int idx;

    /**
     * Separate windows for the two sub-slots, so opening slot B does not replace slot A's window.
     * Each is created on its first click and reused until the garbage collector clears it.
     */
    private SoftReference<AlvetroStage> slotAConfigStageRef;
    private SoftReference<AlvetroStage> slotBConfigStageRef;

    @FXML BorderPane slotAPane;
    @FXML BorderPane slotBPane;
    @FXML StackPane slotAInfoPane;
    @FXML StackPane slotBInfoPane;
    @FXML Label nic1ALabel;
    @FXML Label nic1BLabel;
    @FXML Label nic2ALabel;
    @FXML Label nic2BLabel;
    @FXML Label fwVersionLabel;

    public ProdigyMXNetbaseDuoInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        // The loader uses this object as both controller and root, so load() injects the @FXML
        // fields below and then calls initialize(), after virtualDeviceFX and idx are set.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/NetbaseDuoInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            // A load failure is only logged, so construction still returns, with the @FXML fields
            // left unset.
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        slotAConfigStageRef = new SoftReference<>(null);
        slotBConfigStageRef = new SoftReference<>(null);


        ProdigyMXFacade theFacade = ProdigyMXFacade
                .getInstance(virtualDeviceFX);
        ProdigyMXNetworkFacade networkFacade = theFacade.getNetworkFacade(idx);
        // Every binding and button below reads from this one module facade. Its NIC list must hold
        // at least four entries and its slot list at least two, since indices up to 3 and 1 are
        // read.
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = networkFacade.getNetbaseDuoModuleFacade();

        List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();

        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();
        NetbaseDuoSlotFacade slotAFacade = slotFacades.get(0);
        // Slot A's info area is shown only while its reported type is RAV or MILAN. The binding is
        // recomputed on each change of that type status.
        slotAInfoPane.visibleProperty()
                .bind(Bindings.createBooleanBinding(() -> {
                    NetbaseDuoSlot currentType = slotAFacade.getTypeStatus();
                    return Objects.equals(currentType, NetbaseDuoSlot.RAV)
                                    || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
                    }, slotAFacade.typeStatusProperty()));

        NetbaseDuoSlotFacade slotBFacade = slotFacades.get(1);
        // Same visibility rule for slot B, driven by slot B's own type status.
        slotBInfoPane.visibleProperty()
                .bind(Bindings.createBooleanBinding(() -> {
                    NetbaseDuoSlot currentType = slotBFacade.getTypeStatus();
                    return Objects.equals(currentType, NetbaseDuoSlot.RAV)
                            || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
                }, slotBFacade.typeStatusProperty()));

        // Recomputed when the firmware version or either sub-slot type changes. The text reads "FW
        // Version: <version> (<A>.<B>)", where A and B are the two type descriptions, upper-cased
        // in the default locale. Both type statuses must be non-null here, since getDescription()
        // is called on them.
        fwVersionLabel.textProperty().bind(
                Bindings.createStringBinding(() -> "FW Version: "
                                + netbaseDuoModuleFacade.getFwVersionStatus() + " ("
                                + slotAFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + "."
                                + slotBFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + ")"
                        , netbaseDuoModuleFacade.fwVersionStatusProperty()
                        , slotAFacade.typeStatusProperty()
                        , slotBFacade.typeStatusProperty()
                )
        );


        NetNICFacade nic1AFacade = netNicFacades.get(0);
        nic1ALabel.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic1AFacade.getIpStatus();
                    String netmask = nic1AFacade.getNetmaskStatus();
                    String gateway = nic1AFacade.getGatewayStatus();
                    boolean dhcp = nic1AFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 1A: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        // Fallback when parsing fails. A blank IP gives "N/A", and an IP with a
                        // blank netmask is shown alone, without gateway or DHCP. Any other failure
                        // gives "N/A".
                        if (ip.isBlank()) {
                            return "NIC 1A: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 1A: " + " IP " + ip;
                            } else {
                                return "NIC 1A: " + " N/A";
                            }
                        }
                    }
                }, nic1AFacade.ipStatusProperty(),
                        nic1AFacade.netmaskStatusProperty(),
                        nic1AFacade.gatewayStatusProperty(),
                        nic1AFacade.dhcpStatusProperty()
                )
        );

        // Index 1 is the second NIC of slot A; its label uses the same formatting and fallback
        // rules as NIC 1A.
        NetNICFacade nic2AFacade = netNicFacades.get(1);
        nic2ALabel.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic2AFacade.getIpStatus();
                    String netmask = nic2AFacade.getNetmaskStatus();
                    String gateway = nic2AFacade.getGatewayStatus();
                    boolean dhcp = nic2AFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 2A: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) {
                            return "NIC 2A: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 2A: " + " IP " + ip;
                            } else {
                                return "NIC 2A: " + " N/A";
                            }
                        }
                    }
                }, nic2AFacade.ipStatusProperty(),
                        nic2AFacade.netmaskStatusProperty(),
                        nic2AFacade.gatewayStatusProperty(),
                        nic2AFacade.dhcpStatusProperty()
                )
        );

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button slotASettingsButton = new Button("", glyph);
        // Each click builds a new configuration panel and scene, while the stage itself is created
        // only once and reused through slotAConfigStageRef.
        slotASettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = slotAConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net "+(idx+1)+" Slot A Settings");
                // The plain title set above is replaced at once by this binding. The bound title
                // includes slot A's type description and follows later changes to that type.
                stage.titleProperty().bind(
                        Bindings.createStringBinding(() -> "Net "+(idx+1)+" Slot A ("+slotAFacade.getTypeStatus().getDescription()+") Settings"
                                , slotAFacade.typeStatusProperty()
                        )
                );
                Window window = this.getScene().getWindow();
                // Stage.initOwner must be called before the stage is first shown, which is why it
                // runs only when the stage is new; the owner is the window containing this pane.
                stage.initOwner(window);
                slotAConfigStageRef = new SoftReference<>(stage);
            }
            ProdigyMXNetbaseDuoNetworkConfigurationPanel panel =
                    new ProdigyMXNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 0);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        // Slot A's gear button sits in the right region of its border pane, wrapped in a
        // StackPane.
        slotAPane.setRight(new StackPane(slotASettingsButton));

        // Index 2 is the first NIC of slot B, so the facade's NIC list holds both slot A NICs
        // before slot B's.
        NetNICFacade nic1BFacade = netNicFacades.get(2);
        nic1BLabel.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic1BFacade.getIpStatus();
                    String netmask = nic1BFacade.getNetmaskStatus();
                    String gateway = nic1BFacade.getGatewayStatus();
                    boolean dhcp = nic1BFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 1B: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) {
                            return "NIC 1B: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 1B: " + " IP " + ip;
                            } else {
                                return "NIC 1B: " + " N/A";
                            }
                        }
                    }
                }, nic1BFacade.ipStatusProperty(),
                        nic1BFacade.netmaskStatusProperty(),
                        nic1BFacade.gatewayStatusProperty(),
                        nic1BFacade.dhcpStatusProperty()
                )
        );

        // Index 3 is the second NIC of slot B; its label follows the same formatting and fallback
        // rules as the other three.
        NetNICFacade nic2BFacade = netNicFacades.get(3);
        nic2BLabel.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic2BFacade.getIpStatus();
                    String netmask = nic2BFacade.getNetmaskStatus();
                    String gateway = nic2BFacade.getGatewayStatus();
                    boolean dhcp = nic2BFacade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 2B: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) {
                            return "NIC 2B: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 2B: " + " IP " + ip;
                            } else {
                                return "NIC 2B: " + " N/A";
                            }
                        }
                    }
                }, nic2BFacade.ipStatusProperty(),
                        nic2BFacade.netmaskStatusProperty(),
                        nic2BFacade.gatewayStatusProperty(),
                        nic2BFacade.dhcpStatusProperty()
                )
        );

        // A second glyph is created because a JavaFX node can have only one parent, so slot A's
        // glyph cannot also serve as slot B's button graphic.
        Glyph glyph1 = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph1.setFontSize(22);
        Button slotBSettingsButton = new Button("", glyph1);
        slotBSettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = slotBConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                // Slot B's title comes only from this binding, which shows slot B's type
                // description and follows changes to it.
                stage.titleProperty().bind(
                        Bindings.createStringBinding(() -> "Net "+(idx+1)+" Slot B ("+slotBFacade.getTypeStatus().getDescription()+") Settings"
                                , slotBFacade.typeStatusProperty()
                        )
                );
                Window window = this.getScene().getWindow();
                stage.initOwner(window);
                slotBConfigStageRef = new SoftReference<>(stage);
            }
            ProdigyMXNetbaseDuoNetworkConfigurationPanel panel =
                    new ProdigyMXNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 1);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        slotBPane.setRight(new StackPane(slotBSettingsButton));
    }
}
