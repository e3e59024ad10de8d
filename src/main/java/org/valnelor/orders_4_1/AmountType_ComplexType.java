/*
 * Models a monetary amount as two optional parts: a currency held as a StringType and a monetary
 * amount held as a DecimalType. Each part can be read or written as the datatype object or as its
 * string form. setupDescriptor registers both parts under names ending in AsString with the String
 * class, matching the string accessors below. equals, hashCode and isEmpty all read the same two
 * fields, so objects that compare equal also hash equal.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class AmountType_ComplexType extends AbstractElementModel
{
	/**
	 * Has no body, so merging another amount into this one leaves both fields unchanged.
	 */
	public void resolve( AmountType_ComplexType __value )
	{
	}
	protected void setupDescriptor()
	{
		addDescriptor( "currency", "_currencyAsString", java.lang.String.class, 101 );
		addDescriptor( "monetaryAmount", "_monetaryAmountAsString", java.lang.String.class, 106 );
	}
	private ph.fenvetec.xml.datatype.StringType _currency;
	public ph.fenvetec.xml.datatype.StringType get_Currency() { return _currency; }
	public void set_Currency( ph.fenvetec.xml.datatype.StringType __value ) { _currency = __value; }
	public java.lang.String get_CurrencyAsString() { return _currency != null ? _currency.toString() : null; }
	/**
	 * Replaces any earlier value with a fresh instance. The new instance is dereferenced at once,
	 * so the field is non-null once this returns, even for a null string, and isEmpty then reports
	 * false.
	 */
	public void set_CurrencyAsString( java.lang.String __value )
	{
		_currency = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_currency.setValueString( __value );
	}
	private ph.fenvetec.xml.datatype.DecimalType _monetaryAmount;
	public ph.fenvetec.xml.datatype.DecimalType get_MonetaryAmount() { return _monetaryAmount; }
	public void set_MonetaryAmount( ph.fenvetec.xml.datatype.DecimalType __value ) { _monetaryAmount = __value; }
	public java.lang.String get_MonetaryAmountAsString() { return _monetaryAmount != null ? _monetaryAmount.toString() : null; }
	public void set_MonetaryAmountAsString( java.lang.String __value )
	{
		_monetaryAmount = getNewInstance( ph.fenvetec.xml.datatype.DecimalType.class );
		_monetaryAmount.setValueString( __value );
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
		// instanceof also accepts subclasses, and the null check above already rejects null before
		// this test.
		if ( !( object instanceof AmountType_ComplexType ) )
		{
			return false;
		}
		final AmountType_ComplexType other = (AmountType_ComplexType) object;
		if ( _currency == null )
		{
			if ( other._currency != null )
			{
				return false;
			}
		}
		else if ( !_currency.equals( other._currency ) )
		{
			return false;
		}
		if ( _monetaryAmount == null )
		{
			if ( other._monetaryAmount != null )
			{
				return false;
			}
		}
		else if ( !_monetaryAmount.equals( other._monetaryAmount ) )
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
		// With both fields null this gives 31 * (31 * 1 + 0) + 0 = 961. In general it is 961 + 31
		// * hash(currency) + hash(amount), wrapping on int overflow.
		result = PRIME * result + ( _currency == null ? 0 : _currency.hashCode() );
		result = PRIME * result + ( _monetaryAmount == null ? 0 : _monetaryAmount.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "AmountType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	/**
	 * Returns true only when both fields are null.
	 */
	public boolean isEmpty()
	{
		if ( _currency != null )
		{
			return false;
		}
		if ( _monetaryAmount != null )
		{
			return false;
		}
		return true;
	}
}
