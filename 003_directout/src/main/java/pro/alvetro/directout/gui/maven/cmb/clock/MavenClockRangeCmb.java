/*
 * Keeps a combo box of every ASMData.ClockRange in step with the device's clock facade. setup
 * fills the items and shows each range by its description. linkToProperties must then run: it
 * takes the range, follow-range and sync-source properties from the clock facade and installs the
 * handler that writes the user's choice back. updateStatus reads those properties to select the
 * current range and set the opacity.
 */
package pro.alvetro.directout.gui.maven.cmb.clock;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.ASMData;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenClockRangeCmb extends DefaultComboBox<ASMData.ClockRange> {

    @DefaultListenable
    private ReadOnlyObjectProperty<ASMData.ClockRange> clockRange;
    @DefaultListenable
    private ReadOnlyBooleanProperty followRange;
    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.SyncSource> syncSource;

    public MavenClockRangeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize( this, 100, 25 );
        ObservableList<ASMData.ClockRange> items = FXCollections.observableArrayList(ASMData.ClockRange.values());
        setItems(items);
        setConverter(new StringConverter<ASMData.ClockRange>() {
            @Override
            public String toString(ASMData.ClockRange object) {
                return object.getDescription();
            }

            @Override
            public ASMData.ClockRange fromString(String string) {
                return null;
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        clockRange = clockFacade.clockRangeProperty();
        followRange = clockFacade.followRangeProperty();
        syncSource = clockFacade.syncSourceStatusProperty();
        // The handler captures the clockFacade found above and passes the selected item to
        // setClockRange without a null check.
        setOnAction(new javafx.event.EventHandler<javafx.event.ActionEvent>() {
            @Override
            public void handle(javafx.event.ActionEvent event) {
                ASMData.ClockRange selectedItem = getSelectionModel().getSelectedItem();
                clockFacade.setClockRange(selectedItem);
            }
        });
        wrap(virtualDeviceFX, clockFacade.getClockRangeComponentDomainElementFX());
    }

    /**
     * Needs linkToProperties to have run first; before that clockRange and syncSource are null and
     * the first get throws a NullPointerException.
     */
    public void updateStatus() {
        ASMData.ClockRange currentRange = clockRange.get();
        // When this changes the value, JavaFX fires the action event, so the handler sends the
        // same range back to setClockRange.
        getSelectionModel().select(currentRange);
        // Follow range only dims the control when the sync source is not an internal clock
        MavenData.SyncSource theMaster = syncSource.get();
        // Example: with INT_48 the box stays at 1.0 even if followRange is true. With any other
        // source, null included, followRange true gives 0.5 and false gives 1.0.
        if ( Objects.equals(theMaster, MavenData.SyncSource.INT_44_1) || Objects.equals(theMaster, MavenData.SyncSource.INT_48) ) {
            setOpacity( 1.0 );
        } else {
            boolean isFollowRange = this.followRange.get();
            double opacity = isFollowRange ? 0.5 : 1.0;
            setOpacity( opacity );
        }
    }

}
