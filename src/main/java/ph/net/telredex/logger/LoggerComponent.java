/*
 * On load, this container component registers the Logger string table and installs a SecureLogger
 * as an event handler, configured from logger.properties in the component root.
 */
package ph.net.telredex.logger;

import java.io.File;
import java.util.Properties;

import ph.selrabex.Environment;
import ph.selrabex.container.AbstractComponent;
import ph.selrabex.container.FatalLoadException;
import ph.selrabex.util.StringTable;
import ph.selrabex.util.manager.ManagerException;
import ph.selrabex.util.manager.PropertiesManager;

public class LoggerComponent extends AbstractComponent {
    public void load() throws RuntimeException, FatalLoadException {
        try {
            Environment.setStringTable("Logger", new StringTable("Logger.component.strings"));

            File loggerPropertiesFile = new File(getComponentRoot(), "logger.properties");
            // When the properties file is absent the logger gets null and uses its built-in
            // defaults; a failure from the properties manager is rethrown unchecked.
            getContainer().addEventHandler(new SecureLogger(
                loggerPropertiesFile.exists() ?
                    (Properties) PropertiesManager.getInstance().load(loggerPropertiesFile) : null
            ));
        } catch (ManagerException e) {
            throw new RuntimeException(e);
        }
    }
}
