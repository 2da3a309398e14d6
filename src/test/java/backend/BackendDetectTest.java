package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import app.api.FarmApi;

import cn.welbero.liangdibao.util.ApiSaveSam;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.List;

import javax.imageio.ImageIO;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** The detection endpoint finds the field in a map screenshot (FarmApi.saveSam / saveSamByPoints). */
public class BackendDetectTest {

    // One field of a distinct colour on a green background: corners (120, 90) and (279, 209).
    private static final int LEFT = 120;
    private static final int TOP = 90;
    private static final int RIGHT = 279;
    private static final int BOTTOM = 209;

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

    private static byte[] screenshot() throws Exception {
        BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(70, 110, 60));
        g.fillRect(0, 0, 400, 300);
        g.setColor(new Color(200, 170, 90));
        g.fillRect(LEFT, TOP, RIGHT - LEFT + 1, BOTTOM - TOP + 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "jpg", out);
        return out.toByteArray();
    }

    private static MultipartBody.Part part(String name, String value) {
        return MultipartBody.Part.createFormData(name, value);
    }

    private static MultipartBody.Part image() throws Exception {
        return MultipartBody.Part.createFormData("image", "shot.jpg",
                RequestBody.create(MediaType.parse("multipart/form-data"), screenshot()));
    }

    private static void assertRectangle(ApiSaveSam answer) {
        assertNotNull(answer);
        assertEquals(1, answer.code);
        List<List<Integer>> points = answer.points;
        assertEquals("corners " + points, 4, points.size());
        int[][] expected = {{LEFT, TOP}, {RIGHT, TOP}, {RIGHT, BOTTOM}, {LEFT, BOTTOM}};
        for (int[] corner : expected) {
            boolean near = false;
            for (List<Integer> p : points) {
                near |= Math.abs(p.get(0) - corner[0]) <= 3 && Math.abs(p.get(1) - corner[1]) <= 3;
            }
            assertTrue("corner " + corner[0] + "," + corner[1] + " in " + points, near);
        }
    }

    @Test
    public void fieldUnderTheCentreIsOutlined() throws Exception {
        assertRectangle(farmApi.saveSam(part("api_token", "t"), image()).execute().body());
    }

    @Test
    public void fieldUnderATappedPointIsOutlined() throws Exception {
        ApiSaveSam answer = farmApi.saveSamByPoints(part("api_token", "t"), image(),
                part("points", "[[150,110],[260,200]]"), part("range", "15")).execute().body();
        assertRectangle(answer);
    }

    @Test
    public void pointOutsideAnyFieldIsRefused() throws Exception {
        ApiSaveSam answer = farmApi.saveSamByPoints(part("api_token", "t"), image(),
                part("points", "[[30,40]]"), part("range", "15")).execute().body();
        assertNotNull(answer);
        assertNotEquals(1, answer.code);
        assertTrue(answer.points == null || answer.points.isEmpty());
    }
}
