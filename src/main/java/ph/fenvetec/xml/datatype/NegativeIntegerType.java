package ph.fenvetec.xml.datatype;

public class NegativeIntegerType extends IntegerType {

    protected boolean isValid(String stringData) {
        // Requires a leading '-' and digits that are not all zeros, so '+5', '5' and '-0' fail;
        // parsing comes from IntegerType.
        return stringData.matches("-0*[1-9]\\d*");
    }
}
