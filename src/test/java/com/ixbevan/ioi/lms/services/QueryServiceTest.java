package com.ixbevan.ioi.lms.services;

import android.os.Bundle;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/**
 * QueryService's SOAP call (through the ksoap2 replacement) against a local endpoint. QueryService reads
 * lms.service.url once, when its class loads; the instrumentedPackages entry (a package with no classes) gives
 * this test a Robolectric sandbox of its own, so QueryService loads here, after the property is set.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "queryservicetest.ownsandbox")
public class QueryServiceTest {

    @Test
    public void loginReplyComesBackAndNoServiceGives101() throws Exception {
        final String json = "{\"Table\":[[\"00\",\"a < b & c\"]],\"Table1\":[[\"M1\",\"Ann\"]]}";
        final String[] request = new String[1];
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                request[0] = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                boolean login = "http://tempuri.org/MemberLogin".equals(exchange.getRequestHeaders().getFirst("SOAPAction"));
                String escaped = json.replace("&", "&amp;").replace("<", "&lt;");
                byte[] reply = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
                        + " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                        + (login ? "<MemberLoginResponse xmlns=\"http://tempuri.org/\"><MemberLoginResult>" + escaped
                                + "</MemberLoginResult></MemberLoginResponse>"
                                : "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>bad action</faultstring></soap:Fault>")
                        + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
                exchange.sendResponseHeaders(login ? 200 : 500, reply.length);
                OutputStream out = exchange.getResponseBody();
                out.write(reply);
                out.close();
            }
        });
        server.start();
        System.setProperty("lms.service.url", "http://127.0.0.1:" + server.getAddress().getPort() + "/MemberService/service.asmx");

        Bundle sent = new Bundle();
        sent.putInt(QueryService.COMMAND, QueryService.QUERY_MEMBER_LOGIN);
        sent.putString("loginType", "1");
        sent.putString("loginId", "ann@example.com");
        Bundle result;
        try {
            result = QueryService.processRequest(sent, RuntimeEnvironment.getApplication());
        } finally {
            server.stop(0);
        }
        assertEquals(json, result.getString(QueryService.RESULT));
        // parameters in order, in the method's namespace; the absent password is nil
        assertEquals(true, request[0].matches("(?s).*<MemberLogin xmlns=\"http://tempuri.org/\"><wsKey>YOUR_WS_KEY</wsKey>"
                + "<clientCode>1</clientCode><loginType>1</loginType><loginId>ann@example.com</loginId>"
                + "<password xsi:nil=\"true\" ?/><deviceDate>[-0-9 :]+</deviceDate></MemberLogin>.*"));

        sent.remove(QueryService.RESULT);
        assertEquals("101", QueryService.processRequest(sent, RuntimeEnvironment.getApplication()).getString(QueryService.RESULT));
    }
}
