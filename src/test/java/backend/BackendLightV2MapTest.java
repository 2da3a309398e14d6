package backend;

import static org.junit.Assert.assertEquals;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiDZInfoBean;
import cn.welbero.liangdibao.util.ApiGetLightV2MapOtherList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The LightV2 maps: the operators' ("other") map and the farmers' map answer from the published posts. */
public class BackendLightV2MapTest {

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
    public void farmersMapListsPublishedWorkNearestFirst() throws Exception {
        String farmer = login("13800138001");
        String viewer = login("13800138002");
        assertEquals(1, farmApi.setLightV2Work(farmer, "耕地,旋耕", "3", "2099-01-01", "50", "旋耕50亩", "2", "13800138001",
                "老王", "湖南 长沙", "1", ",/a.jpg,/b.jpg", "113.5", "28.5").execute().body().getCode());
        assertEquals(1, farmApi.setLightV2Work(farmer, "植保,打药", "1", "2099-01-02", "20", "打药", "", "13800138001",
                "老王", "湖南 长沙", "1", "", "112.9", "28.2").execute().body().getCode());

        ApiDZInfoBean farmers = farmApi.getDZInfo(viewer, "28.2", "112.9").execute().body();
        assertEquals("1", farmers.code);
        assertEquals(2, farmers.data.size());
        assertEquals("植保,打药", farmers.data.get(0).category);
        assertEquals("20.0", farmers.data.get(0).area);
        assertEquals("0.0", farmers.data.get(0).count);
        assertEquals("/a.jpg", farmers.data.get(1).image);
        assertEquals("2.0", farmers.data.get(1).count);
    }

    @Test
    public void otherMapListsPublishedOperators() throws Exception {
        String operator = login("13800138001");
        String viewer = login("13800138002");
        assertEquals(1, farmApi.setLightV2Operator(operator, "耕地,旋耕", "李师傅", "男", "13800138001", "长沙", "/c.jpg",
                "湖南 长沙", "十年机手", "112.9", "28.2", "1").execute().body().getCode());

        ApiGetLightV2MapOtherList others = farmApi.getLightV2MapOtherList(viewer).execute().body();
        assertEquals(1, others.getData().size());
        assertEquals("28.2", others.getData().get(0).getLat());
        assertEquals("耕地,旋耕", others.getData().get(0).getCategory());
        assertEquals("/c.jpg", others.getData().get(0).getImage());
    }
}
