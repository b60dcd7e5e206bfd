/*
 * Abstract panel, laid out from an FXML file, for editing one network interface's DHCP flag, IP
 * address, netmask and gateway. Loading that file in the constructor calls initialize. initialize
 * places the LED and three text fields into the grid, adds an overlay over the address rows while
 * DHCP is on, and fills the controls from the subclass's buildNICHolder. applyConfig later reads
 * the controls back into a NICHolder and reports whether they are valid. getReadOnlyHolder keeps
 * the initial values, so callers can compare the two with hasChanged.
 */
package pro.alvetro.directout.gui.prodigy.slots;

import java.io.IOException;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.binding.Bindings;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.commons.net.util.SubnetUtils;
import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.presentation.layout.RefsStackPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.Pair;

public abstract class BasicNICConfigurationPanel extends RefsStackPane {
    protected final VirtualDeviceFX virtualDeviceFX;
    protected final int netIndex;
    protected int nicIndex;
    @FXML
    protected StackPane topPane;
    @FXML
    protected GridPane netGrid;
    protected TextField ipField;
    protected TextField netmaskField;
    protected TextField gatewayField;
    protected OnOffLed dhcpLed;
    /**
     * Snapshot of the values the panel started with; it is filled once in initialize and is not
     * updated by applyConfig.
     */
    private NICHolder readOnlyHolder;

    protected BasicNICConfigurationPanel(VirtualDeviceFX virtualDeviceFX, int netIndex, int nicIndex) {
        this.virtualDeviceFX = virtualDeviceFX;
        this.netIndex = netIndex;
        this.nicIndex = nicIndex;
        // The panel is its own FXML controller and root, so the @FXML fields and initialize are
        // bound to this instance during load.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/NICConfigurationPanel.fxml"));
        fxmlLoader.setController(this);
        fxmlLoader.setRoot(this);
        try {
            // load() calls initialize before this constructor returns, and so before any subclass
            // constructor body runs; buildNICHolder can rely only on the fields assigned above.
            fxmlLoader.load();
        } catch (IOException exception) {
            // A missing or unreadable layout file makes construction fail with an unchecked
            // exception.
            throw new RuntimeException(exception);
        }
    }

    @FXML
    protected void initialize() {
        // the text fields only accept ASCII input
        ipField = new TextField();
        GUIHelper.setPrefWidth(ipField, 140);
        GridPaneUtilities.replaceNode(netGrid, ipField, 1, 1);
        // Caret and selection moves pass untouched. An edit is vetoed by returning null when the
        // resulting text has any character above 0x7F, so typing or pasting "é" leaves the field
        // unchanged.
        ipField.setTextFormatter(new TextFormatter<String>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();
            final String REGEX = "[\\x00-\\x7F]*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            return matches ? change : null;
        }));

        netmaskField = new TextField();
        GUIHelper.setPrefWidth(netmaskField, 140);
        GridPaneUtilities.replaceNode(netGrid, netmaskField, 1, 2);
        netmaskField.setTextFormatter(new TextFormatter<String>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();
            final String REGEX = "[\\x00-\\x7F]*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            return matches ? change : null;
        }));

        gatewayField = new TextField();
        GUIHelper.setPrefWidth(gatewayField, 140);
        GridPaneUtilities.replaceNode(netGrid, gatewayField, 1, 3);
        gatewayField.setTextFormatter(new TextFormatter<String>(change -> {
            if (!change.isContentChange()) return change;

            String text = change.getControlNewText();
            final String REGEX = "[\\x00-\\x7F]*";
            Pattern compile = Pattern.compile(REGEX);
            Matcher matcher = compile.matcher(text);
            boolean matches = matcher.matches();
            return matches ? change : null;
        }));

        dhcpLed = new OnOffLed(140, 25);
        // The DHCP LED takes cell (1,0), above the ip, netmask and gateway fields in rows 1 to 3.
        GridPaneUtilities.replaceNode(netGrid, dhcpLed, 1, 0);
        dhcpLed.setShowText(true);

        // overlay that greys out the static address fields while DHCP is on
        StackPane disablePane = new StackPane();
        disablePane.setBackground(ColorManager.color2Background(ColorManager.darkGray));
        disablePane.setOpacity(0.6);
        // Starts at column 0, row 1 and spans to the grid's end, covering every row below the DHCP
        // LED.
        netGrid.add(disablePane, 0, 1, Integer.MAX_VALUE, Integer.MAX_VALUE);

        // Both bindings follow the LED, so toggling DHCP shows or hides the overlay with no
        // further code.
        disablePane.visibleProperty().bind(Bindings.when(dhcpLed.selectedProperty()).then(true).otherwise(false));
        disablePane.pickOnBoundsProperty().bind(Bindings.when(dhcpLed.selectedProperty()).then(false).otherwise(true));

        // The subclass supplies the current settings, and the fields start with exactly these
        // values.
        readOnlyHolder = buildNICHolder();
        ipField.setText(readOnlyHolder.getIp());
        netmaskField.setText(readOnlyHolder.getNetmask());
        gatewayField.setText(readOnlyHolder.getGateway());
        dhcpLed.setSelected(readOnlyHolder.isDhcp());
    }

    public Pair<NICHolder, Boolean> applyConfig() {
        NICHolder res = new NICHolder();
        clearHighlights(ipField, netmaskField, gatewayField);
        ipField.setTooltip(null);

        boolean inError = false;
        boolean isDHCP = dhcpLed.isSelected();
        res.setDhcp(isDHCP);

        // With DHCP on, nothing is validated: the holder keeps empty ip, netmask and gateway
        // strings and the result is always valid.
        if (isDHCP) return new Pair<>(res, true);

        String ipText = ipField.getText();
        ipText = ipText.trim();
        if (!InetAddressUtils.isIPv4Address(ipText)) {
            highlightError(ipField, true);
            inError = true;
        }
        // The trimmed text is stored even when it is invalid, so callers must check the flag
        // before using the holder.
        res.setIp(ipText);

        String netmaskText = netmaskField.getText();
        netmaskText = netmaskText.trim();

        try {
            // SubnetUtils is built only to validate the address and netmask together; its
            // constructor throws on bad input, and the object is then discarded.
            new SubnetUtils(ipText, netmaskText);
        } catch (Exception e) {
            // The netmask is outlined only when the ip is valid, so a bad ip does not also flag
            // the mask; in either case the result is invalid.
            if (InetAddressUtils.isIPv4Address(ipText))
                highlightError(netmaskField, true);
            inError = true;
        }
        res.setNetmask(netmaskText);

        String gatewayText = gatewayField.getText();
        gatewayText = gatewayText.trim();
        if (gatewayText.isBlank())
            gatewayText = "0.0.0.0";

        if (!Objects.equals(gatewayText, "0.0.0.0")) {
            if (!InetAddressUtils.isIPv4Address(gatewayText)) {
                highlightError(gatewayField, true);
                inError = true;
            }
        }
        res.setGateway(gatewayText);

        return new Pair<>(res, !inError);
    }

    /**
     * Sets or clears the node's whole inline style, so any other inline style on the node is
     * overwritten.
     */
    protected void highlightError(Node node, boolean inError) {
        if (inError) {
            node.setStyle("-fx-border-width: 1; -fx-border-color: -alvetro-accent-red;");
        } else {
            node.setStyle("");
        }
    }

    protected void clearHighlights(Node... node) {
        for (Node n : node) {
            highlightError(n, false);
        }
    }

    public NICHolder getReadOnlyHolder() {
        return readOnlyHolder;
    }

    /**
     * Called from initialize during construction, before any subclass fields are assigned.
     */
    protected abstract NICHolder buildNICHolder();

    /**
     * Plain mutable value for one interface; the no-argument form starts with empty strings and
     * DHCP off.
     */
    public static class NICHolder {
        private String ip;
        private String netmask;
        private String gateway;
        private boolean dhcp;

        public NICHolder() {
            this("", "", "", false);
        }

        public NICHolder(String ip, String netmask, String gateway, boolean dhcp) {
            this.ip = ip;
            this.netmask = netmask;
            this.gateway = gateway;
            this.dhcp = dhcp;
        }

        public String getIp() {
            return ip;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public String getNetmask() {
            return netmask;
        }

        public void setNetmask(String netmask) {
            this.netmask = netmask;
        }

        public String getGateway() {
            return gateway;
        }

        public void setGateway(String gateway) {
            this.gateway = gateway;
        }

        public boolean isDhcp() {
            return dhcp;
        }

        public void setDhcp(boolean dhcp) {
            this.dhcp = dhcp;
        }

        /**
         * True when any of the four values differs; strings compare by content, and two nulls
         * count as equal.
         */
        public boolean hasChanged(NICHolder other) {
            return !Objects.equals(ip, other.ip) ||
                    !Objects.equals(netmask, other.netmask) ||
                    !Objects.equals(gateway, other.gateway) ||
                    !Objects.equals(dhcp, other.dhcp);
        }
    }
}
