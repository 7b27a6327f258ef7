/*
 * Runs four ITvRequestFactory requests against the local backend: saving play history for a known
 * and an unknown movie id, fetching hot words, and sending ad-view statistics. Each test
 * authenticates as a visitor first, so a token is stored before the factory requests run.
 */
package com.mivinex.itvision.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.model.HotWords;
import com.mivinex.itvision.data.model.SaveHistoryResult;
import com.mivinex.itvision.data.requestmanager.ITvRequestFactory;
import com.mivinex.itvision.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * The request types that have an operation of their own (7, 8, 15, 20) reach it through
 * ITvRequestService, with the keys the factory writes.
 */
@RunWith(RobolectricTestRunner.class)
public class OwnOperationsTest extends BackendTestBase {

    @Test
    public void savePlayHistorySendsTheMovieIdAndReadsTheResult() {
        authenticate(null, null);
        Result saved = run(ITvRequestFactory.getSavePlayHistoryRequest(Utility.getUniqueID(), "save", "m01", 1, 125));
        SaveHistoryResult result = saved.data.getParcelable(ITvRequestFactory.BUNDLE_EXTRA_SAVE_HISTORY_RESULT);
        assertTrue(result.mSucess);
        // x99 is an id the backend does not know. The result still comes back in the bundle, with
        // mSucess false, so a failed save is read like any other result.
        Result unknown = run(ITvRequestFactory.getSavePlayHistoryRequest(Utility.getUniqueID(), "save", "x99", 1, 125));
        assertFalse(((SaveHistoryResult) unknown.data.getParcelable(
                ITvRequestFactory.BUNDLE_EXTRA_SAVE_HISTORY_RESULT)).mSucess);
    }

    @Test
    public void hotWordsAndAdViewsReachTheirPaths() {
        authenticate(null, null);
        HotWords words = run(ITvRequestFactory.getHotWordsRequest(Utility.getUniqueID()))
                .data.getParcelable(ITvRequestFactory.BUNDLE_EXTRA_HOT_WORDS);
        // Arrays.toString fixes the order as well as the words, so the parsed array must keep the
        // backend's order.
        assertEquals("[疾风追击, 长安月, 张明远, 喜剧, 韩国]", Arrays.toString(words.hotWords));
        // For the statistics request only the callback is checked; its bundle is not read.
        assertEquals("finished", run(ITvRequestFactory.getADViewsStatisticsRequest(Utility.getUniqueID(), 1, 2)).callback);
    }
}
