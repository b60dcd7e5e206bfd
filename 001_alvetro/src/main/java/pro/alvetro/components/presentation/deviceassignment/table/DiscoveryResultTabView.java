/*
 * A JavaFX table base class that lists discovered Ethernet devices in three sortable string
 * columns (Type from getName, IP, and Name from getDescription), with multi-row selection. A
 * custom row factory sends primary double-clicks to an optional consumer. It also disables and
 * dims rows whose device PullPushService reports as controlled, or that appear in an optional
 * disabled list. Each column's cell factory is wrapped so that text turns orange for devices that
 * are not in range. The disabled list is read each time a row updates, so setDisabledInstances
 * affects a row only from that row's next update.
 */
package pro.alvetro.components.presentation.deviceassignment.table;

import java.util.Objects;
import java.util.function.Consumer;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.collections.ObservableList;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.TableCell;
import javafx.scene.control.TableColumn;
import javafx.scene.control.TableRow;
import javafx.scene.control.TableView;
import javafx.scene.input.MouseButton;
import javafx.util.Callback;

import org.apache.http.conn.util.InetAddressUtils;
import org.apache.logging.log4j.LogManager;
import org.jetbrains.annotations.NotNull;

import pro.alvetro.components.ethernet.DiscoveredEthernetDevice;
import pro.alvetro.components.presentation.util.InvalidationSetter;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.components.presentation.util.project.PullPushService;

public abstract class DiscoveryResultTabView<D extends DiscoveredEthernetDevice> extends TableView<D> {

    /**
     * Optional list shared with the caller. While it is null, rows check only the controlled flag.
     * Once it is set, each updated row binds to it, so adding or removing a device here disables
     * or re-enables its row at once.
     */
    private ObservableList<D> disabledInstances;

    protected DiscoveryResultTabView(final Consumer<DiscoveredEthernetDevice> doubleClickConsumer) {
        setMaxSize(Double.MAX_VALUE, Double.MAX_VALUE);
        GUIHelper.addCustomTableStyle(this);
        // init runs inside the constructor, so an override in a subclass runs before that
        // subclass's own field initializers.
        init(doubleClickConsumer);
    }

    protected DiscoveryResultTabView(final double width, final double height,
                                     final Consumer<DiscoveredEthernetDevice> doubleClickConsumer) {
        this(doubleClickConsumer);
        GUIHelper.setPrefSize(this, width, height);

    }

    protected DiscoveryResultTabView(final double width, final double height) {
        // A null consumer means double-clicks do nothing.
        this(width, height, null);
    }

    /**
     * Builds the row factory and appends three columns. A second call would append three more
     * columns.
     */
    protected void init(final Consumer<DiscoveredEthernetDevice> doubleClickConsumer) {
        getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        setColumnResizePolicy(CONSTRAINED_RESIZE_POLICY_SUBSEQUENT_COLUMNS);

        setRowFactory(new Callback<TableView<D>, TableRow<D>>() {
            @Override
            public TableRow<D> call(final TableView<D> param) {
                return new TableRow<D>() {
                    @Override
                    protected void updateItem(final D item, final boolean empty) {
                        super.updateItem(item, empty);
                        // Rows are reused for other items, so the previous item's bindings and
                        // state must be cleared first. Setting a property that is still bound
                        // throws in JavaFX.
                        disableProperty().unbind();
                        opacityProperty().unbind();
                        setDisable(false);
                        setOpacity(1);

                        if (item != null && !empty) {
                            // The handler captures this update's item, so a double-click always
                            // reports the row's current device.
                            final Consumer consumer = doubleClickConsumer;
                            setOnMouseClicked(event -> {
                                if (Objects.equals(event.getButton(), MouseButton.PRIMARY) && event.getClickCount() == 2) {
                                    if (consumer == null) {
                                        return;
                                    }
                                    consumer.accept(item);
                                }
                            });


                            // Rows of controlled or explicitly disabled devices are greyed out and disabled
                            final String deviceType = item.getDeviceType();
                            final String magic = item.getMagic();
                            final boolean controlled = PullPushService.isControlled(deviceType, magic);
                            if (disabledInstances != null) {
                                final SimpleBooleanProperty contained = new SimpleBooleanProperty();
                                // This is recomputed on any change to disabledInstances, and
                                // contains relies on the device's equals.
                                contained.bind(Bindings.createBooleanBinding(() -> disabledInstances.contains(item), disabledInstances));

                                // The controlled flag is a snapshot taken at update time and
                                // wrapped as a constant, so only membership in the list is live.
                                // For example, with controlled false, adding the item makes the
                                // row disabled at 0.5 opacity, and removing it restores 1.0.
                                final BooleanBinding booleanBinding = Bindings.or(new SimpleBooleanProperty(controlled),
                                        contained);
                                disableProperty().bind(booleanBinding);
                                opacityProperty().bind(Bindings.when(booleanBinding).then(0.5).otherwise(1.0));
                            } else {
                                // Without a list, plain values are set and nothing stays bound.
                                setDisable(controlled);
                                if (controlled) {
                                    setOpacity(0.5);
                                } else {
                                    setOpacity(1);
                                }
                            }
                        }

                    }
                };
            }
        });

        {
            final TableColumn<D, String> columnType = new TableColumn<>("Type");
            columnType.setSortable(true);
            columnType.setPrefWidth(125);

            // Each call returns a fresh property holding the current name, so the cell does not
            // follow later changes to the device.
            columnType.setCellValueFactory(param -> {
                if (param == null || param.getValue() == null) {
                    return null;
                }
                final DiscoveredEthernetDevice value = param.getValue();
                return new SimpleStringProperty(value.getName());
            });

            // No factory has been set yet, so this is the column's default factory. Wrapping it
            // keeps the default text rendering.
            final Callback<TableColumn<D, String>, TableCell<D, String>> type = columnType.getCellFactory();
            final Callback<TableColumn<D, String>, TableCell<D, String>> customCallBack = buildCustomCellFactory(type);

            columnType.setCellFactory(customCallBack);
            getColumns().add(columnType);
        }

        {
            final TableColumn<D, String> columnIp = new TableColumn<>("IP");
            columnIp.setSortable(true);
            // Compares IPv4 addresses octet by octet; non-IPv4 values sort last
            columnIp.setComparator((o1, o2) -> {
                if (!InetAddressUtils.isIPv4Address(o1)) {
                    return 1;
                }
                if (!InetAddressUtils.isIPv4Address(o2)) {
                    return -1;
                }
                final String[] octects1 = o1.split("\\.");
                final String[] octects2 = o2.split("\\.");

                // Both values have already passed the IPv4 check, so both split into four parts
                // and indexing octects2 stays in bounds.
                for (int i = 0; i < octects1.length; i++) {
                    final int asInt1;
                    try {
                        asInt1 = Integer.parseInt(octects1[i]);
                    } catch (Exception e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                        return 1;
                    }
                    final int asInt2;
                    try {
                        asInt2 = Integer.parseInt(octects2[i]);
                    } catch (Exception e) {
                        LogManager.getLogger().error(e.getMessage(), e);
                        return -1;
                    }
                    if (asInt1 != asInt2) {
                        // Octets lie between 0 and 255, so this subtraction cannot overflow.
                        return asInt1 - asInt2;
                    }
                }
                return 0;
            });

            columnIp.setPrefWidth(125);

            columnIp.setCellValueFactory(param -> {
                if (param == null || param.getValue() == null) {
                    return null;
                }
                final DiscoveredEthernetDevice value = param.getValue();
                return new SimpleStringProperty(value.getIp());
            });

            final Callback<TableColumn<D, String>, TableCell<D, String>> ip = columnIp.getCellFactory();
            final Callback<TableColumn<D, String>, TableCell<D, String>> customCallBack = buildCustomCellFactory(ip);
            columnIp.setCellFactory(customCallBack);

            getColumns().add(columnIp);
        }

        {
            final TableColumn<D, String> columnName = new TableColumn<>("Name");
            columnName.setSortable(true);
            columnName.setPrefWidth(345);

            // The Name column shows the device description, not getName.
            columnName.setCellValueFactory(param -> {
                if (param == null || param.getValue() == null) {
                    return null;
                }
                final DiscoveredEthernetDevice value = param.getValue();
                return new SimpleStringProperty(value.getDescription());
            });

            final Callback<TableColumn<D, String>, TableCell<D, String>> name = columnName.getCellFactory();
            final Callback<TableColumn<D, String>, TableCell<D, String>> customCallBack = buildCustomCellFactory(name);

            columnName.setCellFactory(customCallBack);
            getColumns().add(columnName);
        }
    }

    @NotNull
    private Callback<TableColumn<D, String>, TableCell<D, String>> buildCustomCellFactory(final Callback<TableColumn<D, String>, TableCell<D, String>> defaultCellFactory) {
        return param -> {
            final TableCell<D, String> call = defaultCellFactory.call(param);

            // Follows tableRow and then item, and yields null while the cell has no row, so the
            // binding fires when the cell moves to another row or the row gets a new item.
            final ObjectBinding<D> itemProperty = Bindings.select(call.tableRowProperty(), "item");

            // Highlights cells of devices that are out of the network range
            final InvalidationSetter styleListener = new InvalidationSetter(observable -> {
                final D item = itemProperty.get();
                // A null item (an empty row) resets the style, so reused cells do not keep a stale
                // highlight.
                if (Objects.isNull(item) || item.isInRange()) {
                    call.setStyle("");
                } else {
                    call.setStyle("-fx-text-fill: rgba(245, 142, 23);");
                }
            });
            itemProperty.addListener(styleListener);
            // isInRange is read as a plain value, so this list listener is what re-evaluates
            // styles when the item list changes.
            getItems().addListener(styleListener);
            return call;
        };
    }

    /**
     * Existing rows are not rebound here; each row picks up the new list on its next updateItem.
     */
    public void setDisabledInstances(final ObservableList<D> disabledInstances) {
        this.disabledInstances = disabledInstances;
    }

    /**
     * Returns true if any item is out of range, and false for an empty table. The loop always
     * scans the whole list.
     */
    public boolean getNetworkWarning() {
        boolean warning = false;
        for (D item : getItems()) {
            if (!item.isInRange()) {
                warning = true;
            }
        }
        return warning;
    }
}
