/*
 * Represents a point in time in either of two shapes: a nested DateAndTime_Element holding a
 * separate date and time, or a single DateTimeType value with string accessors. Both shapes may be
 * set at once, and equals, hashCode and isEmpty weigh both. resolve merges only the nested
 * element, adopting the other side's element when this one lacks it.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class DateTimeType_ComplexType extends AbstractElementModel
{
	public void resolve( DateTimeType_ComplexType __value )
	{
		// A null source is ignored, so callers may pass an unset field directly.
		if ( __value == null )
		{
			return;
		}
		// Only the nested element is merged. The single dateTime value stays as it was even when
		// the source has one and this object does not.
		if ( !compare( get_DateAndTime(), __value.get_DateAndTime() ) )
		{
			if ( get_DateAndTime() == null )
			{
				// Stores the source's element object itself, so both holders share one instance
				// after this.
				set_DateAndTime( __value.get_DateAndTime() );
			}
			else
			{
				// The target resolve has an empty body, so two differing nested elements are left
				// as they are.
				get_DateAndTime().resolve( __value.get_DateAndTime() );
			}
		}
	}
	protected void setupDescriptor()
	{
		addDescriptor( "dateAndTime", "_dateAndTime", DateAndTime_Element.class, 103 );
		addDescriptor( "dateTime", "_dateTimeAsString", java.lang.String.class, 106 );
	}
	private DateAndTime_Element _dateAndTime;
	public DateAndTime_Element get_DateAndTime() { return _dateAndTime; }
	public void set_DateAndTime( DateAndTime_Element __value ) { _dateAndTime = __value; }
	private ph.fenvetec.xml.datatype.DateTimeType _dateTime;
	public ph.fenvetec.xml.datatype.DateTimeType get_DateTime() { return _dateTime; }
	public void set_DateTime( ph.fenvetec.xml.datatype.DateTimeType __value ) { _dateTime = __value; }
	public java.lang.String get_DateTimeAsString() { return _dateTime != null ? _dateTime.toString() : null; }
	/**
	 * Stores a fresh DateTimeType even for a null string, which makes isEmpty false from then on.
	 */
	public void set_DateTimeAsString( java.lang.String __value )
	{
		_dateTime = getNewInstance( ph.fenvetec.xml.datatype.DateTimeType.class );
		_dateTime.setValueString( __value );
	}
	@Override
	public boolean equals( Object object )
	{
		if ( this == object )
		{
			return true;
		}
		if ( object == null )
		{
			return false;
		}
		if ( !( object instanceof DateTimeType_ComplexType ) )
		{
			return false;
		}
		final DateTimeType_ComplexType other = (DateTimeType_ComplexType) object;
		if ( _dateAndTime == null )
		{
			if ( other._dateAndTime != null )
			{
				return false;
			}
		}
		else if ( !_dateAndTime.equals( other._dateAndTime ) )
		{
			return false;
		}
		if ( _dateTime == null )
		{
			if ( other._dateTime != null )
			{
				return false;
			}
		}
		else if ( !_dateTime.equals( other._dateTime ) )
		{
			return false;
		}
		return true;
	}
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// With only the nested element set, the result is 31 * (31 + hash(element)), because the
		// unset dateTime adds 0.
		result = PRIME * result + ( _dateAndTime == null ? 0 : _dateAndTime.hashCode() );
		result = PRIME * result + ( _dateTime == null ? 0 : _dateTime.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "DateTimeType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	public boolean isEmpty()
	{
		if ( _dateAndTime != null )
		{
			return false;
		}
		if ( _dateTime != null )
		{
			return false;
		}
		return true;
	}
}
