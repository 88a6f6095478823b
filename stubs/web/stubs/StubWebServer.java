/*
 * Stand-in web server for the sites that the app reads (the download page, the store pages and the
 * feed host), which can't be reached here. It serves the files of a folder laid out by host and
 * path: "http://host/a/b" is <folder>/host/a/b, a path ending in "/" adds index.html, and a file
 * named with the query ("b?id=x&hl=en") is taken first when there is one. Anything else is a 404.
 *
 * The app's URLs stay as they are: install() points the JVM's HTTP and HTTPS proxy settings at
 * this server. Plain http arrives as an absolute-URI request; https arrives as CONNECT, answered
 * with 200, then TLS as the requested host with a certificate signed by this server's own CA,
 * which install() makes the JVM trust.
 */
package stubs;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocket;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

public class StubWebServer implements Closeable {

    private final File pages;
    private final ServerSocket server;
    private final HeldCertificate authority = new HeldCertificate.Builder().certificateAuthority(0).build();

    public StubWebServer(File pages) throws IOException {
        this.pages = pages;
        server = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                accept();
            }
        }, "stub-web");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    /** Sends this JVM's HTTP and HTTPS through this server and trusts its certificates. */
    public StubWebServer install() {
        String port = String.valueOf(server.getLocalPort());
        for (String scheme : new String[] {"http", "https"}) {
            System.setProperty(scheme + ".proxyHost", "127.0.0.1");
            System.setProperty(scheme + ".proxyPort", port);
        }
        HttpsURLConnection.setDefaultSSLSocketFactory(new HandshakeCertificates.Builder()
                .addTrustedCertificate(authority.certificate()).build().sslSocketFactory());
        return this;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "stub-web-connection").start();
            } catch (IOException closed) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            String[] request = readHead(socket.getInputStream()).split(" ");
            if (request[0].equals("CONNECT")) {
                String host = request[1].split(":")[0];
                socket.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n"
                        .getBytes(StandardCharsets.US_ASCII));
                HeldCertificate certificate = new HeldCertificate.Builder()
                        .addSubjectAlternativeName(host).signedBy(authority).build();
                SSLSocket tls = (SSLSocket) new HandshakeCertificates.Builder()
                        .heldCertificate(certificate, authority.certificate()).build()
                        .sslSocketFactory().createSocket(socket, host, 443, true);
                tls.setUseClientMode(false);
                String target = readHead(tls.getInputStream()).split(" ")[1];
                respond(tls.getOutputStream(), URI.create("https://" + host + target));
                tls.close();
            } else {
                respond(socket.getOutputStream(), URI.create(request[1]));
            }
        } catch (Exception e) {
            // the client went away
        } finally {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private static String readHead(InputStream in) throws IOException {
        ByteArrayOutputStream head = new ByteArrayOutputStream();
        int b;
        while ((b = in.read()) != -1) {
            head.write(b);
            if (head.toString("ISO-8859-1").endsWith("\r\n\r\n")) {
                break;
            }
        }
        return head.toString("ISO-8859-1");
    }

    private void respond(OutputStream out, URI uri) throws IOException {
        String path = uri.getRawPath().endsWith("/") ? uri.getRawPath() + "index.html" : uri.getRawPath();
        File file = new File(new File(pages, uri.getHost()), path + "?" + uri.getRawQuery());
        if (uri.getRawQuery() == null || !file.isFile()) {
            file = new File(new File(pages, uri.getHost()), path);
        }
        byte[] body;
        String status = "200 OK";
        String type = path.endsWith(".json") ? "application/json" : path.endsWith(".png") ? "image/png"
                : "text/html; charset=utf-8";
        if (file.isFile()) {
            body = Files.readAllBytes(file.toPath());
        } else {
            status = "404 Not Found";
            type = "text/plain";
            body = "Not found".getBytes(StandardCharsets.US_ASCII);
        }
        out.write(("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                + "\r\nConnection: close\r\n\r\n").getBytes(StandardCharsets.US_ASCII));
        out.write(body);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        server.close();
    }
}
