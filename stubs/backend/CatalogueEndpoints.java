/*
 * Stand-in for the app's own backend (see Backend): the farm-machinery catalogue. Products, categories, brands and
 * the home page's top pictures are what a run or a test stores first: Backend.store("NJProducts", [{id, pic, name,
 * brand, brand_id, category, category_1_id, category_2_id, factory, basic, subsidy, dec, date}]),
 * "getNJProductCategory" and "getNJProductCategoryHome" ([{id, name, sub | level, sort}]), "NJBrands" ([{id, name,
 * pic, first}], first the initial the brand list is grouped by) and "getNJHomeTopAd" ([{value, type, image}]).
 * The views of each product are counted here and order the list when asked.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class CatalogueEndpoints {

    static final String PRODUCTS = "NJProducts";
    static final String VIEWS = "nj_product_views";

    private static final String API = "/api/liangdibao/";
    private static final String MEASURE = "/api_v2/measure/";

    private CatalogueEndpoints() {
    }

    static void register() {
        Backend.route(MEASURE + "getNJProductHome", new Products());
        Backend.route(API + "getNJProductList", new Products());
        Backend.route(API + "getNJProduct", new Product());
        Backend.route(API + "setNJProductView", new View());
        Backend.route(MEASURE + "getNJProductCategory", new BackendRows.StoredFind("getNJProductCategory"));
        Backend.route(MEASURE + "getNJProductCategoryHome", new BackendRows.StoredFind("getNJProductCategoryHome"));
        Backend.route(MEASURE + "getNJHomeTopAd", new BackendRows.StoredFind("getNJHomeTopAd"));
        Backend.route(API + "getNJProductBrandHome", new BackendRows.StoredFind("NJBrands"));
        Backend.route(MEASURE + "getNJProductBrand", new Brands());
    }

    static int views(BackendData data, JsonObject product) {
        return data.where(VIEWS, "product_id", BackendData.text(product, "id")).size();
    }

    static boolean is(JsonObject product, String field, String value) {
        return value.isEmpty() || value.equals(BackendData.text(product, field));
    }

    /**
     * getNJProductHome / getNJProductList: the stored products that pass name (part of it), brand_id,
     * category_1_id, category_2_id; sort "" as stored, "1" newest, "2" most viewed, "3" least viewed; a page of
     * them after the product "id" sent.
     */
    static final class Products implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            List<JsonObject> products = new ArrayList<>();
            for (JsonObject product : BackendRows.stored(data, PRODUCTS)) {
                if (BackendRows.matches(product, "name", request.text("name")) && is(product, "brand_id", request.text("brand_id"))
                        && is(product, "category_1_id", request.text("category_1_id"))
                        && is(product, "category_2_id", request.text("category_2_id"))) {
                    products.add(product);
                }
            }
            String sort = request.text("sort");
            if (sort.equals("1")) {
                products.sort((a, b) -> BackendData.text(b, "date").compareTo(BackendData.text(a, "date")));
            } else if (sort.equals("2")) {
                products.sort((a, b) -> views(data, b) - views(data, a));
            } else if (sort.equals("3")) {
                products.sort((a, b) -> views(data, a) - views(data, b));
            }
            int start = 0;
            for (int i = 0; i < products.size(); i++) {
                if (!request.text("id").isEmpty() && BackendData.text(products.get(i), "id").equals(request.text("id"))) {
                    start = i + 1;
                }
            }
            JsonArray list = new JsonArray();
            int end = request.path.endsWith("getNJProductHome") ? products.size() : Math.min(products.size(), start + BackendRows.PAGE_SIZE);
            for (int i = start; i < end; i++) {
                JsonObject entry = new JsonObject();
                for (String field : new String[]{"id", "pic", "name", "brand", "category", "factory"}) {
                    entry.addProperty(field, BackendData.text(products.get(i), field));
                }
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getNJProduct: one stored product's page (name, pic, basic, subsidy, dec). */
    static final class Product implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            for (JsonObject product : BackendRows.stored(data, PRODUCTS)) {
                if (BackendData.text(product, "id").equals(request.text("id"))) {
                    JsonObject page = new JsonObject();
                    for (String field : new String[]{"name", "pic", "basic", "subsidy", "dec"}) {
                        page.addProperty(field, BackendData.text(product, field));
                    }
                    return Backend.reply(1, "", page);
                }
            }
            return Backend.reply(0, "产品不存在", null);
        }
    }

    /** setNJProductView: counts a view of the stored product "id". */
    static final class View implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            for (JsonObject product : BackendRows.stored(data, PRODUCTS)) {
                if (BackendData.text(product, "id").equals(request.text("id"))) {
                    JsonObject view = new JsonObject();
                    view.addProperty("product_id", request.text("id"));
                    view.addProperty("date", BackendData.now());
                    data.insert(VIEWS, view);
                    return Backend.reply(1, "", new JsonArray());
                }
            }
            return Backend.reply(0, "产品不存在", new JsonArray());
        }
    }

    /** getNJProductBrand: the stored brands grouped by their initial ("first"), in the order stored. */
    static final class Brands implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            Map<String, JsonArray> groups = new LinkedHashMap<>();
            for (JsonObject brand : BackendRows.stored(data, "NJBrands")) {
                String first = BackendData.text(brand, "first");
                if (!groups.containsKey(first)) {
                    groups.put(first, new JsonArray());
                }
                JsonObject entry = new JsonObject();
                for (String field : new String[]{"id", "name", "pic"}) {
                    entry.addProperty(field, BackendData.text(brand, field));
                }
                groups.get(first).add(entry);
            }
            JsonArray list = new JsonArray();
            for (Map.Entry<String, JsonArray> group : groups.entrySet()) {
                JsonObject entry = new JsonObject();
                entry.addProperty("first", group.getKey());
                entry.add("sub", group.getValue());
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }
}
