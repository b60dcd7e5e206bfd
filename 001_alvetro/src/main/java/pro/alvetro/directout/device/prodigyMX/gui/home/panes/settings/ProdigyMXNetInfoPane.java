/*
 * Builds the info pane for one network slot of the device from an FXML layout and keeps it in step
 * with that slot's network facade through JavaFX bindings. Loading the layout injects the fields
 * and calls initialize. That method reads the slot's module type to decide what is shown. RAV
 * slots, and Milan slots whose CORED version is v2.8 or newer, show a firmware label, two NIC
 * summary lines and a gear button; MADI NetBase modules show only a separate firmware label. Each
 * NIC line is recomputed from that NIC's IP, netmask, gateway and DHCP status properties, and the
 * gear button opens one configuration window per pane, held through a soft reference.
 */
package pro.alvetro.directout.device.prodigyMX.gui.home.panes.settings;

import java.io.IOException;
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
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.prodigy.ProdigyData;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXFacade;
import pro.alvetro.directout.device.prodigyMX.facade.ProdigyMXNetworkFacade;
import pro.alvetro.directout.device.prodigyMX.gui.controls.label.ProdigyMXNetFirmwareLabel;
import pro.alvetro.directout.device.prodigyMX.gui.controls.label.madi2srcio.ProdigyMXMadi2SrcIoFirmwareLabel;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMXNetInfoPane extends RefsStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Network slot index passed to the facade, the firmware labels and the configuration panel;
     * the window title shows it one-based, so idx 0 reads "Net 1 Settings".
     */
    private final int idx;

    /**
     * Configuration window opened by the gear button; set to an empty reference in initialize,
     * filled on the first click, then reused until the garbage collector clears it.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;
    @FXML private BorderPane thePane;
    @FXML private StackPane centerPane;
    @FXML private VBox vBox;
    @FXML private Label nic1Label;
    @FXML private Label nic2Label;

    /**
     * ProdigyMXNetInfoPane is one Net info pane of ProdigyMX device:
     * - RAV SRC+IO
     * - RAV IO
     * - Milan IO (CORED version not below v2.8)
     * - Milan SRC+IO (CORED version not below v2.8)
     * - MADI NetBase Card (firmware label only)
     * For RAV and Milan the right side of the info pane has a button that opens the Network Configuration panel
     */
    public ProdigyMXNetInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        // The loader uses this object as both controller and root, so the layout must be an
        // fx:root file; load() injects the @FXML fields and then calls initialize(), which needs
        // virtualDeviceFX and idx to be set first, as they are above.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/settings/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout fails construction here rather than leaving the
            // injected fields null.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    private void initialize() {
        netConfigStageRef = new SoftReference<>(null);
        StackPane right = new StackPane();
        thePane.setRight(right);

        ProdigyMXNetworkFacade networkFacade = ProdigyMXFacade
                .getInstance(virtualDeviceFX)
                .getNetworkFacade(idx);

        // True for RAV IO and RAV SRC+IO, and for the two Milan types only when
        // isMilanOldCoredVersion() is false. Its only dependency is moduleProperty, so it is
        // recomputed when the module changes, and the CORED version is read at those moments.
        BooleanBinding isRAVOrMilan = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType slotType = networkFacade.getModule();
            return Objects.equals(slotType, ProdigyData.NetworkSlot.RAV_IO)
                    || Objects.equals(slotType, ProdigyData.NetworkSlot.RAV_SRC_IO)
                    || (Objects.equals(slotType, ProdigyData.NetworkSlot.MILAN_IO) && !isMilanOldCoredVersion())
                    || (Objects.equals(slotType, ProdigyData.NetworkSlot.MILAN_SRC_IO) && !isMilanOldCoredVersion()
            );
        }, networkFacade.moduleProperty());

        NetNICFacade nic1Facade = networkFacade.getNetNicFacades().get(0);
        ProdigyMXNetFirmwareLabel fwLabel = new ProdigyMXNetFirmwareLabel(virtualDeviceFX, idx);
        fwLabel.visibleProperty().bind(isRAVOrMilan);
        // Replaces the first child of the VBox from the layout with the firmware label, so the
        // layout must give the VBox at least one child.
        vBox.getChildren().set(0, fwLabel);

        nic1Label.visibleProperty().bind(isRAVOrMilan);
        nic1Label.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic1Facade.getIpStatus();
                    String netmask = nic1Facade.getNetmaskStatus();
                    String gateway = nic1Facade.getGatewayStatus();
                    boolean dhcp = nic1Facade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 1: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        // Fallback when parsing fails. A blank IP gives "N/A", and an IP with a
                        // blank netmask is shown alone, without gateway or DHCP. Any other
                        // failure, such as a malformed mask, also gives "N/A".
                        if (ip.isBlank()) {
                            return "NIC 1: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 1: " + " IP " + ip;
                            } else {
                                return "NIC 1: " + " N/A";
                            }
                        }
                    }
                }, nic1Facade.ipStatusProperty(),
                        nic1Facade.netmaskStatusProperty(),
                        nic1Facade.gatewayStatusProperty(),
                        nic1Facade.dhcpStatusProperty()
                )
        );

        // The second NIC is formatted by the same rules as NIC 1, with the "NIC 2" prefix.
        NetNICFacade nic2Facade = networkFacade.getNetNicFacades().get(1);
        nic2Label.visibleProperty().bind(isRAVOrMilan);
        nic2Label.textProperty().bind(
                Bindings.createStringBinding(() -> {
                    String ip = nic2Facade.getIpStatus();
                    String netmask = nic2Facade.getNetmaskStatus();
                    String gateway = nic2Facade.getGatewayStatus();
                    boolean dhcp = nic2Facade.isDhcpStatus();

                    try {
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        String signature = mask.getInfo().getCidrSignature();
                        String[] split = signature.split("/");
                        String res = "NIC 2: " + " IP " + split[0]+ " / " + split[1];
                        if (!gateway.isBlank()) {
                            if (!Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                                res += "   Gateway " + gateway;
                            }
                        }
                        res += (dhcp ? "  (DHCP)" : "");
                        return res;
                    } catch (Exception e) {
                        if (ip.isBlank()) {
                            return "NIC 2: " + " N/A";
                        } else {
                            if (netmask.isBlank() && !ip.isBlank()) {
                                return "NIC 2: " + " IP " + ip;
                            } else {
                                return "NIC 2: " + " N/A";
                            }
                        }
                    }
                }, nic2Facade.ipStatusProperty(),
                        nic2Facade.netmaskStatusProperty(),
                        nic2Facade.gatewayStatusProperty(),
                        nic2Facade.dhcpStatusProperty()
                )
        );

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button netSettingsBtn = new Button("", glyph);
        // The stage is created once and kept through the soft reference, but every click builds a
        // new configuration panel and scene, so the window always shows freshly built content.
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = netConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net "+(idx+1)+" Settings");
                // Stage.initOwner must run before the stage is first shown, which is why it
                // happens only when the stage is newly created; the owner is the window holding
                // this pane.
                Window window = this.getScene().getWindow();
                stage.initOwner(window);
                netConfigStageRef = new SoftReference<>(stage);
            }
            ProdigyMXNetworkConfigurationPanel panel = new ProdigyMXNetworkConfigurationPanel(virtualDeviceFX, idx);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        right.getChildren().add(netSettingsBtn);
        netSettingsBtn.visibleProperty().bind(isRAVOrMilan);

        // Expects getModule() to return a ProdigyData.NetworkSlot, since the value is cast to that
        // type before isMadiNetbase() is asked.
        BooleanBinding isMadiNetbase = Bindings.createBooleanBinding(() -> {
            ASMData.SlotType module = networkFacade.getModule();
            ProdigyData.NetworkSlot networkSlot = (ProdigyData.NetworkSlot) module;
            return networkSlot.isMadiNetbase();
        }, networkFacade.moduleProperty());

        ProdigyMXMadi2SrcIoFirmwareLabel madiNetbaseFirmwareLabel = new ProdigyMXMadi2SrcIoFirmwareLabel(virtualDeviceFX, idx);
        StackPane.setAlignment(madiNetbaseFirmwareLabel, Pos.TOP_LEFT);
        madiNetbaseFirmwareLabel.visibleProperty().bind(isMadiNetbase);

        // The MADI firmware label is wrapped in its own StackPane in the center area, pinned
        // top-left, and stays hidden unless the module is a MADI NetBase.
        centerPane.getChildren().add(new StackPane(madiNetbaseFirmwareLabel));
    }

    /**
     * Returns true when the device's coredVersion status string fully matches v0.x.y, v1.x.y, or
     * v2.0 through v2.7 with any patch number. For example, v2.7.3 counts as old, while v2.8.0,
     * v2.10.1 and v3.0.0 do not match. A string in any other format also counts as not old, so
     * Milan slots then get the full view.
     */
    private boolean isMilanOldCoredVersion() {
        PropertyFX coredVersionProperty = virtualDeviceFX.getStatusProperty("coredVersion");
        String coredVersion = coredVersionProperty.getValue(String.class);

        //CORED versions below v2.8 count as old
        Pattern compile = Pattern.compile("(v0\\.\\d+\\.\\d+)|(v1\\.\\d+\\.\\d+)|(v2\\.[0-7]\\.\\d+)");
        Matcher matcher = compile.matcher(coredVersion);
        return matcher.matches();
    }
}
