/*
 * Builds the rack view of an Andiamo3 virtual device from an FXML grid, then fills that grid with
 * status LEDs and level eyes, each built from the same VirtualDeviceFX. initControls loads the
 * layout with this object as its controller, so the grid field is injected before any cell is
 * replaced. initMessages adds an overlay text to the inherited scopeEditPane and shows or hides
 * that pane as the facade's out-of-date flag changes. connectLevelMeterClient replaces any earlier
 * level meter client with one for the DeviceFX found by the virtual device's identifier.
 */
package pro.alvetro.directout.device.andiamo3.gui;

import java.io.IOException;

import javafx.beans.InvalidationListener;
import javafx.beans.WeakInvalidationListener;
import javafx.collections.ObservableList;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.Text;
import javafx.scene.text.TextAlignment;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import pro.alvetro.components.presentation.guicomponent.rack.WindowDeviceRack;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.controller.Andiamo3LevelMeterClient;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi1INEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi1OUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi2INEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3Madi2OUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetINAEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetINBEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetOUTAEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3NetOUTBEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3SlotsINEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.eyes.Andiamo3SlotsOUTEye;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3InternalTotalStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3MadiStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3NetworkStatusLed;
import pro.alvetro.directout.device.andiamo3.gui.controls.led.clock.Andiamo3WckStatusLed;
import pro.alvetro.domain.FX.modelFX.DeviceFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3Rack
    extends WindowDeviceRack<Andiamo3RackSkin>
{
    /**
     * Injected by FXMLLoader from the layout file; it is set only after a successful load in
     * initControls.
     */
    @FXML
    private GridPane grid;

    /**
     * Holds the loaded layout; delete removes it from this rack's children.
     */
    private StackPane root;

    /**
     * The skin is created here from the same virtual device that the controls later read through
     * getVirtualDeviceFX.
     */
    public Andiamo3Rack(VirtualDeviceFX virtualDeviceFX)
    {
        super(new Andiamo3RackSkin(virtualDeviceFX));
    }

    @Override
    protected void initControls()
    {
        super.initControls();
        root = new StackPane();

        // Setting this object as controller is what lets the loader fill the @FXML grid field; an
        // IOException is only logged and initialization carries on.
        FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3Rack.fxml"));
        fxmlLoader.setRoot(root);
        fxmlLoader.setController(this);
        try
        {
            fxmlLoader.load();
        }
        catch(IOException exception)
        {
            Logger logger = LogManager.getLogger();
            logger.error(exception.getMessage(), exception);
        }

        // Shifts the whole loaded layout 12 units down inside the rack.
        root.setTranslateY(12.0);

        getChildren().add(root);

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();

        // Row 0 holds five VBoxes, one per column 0 to 4; in each, child index 0 is replaced in
        // place by a status LED, so the other children keep their order.
        VBox vBox = (VBox)GridPaneUtilities.getNode(grid, 0, 0);
        ObservableList<Node> children = vBox.getChildren();
        // Both MADI LEDs share one class and differ only in their last argument, 0 here and 1 in
        // the next cell.
        children.set(0, new Andiamo3MadiStatusLed(virtualDeviceFX, 7.0, 0));

        vBox = (VBox)GridPaneUtilities.getNode(grid, 1, 0);
        children = vBox.getChildren();
        children.set(0, new Andiamo3MadiStatusLed(virtualDeviceFX, 7.0, 1));

        vBox = (VBox)GridPaneUtilities.getNode(grid, 2, 0);
        children = vBox.getChildren();
        children.set(0, new Andiamo3NetworkStatusLed(virtualDeviceFX, 7.0));

        vBox = (VBox)GridPaneUtilities.getNode(grid, 3, 0);
        children = vBox.getChildren();
        children.set(0, new Andiamo3WckStatusLed(virtualDeviceFX, 7.0));

        vBox = (VBox)GridPaneUtilities.getNode(grid, 4, 0);
        children = vBox.getChildren();
        children.set(0, new Andiamo3InternalTotalStatusLed(virtualDeviceFX, 7.0));

        // Each of the columns 0 to 4 gets an input eye in row 1 and the matching output eye in row
        // 3, all of size 24.0 and with pop-ups turned on.
        Andiamo3SlotsINEye eye = new Andiamo3SlotsINEye(virtualDeviceFX, 24.0);
        eye.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye, 0, 1);

        Andiamo3SlotsOUTEye eye2 = new Andiamo3SlotsOUTEye(virtualDeviceFX, 24.0);
        eye2.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye2, 0, 3);

        Andiamo3Madi1INEye eye3 = new Andiamo3Madi1INEye(virtualDeviceFX, 24.0);
        eye3.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye3, 1, 1);

        Andiamo3Madi1OUTEye eye4 = new Andiamo3Madi1OUTEye(virtualDeviceFX, 24.0);
        eye4.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye4, 1, 3);

        Andiamo3Madi2INEye eye5 = new Andiamo3Madi2INEye(virtualDeviceFX, 24.0);
        eye5.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye5, 2, 1);

        Andiamo3Madi2OUTEye eye6 = new Andiamo3Madi2OUTEye(virtualDeviceFX, 24.0);
        eye6.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye6, 2, 3);

        Andiamo3NetINAEye eye7 = new Andiamo3NetINAEye(virtualDeviceFX, 24.0);
        eye7.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye7, 3, 1);

        Andiamo3NetOUTAEye eye8 = new Andiamo3NetOUTAEye(virtualDeviceFX, 24.0);
        eye8.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye8, 3, 3);

        Andiamo3NetINBEye eye9 = new Andiamo3NetINBEye(virtualDeviceFX, 24.0);
        eye9.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye9, 4, 1);

        Andiamo3NetOUTBEye eye10 = new Andiamo3NetOUTBEye(virtualDeviceFX, 24.0);
        eye10.setShowPopUp(true);
        GridPaneUtilities.replaceNode(grid, eye10, 4, 3);
    }

    @Override
    protected void initMessages()
    {
        super.initMessages();

        Text bigText = new Text("System Image out-of-date\n" +
                                "\n" +
                                "Updates available at\n" +
                                "www.vendor.example");
        bigText.setStyle("-fx-fill: derive(-alvetro-accent-orange, -35%)" +
                         "; -fx-stroke: black" +
                         "; -fx-stroke-width: 0.2;");
        bigText.setTextAlignment(TextAlignment.CENTER);
        bigText.setFont(FontManager.getFont("Arial Bold", 20.0));

        // The text is added last, so it sits above the pane's existing children.
        scopeEditPane.getChildren().add(bigText);
        // The child at index 0 is dimmed to half opacity behind the text; if the pane was empty
        // before, index 0 is the text itself.
        Node background = scopeEditPane.getChildren().get(0);
        if(background != null)
        {
            background.setOpacity(0.5);
        }

        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        // The binding keeps the text's visibility equal to the flag; the listener below decides
        // whether the whole pane is present at all.
        bigText.visibleProperty().bind(andiamo3Facade.buildOutOfDateProperty());

        InvalidationListener invalidationListener = new InvalidationSetter(observable -> {
            boolean buildOutOfDate = andiamo3Facade.isBuildOutOfDate();
            if(buildOutOfDate)
            {
                // The contains check stops the pane from being added twice, which a JavaFX child
                // list rejects with an exception.
                if(!getChildren().contains(scopeEditPane))
                {
                    getChildren().add(scopeEditPane);
                }
            }
            else
            {
                getChildren().remove(scopeEditPane);
            }
        });

        // The facade only holds the listener weakly, so this strong reference keeps it alive for
        // as long as the rack; without it the listener could be garbage collected and the pane
        // would stop following the flag.
        storeStrongReference(invalidationListener);
        andiamo3Facade.buildOutOfDateProperty().addListener(new WeakInvalidationListener(invalidationListener));
    }

    @Override
    public void delete()
    {
        super.delete();
        // Runs after the parent's delete, then takes the loaded layout out of this node.
        getChildren().removeAll(root);
    }

    public void connectLevelMeterClient()
    {
        // Disconnecting first means each call leaves at most one client; the early returns below
        // leave none.
        disconnectLevelMeterClient();
        VirtualDeviceFX virtualDeviceFX = getVirtualDeviceFX();
        if(virtualDeviceFX == null)
        {
            return;
        }
        // An identifier of -1 ends the call with no client created.
        Long deviceIdentifier = virtualDeviceFX.getDeviceIdentifier();
        if(deviceIdentifier == -1)
        {
            return;
        }
        DeviceFX deviceFX = DeviceFX.find(deviceIdentifier);
        try
        {
            // Any exception from the client's constructor is logged, and the client field keeps
            // whatever value it had after the disconnect.
            levelMeterClient = new Andiamo3LevelMeterClient(deviceFX);
        }
        catch(Exception exception)
        {
            Logger logger = LogManager.getLogger();
            logger.error(exception.getMessage(), exception);
        }
    }
}
