/*
 * Binds the component to the type identifier "DESADV/XML/1.0" when it is constructed.
 */
package ph.fenvetec.iconnect.xml.desadv_1_0;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Desadv_1_0Component extends AbstractXmlTypeComponent {
  public Desadv_1_0Component() {
    setType(new Type("DESADV/XML/1.0"));
  }
}
