/*
 * Builds a small legend panel for a virtual device. Two header lines show the network id and
 * communication method, followed by five rows that pair an icon with a text label, one for each
 * device state. updateStatus shows the label for the device's current state in a larger bold font.
 * A listener on the state property runs updateStatus again on each change, first resetting all
 * five labels to the regular font.
 */
package pro.alvetro.components.presentation.util.textfield;

import java.util.Objects;

import javafx.beans.InvalidationListener;
import javafx.geometry.HPos;
import javafx.geometry.Insets;
import javafx.geometry.VPos;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.ColumnConstraints;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.RowConstraints;
import javafx.scene.layout.StackPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.util.bundles.ComponentsBundle;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.VirtualDevice;

public class NetworkPopUp extends StackPane {
    private final static double RADIUS = 6.0;

    /**
     * Icons are loaded once per class through DeviceHome's class loader; requireNonNull makes
     * class initialization fail if any resource is missing.
     */
    private static final Image virtualIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/virtual.png")));
    private static final Image offlineIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/offline.png")));
    private static final Image onlineIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/online.png")));
    private static final Image errorIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/error.png")));
    private static final Image notFoundIcon = new Image(Objects.requireNonNull(DeviceHome.class.getClassLoader().getResourceAsStream("images/network/blinking.png")));
    /**
     * Kept as fields so updateStatus can restyle them.
     */
    private Label virtualLabel;
    private Label offlineLabel;
    private Label onlineLabel;
    private Label errorLabel;
    private Label notFoundLabel;
    private VirtualDeviceFX virtualDeviceFX;

    /**
     * Instantiates a new Network pop up.
     *
     * @param virtualDeviceFX the virtual device fx
     */
    public NetworkPopUp(VirtualDeviceFX virtualDeviceFX) {
        this.virtualDeviceFX = virtualDeviceFX;

        GridPane gridPane = new GridPane();

        // Three columns: a 45 px icon column, a 10 px spacer and a 110 px left-aligned text
        // column. NEGATIVE_INFINITY is the USE_PREF_SIZE value, so min and max equal the preferred
        // width and the widths stay fixed.
        gridPane.getColumnConstraints().add(new ColumnConstraints(Double.NEGATIVE_INFINITY, 45, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
        gridPane.getColumnConstraints().add(new ColumnConstraints(Double.NEGATIVE_INFINITY, 10, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.CENTER, true));
        gridPane.getColumnConstraints().add(new ColumnConstraints(Double.NEGATIVE_INFINITY, 110, Double.NEGATIVE_INFINITY, Priority.ALWAYS, HPos.LEFT, true));

        // Seven rows of 28 px each: rows 0 and 1 hold the header, rows 2 to 6 hold the five
        // states.
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));
        gridPane.getRowConstraints().add(new RowConstraints(Double.NEGATIVE_INFINITY, 28, Double.NEGATIVE_INFINITY, Priority.ALWAYS, VPos.CENTER, true));

        Label netIdLabel = new Label();
        Label locationLabel = new Label();
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        // A device identifier of -1 gives dash placeholders. Otherwise the linked DeviceFX
        // supplies the communication method, while the Net ID text comes from the virtual device's
        // own identifier.
        if (deviceIdentifier != -1){
            DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
            String communicationMethod = deviceFX.getCommunicationMethod();
            netIdLabel.setText("Net ID: " + virtualDeviceFX.getIdentifier());
            locationLabel.setText(communicationMethod);
        } else {
            netIdLabel.setText("Net ID: -");
            locationLabel.setText("-");
        }

        // Header labels span all three columns.
        gridPane.add(netIdLabel, 0, 0, 3, 1);
        gridPane.add(locationLabel, 0, 1, 3, 1);

        // Icon rows must line up with the label rows added below: row 2 virtual, 3 offline, 4
        // online, 5 error, 6 not found.
        gridPane.add(createView(virtualIcon), 0, 2);
        gridPane.add(createView(offlineIcon), 0, 3);
        gridPane.add(createView(onlineIcon), 0, 4);
        gridPane.add(createView(errorIcon), 0, 5);
        gridPane.add(createView(notFoundIcon), 0, 6);

        MultiBundle componentsBundle = ComponentsBundle.getAllBundlesAbove();
        virtualLabel = new Label(componentsBundle.getString("virtual_device"));
        offlineLabel = new Label(componentsBundle.getString("offline_std_form"));
        onlineLabel = new Label(componentsBundle.getString("online_std_form"));
        errorLabel = new Label(componentsBundle.getString("error"));
        notFoundLabel = new Label(componentsBundle.getString("nfound"));

        gridPane.add(virtualLabel, 2, 2);
        gridPane.add(offlineLabel, 2, 3);
        gridPane.add(onlineLabel, 2, 4);
        gridPane.add(errorLabel, 2, 5);
        gridPane.add(notFoundLabel, 2, 6);

        // updateStatus reads the property, which makes it valid again, so this invalidation
        // listener keeps firing on later changes; the direct call sets the initial styling.
        virtualDeviceFX.stateProperty().addListener((InvalidationListener) observable -> updateStatus());
        updateStatus();

        this.setPadding(new Insets(1.0));
        this.getChildren().setAll(gridPane);

    }

    /**
     * Icons are scaled to 30 px wide, with height following the aspect ratio, so they fit inside
     * the 45 px column.
     */
    private ImageView createView(Image image){
        ImageView imageView = new ImageView(image);
        imageView.setPreserveRatio(true);
        imageView.setFitWidth(30);
        return imageView;
    }

    /**
     * All five labels are reset to 13 pt first, so only the current state's label stays at 16 pt
     * bold when the state changes.
     */
    private void updateStatus(){
        VirtualDevice.State state = this.virtualDeviceFX.stateProperty().get();

        virtualLabel.setFont(FontManager.getFont("Arial", 13));
        offlineLabel.setFont(FontManager.getFont("Arial", 13));
        onlineLabel.setFont(FontManager.getFont("Arial", 13));
        errorLabel.setFont(FontManager.getFont("Arial", 13));
        notFoundLabel.setFont(FontManager.getFont("Arial", 13));
        switch (state){
            case VIRTUAL:
                virtualLabel.setFont(FontManager.getFont("Arial Bold", 16));
                break;
            case OFFLINE:
                offlineLabel.setFont(FontManager.getFont("Arial Bold", 16));
                break;
            case ONLINE:
                onlineLabel.setFont(FontManager.getFont("Arial Bold", 16));
                break;
            case ERROR:
                errorLabel.setFont(FontManager.getFont("Arial Bold", 16));
                break;
            case NOT_FOUND:
                notFoundLabel.setFont(FontManager.getFont("Arial Bold", 16));
                break;
        }
    }
}
