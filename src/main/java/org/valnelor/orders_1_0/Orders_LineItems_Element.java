/*
 * Models one line item of an order: a line number, description and notes held as typed scalar
 * wrappers, and four complex children for item identification, requested quantity, net price and a
 * cancellation date. setupDescriptor links each element name to the property used to read and
 * write it, and the AsString setters turn text into IntegerType or StringType values. resolve
 * merges another item's complex children into this one, while equals, hashCode and isEmpty all
 * walk the same seven fields.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Orders_LineItems_Element
	extends AbstractElementModel
{


	/**
	 * Scalar values; resolve never copies them, so a merged item keeps its own number, description
	 * and notes even when they are null.
	 */
	private IntegerType _lineItemNumber;
	/**
	 * The four complex fields, here and below, are the only ones resolve merges.
	 */
	private ItemIdentificationType_ComplexType _itemId;
	private StringType _description;
	private QuantityType_ComplexType _requestedQuantity;
	private MonetaryAmountType_ComplexType _netPrice;
	private DateType_ComplexType _cancelIfNotDeliveredBy;
	private StringType _notes;


	/**
	 * Merges __value in place, and a null argument does nothing. For each child that compare
	 * reports as different, one missing here is taken from __value by reference and shared from
	 * then on, while one present here is merged through its own resolve.
	 */
	public void resolve( Orders_LineItems_Element __value )
	{
		if( __value != null )
		{
			if( !compare( get_ItemId(), __value.get_ItemId() ) )
			{
				if( get_ItemId() == null )
				{
					set_ItemId( __value.get_ItemId() );
				}
				else
				{
					get_ItemId().resolve( __value.get_ItemId() );
				}
			}

			if( !compare( get_RequestedQuantity(), __value.get_RequestedQuantity() ) )
			{
				if( get_RequestedQuantity() == null )
				{
					set_RequestedQuantity( __value.get_RequestedQuantity() );
				}
				else
				{
					get_RequestedQuantity().resolve( __value.get_RequestedQuantity() );
				}
			}

			if( !compare( get_NetPrice(), __value.get_NetPrice() ) )
			{
				if( get_NetPrice() == null )
				{
					set_NetPrice( __value.get_NetPrice() );
				}
				else
				{
					get_NetPrice().resolve( __value.get_NetPrice() );
				}
			}

			if( !compare( get_CancelIfNotDeliveredBy(), __value.get_CancelIfNotDeliveredBy() ) )
			{
				if( get_CancelIfNotDeliveredBy() == null )
				{
					set_CancelIfNotDeliveredBy( __value.get_CancelIfNotDeliveredBy() );
				}
				else
				{
					get_CancelIfNotDeliveredBy().resolve( __value.get_CancelIfNotDeliveredBy() );
				}
			}
		}
	}

	/**
	 * lineItemNumber is registered like the order's scalar header values, description and notes
	 * like the order's notes, and the four complex children like the order's complex children,
	 * each through the property name given.
	 */
	protected void setupDescriptor()
	{
		addDescriptor( "lineItemNumber", "_lineItemNumberAsString", String.class, 101  );
		addDescriptor( "itemId", "_itemId", ItemIdentificationType_ComplexType.class, 103  );
		addDescriptor( "description", "_descriptionAsString", String.class, 106  );
		addDescriptor( "requestedQuantity", "_requestedQuantity", QuantityType_ComplexType.class, 103  );
		addDescriptor( "netPrice", "_netPrice", MonetaryAmountType_ComplexType.class, 103  );
		addDescriptor( "cancelIfNotDeliveredBy", "_cancelIfNotDeliveredBy", DateType_ComplexType.class, 103  );
		addDescriptor( "notes", "_notesAsString", String.class, 106  );
	}

	public IntegerType get_LineItemNumber()
	{
		return _lineItemNumber;
	}

	public void set_LineItemNumber( IntegerType __value )
	{
		this._lineItemNumber = __value;
	}

	public String get_LineItemNumberAsString()
	{
		return _lineItemNumber != null ? _lineItemNumber.toString() : null;
	}

	/**
	 * Replaces the field with a fresh IntegerType from getNewInstance and hands it the text; any
	 * conversion of that text is left to setValueString, and the field is non-null afterwards even
	 * for a null string.
	 */
	public void set_LineItemNumberAsString( String __value )
	{
		_lineItemNumber = (IntegerType) getNewInstance( IntegerType.class );
		_lineItemNumber.setValueString( __value );
	}

	public org.valnelor.orders_1_0.ItemIdentificationType_ComplexType get_ItemId()
	{
		return _itemId;
	}

	public void set_ItemId( org.valnelor.orders_1_0.ItemIdentificationType_ComplexType __value )
	{
		this._itemId = __value;
	}

	public StringType get_Description()
	{
		return _description;
	}

	public void set_Description( StringType __value )
	{
		this._description = __value;
	}

	public String get_DescriptionAsString()
	{
		return _description != null ? _description.toString() : null;
	}

	public void set_DescriptionAsString( String __value )
	{
		_description = (StringType) getNewInstance( StringType.class );
		_description.setValueString( __value );
	}

	public org.valnelor.orders_1_0.QuantityType_ComplexType get_RequestedQuantity()
	{
		return _requestedQuantity;
	}

	public void set_RequestedQuantity( org.valnelor.orders_1_0.QuantityType_ComplexType __value )
	{
		this._requestedQuantity = __value;
	}

	public org.valnelor.orders_1_0.MonetaryAmountType_ComplexType get_NetPrice()
	{
		return _netPrice;
	}

	public void set_NetPrice( org.valnelor.orders_1_0.MonetaryAmountType_ComplexType __value )
	{
		this._netPrice = __value;
	}

	public org.valnelor.orders_1_0.DateType_ComplexType get_CancelIfNotDeliveredBy()
	{
		return _cancelIfNotDeliveredBy;
	}

	public void set_CancelIfNotDeliveredBy( org.valnelor.orders_1_0.DateType_ComplexType __value )
	{
		this._cancelIfNotDeliveredBy = __value;
	}

	public StringType get_Notes()
	{
		return _notes;
	}

	public void set_Notes( StringType __value )
	{
		this._notes = __value;
	}

	public String get_NotesAsString()
	{
		return _notes != null ? _notes.toString() : null;
	}

	public void set_NotesAsString( String __value )
	{
		_notes = (StringType) getNewInstance( StringType.class );
		_notes.setValueString( __value );
	}

	/**
	 * Null-safe comparison of all seven fields in declaration order, returning false at the first
	 * mismatch; the instanceof test lets a subclass instance compare equal.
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

		if ( !( object instanceof Orders_LineItems_Element ) )
		{
			return false;
		}

		Orders_LineItems_Element other = (Orders_LineItems_Element) object;

		if ( _lineItemNumber == null )
		{
			if ( other._lineItemNumber != null )
			{
				return false;
			}
		}
		else if( !_lineItemNumber.equals( other._lineItemNumber ) ) 
		{
			return false;
		}

		if ( _itemId == null )
		{
			if ( other._itemId != null )
			{
				return false;
			}
		}
		else if( !_itemId.equals( other._itemId ) ) 
		{
			return false;
		}

		if ( _description == null )
		{
			if ( other._description != null )
			{
				return false;
			}
		}
		else if( !_description.equals( other._description ) ) 
		{
			return false;
		}

		if ( _requestedQuantity == null )
		{
			if ( other._requestedQuantity != null )
			{
				return false;
			}
		}
		else if( !_requestedQuantity.equals( other._requestedQuantity ) ) 
		{
			return false;
		}

		if ( _netPrice == null )
		{
			if ( other._netPrice != null )
			{
				return false;
			}
		}
		else if( !_netPrice.equals( other._netPrice ) ) 
		{
			return false;
		}

		if ( _cancelIfNotDeliveredBy == null )
		{
			if ( other._cancelIfNotDeliveredBy != null )
			{
				return false;
			}
		}
		else if( !_cancelIfNotDeliveredBy.equals( other._cancelIfNotDeliveredBy ) ) 
		{
			return false;
		}

		if ( _notes == null )
		{
			if ( other._notes != null )
			{
				return false;
			}
		}
		else if( !_notes.equals( other._notes ) ) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Combines the same seven fields as equals with multiplier 31 and 0 for null; for an item with
	 * only lineItemNumber set, the result is 31 to the seventh power plus 31 to the sixth times
	 * that number's hash, all in wrapping int arithmetic.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;

		int result = 1;

		result = PRIME * result + ( _lineItemNumber == null ? 0 : _lineItemNumber.hashCode() );

		result = PRIME * result + ( _itemId == null ? 0 : _itemId.hashCode() );

		result = PRIME * result + ( _description == null ? 0 : _description.hashCode() );

		result = PRIME * result + ( _requestedQuantity == null ? 0 : _requestedQuantity.hashCode() );

		result = PRIME * result + ( _netPrice == null ? 0 : _netPrice.hashCode() );

		result = PRIME * result + ( _cancelIfNotDeliveredBy == null ? 0 : _cancelIfNotDeliveredBy.hashCode() );

		result = PRIME * result + ( _notes == null ? 0 : _notes.hashCode() );

		return result;
	}

	public String getNodeAlias()
	{
		return "lineItems";
	}

	public boolean isSimpleType()
	{
		return false;
	}

	/**
	 * True only when all seven fields are null; children are not checked for emptiness of their
	 * own, and a wrapper made from a null string still counts as set.
	 */
	public boolean isEmpty()
	{
		if( _lineItemNumber != null )
		{
			return false;
		}

		if( _itemId != null )
		{
			return false;
		}

		if( _description != null )
		{
			return false;
		}

		if( _requestedQuantity != null )
		{
			return false;
		}

		if( _netPrice != null )
		{
			return false;
		}

		if( _cancelIfNotDeliveredBy != null )
		{
			return false;
		}

		if( _notes != null )
		{
			return false;
		}

		return true;
	}

}
