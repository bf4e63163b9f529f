/*
 * Host-side piece of the stand-in web service: sends the app's hard-coded hosts to the stand-in
 * on this machine, changing no app code. It installs, once per JVM, a URL handler factory whose
 * http and https handlers open http://127.0.0.1:<standin.port><path> for the hosts listed in
 * standin.hosts, and the JDK's own connection for any other URL. Both are read at connect time.
 * Characters that a web server takes but the JDK's HTTP server refuses in a request line (the app
 * sends "{" and "}" raw in some queries) are percent-encoded on the way.
 */
package standin;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.Arrays;

public final class HostRedirect {
    public static final String HOSTS = "www.service-host.example,www.brands-host.example,files.example";

    private HostRedirect() {
    }

    public static synchronized void install() {
        if (System.getProperty("standin.hosts") == null) {
            System.setProperty("standin.hosts", HOSTS);
        }
        if (System.getProperty("standin.redirect") != null) {
            return;
        }
        final URL httpBase;
        final URL httpsBase;
        try {
            httpBase = new URL("http://127.0.0.1/");
            httpsBase = new URL("https://127.0.0.1/");
        } catch (MalformedURLException e) {
            throw new IllegalStateException(e);
        }
        URL.setURLStreamHandlerFactory(protocol -> {
            if (!protocol.equals("http") && !protocol.equals("https")) {
                return null;
            }
            URL sameProtocolBase = protocol.equals("http") ? httpBase : httpsBase;
            return new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    return target(u, httpBase, sameProtocolBase).openConnection();
                }

                @Override
                protected URLConnection openConnection(URL u, Proxy p) throws IOException {
                    return target(u, httpBase, sameProtocolBase).openConnection(p);
                }
            };
        });
        System.setProperty("standin.redirect", "installed");
    }

    private static URL target(URL u, URL httpBase, URL sameProtocolBase) throws MalformedURLException {
        if (Arrays.asList(System.getProperty("standin.hosts", "").split(",")).contains(u.getHost())) {
            return new URL(httpBase, "http://127.0.0.1:" + System.getProperty("standin.port") + escape(u.getFile()));
        }
        return new URL(sameProtocolBase, u.toExternalForm());
    }

    private static String escape(String file) {
        StringBuilder escaped = new StringBuilder();
        for (char c : file.toCharArray()) {
            if (c <= ' ' || "{}\"|\\^`<>".indexOf(c) >= 0) {
                escaped.append(String.format("%%%02X", (int) c));
            } else {
                escaped.append(c);
            }
        }
        return escaped.toString();
    }
}
