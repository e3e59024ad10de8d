/*
 * Reverses the XML conversion: the byte payload is validated as order XML, then unmarshalled into
 * an Orders_Element that becomes the new payload. The message type changes from ORDERS/XML/4.1 to
 * ORDERS/BEAN/4.1, and the document id and recipient are taken from the order id and the seller's
 * GLN.
 */
package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;

import org.valnelor.orders_4_1.OrdersXmlConverter;
import org.valnelor.orders_4_1.OrdersXmlValidator;
import org.valnelor.orders_4_1.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.AbstractConverter;
import ph.net.telredex.processor.ProcessorException;

public
class Orders_4_1XmlToXmlBeanConverter
	extends         AbstractConverter
{

	public
	Orders_4_1XmlToXmlBeanConverter()
	{
		super();

		setSourceType( new Type( "ORDERS/XML/4.1" ) );
		setTargetType( new Type( "ORDERS/BEAN/4.1" ) );
	}

	@Override
	protected
	void convert( final Message message ) throws ProcessorException
	{
		try
		{
			// validate message content
			final ByteArrayInputStream inStream =
				new ByteArrayInputStream( (byte[])message.getPayload() );
			( new OrdersXmlValidator() ).validate( inStream );
			// Validation reads the stream to its end; reset moves it back to its start (no mark
			// was set) so unmarshal reads the whole document again.
			inStream.reset();

			// update message content
			final Orders_Element ordersDocument = OrdersXmlConverter.unmarshal( inStream );
			message.setPayload( ordersDocument );

			// update other message properties
			message.setType( new Type( "ORDERS/BEAN/4.1" ) );
			message.setDocumentId( ordersDocument.get_OrderIdAsString() );
			message.setRecipient(
				ordersDocument.get_OrderPartyInformation().get_Seller().get_GlnAsString() );
		}
		catch ( final Exception e )
		{
			// A non-byte[] payload, invalid XML or a missing seller all surface here as a
			// ProcessorException wrapping the cause.
			throw new ProcessorException( e.getMessage(), e );
		}
	}

}
