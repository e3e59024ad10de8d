/*
 * Models one packing sequence of a consignment: an optional sequence number, an optional logistic
 * identification and a list of line items. resolve merges another instance's logistic id and line
 * items into this one, and add_LineItems grows the list on demand. equals, hashCode and isEmpty
 * each cover the same three fields.
 */
package org.valnelor.desadv_1_0;

import java.util.ArrayList;
import java.util.List;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element extends AbstractElementModel {
  private StringType _packingSequenceNumber; //StringType
  private LogisticIdentificationType_ComplexType _logisticId; //LogisticIdentificationType
  private List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element> _lineItems; //Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems

  public Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element() {
    super();
  }


  
  /**
   * Merges a second instance into this one. A differing logistic id is either adopted by reference
   * or resolved recursively, line items are appended, and the sequence number is left unchanged.
   */
  public void resolve(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element __value) {
    if (__value != null) {
      if (!compare(get_LogisticId(), __value.get_LogisticId())) {
        if (get_LogisticId() == null) {
          set_LogisticId(__value.get_LogisticId());
        }
        else {
          get_LogisticId().resolve(__value.get_LogisticId());
        }
      }

      // Items are appended one by one through add_LineItems with no duplicate check, so resolving
      // the same source twice lists its items twice. Null entries are skipped.
      if(__value.get_LineItems() != null) {
        for(final Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element __lineItemsDocument : __value.get_LineItems()) {
          add_LineItems(__lineItemsDocument);
        }
      }
    }
  }

  protected void setupDescriptor() {
    // Registers the sequence number as text through its AsString accessors and the line items
    // through the _lineItems list property.
    addDescriptor("packingSequenceNumber", "_packingSequenceNumberAsString", String.class, 101);
    addDescriptor("logisticId", "_logisticId", LogisticIdentificationType_ComplexType.class, 103);
    addDescriptor("lineItems", "_lineItems", Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element.class, 105);
  }

  public StringType get_PackingSequenceNumber() {
    return _packingSequenceNumber;
  }
  public void set_PackingSequenceNumber(StringType __value) {
    _packingSequenceNumber = __value;
  }
  public String get_PackingSequenceNumberAsString() {
    return _packingSequenceNumber != null?_packingSequenceNumber.toString():null;
  }
  public void set_PackingSequenceNumberAsString(String __value) {
    _packingSequenceNumber = (StringType) getNewInstance(StringType.class);
    _packingSequenceNumber.setValueString(__value);
  }

  public LogisticIdentificationType_ComplexType get_LogisticId() {
    return _logisticId;
  }
  public void set_LogisticId(LogisticIdentificationType_ComplexType __value) {
    _logisticId = __value;
  }

  public List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element> getNormalized_LineItems() {
    return normalize(_lineItems);
  }
  public List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element> get_LineItems() {
    return _lineItems;
  }
  /**
   * Ignores null, so a null entry never enters the list. The list is created only on the first
   * real add, which keeps _lineItems null, and the node empty, until then.
   */
  public void add_LineItems(Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element __value) {
    if (__value == null) {
      return;
    }
    if (_lineItems == null) {
      _lineItems = new ArrayList<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element>();
    }
    _lineItems.add(__value);
  }
  /**
   * Stores the given list itself, so later add_LineItems calls append into the caller's list.
   * Passing null returns the field to its unset state.
   */
  public void set_LineItems(List<Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_LineItems_Element> __value) {
    _lineItems = __value;
  }

 public boolean equals(Object object) {
    if (this == object)
      return true;
    if (object == null)
      return false;
    if ( !(object instanceof Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element) )
      return false;
    Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element other = (Desadv_ConsignmentShipmentSequence_ConsignmentPackingSequence_Element) object;
    
    if (_packingSequenceNumber == null) {
      if (other._packingSequenceNumber != null)
        return false;
    }
    else if (!_packingSequenceNumber.equals(other._packingSequenceNumber))
      return false;

    if (_logisticId == null) {
      if (other._logisticId != null)
        return false;
    }
    else if (!_logisticId.equals(other._logisticId))
      return false;

    // List.equals is order-sensitive, so the same items in another order make two elements
    // unequal. A null list and an empty list are also unequal.
    if (_lineItems == null) {
      if (other._lineItems != null)
        return false;
    }
    else if (!_lineItems.equals(other._lineItems))
      return false;

    return true;
  }

  /**
   * Mirrors equals over the same three fields. With all three null the result is 31 cubed, 29791.
   */
  public int hashCode() {
    final int PRIME = 31;
    
    int result = 1;

    result = PRIME * result + ((_packingSequenceNumber == null) ? 0 : _packingSequenceNumber.hashCode()); 
    result = PRIME * result + ((_logisticId == null) ? 0 : _logisticId.hashCode()); 
    result = PRIME * result + ((_lineItems == null) ? 0 : _lineItems.hashCode());

    return result;
  }

  public String getNodeAlias() {
    return "consignmentPackingSequence";
  }

  public boolean isSimpleType() {
    return false;
  }
  public boolean isEmpty() {
    if (_packingSequenceNumber != null) {
      return false;
    }
    if (_logisticId != null) {
      return false;
    }
    // A non-null but empty list still counts as content, so after set_LineItems with an empty list
    // isEmpty returns false.
    if (_lineItems != null) {
      return false;
    }
    return true;
  }
}
