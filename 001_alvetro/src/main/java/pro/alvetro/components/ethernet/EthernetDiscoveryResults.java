/*
 * Builds the device-picking pane for Ethernet discovery: a grid of discovered devices, an IP
 * filter, buttons that copy devices into an orderable "chosen" table, and OK/Cancel buttons that
 * close the window. The grid's items come from EthernetDiscoveryHelper's shared discovered-device
 * list, mirrored into a list whose extractor watches the filter text and the grid comparator, then
 * filtered and sorted. Devices that PullPushService reports as controlled are never copied into
 * the chosen table. The caller opens the pane in a window, waits for it to close, then reads
 * isProceed and getSelectedItems.
 */
package pro.alvetro.components.ethernet;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.StringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.control.MultipleSelectionModel;
import javafx.scene.control.TextField;
import javafx.scene.control.TextFormatter;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;
import javafx.scene.layout.StackPane;
import javafx.scene.layout.VBox;
import javafx.scene.text.TextAlignment;

import org.reactfx.value.Val;

import pro.alvetro.components.Components;
import pro.alvetro.components.presentation.deviceassignment.table.EthernetResultTabView;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.project.PullPushService;
import pro.alvetro.components.util.TableViewUtils;
import pro.alvetro.components.util.mDNSDiscoveryRepository;
import pro.alvetro.domain.utils.ColorManager;
import pro.alvetro.domain.utils.OSValidator;

public class EthernetDiscoveryResults extends StackPane {


    /**
     * Loaded once per class from the classpath; requireNonNull makes class initialisation fail
     * with a NullPointerException if the GIF resource is absent.
     */
    private final static Image IMAGE = new Image(Objects.requireNonNull(Components.class.getClassLoader().getResource("images/loading_rack.gif")).toExternalForm());
    private final EthernetResultTabView gridView;
    private final EthernetResultTabView chosenTabView;
    private final ImageView loadingImageView;
    private final StackPane loadingStackPane;
    private Button add;
    private Button addAll;
    private Button remove;

    /**
     * Stays false until OK is pressed; closing the window any other way leaves it false, so the
     * caller then does nothing.
     */
    private BooleanProperty proceed = new SimpleBooleanProperty(false);


    /**
     * Package-private, so the pane is only created from inside this package; it reads the shared
     * repository and helper singletons while wiring the controls.
     */
    EthernetDiscoveryResults() {
        final mDNSDiscoveryRepository repository = mDNSDiscoveryRepository.getInstance();

        gridView = new EthernetResultTabView(this::addIfNotControlled);
        gridView.setMinSize(250., 100.);
        gridView.setPrefSize(450., 250.);

        chosenTabView = new EthernetResultTabView();
        chosenTabView.setMinSize(250., 100.);
        chosenTabView.setPrefSize(450., 250.);
        TableViewUtils.setMultiRowDrag(
                chosenTabView,
                (mDNSInstances) -> {
                    // The drag helper hands back the rows in their new order, and setAll replaces
                    // the chosen list with them, so the drag order is the order getSelectedItems
                    // returns.
                    chosenTabView.getItems().setAll(mDNSInstances);
                });

        //disable devices that are already chosen
        gridView.setDisabledInstances(chosenTabView.getItems());


        if (OSValidator.isWindows()) {
            gridView.setPlaceholder(new EnableMDNSButton());
        }

        add = new Button("Add");
        addAll = new Button("Add All");
        remove = new Button("Remove");


        final HBox actionBtnBox = new HBox(
                new StackPane(add),
                new StackPane(addAll),
                new StackPane(remove)
        );
        // Each button sits in its own StackPane that grows equally, so the three buttons are
        // spread evenly across the width and centred in their thirds.
        actionBtnBox.getChildren().forEach(node -> HBox.setHgrow(node, Priority.ALWAYS));
        VBox.setVgrow(actionBtnBox, Priority.NEVER);


        loadingImageView = new ImageView(IMAGE);
        loadingImageView.setPreserveRatio(true);
        loadingImageView.setFitWidth(90.);
        // Later children are drawn on top, so the loading image sits beneath the grid in the same
        // centred cell.
        loadingStackPane = new StackPane(
                loadingImageView,
                gridView
        );
        loadingStackPane.setAlignment(Pos.CENTER);
        VBox.setVgrow(loadingStackPane, Priority.ALWAYS);

        final StackPane scanningLabeled = new StackPane(
                new Label("Scanning...")
        );
        scanningLabeled.setAlignment(Pos.CENTER_RIGHT);
        HBox.setHgrow(scanningLabeled, Priority.ALWAYS);
        // Visible only while the repository's discovery-running flag is true, which
        // EthernetDiscoveryResultsTask sets when a scan starts.
        scanningLabeled.visibleProperty().bind(repository.discoveryRunningProperty());

        final HBox labelsBox = new HBox(
                new Label("Order devices"),
                scanningLabeled
        );
        VBox.setVgrow(labelsBox, Priority.NEVER);

        final Label warningLabel = new Label("Devices in orange may not be reachable through this computer's current ethernet adapters." + "\n" +
                "Check IP addresses/subnets compatibility between this computer's network adapters and devices");
        warningLabel.setTextAlignment(TextAlignment.CENTER);
        warningLabel.setTextFill(ColorManager.orange);
        final StackPane warningLabelPane = new StackPane(
                warningLabel
        );

        VBox.setVgrow(warningLabelPane, Priority.NEVER);

        final StackPane chosenTabPane = new StackPane(
                chosenTabView
        );
        VBox.setVgrow(chosenTabPane, Priority.ALWAYS);

        final Button okDoneBtn = new Button("OK");
        // proceed is set before hiding because the caller reads isProceed as soon as the window
        // closes.
        okDoneBtn.setOnAction((e) -> {
            this.setProceed(true);
            getScene().getWindow().hide();
        });
        GUIHelper.setPrefSize(okDoneBtn, 80, 25);

        final Button cancelBtn = new Button("Cancel");
        // Explicitly resets proceed, so a Cancel after an earlier OK on the same pane still
        // reports false.
        cancelBtn.setOnAction((e) -> {
            this.setProceed(false);
            getScene().getWindow().hide();
        });
        GUIHelper.setPrefSize(cancelBtn, 80, 25);

        final HBox confirmBtnBox = new HBox(7.5, okDoneBtn, cancelBtn);
        confirmBtnBox.setAlignment(Pos.CENTER_RIGHT);
        VBox.setVgrow(confirmBtnBox, Priority.NEVER);

        final TextField filterField = new TextField();
        // Rejects edits that would leave the field holding anything other than a partial dotted
        // IPv4 address; returning null from a TextFormatter filter discards the change.
        filterField.setTextFormatter(
                new TextFormatter<>(change -> {
                    // Caret and selection moves carry no new text, so they pass unchecked.
                    if (!change.isContentChange()) {
                        return change;
                    }
                    final String text = change.getControlNewText();

                    // An empty or all-whitespace result is allowed, which lets the user clear the
                    // field.
                    if (text.isEmpty() || text.isBlank())
                        return change;

                    final String REGEX = "^([0-9]{1,3}(\\.[0-9]{0,3}){0,3})?$";

                    final Pattern compile = Pattern.compile(REGEX);
                    final Matcher matcher = compile.matcher(text);

                    final boolean matches = matcher.matches();


                    if (!matches)
                        return null;

                    return change;
                })
        );
        final Val<Boolean> showingProperty = Val.showingProperty(this);
        // Focuses and selects the filter text the first time the pane is shown, then removes
        // itself so later showings leave the focus alone.
        showingProperty.addListener(new ChangeListener<>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
                if (newValue != null && newValue) {
                    filterField.requestFocus();
                    filterField.selectAll();
                    showingProperty.removeListener(this);
                }
            }
        });


        final HBox filterPane = new HBox(
                new Label("IP Filter: "),
                filterField
        );
        filterPane.setAlignment(Pos.CENTER);

        VBox vBox = new VBox(12.5,
                warningLabelPane,
                loadingStackPane,
                filterPane,
                GUIHelper.createSpacingV(2.5),
                actionBtnBox,
                labelsBox,
                chosenTabPane,
                confirmBtnBox
        );

        final StackPane content = new StackPane(
                vBox
        );

        content.setPadding(new Insets(10.));

        getChildren().add(content);


        initButtons();

        EthernetDiscoveryHelper ethernetDiscoveryHelper = EthernetDiscoveryHelper.getInstance();
        final ObservableList<DiscoveredEthernetDevice> discoveredEthernetDevices = ethernetDiscoveryHelper.getDiscoveredEthernetDevices();

        final StringProperty theFilterProperty = filterField.textProperty();

        // The extractor makes the list fire an update change for every element whenever the filter
        // text or the grid comparator changes, which is what makes the FilteredList below re-run
        // its predicate.
        final ObservableList<DiscoveredEthernetDevice> withExtractor = FXCollections.observableArrayList(device -> new Observable[] {theFilterProperty, gridView.comparatorProperty()});
        // Keeps this list a live copy of the helper's discovered devices as they arrive or
        // disappear.
        Bindings.bindContent(withExtractor, discoveredEthernetDevices);
        FilteredList<DiscoveredEthernetDevice> filtered = new FilteredList<>(
                withExtractor,
                dev -> {
                    String currentFilter = theFilterProperty.get();
                    final Pattern compile = Pattern.compile(currentFilter);
                    String ip = dev.getIp();
                    final Matcher matcher = compile.matcher(ip);
                    return matcher.matches() || matcher.find();
                });

        SortedList<DiscoveredEthernetDevice> sorted = new SortedList<>(filtered);
        // Binding the comparator makes the grid's column sorting reorder the SortedList, which is
        // then the grid's item list.
        sorted.comparatorProperty().bind(gridView.comparatorProperty());

        gridView.setItems(sorted);


        // Recomputed only when the discovered list itself changes, not when the filter changes;
        // the label shows whenever the grid reports a network warning.
        BooleanBinding warningInDiscoveryBinding = Bindings.createBooleanBinding(
                gridView::getNetworkWarning,
                discoveredEthernetDevices);


        warningLabel.visibleProperty().bind(warningInDiscoveryBinding);
    }

    /**
     * Returns the live chosen list, in the order the user arranged it.
     */
    public List<? extends DiscoveredEthernetDevice> getSelectedItems() {
        return chosenTabView.getItems();
    }


    private void initButtons() {
        final double WIDTH = 80.;
        add.setPrefWidth(WIDTH);
        // Copies the grid's selected rows into the chosen table, skipping rows already there;
        // addIfNotControlled then drops controlled devices.
        add.setOnAction(event -> {
            final MultipleSelectionModel<DiscoveredEthernetDevice> selectionModel = gridView.getSelectionModel();
            final ObservableList<? extends DiscoveredEthernetDevice> selectedItems = selectionModel.getSelectedItems();
            for (DiscoveredEthernetDevice item : selectedItems) {
                if (!(chosenTabView.getItems().contains(item))) {
                    addIfNotControlled(item);
                }
            }
        });

        addAll.setPrefWidth(WIDTH);
        // Works on the grid's current items, i.e. only devices that pass the IP filter, in their
        // sorted order.
        addAll.setOnAction((event) -> {
            final ObservableList<? extends DiscoveredEthernetDevice> allItems = gridView.getItems();

            final List<DiscoveredEthernetDevice> valids = new ArrayList<>();

            for (DiscoveredEthernetDevice allItem : allItems) {
                final String magic = allItem.getMagic();
                final String deviceType = allItem.getDeviceType();

                final boolean isControlled = PullPushService.isControlled(deviceType, magic);
                if (!isControlled) {
                    valids.add(allItem);
                }
            }


            // Devices already chosen are skipped, so pressing Add All twice adds nothing new.
            for (DiscoveredEthernetDevice item : valids) {
                if (!(chosenTabView.getItems().contains(item))) {
                    chosenTabView.getItems().add(item);
                }
            }

        });


        remove.setPrefWidth(WIDTH);
        // Removes every selected row of the chosen table; the grid rows for them become enabled
        // again because the grid watches this list.
        remove.setOnAction((e) -> {
            final ObservableList<? extends DiscoveredEthernetDevice> selectedItems = chosenTabView.getSelectionModel().getSelectedItems();
            chosenTabView.getItems().removeAll(selectedItems);
        });
    }

    /**
     * Also the grid's own add callback; it does not check for duplicates, so callers that need
     * that check must do it first, as the Add button does.
     */
    private void addIfNotControlled(DiscoveredEthernetDevice device) {
        final String magic = device.getMagic();
        final String deviceType = device.getDeviceType();

        final boolean isControlled = PullPushService.isControlled(deviceType, magic);
        if (!isControlled) {
            chosenTabView.getItems().add(device);
        }
    }

    /**
     * Exposes the OK/Cancel outcome as a property so it can be observed as well as read after the
     * window closes.
     */
    public BooleanProperty proceedProperty() {
        return proceed;
    }

    public boolean isProceed() {
        return proceed.get();
    }

    public void setProceed(boolean proceed) {
        this.proceed.set(proceed);
    }
}
