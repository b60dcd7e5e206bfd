/*
 * Builds a settings pane for one network module of the device and loads its layout from an FXML
 * resource, with itself as both root and controller. Once the layout is injected, initialize looks
 * up the module facade by index. It binds visibility and label text to the facade's observable
 * status, so the display follows changes to slot types, the firmware version and NIC addresses.
 * Each of the two slots shows two NIC lines and a gear button. A click opens a utility window for
 * that slot, cached through a soft reference, that holds a fresh network configuration panel.
 */
package pro.alvetro.directout.device.prodigyMP.gui.home.panes.settings;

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
import pro.alvetro.directout.device.prodigyMP.facade.ProdigyMPDspFacade;
import pro.alvetro.directout.facade.BasicNetbaseDuoModuleFacade;
import pro.alvetro.directout.facade.NetNICFacade;
import pro.alvetro.directout.facade.NetbaseDuoSlot;
import pro.alvetro.directout.facade.NetbaseDuoSlotFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class ProdigyMPNetbaseDuoInfoPane extends RefsStackPane {

    /**
     * Both are set before the layout loads and are read by initialize; idx selects the module and
     * is shown one-based in window titles.
     */
    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;
    /**
     * Each caches one configuration window per slot; the garbage collector may clear a soft
     * reference under memory pressure, and the next click then builds a new window.
     */
    private SoftReference<AlvetroStage> slotAConfigStageRef;
    private SoftReference<AlvetroStage> slotBConfigStageRef;
    /**
     * Injected by FXMLLoader from the layout, so these controls stay null until load has run.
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

    public ProdigyMPNetbaseDuoInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        // The fields above are assigned first because load injects the controls and then calls
        // initialize, which needs both the device and the index.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/NetbaseDuoInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // A load failure is only logged; the pane may then lack its layout and some or all of the
        // bindings below.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {

        // Empty references make the first click on either gear button find no window and create
        // one.
        this.slotAConfigStageRef = new SoftReference<>(null);
        this.slotBConfigStageRef = new SoftReference<>(null);

        // The NIC list is read at indices 0 to 3 and the slot list at 0 and 1, so the module must
        // expose at least four NICs and two slots.
        BasicNetbaseDuoModuleFacade netbaseDuoModuleFacade = ProdigyMPDspFacade.getInstance(virtualDeviceFX).getNetbaseDuoModuleFacade(idx);
        List<NetNICFacade> netNicFacades = netbaseDuoModuleFacade.getNetNicFacades();
        List<NetbaseDuoSlotFacade> slotFacades = netbaseDuoModuleFacade.getSlotFacades();

        NetbaseDuoSlotFacade slotAFacade = slotFacades.get(0);
        // The slot's info pane is visible only while its type is RAV or MILAN; any other type,
        // including null, hides it, and the binding reevaluates on every type change.
        slotAInfoPane.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            NetbaseDuoSlot currentType = slotAFacade.getTypeStatus();
            return Objects.equals(currentType, NetbaseDuoSlot.RAV) || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
        }, slotAFacade.typeStatusProperty()));

        NetbaseDuoSlotFacade slotBFacade = slotFacades.get(1);
        slotBInfoPane.visibleProperty().bind(Bindings.createBooleanBinding(() -> {
            NetbaseDuoSlot currentType = slotBFacade.getTypeStatus();
            return Objects.equals(currentType, NetbaseDuoSlot.RAV) || Objects.equals(currentType, NetbaseDuoSlot.MILAN);
        }, slotBFacade.typeStatusProperty()));

        // Yields FW Version: <version> (<SLOT A TYPE>.<SLOT B TYPE>), with both type descriptions
        // upper-cased in the default locale; it recomputes on any of the three changes and needs
        // both slot types to be non-null.
        fwVersionLabel.textProperty().bind(Bindings.createStringBinding(() -> "FW Version: " + netbaseDuoModuleFacade.getFwVersionStatus() + " ("
                + slotAFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + "."
                + slotBFacade.getTypeStatus().getDescription().toUpperCase(Locale.getDefault()) + ")",
                netbaseDuoModuleFacade.fwVersionStatusProperty(),
                slotAFacade.typeStatusProperty(),
                slotBFacade.typeStatusProperty()));

        // NICs 0 and 1 belong to slot A; each label depends on all four status properties of its
        // NIC.
        NetNICFacade nic1AFacade = netNicFacades.get(0);
        nic1ALabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic1AFacade.getIpStatus();
            String netmask = nic1AFacade.getNetmaskStatus();
            String gateway = nic1AFacade.getGatewayStatus();
            boolean dhcp = nic1AFacade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 1A:  IP " + split[0] + " / " + split[1];

                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;

                res += (dhcp ? "  (DHCP)" : "");

                return res;
            } catch (Exception e) {
                // Reached when SubnetUtils rejects the input: a blank ip gives N/A, a non-blank ip
                // with a blank netmask is shown alone without a prefix length, and any other
                // rejected pair gives N/A.
                if (ip.isBlank())
                    return "NIC 1A:  N/A";
                if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 1A:  IP " + ip;
                return "NIC 1A:  N/A";
            }
        }, nic1AFacade.ipStatusProperty(), nic1AFacade.netmaskStatusProperty(), nic1AFacade.gatewayStatusProperty(), nic1AFacade.dhcpStatusProperty()));

        // Same formatting and fallbacks as NIC 1A, applied to the second NIC in the list.
        NetNICFacade nic2AFacade = netNicFacades.get(1);
        nic2ALabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic2AFacade.getIpStatus();
            String netmask = nic2AFacade.getNetmaskStatus();
            String gateway = nic2AFacade.getGatewayStatus();
            boolean dhcp = nic2AFacade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 2A:  IP " + split[0] + " / " + split[1];

                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;

                res += (dhcp ? "  (DHCP)" : "");

                return res;
            } catch (Exception e) {
                if (ip.isBlank())
                    return "NIC 2A:  N/A";
                if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 2A:  IP " + ip;
                return "NIC 2A:  N/A";
            }
        }, nic2AFacade.ipStatusProperty(), nic2AFacade.netmaskStatusProperty(), nic2AFacade.gatewayStatusProperty(), nic2AFacade.dhcpStatusProperty()));

        // The gear button at the right of slot A's pane opens that slot's configuration window.
        Glyph slotAGlyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        slotAGlyph.setFontSize(22);
        Button slotASettingsButton = new Button("", slotAGlyph);
        slotASettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            // The cached window is reused if the reference still holds it; otherwise a new one is
            // built, configured and cached.
            AlvetroStage stage = slotAConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net " + (idx + 1) + " Slot A Settings");
                // The bound title follows slot A's type and replaces the text set on the line
                // above; with idx 0 it reads Net 1 Slot A (<type description>) Settings.
                stage.titleProperty().bind(Bindings.createStringBinding(() -> "Net " + (idx + 1) + " Slot A ("
                        + slotAFacade.getTypeStatus().getDescription() + ") Settings", slotAFacade.typeStatusProperty()));
                // The owner is the window showing this pane, so the pane must already be in a
                // scene attached to a window when clicked.
                Window window = getScene().getWindow();
                stage.initOwner(window);
                slotAConfigStageRef = new SoftReference<>(stage);
            }
            // Every click builds a new panel and scene for slot index 0, so the panel is rebuilt
            // even when the window is reused.
            ProdigyMPNetbaseDuoNetworkConfigurationPanel panel = new ProdigyMPNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 0);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        slotAPane.setRight(new StackPane(slotASettingsButton));


        // Slot B's lines use NICs 2 and 3 with the same formatting and fallbacks as slot A.
        NetNICFacade nic1BFacade = netNicFacades.get(2);
        nic1BLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic1BFacade.getIpStatus();
            String netmask = nic1BFacade.getNetmaskStatus();
            String gateway = nic1BFacade.getGatewayStatus();
            boolean dhcp = nic1BFacade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 1B:  IP " + split[0] + " / " + split[1];

                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;

                res += (dhcp ? "  (DHCP)" : "");

                return res;
            } catch (Exception e) {
                if (ip.isBlank())
                    return "NIC 1B:  N/A";
                if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 1B:  IP " + ip;
                return "NIC 1B:  N/A";
            }
        }, nic1BFacade.ipStatusProperty(), nic1BFacade.netmaskStatusProperty(), nic1BFacade.gatewayStatusProperty(), nic1BFacade.dhcpStatusProperty()));


        NetNICFacade nic2BFacade = netNicFacades.get(3);
        nic2BLabel.textProperty().bind(Bindings.createStringBinding(() -> {
            String ip = nic2BFacade.getIpStatus();
            String netmask = nic2BFacade.getNetmaskStatus();
            String gateway = nic2BFacade.getGatewayStatus();
            boolean dhcp = nic2BFacade.isDhcpStatus();

            try {
                SubnetUtils mask = new SubnetUtils(ip, netmask);
                String signature = mask.getInfo().getCidrSignature();
                String[] split = signature.split("/");

                String res = "NIC 2B:  IP " + split[0] + " / " + split[1];

                if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0"))
                    res += "   Gateway " + gateway;

                res += (dhcp ? "  (DHCP)" : "");

                return res;
            } catch (Exception e) {
                if (ip.isBlank())
                    return "NIC 2B:  N/A";
                if (netmask.isBlank() && !ip.isBlank())
                    return "NIC 2B:  IP " + ip;
                return "NIC 2B:  N/A";
            }
        }, nic2BFacade.ipStatusProperty(), nic2BFacade.netmaskStatusProperty(), nic2BFacade.gatewayStatusProperty(), nic2BFacade.dhcpStatusProperty()));

        // Slot B's gear button mirrors slot A's, with its own cached window and slot index 1; its
        // title is set only through the binding.
        Glyph slotBGlyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        slotBGlyph.setFontSize(22);
        Button slotBSettingsButton = new Button("", slotBGlyph);
        slotBSettingsButton.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = slotBConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.titleProperty().bind(Bindings.createStringBinding(() -> "Net " + (idx + 1) + " Slot B ("
                        + slotBFacade.getTypeStatus().getDescription() + ") Settings", slotBFacade.typeStatusProperty()));
                Window window = getScene().getWindow();
                stage.initOwner(window);
                slotBConfigStageRef = new SoftReference<>(stage);
            }
            ProdigyMPNetbaseDuoNetworkConfigurationPanel panel = new ProdigyMPNetbaseDuoNetworkConfigurationPanel(virtualDeviceFX, idx, 1);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        slotBPane.setRight(new StackPane(slotBSettingsButton));
    }
}
