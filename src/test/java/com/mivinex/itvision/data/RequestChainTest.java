/*
 * Sends the recommendation request for a title id and checks both outcomes. A known id finishes
 * with a non-empty list. The id gone gets a non-200 answer, which reaches onRequestCustomError
 * with the status and message in its bundle.
 */
package com.mivinex.itvision.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's own request chain, ITvRequestFactory through ITVRequestManager, ITvRequestService,
 * DataPasterOperation and ApiUtils to the backend replacement, and its error path.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChainTest extends BackendTestBase {

    @Test
    public void recommendationsOfATitleComeBackAsAList() {
        authenticate(null, null);
        Result result = run(ITvRequestFactory.getRecommendDatasRequest("s01"));
        assertEquals("finished", result.callback);
        // The bundle key 21 holds an ArrayList whose first element is itself the list of
        // recommendations, so the value is unwrapped twice.
        assertFalse(((List<?>) ((ArrayList<?>) result.data.get("21")).get(0)).isEmpty());
    }

    @Test
    public void non200StatusReachesCustomErrorWithStatusAndMessage() {
        authenticate(null, null);
        Result result = run(ITvRequestFactory.getRecommendDatasRequest("gone"));
        assertEquals("custom", result.callback);
        // The status arrives as a string under status, not as an int.
        assertEquals("404", result.data.getString("status"));
        assertEquals("影片不存在或已下线", result.data.getString("msg"));
    }
}
