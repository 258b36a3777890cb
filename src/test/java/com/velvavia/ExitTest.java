package com.velvavia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.velvavia.UI.R;

import org.junit.Test;

/** J3 exit: Back on the home page. */
public class ExitTest extends AppTest {

    @Test
    public void withNetworkTheAdClosesThenTheExitQuestion() {
        launch();
        home.onBackPressed();
        idle();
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
