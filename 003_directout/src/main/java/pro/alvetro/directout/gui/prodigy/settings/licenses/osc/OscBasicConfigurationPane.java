/*
 * Builds the basic OSC settings view. It shows a table of every OSC action the device's
 * configurator offers, each with an include checkbox, next to the sorted list of mapped addresses
 * from the base pane. The base constructor loads the shared layout, then this class's FXML, and
 * wires the ADVANCED button. When no container is passed, it also asks the service for the
 * settings, and the reply arrives in setContent. Pressing persist builds a new container from the
 * ticked actions, while address removal and the foreign-client checkbox edit the current container
 * in place.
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
import javafx.beans.value.ChangeListener;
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
 * The basic configuration pane containing a table that shows all the possible
 * OSC actions for this vDevice, and a list that contains all the configured OSC address mappings
 * for this vDevice.
 * It extends the {@link DefaultOscConfigurationPane}.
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
     * Holds one include flag per action from the configurator; the table checkboxes are bound to
     * these flags.
     */
    private Map<AbstractAction, BooleanProperty> includeActionMap;

    /**
     * Passing null makes the base constructor request the settings from the service instead of
     * using given content.
     */
    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX) {
        this(virtualDeviceFX, null);
    }

    public OscBasicConfigurationPane(VirtualDeviceFX virtualDeviceFX, OscJsonContainer container) {
        super(virtualDeviceFX, container);
        // This must follow super, because the table and buttons are injected when the base
        // constructor calls loadCustomPanes, and the map is only created here.
        init();

        // When content is given, the base skips loadData, so the view and the edited container are
        // filled directly from it.
        if(container != null) {
            setOscJsonContainer(new OscJsonContainerFX(container));
            setRegisteredOscAddresses(container.getMappedParameters());
            ignoreForeignClients.setSelected(container.getIgnoreForeignClients());
        }
    }

    @Override
    protected void loadCustomPanes() {
        FXMLLoader basicPaneLoader = new FXMLLoader(this.getClass().getClassLoader().getResource("layouts/prodigy/OscBasicPane.fxml"));
        // Using this pane as controller injects the table, columns and buttons declared in the
        // basic FXML into the fields above.
        basicPaneLoader.setController(this);
        Parent basicPane = null;
        try {
            basicPane = basicPaneLoader.load();
        } catch (IOException e) {
            LogManager.getLogger().error(e.getMessage(), e);
        }
        // Index 0 puts the basic pane before any children the shared layout already placed in
        // mainHBox.
        this.mainHBox.getChildren().add(0, basicPane);
    }

    @Override
    protected void setSwitchPane() {
        switchBtn.setText("ADVANCED");
        switchBtn.setOnAction(event -> {
            AlvetroStage alvetroStage = new AlvetroStage();
            alvetroStage.setTitle("Advanced OSC Configuration");
            AlvetroStage window = (AlvetroStage) getScene().getWindow();
            alvetroStage.initOwner(window.getOwner());

            OscJsonContainerFX oscJsonContainer = getOscJsonContainer();
            // The advanced pane gets a converted copy of the current container. Its close request
            // runs the same save prompt, and hiding it stops its server and unregisters it from
            // the message bus. close() then hides this window and drops its topic listener.
            OscAdvancedConfigurationPane pane = new OscAdvancedConfigurationPane(virtualDeviceFX, oscJsonContainer.convert());
            alvetroStage.setOnCloseRequest(getCloseAndSaveEvent(pane::getOscJsonContainer));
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
     * Init the pane.
     */
    private void init() {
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
            // Each row's value must already be a key in the map, which setOscActions ensures
            // before the rows are set.
            checkBox.selectedProperty().bindBidirectional(includeActionMap.get(value));

            return new SimpleObjectProperty<>(checkBox);
        });

        initBindings();
    }

    /**
     * Set the table containing the possible OSC actions.
     */
    private void setOscActions() {
        // Rebuilding the map resets every action to included, so the ticks return to all-on after
        // each persist.
        includeActionMap.clear();

        List<AbstractAction> actions = oscConfigurator.getAllOscActions();
        for(AbstractAction action : actions) {
            includeActionMap.put(action, new SimpleBooleanProperty(true));
        }

        oscActions.getItems().setAll(actions);
    }

    @Override
    protected void initBindings() {
        super.initBindings();
        removeOscAddress.setOnAction(event -> {
            // The selection is copied first because removing items from the list changes the live
            // selection. The list view is then rebuilt and sorted again.
            ArrayList<OscJsonEntry> toRemove = new ArrayList<>(registeredOscAddresses.getSelectionModel().getSelectedItems());
            OscJsonContainerFX container = getOscJsonContainer();

            container.getMappedParameters().removeAll(toRemove);
            setRegisteredOscAddresses(container.getMappedParameters());
        });

        ignoreForeignClients.selectedProperty().addListener((ChangeListener<Boolean>) (observable, oldValue, newValue) -> {
            // Guards against a null value before it is written into the current container, whose
            // flag is one of the inputs of the base pane's changed binding.
            if(newValue == null)
                return;

            OscJsonContainerFX container = getOscJsonContainer();
            container.setIgnoreForeignClients(newValue);
        });
    }

    @Override
    protected void setContent(String content) {
        // A local holder lets the FX-thread lambda read a value that is assigned after parsing,
        // since the lambda can only capture effectively final variables.
        class ContentHolder {
            OscJsonContainer oscJsonContainer = null;
        }
        ContentHolder ref = new ContentHolder();

        try {
            if(content != null && !content.isBlank()) {
                ObjectMapper mapper = new ObjectMapper(new YAMLFactory());
                ref.oscJsonContainer = mapper.readValue(content, OscJsonContainer.class);
            }
        } catch (Exception e) {
            LogManager.getLogger().error("Error parsing initial content. " + e.getMessage(), e);
        } finally {
            // Parsing runs on the caller's thread and only the UI update moves to the FX thread.
            // Blank or unparsable content ends here with an empty container.
            ThreadHelper.moveToFXThread(() -> {
                if(ref.oscJsonContainer == null)
                    ref.oscJsonContainer = new OscJsonContainer();

                // The stored and edited containers are separate objects built from the same data,
                // so changed starts false and turns true once the edits stop being equal.
                OscConfigHelper.getInstance(virtualDeviceFX).setStoredContainer(new OscJsonContainerFX(ref.oscJsonContainer));
                setOscJsonContainer(new OscJsonContainerFX(ref.oscJsonContainer));
                setRegisteredOscAddresses(ref.oscJsonContainer.getMappedParameters());
                ignoreForeignClients.setSelected(ref.oscJsonContainer.getIgnoreForeignClients());
            });
        }
    }

    @FXML
    private void persist() {
        // The map's key order is not fixed, but the list view sorts the resulting paths with a
        // Collator anyway.
        List<AbstractAction> actionsToPersist = new ArrayList<>();
        for(AbstractAction abstractAction : includeActionMap.keySet()) {
            if(includeActionMap.get(abstractAction).get()) {
                actionsToPersist.add(abstractAction);
            }
        }

        OscJsonContainer newContainer = oscConfigurator.computeOscToJsonMapping(actionsToPersist);
        boolean ignoreClients = ignoreForeignClients.isSelected();
        newContainer.setIgnoreForeignClients(ignoreClients);

        // Replacing the container rebinds the base pane's changed flag, so it now compares the
        // result against the stored copy.
        setOscJsonContainer(new OscJsonContainerFX(newContainer));

        setRegisteredOscAddresses(newContainer.getMappedParameters());
        setOscActions();
    }

    @FXML
    private void save() {
        OscJsonContainerFX oscJsonContainer = getOscJsonContainer();
        save(oscJsonContainer.convert());
    }

    @FXML
    private void excludeAll() {
        // Only the flags change here, and the bound checkboxes follow. The mapping itself is not
        // rebuilt until persist runs.
        for(BooleanProperty value : includeActionMap.values()) {
            value.set(false);
        }
    }

    @FXML
    private void includeAll() {
        for(BooleanProperty value : includeActionMap.values()) {
            value.set(true);
        }
    }
}
