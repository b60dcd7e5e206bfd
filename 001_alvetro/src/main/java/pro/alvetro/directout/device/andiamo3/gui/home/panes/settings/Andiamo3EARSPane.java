/*
 * Builds a settings pane that lays out one info block per EARS port in a grid and ties each
 * block's availability to live device state through JavaFX bindings. The constructor loads the
 * FXML layout with this object as both root and controller, so FXML injects grid and disablePane
 * and then calls initialize. MADI blocks follow the combined MADI redundancy mode, NET blocks
 * follow the type of module 6 and the NET A port setting, and an overlay is shown whenever the
 * routing bank is not MATRIX.
 */
package pro.alvetro.directout.device.andiamo3.gui.home.panes.settings;

import java.io.IOException;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.StringBinding;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.StackPane;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.presentation.device.DeviceHome;
import pro.alvetro.components.presentation.tabselector.pane.RefsTabStackPane;
import pro.alvetro.components.presentation.util.manager.GridPaneUtilities;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.gui.controls.redundancy.panes.Andiamo3EARSInfo;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3EARSPane extends RefsTabStackPane {

    private final VirtualDeviceFX virtualDeviceFX;
    /**
     * Holds one block per EARS port, looked up later by each port's code.
     */
    private Andiamo3EARSInfo[] earsBlocks;

    @FXML
    private GridPane grid;
    @FXML
    private StackPane disablePane;

    public Andiamo3EARSPane(final DeviceHome home) {
        // Must be set before load(), because load() runs initialize, which reads this field.
        this.virtualDeviceFX = home.getVirtualDeviceFX();

        final FXMLLoader fxmlLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/Andiamo3EARSPane.fxml"));
        fxmlLoader.setRoot(this);
        fxmlLoader.setController(this);
        try {
            fxmlLoader.load();
        } catch (final IOException exception) {
            LogManager.getLogger().error(exception.getMessage(), exception);
        }
    }

    @FXML
    private void initialize() {
        // Blocks are stored in values() order but read back by getCode(), so each port's code has
        // to equal its position in the enum.
        earsBlocks = new Andiamo3EARSInfo[4];
        int i = 0;
        for (final Andiamo3Data.EARSPortEnum portEnum : Andiamo3Data.EARSPortEnum.values()) {
            final Andiamo3EARSInfo block = new Andiamo3EARSInfo(virtualDeviceFX, portEnum);
            earsBlocks[i] = block;
            // Positions skip column 1 and row 1: i=0 goes to (0,0), i=1 to (0,2), i=2 to (2,0) and
            // i=3 to (2,2).
            int col = i / 2;
            final int row = i % 2;
            if (col > 0) {
                col++;
            }
            int mappedRow = row;
            if (mappedRow > 0) {
                mappedRow++;
            }
            GridPaneUtilities.replaceNode(grid, block, col, mappedRow);
            i++;
        }

        final Andiamo3Facade andiamo3Facade = Andiamo3Facade.getInstance(virtualDeviceFX);

        //Madi 1
        final BooleanBinding madiRedundancyOff = Bindings.equal(andiamo3Facade.combinedMadiRedModeProperty(), Andiamo3Data.MadiRedundancyMode.OFF);
        // The note is empty while redundancy is OFF and explains the block's unavailability
        // otherwise.
        final StringBinding madiRedStringBinding = Bindings.when(madiRedundancyOff.not()).then("Disable Madi Redundancy to use MADI in EARS").otherwise("");
        earsBlocks[Andiamo3Data.EARSPortEnum.MADI_1.getCode()].availableProperty().bind(madiRedundancyOff);
        earsBlocks[Andiamo3Data.EARSPortEnum.MADI_1.getCode()].naDescriptionProperty().bind(madiRedStringBinding);

        //Madi 2
        earsBlocks[Andiamo3Data.EARSPortEnum.MADI_2.getCode()].availableProperty().bind(madiRedundancyOff);
        earsBlocks[Andiamo3Data.EARSPortEnum.MADI_2.getCode()].naDescriptionProperty().bind(madiRedStringBinding);

        //NET A
        final ReadOnlyObjectProperty<Andiamo3Data.ModuleType> netModuleType = andiamo3Facade.getModuleTypeFacade(6).moduleTypeStatusProperty();

        // NET A is available whenever the module type is anything but EMPTY.
        final BooleanBinding netSlotEmpty = Bindings.equal(netModuleType, Andiamo3Data.ModuleType.EMPTY);
        earsBlocks[Andiamo3Data.EARSPortEnum.NET_A.getCode()].availableProperty().bind(netSlotEmpty.not());

        //NET B
        final BooleanBinding halfPort = Andiamo3Facade.getInstance(virtualDeviceFX).getEARSFacade(Andiamo3Data.EARSPortEnum.NET_A).portProperty().isEqualTo(Andiamo3Data.EARSPortEnum.NET_A);
        earsBlocks[Andiamo3Data.EARSPortEnum.NET_B.getCode()].availableProperty().bind(netSlotEmpty.not()
                .and(halfPort.not())
                .and(
                        Bindings.createBooleanBinding(() -> {
                            // netModuleType is passed as the dependency, so this check runs again
                            // each time the module type changes.
                            final Andiamo3Data.ModuleType type = netModuleType.get();
                            return !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_IO) && !Objects.equals(type, Andiamo3Data.ModuleType.DANTE_SRC_IO);
                        }, netModuleType)));

        final BooleanBinding bankRoutingMode = andiamo3Facade.getRoutingFacade().routingBankProperty().isNotEqualTo(Andiamo3Data.RoutingBank.MATRIX);
        // Mouse transparency makes the overlay only a visual cover, so clicks still reach the
        // blocks beneath it while it is visible for any bank other than MATRIX.
        disablePane.setStyle("-fx-background-color: -fx-transparent-background;");
        disablePane.setMouseTransparent(true);
        disablePane.visibleProperty().bind(bankRoutingMode);
    }

    @Override
    protected void delete() {
        // Adds nothing beyond RefsTabStackPane's own delete behaviour.
        super.delete();
    }
}
