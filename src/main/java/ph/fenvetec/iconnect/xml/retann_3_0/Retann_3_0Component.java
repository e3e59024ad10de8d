/*
 * Component bound to the RETANN/XML/3.0 type, which its constructor sets once.
 */
package ph.fenvetec.iconnect.xml.retann_3_0;

import ph.net.telredex.Type;
import ph.net.telredex.xml.AbstractXmlTypeComponent;

public class Retann_3_0Component extends AbstractXmlTypeComponent {

  public Retann_3_0Component() {
    this.setType(new Type("RETANN/XML/3.0"));
  }
}
