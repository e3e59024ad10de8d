/*
 * Wraps one optional Gln_Element child and gives it the same merge, equality, hashing and
 * emptiness rules as the larger models: resolve adopts the other party's child by reference when
 * this one has none and otherwise merges it through the child's own resolve.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.model.AbstractElementModel;

public class PartyType_ComplexType
	extends AbstractElementModel
{


	private Gln_Element _gln;


	public void resolve( PartyType_ComplexType __value )
	{
		if( __value != null )
		{
			if( !compare( get_Gln(), __value.get_Gln() ) )
			{
				if( get_Gln() == null )
				{
					set_Gln( __value.get_Gln() );
				}
				else
				{
					get_Gln().resolve( __value.get_Gln() );
				}
			}
		}
	}

	protected void setupDescriptor()
	{
		addDescriptor( "gln", "_gln", Gln_Element.class, 103  );
	}

	public org.valnelor.orders_1_0.Gln_Element get_Gln()
	{
		return _gln;
	}

	public void set_Gln( org.valnelor.orders_1_0.Gln_Element __value )
	{
		this._gln = __value;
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

		if ( !( object instanceof PartyType_ComplexType ) )
		{
			return false;
		}

		PartyType_ComplexType other = (PartyType_ComplexType) object;

		if ( _gln == null )
		{
			if ( other._gln != null )
			{
				return false;
			}
		}
		else if( !_gln.equals( other._gln ) ) 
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

		// With no child the hash is 31, otherwise 31 plus the child's hash.
		result = PRIME * result + ( _gln == null ? 0 : _gln.hashCode() );

		return result;
	}

	public String getNodeAlias()
	{
		return "partyType";
	}

	public boolean isSimpleType()
	{
		return false;
	}

	/**
	 * Empty exactly when the child is null, whatever that child itself contains.
	 */
	public boolean isEmpty()
	{
		if( _gln != null )
		{
			return false;
		}

		return true;
	}

}
