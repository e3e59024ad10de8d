/*
 * Narrows ShortType's check to the byte range, accepting only integers from -128 to 127 inclusive.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;

public class ByteType extends ShortType {

    protected boolean isValid(String stringData) {
        if(super.isValid(stringData)){
            int maxInt = new BigInteger("127").compareTo(new BigInteger(stringData));
            int minInt = new BigInteger("-128").compareTo(new BigInteger(stringData));
            // With "200", maxInt is -1 and the check fails; with "-128", minInt is 0 and it
            // passes.
            return maxInt >= 0 && minInt <= 0;
        }else{
            return false;
        }
    }
}
