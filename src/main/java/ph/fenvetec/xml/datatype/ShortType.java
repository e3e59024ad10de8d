package ph.fenvetec.xml.datatype;

import java.math.BigInteger;

/**
 * short Data value derived from the datatype integer by setting the value of maxInclusive to be 32767 and the value of minInclusive to be -32768. short is commonly derived from byte or int 
 */
public class ShortType extends IntType {

	@Override
	protected boolean isValid(String value) {
		// The parent check runs first, so BigInteger only parses text that check accepted.
		if (super.isValid(value)) {
			//must be between -32768 and 32767
			BigInteger bi = new BigInteger("32767");
			// By compareTo sign, "40000" gives max -1 and fails; "-32768" gives min 0 and passes.
			int max = bi.compareTo(new BigInteger(value));
			bi = new BigInteger("-32768");
			int min = bi.compareTo(new BigInteger(value));
			
			return max >= 0 && min <= 0;
		}
		return false;
	}
	
}
