/*
 * Flattens a MessageRecord into the columns Hibernate persists. The copying constructor reads the
 * record's own fields and five header elements, turning the type into its text and the status into
 * its int value. The no-argument constructor and the setters let Hibernate fill an instance when
 * loading a row. Nothing here turns a row back into a MessageRecord.
 */
package ph.net.telredex.store.hibernate;

import ph.net.telredex.store.MessageRecord;
import ph.net.telredex.store.StoreException;

/**
 * The table row of a stored message (mapping <code>MessageTO.hbm.xml</code>):
 * the record's header fields; the payload is kept in a file of its own.
 */
public class MessageTO
{
    /**
     * A wrapper type, so a record without an id yet gives null here rather than 0.
     */
    private Long recordId;
    private String messageId;
    private String sender;
    private String recipient;
    private String type;
    private String documentId;
    private String filename;
    private String refToMessageId;
    private String timestamp;
    private String conversationId;
    private String cpaId;
    private String service;
    /**
     * status, read and folder are primitives, so a loaded instance always holds values, and the
     * no-argument constructor leaves them at 0, false and 0.
     */
    private int status;
    private boolean read;
    private int folder;

    /**
     * Hibernate needs this to create an empty instance before filling it through the setters.
     */
    public MessageTO() {}

    /**
     * Copies the header of a record. A record without status is refused, as no
     * row could be read back from it.
     */
    public MessageTO(final MessageRecord record)
    {
        // Status is the only value that must be present; every other value may be null and is
        // copied as null.
        if (record.getStatus() == null)
        {
            throw new StoreException("No status set for message " + record);
        }
        recordId = record.getRecordId();
        messageId = record.getMessageId();
        sender = record.getSender();
        recipient = record.getRecipient();
        // The type is kept as its toString text; a null type stays null rather than becoming the
        // text "null".
        type = record.getType() == null ? null : record.getType().toString();
        documentId = record.getDocumentId();
        filename = record.getFilename();
        // Header values are cast to String, so a header value of another class throws
        // ClassCastException here, while a null value stays null.
        refToMessageId = (String) record.getHeaderElement("REF_TO_MESSAGE_ID");
        // The timestamp keeps the header's text as it is, with no parsing into a date.
        timestamp = (String) record.getHeaderElement("TIMESTAMP");
        conversationId = (String) record.getHeaderElement("CONVERSATION_ID");
        cpaId = (String) record.getHeaderElement("CPA_ID");
        service = (String) record.getHeaderElement("SERVICE");
        // Only the int value of the status is kept, not the status object.
        status = record.getStatus().getValue();
        read = record.isRead();
        folder = record.getFolder();
    }

    public Long getRecordId() { return recordId; }
    public void setRecordId(Long recordId) { this.recordId = recordId; }
    public String getMessageId() { return messageId; }
    public void setMessageId(String messageId) { this.messageId = messageId; }
    public String getSender() { return sender; }
    public void setSender(String sender) { this.sender = sender; }
    public String getRecipient() { return recipient; }
    public void setRecipient(String recipient) { this.recipient = recipient; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getDocumentId() { return documentId; }
    public void setDocumentId(String documentId) { this.documentId = documentId; }
    public String getFilename() { return filename; }
    public void setFilename(String filename) { this.filename = filename; }
    public String getRefToMessageId() { return refToMessageId; }
    public void setRefToMessageId(String refToMessageId) { this.refToMessageId = refToMessageId; }
    public String getTimestamp() { return timestamp; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public String getConversationId() { return conversationId; }
    public void setConversationId(String conversationId) { this.conversationId = conversationId; }
    public String getCpaId() { return cpaId; }
    public void setCpaId(String cpaId) { this.cpaId = cpaId; }
    public String getService() { return service; }
    public void setService(String service) { this.service = service; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isRead() { return read; }
    public void setRead(boolean read) { this.read = read; }
    public int getFolder() { return folder; }
    public void setFolder(int folder) { this.folder = folder; }
}
