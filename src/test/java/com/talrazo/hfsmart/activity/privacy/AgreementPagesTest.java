/*
 * Checks that the terms screen shown on first launch opens the user-agreement and privacy-policy
 * pages in their WebViews. Each URL, fetched over HTTP while the services from startStandIns run,
 * must answer 200 with HTML holding the expected heading.
 */
package com.talrazo.hfsmart.activity.privacy;

import android.webkit.WebView;

import com.talrazo.hfsmart.util.ApplicationUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import static com.talrazo.hfsmart.LaunchApp.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AgreementPagesTest {
    /** The page the WebView was given, as the cloud stand-in serves it. */
    private static String shown(String webViewId, String url) throws Exception {
        // The WebView must have been handed exactly this URL. The page itself is then fetched
        // here, because the shadow WebView only records what it was asked to load.
        assertEquals(url, shadowOf((WebView) view(webViewId)).getLastLoadedUrl());
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        assertEquals(200, c.getResponseCode());
        assertTrue(c.getContentType().startsWith("text/html"));
        try (InputStream in = c.getInputStream()) {
            // The \A delimiter makes the whole stream one token, so next() returns the full body;
            // try-with-resources closes the stream.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void termsScreenOpensAgreementAndPrivacyPages() throws Exception {
        startStandIns();
        assertTrue(launch() instanceof ExplainActivity);
        click("user_xx");
        assertTrue(current() instanceof UserAgreementActivity);
        assertTrue(shown("wb_user", ApplicationUtil.mUserAgreementUrl).contains("<h1>User agreement</h1>"));
        // title_back returns to ExplainActivity before the second link is tried.
        click("title_back");
        assertTrue(current() instanceof ExplainActivity);
        click("user_zc");
        assertTrue(current() instanceof PrivacyPolicyActivity);
        assertTrue(shown("wb_privacy", ApplicationUtil.mPrivacyPolicyUrl).contains("<h1>Privacy policy</h1>"));
    }
}
