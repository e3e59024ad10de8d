/*
 * Builds message records from persisted rows, copying row columns into the record and its header
 * elements while leaving the payload on disk. The payload file, named from the record id, is read
 * only on first access through getPayload or getEncodedPayload. Setting a payload marks it as
 * loaded, so no read happens. hasPayload checks whether that file exists, not whether a payload is
 * held in memory.
 */
package ph.net.telredex.store.hibernate;

import java.io.File;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.MessageStatus;
import ph.selrabex.util.manager.ManagerException;

public class HibernateMessageRecord extends MessageRecord
{
    private boolean payloadLoaded = false;
    private File payloadPath;

    public HibernateMessageRecord(final MessageTO m)
    {
        super.setRecordId(m.getRecordId());
        super.setMessageId(m.getMessageId());
        super.setSender(m.getSender());
        super.setRecipient(m.getRecipient());
        super.setType(new Type(m.getType()));
        super.setDocumentId(m.getDocumentId());
        super.setHeaderElement("REF_TO_MESSAGE_ID", m.getRefToMessageId());
        super.setHeaderElement("TIMESTAMP", m.getTimestamp());
        super.setHeaderElement("CONVERSATION_ID", m.getConversationId());
        super.setHeaderElement("CPA_ID", m.getCpaId());
        super.setHeaderElement("SERVICE", m.getService());
        // Converts the row's stored status to a MessageStatus; an unrecognised value throws
        // IllegalArgumentException.
        super.setStatus(MessageStatus.valueOf(m.getStatus()));
        super.setRead(m.isRead());
        super.setFolder(m.getFolder());
        super.setFilename(m.getFilename());
        // no payload loaded yet
        payloadLoaded = false;
    }

    public HibernateMessageRecord(final Message message)
    {
        super(message);
        if(message instanceof HibernateMessageRecord)
        {
            // Reading the source payload makes the source load its file if it has not yet done so;
            // the copy then counts as loaded.
            setPayload(((HibernateMessageRecord)message).getPayload());
        }
    }

    @Override
    public Object clone()
    {
        return new HibernateMessageRecord(this);
    }

    @Override
    public boolean hasPayload()
    {
        return getPayloadPath().exists();
    }

    public File getPayloadPath()
    {
        // The path is computed once and cached, so a record id assigned afterwards does not change
        // it.
        if (payloadPath == null)
            payloadPath = new File(HibernateMessageStore.getFileName(getRecordId()));
        return payloadPath;
    }

    @Override
    public Object getPayload()
    {
        lazyLoadPayload();
        return super.getPayload();
    }

    @Override
    public void setPayload(Object payload)
    {
        super.setPayload(payload);
        // attach payload when not already loaded; avoids a potential lazy load
        payloadLoaded = true;
    }

    @Override
    public byte[] getEncodedPayload(){
        lazyLoadPayload();
        try { return super.getEncodedPayload(); }
        catch(RuntimeException e)
        {
            // reload the payload from its file and try again
            if(hasPayload())
            {
                payloadLoaded = false;
                lazyLoadPayload();
            }
            // When the payload file does not exist, this retry runs without reloading and can
            // throw the same exception again.
            return super.getEncodedPayload();
        }
    }

    @Override
    public void setEncodedPayload(byte[] encodedPayload)
    {
        super.setEncodedPayload(encodedPayload);
        // attach payload when not already loaded; avoids a potential lazy load
        payloadLoaded = true;
    }

    protected void lazyLoadPayload()
    {
        if (!payloadLoaded)
        {
            try
            {
                setEncodedPayload((byte[])BYTE_MGR.load(getPayloadPath()));
                // setEncodedPayload already sets this flag; a failed load leaves it false, so the
                // next access tries again.
                payloadLoaded = true;
            }
            catch (ManagerException ex)
            {
                throw new RuntimeException(ex.getMessage(), ex);
            }
        }
    }

}
