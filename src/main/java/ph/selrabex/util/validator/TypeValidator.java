package ph.selrabex.util.validator;

/**
 * This class checks whether the object passed in the called validate method
 * is an instance of the type assigned to the type attribute.
 */
public class TypeValidator implements Validator {
    
	/*
	 * The valid source type. 
	 */
	private Class type;
	
    public TypeValidator(Class type) {
        this.type = type;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        // isInstance is false for null, so null always fails; subclasses and implementors of type
        // pass.
        if (!type.isInstance(o)) {
            throw new ClassCastException();
        }
    }
}
