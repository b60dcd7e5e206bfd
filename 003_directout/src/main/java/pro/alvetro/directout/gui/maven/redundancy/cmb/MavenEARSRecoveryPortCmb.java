/*
 * Lets the user pick the disaster-recovery (DR) port for one EARS port (myPort), or turn recovery
 * off by choosing the own port. Items are the device's available ports, with the own port first
 * and the rest in code order. A port is selectable only when the port manager lists it as valid
 * for DR and it is not the current backup port. The converter shows DISABLED, INVALID or the port
 * description, and INVALID sets inError for a red border. Choosing an entry writes the DR port
 * through the EARS facade and clears a forced recovery when recovery is turned off. Call setup,
 * then linkToProperties, then updateStatus.
 */
package pro.alvetro.directout.gui.maven.redundancy.cmb;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.binding.Bindings;
import javafx.beans.property.BooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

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

    /**
     * key under which the constructor stores the port parameter, read back by setup
     */
    public static final String PARAMETER_PORT = "port";

    /**
     * the EARS port this control configures; set in setup and needed by linkToProperties and the
     * handlers
     */
    private MavenData.EARSPortEnum myPort;
    /**
     * true while the rendered DR port is not acceptable; the converter sets it
     */
    private BooleanProperty inError;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> backupPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> drPort;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSForce> force;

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
        inError = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                super.invalidated();
                // clearing first lets a change to false remove the red border
                MavenEARSRecoveryPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError){
                    MavenEARSRecoveryPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };
        setConverter(new StringConverter<MavenData.EARSPortEnum>() {
            @Override
            public String toString(MavenData.EARSPortEnum item) {
                // until linkToProperties fills all three properties, the box shows an empty string
                if (item != null && drPort != null && validFor != null && backupPort != null) {
                    MavenData.EARSPortEnum recoveryPort = drPort.get();
                    if (Objects.equals(recoveryPort, myPort)) {
                        // disabled recovery is shown without touching inError, which keeps its
                        // previous value
                        return "DISABLED";
                    } else {
                        if (validFor.contains(item)) {
                            // a DR port must be valid and must differ from the backup; e.g. a port
                            // in validFor that is also the backup falls through to INVALID
                            if (!Objects.equals(backupPort.get(), item)) {
                                inError.set(false);
                                return item.getDescription(myPort.getCode());
                            }
                        }
                        inError.set(true);
                        return "INVALID";

                    }
                }
                return "";
            }

            @Override
            public MavenData.EARSPortEnum fromString(String string) {
                return null;
            }
        });
        setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (item != null && validFor != null && backupPort != null) {
                    disableProperty().unbind();
                    // the binding depends on both validFor and backupPort, so changing the backup
                    // re-enables or disables entries at once
                    disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item) || Objects.equals(backupPort.get(), item), validFor, backupPort));
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));
                    if (Objects.equals(item, myPort)) {
                        // the own port entry is the choice that turns recovery off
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
            MavenData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            if (selectedItem == null){
                // a cleared selection writes nothing
                return;
            }
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
            // selecting the own port disables recovery, so a forced recovery is cleared
            if (Objects.equals(selectedItem, myPort)) {
                MavenData.EARSForce earsForce = force.get();
                if (Objects.equals(earsForce, MavenData.EARSForce.FORCE_RECOVERY)) {
                    earsFacade.setForce(MavenData.EARSForce.NO_FORCE);
                }
            }
            // the DR port is written for every non-null choice, including the own port that
            // disables recovery
            earsFacade.setPortDR(selectedItem);
        });
    }

    /**
     * reads myPort, so it needs setup first, and it must run before updateStatus, which reads
     * drPort
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        backupPort = earsFacade.portProperty();
        drPort = earsFacade.portDRProperty();
        force = earsFacade.forceProperty();

        List<MavenData.EARSPortEnum> availableEarsPorts = Arrays.asList(theFacade.getAvailableEarsPorts());
        MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        // DR validity comes from its own list, separate from the backup port's validFor
        validFor = portManagerFacade.getValidForDR(myPort);
        ObservableList<MavenData.EARSPortEnum> ports = FXCollections.observableArrayList(MavenData.EARSPortEnum.values());
        FilteredList<MavenData.EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);
        // myPort always sorts first and the rest sort by ascending code, e.g. own code 4 with
        // codes 2, 4, 6 gives 4, 2, 6
        SortedList<MavenData.EARSPortEnum> items = new SortedList<>(filtered, (o1, o2) ->{
            if (Objects.equals(o1, myPort)){
                return -1;
            }else if (Objects.equals(o2, myPort)) {
                return 1;
            } else {
                return Comparator.comparingInt(MavenData.EARSPortEnum::getCode).compare(o1, o2);
            }
        });
        setItems(items);
    }

    public void updateStatus() {
        MavenData.EARSPortEnum recoveryPort = drPort.get();
        // clearing first makes the selection change even when the DR port is unchanged, so
        // listeners on the selection see it again
        getSelectionModel().clearSelection();
        getSelectionModel().select(recoveryPort);
    }
}
