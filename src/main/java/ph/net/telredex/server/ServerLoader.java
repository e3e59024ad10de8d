/*
 * Builds a ClusteredSecureServer from saved dialog data and registers it as the "server" container
 * resource. When the save file exists, each saved table row adds its URL to the server's URL list
 * and imports that row's SSL certificate into the configured cacerts keystore. After the rows, the
 * saved SCN certificate supplies the server's public key.
 */
package ph.net.telredex.server;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.cert.X509Certificate;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ph.net.telredex.client.gui.GuiLoader;
import ph.net.telredex.core.ClusteredSecureServer;
import ph.net.telredex.core.util.SecurityUtils;
import ph.selrabex.Environment;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.XmlManager;

public class ServerLoader extends GuiLoader {

	public void dataToResource( Map resources ) throws RuntimeException {
		ClusteredSecureServer server = new ClusteredSecureServer();
		List serverUrlList = server.getServerUrlList();
		try {
			// With no save file, the server is registered as constructed, without saved URLs or a
			// public key set here.
			if ( getSaveFile().exists() ) {
				Map savedData = (Map) XmlManager.getInstance().load( getSaveFile() );
				List serverTable = (List) savedData.get( "ServerDialog.SERVER_TABLE" );
				Iterator rows = serverTable.iterator();
				while ( rows.hasNext() ) {
					Map row = (Map) rows.next();
					serverUrlList.add( row.get( "ServerDialog.URL" ) );
					SecurityUtils.importSslCertificate(
							(X509Certificate) SecurityUtils.getCertificate( (byte []) row.get( "ServerDialog.SSL_CERTIFICATE" ) ),
							Environment.getString( "Server", "ServerLoader.CACERTS_FILE" ),
							Environment.getString( "Server", "ServerLoader.KEYSTORE_PASSWORD" )
					);
				}
				byte [] x509data = (byte []) savedData.get( "ServerDialog.SCN_CERTIFICATE" );
				server.setServerPublicKey( SecurityUtils.getCertificate( x509data ).getPublicKey() );
			}
		} catch ( ManagerException e ) {
			// Manager, security and I/O failures are rethrown unchecked, so on any failure the
			// server resource is not registered.
			throw new RuntimeException(e);
		} catch ( GeneralSecurityException e ) {
			throw new RuntimeException(e);
		} catch ( IOException e ) {
			throw new RuntimeException(e);
		}
		Environment.getContainer().setResource("server", server);
	}
}
