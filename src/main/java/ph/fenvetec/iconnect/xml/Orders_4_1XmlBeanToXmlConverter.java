/*
 * Turns an order held as an Orders_Element bean into validated XML bytes, moving the message from
 * ORDERS/BEAN/4.1 to ORDERS/XML/4.1. The bean is marshalled into memory, and the bytes are checked
 * by the validator before they replace the payload. Document id and recipient are then copied from
 * the order id and the seller's GLN.
 */
package ph.fenvetec.iconnect.xml;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.valnelor.orders_4_1.OrdersXmlConverter;
import org.valnelor.orders_4_1.OrdersXmlValidator;
import org.valnelor.orders_4_1.Orders_Element;

import ph.net.telredex.Message;
import ph.net.telredex.Type;
import ph.net.telredex.processor.ProcessorException;
import ph.net.telredex.xml.AbstractNormalizedConverter;

public
class Orders_4_1XmlBeanToXmlConverter
	extends         AbstractNormalizedConverter
{

	public
	Orders_4_1XmlBeanToXmlConverter()
	{
		super();

		setSourceType( new Type( "ORDERS/BEAN/4.1" ) );
		setTargetType( new Type( "ORDERS/XML/4.1" ) );
	}

	@Override
	protected
	void convert( final Message message ) throws ProcessorException
	{
		final ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		try
		{
			Orders_Element ordersDocument = null;

			// read message content
			ordersDocument = (Orders_Element)message.getPayload();

			// Marshalling goes to a memory buffer, so nothing on the message changes if
			// marshalling or validation fails.
			OrdersXmlConverter.marshal( outStream, ordersDocument );

			// validate and update message content
			final byte[] data = outStream.toByteArray();
			( new OrdersXmlValidator() ).validate( new ByteArrayInputStream( data ) );

			message.setPayload( data );

			// update other message properties
			message.setType( new Type( "ORDERS/XML/4.1" ) );
			// A null OrderPartyInformation or Seller raises an exception here, after payload and
			// type are already updated; it is wrapped like any other error.
			message.setDocumentId( ordersDocument.get_OrderIdAsString() );
			message.setRecipient(
				ordersDocument.get_OrderPartyInformation().get_Seller().get_GlnAsString() );
		}
		catch ( final Exception e )
		{
			// Every failure, including a payload that isn't an Orders_Element, becomes a
			// ProcessorException keeping the cause and its message.
			throw new ProcessorException( e.getMessage(), e );
		}
	}

}
