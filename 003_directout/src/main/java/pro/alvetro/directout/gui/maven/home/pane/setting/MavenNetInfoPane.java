/*
 * Loads an FXML layout for one network slot, chosen by idx, and fills it with a firmware label,
 * two NIC status lines, a gear button that opens that slot's settings window, and a MADI netbase
 * firmware label. The constructor makes this object both the root and the controller, so the
 * loader calls initialize during load, after virtualDeviceFX and idx are set. The firmware label,
 * both NIC lines and the gear button share one boolean binding. That binding is true only for a
 * RAV or MILAN module on a system build that does not match MAVEN_NET_API_REGEX. The netbase label
 * depends on the module alone.
 */
package pro.alvetro.directout.gui.maven.home.pane.setting;

import java.lang.ref.SoftReference;
import java.util.Objects;
import java.util.regex.Matcher;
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
import javafx.stage.Window;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.logging.log4j.LogManager;
import org.controlsfx.glyphfont.FontAwesome;
import org.controlsfx.glyphfont.Glyph;
import org.controlsfx.glyphfont.GlyphFontRegistry;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.gui.maven.label.setting.MavenNetFirmwareLabel;
import pro.alvetro.directout.gui.maven.label.setting.madi2src.MavenMadiNetbaseFirmwareLabel;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenNetInfoPane extends RefsStackPane {

    /**
     * Matched against the whole build string up to its first space: v0 followed by two dotted
     * numbers and anything after, or anything beginning with v25.04 through v25.08.
     */
    public static final String MAVEN_NET_API_REGEX = "(v0\\.\\d+\\.\\d+.*)|(v25\\.0[4-8].*)";
    private final VirtualDeviceFX virtualDeviceFX;
    private final int idx;
    /**
     * Holds the settings window through a soft reference so it can be reclaimed; the gear handler
     * creates a new window whenever the reference has been cleared.
     */
    private SoftReference<AlvetroStage> netConfigStageRef;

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

    public MavenNetInfoPane(VirtualDeviceFX virtualDeviceFX, int idx) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.idx = idx;

        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/maven/NetInfoPane.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        // A load failure is only logged, so the constructor still returns normally.
        try {
            fxmlLoader.load();
        } catch (Exception e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
    }

    @FXML
    private void initialize() {
        netConfigStageRef = new SoftReference<>(null);

        var right = new StackPane();
        thePane.setRight(right);
        var networkFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getNetworkFacade(idx);

        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        // Recomputed when the slot's module or the systemBuild status changes; the cast assumes
        // the facade's module is a NetworkSlot.
        final var isRAVOrMilan = Bindings.createBooleanBinding(() -> {
                    var module = (MavenData.NetworkSlot)networkFacade.getModule();
                    return ((module.isRAV() || module.isMILAN())
                            && !isOldSystemVersion()
                    );
                    },
                networkFacade.moduleProperty(),
                systemVersionProperty.valueProperty()
        );

        MavenNetFirmwareLabel fwLabel = new MavenNetFirmwareLabel(virtualDeviceFX, idx);
        fwLabel.visibleProperty().bind(isRAVOrMilan);
        // Replaces the first child defined in the FXML vBox, so the vBox must already hold at
        // least one child.
        vBox.getChildren().set(0, fwLabel);

        var nic1Facade = networkFacade.getNetNicFacades().get(0);
        nic1Label.visibleProperty().bind(isRAVOrMilan);
        nic1Label.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    var ip = nic1Facade.getIpStatus();
                    var netmask = nic1Facade.getNetmaskStatus();
                    var gateway = nic1Facade.getGatewayStatus();
                    var dhcp = nic1Facade.isDhcpStatus();
                    try{
                        var mask = new SubnetUtils(ip, netmask);
                        var signature = mask.getInfo().getCidrSignature();
                        var split = signature.split("/");
                        String res = "NIC 1:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res = res + "   Gateway " + gateway;
                        }
                        return res + (dhcp ? "  (DHCP)" : "");
                    }
                    catch (Exception e){
                        if (ip.isBlank()){
                            return "NIC 1:  N/A";
                        }
                        else if (netmask.isBlank() && !ip.isBlank()){
                            return "NIC 1:  IP " + ip;
                        }
                        else{
                            return "NIC 1:  N/A";
                        }
                    }
                },
                nic1Facade.ipStatusProperty(),
                nic1Facade.netmaskStatusProperty(),
                nic1Facade.gatewayStatusProperty(),
                nic1Facade.dhcpStatusProperty()
                ));
        var nic2Facade = networkFacade.getNetNicFacades().get(1);
        nic2Label.visibleProperty().bind(isRAVOrMilan);
        // Same formatting as NIC 1, applied to the second NIC facade; the facade list must hold at
        // least two entries.
        nic2Label.textProperty().bind(Bindings.createStringBinding(
                () -> {
                    var ip = nic2Facade.getIpStatus();
                    var netmask = nic2Facade.getNetmaskStatus();
                    var gateway = nic2Facade.getGatewayStatus();
                    var dhcp = nic2Facade.isDhcpStatus();
                    try{
                        SubnetUtils mask = new SubnetUtils(ip, netmask);
                        var signature = mask.getInfo().getCidrSignature();
                        var split = signature.split("/");
                        String res = "NIC 2:  IP " + split[0] + " / " + split[1];
                        if (!gateway.isBlank() && !Objects.equals(gateway, "-") && !Objects.equals(gateway, "0.0.0.0")) {
                            res = res + "   Gateway " + gateway;
                        }
                        return res + (dhcp ? "  (DHCP)" : "");
                    }
                    catch (Exception e){
                        if (ip.isBlank()){
                            return "NIC 2:  N/A";
                        }
                        else if (netmask.isBlank() && !ip.isBlank()){
                            return "NIC 2:  IP " + ip;
                        }
                        else{
                            return "NIC 2:  N/A";
                        }
                    }
                },
                nic2Facade.ipStatusProperty(),
                nic2Facade.netmaskStatusProperty(),
                nic2Facade.gatewayStatusProperty(),
                nic2Facade.dhcpStatusProperty()
        ));

        Glyph glyph = GlyphFontRegistry.font("FontAwesome").create(FontAwesome.Glyph.GEAR);
        glyph.setFontSize(22);
        Button netSettingsBtn = new Button("", glyph);
        // Reuses the stage while the soft reference still holds it. initOwner runs only on a newly
        // made stage because JavaFX allows setting the owner only before a stage is first shown. A
        // new configuration panel and scene are built on every click.
        netSettingsBtn.addEventHandler(MouseEvent.MOUSE_CLICKED, event -> {
            AlvetroStage stage = netConfigStageRef.get();
            if (stage == null) {
                stage = new AlvetroStage(StageStyle.UTILITY);
                stage.setResizable(false);
                stage.setTitle("Net " + (idx + 1) + " Settings");

                // getScene is non-null here because the click comes from a button inside this
                // pane's scene.
                Window window = getScene().getWindow();
                stage.initOwner(window);

                netConfigStageRef = new SoftReference<>(stage);
            }

            MavenNetworkConfigurationPanel panel = new MavenNetworkConfigurationPanel(virtualDeviceFX, idx);
            stage.setScene(new Scene(panel));
            stage.show();
            stage.requestFocus();
        });
        right.getChildren().add(netSettingsBtn);
        netSettingsBtn.visibleProperty().bind(isRAVOrMilan);

        // Unlike isRAVOrMilan, this depends only on the module, so the netbase firmware label
        // ignores the system build.
        final var isMadiNetbase = Bindings.createBooleanBinding(() -> {
                    var module = (MavenData.NetworkSlot)networkFacade.getModule();
                    return (module.isMadiNetbase());},
                networkFacade.moduleProperty()
        );

        var madiNetbaseFirmwareLabel = new MavenMadiNetbaseFirmwareLabel(virtualDeviceFX, idx);
        StackPane.setAlignment(madiNetbaseFirmwareLabel, Pos.TOP_LEFT);
        madiNetbaseFirmwareLabel.visibleProperty().bind(isMadiNetbase);
        centerPane.getChildren().add(new StackPane( madiNetbaseFirmwareLabel));

    }
    /**
     * Takes the systemBuild text up to its first space and tests the whole of it against
     * MAVEN_NET_API_REGEX. For example, "v25.05.1 12:00" yields "v25.05.1", which matches, so the
     * RAV/MILAN controls are hidden. The pattern is recompiled on every call.
     */
    private boolean isOldSystemVersion() {
        PropertyFX systemVersionProperty = virtualDeviceFX.getStatusProperty("systemBuild");
        String systemVersionWithTime = (String) systemVersionProperty.getValue(String.class);
        String systemVersion = systemVersionWithTime.split(" ")[0];

        Pattern compile = Pattern.compile(MavenNetInfoPane.MAVEN_NET_API_REGEX);
        Matcher matcher = compile.matcher(systemVersion);
        return matcher.matches();
    }
}
