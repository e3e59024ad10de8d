/*
 * Models the shipToLogistics element, which has three optional complex children: the ship-to
 * party, the ultimate consignee party and shipment transportation information. resolve() merges
 * another instance into this one. setupDescriptor() tells the inherited model which XML child
 * names fill which fields. equals, hashCode and isEmpty all look at the same three fields, so a
 * new child field must be added to each of them.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class OrderLogisticalInformationType_ShipToLogistics_Element extends AbstractElementModel
{
	/**
	 * For each child that compare() reports as different, an empty slot here takes the other
	 * object's child by reference; otherwise the existing child resolves against the other's
	 * child. A null argument leaves this object unchanged.
	 */
	public void resolve( OrderLogisticalInformationType_ShipToLogistics_Element __value )
	{
		if ( __value == null )
		{
			return;
		}
		if ( !compare( get_ShipTo(), __value.get_ShipTo() ) )
		{
			if ( get_ShipTo() == null )
			{
				set_ShipTo( __value.get_ShipTo() );
			}
			else
			{
				get_ShipTo().resolve( __value.get_ShipTo() );
			}
		}
		if ( !compare( get_UltimateConsignee(), __value.get_UltimateConsignee() ) )
		{
			if ( get_UltimateConsignee() == null )
			{
				set_UltimateConsignee( __value.get_UltimateConsignee() );
			}
			else
			{
				get_UltimateConsignee().resolve( __value.get_UltimateConsignee() );
			}
		}
		if ( !compare( get_ShipmentTransportationInformation(), __value.get_ShipmentTransportationInformation() ) )
		{
			if ( get_ShipmentTransportationInformation() == null )
			{
				set_ShipmentTransportationInformation( __value.get_ShipmentTransportationInformation() );
			}
			else
			{
				get_ShipmentTransportationInformation().resolve( __value.get_ShipmentTransportationInformation() );
			}
		}
	}
	protected void setupDescriptor()
	{
		// Each descriptor pairs the XML child name with the field it fills and that field's model
		// class.
		addDescriptor( "shipTo", "_shipTo", PartyIdType_ComplexType.class, 103 );
		addDescriptor( "ultimateConsignee", "_ultimateConsignee", PartyIdType_ComplexType.class, 103 );
		addDescriptor( "shipmentTransportationInformation", "_shipmentTransportationInformation", ShipmentTransportationInformationType_ComplexType.class, 103 );
	}
	private PartyIdType_ComplexType _shipTo;
	public PartyIdType_ComplexType get_ShipTo() { return _shipTo; }
	public void set_ShipTo( PartyIdType_ComplexType __value ) { _shipTo = __value; }
	private PartyIdType_ComplexType _ultimateConsignee;
	public PartyIdType_ComplexType get_UltimateConsignee() { return _ultimateConsignee; }
	public void set_UltimateConsignee( PartyIdType_ComplexType __value ) { _ultimateConsignee = __value; }
	private ShipmentTransportationInformationType_ComplexType _shipmentTransportationInformation;
	public ShipmentTransportationInformationType_ComplexType get_ShipmentTransportationInformation() { return _shipmentTransportationInformation; }
	public void set_ShipmentTransportationInformation( ShipmentTransportationInformationType_ComplexType __value ) { _shipmentTransportationInformation = __value; }
	/**
	 * Null-safe, field-by-field equality, in which two nulls count as equal. Any subclass instance
	 * passes the instanceof check.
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
		if ( !( object instanceof OrderLogisticalInformationType_ShipToLogistics_Element ) )
		{
			return false;
		}
		final OrderLogisticalInformationType_ShipToLogistics_Element other = (OrderLogisticalInformationType_ShipToLogistics_Element) object;
		if ( _shipTo == null )
		{
			if ( other._shipTo != null )
			{
				return false;
			}
		}
		else if ( !_shipTo.equals( other._shipTo ) )
		{
			return false;
		}
		if ( _ultimateConsignee == null )
		{
			if ( other._ultimateConsignee != null )
			{
				return false;
			}
		}
		else if ( !_ultimateConsignee.equals( other._ultimateConsignee ) )
		{
			return false;
		}
		if ( _shipmentTransportationInformation == null )
		{
			if ( other._shipmentTransportationInformation != null )
			{
				return false;
			}
		}
		else if ( !_shipmentTransportationInformation.equals( other._shipmentTransportationInformation ) )
		{
			return false;
		}
		return true;
	}
	@Override
	public int hashCode()
	{
		// With all three children null, the result is 31 * 31 * 31 = 29791. Because equals and
		// hashCode use the same fields, equal objects hash alike.
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ( _shipTo == null ? 0 : _shipTo.hashCode() );
		result = PRIME * result + ( _ultimateConsignee == null ? 0 : _ultimateConsignee.hashCode() );
		result = PRIME * result + ( _shipmentTransportationInformation == null ? 0 : _shipmentTransportationInformation.hashCode() );
		return result;
	}
	/**
	 * Matches the last segment of the path under which OrdersAliasMapper maps this class.
	 */
	public java.lang.String getNodeAlias()
	{
		return "shipToLogistics";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	/**
	 * True only when all three children are null; a child that is present but itself empty still
	 * makes this object non-empty.
	 */
	public boolean isEmpty()
	{
		if ( _shipTo != null )
		{
			return false;
		}
		if ( _ultimateConsignee != null )
		{
			return false;
		}
		if ( _shipmentTransportationInformation != null )
		{
			return false;
		}
		return true;
	}
}
