package com.ralrerix.web.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.ralrerix.web.servlets.WebAppRunner;

import java.io.File;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;

import javax.security.auth.login.Configuration;

import org.apache.kerby.kerberos.kerb.server.SimpleKdcServer;
import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSCredential;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;
import org.junit.Test;

/**
 * The SPNEGO filter of the main servlet in Jetty (WebAppRunner), first without Kerberos settings,
 * then with a KDC (Apache Kerby's SimpleKdcServer on loopback) that holds HTTP/localhost (its key
 * in a keytab that the filter's JAAS entry names) and a user who sends a ticket for it. Its main
 * starts the same KDC and settings for a run by hand (README).
 */
public class SpnegoFilterInJettyTest {

    private static final String REALM = "EXAMPLE.COM";

    private static final String[] SETTINGS = { "java.security.krb5.conf", "java.security.auth.login.config",
            "javax.security.auth.useSubjectCredsOnly" };

    @Test
    public void negotiateIsAskedForAndAUserTicketPassesWithItsDelegatedCredential() throws Exception {
        WebAppRunner.start();
        // No Kerberos settings: the filter lets the request through.
        HttpResponse<String> plain = mainServlet(null);
        assertEquals(200, plain.statusCode());
        assertFalse(plain.headers().firstValue("WWW-Authenticate").isPresent());

        File dir = Files.createTempDirectory("kdc").toFile();
        SimpleKdcServer kdc = startKdc(dir);
        try {
            HttpResponse<String> refused = mainServlet(null);
            assertEquals(401, refused.statusCode());
            assertEquals("Negotiate", refused.headers().firstValue("WWW-Authenticate").get());

            HttpResponse<String> accepted = mainServlet("Negotiate " + Base64.getEncoder().encodeToString(userToken()));
            assertEquals(200, accepted.statusCode());
            String sessionId = accepted.headers().firstValue("Set-Cookie").get().replaceFirst("^JSESSIONID=([^;]*).*$", "$1");
            GSSCredential delegated = (GSSCredential) WebAppRunner.sessionAttribute(sessionId, "Credential");
            assertEquals("user@" + REALM, delegated.getName().toString());
        } finally {
            kdc.stop();
            for (String name : SETTINGS) {
                System.clearProperty(name);
            }
            Configuration.setConfiguration(null);
        }
    }

    /** Starts the KDC with its files in the folder given, prints the JVM settings, runs until stopped. */
    public static void main(String[] args) throws Exception {
        File dir = new File(args[0]);
        dir.mkdirs();
        startKdc(dir);
        for (String name : SETTINGS) {
            System.out.println("-D" + name + "=" + System.getProperty(name));
        }
        Thread.currentThread().join();
    }

    /** The main servlet's answer, with this Authorization header when not null (the JDK's own
     * HttpURLConnection would answer a Negotiate challenge by itself). */
    private static HttpResponse<String> mainServlet(String authorization) throws Exception {
        HttpRequest.Builder request = HttpRequest.newBuilder(URI.create("http://localhost:" + WebAppRunner.port() + "/servlet/mstrWeb"));
        if (authorization != null) {
            request.header("Authorization", authorization);
        }
        return HttpClient.newHttpClient().send(request.build(), HttpResponse.BodyHandlers.ofString());
    }

    /** The KDC on loopback, its keytabs and the JVM's Kerberos settings for the filter and the user. */
    static SimpleKdcServer startKdc(File dir) throws Exception {
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        SimpleKdcServer kdc = new SimpleKdcServer();
        kdc.setWorkDir(dir);
        kdc.setKdcHost("127.0.0.1");
        kdc.setKdcRealm(REALM);
        kdc.setAllowUdp(false);
        kdc.setKdcTcpPort(port);
        kdc.init();
        kdc.start();
        File service = new File(dir, "http.keytab");
        File user = new File(dir, "user.keytab");
        kdc.createPrincipal("HTTP/localhost@" + REALM, "service-secret");
        kdc.exportPrincipal("HTTP/localhost@" + REALM, service);
        kdc.createPrincipal("user@" + REALM, "user-secret");
        kdc.exportPrincipal("user@" + REALM, user);
        File krb5 = new File(dir, "krb5.conf");
        Files.write(krb5.toPath(), ("[libdefaults]\n default_realm = " + REALM + "\n forwardable = true\n"
                + " udp_preference_limit = 1\n[realms]\n " + REALM + " = {\n  kdc = 127.0.0.1:" + port + "\n }\n")
                .getBytes(StandardCharsets.UTF_8));
        File jaas = new File(dir, "jaas.conf");
        Files.write(jaas.toPath(), (jaasEntry("com.sun.security.jgss.krb5.accept", service, "HTTP/localhost@" + REALM)
                + jaasEntry("com.sun.security.jgss.krb5.initiate", user, "user@" + REALM))
                .getBytes(StandardCharsets.UTF_8));
        System.setProperty(SETTINGS[0], krb5.getAbsolutePath());
        System.setProperty(SETTINGS[1], jaas.getAbsolutePath());
        System.setProperty(SETTINGS[2], "false");
        Configuration.setConfiguration(null);
        
        return kdc;
    }

    private static String jaasEntry(String name, File keytab, String principal) {
        return name + " {\n com.sun.security.auth.module.Krb5LoginModule required useKeyTab=true storeKey=true"
                + " doNotPrompt=true isInitiator=true keyTab=\"" + keytab.getAbsolutePath()
                + "\" principal=\"" + principal + "\";\n};\n";
    }

    /**
     * The user's first SPNEGO token for HTTP/localhost as browsers send it: a NegTokenInit with the
     * Kerberos mechanism and its token, without the optional request flags. The service's JAAS entry
     * lets it log in itself (isInitiator), so its context hands on the user's credential (the JDK's
     * constrained delegation).
     */
    private static byte[] userToken() throws Exception {
        GSSManager manager = GSSManager.getInstance();
        GSSName server = manager.createName("HTTP@localhost", GSSName.NT_HOSTBASED_SERVICE);
        GSSContext context = manager.createContext(server, new Oid("1.2.840.113554.1.2.2"), null, GSSContext.DEFAULT_LIFETIME);
        byte[] krb5 = context.initSecContext(new byte[0], 0, 0);
        byte[] krb5Oid = { 0x06, 0x09, 0x2A, (byte) 0x86, 0x48, (byte) 0x86, (byte) 0xF7, 0x12, 0x01, 0x02, 0x02 };
        byte[] spnegoOid = { 0x06, 0x06, 0x2B, 0x06, 0x01, 0x05, 0x05, 0x02 };
        byte[] init = der(0x30, der(0xA0, der(0x30, krb5Oid)), der(0xA2, der(0x04, krb5)));
        return der(0x60, spnegoOid, der(0xA0, init));
    }

    /** A DER element of this tag holding these parts. */
    private static byte[] der(int tag, byte[]... parts) {
        java.io.ByteArrayOutputStream content = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            content.write(part, 0, part.length);
        }
        int n = content.size();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        out.write(tag);
        if (n < 128) {
            out.write(n);
        } else if (n < 256) {
            out.write(0x81);
            out.write(n);
        } else {
            out.write(0x82);
            out.write(n >> 8);
            out.write(n & 0xFF);
        }
        out.write(content.toByteArray(), 0, n);
        return out.toByteArray();
    }
}
