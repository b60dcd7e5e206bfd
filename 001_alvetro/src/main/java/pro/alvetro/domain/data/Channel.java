/*
 * Abstract base for channel records holding a number, labels, level, trim, mute and phase. Only
 * label, level, trim, mute and phase carry @Snapshottable; number and systemLabel do not.
 * contentEquals compares all seven fields, and subclasses call it before comparing their own.
 */
package pro.alvetro.domain.data;

import java.util.Objects;

import pro.alvetro.domain.data.annotations.Snapshottable;

public abstract class Channel extends ComponentDomainElement
{
	private Integer number;
	@Snapshottable
	private String label;
	private String systemLabel;
	/**
	 * The boxed defaults 0.0 and false mean a fresh channel starts with non-null values, though
	 * the setters still accept null.
	 */
	@Snapshottable
	private Double level = 0.0;
	@Snapshottable
	private Double trim = 0.0;
	@Snapshottable
	private Boolean mute = false;
	@Snapshottable
	private Boolean phase = false;

	public Double getLevel()
	{
		return level;
	}

	public void setLevel(Double level)
	{
		this.level = level;
	}

	public Double getTrim()
	{
		return trim;
	}

	public void setTrim(Double trim)
	{
		this.trim = trim;
	}

	public Boolean getMute()
	{
		return mute;
	}

	public void setMute(Boolean mute)
	{
		this.mute = mute;
	}

	public Integer getNumber()
	{
		return number;
	}

	public void setNumber(Integer number)
	{
		this.number = number;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getSystemLabel()
	{
		return systemLabel;
	}

	public void setSystemLabel(String label)
	{
		this.systemLabel = label;
	}

	public Boolean getPhase()
	{
		return phase;
	}

	public void setPhase(Boolean phase)
	{
		this.phase = phase;
	}

	@Override
	public boolean contentEquals(Object o)
	{
		if (this == o) return true;
		// The exact-class check means a ChannelIn never content-equals a ChannelOut, even when the
		// shared fields match. Identifier and timestamp are not compared.
		if (o == null || getClass() != o.getClass()) return false;
		Channel channel = (Channel) o;
		return Objects.equals(number, channel.number) && Objects.equals(label, channel.label) && Objects.equals(systemLabel, channel.systemLabel) && Objects.equals(level, channel.level) && Objects.equals(trim, channel.trim) && Objects.equals(mute, channel.mute) && Objects.equals(phase, channel.phase);
	}
}
