/*
 * Output channel that adds only a channelTypeOutId to Channel. Content equality is Channel's
 * comparison plus that id, and toString yields the canonical class name, an underscore and the
 * identifier.
 */
package pro.alvetro.domain.data;

import java.util.Objects;

public class ChannelOut extends Channel
{
	private long channelTypeOutId;

	public long getChannelTypeOutId()
	{
		return channelTypeOutId;
	}

	public void setChannelTypeOutId(long channelTypeOutId)
	{
		this.channelTypeOutId = channelTypeOutId;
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
		ChannelOut channelOut = (ChannelOut) o;
		return super.contentEquals(o) && Objects.equals(channelTypeOutId, channelOut.channelTypeOutId);
	}
}
