/*
 * A combo box for choosing the DR port of myPort, the port passed at construction. After
 * linkToProperties it tracks three facade properties for myPort (backup port, DR port and force
 * mode) plus the list of ports valid for DR. setup must come before linkToProperties, which reads
 * myPort, and updateStatus depends on drPort, which linkToProperties sets. Choosing myPort itself
 * shows DISABLED rather than a port. A choice equal to the current backup port counts as invalid.
 * Each real choice is written back through the EARS facade for myPort.
 */
package pro.alvetro.directout.gui.maven.redundancy.cmb;

import java.util.Arrays;
import java.util.Comparator;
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

public class MavenEARSRecoveryPortCmb extends DefaultComboBox<MavenData.EARSPortEnum> {

    public static final String PARAMETER_PORT = "port";

    /**
     * The port this box configures; setup reads it from the parameters.
     */
    private MavenData.EARSPortEnum myPort;

    private BooleanProperty inError;

    /**
     * The backup port of myPort; the validity bindings listen to it, so a change of backup
     * re-checks the shown and listed choices.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> drPort;
    /**
     * The force mode, consulted only when myPort itself is chosen.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSForce> force;

    /**
     * The ports currently allowed as a DR port for myPort; it stays null until linkToProperties
     * runs.
     */
    @DefaultListenable
    private ObservableList<MavenData.EARSPortEnum> validFor;

    public MavenEARSRecoveryPortCmb(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {

        myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);

        GUIHelper.setPrefSize(this, 115.0, 25.0);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // Each change clears the inline style, then sets the red border only while the value is
        // true.
        this.inError = new SimpleBooleanProperty(false) {

            @Override
            protected void invalidated() {
                super.invalidated();
                MavenEARSRecoveryPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError) {
                    MavenEARSRecoveryPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };

        setButtonCell(new ListCell<MavenData.EARSPortEnum>() {

            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                // A bound property cannot be set directly, so both are unbound before the set
                // calls below.
                MavenEARSRecoveryPortCmb.this.inError.unbind();
                this.textProperty().unbind();
                if (item != null && drPort != null && validFor != null && backupPort != null && !empty) {

                    // Showing myPort means DISABLED, which is never an error, so the flag is
                    // cleared and no binding is made.
                    if (Objects.equals(item, myPort)) {
                        MavenEARSRecoveryPortCmb.this.inError.set(false);
                        setText("DISABLED");
                    } else {

                        // The choice is valid only while it is in validFor and differs from the
                        // backup port; for example, if the backup later changes to the shown item,
                        // the text flips to INVALID and the border turns red.
                        final BooleanBinding itemValidBinding = Bindings.createBooleanBinding(() -> validFor.contains(item) && !Objects.equals(backupPort.get(), item), validFor, backupPort);
                        MavenEARSRecoveryPortCmb.this.inError.bind(Bindings.not(itemValidBinding));
                        String description = item.getDescription(myPort.getCode());
                        setText(description);
                        this.textProperty().bind(Bindings.when(itemValidBinding).then(description).otherwise("INVALID"));
                    }

                } else {
                    setGraphic(null);
                    MavenEARSRecoveryPortCmb.this.inError.set(true);
                    setText("INVALID");
                }
            }
        });

        setCellFactory(listView -> new ListCell<MavenData.EARSPortEnum>() {

            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);
                if (item != null && validFor != null && backupPort != null ) {

                    this.disableProperty().unbind();
                    // The DISABLED entry follows the same rule, so it is clickable only while
                    // validFor contains myPort and myPort is not the backup port.
                    this.disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item) || Objects.equals(backupPort.get(), item), validFor, backupPort));
                    this.opacityProperty().bind(Bindings.when(this.disabledProperty()).then(0.1).otherwise(1.0));

                    if (Objects.equals(item, myPort)) {
                        setText("DISABLED");
                    } else {
                        setText(item.getDescription(myPort.getCode()));
                    }
                } else {
                    setText(null);
                    setGraphic(null);
                }
            }
        });

        setOnAction(event -> {

            final MavenData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            // Unlike in the backup box, choosing myPort is not ignored here; it goes to setPortDR
            // like any other port.
            if (selectedItem == null) {
                return;
            }

            final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            final MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
            if (Objects.equals(selectedItem, myPort)) {
                // Turn off Force Recovery if needed
                final MavenData.EARSForce earsForce = this.force.get();
                if (Objects.equals(earsForce, MavenData.EARSForce.FORCE_RECOVERY)) {
                    // The force mode changes before the DR port, and only when it is
                    // FORCE_RECOVERY; other force values are left as they are.
                    earsFacade.setForce(MavenData.EARSForce.NO_FORCE);
                }
            }
            earsFacade.setPortDR(selectedItem);
        });

    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        final BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        final MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        this.backupPort = earsFacade.portProperty();
        this.drPort = earsFacade.portDRProperty();
        this.force = earsFacade.forceProperty();

        final List<MavenData.EARSPortEnum> availableEarsPorts = Arrays.asList(theFacade.getAvailableEarsPorts());
        final MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        this.validFor = portManagerFacade.getValidForDR(myPort);

        // The list starts from every enum constant and keeps only those the device reports as
        // available.
        final ObservableList<MavenData.EARSPortEnum> ports = FXCollections.observableArrayList(MavenData.EARSPortEnum.values());
        final FilteredList<MavenData.EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);
        // myPort, shown as DISABLED, always sorts first and the rest follow by ascending code; for
        // example, myPort code 2 with available codes 1, 2 and 4 gives the order 2, 1, 4.
        final SortedList<MavenData.EARSPortEnum> items = new SortedList<>(filtered, (o1, o2) -> {
            if (Objects.equals(o1, myPort)) {
                return -1;
            }
            if (Objects.equals(o2, myPort)) {
                return 1;
            }
            return Comparator.comparingInt(MavenData.EARSPortEnum::getCode).compare(o1, o2);
        });
        this.setItems(items);

    }

    public void updateStatus() {
        // This reads drPort, which is null until linkToProperties runs, so calling it earlier
        // throws a NullPointerException.
        final MavenData.EARSPortEnum recoveryPort = this.drPort.get();
        this.getSelectionModel().select(recoveryPort);
    }
}
