package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.velvavia.UI.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** Exit: Back on the home page. */
public class ExitTest extends AppTest {

    @Test
    public void withNetworkTheAdClosesThenTheExitQuestion() {
        launch();
        home.onBackPressed();
        idle();
        assertEquals(home.getString(R.string.exitProgram), message());
    }

    @Test
    public void withNetworkAnAdThatFailsToLoadClosesTheWaitThenTheExitQuestion() {
        launch();
        home.onBackPressed();
        InterstitialAd ad = ReflectionHelpers.getField(home, "mInterstitialAd");
        AdListener listener = ReflectionHelpers.getField(ad, "mListener");
        listener.onAdFailedToLoad(3);
        assertFalse(((Dialog) ReflectionHelpers.getField(home, "dialog")).isShowing());
        assertEquals(home.getString(R.string.exitProgram), message());
    }

    @Test
    public void withoutNetworkTheExitQuestionAtOnce() {
        launch();
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        home.onBackPressed();
        assertEquals(home.getString(R.string.exitProgram), message());
    }
}
