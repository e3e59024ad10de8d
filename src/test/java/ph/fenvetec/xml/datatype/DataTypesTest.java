/*
 * Looks up XSD data type models by their "xs:"-prefixed schema names and checks how they parse
 * values. Positive and negative integer types refuse zero in either sign. A duration's value is
 * its signed length, equal for both signs of zero, and toString gives back the form it was parsed
 * from.
 */
package ph.fenvetec.xml.datatype;

import static org.junit.Assert.*;

import java.math.BigInteger;

import org.junit.Test;

import ph.fenvetec.xml.DataTypeLookUp;

/**
 * The XSD types that generated bindings parse their values with, found by their schema names as
 * the descriptor generator finds them.
 */
public class DataTypesTest {

	static DataTypeModel parse(String type, String value) {
		// A new lookup per call, so each parse starts from a fresh model.
		DataTypeModel model = new DataTypeLookUp("xs").getDataTypeModel("xs:" + type);
		model.setValueString(value);
		return model;
	}

	@Test
	public void zeroIsNeitherPositiveNorNegative() {
		assertEquals(BigInteger.ONE, parse("positiveInteger", "+1").getValue());
		for (String[] zero : new String[][] { { "positiveInteger", "0" }, { "negativeInteger", "-0" } }) {
			try {
				parse(zero[0], zero[1]);
				fail(zero[0] + " took " + zero[1]);
			} catch (IllegalArgumentException expected) {
			}
		}
	}

	@Test
	public void aDurationIsItsLength() {
		assertEquals(BigInteger.ZERO, parse("duration", "PT0S").getValue());
		// Negative zero and zero compare equal, as both have length zero.
		assertEquals(parse("duration", "PT0S"), parse("duration", "-PT0S"));
		// One day and one hour is 25 hours, and 25 × 3600000 gives -90000000 once the sign is
		// applied.
		assertEquals(BigInteger.valueOf(-(24 + 1) * 3600000L), parse("duration", "-P1DT1H").getValue());
		assertEquals("-P1DT1H", parse("duration", "-P1DT1H").toString());
	}
}
