/*
 * Narrows LongType's check to the 32-bit int range, -2147483648 to 2147483647 inclusive, so
 * "2147483648" is rejected.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;

public class IntType extends LongType {

    protected boolean isValid(String stringData) {
        if(super.isValid(stringData)){
            int maxInt = new BigInteger("2147483647").compareTo(new BigInteger(stringData));
            int minInt = new BigInteger("-2147483648").compareTo(new BigInteger(stringData));
            return maxInt >= 0 && minInt <= 0;
        }else{
            return false;
        }
    }
}
