/*
 * Models an element that carries two optional string values, "type" and "value", each held as a
 * StringType. The values can be set as objects or from plain strings, and are read back the same
 * two ways. Equality, hashing and emptiness are all computed from these two fields.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public
class Type_ComplexType
	extends         AbstractElementModel
{

	/**
	 * for Element reference resolver.
	 */
	public
	void resolve(
		final Type_ComplexType peer )
	{
		//NOOP
	}

	protected
	void setupDescriptor()
	{
		// Registers the XML names "type" and "value" against the string-valued accessor
		// properties, so the model's base class can map them; the numeric arguments are passed
		// through as given.
		addDescriptor( "type", "_typeAsString", String.class, 101 );
		addDescriptor( "value", "_valueAsString", String.class, 106 );

	}

	private
	StringType _type;

	public
	StringType get_Type()
	{
		return ( _type );
	}

	public
	void set_Type( final StringType type )
	{
		_type = type;
	}

	public
	String get_TypeAsString()
	{
		return ( !( _type == null ) ? _type.toString() : null );
	}

	public
	void set_TypeAsString( final String value )
	{
		// Each call creates a new StringType rather than updating the existing one, so the field
		// is non-null afterwards even when the value passed in is null.
		_type = getNewInstance( StringType.class );
		_type.setValueString( value );
	}

	private
	StringType _value;

	public
	StringType get_Value()
	{
		return ( _value );
	}

	public
	void set_Value( final StringType value )
	{
		_value = value;
	}

	public
	String get_ValueAsString()
	{
		return ( !( _value == null ) ? _value.toString() : null );
	}

	public
	void set_ValueAsString( final String value )
	{
		_value = getNewInstance( StringType.class );
		_value.setValueString( value );
	}

	@Override
	public
	boolean equals( final Object object )
	{
		if ( this == object )
		{
			return ( true );
		}
		if ( object == null )
		{
			return ( false );
		}
		if ( !( object instanceof Type_ComplexType ) )
		{
			return ( false );
		}

		final Type_ComplexType other = (Type_ComplexType) object;
		// Null-safe comparison: two nulls count as equal, and a null never equals a non-null;
		// _value below is checked the same way.
		if ( _type == null )
		{
			if ( other._type != null )
			{
				return ( false );
			}
		}
		else if ( !_type.equals( other._type ) )
		{
			return ( false );
		}

		if ( _value == null )
		{
			if ( other._value != null )
			{
				return ( false );
			}
		}
		else if ( !_value.equals( other._value ) )
		{
			return ( false );
		}

		return ( true );
	}

	@Override
	public
	int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		// With both fields null this gives 31*1+0 = 31, then 31*31+0 = 961, the same as any other
		// empty instance, which agrees with equals.
		result = PRIME * result + ( _type == null ? 0 : _type.hashCode() );
		result = PRIME * result + ( _value == null ? 0 : _value.hashCode() );

		return ( result );
	}

	@Override
	public
	String getNodeAlias()
	{
		return ( "Type" );
	}

	public
	boolean isSimpleType()
	{
		return ( false );
	}

	/**
	 * True only when both fields are null; a field set from a null string still holds a StringType
	 * and so counts as non-empty.
	 */
	public
	boolean isEmpty()
	{
		if ( !( _type == null ) )
		{
			return ( false );
		}
		if ( !( _value == null ) )
		{
			return ( false );
		}

		return ( true );
	}
}
