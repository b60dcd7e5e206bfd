/*
 * Input channel that adds pad and phantom switches, both snapshottable, plus a channelTypeInId
 * link. contentEquals lets Channel compare the shared fields first, then compares these three.
 */
package pro.alvetro.domain.data;

import java.util.Objects;

import pro.alvetro.domain.data.annotations.Snapshottable;

public class ChannelIn extends Channel
{
	private long channelTypeInId;
	@Snapshottable
	private boolean pad = false;
	@Snapshottable
	private boolean phantom = false;

	public long getChannelTypeInId()
	{
		return channelTypeInId;
	}

	public void setChannelTypeInId(long channelTypeIn)
	{
		this.channelTypeInId = channelTypeIn;
	}

	public boolean isPad()
	{
		return pad;
	}

	public void setPad(boolean pad)
	{
		this.pad = pad;
	}

	public boolean isPhantom()
	{
		return phantom;
	}

	public void setPhantom(boolean phantom)
	{
		this.phantom = phantom;
	}

	/**
	 * Class canonical name plus identifier, e.g. pro.alvetro.domain.data.ChannelIn_42.
	 */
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
		ChannelIn channelIn = (ChannelIn) o;
		// Objects.equals autoboxes the primitive fields, so the comparison is by value. The result
		// is true only when Channel's fields also match.
		return super.contentEquals(o) && Objects.equals(channelTypeInId, channelIn.channelTypeInId) && Objects.equals(pad, channelIn.pad) && Objects.equals(phantom, channelIn.phantom);
	}
}
