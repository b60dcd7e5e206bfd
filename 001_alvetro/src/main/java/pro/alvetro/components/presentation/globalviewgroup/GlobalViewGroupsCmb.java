/*
 * Offers the project's global view groups, sorted by number and preceded by the disable entry, in
 * a combo box. The chosen item is written into a caller-supplied property. setup installs the
 * display converter, the action handler, the item binding and a shortened button cell.
 * linkToProperties pulls the property out of the constructor parameters. updateStatus mirrors that
 * property back into the selection and falls back to the disable entry when it holds null.
 */
package pro.alvetro.components.presentation.globalviewgroup;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Objects;

import javafx.beans.Observable;
import javafx.beans.binding.Bindings;
import javafx.beans.binding.ObjectBinding;
import javafx.beans.property.ObjectProperty;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.ObservableMap;
import javafx.scene.control.ListCell;
import javafx.util.StringConverter;

import org.apache.commons.lang3.StringUtils;

import pro.alvetro.components.presentation.util.devicecontrols.DefaultComboBox;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultControlParameter;
import pro.alvetro.components.presentation.util.devicecontrols.DefaultListenable;
import pro.alvetro.components.presentation.util.manager.GUIHelper;
import pro.alvetro.domain.FX.modelFX.GlobalViewGroupFX;
import pro.alvetro.domain.FX.modelFX.ProjectFX;
import pro.alvetro.domain.FX.modelFX.VirtualDeviceFX;
import pro.alvetro.domain.utils.ThreadHelper;

public class GlobalViewGroupsCmb extends DefaultComboBox<GlobalViewGroupFX> {

    /**
     * Key under which the constructor stores the property and linkToProperties retrieves it.
     */
    private static final String PARAMETER_PROPERTY = "selectedGroup";

    @DefaultListenable
    private ObjectProperty<GlobalViewGroupFX> selectedGroup;

    /**
     * Rebuilt list exposed to itemsProperty. The disable entry is always at index 0.
     */
    private ObjectBinding<ObservableList<GlobalViewGroupFX>> listBinding;

    /**
     * @param selectedGroup property that receives the selected group
     */
    public GlobalViewGroupsCmb(ObjectProperty<GlobalViewGroupFX> selectedGroup) {
        super(null, new DefaultControlParameter(PARAMETER_PROPERTY, selectedGroup));
    }

    @Override
    public void setup(VirtualDeviceFX virtualDeviceFX) {
        GUIHelper.setPrefWidth(this, 155);
        GUIHelper.addStyleClass(this, GUIHelper.AlvetroStyleClass.NO_PADDING_COMBO_BOX);
        // A null item shows as empty text. The disable entry shows only its name. Any other group
        // shows its zero-based number plus one, so number 0 named Bass becomes "#1 - Bass".
        // fromString always returns null, so typed text never yields a group.
        setConverter(new StringConverter<GlobalViewGroupFX>() {
            @Override
            public String toString(GlobalViewGroupFX object) {
                if (Objects.isNull(object)) {
                    return "";
                }
                if (Objects.equals(object, GlobalViewGroupFX.disableGroupsEntry)) {
                    return object.getName();
                }
                return "#" + (object.getNumber() + 1) + " - " + object.getName();
            }

            @Override
            public GlobalViewGroupFX fromString(String string) {
                return null;
            }
        });
        // Ignored until linkToProperties has supplied the property. Choosing the disable entry
        // stores that entry itself, not null.
        setOnAction(event -> {
            if (Objects.isNull(selectedGroup)) {
                return;
            }
            ThreadHelper.moveToFXThread(() -> {
                GlobalViewGroupFX selectedItem = getSelectionModel().getSelectedItem();
                if (Objects.isNull(selectedItem)) {
                    selectedGroup.set(null);
                    return;
                }
                selectedGroup.set(selectedItem);
            });
        });
        ProjectFX projectFX = ProjectFX.getInstance();
        ObservableMap<Integer, GlobalViewGroupFX> globalViewGroups = projectFX.getGlobalViewGroups();
        // Any change to the group map rebuilds the whole list. Groups numbered 2 and 0 become
        // [disable, #1, #3]. The extractor makes the list report updates when a group's name or
        // device list changes.
        listBinding = Bindings.createObjectBinding(() -> {
            Collection<GlobalViewGroupFX> values = globalViewGroups.values();
            List<GlobalViewGroupFX> tmp = values.stream()
                    .sorted(Comparator.comparingInt(GlobalViewGroupFX::getNumber))
                    .toList();
            ObservableList<GlobalViewGroupFX> obs = FXCollections.observableArrayList(param -> new Observable[]{
                    param.nameProperty(),
                    param.getVirtualDevicesUnmodifiable()
            });
            obs.setAll(tmp);
            obs.add(0, GlobalViewGroupFX.disableGroupsEntry);
            return obs;
        }, globalViewGroups);
        itemsProperty().bind(listBinding);
        // Starts on the disable entry until updateStatus applies the property's value.
        getSelectionModel().select(GlobalViewGroupFX.disableGroupsEntry);
       // The closed box shows the converter text trimmed to 18 characters with the ellipsis in the
       // middle, so "#12 - Drum overheads" becomes "#12 - Dr...erheads".
       setButtonCell(new ListCell<>() {
            @Override
            protected void updateItem(GlobalViewGroupFX item, boolean empty) {
                super.updateItem(item, empty);
                if (empty || item == null) {
                    setText(null);
                } else {
                    String text = GlobalViewGroupsCmb.this.getConverter().toString(item);
                    text = StringUtils.abbreviateMiddle(text, "...", 18);
                    setText(text);
                }
            }
        });
    }

    @Override
    public void linkToProperties(VirtualDeviceFX virtualDeviceFX) {
        // Unchecked cast, so the constructor parameter must be an ObjectProperty of
        // GlobalViewGroupFX.
        selectedGroup = (ObjectProperty<GlobalViewGroupFX>) getParameters().get(PARAMETER_PROPERTY);
    }

    @Override
    public void updateStatus() {
        // Needs linkToProperties to have run first, because selectedGroup is dereferenced here.
        GlobalViewGroupFX current = selectedGroup.get();
        if (!Objects.isNull(current)) {
            getSelectionModel().select(current);
        } else {
            getSelectionModel().select(GlobalViewGroupFX.disableGroupsEntry);
        }
    }
}
