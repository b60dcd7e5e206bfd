/*
 * Combo box that sets the dynamics mode of the bound facade and shows the facade's mode back.
 * setup fills it with four modes, sends the chosen mode to the facade on each action, and sets how
 * modes are drawn in the list and in the button. updateStatus copies the facade's mode into the
 * selection, or disables the box and selects the first entry when no facade is bound.
 */
package pro.alvetro.directout.device.prodigyMP.gui.stage.dynamic.controls;

import java.util.Objects;

import javafx.beans.property.ReadOnlyObjectProperty;
import javafx.collections.FXCollections;
import javafx.scene.control.ListCell;
import javafx.scene.control.ListView;
import javafx.scene.control.SingleSelectionModel;
import javafx.util.Callback;

import pro.alvetro.components.facade.limiter.DynamicFacade;
import pro.alvetro.components.facade.limiter.DynamicMode;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.devicecontrols.RebindableControl;
import pro.alvetro.components.presentation.util.manager.FontManager;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.directout.device.prodigyMP.facade.limiter.ProdigyMPDynamicFacade;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;

public class DynamicModeCmb extends DefaultComboBox<DynamicMode> implements RebindableControl<DynamicFacade>
{
    /**
     * Same value as the preferred height given in setup.
     */
    public static final double HEIGHT = 45D;

    private ProdigyMPDynamicFacade dynamicFacade;

    @DefaultListenable 
    private ReadOnlyObjectProperty<DynamicMode> mode;

    public DynamicModeCmb(VirtualDeviceFX virtualDeviceFX)
    {
        super(virtualDeviceFX, new DefaultControlParameter[0]);
    }

    public void setup(VirtualDeviceFX virtualDeviceFX)
    {
        // The order sets what selectFirst picks when no facade is bound, so the box then shows
        // COMP_GATE.
        setItems(FXCollections.observableArrayList(new DynamicMode[] {DynamicMode.COMP_GATE, DynamicMode.LIMITER_GATE, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR, DynamicMode.SOFT_GATE}));
        GUIHelper.setPrefSize(this, 110.0D, 45D);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);       
        
    	// With no facade the action does nothing, so the selectFirst in updateStatus reaches no
    	// device; with a facade, selecting the current mode in updateStatus can raise this action
    	// and write the same mode back.
    	setOnAction(event -> {
			if(dynamicFacade == null)
				return;
		 	SingleSelectionModel<DynamicMode> selectionModel = this.getSelectionModel();
            DynamicMode selectedItem = selectionModel.getSelectedItem();
            this.dynamicFacade.setMode(selectedItem);
		});	

    	this.setCellFactory(new Callback<ListView<DynamicMode>, ListCell<DynamicMode>>() {
			@Override
			public ListCell<DynamicMode> call(ListView<DynamicMode> param) {
			    ListCell<DynamicMode> listCell = new ListCell<DynamicMode>() {		    	
					@Override
					protected void updateItem(DynamicMode item, boolean empty)
					{
						super.updateItem(item, empty);
						if (item != null && !empty){
							String text = item.getDescription();
							// In the popup list each description is flattened to one line by
							// replacing its line breaks with spaces.
							text = text.replaceAll("\n", " ");//Show the description on a single line
							setText(text);
						}
						else{
							setText("");
						}
					}
				};
		    	
				return listCell;
			}

		});
    	
    	// The button cell keeps the line breaks and uses a 10-point font for
    	// UPWARD_AND_DOWNWARD_COMPRESSOR and 13 points for the others, inside the 110 by 45 box.
    	this.setButtonCell(new ListCell<DynamicMode>() {
			@Override
			protected void updateItem(DynamicMode item, boolean empty)
			{
				super.updateItem(item, empty);
				if (item != null && !empty)
				{	
					if(Objects.equals(item, DynamicMode.UPWARD_AND_DOWNWARD_COMPRESSOR)){
						this.setFont(FontManager.getFont("Arial", 10.0D));
					}
					else {
						this.setFont(FontManager.getFont("Arial", 13.0D));
					}
					
					String text = item.getDescription();				 
					setText(text);
				}
				else
				{
					setText(null);
				}
			}
		});
	}

    /**
     * All binding goes through relinkToProperties, so linking to the device does nothing here.
     */
    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
    }

    @Override
    public void updateStatus()
    {
        SingleSelectionModel<DynamicMode> selectionModel = this.getSelectionModel();
        if(this.dynamicFacade == null)
        {
        	selectionModel.selectFirst();
            this.setDisable(true);
            return;   
        }
        setDisable(false);
        DynamicMode mode = this.dynamicFacade.getMode();
        selectionModel.select(mode);
    }

    @Override
    public void relinkToProperties(DynamicFacade dynamicFacade)
    {
        // The cast takes only a ProdigyMPDynamicFacade or null; with null the previous mode
        // property stays in the field.
        this.dynamicFacade = (ProdigyMPDynamicFacade) dynamicFacade;
        if (this.dynamicFacade != null) {
            this.mode = this.dynamicFacade.modeProperty();
        }
    }
}
