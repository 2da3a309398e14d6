package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiGetVotes;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The rules the backend's stand-in keeps: one sign-in a day, one vote per user, no payment without its notice. */
public class BackendRulesTest {

    private FarmApi farmApi;

    @Before
    public void startServer() {
        String url = Backend.start();
        farmApi = new Retrofit.Builder().baseUrl(url).addConverterFactory(GsonConverterFactory.create()).build()
                .create(FarmApi.class);
    }

    @After
    public void stopServer() {
        Backend.stop();
    }

    private String login(String mobile) throws Exception {
        farmApi.sendVerifyCode(mobile).execute();
        return farmApi.loginWithCode(mobile, Backend.lastSmsCode(mobile), "").execute().body().getData().getApi_token();
    }

    @Test
    public void signInCountsOnceADay() throws Exception {
        String token = login("13800138001");
        Backend.store("getPointTaskList", "[{\"page\": \"\", \"name\": \"每日签到\", \"value\": \"5\"}]");

        assertEquals(1, farmApi.setPointSign(token).execute().body().getCode());
        assertEquals(2, farmApi.setPointSign(token).execute().body().getCode());
        assertEquals(1, farmApi.getPointList(token).execute().body().getData().size());

        assertEquals(1, farmApi.setSign(token, "28.2", "112.9", "长沙").execute().body().getCode());
        assertEquals(2, farmApi.setSign(token, "28.2", "112.9", "长沙").execute().body().getCode());
    }

    @Test
    public void eachUserVotesOnce() throws Exception {
        String first = login("13800138001");
        String second = login("13800138002");
        Backend.store("getVotes", "[{\"vote_id\": \"1\", \"title\": \"最好用的农机\", \"end\": \"2099-12-31\", "
                + "\"options\": [{\"vote_option_id\": \"11\", \"title\": \"甲\"}, {\"vote_option_id\": \"12\", \"title\": \"乙\"}]}]");

        assertEquals(1, farmApi.setVote(first, "1", "11").execute().body().getCode());
        assertEquals(2, farmApi.setVote(first, "1", "12").execute().body().getCode());
        assertEquals(1, farmApi.setVote(second, "1", "12").execute().body().getCode());

        ApiGetVotes.DataBean poll = farmApi.getVotes(first).execute().body().getData().get(0);
        assertEquals("2", poll.getNumber());
        assertEquals("11", poll.getVote_option_id());
        assertEquals("1", poll.getOptions().get(0).getNumber());
        assertEquals("1", poll.getOptions().get(1).getNumber());
    }

    @Test
    public void orderIsPaidOnlyByTheTestsOwnCall() throws Exception {
        String token = login("13800138001");
        assertEquals(1, farmApi.setSubscribeNoAdPayType(token, "68", "3", "", "").execute().body().getCode());

        assertEquals(2, farmApi.setNoAdOrder(token, "1").execute().body().getCode());
        assertEquals("1", farmApi.getNoAd(token).execute().body().getData().getStatus());

        assertNotNull(Backend.markOrderPaid("13800138001", 30));
        assertEquals(1, farmApi.setNoAdOrder(token, "1").execute().body().getCode());
        assertEquals("2", farmApi.getNoAd(token).execute().body().getData().getStatus());
    }
}
