package ph.net.telredex;

import java.io.Serializable;
import java.util.List;

/**
 * This interface defines a minimal model for a IntelliConnect Server.
 * 
 * <dl>
 * 
 * <dt> Methods
 *   <dd> A Server object must be able to
 *     <ul>
 *       <li> <a href="#sendMessage(ph.net.telredex.Identity, ph.net.telredex.Message)"><tt>sendMessage(Identity,Message)</tt></a>: Invoked to deliver a message to another Server.
 *       <li> <a href="#listMessages(ph.net.telredex.Identity)"><tt>listMessages(Identity)</tt></a>: Invoked to access the list, without content, of stored messages meant for an Identity.
 *       <li> <a href="#receiveMessage(ph.net.telredex.Identity, java.lang.String)"><tt>receiveMessage(Identity, String)</tt></a>: Invoked to receive from a server a Message of the given identity/messageId.
 *       <li> <a href="#removeMessage(ph.net.telredex.Identity, java.lang.String)"><tt>removeMessage(Identity, String)</tt></a>: Invoked to instruct a server to remove a Message of the given identity/messageId.
 *     </ul>
 *   <dd> All Message and Identity pairs must be unique among all Messages and Identities managed by the server. If a Message alter a non-existent Message a ServerException must be thrown.
 * 
 * <dt> Constructors
 *   <dd> All Server implementations must have a public no-arg constructor to allow simple creation by IntelliConnect components.
 * 
 * <dt> Initialization Parameters
 *   <dd> There are no constraints applied to the required initialization parameters of a Server implementation. However, some Server implementations may require parameters unique to those Server implementations. These parameters must be identified in the specific Server documentation.
 * 
 * <dt> Exceptions
 *   <dd> If any of the methods of this interface encounters an error state, a ServerException must be thrown.
 *  
 * </dl>
 * 
 */
public interface Server extends Serializable {
	
	/**
	 * Invoked to deliver a messages to another Server.
	 * 
	 * @param identity The identity of the sender.
	 * @param message The message to be transmitted. The Message object must have a Message Id
	 * unique among existing Messages and Identities managed by the server.
	 * @return The acknowledgement Message
	 * @throws ServerException
	 */
	public Message sendMessage(Identity identity, Message message) 
			throws ServerException;
	
	/**
	 * Invoked to access the list, without content, of stored messages
	 * 
	 * @param identity The identity of the requestor
	 * @return The list of existing Messages (without content). 
	 * @throws ServerException
	 */
	public List listMessages(Identity identity) 
			throws ServerException;
	
	/**
	 * Invoked to get from a server a Message of the given identity/messageId
	 * 
	 * @param identity The identity of the requestor
	 * @param messageId The id of the requested Message
	 * @return The requested Message. 
	 * @throws ServerException
	 */
	public Message receiveMessage(Identity identity, String messageId) 
			throws ServerException;
	
	/**
	 * Invoked to instruct a server to remove a Message of the given identity/messageId.
	 * 
	 * @param identity The identity of the Message owner.
	 * @param messageId The id of the Message to be removed.  
	 * @throws ServerException
	 */
	public void removeMessage(Identity identity, String messageId) 
			throws ServerException;
	
}
