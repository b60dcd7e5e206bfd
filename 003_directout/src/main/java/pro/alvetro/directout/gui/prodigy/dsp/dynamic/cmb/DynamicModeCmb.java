/*
 * A combo box that selects the dynamics mode of whichever facade it is bound to.
 * relinkToProperties swaps that facade. updateStatus pulls the facade's mode into the selection,
 * or disables the box when no facade is bound. A user's choice is pushed back through setMode. Two
 * renderers show the same modes differently: the dropdown list flattens descriptions onto one
 * line, while the closed box keeps their line breaks and shrinks the font for the longest mode.
 */
package pro.alvetro.directout.gui.prodigy.dsp.dynamic.cmb;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SingleSelectionModel;
import javafx.scene.text.Font;
import javafx.util.Callback;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicModeCmb extends DefaultComboBox<DynamicMode> implements RebindableControl<DynamicFacade> {

    /**
     * Exposed so other layouts can align to the box's 45-pixel height.
     */
    public static final double HEIGHT = 45.0;

    private DynamicFacade dynamicFacade;


    /**
     * Holds the bound facade's mode property for the DefaultListenable mechanism. It is assigned
     * only for a non-null facade, so relinking to null keeps the previous property.
     */
    @DefaultListenable
    private ReadOnlyObjectProperty<DynamicMode> mode;



    public DynamicModeCmb(VirtualDeviceFX virtualDeviceFX) {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        // The order here fixes what selectFirst picks in updateStatus, which is COMP_GATE.
        setItems(FXCollections.observableArrayList(DynamicMode.COMP_GATE, DynamicMode.LIMITER_GATE, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, DynamicMode.SOFT_GATE));
        GUIHelper.setPrefSize(this, 110.0, HEIGHT);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);


        // A ComboBox also fires its action when its value changes in code, so the select in
        // updateStatus runs this handler as well and writes back the mode it just read.
        setOnAction(event -> {
            if (dynamicFacade == null)
                return;


            SingleSelectionModel<DynamicMode> selectionModel = getSelectionModel();
            DynamicMode selectedItem = selectionModel.getSelectedItem();
            dynamicFacade.setMode(selectedItem);
        });



        // setup factories
        setCellFactory(new Callback<>() {
            @Override
            public ListCell<DynamicMode> call(ListView<DynamicMode> param) {
                return new ListCell<DynamicMode>(){
                    @Override
                    protected void updateItem(DynamicMode item, boolean empty) {
                        super.updateItem(item, empty);
                        // Empty or reused list cells are blanked so they do not keep text from an
                        // earlier item.
                        if (item == null || empty) {
                            setText("");
                        }
                        else {
                            String text = item.getDescription();
                            // Newlines are replaced with spaces so multi-line descriptions fit in
                            // a single dropdown row.
                            text = text.replaceAll("\n", " ");
                            setText(text);
                        }
                    }
                };
            }
        });

        setButtonCell(new ListCell<DynamicMode>(){
            @Override
            protected void updateItem(DynamicMode item, boolean empty) {
                super.updateItem(item, empty);
                if (item == null || empty) {
                    setText(null);
                }
                else {

                    // UPWARD_AND_DOWNWARD_COMPRESSOR uses 10-point text instead of 13-point so
                    // that its description, line breaks included, fits the fixed 110 by 45 box.
                    boolean smallFont = Objects.equals(item, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR);
                    Font theFont;
                    if (smallFont) {
                        theFont = FontManager.getFont("Arial", 10);
                    }
                    else {
                        theFont = FontManager.getFont("Arial", 13);
                    }

                    setFont(theFont);

                    String text = item.getDescription();
                    setText(text);
                }
            }
        });


    }

    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {

    }

    /**
     * Call this after every relink so that the enabled state and the selection match the facade.
     */
    public void updateStatus() {
        SingleSelectionModel<DynamicMode> selectionModel = getSelectionModel();
        if (dynamicFacade == null) {
            // With no facade bound, the box shows the first mode and is disabled, so no selection
            // can be made.
            selectionModel.selectFirst();
            setDisable(true);
            return;
        }


        setDisable(false);
        DynamicMode mode = dynamicFacade.getMode();
        // Selecting the facade's own mode here makes the combo box show the device's state, not a
        // leftover user choice.
        selectionModel.select(mode);
    }


    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade) {
        // The field is updated even for null, which makes the action handler ignore selections
        // until another facade is bound.
        this.dynamicFacade = dynamicFacade;
        if (dynamicFacade != null) {
            this.mode = dynamicFacade.modeProperty();
        }
    }
}
