import java.io.IOException;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

import javax.microedition.io.Connection;
import javax.microedition.io.file.FileConnection;

import org.microemu.app.util.MIDletSystemProperties;
import org.microemu.cldc.file.FileSystem;
import org.microemu.microedition.ImplFactory;
import org.microemu.microedition.io.ConnectorAdapter;
import org.microemu.microedition.io.ConnectorDelegate;

/**
 * Stand-in for the phone's own settings, as a MicroEmulator extension (--impl Phone): the user
 * has set file read, file write and http to "Always Allowed", which MicroEmulator has no setting
 * for. It registers the phone's file system and hands file connections on to MicroEmulator's
 * own, re-opening a connection on the new name after rename(), as JSR-75 has it follow the file.
 */
public class Phone extends FileSystem {

    public void registerImplementation(Map parameters) {
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.read", 1);
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.file.write", 1);
        MIDletSystemProperties.setPermission("javax.microedition.io.Connector.http", 1);
        super.registerImplementation(parameters);
        final ConnectorDelegate files = ImplFactory.getCGFImplementation("file:///");
        ImplFactory.unregistedGCF("file", files);
        ImplFactory.registerGCF("file", new ConnectorAdapter() {
            public Connection open(String name, final int mode, final boolean timeouts) throws IOException {
                final Connection[] current = { files.open(name, mode, timeouts) };
                return (Connection) Proxy.newProxyInstance(FileConnection.class.getClassLoader(),
                        new Class[] { FileConnection.class }, new InvocationHandler() {
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        try {
                            Object result = method.invoke(current[0], args);
                            if (method.getName().equals("rename")) {
                                String url = ((FileConnection) current[0]).getURL();
                                current[0].close();
                                current[0] = files.open(url, mode, timeouts);
                            }
                            return result;
                        } catch (InvocationTargetException e) {
                            throw e.getCause();
                        }
                    }
                });
            }
        });
    }
}
