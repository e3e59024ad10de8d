/*
 * Holds the four optional children of a carrier identification node: one Sscc_Element and three
 * string values. It registers them through setupDescriptor. Each string child can be set either as
 * a StringType object or as raw text through its AsString accessor pair. equals, hashCode and
 * isEmpty all cover the same four fields, so a new field has to be added to each of them.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class CarrierIdentificationType_ComplexType extends AbstractElementModel {
  private Sscc_Element _sscc; //Sscc
  private StringType _carrierId; //StringType
  private StringType _alternateCarrierId; //StringType
  private StringType _carrierType; //StringType

  public CarrierIdentificationType_ComplexType() {
    super();
  }


  
  /**
   * Merges another instance into this one, but only its sscc child. When compare reports a
   * difference, a missing local sscc takes the other's object by reference; otherwise the local
   * one resolves against it recursively. The three string fields are never touched, and a null
   * argument does nothing.
   */
  public void resolve(CarrierIdentificationType_ComplexType __value) {
    if (__value != null) {
      if (!compare(get_Sscc(), __value.get_Sscc())) {
        if (get_Sscc() == null) {
          set_Sscc(__value.get_Sscc());
        }
        else {
          get_Sscc().resolve(__value.get_Sscc());
        }
      }
    }
  }

  protected void setupDescriptor() {
    // The second argument is the property name. For the string children it matches the AsString
    // accessors, so text goes through set_...AsString rather than the StringType setter.
    addDescriptor("sscc", "_sscc", Sscc_Element.class, 103);
    addDescriptor("carrierId", "_carrierIdAsString", String.class, 106);
    addDescriptor("alternateCarrierId", "_alternateCarrierIdAsString", String.class, 106);
    addDescriptor("carrierType", "_carrierTypeAsString", String.class, 106);
  }

  public Sscc_Element get_Sscc() {
    return _sscc;
  }
  public void set_Sscc(Sscc_Element __value) {
    _sscc = __value;
  }

  public StringType get_CarrierId() {
    return _carrierId;
  }
  public void set_CarrierId(StringType __value) {
    _carrierId = __value;
  }
  /**
   * Returns null when no value is held, so an absent child is never turned into text.
   */
  public String get_CarrierIdAsString() {
    return _carrierId != null?_carrierId.toString():null;
  }
  public void set_CarrierIdAsString(String __value) {
    // Always replaces the field with a fresh StringType from getNewInstance, so a StringType
    // passed earlier to set_CarrierId is not modified here.
    _carrierId = (StringType) getNewInstance(StringType.class);
    _carrierId.setValueString(__value);
  }

  public StringType get_AlternateCarrierId() {
    return _alternateCarrierId;
  }
  public void set_AlternateCarrierId(StringType __value) {
    _alternateCarrierId = __value;
  }
  public String get_AlternateCarrierIdAsString() {
    return _alternateCarrierId != null?_alternateCarrierId.toString():null;
  }
  public void set_AlternateCarrierIdAsString(String __value) {
    _alternateCarrierId = (StringType) getNewInstance(StringType.class);
    _alternateCarrierId.setValueString(__value);
  }

  public StringType get_CarrierType() {
    return _carrierType;
  }
  public void set_CarrierType(StringType __value) {
    _carrierType = __value;
  }
  public String get_CarrierTypeAsString() {
    return _carrierType != null?_carrierType.toString():null;
  }
  public void set_CarrierTypeAsString(String __value) {
    _carrierType = (StringType) getNewInstance(StringType.class);
    _carrierType.setValueString(__value);
  }

 public boolean equals(Object object) {
    if (this == object)
      return true;
    if (object == null)
      return false;
    if ( !(object instanceof CarrierIdentificationType_ComplexType) )
      return false;
    CarrierIdentificationType_ComplexType other = (CarrierIdentificationType_ComplexType) object;
    
    if (_sscc == null) {
      if (other._sscc != null)
        return false;
    }
    else if (!_sscc.equals(other._sscc))
      return false;

    if (_carrierId == null) {
      if (other._carrierId != null)
        return false;
    }
    else if (!_carrierId.equals(other._carrierId))
      return false;

    if (_alternateCarrierId == null) {
      if (other._alternateCarrierId != null)
        return false;
    }
    else if (!_alternateCarrierId.equals(other._alternateCarrierId))
      return false;

    if (_carrierType == null) {
      if (other._carrierType != null)
        return false;
    }
    else if (!_carrierType.equals(other._carrierType))
      return false;

    return true;
  }

  /**
   * Combines the same four fields as equals with multiplier 31, with null counting as 0. With
   * every field null the result is 31 to the fourth power, 923521.
   */
  public int hashCode() {
    final int PRIME = 31;
    
    int result = 1;

    result = PRIME * result + ((_sscc == null) ? 0 : _sscc.hashCode()); 
    result = PRIME * result + ((_carrierId == null) ? 0 : _carrierId.hashCode()); 
    result = PRIME * result + ((_alternateCarrierId == null) ? 0 : _alternateCarrierId.hashCode()); 
    result = PRIME * result + ((_carrierType == null) ? 0 : _carrierType.hashCode());

    return result;
  }

  public String getNodeAlias() {
    return "CarrierIdentificationType";
  }

  public boolean isSimpleType() {
    return false;
  }
  /**
   * Reports empty only while all four fields are null. A string child set with any text, even an
   * empty string, holds an object and makes the node non-empty.
   */
  public boolean isEmpty() {
    if (_sscc != null) {
      return false;
    }
    if (_carrierId != null) {
      return false;
    }
    if (_alternateCarrierId != null) {
      return false;
    }
    if (_carrierType != null) {
      return false;
    }
    return true;
  }
}
