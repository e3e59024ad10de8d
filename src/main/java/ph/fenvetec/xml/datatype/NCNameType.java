/*
 * Inherits every check and setter from NameType, whose isValid accepts any string.
 */
package ph.fenvetec.xml.datatype;

public class NCNameType extends NameType {
}
