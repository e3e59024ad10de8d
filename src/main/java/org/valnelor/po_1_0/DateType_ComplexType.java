/*
 * Holds an optional date and an optional time as one complex element, each readable and writable
 * either as its typed object or as text. The descriptors name the text properties, which match the
 * get_/set_ ...AsString pairs below. Equality, hashing and the emptiness check look only at these
 * two fields.
 */
package org.valnelor.po_1_0;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.TimeType;
import ph.fenvetec.xml.model.AbstractElementModel;

public class DateType_ComplexType extends AbstractElementModel {

    //------- fields -------//
    private DateType _date;
    private TimeType _time;

    public DateType_ComplexType() {
    }

    public void resolve(DateType_ComplexType __value) {
    }

    protected void setupDescriptor() {
    	// Both fields are registered through their string property names with the same code 106.
    	addDescriptor("date", "_dateAsString", String.class, 106);
    	addDescriptor("time", "_timeAsString", String.class, 106);
    }

    public DateType get_Date() {
        return _date;
    }

    public void set_Date(DateType __value) {
        _date = __value;
    }
    
    public String get_DateAsString() {
    	// Returns null when no date is set, not an empty string.
    	return _date != null ? _date.toString() : null;
    }
    
    /**
     * Every call builds a fresh DateType through getNewInstance and then fills it from the text.
     * An earlier object is therefore replaced rather than updated, and anyone still holding it
     * keeps the old value.
     */
    public void set_DateAsString(String __value) {
    	_date = (DateType)getNewInstance(DateType.class);
    	_date.setValueString(__value);
    }

    public TimeType get_Time() {
        return _time;
    }

    public void set_Time(TimeType __value) {
        _time = __value;
    }

    public String get_TimeAsString() {
    	return _time != null ? _time.toString() : null;
    }
    
    public void set_TimeAsString(String __value) {
    	_time = (TimeType)getNewInstance(TimeType.class);
    	_time.setValueString(__value);
    }

    
    public boolean equals(Object object) {
        if (this == object)
            return true;
        if (object == null)
            return false;
        if (!(object instanceof DateType_ComplexType))
            return false;
        DateType_ComplexType other = (DateType_ComplexType)object;
        if (_date == null) {
            if (other._date != null)
                return false;
        } else if (!_date.equals(other._date))
            return false;
        if (_time == null) {
            if (other._time != null)
                return false;
        } else if (!_time.equals(other._time))
            return false;
        return true;
    }

    /**
     * With both fields null the result is 31 * (31 * 1 + 0) + 0 = 961. Order matters: date is
     * folded in before time, so swapping the two hashes gives a different number.
     */
    public int hashCode() {
        final int PRIME = 31;
        int result = 1;
        result = PRIME * result + (_date == null ? 0 : _date.hashCode());
        result = PRIME * result + (_time == null ? 0 : _time.hashCode());
        return result;
    }

    public String getNodeAlias() {
        return "dateType";
    }

    public boolean isSimpleType() {
        return false;
    }

    /**
     * An instance is empty only when both references are null; a field holding an object with a
     * blank value still counts.
     */
    public boolean isEmpty() {
        if (_date != null)
            return false;
        if (_time != null)
            return false;
        return true;
    }
}
