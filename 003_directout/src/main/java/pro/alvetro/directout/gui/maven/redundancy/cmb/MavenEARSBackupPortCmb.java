/*
 * Lets the user pick the backup port for one EARS port (myPort). The list holds every EARSPortEnum
 * value that the device reports as available, with the own port sorted first. Cells grey out ports
 * missing from the port manager's validFor list. The converter renders the chosen port and sets
 * inError, which adds a red border when that port is not valid. Picking a port other than the own
 * one writes it through the port's EARS facade, and updateStatus selects whatever the facade
 * currently holds. Call setup, then linkToProperties, then updateStatus.
 */
package pro.alvetro.directout.gui.maven.redundancy.cmb;

import java.util.Arrays;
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

public class MavenEARSBackupPortCmb extends DefaultComboBox<MavenData.EARSPortEnum> {

    /**
     * key under which the constructor stores the port parameter, read back by setup
     */
    public static final String PARAMETER_PORT = "port";

    /**
     * the EARS port this control configures; set in setup and used by every later method, so setup
     * must run before linkToProperties
     */
    private MavenData.EARSPortEnum myPort;
    /**
     * true while the rendered selection is not a valid backup; the converter sets it on each
     * render
     */
    private BooleanProperty inError;

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.EARSPortEnum> port;

    @DefaultListenable
    private ObservableList<MavenData.EARSPortEnum> validFor;

    public MavenEARSBackupPortCmb(VirtualDeviceFX virtualDeviceFX, MavenData.EARSPortEnum port) {
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_PORT, port));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // the cast holds because the constructor stored the EARSPortEnum under PARAMETER_PORT
        myPort = (MavenData.EARSPortEnum) getParameters().get(PARAMETER_PORT);
        inError = new SimpleBooleanProperty(false){
            @Override
            protected void invalidated() {
                super.invalidated();
                // the style is cleared first so that a change back to false removes the red
                // border; only true sets it again
                MavenEARSBackupPortCmb.this.setStyle("");
                Boolean inError = getValue();
                if (inError){
                    MavenEARSBackupPortCmb.this.setStyle("-fx-border-color: red; -fx-border-width: 1;");
                }
            }
        };
        GUIHelper.setPrefSize(this, 115.0, 25.0);

        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        setConverter(new StringConverter<MavenData.EARSPortEnum>() {
            @Override
            public String toString(MavenData.EARSPortEnum item) {
                // before linkToProperties, or for a null item, the box shows an empty string and
                // inError is left unchanged
                if (item != null && port != null && validFor != null) {
                    MavenData.EARSPortEnum backupPort = port.get();
                    if (validFor.contains(item)) {
                        inError.set(false);
                        // descriptions are computed relative to the own port's code
                        String description = item.getDescription(myPort.getCode());

                        // on network A a backup equal to the own port shows the next port
                        boolean isNetA = myPort.isNetworkA();
                        if (isNetA && Objects.equals(backupPort, myPort)) {
                            // e.g. own port code 3 with backup also 3 shows the port with code 4,
                            // described relative to code 4
                            MavenData.EARSPortEnum fromCode = MavenData.EARSPortEnum.getFromCode(myPort.getCode() + 1);
                            description = fromCode.getDescription(myPort.getCode()+1);
                        }
                        return description;
                    } else {
                        // a selection outside validFor is shown as INVALID and gets the red border
                        // through inError
                        inError.set(true);
                        return "INVALID";
                    }
                }
                return "";
            }

            @Override
            public MavenData.EARSPortEnum fromString(String string) {
                // text is never parsed back into a port; selection happens only through the list
                return null;
            }
        });
        setCellFactory(listView -> new ListCell<>() {
            @Override
            protected void updateItem(MavenData.EARSPortEnum item, boolean empty) {
                super.updateItem(item, empty);

                if (item != null && validFor != null) {
                    disableProperty().unbind();
                    // the binding reads validFor, so a cell turns enabled or disabled when that
                    // list changes, without being redrawn
                    disableProperty().bind(Bindings.createBooleanBinding(() -> !validFor.contains(item), validFor));
                    // disabled entries stay visible but faint at opacity 0.1
                    opacityProperty().bind(Bindings.when(disabledProperty()).then(0.1).otherwise(1.0));
                    String description;
                    // in the dropdown the own port stands for "no backup chosen yet" and is
                    // labelled Select Backup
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
            MavenData.EARSPortEnum selectedItem = getSelectionModel().getSelectedItem();
            // choosing nothing or the Select Backup entry sends nothing to the device
            if (Objects.isNull(selectedItem) || Objects.equals(selectedItem, myPort)){
                return;
            }
            // the facade is looked up again on each action from the device
            BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
            MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
            earsFacade.setPort(selectedItem);
        });
    }

    /**
     * reads myPort, so it needs setup first, and it must run before updateStatus, which reads port
     */
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        BasicMavenFacade theFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX);
        MavenEARSFacade earsFacade = theFacade.getEARSFacade(myPort);
        port = earsFacade.portProperty();
        MavenEarsPortManagerFacade portManagerFacade = theFacade.getEarsPortManagerFacade();
        validFor = portManagerFacade.getValidFor(myPort);

        // only ports the device reports as available are listed
        List<MavenData.EARSPortEnum> availableEarsPorts = Arrays.asList(theFacade.getAvailableEarsPorts());
        ObservableList<MavenData.EARSPortEnum> ports = FXCollections.observableArrayList(MavenData.EARSPortEnum.values());
        FilteredList<MavenData.EARSPortEnum> filtered = ports.filtered(availableEarsPorts::contains);
        // myPort always sorts first, and the rest sort by ascending code; e.g. own code 5 with
        // codes 1, 5, 7 gives 5, 1, 7
        SortedList<MavenData.EARSPortEnum> items = new SortedList<>(filtered, (o1, o2) ->{
            if (Objects.equals(o1, myPort)){
                return -1;
            }else if (Objects.equals(o2, myPort)) {
                return 1;
            } else {
                return o1.getCode() - o2.getCode();
            }
        });
        setItems(items);
        }

    public void updateStatus() {
        // selects the facade's current backup port, which makes the converter re-render it and
        // refresh inError
        MavenData.EARSPortEnum toSelect = port.get();
        getSelectionModel().select(toSelect);
    }
}
