/*
 * Abstract base for channel type records with a type name, display name, short name, dimension and
 * valid channel count. Only name is snapshottable, and setName caps it at MAX_LENGTH characters.
 */
package pro.alvetro.domain.data;

import java.util.Objects;

import pro.alvetro.domain.data.annotations.Snapshottable;

public abstract class ChannelType extends ComponentDomainElement
{
	private String typeName;
	@Snapshottable
	private String name;
	private String shortName;
	private int dimension;
	private int validChannels;
	private static final int MAX_LENGTH = 15;

	public String getTypeName()
	{
		return typeName;
	}

	public String getName()
	{
		return name;
	}

	public String getShortName()
	{
		return shortName;
	}

	public int getDimension()
	{
		return dimension;
	}

	public void setDimension(int dimension)
	{
		this.dimension = dimension;
	}

	public void setTypeName(String typeName)
	{
		this.typeName = typeName;
	}

	/**
	 * Truncates to the first 15 characters, e.g. "Microphone Input A" (18 chars) becomes
	 * "Microphone Inpu". The name must not be null, because length() is called on it.
	 */
	public void setName(String name)
	{
		if (name.length() > MAX_LENGTH)
		{
			this.name = name.substring(0, MAX_LENGTH);
		}
		else
		{
			this.name = name;
		}
	}

	public void setShortName(String shortName)
	{
		this.shortName = shortName;
	}

	public int getValidChannels()
	{
		return validChannels;
	}

	public void setValidChannels(int validChannels)
	{
		this.validChannels = validChannels;
	}

	@Override
	public boolean contentEquals(Object o)
	{
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ChannelType that = (ChannelType) o;
		// Compares all five fields, including dimension and validChannels, which are not
		// snapshottable.
		return Objects.equals(typeName, that.typeName) && Objects.equals(name, that.name) && Objects.equals(shortName, that.shortName) && Objects.equals(dimension, that.dimension) && Objects.equals(validChannels, that.validChannels);
	}
}
