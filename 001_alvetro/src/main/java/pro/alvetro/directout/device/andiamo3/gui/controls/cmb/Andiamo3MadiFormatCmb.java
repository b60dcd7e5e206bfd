/*
 * A combo box that switches one MADI port between legacy and non-legacy format, backed by a
 * boolean legacy property on the port's facade. A pick of LEGACY stores true and any other item
 * stores false. On refresh, true selects LEGACY and false selects HIGH_SPEED. A second constructor
 * parameter decides whether the control is wrapped with the facade's legacy domain element.
 */
package pro.alvetro.directout.device.andiamo3.gui.controls.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyBooleanProperty;
import javafx.collections.FXCollections;
import javafx.util.StringConverter;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.andiamo3.Andiamo3Data;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3Facade;
import pro.alvetro.directout.device.andiamo3.facade.Andiamo3MadiFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class Andiamo3MadiFormatCmb extends DefaultComboBox<Andiamo3Data.MadiFormat> {
    public static final String PARAMETER_MADI_IDX = "madiIdx";
    public static final String PARAMETER_WRAP = "wrap";

    @DefaultListenable
    private ReadOnlyBooleanProperty legacy;

    public Andiamo3MadiFormatCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx, boolean wrapControl) {
        // Both the port index and the wrap flag are kept as control parameters and read back later
        // in linkToProperties and in the action handler.
        super(virtualDeviceFX, new DefaultControlParameter(PARAMETER_MADI_IDX, madiIdx), new DefaultControlParameter(PARAMETER_WRAP, wrapControl));
    }

    public Andiamo3MadiFormatCmb(VirtualDeviceFX virtualDeviceFX, int madiIdx) {
        // This shorter constructor leaves the control unwrapped.
        this(virtualDeviceFX, madiIdx, false);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefSize(this, 100., 25.);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);

        // Every MadiFormat constant is listed, but the device state is only a boolean, so each
        // item maps to either legacy or not legacy.
        setItems(FXCollections.observableArrayList(Andiamo3Data.MadiFormat.values()));
        setConverter(new StringConverter<Andiamo3Data.MadiFormat>() {
            @Override
            public String toString(Andiamo3Data.MadiFormat object) {
                return object.getDescription();
            }

            @Override
            public Andiamo3Data.MadiFormat fromString(String string) {
                return null;
            }
        });

        setOnAction(event -> {
            // A null legacy property means the control is not linked yet, so the event is ignored.
            if(legacy == null) return;
            Andiamo3Data.MadiFormat selectedItem = getSelectionModel().getSelectedItem();
            // Only an exact match with LEGACY sets legacy to true; any other item sends false.
            boolean isLegacy = Objects.equals(selectedItem, Andiamo3Data.MadiFormat.LEGACY);
            int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);
            Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx).setLegacy(isLegacy);
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        int madiIdx = (int) getParameters().get(PARAMETER_MADI_IDX);
        Andiamo3MadiFacade madiFacade = Andiamo3Facade.getInstance(virtualDeviceFX).getMadiFacade(madiIdx);
        legacy = madiFacade.legacyProperty();

        // The wrap flag comes back as the Boolean that the constructor stored and is unboxed here.
        boolean wrapControl = (boolean) getParameters().get(PARAMETER_WRAP);
        if (wrapControl)
            wrap(virtualDeviceFX, madiFacade.getLegacyComponentDomainElementFX());
    }

    @Override
    public void updateStatus() {
        // This needs linkToProperties to have run first. A boolean cannot round-trip every enum
        // item, so a non-legacy state always shows as HIGH_SPEED.
        boolean isLegacy = legacy.get();
        if (isLegacy) {
            getSelectionModel().select(Andiamo3Data.MadiFormat.LEGACY);
        } else {
            getSelectionModel().select(Andiamo3Data.MadiFormat.HIGH_SPEED);
        }
    }
}
