/*
 * Shows the routing type selector with two choices, standard and matrix routing. The constructor
 * loads an FXML layout into a BorderPane with this object as controller, which makes FXMLLoader
 * inject grid and call initialize during load. initialize puts the two OnOffLed controls in one
 * ToggleGroup, places a text button and an LED for each choice into grid, then passes grid and the
 * LEDs to SnapshotComponentWrapper together with the device's individualRoutingEnable property.
 */
package pro.alvetro.directout.gui.andiamo.pane.routing;

import java.io.IOException;

import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Node;
import javafx.scene.control.ToggleGroup;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.GridPane;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.stagecomponent.led.interactive.OnOffLed;
import pro.alvetro.components.presentation.tabselector.pane.TabStackPane;
import pro.alvetro.components.presentation.util.devicecontrols.ReadOnlyButton;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.components.presentation.util.snapshot.SnapshotComponentWrapper;
import pro.alvetro.components.util.bundles.MultiBundle;
import pro.alvetro.directout.DirectOutPlugin;
import pro.alvetro.directout.gui.andiamo.led.MatrixRouting;
import pro.alvetro.directout.gui.andiamo.led.StandardRouting;
import pro.alvetro.directout.utils.DirectoutBundle;
import pro.alvetro.domain.FX.modelFX.ComponentDomainElementFX;
import pro.alvetro.domain.FX.modelFX.PropertyFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

/**
 * routing page
 */
public class Andiamo1OutputRoutingPane extends TabStackPane {
    /**
     * Set before the layout is loaded, because initialize, which load calls, reads it.
     */
    private final VirtualDeviceFX noticeboard;

    /**
     * Injected by FXMLLoader from the layout and still null until load runs.
     */
    @FXML
    private GridPane grid;
    private OnOffLed standardRouting;
    private OnOffLed matrixRouting;

    /**
     * routing tab contructor
     */
    public Andiamo1OutputRoutingPane(DeviceHome deviceHome) {
        noticeboard = deviceHome.getVirtualDeviceFX();
        // Load layout from fxml file.
        BorderPane borderPane = new BorderPane();

        // Only to remember: The absolute path always starts from the classpath (a.k.a. root folder of your src)
        FXMLLoader fxmlLoader = new FXMLLoader(Andiamo1OutputRoutingPane.class.getClassLoader().getResource("layouts/andiamo/AndiamoRoutingTypeSelector.fxml"));
        // set Properties the same as in its constructor

        // classLoader
        fxmlLoader.setClassLoader(DirectOutPlugin.class.getClassLoader());
        // controller
        fxmlLoader.setController(this);

        // resources
        fxmlLoader.setResources(DirectoutBundle.getAllBundlesAbove());
        // and finally set root
        fxmlLoader.setRoot(borderPane);
        try {
            // Builds the layout into borderPane, injects grid and calls initialize before
            // returning.
            fxmlLoader.load();
        } catch (IOException e) {
            // If should never happen (I can only fail, if layouts are wrong).
            throw new RuntimeException(e);
        }
        getChildren().setAll(borderPane);
    }

    /**
     * fxml file loaded
     */
    @FXML
    public void initialize() {
        standardRouting = new StandardRouting(noticeboard);
        matrixRouting = new MatrixRouting(noticeboard);
        // In one ToggleGroup, selecting one LED deselects the other, so at most one routing type
        // shows as active.
        ToggleGroup routingType = new ToggleGroup();
        routingType.getToggles().addAll(standardRouting, matrixRouting);
        MultiBundle multiBundle = DirectoutBundle.getAllBundlesAbove();
        // Text buttons take first index 0 and the LEDs first index 1, paired by the second index:
        // 0 for bank routing, 1 for matrix.
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(noticeboard, multiBundle.getString("bank_routing"), 200, 25), 0, 0);
        GridPaneUtilities.replaceNode(grid, new ReadOnlyButton(noticeboard, multiBundle.getString("matrix"), 200, 25), 0, 1);

        GridPaneUtilities.replaceNode(grid, standardRouting, 1, 0);
        GridPaneUtilities.replaceNode(grid, matrixRouting, 1, 1);
        // Must come after the LEDs exist, since they are passed to the wrapper.
        initSnapshot();
    }

    private void initSnapshot() {
        PropertyFX individualRoutingEnable = noticeboard.getProperty("individualRoutingEnable");
        // The cast throws ClassCastException if the property object is not a
        // ComponentDomainElementFX.
        SnapshotComponentWrapper.wrap(noticeboard, (ComponentDomainElementFX) individualRoutingEnable, grid, new Node[]{standardRouting, matrixRouting});
    }
}
