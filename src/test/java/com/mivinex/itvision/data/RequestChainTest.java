package com.mivinex.itvision.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.foxykeep.datadroid.requestmanager.Request;
import com.mivinex.itvision.BackendTestBase;
import com.mivinex.itvision.data.model.AuthInfo;
import com.mivinex.itvision.data.model.CategoryMedia;
import com.mivinex.itvision.data.model.ChannelEPGInfo;
import com.mivinex.itvision.data.model.ChannelInfo;
import com.mivinex.itvision.data.model.ChannelWeekDayInfo;
import com.mivinex.itvision.data.model.DataMessage;
import com.mivinex.itvision.data.model.FilterGroupInfo;
import com.mivinex.itvision.data.model.HomeRecommend;
import com.mivinex.itvision.data.model.MediaDetailItem;
import com.mivinex.itvision.data.model.MediaListItem;
import com.mivinex.itvision.data.model.OrderRecord;
import com.mivinex.itvision.data.model.PlayURlInfo;
import com.mivinex.itvision.data.model.ProductInfo;
import com.mivinex.itvision.data.model.VipInfo;
import com.mivinex.itvision.util.Utility;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Each request type a job uses, through ITVRequestManager, ITvRequestService, DataPasterOperation
 * and ApiUtils to the backend replacement.
 */
@RunWith(RobolectricTestRunner.class)
public class RequestChainTest extends BackendTestBase {

    private static Request request(int type, String... keysAndValues) {
        Request request = new Request(type);
        for (int i = 0; i < keysAndValues.length; i += 2) {
            request.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        return request;
    }

    /** The list that DataPasterOperation wraps as the single element of a raw list. */
    @SuppressWarnings("unchecked")
    private <T> List<T> list(Result result, int type) {
        assertEquals("finished", result.callback);
        ArrayList<?> wrapper = (ArrayList<?>) result.data.get(String.valueOf(type));
        return (List<T>) wrapper.get(0);
    }

    private <T> T value(Result result, int type) {
        assertEquals("finished", result.callback);
        @SuppressWarnings("unchecked")
        T value = (T) result.data.getSerializable(String.valueOf(type));
        return value;
    }

    private String status(Request request) {
        DataMessage message = value(run(request), request.getRequestType());
        return message.getStatus();
    }

    private void register(String userName, String passWord) {
        AuthInfo registered = value(run(request(31, "userName", userName, "passWord", passWord,
                "nickName", "小" + userName)), 31);
        assertEquals("200", registered.getMessage().getStatus());
    }

    @Test
    public void terminalAuthRegisterLoginAndLogout() {
        AuthInfo visitor = authenticate(null, null);
        assertFalse(visitor.getToken().isEmpty());
        assertEquals(server.baseUrl(), visitor.getServiceUrl());

        register("li", "secret1");
        AuthInfo user = authenticate("li", "secret1");
        assertEquals("200", user.getMessage().getStatus());
        assertEquals("li", user.getLoginName());
        assertEquals("小li", user.getNickName());

        AuthInfo out = value(run(request(30, "userName", "li")), 30);
        assertEquals("200", out.getMessage().getStatus());
        assertFalse(out.getToken().equals(user.getToken()));
    }

    @Test
    public void wrongPasswordReachesCustomErrorWithStatusAndMessage() {
        authenticate(null, null);
        register("wang", "right1");
        Request login = request(5, "mac", Utility.getMACAddress(), "terminalType", "phone",
                "userName", "wang", "passWord", "wrong1");
        Result result = run(login);
        assertEquals("custom", result.callback);
        assertEquals("401", result.data.getString("status"));
        assertEquals("用户名或密码错误", result.data.getString("msg"));
    }

    @Test
    public void unreachableServerIsAConnectionErrorAndAMissingPathAServerError() {
        authenticate(null, null);
        Utility.setUrl("server_url", server.baseUrl() + "missing/");
        Result missing = run(request(25));
        assertEquals("connection", missing.callback);
        assertEquals(404, missing.statusCode);

        Utility.setUrl("server_url", "http://127.0.0.1:1/");
        Result down = run(request(25));
        assertEquals("connection", down.callback);
        assertEquals(-1, down.statusCode);
    }

    @Test
    public void homeRecommendsColumnsAndSubjects() {
        authenticate(null, null);
        List<HomeRecommend> groups = list(run(request(0)), 0);
        assertEquals("slide", groups.get(0).getShowType());
        assertFalse(groups.get(0).getdList().isEmpty());

        List<MediaListItem> columns = list(run(request(1)), 1);
        assertEquals("电影", columns.get(0).getTitle());
        assertEquals("LiveTV", columns.get(2).getType());

        List<MediaListItem> subjects = list(run(request(25)), 25);
        assertEquals(3, subjects.size());
    }

    @Test
    public void categoryPagesFiltersAndSubColumns() {
        authenticate(null, null);
        Request first = request(2, "columnId", "10");
        first.put("pageNumber", 1);
        first.put("pageSize", 18);
        CategoryMedia page1 = value(run(first), 2);
        assertEquals(18, page1.getdList().size());

        Request second = request(2, "columnId", "10");
        second.put("pageNumber", 2);
        second.put("pageSize", 18);
        CategoryMedia page2 = value(run(second), 2);
        assertEquals(2, page2.getdList().size());

        CategoryMedia none = value(run(request(2, "columnId", "10", "area", "韩国", "years", "2012")), 2);
        assertTrue(none.getdList().isEmpty());

        List<FilterGroupInfo> filters = list(run(request(24)), 24);
        assertEquals("全部", filters.get(0).getFilter_items().get(0));

        List<MediaListItem> subColumns = list(run(request(26, "categoryId", "10")), 26);
        assertEquals(3, subColumns.size());
    }

    @Test
    public void detailRecommendationsPraiseAndSearch() {
        authenticate(null, null);
        MediaDetailItem detail = value(run(request(3, "moviesId", "s01")), 3);
        assertEquals(6, detail.getData().getSets().get(0).getSubset().size());
        int praise = detail.getData().getPraise().getPraiseNum();

        assertEquals("200", status(request(36, "moviesId", "s01")));
        MediaDetailItem again = value(run(request(3, "moviesId", "s01")), 3);
        assertEquals(praise + 1, again.getData().getPraise().getPraiseNum());

        List<MediaListItem> related = list(run(request(21, "contentId", "s01")), 21);
        assertFalse(related.isEmpty());

        List<MediaListItem> found = list(run(request(6, "keyWord", "张明远")), 6);
        assertEquals(5, found.size());
        List<MediaListItem> nothing = list(run(request(6, "keyWord", "不存在的片名")), 6);
        assertTrue(nothing.isEmpty());
    }

    @Test
    public void liveChannelsWeekAndProgrammeGuide() {
        authenticate(null, null);
        List<ChannelInfo> channels = list(run(request(16)), 16);
        assertEquals(4, channels.size());
        assertEquals("", channels.get(3).channelUrl);

        ChannelWeekDayInfo week = value(run(request(22)), 22);
        assertEquals(7, week.getWeekDates().size());

        String today = week.getWeekDates().get(6).getProgramDate();
        ChannelEPGInfo guide = value(run(request(18, "channelId", "ch01", "programTime", today)), 18);
        assertFalse(guide.getPrograms().isEmpty());
        String twoDaysAgo = week.getWeekDates().get(4).getProgramDate();
        ChannelEPGInfo empty = value(run(request(18, "channelId", "ch02", "programTime", twoDaysAgo)), 18);
        assertTrue(empty.getPrograms().isEmpty());
    }

    @Test
    public void purchaseStaysUnpaidUntilTheTestMarksItPaid() {
        authenticate(null, null);
        assertEquals("3", status(request(28, "contentId", "m05")));
        register("zhao", "secret2");
        authenticate("zhao", "secret2");
        assertEquals("1", status(request(28, "contentId", "m05")));
        assertEquals("0", status(request(28, "contentId", "m01")));

        ProductInfo product = value(run(request(4, "productId", "", "assetId", "m05")), 4);
        assertEquals("p02", product.getProductId());
        assertEquals("402", status(request(27, "productId", "p02", "assetId", "m05")));
        assertEquals("1", status(request(28, "contentId", "m05")));

        server.markPaid("zhao", "p02");
        assertEquals("200", status(request(27, "productId", "p02", "assetId", "m05")));
        assertEquals("5", status(request(28, "contentId", "m05")));
        PlayURlInfo play = value(run(request(29, "contentId", "m05")), 29);
        assertFalse(play.getPalyInfo().get(0).getPlayUrl().isEmpty());

        List<OrderRecord> perUse = list(run(request(35)), 35);
        assertEquals(1, perUse.size());
    }

    @Test
    public void monthlyProductsOrdersRenewAndUnsubscribe() {
        authenticate(null, null);
        register("sun", "secret3");
        authenticate("sun", "secret3");
        List<ProductInfo> notOrdered = list(run(request(33)), 33);
        int offered = notOrdered.size();
        assertTrue(offered > 0);

        server.markPaid("sun", "p01");
        assertEquals("200", status(request(27, "productId", "p01", "assetId", "")));
        List<ProductInfo> ordered = list(run(request(32)), 32);
        assertEquals("p01", ordered.get(0).getProductId());
        assertEquals(offered - 1, this.<ProductInfo>list(run(request(33)), 33).size());
        List<OrderRecord> records = list(run(request(34, "productId", "p01")), 34);
        assertEquals(1, records.size());

        assertEquals("200", status(request(38, "productId", "p01")));
        assertEquals("200", status(request(37, "productId", "p01")));
        assertEquals("0", this.<ProductInfo>list(run(request(32)), 32).get(0).getSubscribeFlag());
    }

    @Test
    public void vipOfferListAndVipByPhone() {
        authenticate(null, null);
        register("zhou", "secret4");
        authenticate("zhou", "secret4");
        VipInfo offer = value(run(request(40)), 40);
        assertFalse(offer.getVipWapUrl().isEmpty());
        assertFalse(this.<MediaListItem>list(run(request(41)), 41).isEmpty());

        VipInfo refused = value(run(request(42, "phoneNumber", "13900000000")), 42);
        assertEquals("300", refused.getResultCode());
        server.allowVipByPhone("13800000000");
        VipInfo granted = value(run(request(42, "phoneNumber", "13800000000")), 42);
        assertEquals("100", granted.getResultCode());
        VipInfo already = value(run(request(42, "phoneNumber", "13800000000")), 42);
        assertEquals("200", already.getResultCode());
        AuthInfo order = value(run(request(39, "phoneNumber", "13800000000")), 39);
        assertEquals("200", order.getMessage().getStatus());
    }
}
