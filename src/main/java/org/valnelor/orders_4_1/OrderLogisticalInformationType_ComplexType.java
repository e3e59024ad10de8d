/*
 * Groups three optional logistics parts of an order: a ship-to element, a list of requested
 * delivery dates and a cancel-if-not-delivered date/time. All three are complex objects registered
 * with the same descriptor code, and none has a string accessor. resolve merges a second object
 * part by part, filling gaps by reference and delegating to each part's resolve where both sides
 * hold a value. equals, hashCode and isEmpty test the three fields in declaration order.
 */
package org.valnelor.orders_4_1;

import ph.fenvetec.xml.model.AbstractElementModel;

public class OrderLogisticalInformationType_ComplexType extends AbstractElementModel
{
	public void resolve( OrderLogisticalInformationType_ComplexType __value )
	{
		// A null source returns before any part is read, so the three blocks below may assume a
		// non-null source.
		if ( __value == null )
		{
			return;
		}
		// Each of the three blocks works alone and follows the same pattern: skip when compare
		// calls the parts alike, adopt the other side's part when this one is null, otherwise
		// delegate.
		if ( !compare( get_ShipToLogistics(), __value.get_ShipToLogistics() ) )
		{
			if ( get_ShipToLogistics() == null )
			{
				// Takes the source's ship-to object as is, so both orders share that instance
				// afterwards.
				set_ShipToLogistics( __value.get_ShipToLogistics() );
			}
			else
			{
				// When this side is set and the source's part is null, null is passed on, and the
				// part's own resolve decides what that means.
				get_ShipToLogistics().resolve( __value.get_ShipToLogistics() );
			}
		}
		if ( !compare( get_OrderLogisticalDateGroup(), __value.get_OrderLogisticalDateGroup() ) )
		{
			if ( get_OrderLogisticalDateGroup() == null )
			{
				set_OrderLogisticalDateGroup( __value.get_OrderLogisticalDateGroup() );
			}
			else
			{
				get_OrderLogisticalDateGroup().resolve( __value.get_OrderLogisticalDateGroup() );
			}
		}
		// The date/time part delegates to DateTimeType_ComplexType.resolve. That call returns at
		// once for a null source and merges only the nested dateAndTime element, leaving its
		// dateTime untouched.
		if ( !compare( get_CancelIfNotDeliveredByDate(), __value.get_CancelIfNotDeliveredByDate() ) )
		{
			if ( get_CancelIfNotDeliveredByDate() == null )
			{
				set_CancelIfNotDeliveredByDate( __value.get_CancelIfNotDeliveredByDate() );
			}
			else
			{
				get_CancelIfNotDeliveredByDate().resolve( __value.get_CancelIfNotDeliveredByDate() );
			}
		}
	}
	protected void setupDescriptor()
	{
		// Each descriptor names the field itself, not an AsString accessor, because all three
		// parts are model objects rather than datatype values.
		addDescriptor( "shipToLogistics", "_shipToLogistics", OrderLogisticalInformationType_ShipToLogistics_Element.class, 103 );
		addDescriptor( "orderLogisticalDateGroup", "_orderLogisticalDateGroup", RequestedDeliveryDateListType_ComplexType.class, 103 );
		addDescriptor( "cancelIfNotDeliveredByDate", "_cancelIfNotDeliveredByDate", DateTimeType_ComplexType.class, 103 );
	}
	private OrderLogisticalInformationType_ShipToLogistics_Element _shipToLogistics;
	public OrderLogisticalInformationType_ShipToLogistics_Element get_ShipToLogistics() { return _shipToLogistics; }
	public void set_ShipToLogistics( OrderLogisticalInformationType_ShipToLogistics_Element __value ) { _shipToLogistics = __value; }
	private RequestedDeliveryDateListType_ComplexType _orderLogisticalDateGroup;
	public RequestedDeliveryDateListType_ComplexType get_OrderLogisticalDateGroup() { return _orderLogisticalDateGroup; }
	public void set_OrderLogisticalDateGroup( RequestedDeliveryDateListType_ComplexType __value ) { _orderLogisticalDateGroup = __value; }
	private DateTimeType_ComplexType _cancelIfNotDeliveredByDate;
	public DateTimeType_ComplexType get_CancelIfNotDeliveredByDate() { return _cancelIfNotDeliveredByDate; }
	public void set_CancelIfNotDeliveredByDate( DateTimeType_ComplexType __value ) { _cancelIfNotDeliveredByDate = __value; }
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
		if ( !( object instanceof OrderLogisticalInformationType_ComplexType ) )
		{
			return false;
		}
		final OrderLogisticalInformationType_ComplexType other = (OrderLogisticalInformationType_ComplexType) object;
		// Each part's equals compares that part's own fields, so the check here reaches down
		// through the nested objects.
		if ( _shipToLogistics == null )
		{
			if ( other._shipToLogistics != null )
			{
				return false;
			}
		}
		else if ( !_shipToLogistics.equals( other._shipToLogistics ) )
		{
			return false;
		}
		if ( _orderLogisticalDateGroup == null )
		{
			if ( other._orderLogisticalDateGroup != null )
			{
				return false;
			}
		}
		else if ( !_orderLogisticalDateGroup.equals( other._orderLogisticalDateGroup ) )
		{
			return false;
		}
		if ( _cancelIfNotDeliveredByDate == null )
		{
			if ( other._cancelIfNotDeliveredByDate != null )
			{
				return false;
			}
		}
		else if ( !_cancelIfNotDeliveredByDate.equals( other._cancelIfNotDeliveredByDate ) )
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
		result = PRIME * result + ( _shipToLogistics == null ? 0 : _shipToLogistics.hashCode() );
		result = PRIME * result + ( _orderLogisticalDateGroup == null ? 0 : _orderLogisticalDateGroup.hashCode() );
		// With all three parts null the result is 31 * 31 * 31 = 29791. Each set part adds its
		// hash times 961, 31 or 1, in field order.
		result = PRIME * result + ( _cancelIfNotDeliveredByDate == null ? 0 : _cancelIfNotDeliveredByDate.hashCode() );
		return result;
	}
	public java.lang.String getNodeAlias()
	{
		return "OrderLogisticalInformationType";
	}
	public boolean isSimpleType()
	{
		return false;
	}
	/**
	 * An empty nested part still counts as present here, because only nullness is tested, not the
	 * part's own isEmpty.
	 */
	public boolean isEmpty()
	{
		if ( _shipToLogistics != null )
		{
			return false;
		}
		if ( _orderLogisticalDateGroup != null )
		{
			return false;
		}
		if ( _cancelIfNotDeliveredByDate != null )
		{
			return false;
		}
		return true;
	}
}
