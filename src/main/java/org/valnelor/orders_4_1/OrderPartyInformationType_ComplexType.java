/*
 * Models the party block of an order: content owner, seller, bill-to and buyer as party
 * identifiers, plus an order contact. resolve() merges another instance child by child, and
 * setupDescriptor() registers the XML name and field of each child. equals, hashCode and isEmpty
 * walk the same five fields in the same order, so all of them change together when a field is
 * added.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class OrderPartyInformationType_ComplexType extends AbstractElementModel
{
	/**
	 * Children are handled in declaration order. Where compare() finds a difference, a null child
	 * here is filled with the other object's child itself, not a copy, and a present child
	 * resolves against it. A null argument returns at once.
	 */
	public void resolve( OrderPartyInformationType_ComplexType __value )
	{
		if ( __value == null )
		{
			return;
		}
		if ( !compare( get_ContentOwner(), __value.get_ContentOwner() ) )
		{
			if ( get_ContentOwner() == null )
			{
				set_ContentOwner( __value.get_ContentOwner() );
			}
			else
			{
				get_ContentOwner().resolve( __value.get_ContentOwner() );
			}
		}
		if ( !compare( get_Seller(), __value.get_Seller() ) )
		{
			if ( get_Seller() == null )
			{
				set_Seller( __value.get_Seller() );
			}
			else
			{
				get_Seller().resolve( __value.get_Seller() );
			}
		}
		if ( !compare( get_BillTo(), __value.get_BillTo() ) )
		{
			if ( get_BillTo() == null )
			{
				set_BillTo( __value.get_BillTo() );
			}
			else
			{
				get_BillTo().resolve( __value.get_BillTo() );
			}
		}
		if ( !compare( get_Buyer(), __value.get_Buyer() ) )
		{
			if ( get_Buyer() == null )
			{
				set_Buyer( __value.get_Buyer() );
			}
			else
			{
				get_Buyer().resolve( __value.get_Buyer() );
			}
		}
		if ( !compare( get_OrderContact(), __value.get_OrderContact() ) )
		{
			if ( get_OrderContact() == null )
			{
				set_OrderContact( __value.get_OrderContact() );
			}
			else
			{
				get_OrderContact().resolve( __value.get_OrderContact() );
			}
		}
	}
	protected void setupDescriptor()
	{
		addDescriptor( "contentOwner", "_contentOwner", PartyIdType_ComplexType.class, 103 );
		addDescriptor( "seller", "_seller", PartyIdType_ComplexType.class, 103 );
		addDescriptor( "billTo", "_billTo", PartyIdType_ComplexType.class, 103 );
		addDescriptor( "buyer", "_buyer", PartyIdType_ComplexType.class, 103 );
		// Unlike the four party fields, the contact is a ContactType_ComplexType.
		addDescriptor( "orderContact", "_orderContact", ContactType_ComplexType.class, 103 );
	}
	private PartyIdType_ComplexType _contentOwner;
	public PartyIdType_ComplexType get_ContentOwner() { return _contentOwner; }
	public void set_ContentOwner( PartyIdType_ComplexType __value ) { _contentOwner = __value; }
	private PartyIdType_ComplexType _seller;
	public PartyIdType_ComplexType get_Seller() { return _seller; }
	public void set_Seller( PartyIdType_ComplexType __value ) { _seller = __value; }
	private PartyIdType_ComplexType _billTo;
	public PartyIdType_ComplexType get_BillTo() { return _billTo; }
	public void set_BillTo( PartyIdType_ComplexType __value ) { _billTo = __value; }
	private PartyIdType_ComplexType _buyer;
	public PartyIdType_ComplexType get_Buyer() { return _buyer; }
	public void set_Buyer( PartyIdType_ComplexType __value ) { _buyer = __value; }
	private ContactType_ComplexType _orderContact;
	public ContactType_ComplexType get_OrderContact() { return _orderContact; }
	public void set_OrderContact( ContactType_ComplexType __value ) { _orderContact = __value; }
	/**
	 * Fields are compared in turn, two nulls count as equal, and the first mismatch returns false.
	 */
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
		if ( !( object instanceof OrderPartyInformationType_ComplexType ) )
		{
			return false;
		}
		final OrderPartyInformationType_ComplexType other = (OrderPartyInformationType_ComplexType) object;
		if ( _contentOwner == null )
		{
			if ( other._contentOwner != null )
			{
				return false;
			}
		}
		else if ( !_contentOwner.equals( other._contentOwner ) )
		{
			return false;
		}
		if ( _seller == null )
		{
			if ( other._seller != null )
			{
				return false;
			}
		}
		else if ( !_seller.equals( other._seller ) )
		{
			return false;
		}
		if ( _billTo == null )
		{
			if ( other._billTo != null )
			{
				return false;
			}
		}
		else if ( !_billTo.equals( other._billTo ) )
		{
			return false;
		}
		if ( _buyer == null )
		{
			if ( other._buyer != null )
			{
				return false;
			}
		}
		else if ( !_buyer.equals( other._buyer ) )
		{
			return false;
		}
		if ( _orderContact == null )
		{
			if ( other._orderContact != null )
			{
				return false;
			}
		}
		else if ( !_orderContact.equals( other._orderContact ) )
		{
			return false;
		}
		return true;
	}
	@Override
	public int hashCode()
	{
		// With all five fields null, the result is 31 to the fifth power, 28629151. With larger
		// child hashes the int arithmetic wraps silently.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ( _contentOwner == null ? 0 : _contentOwner.hashCode() );
		result = PRIME * result + ( _seller == null ? 0 : _seller.hashCode() );
		result = PRIME * result + ( _billTo == null ? 0 : _billTo.hashCode() );
		result = PRIME * result + ( _buyer == null ? 0 : _buyer.hashCode() );
		result = PRIME * result + ( _orderContact == null ? 0 : _orderContact.hashCode() );
		return result;
	}
	/**
	 * The alias is the type name, while OrdersAliasMapper reaches this class through the path
	 * segment "orderPartyInformation".
	 */
	public java.lang.String getNodeAlias()
	{
		return "OrderPartyInformationType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	/**
	 * Empty only when all five fields are null.
	 */
	public boolean isEmpty()
	{
		if ( _contentOwner != null )
		{
			return false;
		}
		if ( _seller != null )
		{
			return false;
		}
		if ( _billTo != null )
		{
			return false;
		}
		if ( _buyer != null )
		{
			return false;
		}
		if ( _orderContact != null )
		{
			return false;
		}
		return true;
	}
}
