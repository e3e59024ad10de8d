/*
 * Complex type carrying two text values, type and action. Each is kept as a StringType wrapper and
 * can be set either directly or from text. Both are registered as string properties through their
 * AsString accessors, and equals, hashCode and isEmpty cover both fields.
 */
package org.valnelor.desadv_1_0;

import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class LogicalType_ComplexType extends AbstractElementModel {

    private StringType _type;
    private StringType _action;

    public LogicalType_ComplexType() {
        super();
    }

    /**
     * Does nothing, so an instance being resolved keeps its own type and action and takes nothing
     * from __value.
     */
    public void resolve(LogicalType_ComplexType __value) {
    }

    protected void setupDescriptor() {
        // Both values use the same number, 101, that Desadv_Element uses for its scalar
        // properties.
        addDescriptor("type", "_typeAsString", String.class, 101);
        addDescriptor("action", "_actionAsString", String.class, 101);
    }

    public StringType get_Type() {
        return _type;
    }

    public void set_Type(StringType __value) {
        _type = __value;
    }

    /**
     * Gives null when no type is set, and otherwise the wrapper's toString text;
     * get_ActionAsString follows the same rule.
     */
    public String get_TypeAsString() {
        return (_type != null)? _type.toString() : null;
    }

    /**
     * Replaces the field with a freshly built StringType each time, and set_ActionAsString below
     * works the same way.
     */
    public void set_TypeAsString(String __value) {
        _type = (StringType) getNewInstance(StringType.class);
        _type.setValueString(__value);
    }

    public StringType get_Action() {
        return _action;
    }

    public void set_Action(StringType __value) {
        _action = __value;
    }

    public String get_ActionAsString() {
        return (_action != null)? _action.toString() : null;
    }

    public void set_ActionAsString(String __value) {
        _action = (StringType) getNewInstance(StringType.class);
        _action.setValueString(__value);
    }

    /**
     * Two instances are equal only when type matches type and action matches action. A null field
     * matches only another null field.
     */
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null) return false;
        if (!(object instanceof LogicalType_ComplexType)) return false;
        
        final LogicalType_ComplexType other = (LogicalType_ComplexType) object;
            
        if (_type == null) {
            if (other._type != null)
                return false;
        } else if (!_type.equals(other._type))
            return false;
            
        if (_action == null) {
            if (other._action != null)
                return false;
        } else if (!_action.equals(other._action))
            return false;
            
        return true;
    }

    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + ((_type == null) ? 0 : _type.hashCode());
        // With both fields null, the first step gives 31*1+0 = 31 and the second gives 31*31+0 =
        // 961. Because type is folded first, swapping the values of type and action generally
        // changes the hash.
        result = PRIME * result + ((_action == null) ? 0 : _action.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "LogicalType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * Empty only when both type and action are null.
     */
    public boolean isEmpty() {
        if (_type != null)
            return false;
        if (_action != null)
            return false;
        
        return true;
    }

}
