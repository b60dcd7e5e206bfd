/*
 * Output counterpart of ChannelTypeIn: holds the identifiers of its members in a list annotated as
 * ChannelOut references. The list starts empty, and the setter keeps the caller's list object.
 * contentEquals checks the exact class, then ChannelType's five fields, then the list in order,
 * and returns false at the first mismatch.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pro.alvetro.domain.data.annotations.ListReference;

public class ChannelTypeOut extends ChannelType {

    @ListReference(clazz = ChannelOut.class)
    public List<Long> channelOutList;

    public ChannelTypeOut() {
        super();
        channelOutList = new ArrayList<>();
    }

    public List<Long> getChannelOutList() {
        return channelOutList;
    }

    public void setChannelOutList(List<Long> channelOutList) {
        this.channelOutList = channelOutList;
    }

    @Override
    public String toString() {
        return getClass().getCanonicalName() + "_" + getIdentifier();
    }

    @Override
    public boolean contentEquals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.contentEquals(o)) {
            return false;
        }
        ChannelTypeOut that = (ChannelTypeOut) o;
        return Objects.equals(channelOutList, that.channelOutList);
    }
}
