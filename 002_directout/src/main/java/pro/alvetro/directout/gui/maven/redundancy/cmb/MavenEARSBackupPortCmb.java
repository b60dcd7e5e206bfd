/*
 * A combo box for choosing the port that backs up a fixed port, myPort, which is read from the
 * construction parameter in setup. setup builds the red-border error flag, the two cell renderers
 * and the action handler. linkToProperties then attaches the facade's backup port property, the
 * list of currently valid choices and the item list. updateStatus copies that port into the
 * selection, so it needs linkToProperties to have run first. Choosing any port other than myPort
 * writes it through the EARS facade for myPort.
 */
package pro.alvetro.directout.gui.maven.redundancy.cmb;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.binding.BooleanBinding;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.BasicMavenFacade;
import pro.alvetro.directout.facade.maven.MavenEARSFacade;
import pro.alvetro.directout.facade.maven.MavenEarsPortManagerFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenEARSBackupPortCmb extends DefaultComboBox<MavenData.EARSPortEnum> {

    public static final String PARAMETER_PORT = "port";

    /**
     * The port this box configures; setup sets it once, and it drives descriptions, list order and
     * the facade lookups.
     */
    private MavenData.EARSPortEnum myPort;

    private BooleanProperty inError;

    /**
     * The facade's current backup port for myPort; it stays null until linkToProperties runs.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> port;
    /**
     * The ports currently allowed as a backup for myPort; cells bind to this list, so validity
     * follows its changes live.
     */
    @DefaultListenable
    private ObservableList<MavenData.EARSPortEnum> validFor;

    public MavenEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        // Each change clears the inline style first, then reapplies the red border only while the
        // value is true, so no stale border survives a switch back to false.
        this.inError = new SimpleBooleanProperty(false) {

            @Override
            protected void invalidated() {
                super.invalidated();
                MavenEARSBackupPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    MavenEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        GUIHelper.setPrefSize(this, 115.0, 25.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setButtonCell(new ListCell<MavenData.EARSPortEnum>() {

            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                // Both are unbound first because a bound property cannot be set directly; the else
                // branch's set(true) and setText would throw while an earlier binding remained.
                MavenEARSBackupPortCmb.this.inError.unbind();
                this.textProperty().unbind();
                // port and validFor are null until linkToProperties runs, so any render before
                // that falls to the INVALID branch with a red border.
                if (item != null && port != null && validFor != null && !empty) {

                    final BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> validFor.contains(item), validFor);
                    MavenEARSBackupPortCmb.this.inError.bind(Bindings.not(itemValidBinding));

                    String description = item.getDescription(myPort.getCode());
                    boolean isNetA = myPort.isNetworkA();
                    // On network A, a port backed up by itself is shown as the following port
                    if (isNetA) {
                        MavenData.EARSPortEnum backupPort = port.get();
                        if (Objects.equals(backupPort, myPort)) {
                            // For example, when myPort has code 4 and is its own backup, the text
                            // becomes the description of the port with code 5, with 5 also passed
                            // as the reference code.
                            final MavenData.EARSPortEnum fromCode = MavenData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
                            description = fromCode.getDescription(myPort.getCode() + 1);
                        }
                    }

                    setText(description);
                    // The text follows validFor: if the shown item leaves the valid list, it turns
                    // to INVALID and inError becomes true through the binding above.
                    this.textProperty().bind(Bindings.when(itemValidBinding).then(description).otherwise("INVALID"));

                } else {
                    setGraphic(null);
                    MavenEARSBackupPortCmb.this.inError.set(true);
                    setText("INVALID");
                }
            }
        });
        setCellFactory(listView -> new ListCell<MavenData.EARSPortEnum>() {

            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);
                // Ports not in validFor are disabled and drawn at 0.1 opacity, so they stay
                // visible but cannot be clicked.
                if (item != null && validFor != null) {

                    this.disableProperty().unbind();
                    this.disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item), validFor));
                    this.opacityProperty().bind(Bindings.when(this.disabledProperty()).then(0.1).otherwise(1.0));
                    String description;
                    // myPort sorts first and is labelled as a prompt instead of with its own
                    // description.
                    if (Objects.equals(item, myPort)) {
                        description = "Select Backup";
                    } else {
                        description = item.getDescription(myPort.getCode());
                    }
                    setText(description);
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });

        setOnAction(event -> {

            final MavenData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            // A cleared selection, or one set to myPort, writes nothing to the device.
            if (Objects.isNull(selectedItem) || Objects.equals(selectedItem, myPort)) {
                return;
            }

            MavenEARSFacade earsFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getEARSFacade(myPort);
            earsFacade.setPort(selectedItem);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);

        this.port = earsFacade.portProperty();

        final MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        this.validFor = portManagerFacade.getValidFor(myPort);

        final List<MavenData.EARSPortEnum> availableEarsPorts = Arrays.asList(theFacade.getAvailableEarsPorts());
        final ObservableList<MavenData.EARSPortEnum> ports = FXCollections.observableArrayList(MavenData.EARSPortEnum.values());
        // Only the ports the device reports as available are offered.
        final FilteredList<MavenData.EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);
        // myPort always sorts first and the rest follow by ascending code; for example, myPort
        // code 3 with available codes 1, 3 and 5 gives the order 3, 1, 5.
        final SortedList<MavenData.EARSPortEnum> items = new SortedList<>(filtered, (o1, o2) -> {
            if (Objects.equals(o1, myPort)) {
                return -1;
            }
            if (Objects.equals(o2, myPort)) {
                return 1;
            }
            return o1.getCode() - o2.getCode();
        });
        this.setItems(items);
    }

    public void updateStatus() {
        // This reads port, so it throws a NullPointerException if linkToProperties has not run
        // yet.
        final MavenData.EARSPortEnum toSelect = this.port.get();
        this.getSelectionModel().select(toSelect);
    }

}
