package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiGetCode;
import cn.welbero.liangdibao.util.ApiLogin;
import cn.welbero.liangdibao.util.ApiUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The backend's stand-in answers the app's login calls (FarmApi through Retrofit) from what it keeps. */
public class BackendLoginTest {

    private static final String MOBILE = "13800138000";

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

    @Test
    public void codeFromTheLogLogsInAndFindsTheUserByToken() throws Exception {
        ApiGetCode sent = farmApi.sendVerifyCode(MOBILE).execute().body();
        assertEquals("1", sent.getCode());
        String code = Backend.lastSmsCode(MOBILE);
        assertNotNull(code);

        ApiLogin login = farmApi.loginWithCode(MOBILE, code, "").execute().body();
        assertEquals(2, login.getCode());
        String apiToken = login.getData().getApi_token();

        ApiUser user = farmApi.getUser(apiToken).execute().body();
        assertEquals(1, user.getCode());
        assertEquals(MOBILE, user.getData().getMobile());
        assertEquals(apiToken, user.getData().getApi_token());
    }

    @Test
    public void wrongCodeIsRefused() throws Exception {
        farmApi.sendVerifyCode(MOBILE).execute();
        String code = Backend.lastSmsCode(MOBILE);
        String wrong = code.equals("000000") ? "111111" : "000000";

        ApiLogin login = farmApi.loginWithCode(MOBILE, wrong, "").execute().body();
        assertEquals(5, login.getCode());
        assertNull(login.getData());
        assertEquals(0, farmApi.getUser("").execute().body().getCode());
    }
}
