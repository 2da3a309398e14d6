/*
 * Stand-in for the app's own backend (see Backend): the field detection behind /api/liangdibao/sam (FarmApi.saveSam
 * and saveSamByPoints). The app sends a JPEG of the whole map view ("image"); with "points" ([[x, y], ...], the
 * tapped flags' pixels) and "range" (the recognition range bar's value) the field is grown from those pixels,
 * without them from the image's centre. The field is found for real: region growing on colour similarity from the
 * seed pixels, the region's outer boundary traced and simplified to a polygon (Douglas-Peucker). The answer is
 * {"code": 1, "points": [[x, y], ...]}, the outline's corners as pixels of that image; a region that touches the
 * image's border or is too small is no field: code 0, which the app answers with its own message.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

final class DetectEndpoints {

    private static final String API = "/api/liangdibao/";

    /** Colour distance (RGB, Euclidean) allowed when no range is sent. */
    static final double DEFAULT_TOLERANCE = 40;

    /** The eight neighbours, clockwise on screen (y grows downwards), starting east. */
    private static final int[] DX = {1, 1, 0, -1, -1, -1, 0, 1};
    private static final int[] DY = {0, 1, 1, 1, 0, -1, -1, -1};

    private DetectEndpoints() {
    }

    static void register() {
        Backend.route(API + "sam", new Sam());
    }

    /** sam: the outline of the field under the seed pixels, or code 0. */
    static final class Sam implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            BackendRequest.Upload upload = request.uploads.get("image");
            if (upload == null) {
                for (BackendRequest.Upload any : request.uploads.values()) {
                    upload = any;
                }
            }
            BufferedImage image = null;
            if (upload != null) {
                try {
                    image = ImageIO.read(new ByteArrayInputStream(upload.bytes));
                } catch (IOException e) {
                    image = null;
                }
            }
            if (image == null) {
                return outcome(0, "没有图片", null);
            }
            List<int[]> seeds = new ArrayList<>();
            String points = request.text("points").trim();
            if (!points.isEmpty()) {
                try {
                    for (JsonElement point : JsonParser.parseString(points).getAsJsonArray()) {
                        JsonArray xy = point.getAsJsonArray();
                        seeds.add(new int[]{xy.get(0).getAsInt(), xy.get(1).getAsInt()});
                    }
                } catch (RuntimeException e) {
                    return outcome(0, "打点数据有误", null);
                }
            } else {
                seeds.add(new int[]{image.getWidth() / 2, image.getHeight() / 2});
            }
            double tolerance = DEFAULT_TOLERANCE;
            String range = request.text("range").trim();
            if (!range.isEmpty()) {
                try {
                    tolerance = toleranceFor(Integer.parseInt(range));
                } catch (NumberFormatException e) {
                    return outcome(0, "识别范围有误", null);
                }
            }
            List<int[]> corners = outline(image, seeds, tolerance);
            Backend.log("sam " + image.getWidth() + "x" + image.getHeight() + " seeds " + seeds.size()
                    + " tolerance " + tolerance + ": " + (corners == null ? "no field" : corners.size() + " corners"));
            if (corners == null) {
                return outcome(0, "未识别到地块", null);
            }
            return outcome(1, "识别成功", corners);
        }
    }

    private static JsonObject outcome(int code, String msg, List<int[]> corners) {
        JsonObject body = new JsonObject();
        body.addProperty("code", code);
        body.addProperty("msg", msg);
        JsonArray points = new JsonArray();
        if (corners != null) {
            for (int[] corner : corners) {
                JsonArray xy = new JsonArray();
                xy.add(corner[0]);
                xy.add(corner[1]);
                points.add(xy);
            }
        }
        body.add("points", points);
        return body;
    }

    /** The range bar (0..100, 15 at the start) widens the colour tolerance: 15 gives the default 40. */
    static double toleranceFor(int range) {
        return Math.max(5, Math.min(255, 10 + 2 * range));
    }

    /**
     * The corners of the field grown from the seeds, clockwise on screen, or null when there is no field: no seed
     * inside the image, a region touching the image's border, or one smaller than a field can be.
     */
    static List<int[]> outline(BufferedImage image, List<int[]> seeds, double tolerance) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = image.getRGB(0, 0, w, h, null, 0, w);
        boolean[] grown = new boolean[w * h];
        boolean seeded = false;
        for (int[] seed : seeds) {
            if (seed[0] < 0 || seed[1] < 0 || seed[0] >= w || seed[1] >= h) {
                continue;
            }
            seeded = true;
            grow(rgb, w, h, seed[0], seed[1], tolerance, grown);
        }
        if (!seeded) {
            return null;
        }
        boolean[] field = largestComponent(grown, w, h);
        int size = 0;
        int start = -1;
        for (int i = 0; i < field.length; i++) {
            if (!field[i]) {
                continue;
            }
            if (start < 0) {
                start = i;
            }
            size++;
            int x = i % w;
            int y = i / w;
            if (x == 0 || y == 0 || x == w - 1 || y == h - 1) {
                return null;
            }
        }
        if (size < Math.max(64, (w * h) / 2000)) {
            return null;
        }
        List<int[]> contour = trace(field, w, start);
        double epsilon = Math.max(2.0, contour.size() / 200.0);
        List<int[]> corners = simplifyClosed(contour, epsilon);
        return corners.size() < 3 ? null : corners;
    }

    /** Adds to grown every pixel 4-connected to (sx, sy) whose colour lies within tolerance of the seed's colour. */
    private static void grow(int[] rgb, int w, int h, int sx, int sy, double tolerance, boolean[] grown) {
        // The seed's colour is the mean of its 3 x 3 neighbourhood, so one odd pixel under the tap does not decide.
        double r = 0;
        double g = 0;
        double b = 0;
        int n = 0;
        for (int y = Math.max(0, sy - 1); y <= Math.min(h - 1, sy + 1); y++) {
            for (int x = Math.max(0, sx - 1); x <= Math.min(w - 1, sx + 1); x++) {
                int c = rgb[y * w + x];
                r += (c >> 16) & 0xFF;
                g += (c >> 8) & 0xFF;
                b += c & 0xFF;
                n++;
            }
        }
        r /= n;
        g /= n;
        b /= n;
        double limit = tolerance * tolerance;
        boolean[] seen = new boolean[w * h];
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        int first = sy * w + sx;
        seen[first] = true;
        queue.add(first);
        while (!queue.isEmpty()) {
            int i = queue.poll();
            int c = rgb[i];
            double dr = ((c >> 16) & 0xFF) - r;
            double dg = ((c >> 8) & 0xFF) - g;
            double db = (c & 0xFF) - b;
            if (dr * dr + dg * dg + db * db > limit) {
                continue;
            }
            grown[i] = true;
            int x = i % w;
            int y = i / w;
            if (x > 0 && !seen[i - 1]) {
                seen[i - 1] = true;
                queue.add(i - 1);
            }
            if (x < w - 1 && !seen[i + 1]) {
                seen[i + 1] = true;
                queue.add(i + 1);
            }
            if (y > 0 && !seen[i - w]) {
                seen[i - w] = true;
                queue.add(i - w);
            }
            if (y < h - 1 && !seen[i + w]) {
                seen[i + w] = true;
                queue.add(i + w);
            }
        }
    }

    /** The largest 8-connected part of mask (taps in two fields answer the bigger one). */
    private static boolean[] largestComponent(boolean[] mask, int w, int h) {
        int[] label = new int[mask.length];
        int best = 0;
        int bestSize = 0;
        int next = 0;
        ArrayDeque<Integer> queue = new ArrayDeque<>();
        for (int s = 0; s < mask.length; s++) {
            if (!mask[s] || label[s] != 0) {
                continue;
            }
            next++;
            int size = 0;
            label[s] = next;
            queue.add(s);
            while (!queue.isEmpty()) {
                int i = queue.poll();
                size++;
                int x = i % w;
                int y = i / w;
                for (int d = 0; d < 8; d++) {
                    int nx = x + DX[d];
                    int ny = y + DY[d];
                    if (nx < 0 || ny < 0 || nx >= w || ny >= h) {
                        continue;
                    }
                    int j = ny * w + nx;
                    if (mask[j] && label[j] == 0) {
                        label[j] = next;
                        queue.add(j);
                    }
                }
            }
            if (size > bestSize) {
                bestSize = size;
                best = next;
            }
        }
        boolean[] component = new boolean[mask.length];
        for (int i = 0; i < mask.length; i++) {
            component[i] = best != 0 && label[i] == best;
        }
        return component;
    }

    /**
     * The outer boundary's pixels in order (Moore-neighbour tracing), clockwise on screen, from start: the region's
     * first pixel in raster order, so nothing lies above it or left of it in its row. Holes are not traced.
     */
    private static List<int[]> trace(boolean[] region, int w, int start) {
        List<int[]> contour = new ArrayList<>();
        int h = region.length / w;
        int x = start % w;
        int y = start / w;
        contour.add(new int[]{x, y});
        // The tracing comes into start from the west, where there is no region pixel.
        int back = 4;
        int firstMove = -1;
        int limit = 4 * region.length + 8;
        for (int step = 0; step < limit; step++) {
            int found = -1;
            for (int k = 1; k <= 8; k++) {
                int d = (back + k) % 8;
                int nx = x + DX[d];
                int ny = y + DY[d];
                if (nx >= 0 && ny >= 0 && nx < w && ny < h && region[ny * w + nx]) {
                    found = d;
                    break;
                }
            }
            if (found < 0) {
                return contour;
            }
            if (y * w + x == start) {
                // Back at the start: done once the tracing would leave it the way it first did (Jacob's criterion).
                if (firstMove < 0) {
                    firstMove = found;
                } else if (found == firstMove) {
                    return contour;
                }
            }
            // The neighbour scanned just before the one found is outside; the next search starts after it.
            int before = (found + 7) % 8;
            int bx = x + DX[before];
            int by = y + DY[before];
            x += DX[found];
            y += DY[found];
            back = direction(bx - x, by - y);
            if (y * w + x != start) {
                contour.add(new int[]{x, y});
            }
        }
        return contour;
    }

    private static int direction(int dx, int dy) {
        for (int d = 0; d < 8; d++) {
            if (DX[d] == dx && DY[d] == dy) {
                return d;
            }
        }
        throw new IllegalStateException("not a neighbour: " + dx + "," + dy);
    }

    /** Douglas-Peucker on a closed ring: split at the point farthest from the first, simplify both halves. */
    static List<int[]> simplifyClosed(List<int[]> ring, double epsilon) {
        int n = ring.size();
        if (n < 3) {
            return new ArrayList<>(ring);
        }
        int far = 0;
        double farDistance = -1;
        for (int i = 1; i < n; i++) {
            double dx = ring.get(i)[0] - ring.get(0)[0];
            double dy = ring.get(i)[1] - ring.get(0)[1];
            double d = dx * dx + dy * dy;
            if (d > farDistance) {
                farDistance = d;
                far = i;
            }
        }
        List<int[]> first = new ArrayList<>(ring.subList(0, far + 1));
        List<int[]> second = new ArrayList<>(ring.subList(far, n));
        second.add(ring.get(0));
        List<int[]> result = new ArrayList<>(simplify(first, epsilon));
        List<int[]> back = simplify(second, epsilon);
        // Both halves share their ends: drop the repeated far point and the closing start point.
        result.addAll(back.subList(1, back.size() - 1));
        return result;
    }

    private static List<int[]> simplify(List<int[]> line, double epsilon) {
        int n = line.size();
        if (n < 3) {
            return new ArrayList<>(line);
        }
        int[] a = line.get(0);
        int[] b = line.get(n - 1);
        int index = -1;
        double max = -1;
        for (int i = 1; i < n - 1; i++) {
            double d = distanceToSegment(line.get(i), a, b);
            if (d > max) {
                max = d;
                index = i;
            }
        }
        List<int[]> result = new ArrayList<>();
        if (max > epsilon) {
            List<int[]> left = simplify(line.subList(0, index + 1), epsilon);
            List<int[]> right = simplify(line.subList(index, n), epsilon);
            result.addAll(left.subList(0, left.size() - 1));
            result.addAll(right);
        } else {
            result.add(a);
            result.add(b);
        }
        return result;
    }

    private static double distanceToSegment(int[] p, int[] a, int[] b) {
        double vx = b[0] - a[0];
        double vy = b[1] - a[1];
        double wx = p[0] - a[0];
        double wy = p[1] - a[1];
        double length = vx * vx + vy * vy;
        double t = length == 0 ? 0 : Math.max(0, Math.min(1, (wx * vx + wy * vy) / length));
        double dx = wx - t * vx;
        double dy = wy - t * vy;
        return Math.sqrt(dx * dx + dy * dy);
    }
}
