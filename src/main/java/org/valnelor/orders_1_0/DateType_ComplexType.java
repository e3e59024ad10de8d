/*
 * Models a date element holding a date part and a time part, each kept as a typed value and also
 * exposed as text. The setup step registers two descriptors, "date" and "time", whose property
 * names match the AsString accessors here. Text is turned into a value through getNewInstance and
 * setValueString on the way in, and back into text through toString on the way out. equals,
 * hashCode and isEmpty all look at just these two fields.
 */
package org.valnelor.orders_1_0;

import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.TimeType;
import ph.fenvetec.xml.model.AbstractElementModel;

/**
 * Holds a date.
 */
public class DateType_ComplexType extends AbstractElementModel
{

    private DateType fDate;
    private TimeType fTime;

    /**
     * Does nothing, so when an enclosing resolve delegates here this object keeps both of its
     * values unchanged.
     */
    public void resolve(DateType_ComplexType comparedToObject)
    {
    }

    protected void setupDescriptor()
    {
        addDescriptor("date", "_dateAsString", String.class, 106);
        addDescriptor("time", "_timeAsString", String.class, 106);
    }

    /**
     *  Gets the the date value.
     */
    public DateType get_Date()
    {
        return fDate; 
    }

    /**
     *  Sets the the date value.
     */
    public void set_Date(DateType date)
    {
        fDate = date;
    }

    /**
     *  Gets the the date value as string.
     */
    public String get_DateAsString()
    {
        return (fDate != null ? fDate.toString() : null);
    }

    /**
     *  Sets the date value from a string.
     */
    public void set_DateAsString(String date)
    {
        // Each call builds a fresh value object that replaces any previous one, so after it
        // returns the field is non-null even if the string passed was null, and isEmpty then
        // reports false.
        fDate = (DateType) getNewInstance(DateType.class);
        fDate.setValueString(date);
    }

    /**
     *  Gets the the time value.
     */
    public TimeType get_Time()
    {
        return fTime; 
    }

    /**
     *  Sets the the time value.
     */
    public void set_Time(TimeType time)
    {
        fTime = time;
    }

    /**
     *  Gets the the time value as string.
     */
    public String get_TimeAsString()
    {
        return (fTime != null ? fTime.toString() : null);
    }

    /**
     *  Sets the time value from a string.
     */
    public void set_TimeAsString(String time)
    {
        fTime = (TimeType) getNewInstance(TimeType.class);
        fTime.setValueString(time);
    }

    /**
     * @see java.lang.Object#equals(java.lang.Object)
     */
    public boolean equals(Object obj)
    {
        if (this == obj) return true;
        if (obj == null) return false;
        if (!(obj instanceof DateType_ComplexType)) return false;
        
        DateType_ComplexType other = (DateType_ComplexType) obj;
        if (fDate == null) {
            if (other.fDate != null) return false;
        } else if (!fDate.equals(other.fDate)) return false;
        if (fTime == null) {
            if (other.fTime != null) return false;
        } else if (!fTime.equals(other.fTime)) return false;
        
        return true;
    }

    /**
     * @see java.lang.Object#hashCode()
     */
    public int hashCode()
    {
        final int PRIME = 31;
        int result = 1;
        // Both fields null gives 31 * (31 * 1 + 0) + 0 = 961; the fields are folded in the same
        // order that equals checks them.
        result = PRIME * result + ((fDate == null) ? 0 : fDate.hashCode());
        result = PRIME * result + ((fTime == null) ? 0 : fTime.hashCode());
        return result;
    }

    public String getNodeAlias()
    {
        return "dateType";
    }

    public boolean isSimpleType()
    {
        return false;
    }

    public boolean isEmpty()
    {
        if (fDate != null) return false;
        if (fTime != null) return false;
        
        return true;
    }

}
