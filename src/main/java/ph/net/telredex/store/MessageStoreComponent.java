/*
 * Loads the store into the container. It first registers the "MessageStore" string table, which
 * Search reads in its static fields, then publishes a new Hibernate-backed store as the
 * "messageStore" resource.
 */
package ph.net.telredex.store;

import ph.net.telredex.store.hibernate.HibernateMessageStore;
import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;

public class MessageStoreComponent extends AbstractComponent
{
    public void load() throws RuntimeException, FatalLoadException
    {
        try
        {
            // Register string table
            Environment.setStringTable("MessageStore", new StringTable("MessageStore.component.strings"));

            // Register message storage.
            getContainer().setResource("messageStore", new HibernateMessageStore());
        }
        catch (Exception ex)
        {
            // Any failure, including one while building the store, aborts loading.
            throw new FatalLoadException(ex.getMessage(), ex);
        }
    }
}
