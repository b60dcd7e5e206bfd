/*
 * Base for elements placed at a position within a virtual device. virtualDeviceIdentifier and
 * ordinal both hold -1 until set, and the setter maps a null identifier back to -1.
 */
package pro.alvetro.domain.data;

public abstract class ComponentDomainElement extends DomainElement
{
	protected long virtualDeviceIdentifier;
	protected int ordinal;

	public ComponentDomainElement()
	{
		virtualDeviceIdentifier = -1;
		ordinal = -1;
	}

	public long getVirtualDeviceIdentifier()
	{
		return virtualDeviceIdentifier;
	}

	public void setVirtualDeviceIdentifier(Long virtualDeviceIdentifier)
	{
		if (virtualDeviceIdentifier == null)
		{
			this.virtualDeviceIdentifier = -1;
		}
		else
		{
			this.virtualDeviceIdentifier = virtualDeviceIdentifier;
		}
	}

	public int getOrdinal()
	{
		return ordinal;
	}

	public void setOrdinal(int ordinal)
	{
		this.ordinal = ordinal;
	}

	/**
	 * Built from the simple class name and the ordinal, not the identifier. For example, a
	 * ChannelIn at ordinal 3 gives "ChannelIn_3", and an unset ordinal gives "ChannelIn_-1".
	 */
	public String computeSnapshotKey()
	{
		return this.getClass().getSimpleName() + "_" + ordinal;
	}
}
