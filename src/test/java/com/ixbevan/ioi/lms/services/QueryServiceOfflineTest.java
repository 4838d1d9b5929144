package com.ixbevan.ioi.lms.services;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.ServerSocket;

import static org.junit.Assert.assertEquals;

/**
 * With nothing listening at the service's address, QueryService answers "101". QueryService reads
 * lms.service.url once, when its class loads; the instrumentedPackages entry (a package with no
 * classes) gives this test a Robolectric sandbox of its own, where QueryService loads after the
 * property is set here.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "queryserviceofflinetest.ownsandbox")
public class QueryServiceOfflineTest {

    @Test
    public void noServiceGives101() throws Exception {
        int port;
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        String before = System.getProperty("lms.service.url");
        System.setProperty("lms.service.url", "http://127.0.0.1:" + port + "/MemberService/service.asmx");
        try {
            Bundle sent = new Bundle();
            sent.putInt(QueryService.COMMAND, QueryService.QUERY_FORGOT_PASSWORD);
            sent.putString("email", "someone@example.com");
            assertEquals("101", QueryService.processRequest(sent, RuntimeEnvironment.getApplication()).getString(QueryService.RESULT));
        } finally {
            if (before != null)
                System.setProperty("lms.service.url", before);
        }
    }
}
