package pro.alvetro.directout.gui.prodigy.settings.licenses.osc;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.fxml.FXML;
import javafx.fxml.FXMLLoader;
import javafx.scene.Parent;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.Label;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableView;
import javafx.scene.control.Tooltip;

import org.apache.logging.log4j.LogManager;

import pro.alvetro.components.actions.command.AbstractAction;
import pro.alvetro.components.presentation.stage.AlvetroStage;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.data.osc.OscJsonContainer;
import pro.alvetro.domain.data.osc.OscJsonEntry;
import pro.alvetro.domain.utils.ThreadHelper;

/**
 * <p>
 * Basic OSC configuration GUI providing selection of the actions to map and generation of {@link
 * OscJsonContainerFX}.
 * </p>
 *
 */
public class OscBasicConfigurationPane extends DefaultOscConfigurationPane {

    @FXML
    private TableView<AbstractAction> oscActions;
    @FXML
    private TableColumn<AbstractAction, Label> descriptionCol;
    @FXML
    private TableColumn<AbstractAction, CheckBox> includeCol;
    @FXML
    private Button excludeBtn;
    @FXML
    private Button includeBtn;

    /**
     * A Map keeping track of the exclusion/inclusion state of each {@link AbstractAction}.
     */
    private Map<AbstractAction, BooleanProperty> includeActionMap;

//*********************
//Constructor and inits
//*********************

    /**
     * <p>
     * Constructor called from the outside when an empty (=no usable previous config available) configuration pane is
     * wanted.
     * </p>
     *
     * @param virtualDeviceFX The {@link VirtualDeviceFX} that loads this pane.
     */
    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    /**
     * <p>
     * Constructor called from the outside when a configuration pane is wanted with existing entries.
     * </p>
     *
     * @param virtualDeviceFX          The {@link VirtualDeviceFX} that loads this pane.
     * @param oscJsonContainer The {@link OscJsonContainer} to use, or null for none (e.g. an empty {@link
     *                         OscJsonContainer} can be passed for a fresh config)
     */
    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX, OscJsonContainer oscJsonContainer) {
        super(virtualDeviceFX, oscJsonContainer);
        // init dereferences the injected table and columns, so the basic pane FXML must already be
        // loaded by this point.
        init();
        // With null no container is set here, and setContent can supply one later.
        if(oscJsonContainer != null) {
            setOscJsonContainer(new OscJsonContainerFX(oscJsonContainer));
            setRegisteredOscAddresses(oscJsonContainer.getMappedParameters());
            ignoreForeignClients.setSelected(oscJsonContainer.getIgnoreForeignClients());
        }
    }

    @Override
    protected void loadCustomPanes() {
        // Load fxml file for basic pane
        FXMLLoader basicPaneLoader = new FXMLLoader(getClass().getClassLoader().getResource("layouts/prodigy/OscBasicPane" +
                ".fxml"));
        // Must come before load so that the @FXML fields of this pane are injected.
        basicPaneLoader.setController(this);
        Parent basicPane = null;
        try {
            basicPane = basicPaneLoader.load();
        }
        catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Index 0 places the basic pane ahead of the other children of mainHBox.
        mainHBox.getChildren().add(0, basicPane);
    }

    @Override
    protected void setSwitchPane() {
        switchBtn.setText("ADVANCED");
        switchBtn.setOnAction(event -> {
            AlvetroStage alvetroStage = new AlvetroStage();
            alvetroStage.setTitle("Advanced OSC Configuration");
            AlvetroStage window = (AlvetroStage) getScene().getWindow();
            // The owner is taken from this window's owner because this window is closed right
            // after the advanced stage is shown.
            alvetroStage.initOwner(window.getOwner());
            OscJsonContainerFX oscJsonContainer = getOscJsonContainer();
            OscAdvancedConfigurationPane pane = new OscAdvancedConfigurationPane(virtualDeviceFX, oscJsonContainer.convert());
            alvetroStage.setOnCloseRequest(getCloseAndSaveEvent(pane::getOscJsonContainer));
            // Stops the advanced pane's server and unregisters it from the message bus whenever
            // its stage is hidden, whatever closed it.
            alvetroStage.setOnHidden(event1 -> {
                pane.stopServer();
                OscMessageBus.getInstance().getOscMessageBus().unregister(pane);
            });
            alvetroStage.setResizable(false);
            alvetroStage.setScene(new Scene(pane));
            alvetroStage.show();
            close();
        });
    }

    /**
     * Initializes various structures needed for this GUI implementation.
     */
    private void init() {
        // Must exist before setOscActions fills it and before the cell factories read from it.
        includeActionMap = new HashMap<>();
        setOscActions();

        descriptionCol.setCellValueFactory(param -> {
            AbstractAction value = param.getValue();
            Label label = new Label(value.toString());
            Tooltip tooltip = new Tooltip(value.toString());
            label.setTooltip(tooltip);
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(includeCol);

        includeCol.setCellValueFactory(param -> {
            AbstractAction value = param.getValue();
            CheckBox checkBox = new CheckBox();
            // Every row needs an entry in includeActionMap; setOscActions fills the map and the
            // table items from the same list.
            checkBox.selectedProperty().bindBidirectional(includeActionMap.get(value));
            return new SimpleObjectProperty<>(checkBox);
        });

        initBindings();
    }

    /**
     * Fetches all the {@link AbstractAction}s from the OSC configurator and initializes {@linkplain BooleanProperty
     * BooleanProperties} for each of them, and adds all {@link AbstractAction}s to {@linkplain TableView oscActions}.
     */
    private void setOscActions() {
        // Every action starts out included, so each call resets all checkboxes to true.
        includeActionMap.clear();
        List<AbstractAction> actions = oscConfigurator.getAllOscActions();
        for (AbstractAction action : actions) {
            includeActionMap.put(action, new SimpleBooleanProperty(true));
        }
        oscActions.getItems().setAll(actions);
    }

    @Override
    protected void initBindings() {
        super.initBindings();

        removeOscAddress.setOnAction(event -> {
            // get all selected mappedParameters and remove them from container's mappedParameters
            ArrayList<OscJsonEntry> toRemove = new ArrayList<>(registeredOscAddresses.getSelectionModel()
                    .getSelectedItems());
            OscJsonContainerFX container = getOscJsonContainer();
            container.getMappedParameters().removeAll(toRemove);
            setRegisteredOscAddresses(container.getMappedParameters());
        });
        ignoreForeignClients.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // Ignores a null value so the container flag is only set from an actual selection
            // state.
            if (newValue == null) {
                return;
            }
            OscJsonContainerFX container = getOscJsonContainer();
            container.setIgnoreForeignClients(newValue);
        });
    }

//**************
//Implementation
//**************

    @Override
    protected void setContent(String content) {
        // Lambdas may capture only effectively final locals, so the parsed container is kept in a
        // field of this holder and assigned inside the try.
        class ContainerRef {
            OscJsonContainer oscJsonContainer = null;
        }
        ContainerRef ref = new ContainerRef();
        try {
            // Returning here still runs the finally block, so blank or null content gives an empty
            // container rather than leaving the pane unchanged.
            if (content == null || content.isBlank()) {
                return;
            }
            ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
            ref.oscJsonContainer = mapper.readValue(content, OscJsonContainer.class);
        }
        catch (Exception e) {
            LogManager.getLogger().error("Error parsing initial content. " + e.getMessage(), e);
        }
        finally {
            // Runs on every path, parse failure included: the shared helper, this pane and the
            // checkbox are always reset, to an empty container when nothing was parsed.
            ThreadHelper.moveToFXThread(() -> {
                if (ref.oscJsonContainer == null) {
                    ref.oscJsonContainer = new OscJsonContainer();
                }
                // The shared helper and this pane each receive their own new OscJsonContainerFX
                // wrapper.
                OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(new OscJsonContainerFX(ref.oscJsonContainer));
                setOscJsonContainer(new OscJsonContainerFX(ref.oscJsonContainer));
                setRegisteredOscAddresses(ref.oscJsonContainer.getMappedParameters());
                ignoreForeignClients.setSelected(ref.oscJsonContainer.getIgnoreForeignClients());
            });
        }
    }

//**************
//FX Event Lines
//**************

    /**
     * Used to handle selecting actions from the table. {@link AbstractAction}s that are in {@linkplain
     * OscBasicConfigurationPane#includeActionMap} and have a 'true' state will be converted and added to {@link
     * OscJsonContainer#getMappedParameters()}.
     */
    @FXML
    private void persist() {
        List<AbstractAction> actionsToPersist = new ArrayList<>();
        // HashMap iteration order is unspecified, so the actions passed on are not in table order.
        for (AbstractAction abstractAction : includeActionMap.keySet()) {
            if (includeActionMap.get(abstractAction).get()) {
                actionsToPersist.add(abstractAction);
            }
        }
        OscJsonContainer newContainer = oscConfigurator.computeOscToJsonMapping(actionsToPersist);
        boolean ignoreClients = ignoreForeignClients.isSelected();
        // computeOscToJsonMapping receives only the actions, so the checkbox state is set on its
        // result here.
        newContainer.setIgnoreForeignClients(ignoreClients);
        setOscJsonContainer(new OscJsonContainerFX(newContainer));
        setRegisteredOscAddresses(newContainer.getMappedParameters());
        // Rebuilds the map and table, so after persisting every action shows as included again.
        setOscActions();
    }

    @FXML
    private void save() {
        OscJsonContainerFX oscJsonContainer = getOscJsonContainer();
        save(oscJsonContainer.convert());
    }

    @FXML
    private void excludeAll() {
        for (BooleanProperty value : includeActionMap.values()) {
            value.set(false);
        }
    }

    @FXML
    private void includeAll() {
        for (BooleanProperty value : includeActionMap.values()) {
            value.set(true);
        }
    }

}
