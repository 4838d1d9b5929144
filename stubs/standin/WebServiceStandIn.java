// Stand-in of the app's membership web service (not the real one), written from the app's requests
// (services/QueryService): a SOAP 1.1 (.asmx style) server on 127.0.0.1 whose every reply is the JSON
// text that services/CallWebServices parses. This is the HTTP/SOAP layer; the state is StandInState.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public final class WebServiceStandIn {

    private static final String PATH = "/MemberService/service.asmx";
    private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

    private static HttpServer server;
    private static String base;
    private static StandInState state;
    private static byte[] png;
    private static volatile boolean offline;

    private WebServiceStandIn() {
    }

    /** Starts the server on 127.0.0.1 (port 0: any free port) and returns its endpoint URL; a second call returns the running one's. */
    public static synchronized String start(int port) {
        if (server == null) {
            try {
                png = read("placeholder.png");
                server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            server.createContext(PATH, WebServiceStandIn::soap);
            server.createContext("/images/", WebServiceStandIn::image);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            reset();
        }
        return base + PATH;
    }

    /** Puts the state back to the seed (seed.json) and the service back on line. */
    public static synchronized void reset() {
        offline = false;
        if (base == null) {
            return;
        }
        try {
            state = new StandInState(new String(read("seed.json"), StandardCharsets.UTF_8), base);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** The last code sent by SMS to this phone (digits, no "+"): a one-time password, or a temporary PIN. */
    public static synchronized String lastOtp(String phoneNo) {
        return state.sms.get(phoneNo);
    }

    /** What the service recorded or sent by e-mail, one line each: "feedback|upgrade|delete|platform|mail|receipt|payment ...". */
    public static synchronized List<String> recorded() {
        return new ArrayList<>(state.recorded);
    }

    /** Marks a voucher redeemed, as a merchant's scan of its QR would. */
    public static synchronized void redeemVoucher(String serialNo) {
        state.redeemVoucher(serialNo);
    }

    /** While on, every call's connection is closed without a reply, as when the phone has lost its network. */
    public static void offline(boolean on) {
        offline = on;
    }

    public static void main(String[] args) {
        System.out.println(start(args.length > 0 ? Integer.parseInt(args[0]) : 8790));
    }

    private static void soap(HttpExchange exchange) throws IOException {
        if (offline) {
            exchange.close();
            return;
        }
        int status = 200;
        String body;
        try {
            Element call = child(DocumentBuilderFactory.newDefaultNSInstance().newDocumentBuilder()
                    .parse(exchange.getRequestBody()).getElementsByTagNameNS(ENV, "Body").item(0));
            String method = call.getLocalName();
            Map<String, String> parameters = new HashMap<>();
            for (Node n = call.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    parameters.put(e.getLocalName(), "true".equals(e.getAttributeNS(XSI, "nil")) ? null : e.getTextContent());
                }
            }
            String json;
            synchronized (WebServiceStandIn.class) {
                json = state.call(method, parameters);
            }
            if (json == null) {
                status = 500;
                body = fault("soap:Client", "Unknown method " + method);
            } else {
                body = envelope("<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + escape(json)
                        + "</" + method + "Result></" + method + "Response>");
            }
        } catch (Exception e) {
            status = 500;
            body = fault("soap:Server", String.valueOf(e));
        }
        send(exchange, status, "text/xml; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    /** A tile image of images/ (its word on a plain colour) where one is shipped, else the plain placeholder. */
    private static void image(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/images/".length());
        byte[] image;
        try {
            image = read("images/" + name.replaceAll("[^A-Za-z0-9_.]", ""));
        } catch (IOException none) {
            image = png;
        }
        send(exchange, 200, "image/png", image);
    }

    private static Element child(Node parent) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) {
                return (Element) n;
            }
        }
        throw new IllegalArgumentException("empty SOAP Body");
    }

    private static String envelope(String content) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"" + ENV + "\"><soap:Body>" + content
                + "</soap:Body></soap:Envelope>";
    }

    private static String fault(String code, String message) {
        return envelope("<soap:Fault><faultcode>" + code + "</faultcode><faultstring>" + escape(message)
                + "</faultstring></soap:Fault>");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static byte[] read(String resource) throws IOException {
        try (InputStream in = WebServiceStandIn.class.getResourceAsStream(resource)) {
            if (in == null) {
                throw new IOException("missing resource standin/" + resource);
            }
            return in.readAllBytes();
        }
    }
}
