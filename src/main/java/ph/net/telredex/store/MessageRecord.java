/*
 * Extends an encoded message with storage bookkeeping: a record id, a read flag, a folder number
 * and a status, which Java serialization skips because the field is transient. The copy
 * constructor and clone let callers duplicate a record together with this bookkeeping.
 */
package ph.net.telredex.store;

import ph.net.telredex.Message;
import ph.net.telredex.core.EncodedMessage;

public class MessageRecord extends EncodedMessage
{
    private Long recordId;
    private boolean read;
    private int folder;
    private transient MessageStatus status;

    public MessageRecord() {}

    public MessageRecord(final Message message)
    {
        super(message);
        // Any other Message leaves the record id null, read false, folder 0 and status null.
        if(message instanceof MessageRecord)
        {
            setRecordId(((MessageRecord)message).getRecordId());
            setStatus(((MessageRecord)message).getStatus());
            setRead(((MessageRecord)message).isRead());
            setFolder(((MessageRecord)message).getFolder());
        }
    }

    public Object clone()
    {
        return new MessageRecord(this);
    }

    public Long getRecordId()
    {
        return recordId;
    }

    public void setRecordId(Long id)
    {
        this.recordId = id;
    }

    public MessageStatus getStatus() {
        return status;
    }

    public void setStatus(MessageStatus status) {
        this.status = status;
    }

    public boolean isRead()
    {
        return read;
    }

    public void setRead(boolean read)
    {
        this.read = read;
    }

    public int getFolder()
    {
        return folder;
    }

    public void setFolder(int folder)
    {
        this.folder = folder;
    }
}
