/*
 * Models an orders document as a tree of typed values: seven scalar header values held as DateType
 * or StringType wrappers, five complex children (three party models, a delivery date and a
 * cancellation date), free-text notes and a list of line items. setupDescriptor ties each element
 * name to a property, and the get_/set_...AsString pairs convert between plain text and the typed
 * wrappers for the scalar values. resolve merges a second order into this one by filling or
 * recursing into complex children and appending that order's line items. equals, hashCode and
 * isEmpty all walk the same fourteen fields in declaration order.
 */
package org.valnelor.orders_1_0;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Relies on the inherited compare, addDescriptor, getNewInstance and normalize helpers, which the
 * methods below call.
 */
public class Orders_Element
	extends AbstractElementModel
{


	/**
	 * Scalar header values; each stays null until set directly or through its AsString setter, and
	 * a null here counts as absent in equals, hashCode and isEmpty.
	 */
	private DateType _creationDate;
	private StringType _documentId;
	private StringType _status;
	private StringType _reference;
	private StringType _number;
	private StringType _type;
	private StringType _language;
	/**
	 * Complex children; resolve merges only these five, never the scalar values above or notes.
	 */
	private PartyType_ComplexType _buyer;
	private PartyType_ComplexType _seller;
	private PartyType_ComplexType _deliveryLocation;
	private Orders_DeliveryDate_Element _deliveryDate;
	private DateType_ComplexType _cancelIfNotDeliveredBy;
	private StringType _notes;
	/**
	 * Created lazily by add_LineItems on the first non-null item, so an order that never received
	 * an item holds null rather than an empty list.
	 */
	private List<Orders_LineItems_Element> _lineItems;


	/**
	 * Merges __value into this order in place, and a null argument does nothing. For each complex
	 * child that compare reports as different, a child missing here is replaced by the other
	 * order's object itself, while a present child is merged through its own resolve. Scalar
	 * values and notes are never read from __value, so this order's header values win even when
	 * they are null.
	 */
	public void resolve( Orders_Element __value )
	{
		if( __value != null )
		{
			if( !compare( get_Buyer(), __value.get_Buyer() ) )
			{
				// Assigning the other order's reference means both orders now share one buyer
				// object, so a later change through either one shows in both.
				if( get_Buyer() == null )
				{
					set_Buyer( __value.get_Buyer() );
				}
				else
				{
					get_Buyer().resolve( __value.get_Buyer() );
				}
			}

			if( !compare( get_Seller(), __value.get_Seller() ) )
			{
				if( get_Seller() == null )
				{
					set_Seller( __value.get_Seller() );
				}
				else
				{
					get_Seller().resolve( __value.get_Seller() );
				}
			}

			if( !compare( get_DeliveryLocation(), __value.get_DeliveryLocation() ) )
			{
				if( get_DeliveryLocation() == null )
				{
					set_DeliveryLocation( __value.get_DeliveryLocation() );
				}
				else
				{
					get_DeliveryLocation().resolve( __value.get_DeliveryLocation() );
				}
			}

			if( !compare( get_DeliveryDate(), __value.get_DeliveryDate() ) )
			{
				if( get_DeliveryDate() == null )
				{
					set_DeliveryDate( __value.get_DeliveryDate() );
				}
				else
				{
					get_DeliveryDate().resolve( __value.get_DeliveryDate() );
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

			// Every item of the other order is appended after the existing ones with no duplicate
			// check, so resolving the same order twice lists its items twice; null entries are
			// dropped by add_LineItems.
			if( __value.get_LineItems() != null )
			{
				for( Iterator<Orders_LineItems_Element> __lineItemsDocumentIterator = __value.get_LineItems().iterator(); __lineItemsDocumentIterator.hasNext(); )
				{
					Orders_LineItems_Element __lineItemsDocument = __lineItemsDocumentIterator.next();

					add_LineItems( __lineItemsDocument );
				}
			}
		}
	}

	/**
	 * Registers each child name with the property and type used to read and write it: scalar
	 * values go through their AsString property as String, complex children through their field
	 * and model class, and lineItems alone through the list field with its item class.
	 */
	protected void setupDescriptor()
	{
		addDescriptor( "creationDate", "_creationDateAsString", String.class, 101  );
		addDescriptor( "documentId", "_documentIdAsString", String.class, 101  );
		addDescriptor( "status", "_statusAsString", String.class, 101  );
		addDescriptor( "reference", "_referenceAsString", String.class, 101  );
		addDescriptor( "number", "_numberAsString", String.class, 101  );
		addDescriptor( "type", "_typeAsString", String.class, 101  );
		addDescriptor( "language", "_languageAsString", String.class, 101  );
		addDescriptor( "buyer", "_buyer", PartyType_ComplexType.class, 103  );
		addDescriptor( "seller", "_seller", PartyType_ComplexType.class, 103  );
		addDescriptor( "deliveryLocation", "_deliveryLocation", PartyType_ComplexType.class, 103  );
		addDescriptor( "deliveryDate", "_deliveryDate", Orders_DeliveryDate_Element.class, 103  );
		addDescriptor( "cancelIfNotDeliveredBy", "_cancelIfNotDeliveredBy", DateType_ComplexType.class, 103  );
		// notes is registered through the same AsString path as the header values but under a
		// different code.
		addDescriptor( "notes", "_notesAsString", String.class, 106  );
		addDescriptor( "lineItems", "_lineItems", Orders_LineItems_Element.class, 105  );
	}

	public DateType get_CreationDate()
	{
		return _creationDate;
	}

	public void set_CreationDate( DateType __value )
	{
		this._creationDate = __value;
	}

	/**
	 * Returns null when no date is set, otherwise whatever the wrapper's toString produces.
	 */
	public String get_CreationDateAsString()
	{
		return _creationDate != null ? _creationDate.toString() : null;
	}

	/**
	 * Each call replaces the field with a new wrapper from getNewInstance before handing it the
	 * text, so once the call completes the field is non-null even for a null string and isEmpty
	 * turns false; every AsString setter below follows this pattern.
	 */
	public void set_CreationDateAsString( String __value )
	{
		_creationDate = (DateType) getNewInstance( DateType.class );
		_creationDate.setValueString( __value );
	}

	public StringType get_DocumentId()
	{
		return _documentId;
	}

	public void set_DocumentId( StringType __value )
	{
		this._documentId = __value;
	}

	public String get_DocumentIdAsString()
	{
		return _documentId != null ? _documentId.toString() : null;
	}

	public void set_DocumentIdAsString( String __value )
	{
		_documentId = (StringType) getNewInstance( StringType.class );
		_documentId.setValueString( __value );
	}

	public StringType get_Status()
	{
		return _status;
	}

	public void set_Status( StringType __value )
	{
		this._status = __value;
	}

	public String get_StatusAsString()
	{
		return _status != null ? _status.toString() : null;
	}

	public void set_StatusAsString( String __value )
	{
		_status = (StringType) getNewInstance( StringType.class );
		_status.setValueString( __value );
	}

	public StringType get_Reference()
	{
		return _reference;
	}

	public void set_Reference( StringType __value )
	{
		this._reference = __value;
	}

	public String get_ReferenceAsString()
	{
		return _reference != null ? _reference.toString() : null;
	}

	public void set_ReferenceAsString( String __value )
	{
		_reference = (StringType) getNewInstance( StringType.class );
		_reference.setValueString( __value );
	}

	public StringType get_Number()
	{
		return _number;
	}

	public void set_Number( StringType __value )
	{
		this._number = __value;
	}

	public String get_NumberAsString()
	{
		return _number != null ? _number.toString() : null;
	}

	public void set_NumberAsString( String __value )
	{
		_number = (StringType) getNewInstance( StringType.class );
		_number.setValueString( __value );
	}

	public StringType get_Type()
	{
		return _type;
	}

	public void set_Type( StringType __value )
	{
		this._type = __value;
	}

	public String get_TypeAsString()
	{
		return _type != null ? _type.toString() : null;
	}

	public void set_TypeAsString( String __value )
	{
		_type = (StringType) getNewInstance( StringType.class );
		_type.setValueString( __value );
	}

	public StringType get_Language()
	{
		return _language;
	}

	public void set_Language( StringType __value )
	{
		this._language = __value;
	}

	public String get_LanguageAsString()
	{
		return _language != null ? _language.toString() : null;
	}

	public void set_LanguageAsString( String __value )
	{
		_language = (StringType) getNewInstance( StringType.class );
		_language.setValueString( __value );
	}

	public org.valnelor.orders_1_0.PartyType_ComplexType get_Buyer()
	{
		return _buyer;
	}

	public void set_Buyer( org.valnelor.orders_1_0.PartyType_ComplexType __value )
	{
		this._buyer = __value;
	}

	public org.valnelor.orders_1_0.PartyType_ComplexType get_Seller()
	{
		return _seller;
	}

	public void set_Seller( org.valnelor.orders_1_0.PartyType_ComplexType __value )
	{
		this._seller = __value;
	}

	public org.valnelor.orders_1_0.PartyType_ComplexType get_DeliveryLocation()
	{
		return _deliveryLocation;
	}

	public void set_DeliveryLocation( org.valnelor.orders_1_0.PartyType_ComplexType __value )
	{
		this._deliveryLocation = __value;
	}

	public org.valnelor.orders_1_0.Orders_DeliveryDate_Element get_DeliveryDate()
	{
		return _deliveryDate;
	}

	public void set_DeliveryDate( org.valnelor.orders_1_0.Orders_DeliveryDate_Element __value )
	{
		this._deliveryDate = __value;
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
	 * Passes the raw list, possibly null, to the inherited normalize and returns its result, while
	 * get_LineItems returns the field itself.
	 */
	public List<Orders_LineItems_Element> getNormalized_LineItems()
	{
		return normalize( _lineItems );
	}

	/**
	 * Returns the live list or null, so a caller's edits to it change this order's equals,
	 * hashCode and isEmpty.
	 */
	public List<org.valnelor.orders_1_0.Orders_LineItems_Element> get_LineItems()
	{
		return _lineItems;
	}

	/**
	 * A null item is ignored before the list is created, so adding only nulls leaves the field
	 * null.
	 */
	public void add_LineItems( org.valnelor.orders_1_0.Orders_LineItems_Element __value )
	{
		if ( __value == null ) return ;

		if ( _lineItems == null )
		{
			_lineItems = new ArrayList<Orders_LineItems_Element>();
		}

		_lineItems.add( __value );
	}

	/**
	 * Stores the given list as is: null clears the items, an empty list makes isEmpty false, and
	 * later add_LineItems calls append to the caller's list.
	 */
	public void set_LineItems( List<org.valnelor.orders_1_0.Orders_LineItems_Element> __value )
	{
		this._lineItems = __value;
	}

	/**
	 * Compares all fourteen fields null-safely in declaration order and returns false at the first
	 * difference; line items must match in count and order because List.equals is positional.
	 * Because the type test uses instanceof, an instance of a subclass can compare equal to this
	 * one.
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

		if ( !( object instanceof Orders_Element ) )
		{
			return false;
		}

		Orders_Element other = (Orders_Element) object;

		if ( _creationDate == null )
		{
			if ( other._creationDate != null )
			{
				return false;
			}
		}
		else if( !_creationDate.equals( other._creationDate ) ) 
		{
			return false;
		}

		if ( _documentId == null )
		{
			if ( other._documentId != null )
			{
				return false;
			}
		}
		else if( !_documentId.equals( other._documentId ) ) 
		{
			return false;
		}

		if ( _status == null )
		{
			if ( other._status != null )
			{
				return false;
			}
		}
		else if( !_status.equals( other._status ) ) 
		{
			return false;
		}

		if ( _reference == null )
		{
			if ( other._reference != null )
			{
				return false;
			}
		}
		else if( !_reference.equals( other._reference ) ) 
		{
			return false;
		}

		if ( _number == null )
		{
			if ( other._number != null )
			{
				return false;
			}
		}
		else if( !_number.equals( other._number ) ) 
		{
			return false;
		}

		if ( _type == null )
		{
			if ( other._type != null )
			{
				return false;
			}
		}
		else if( !_type.equals( other._type ) ) 
		{
			return false;
		}

		if ( _language == null )
		{
			if ( other._language != null )
			{
				return false;
			}
		}
		else if( !_language.equals( other._language ) ) 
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
		else if( !_buyer.equals( other._buyer ) ) 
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
		else if( !_seller.equals( other._seller ) ) 
		{
			return false;
		}

		if ( _deliveryLocation == null )
		{
			if ( other._deliveryLocation != null )
			{
				return false;
			}
		}
		else if( !_deliveryLocation.equals( other._deliveryLocation ) ) 
		{
			return false;
		}

		if ( _deliveryDate == null )
		{
			if ( other._deliveryDate != null )
			{
				return false;
			}
		}
		else if( !_deliveryDate.equals( other._deliveryDate ) ) 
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

		if ( _lineItems == null )
		{
			if ( other._lineItems != null )
			{
				return false;
			}
		}
		else if( !_lineItems.equals( other._lineItems ) ) 
		{
			return false;
		}

		return true;
	}

	/**
	 * Folds the same fourteen fields as equals in the same order, using 0 for null, so equal
	 * orders hash alike; with every field null the result is 31 to the fourteenth power, wrapped
	 * by int overflow.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;

		int result = 1;

		result = PRIME * result + ( _creationDate == null ? 0 : _creationDate.hashCode() );

		result = PRIME * result + ( _documentId == null ? 0 : _documentId.hashCode() );

		result = PRIME * result + ( _status == null ? 0 : _status.hashCode() );

		result = PRIME * result + ( _reference == null ? 0 : _reference.hashCode() );

		result = PRIME * result + ( _number == null ? 0 : _number.hashCode() );

		result = PRIME * result + ( _type == null ? 0 : _type.hashCode() );

		result = PRIME * result + ( _language == null ? 0 : _language.hashCode() );

		result = PRIME * result + ( _buyer == null ? 0 : _buyer.hashCode() );

		result = PRIME * result + ( _seller == null ? 0 : _seller.hashCode() );

		result = PRIME * result + ( _deliveryLocation == null ? 0 : _deliveryLocation.hashCode() );

		result = PRIME * result + ( _deliveryDate == null ? 0 : _deliveryDate.hashCode() );

		result = PRIME * result + ( _cancelIfNotDeliveredBy == null ? 0 : _cancelIfNotDeliveredBy.hashCode() );

		result = PRIME * result + ( _notes == null ? 0 : _notes.hashCode() );

		result = PRIME * result + ( _lineItems == null ? 0 : _lineItems.hashCode() );

		return result;
	}

	public String getNodeAlias()
	{
		return "orders";
	}

	public boolean isSimpleType()
	{
		return false;
	}

	/**
	 * True only when all fourteen fields are null; an order holding just an empty line item list,
	 * or a wrapper created from a null string, is not empty, and child models are not asked
	 * whether they are empty themselves.
	 */
	public boolean isEmpty()
	{
		if( _creationDate != null )
		{
			return false;
		}

		if( _documentId != null )
		{
			return false;
		}

		if( _status != null )
		{
			return false;
		}

		if( _reference != null )
		{
			return false;
		}

		if( _number != null )
		{
			return false;
		}

		if( _type != null )
		{
			return false;
		}

		if( _language != null )
		{
			return false;
		}

		if( _buyer != null )
		{
			return false;
		}

		if( _seller != null )
		{
			return false;
		}

		if( _deliveryLocation != null )
		{
			return false;
		}

		if( _deliveryDate != null )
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

		if( _lineItems != null )
		{
			return false;
		}

		return true;
	}

}
