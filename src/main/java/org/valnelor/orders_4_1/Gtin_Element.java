/*
 * Wraps a single GTIN value kept as a StringType, settable as the object or as its string form. It
 * is the only class in this group whose isSimpleType returns true, and its alias is the lowercase
 * element name.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class Gtin_Element extends AbstractElementModel
{
	/**
	 * Has no body, so merging has no effect on this element.
	 */
	public void resolve( Gtin_Element __value )
	{
	}
	protected void setupDescriptor()
	{
		addDescriptor( "gtin", "_gtinAsString", java.lang.String.class, 106 );
	}
	private ph.fenvetec.xml.datatype.StringType _gtin;
	public ph.fenvetec.xml.datatype.StringType get_Gtin() { return _gtin; }
	public void set_Gtin( ph.fenvetec.xml.datatype.StringType __value ) { _gtin = __value; }
	public java.lang.String get_GtinAsString() { return _gtin != null ? _gtin.toString() : null; }
	/**
	 * Always stores a new instance, so after this returns the element is non-empty even when the
	 * string is null.
	 */
	public void set_GtinAsString( java.lang.String __value )
	{
		_gtin = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_gtin.setValueString( __value );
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
		if ( !( object instanceof Gtin_Element ) )
		{
			return false;
		}
		final Gtin_Element other = (Gtin_Element) object;
		if ( _gtin == null )
		{
			if ( other._gtin != null )
			{
				return false;
			}
		}
		else if ( !_gtin.equals( other._gtin ) )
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
		// Null gives 31 * 1 + 0 = 31. A set value gives 31 plus its hash.
		result = PRIME * result + ( _gtin == null ? 0 : _gtin.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "gtin";
	}
	/**
	 * True here, while each ComplexType class in this group returns false.
	 */
	public boolean isSimpleType()
	{
		return true;
	}
	public boolean isEmpty()
	{
		if ( _gtin != null )
		{
			return false;
		}
		return true;
	}
}
