/*
 * Holds an optional date (DateType) and an optional time (TimeType) as separate parts. Each part
 * can be set as the datatype object or through its string form, and both descriptors point at the
 * AsString accessors. getNodeAlias returns the lowercase element name rather than a type name, and
 * DateTimeType_ComplexType embeds this class under that same name.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class DateAndTime_Element extends AbstractElementModel
{
	/**
	 * Has no body, so when DateTimeType_ComplexType delegates here with both values present,
	 * nothing is merged.
	 */
	public void resolve( DateAndTime_Element __value )
	{
	}
	protected void setupDescriptor()
	{
		addDescriptor( "date", "_dateAsString", java.lang.String.class, 106 );
		addDescriptor( "time", "_timeAsString", java.lang.String.class, 106 );
	}
	private ph.fenvetec.xml.datatype.DateType _date;
	public ph.fenvetec.xml.datatype.DateType get_Date() { return _date; }
	public void set_Date( ph.fenvetec.xml.datatype.DateType __value ) { _date = __value; }
	public java.lang.String get_DateAsString() { return _date != null ? _date.toString() : null; }
	/**
	 * Always replaces the field with a new DateType before parsing, so the field is non-null after
	 * this returns, even for a null string.
	 */
	public void set_DateAsString( java.lang.String __value )
	{
		_date = getNewInstance( ph.fenvetec.xml.datatype.DateType.class );
		_date.setValueString( __value );
	}
	private ph.fenvetec.xml.datatype.TimeType _time;
	public ph.fenvetec.xml.datatype.TimeType get_Time() { return _time; }
	public void set_Time( ph.fenvetec.xml.datatype.TimeType __value ) { _time = __value; }
	public java.lang.String get_TimeAsString() { return _time != null ? _time.toString() : null; }
	/**
	 * Works like the date setter, so setting only the time still leaves the date null and the
	 * other field unchanged.
	 */
	public void set_TimeAsString( java.lang.String __value )
	{
		_time = getNewInstance( ph.fenvetec.xml.datatype.TimeType.class );
		_time.setValueString( __value );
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
		if ( !( object instanceof DateAndTime_Element ) )
		{
			return false;
		}
		final DateAndTime_Element other = (DateAndTime_Element) object;
		if ( _date == null )
		{
			if ( other._date != null )
			{
				return false;
			}
		}
		else if ( !_date.equals( other._date ) )
		{
			return false;
		}
		if ( _time == null )
		{
			if ( other._time != null )
			{
				return false;
			}
		}
		else if ( !_time.equals( other._time ) )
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
		// Both parts null gives 961. A date alone gives 31 * hash(date) + 961, so date and time
		// values that swap places hash differently.
		result = PRIME * result + ( _date == null ? 0 : _date.hashCode() );
		result = PRIME * result + ( _time == null ? 0 : _time.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		// Lowercase, unlike the type names returned by the ComplexType classes.
		return "dateAndTime";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	public boolean isEmpty()
	{
		if ( _date != null )
		{
			return false;
		}
		if ( _time != null )
		{
			return false;
		}
		return true;
	}
}
