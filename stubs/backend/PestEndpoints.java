/*
 * Stand-in for the outside plant-identification service that app.pest.PestClassifier posts photos to (a pest and
 * disease classifier at /rest/sickclassify/open, a weed classifier at /rest/classify/app/grass; RetrofitFactory's
 * backendUrl points both at this server). Both take a JSON body with the photo as Base64 ("image"), the pest one also
 * the plant it is asked about ("plantName": "害虫" or a crop's name). A classifier is nothing a server here could
 * rebuild: what it recognises comes from Backend.store first: "sickclassify" ({"<plantName>": [resultDetails rows:
 * name, description, url, pictureInfo {url}], ...}, best match first) and "grass" ([payload rows: name, description,
 * pictureModel {pictureOrigin}], best first). Nothing stored for what is asked: recognised nothing, an empty list
 * (the app answers an empty pest result with its own dialog). A request without a photo recognises nothing either.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class PestEndpoints {

    private PestEndpoints() {
    }

    static void register() {
        Backend.route("/rest/sickclassify/open", new SickClassify());
        Backend.route("/rest/classify/app/grass", new Grass());
    }

    /** sickclassify/open: {"code", "payload": {"plantName", "resultDetails": [...]}} (the app opens a result unless code 3). */
    static final class SickClassify implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            String plantName = request.text("plantName");
            JsonElement stored = data.stored.get("sickclassify");
            JsonElement details = null;
            if (!request.text("image").isEmpty() && stored != null && stored.isJsonObject()) {
                details = stored.getAsJsonObject().get(plantName);
            }
            JsonObject payload = new JsonObject();
            payload.addProperty("plantName", plantName);
            payload.add("resultDetails", details == null ? new JsonArray() : details);
            JsonObject body = new JsonObject();
            body.addProperty("code", 200);
            body.add("payload", payload);
            Backend.log("sickclassify " + plantName + ": " + payload.getAsJsonArray("resultDetails").size() + " results");
            return body;
        }
    }

    /** classify/app/grass: {"status", "msg", "payload": [...]}. */
    static final class Grass implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            JsonElement stored = data.stored.get("grass");
            JsonObject body = new JsonObject();
            body.addProperty("status", 0);
            body.addProperty("msg", "");
            body.add("payload", request.text("image").isEmpty() || stored == null ? new JsonArray() : stored);
            return body;
        }
    }
}
