package com.obbetro.fangyicai;

import com.obbetro.fangyicai.activity.MainActivity;
import com.obbetro.fangyicai.activity.splashandlead.LeadActivity;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class LaunchTest extends AppTestBase {

    @Test
    public void firstStartShowsGuideThenLoginOpensMain() throws Exception {
        assertTrue(launch() instanceof LeadActivity);
        assertTrue(loginSurveyor() instanceof MainActivity);
    }
}
