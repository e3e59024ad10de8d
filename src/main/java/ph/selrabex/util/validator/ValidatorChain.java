/*
 * Runs a list of validators against one object in the order they were added. The first validator
 * that throws ends the run, and its exception propagates unchanged. An empty chain accepts any
 * argument.
 */
package ph.selrabex.util.validator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ValidatorChain implements Validator {

    /**
     * List of <code>Validator</code> objects.
     */
    private List validators = new ArrayList();
    
    /*
     * (non-Javadoc)
     * 
     * @see ph.selrabex.util.validator.Validator#validate(java.lang.Object)
     */
    public void validate(Object o) throws RuntimeException {
        // The list's monitor is held for the whole pass, so a run sees one list from start to
        // finish.
        synchronized (validators) {
            Iterator itr = validators.iterator();
            while (itr.hasNext()) {
                ((Validator)itr.next()).validate(o);
            }
        }
    }
    
    public ValidatorChain add(Validator validator) {
        validators.add(validator);
        // Returning the chain lets calls be strung together, such as new
        // ValidatorChain().add(a).add(b).
        return this;
    }
}
