/*
 * Lets the user pick a MavenData.VideoGeneration and mirrors the clock facade's video base. setup
 * fills the items, shows descriptions and installs the action handler. linkToProperties later
 * takes the videoBase property and wraps the control with the facade's video base domain element.
 * updateStatus needs that link and selects the current value.
 */
package pro.alvetro.directout.gui.maven.cmb.clock;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.controller.json.maven.MavenData;
import pro.alvetro.directout.facade.maven.MavenClockFacade;
import pro.alvetro.directout.utils.MavenFacadeHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class MavenVideoOrLtcAudioBaseCmb extends DefaultComboBox<MavenData.VideoGeneration> {

    @DefaultListenable
    private ReadOnlyObjectProperty<MavenData.VideoGeneration> videoBase;

    public MavenVideoOrLtcAudioBaseCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize( this, 100, 25 );
        ObservableList<MavenData.VideoGeneration> items = FXCollections.observableArrayList(MavenData.VideoGeneration.values());
        setItems(items);
        setConverter(new StringConverter<MavenData.VideoGeneration>() {
            @Override
            public String toString(MavenData.VideoGeneration object) {
                return object.getDescription();
            }

            @Override
            public MavenData.VideoGeneration fromString(String string) {
                return null;
            }
        });
        setOnAction(new javafx.event.EventHandler<javafx.event.ActionEvent>(){
            @Override
            public void handle(javafx.event.ActionEvent event) {
                // The handler exists from setup on, before linkToProperties sets videoBase, so
                // actions fired while unlinked are dropped.
                if ( videoBase == null ) {
                    return;
                }
                MavenData.VideoGeneration toSet = getSelectionModel().getSelectedItem();
                // A cleared selection gives null and is not sent; updateStatus selecting a null
                // video base is one such case.
                if ( toSet == null ) {
                    return;
                }
                // The facade is looked up on every action from the device passed to setup, not
                // kept in a field.
                MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
                clockFacade.setVideoBase( toSet );
            }
        });
    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        MavenClockFacade clockFacade = MavenFacadeHelper.getFacadeInstance(virtualDeviceFX).getClockFacade();
        videoBase = clockFacade.videoBaseProperty();
        wrap(virtualDeviceFX, clockFacade.getVideoBaseComponentDomainElementFX());
    }

    public void updateStatus() {
        // Throws a NullPointerException if called before linkToProperties, since videoBase is
        // still null.
        MavenData.VideoGeneration currentVideoBase = videoBase.get();
        getSelectionModel().select(currentVideoBase);
    }
}
