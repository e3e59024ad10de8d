package ph.selrabex.util.validator;

import java.io.Serializable;

/**
 * This interface must be implemented by all validator classes.
 * 
 */
public interface Validator extends Serializable {

    /**
     * This method is responsible for the logic of validation.
     * 
     * @param o object to be validated.
     * @throws RuntimeException indicates a validation error.
     */
    void validate(Object o) throws RuntimeException;
}
