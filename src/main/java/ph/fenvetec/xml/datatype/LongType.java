/*
 * Adds to IntegerType's pattern a check that the value fits a signed 64-bit long, comparing
 * through BigInteger so that oversized input cannot overflow.
 */
package ph.fenvetec.xml.datatype;

import java.math.BigInteger;

public class LongType extends IntegerType {

    protected boolean isValid(String stringData) {
        if(super.isValid(stringData)){
            int maxInt = new BigInteger("9223372036854775807").compareTo(new BigInteger(stringData));
            int minInt = new BigInteger("-9223372036854775808").compareTo(new BigInteger(stringData));
            return maxInt >= 0 && minInt <= 0;
        }else{
            return false;
        }
    }
}
