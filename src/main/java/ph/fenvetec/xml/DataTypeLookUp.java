/*
 * Maps XML Schema built-in type names such as "string" or "unsignedByte" to DataTypeModel
 * implementation classes, and maps those classes back to names. One static alias table is filled
 * once when the class loads and is shared by every instance. Each instance adds only a schema
 * prefix, which is stripped from incoming names before lookup. Callers can test whether a name or
 * class is known, get the class or a fresh model instance for a name, and recover the name for a
 * class. When nothing else fits, they can fall back to "anyType".
 */
package ph.fenvetec.xml;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

import ph.fenvetec.xml.datatype.AnyType;
import ph.fenvetec.xml.datatype.AnyUriType;
import ph.fenvetec.xml.datatype.Base64BinaryType;
import ph.fenvetec.xml.datatype.BooleanType;
import ph.fenvetec.xml.datatype.ByteType;
import ph.fenvetec.xml.datatype.DataTypeModel;
import ph.fenvetec.xml.datatype.DateTimeType;
import ph.fenvetec.xml.datatype.DateType;
import ph.fenvetec.xml.datatype.DecimalType;
import ph.fenvetec.xml.datatype.DoubleType;
import ph.fenvetec.xml.datatype.DurationType;
import ph.fenvetec.xml.datatype.EntitiesType;
import ph.fenvetec.xml.datatype.EntityType;
import ph.fenvetec.xml.datatype.FloatType;
import ph.fenvetec.xml.datatype.GDayType;
import ph.fenvetec.xml.datatype.GMonthDayType;
import ph.fenvetec.xml.datatype.GMonthType;
import ph.fenvetec.xml.datatype.GYearMonthType;
import ph.fenvetec.xml.datatype.GYearType;
import ph.fenvetec.xml.datatype.HexBinaryType;
import ph.fenvetec.xml.datatype.IdRefType;
import ph.fenvetec.xml.datatype.IdRefsType;
import ph.fenvetec.xml.datatype.IdType;
import ph.fenvetec.xml.datatype.IntType;
import ph.fenvetec.xml.datatype.IntegerType;
import ph.fenvetec.xml.datatype.LanguageType;
import ph.fenvetec.xml.datatype.LongType;
import ph.fenvetec.xml.datatype.NCNameType;
import ph.fenvetec.xml.datatype.NMTokenType;
import ph.fenvetec.xml.datatype.NMTokensType;
import ph.fenvetec.xml.datatype.NameType;
import ph.fenvetec.xml.datatype.NegativeIntegerType;
import ph.fenvetec.xml.datatype.NonNegativeIntegerType;
import ph.fenvetec.xml.datatype.NonPositiveIntegerType;
import ph.fenvetec.xml.datatype.NormalizedStringType;
import ph.fenvetec.xml.datatype.NotationType;
import ph.fenvetec.xml.datatype.PositiveIntegerType;
import ph.fenvetec.xml.datatype.QNameType;
import ph.fenvetec.xml.datatype.ShortType;
import ph.fenvetec.xml.datatype.StringType;
import ph.fenvetec.xml.datatype.TimeType;
import ph.fenvetec.xml.datatype.TokenType;
import ph.fenvetec.xml.datatype.UnsignedByteType;
import ph.fenvetec.xml.datatype.UnsignedIntType;
import ph.fenvetec.xml.datatype.UnsignedLongType;
import ph.fenvetec.xml.datatype.UnsignedShortType;

public class DataTypeLookUp {

    /**
     * Shared static table from schema type name to model class. Keys are case sensitive, so "ID"
     * and "id" are different names. It is private and written only in the static block below, so
     * every instance reads the same entries.
     */
    private static final Map<String, Class> aliasMap = new HashMap<String, Class>();

    static {
        // Primitive types come first, then string-derived types, then integer-derived types. Each
        // class appears under exactly one name, so the reverse lookup in getAlias has a single
        // answer per class.
        aliasMap.put("anyType", AnyType.class);
        aliasMap.put("string", StringType.class);
        aliasMap.put("boolean", BooleanType.class);
        aliasMap.put("decimal", DecimalType.class);
        aliasMap.put("float", FloatType.class);
        aliasMap.put("double", DoubleType.class);
        aliasMap.put("duration", DurationType.class);
        aliasMap.put("dateTime", DateTimeType.class);
        aliasMap.put("time", TimeType.class);
        aliasMap.put("date", DateType.class);
        aliasMap.put("gYearMonth", GYearMonthType.class);
        aliasMap.put("gYear", GYearType.class);
        aliasMap.put("gMonthDay", GMonthDayType.class);
        aliasMap.put("gDay", GDayType.class);
        aliasMap.put("gMonth", GMonthType.class);
        aliasMap.put("hexBinary", HexBinaryType.class);
        aliasMap.put("base64Binary", Base64BinaryType.class);
        aliasMap.put("anyURI", AnyUriType.class);
        aliasMap.put("QName", QNameType.class);
        aliasMap.put("NOTATION", NotationType.class);

        aliasMap.put("normalizedString", NormalizedStringType.class);
        aliasMap.put("token", TokenType.class);
        aliasMap.put("language", LanguageType.class);
        aliasMap.put("NMTOKEN", NMTokenType.class);
        aliasMap.put("NMTOKENS", NMTokensType.class);
        aliasMap.put("Name", NameType.class);
        aliasMap.put("NCName", NCNameType.class);
        aliasMap.put("ID", IdType.class);
        aliasMap.put("IDREF", IdRefType.class);
        aliasMap.put("IDREFS", IdRefsType.class);
        aliasMap.put("ENTITY", EntityType.class);
        aliasMap.put("ENTITIES", EntitiesType.class);

        aliasMap.put("integer", IntegerType.class);
        aliasMap.put("nonPositiveInteger", NonPositiveIntegerType.class);
        aliasMap.put("negativeInteger", NegativeIntegerType.class);
        aliasMap.put("long", LongType.class);
        aliasMap.put("int", IntType.class);
        aliasMap.put("short", ShortType.class);
        aliasMap.put("byte", ByteType.class);
        aliasMap.put("nonNegativeInteger", NonNegativeIntegerType.class);
        aliasMap.put("unsignedLong", UnsignedLongType.class);
        aliasMap.put("unsignedInt", UnsignedIntType.class);
        aliasMap.put("unsignedShort", UnsignedShortType.class);
        aliasMap.put("unsignedByte", UnsignedByteType.class);
        aliasMap.put("positiveInteger", PositiveIntegerType.class);
    }

    /**
     * Prefix removed from names before lookup. When it is blank or null, names are looked up
     * exactly as given.
     */
    private String schemaPrefix;

    public DataTypeLookUp(String schemaPrefix) {
        this.schemaPrefix = schemaPrefix;
    }

    /**
     * Accepts either a schema type name or a fully qualified class name from the package of
     * DataTypeModel. A class name is loaded with Class.forName and checked against the table's
     * values. If loading fails, the exception is swallowed and the name falls through to the key
     * check, which finds nothing unless a key equals it. A null type with a blank prefix reaches
     * startsWith and throws NullPointerException.
     */
    public boolean hasAssignment(String type) {
        String filteredType = filterPrefix(type);
        if (filteredType.startsWith(DataTypeModel.class.getPackage().getName())) {
            try {
                return aliasMap.containsValue(Class.forName(filteredType));
            }
            catch (ClassNotFoundException e) {

            }
        }
        return aliasMap.containsKey(filteredType);
    }

    /**
     * Returns null for unknown names. The prefix is stripped first, so with prefix "xs" both
     * "xs:int" and "int" give IntType.
     */
    public Class<?> getClass(String alias) {
        return aliasMap.get(filterPrefix(alias));
    }

    /**
     * Linear scan over the table's values; this is the class-based counterpart of the name check
     * above.
     */
    public boolean hasAssignment(Class clazz) {
        return aliasMap.values().contains(clazz);
    }

    /**
     * Builds a new instance on every call through the no-argument constructor, so each mapped
     * class needs one. Unknown names return null. Any instantiation failure is printed and
     * rethrown as a RuntimeException that wraps the cause.
     */
    public DataTypeModel getDataTypeModel(String alias) {
        Class<?> clazz = getClass(filterPrefix(alias));
        if (clazz != null) {
            try {
                return (DataTypeModel)clazz.newInstance();
            }
            catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e.getMessage(), e);
            }
        }
        return null;
    }

    /**
     * The containsValue check skips the scan for unknown classes. The scan then returns the first
     * key whose class matches, and null if there is none.
     */
    public String getAlias(Class<?> clazz) {
        if (aliasMap.containsValue(clazz)) {
            for (String alias : aliasMap.keySet()) {
                if (aliasMap.get(alias).equals(clazz)) {
                    return alias;
                }
            }
        }
        return null;
    }

    /**
     * Name used when no specific type applies. The two methods below resolve it through the same
     * table, which gives AnyType and a new AnyType instance.
     */
    public String getDefaultDataType() {
        return "anyType";
    }

    public Class getDefaultDataTypeClass() {
        return aliasMap.get(getDefaultDataType());
    }

    public DataTypeModel getDefaultDataTypeModel() {
        return getDataTypeModel(getDefaultDataType());
    }

    /**
     * Removes every occurrence of the prefix followed by a colon, anywhere in the name and not
     * only at the start. For example, prefix "xs" turns "xs:dateTime" into "dateTime". A null type
     * with a non-blank prefix throws NullPointerException.
     */
    protected String filterPrefix(String type) {
        return StringUtils.isBlank(schemaPrefix) ? type : type.replace(schemaPrefix + ":", "");
    }

}
