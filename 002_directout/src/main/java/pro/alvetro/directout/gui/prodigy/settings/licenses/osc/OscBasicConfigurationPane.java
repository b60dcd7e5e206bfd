/*
 * Lets the user pick which OSC actions from oscConfigurator are included and build a mapping
 * container from the checked ones. Each action gets a BooleanProperty in includeActionMap that is
 * bound both ways to a checkbox in the include column, and the include-all and exclude-all
 * handlers flip those same properties. persist turns the checked actions into a new container,
 * shows its mapped parameters and resets every action to included. setContent parses YAML text
 * into the initial container on the FX thread and records it with OscConfigHelper. The switch
 * button opens the advanced pane with the current container and closes this one.
 */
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
 * A configuration pane for osc mapping. Mainly used to disable or enable certain osc mappings.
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
     * One property per action returned by getAllOscActions, where true means included; it is
     * filled by setOscActions and read by the include cells, persist, excludeAll and includeAll.
     */
    private Map<AbstractAction, BooleanProperty> includeActionMap;

    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX, OscJsonContainer container) {
        super(virtualDeviceFX, container);
        // init dereferences the FXML-injected table and columns, so it only works if those fields
        // are already injected when the super constructor returns.
        this.init();
        // Without a container nothing is applied here; with one, it is wrapped for the view, its
        // mapped parameters are listed and its ignore flag is shown.
        if (container != null) {
            setOscJsonContainer(new OscJsonContainerFX(container));
            setRegisteredOscAddresses(container.getMappedParameters());
            ignoreForeignClients.setSelected(container.getIgnoreForeignClients());
        }
    }

    /**
     * Create the basic fxml information placed in the configuration window. It contains specific elements for the
     * basic configuration mode.
     */
    @Override
    protected void loadCustomPanes() {
        FXMLLoader basicPaneLoader = new FXMLLoader(
                this.getClass().getClassLoader().getResource("layouts/prodigy/OscBasicPane.fxml"));
        // Setting this instance as controller binds the @FXML fields and the persist, save,
        // excludeAll and includeAll handlers named in the layout to it.
        basicPaneLoader.setController(this);

        Parent basicPane = null;
        try {
            basicPane = basicPaneLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }

        // Index 0 puts the basic pane before any existing children of mainHBox.
        mainHBox.getChildren().add(0, basicPane);
    }

    /**
     * Create new button listener that opens a new advanced configuration
     */
    @Override
    protected void setSwitchPane() {
        switchBtn.setText("ADVANCED");
        switchBtn.setOnAction(event -> {
            AlvetroStage alvetroStage = new AlvetroStage();
            alvetroStage.setTitle("Advanced OSC Configuration");
            AlvetroStage window = (AlvetroStage) getScene().getWindow();
            // The new stage is owned by this window's owner rather than this window, which is
            // closed at the end of the handler.
            alvetroStage.initOwner(window.getOwner());
            OscJsonContainerFX oscJsonContainer = this.getOscJsonContainer();
            OscAdvancedConfigurationPane pane = new OscAdvancedConfigurationPane(
                    this.virtualDeviceFX, oscJsonContainer.convert());
            // A method reference is passed, so the advanced pane's container is read when the
            // close request happens, not when the stage opens.
            alvetroStage.setOnCloseRequest(this.getCloseAndSaveEvent(pane::getOscJsonContainer));
            alvetroStage.setOnHidden(hiddenEvent -> {
                // When the advanced stage is hidden, its server is stopped and the pane is removed
                // from the OSC message bus.
                pane.stopServer();
                OscMessageBus.getInstance().getOscMessageBus().unregister(pane);
            });
            alvetroStage.setResizable(false);
            alvetroStage.setScene(new Scene(pane));
            alvetroStage.show();
            close();
        });
    }

    private void init() {
        includeActionMap = new HashMap<>();
        this.setOscActions();
        descriptionCol.setCellValueFactory(param -> {
            AbstractAction value = param.getValue();
            // The tooltip repeats the full text so a description cut off by the column width can
            // still be read.
            Label label = new Label(value.toString());
            Tooltip tooltip = new Tooltip(value.toString());
            label.setTooltip(tooltip);
            return new SimpleObjectProperty<>(label);
        });
        GUIHelper.addCenterAligned(includeCol);
        includeCol.setCellValueFactory(param -> {
            AbstractAction value = param.getValue();
            CheckBox checkBox = new CheckBox();
            // The map must hold an entry for every table item; setOscActions guarantees this by
            // filling the map before it sets the items.
            checkBox.selectedProperty().bindBidirectional(includeActionMap.get(value));
            return new SimpleObjectProperty<>(checkBox);
        });
        this.initBindings();
    }

    private void setOscActions() {
        // The map is rebuilt with every action set to true, so each call reverts all actions to
        // included.
        includeActionMap.clear();
        List<AbstractAction> actions = oscConfigurator.getAllOscActions();
        for (AbstractAction action : actions) {
            includeActionMap.put(action, new SimpleBooleanProperty(true));
        }
        this.oscActions.getItems().setAll(actions);
    }

    /**
     * Maps the button actions in the basic osc mapping view
     */
    @Override
    protected void initBindings() {
        super.initBindings();
        this.removeOscAddress.setOnAction(event -> {
            // The selection is copied first, because removing entries can change the live list of
            // selected items while removeAll runs.
            ArrayList<OscJsonEntry> toRemove =
                    new ArrayList<>(this.registeredOscAddresses.getSelectionModel().getSelectedItems());
            OscJsonContainerFX container = this.getOscJsonContainer();
            container.getMappedParameters().removeAll(toRemove);
            this.setRegisteredOscAddresses(container.getMappedParameters());
        });
        this.ignoreForeignClients.selectedProperty().addListener((observable, oldValue, newValue) -> {
            // Null guard before the value is unboxed into the container setter.
            if (newValue == null) {
                return;
            }
            OscJsonContainerFX container = this.getOscJsonContainer();
            container.setIgnoreForeignClients(newValue);
        });
    }

    /**
     * Set the initial container to the current view. An empty container is used if no content could be read.
     *
     * @param content Content string that is parsed to the container
     */
    @Override
    protected void setContent(String content) {
        // A holder object lets the lambda in the finally block both read and replace the
        // container, since captured locals must be effectively final.
        class ContainerHolder {
            OscJsonContainer oscJsonContainer = null;
        }

        final ContainerHolder holder = new ContainerHolder();
        try {
            // Null or blank content leaves the holder empty, so an empty container is used.
            if (content != null && !content.isBlank()) {
                // we parse the container
                ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
                holder.oscJsonContainer = mapper.readValue(content, OscJsonContainer.class);
            }
        } catch (Exception e) {
            LogManager.getLogger().error("Error parsing initial content. " + e.getMessage(), e);
            // The return does not skip the finally block, so a parse error still results in an
            // empty container being shown and stored.
            return;
        } finally {
            // The view updates are moved to the FX thread because setContent may be called from
            // another thread.
            ThreadHelper.moveToFXThread(() -> {
                // we set the container as new container for the initial content and also store it
                if (holder.oscJsonContainer == null) {
                    holder.oscJsonContainer = new OscJsonContainer();
                }
                // The stored container and the current container get separate wrappers built from
                // the same parsed object.
                OscConfigHelper.getInstance(this.virtualDeviceFX)
                        .setStoredContainer(new OscJsonContainerFX(holder.oscJsonContainer));
                this.setOscJsonContainer(new OscJsonContainerFX(holder.oscJsonContainer));
                this.setRegisteredOscAddresses(holder.oscJsonContainer.getMappedParameters());
                ignoreForeignClients.setSelected(holder.oscJsonContainer.getIgnoreForeignClients());
            });
        }
    }

    /**
     * Persist the current configuration. The included actions are mapped to a new {@link OscJsonContainerFX}.
     * After persisting, the current configuration will be shown.
     */
    @FXML
    private void persist() {
        List<AbstractAction> actionsToPersist = new ArrayList<>();
        // Only checked actions are kept, in HashMap iteration order rather than table order; with
        // A, B and C where only C is unchecked, the list holds A and B.
        for (AbstractAction abstractAction : includeActionMap.keySet()) {
            if (includeActionMap.get(abstractAction).get()) {
                actionsToPersist.add(abstractAction);
            }
        }
        OscJsonContainer newContainer = oscConfigurator.computeOscToJsonMapping(actionsToPersist);
        boolean ignoreClients = this.ignoreForeignClients.isSelected();
        // The ignore flag comes from the checkbox, not from the computed mapping.
        newContainer.setIgnoreForeignClients(ignoreClients);

        this.setOscJsonContainer(new OscJsonContainerFX(newContainer));
        this.setRegisteredOscAddresses(newContainer.getMappedParameters());
        // After persisting, all checkboxes are reset to included.
        this.setOscActions();
    }

    /**
     * Save the current configuration. The current {@link OscJsonContainerFX} is converted and saved.
     */
    @FXML
    private void save() {
        OscJsonContainerFX oscJsonContainer = this.getOscJsonContainer();
        // The FX container is converted back to its plain form before the inherited save is
        // called.
        this.save(oscJsonContainer.convert());
    }

    @FXML
    private void excludeAll() {
        for (BooleanProperty value : includeActionMap.values()) {
            // Because each checkbox is bound both ways to its property, setting the property
            // updates the checkbox shown in the table.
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
