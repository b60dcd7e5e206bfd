/*
 * Flattens a VirtualDevice and every element it references into a list of (object, class) entries
 * read from the main repositories. visit(VirtualDevice) adds the device and then descends
 * depth-first, so each channel type is followed immediately by its channels. The order is input
 * channel types, output channel types, direct output, properties, status properties, values, then
 * GUI properties. Each entry holds the result of ClonerManager.clone rather than the repository
 * instance itself. getObjList returns the accumulated list after the root visit; visiting again on
 * the same instance appends to it.
 */
package pro.alvetro.domain.data.visitor.idupdate.pushvirtualdevice;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import pro.alvetro.domain.data.ChannelIn;
import pro.alvetro.domain.data.ChannelOut;
import pro.alvetro.domain.data.ChannelTypeIn;
import pro.alvetro.domain.data.ChannelTypeOut;
import pro.alvetro.domain.data.DirectOut;
import pro.alvetro.domain.data.Property;
import pro.alvetro.domain.data.Value;
import pro.alvetro.domain.data.VirtualDevice;
import pro.alvetro.domain.data.repository.ChannelInRepository;
import pro.alvetro.domain.data.repository.ChannelOutRepository;
import pro.alvetro.domain.data.repository.ChannelTypeInRepository;
import pro.alvetro.domain.data.repository.ChannelTypeOutRepository;
import pro.alvetro.domain.data.repository.DirectOutRepository;
import pro.alvetro.domain.data.repository.PropertyRepository;
import pro.alvetro.domain.data.repository.ValueRepository;
import pro.alvetro.domain.data.visitor.DomainVisitor;
import pro.alvetro.domain.utils.ClonerManager;

/**
 * <p>
 * Visitor that helps to prepare a list of all objects of the VirtualDevice element.
 */
public class ObjListHelper implements DomainVisitor {

    /**
     * Entry key is the cloned element; entry value is the class named by the visit method that
     * added it.
     */
    private final List<Map.Entry<?, Class>> objList;

    public ObjListHelper() {
        this.objList = new ArrayList<>();
    }

    /**
     * Returns the live list, not a copy, so callers also see entries appended by later visits.
     */
    public List<Map.Entry<?, Class>> getObjList() {
        return this.objList;
    }

    @Override
    public void visit(VirtualDevice virtualDevice) {
        // The root is added first, so on a fresh helper it sits at index 0 after a walk from a
        // device.
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(virtualDevice), VirtualDevice.class));

        // Children are read from the main repositories, not the staging ones that
        // CoupleToUpdateIdVisitor uses.
        for (int i = 0; i < virtualDevice.getChannelTypeInList().size(); i++) {
            Long id = virtualDevice.getChannelTypeInList().get(i);
            ChannelTypeIn channelTypeIn = ChannelTypeInRepository.getById(id);
            this.visit(channelTypeIn);
        }

        for (int i = 0; i < virtualDevice.getChannelTypeOutList().size(); i++) {
            Long id = virtualDevice.getChannelTypeOutList().get(i);
            ChannelTypeOut channelTypeOut = ChannelTypeOutRepository.getById(id);
            this.visit(channelTypeOut);
        }

        Long idDirectOut = virtualDevice.getDirectOutId();
        DirectOut directOut = DirectOutRepository.getById(idDirectOut);
        this.visit(directOut);

        // Map values are copied to a list first, so entry order follows the map's own values()
        // iteration order.
        List<Long> propertyList = new ArrayList<>(virtualDevice.getPropertyMap().values());
        for (Long id : propertyList) {
            Property property = PropertyRepository.getById(id);
            this.visit(property);
        }

        List<Long> statusPropertyList = new ArrayList<>(virtualDevice.getStatusPropertyMap().values());
        for (Long id : statusPropertyList) {
            Property property = PropertyRepository.getById(id);
            this.visit(property);
        }

        for (int i = 0; i < virtualDevice.getValueList().size(); i++) {
            Long id = virtualDevice.getValueList().get(i);
            Value value = ValueRepository.getById(id);
            this.visit(value);
        }

        List<Long> guiPropertyList = new ArrayList<>(virtualDevice.getGuiPropertyMap().values());
        for (Long id : guiPropertyList) {
            Property property = PropertyRepository.getById(id);
            this.visit(property);
        }
    }

    @Override
    public void visit(DirectOut directOut) {
        // Leaf elements add one entry and do not recurse.
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(directOut), DirectOut.class));
    }

    @Override
    public void visit(ChannelTypeIn channelTypeIn) {
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(channelTypeIn), ChannelTypeIn.class));
        // Each channel follows its channel type directly: a type with channels [4, 5] yields
        // entries for the type, 4 and 5 before the next type.
        for (int i = 0; i < channelTypeIn.getChannelInList().size(); i++) {
            Long id = channelTypeIn.getChannelInList().get(i);
            ChannelIn channelIn = ChannelInRepository.getById(id);
            this.visit(channelIn);
        }
    }

    @Override
    public void visit(ChannelIn channelIn) {
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(channelIn), ChannelIn.class));
    }

    @Override
    public void visit(ChannelTypeOut channelTypeOut) {
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(channelTypeOut), ChannelTypeOut.class));

        for (int i = 0; i < channelTypeOut.getChannelOutList().size(); i++) {
            Long id = channelTypeOut.getChannelOutList().get(i);
            ChannelOut channelOut = ChannelOutRepository.getById(id);
            this.visit(channelOut);
        }
    }

    @Override
    public void visit(ChannelOut channelOut) {
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(channelOut), ChannelOut.class));
    }

    @Override
    public void visit(Property property) {
        // Properties from all three device maps land here under the same Property class, so an
        // entry does not record which map a property came from.
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(property), Property.class));
    }

    @Override
    public void visit(Value value) {
        objList.add(new AbstractMap.SimpleEntry(ClonerManager.clone(value), Value.class));
    }
}
