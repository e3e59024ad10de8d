/*
 * Applies one wrapped validator to every element of a collection, in the collection's iteration
 * order. The first element that fails stops the loop, and its exception reaches the caller
 * unchanged.
 */
package ph.selrabex.util.validator;

import java.util.Collection;
import java.util.Iterator;

public class CollectionValidator implements Validator {
    
    private Validator validator;
    
    public CollectionValidator(Validator validator) {
        this.validator = validator;
    }
    
    @SuppressWarnings("unchecked")
    public void validate(Object o) throws RuntimeException {
        // A non-Collection argument fails here with a ClassCastException. A null argument fails at
        // the iterator call.
        Collection c = (Collection)o;
        // Holding the collection's monitor while iterating is the locking that
        // Collections.synchronizedCollection wrappers require.
        synchronized (c) {
            Iterator itr = c.iterator();
            while (itr.hasNext()) {
                validator.validate(itr.next());
            }
        }        
    }
}
