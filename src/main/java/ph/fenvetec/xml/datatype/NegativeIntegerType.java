package ph.fenvetec.xml.datatype;

public class NegativeIntegerType extends IntegerType {

    protected boolean isValid(String stringData) {
        // Requires a leading '-', so '+5' and '5' fail; parsing comes from IntegerType.
        return stringData.matches("-\\d+");
    }
}
