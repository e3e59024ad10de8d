/*
 * Holds four optional contact strings (telephone, mobile, fax and email), each stored as a
 * StringType and reachable as the object or as its string form. All four descriptors use the same
 * numeric code and the String class, pointing at the AsString accessors. The empty resolve means a
 * merge that reaches a channel object ends there without changing it. equals, hashCode and isEmpty
 * each walk the four fields in the same order.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class CommunicationChannelType_ComplexType extends AbstractElementModel
{
	/**
	 * Has no body. ContactType_ComplexType.resolve may pass null here when its own channel is set
	 * and the other's is not, and that is harmless only because nothing is read from the argument.
	 */
	public void resolve( CommunicationChannelType_ComplexType __value )
	{
	}
	protected void setupDescriptor()
	{
		// The four entries differ only in name and target accessor. Adding a field means adding
		// its descriptor, accessors and a check in equals, hashCode and isEmpty.
		addDescriptor( "telephone", "_telephoneAsString", java.lang.String.class, 106 );
		addDescriptor( "mobile", "_mobileAsString", java.lang.String.class, 106 );
		addDescriptor( "fax", "_faxAsString", java.lang.String.class, 106 );
		addDescriptor( "email", "_emailAsString", java.lang.String.class, 106 );
	}
	private ph.fenvetec.xml.datatype.StringType _telephone;
	public ph.fenvetec.xml.datatype.StringType get_Telephone() { return _telephone; }
	public void set_Telephone( ph.fenvetec.xml.datatype.StringType __value ) { _telephone = __value; }
	/**
	 * Yields null for an unset number rather than an empty string, so callers must check for null.
	 */
	public java.lang.String get_TelephoneAsString() { return _telephone != null ? _telephone.toString() : null; }
	/**
	 * Each AsString setter discards the old value and stores a new instance. After it returns, the
	 * field is non-null even for a null argument, so the channel no longer counts as empty.
	 */
	public void set_TelephoneAsString( java.lang.String __value )
	{
		_telephone = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_telephone.setValueString( __value );
	}
	private ph.fenvetec.xml.datatype.StringType _mobile;
	public ph.fenvetec.xml.datatype.StringType get_Mobile() { return _mobile; }
	public void set_Mobile( ph.fenvetec.xml.datatype.StringType __value ) { _mobile = __value; }
	public java.lang.String get_MobileAsString() { return _mobile != null ? _mobile.toString() : null; }
	public void set_MobileAsString( java.lang.String __value )
	{
		_mobile = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_mobile.setValueString( __value );
	}
	private ph.fenvetec.xml.datatype.StringType _fax;
	public ph.fenvetec.xml.datatype.StringType get_Fax() { return _fax; }
	public void set_Fax( ph.fenvetec.xml.datatype.StringType __value ) { _fax = __value; }
	public java.lang.String get_FaxAsString() { return _fax != null ? _fax.toString() : null; }
	public void set_FaxAsString( java.lang.String __value )
	{
		_fax = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_fax.setValueString( __value );
	}
	private ph.fenvetec.xml.datatype.StringType _email;
	public ph.fenvetec.xml.datatype.StringType get_Email() { return _email; }
	public void set_Email( ph.fenvetec.xml.datatype.StringType __value ) { _email = __value; }
	public java.lang.String get_EmailAsString() { return _email != null ? _email.toString() : null; }
	public void set_EmailAsString( java.lang.String __value )
	{
		_email = getNewInstance( ph.fenvetec.xml.datatype.StringType.class );
		_email.setValueString( __value );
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
		if ( !( object instanceof CommunicationChannelType_ComplexType ) )
		{
			return false;
		}
		final CommunicationChannelType_ComplexType other = (CommunicationChannelType_ComplexType) object;
		// Each field uses the same null-aware test: two nulls match, null against non-null fails,
		// otherwise the datatype's equals decides.
		if ( _telephone == null )
		{
			if ( other._telephone != null )
			{
				return false;
			}
		}
		else if ( !_telephone.equals( other._telephone ) )
		{
			return false;
		}
		if ( _mobile == null )
		{
			if ( other._mobile != null )
			{
				return false;
			}
		}
		else if ( !_mobile.equals( other._mobile ) )
		{
			return false;
		}
		if ( _fax == null )
		{
			if ( other._fax != null )
			{
				return false;
			}
		}
		else if ( !_fax.equals( other._fax ) )
		{
			return false;
		}
		if ( _email == null )
		{
			if ( other._email != null )
			{
				return false;
			}
		}
		else if ( !_email.equals( other._email ) )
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
		// With all four fields null the result is 31, 961, 29791 and finally 923521, the fourth
		// power of 31. Each set field adds its hash times the power of 31 for the fields after it.
		result = PRIME * result + ( _telephone == null ? 0 : _telephone.hashCode() );
		result = PRIME * result + ( _mobile == null ? 0 : _mobile.hashCode() );
		result = PRIME * result + ( _fax == null ? 0 : _fax.hashCode() );
		result = PRIME * result + ( _email == null ? 0 : _email.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "CommunicationChannelType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	/**
	 * Any one set field, even a blank email, makes the channel non-empty.
	 */
	public boolean isEmpty()
	{
		if ( _telephone != null )
		{
			return false;
		}
		if ( _mobile != null )
		{
			return false;
		}
		if ( _fax != null )
		{
			return false;
		}
		if ( _email != null )
		{
			return false;
		}
		return true;
	}
}
