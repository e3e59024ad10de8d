/*
 * Adds nothing; its check is NameType's, reached through NCNameType.
 */
package ph.fenvetec.xml.datatype;

public class IdRefType extends NCNameType {
}
