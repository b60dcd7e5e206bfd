/*
 * Builds the add/edit form for one remote-controller OSC service and turns the form back into a
 * service object. build runs first, with the element being edited or null for a new one. It
 * creates fresh controls in the fields, fills them and remembers the edited element. validate and
 * getElement read those same fields, so they work only after build. validate checks the form
 * against the shared service list, skipping the remembered element. getElement either creates a
 * new service or writes the form values into the one passed in.
 */
package pro.alvetro.remotecontroller.settings;

import java.lang.ref.SoftReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.ListProperty;
import javafx.geometry.HPos;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TextField;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;

import org.apache.http.conn.util.InetAddressUtils;

import pro.alvetro.components.preferences.AlvetroPreferencesFacade;
import pro.alvetro.components.presentation.nodes.spinner.numeric.integer.IntegerSpinner;
import pro.alvetro.components.presentation.settings.TableViewAddElementPane;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.util.RemoteControllerOSCService;

public class RemoteControllerServiceAddElementPane extends TableViewAddElementPane<RemoteControllerOSCService> {

    private OnOffLed enabledLed;
    private IntegerSpinner controllerIdSpinner;
    private IntegerSpinner inputPortSpinner;
    private TextField outputIpField;
    private CheckBox outputIpCheckBox;
    private IntegerSpinner outputPortSpinner;
    private OnOffLed rtLed;

    /**
     * Element being edited in the current form, or null when the form was built for a new entry;
     * validate uses it to leave that entry out of its duplicate checks.
     */
    private SoftReference<RemoteControllerOSCService> refElement;
    /**
     * Shared list of all configured services, read by validate to find clashing controller IDs and
     * input ports.
     */
    private final ListProperty<RemoteControllerOSCService> refServices;

    public RemoteControllerServiceAddElementPane(ListProperty<RemoteControllerOSCService> refServices) {
        this.refServices = refServices;
    }


    @Override
    public Node build(RemoteControllerOSCService element) {

        // Drops the element remembered by a previous build, so a form for a new entry does not
        // exempt an old entry from the duplicate checks.
        if (refElement != null) {
            refElement = null;
        }

        GridPane gridPane = new GridPane();
        gridPane.setVgap(8);
        // Two fixed-width columns that never grow: labels aligned left, controls aligned right.
        gridPane.getColumnConstraints().setAll(
                new ColumnConstraints(155, 90, 90, Priority.NEVER, HPos.LEFT, true),
                new ColumnConstraints(195, 195, 195, Priority.NEVER, HPos.RIGHT, true)
        );
        // Six 28-pixel rows, one per setting, in the order they are built below.
        gridPane.getRowConstraints().setAll(
                new RowConstraints(28),
                new RowConstraints(28),
                new RowConstraints(28),
                new RowConstraints(28),
                new RowConstraints(28),
                new RowConstraints(28)
        );

        // Row 0 - Enabled
        GridPaneUtilities.replaceNode(gridPane, new Label("Enabled"), 0 , 0);
        enabledLed = new OnOffLed();
        GridPaneUtilities.replaceNode(gridPane, enabledLed, 1, 0);

        // Row 1: Controller ID
        GridPaneUtilities.replaceNode(gridPane, new Label("Controller ID"), 0, 1);
        controllerIdSpinner = new IntegerSpinner(1, 16, 1, 1);
        GUIHelper.setPrefWidth(controllerIdSpinner, 195);
        GridPaneUtilities.replaceNode(gridPane, controllerIdSpinner, 1, 1);

        // Row 2: Listen Port
        GridPaneUtilities.replaceNode(gridPane, new Label("OSC Port (Incoming)"), 0, 2);
        inputPortSpinner = new IntegerSpinner(1, 65535, 5555, 1);
        GUIHelper.setPrefWidth(inputPortSpinner, 195);
        GridPaneUtilities.replaceNode(gridPane, inputPortSpinner, 1, 2);

        // Row 3: Output IP
        GridPaneUtilities.replaceNode(gridPane, new Label("Target Remote IP"), 0, 3);
        outputIpField = new TextField();
        outputIpCheckBox = new CheckBox("Editable");
        // The IP field is disabled while Editable is unticked and becomes enabled when it is
        // ticked.
        outputIpField.disableProperty().bind(outputIpCheckBox.selectedProperty().not());
        GUIHelper.setPrefWidth(outputIpField, 115);
        HBox ipBox = new HBox(5, outputIpField, outputIpCheckBox);
        GridPaneUtilities.replaceNode(gridPane, ipBox, 1, 3);

        // Row 4: Target Port
        GridPaneUtilities.replaceNode(gridPane, new Label("Target Port (Outgoing)"), 0, 4);
        outputPortSpinner = new IntegerSpinner(1, 65535, 10200, 1);
        GUIHelper.setPrefWidth(outputPortSpinner, 195);
        GridPaneUtilities.replaceNode(gridPane, outputPortSpinner, 1, 4);

        // Row 5: Real Time
        GridPaneUtilities.replaceNode(gridPane, new Label("Real Time Meter Values"), 0, 5);
        rtLed = new OnOffLed(130, 22);
        // After removeStandardTextListener, the label text is driven by a binding on the selected
        // state: ENABLE when selected, DISABLE otherwise.
        rtLed.removeStandardTextListener();
        rtLed.setShowText(true);
        rtLed.getText().textProperty().bind(Bindings.when(rtLed.selectedProperty()).then("ENABLE").otherwise("DISABLE"));
        GridPaneUtilities.replaceNode(gridPane, rtLed, 1, 5);


        if (Objects.nonNull(element)) {
            refElement = new SoftReference<>(element);
            enabledLed.setSelected(element.isEnabled());
            controllerIdSpinner.setValue(element.getControllerId());
            inputPortSpinner.setValue(element.getInputPort());

            String outputAddress = element.getOutputAddress();
            String[] split = outputAddress.split(":");

            outputIpField.setText(split[0]);

            try {
                // If there is no part after the colon, or it is not a number, the exception is
                // caught and the port is set to 0 instead.
                int port = Integer.parseInt(split[1]);
                outputPortSpinner.setValue(port);
            }
            catch (Exception e) {
                outputPortSpinner.setValue(0);
            }

            rtLed.setSelected(element.isRtEnabled());
        }
        else {

            // For a new entry the target IP is prefilled from the network interface whose name is
            // stored in the preferences.
            String remoteInterfaceAddress = AlvetroPreferencesFacade.getInstance().getRemoteControllerInterface();
            NetworkInterface netInt;
            try {
                netInt = NetworkInterface.getByName(remoteInterfaceAddress);
            } catch (SocketException e) {
                // A SocketException from the lookup is rethrown unchecked, so build returns no
                // form in that case.
                throw new RuntimeException(e);
            }

            if (netInt == null) {
                // When no interface has that name, the loopback address is used instead.
                outputIpField.setText(InetAddress.getLoopbackAddress().getHostAddress());

            } else {
                Enumeration<InetAddress> inetAddresses = netInt.getInetAddresses();
                if (inetAddresses.hasMoreElements()) {
                    InetAddress address = inetAddresses.nextElement();
                    // Only the first address of the interface is used; InetAddress.toString gives
                    // host name, slash, literal, so with no host name it starts with the slash
                    // that substring(1) strips.
                    outputIpField.setText(address.toString().substring(1));
                }
            }

            // New entries start enabled; the other controls keep the defaults they were built
            // with.
            enabledLed.setSelected(true);
        }

        return gridPane;
    }

    @Override
    public RemoteControllerOSCService getElement(RemoteControllerOSCService element) {
        boolean running = enabledLed.isSelected();
        Integer controllerId = controllerIdSpinner.getValue();
        Integer inputPort = inputPortSpinner.getValue();
        String outIp = outputIpField.getText();
        Integer outPort = outputPortSpinner.getValue();
        boolean selected = rtLed.isSelected();
        if (Objects.isNull(element)) {
            return new RemoteControllerOSCService(running, controllerId, inputPort, outIp+ ":" + outPort, selected);
        }
        element.setEnabled(running);
        element.setControllerId(controllerId);
        element.setInputPort(inputPort);
        element.setOutputAddress(outIp + ":" + outPort);
        element.setRtEnabled(selected);
        return element;
    }

    public boolean validate() {
        // Highlights from a previous run are cleared first, so only the current errors stay
        // marked.
        clearHighlights(controllerIdSpinner, inputPortSpinner, outputIpField);
        boolean valid = true;
        for (RemoteControllerOSCService refService : refServices) {

            // The element being edited is matched with equals and skipped, so saving it with its
            // own ID and port does not clash with itself.
            if (Objects.nonNull(refElement) && Objects.equals(refService, refElement.get())) {
                continue;
            }

            // A clash marks the control but the loop goes on, so each conflicting control is
            // highlighted in one pass.
            if (refService.getControllerId() == controllerIdSpinner.getValue()) {
                highlightError(controllerIdSpinner, true);
                valid = false;
            }
            if (refService.getInputPort() == inputPortSpinner.getValue()) {
                highlightError(inputPortSpinner, true);
                valid = false;
            }
        }

        String text = outputIpField.getText();

        text = text.trim();

        // After trimming, the IP text must be a dotted IPv4 literal; host names and IPv6 text
        // fail.
        if (text.isBlank() || !InetAddressUtils.isIPv4Address(text)){
            highlightError(outputIpField, true);
            valid = false;
        }

        // True only when no duplicate was found and the IP check passed.
        return valid;
    }
}
