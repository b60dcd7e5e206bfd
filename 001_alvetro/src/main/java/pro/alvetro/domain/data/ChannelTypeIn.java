/*
 * Input channel type that keeps the identifiers of its members, marked by @ListReference as
 * references to ChannelIn. The list starts empty, and setChannelInList stores the given list
 * object itself, not a copy.
 */
package pro.alvetro.domain.data;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import pro.alvetro.domain.data.annotations.ListReference;

public class ChannelTypeIn extends ChannelType
{
	@ListReference(clazz = ChannelIn.class)
	public List<Long> channelInList;

	public ChannelTypeIn()
	{
		super();
		channelInList = new ArrayList<>();
	}

	public List<Long> getChannelInList()
	{
		return channelInList;
	}

	public void setChannelInList(List<Long> channelInList)
	{
		this.channelInList = channelInList;
	}

	@Override
	public String toString()
	{
		return this.getClass().getCanonicalName() + "_" + this.getIdentifier();
	}

	@Override
	public boolean contentEquals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.contentEquals(o)) return false;

		ChannelTypeIn that = (ChannelTypeIn) o;
		// List equality is order-sensitive, so [1, 2] and [2, 1] differ.
		return Objects.equals(channelInList, that.channelInList);
	}
}
