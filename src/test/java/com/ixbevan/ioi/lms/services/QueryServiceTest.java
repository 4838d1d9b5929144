/*
 * Runs QueryService's SOAP calls directly, without any screen. Each test first calls
 * TestApp.useStandIn, which resets the seeded data. call runs processRequest synchronously and
 * parses the RESULT string as JSON. In that JSON, each table is an array of rows and each row is
 * an array of cells. login builds the member-login Bundle for the seeded member with a chosen
 * password.
 */
package com.ixbevan.ioi.lms.services;

import android.os.Bundle;

import com.ixbevan.ioi.lms.TestApp;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * QueryService's SOAP calls (through the ksoap2 replacement) against the web-service stand-in:
 * what processRequest puts in the Bundle for a member call, a list call and an error reply.
 */
@RunWith(RobolectricTestRunner.class)
public class QueryServiceTest {

    @Before
    public void setUp() {
        // Must run before QueryService is first used, because the service address is read when its
        // class loads.
        TestApp.useStandIn();
    }

    private static JSONObject call(Bundle sent) throws Exception {
        return new JSONObject(QueryService.processRequest(sent, RuntimeEnvironment.getApplication()).getString(QueryService.RESULT));
    }

    private static Bundle login(String password) {
        Bundle sent = new Bundle();
        sent.putInt(QueryService.COMMAND, QueryService.QUERY_MEMBER_LOGIN);
        sent.putString("loginType", "5");
        sent.putString("loginId", TestApp.MEMBER_EMAIL);
        sent.putString("password", password);
        return sent;
    }

    @Test
    public void memberCallListCallAndErrorReply() throws Exception {
        JSONObject member = call(login(TestApp.MEMBER_PASSWORD));
        // Cell 0 of row 0 of Table holds the reply status: "00" here, and "12" for the wrong
        // password below.
        assertEquals("00", member.getJSONArray("Table").getJSONArray(0).getString(0));
        // Table1 carries the member row; its first cell is the member id.
        assertEquals("1000200030004001", member.getJSONArray("Table1").getJSONArray(0).getString(0));

        Bundle list = new Bundle();
        list.putInt(QueryService.COMMAND, QueryService.QUERY_LIST_MERCHANT_LOCATION);
        list.putString("mallTypeId", "1");
        JSONArray malls = call(list).getJSONArray("Table1");
        // More than one row shows that every row of the reply is kept, not just the first.
        assertTrue(malls.length() > 1);
        assertEquals("Riverside Mall", malls.getJSONArray(0).getString(1));

        JSONArray error = call(login("wrong")).getJSONArray("Table").getJSONArray(0);
        assertEquals("12", error.getString(0));
        // A refusal also carries a non-empty message in cell 1.
        assertTrue(error.getString(1).length() > 0);
    }
}
