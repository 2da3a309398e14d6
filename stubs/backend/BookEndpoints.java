/*
 * Stand-in for the app's own backend (see Backend): farm-work deals and the account book. A deal keeps its price,
 * the owner's name and mobile, the amount received, its "area" (the typed 亩 in mode 1, the user's (or team's) plot ids
 * in the plot modes 2, 3 and 5, the id of a farm-work run of the user in mode 4), mode and remarks; its details show those plots. The book keeps incomes (type 1) and expenses (type 2) with their date,
 * and its lists add them up by month and year. The user's bank details are kept on the user.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

final class BookEndpoints {

    static final String DEALS = "deals";
    static final String BOOK = "account_book";
    /** A page of getAccountBookListNew. */
    static final int PAGE_SIZE = 20;

    private static final String API = "/api/liangdibao/";

    private BookEndpoints() {
    }

    static void register() {
        Backend.route(API + "setDeal", new BackendRows.Save(DEALS, "price"));
        Backend.route(API + "setDealDel", new BackendRows.Delete(DEALS, "id"));
        Backend.route(API + "getDealList", new Deals());
        Backend.route(API + "getDealDetail", new Deal());
        Backend.route(API + "setIncome", new Entry("1"));
        Backend.route(API + "setPay", new Entry("2"));
        Backend.route(API + "getIncome", new EntryInfo("1"));
        Backend.route(API + "getPay", new EntryInfo("2"));
        Backend.route(API + "setAccountBookDel", new BackendRows.Delete(BOOK, "id"));
        Backend.route(API + "getAccountBookList", new Month());
        Backend.route(API + "getAccountBookListNew", new Pages());
        Backend.route(API + "getUserBankInfo", new BankInfo());
        Backend.route(API + "setUserBankInfo", new SetBankInfo());
    }

    /**
     * The user's plots (or the user's team's) a deal names (modes 2, 3 and 5: 自动测量, 面积绘 and existing plots, a team
     * plot's details too, send plot ids as "area").
     */
    static List<JsonObject> plots(BackendData data, JsonObject user, JsonObject deal) {
        List<JsonObject> plots = new ArrayList<>();
        if (!"2".equals(BackendData.text(deal, "mode")) && !"3".equals(BackendData.text(deal, "mode"))
                && !"5".equals(BackendData.text(deal, "mode"))) {
            return plots;
        }
        for (String id : BackendRows.ids(BackendData.text(deal, "area"))) {
            JsonObject farm = FarmEndpoints.ownFarm(data, user, id);
            if (farm == null) {
                farm = ServiceEndpoints.teamRow(data, TaskEndpoints.FARMS, ServiceEndpoints.teamId(data, user), id);
            }
            if (farm != null) {
                plots.add(farm);
            }
        }
        return plots;
    }

    /** Square metres in 亩 (a deal's price is per 亩), to two decimals. */
    static String mu(double squareMetres) {
        return TaskEndpoints.number(Math.round(squareMetres * 0.0015 * 100) / 100.0);
    }

    /**
     * A deal with its plots' area (亩; a farm-work run's area when mode 4's "area" names one of the user's runs; else the
     * "area" sent, as typed) and first plot's place.
     */
    static JsonObject dealView(BackendData data, JsonObject user, JsonObject deal) {
        JsonObject view = new JsonObject();
        for (String field : new String[]{"id", "received", "mode", "name", "mobile", "price", "date", "remarks"}) {
            view.addProperty(field, BackendData.text(deal, field));
        }
        List<JsonObject> plots = plots(data, user, deal);
        JsonObject run = !"4".equals(BackendData.text(deal, "mode")) ? null
                : BackendRows.own(data, OperationEndpoints.OPERATIONS, user, BackendData.text(deal, "area"));
        if (!plots.isEmpty()) {
            view.addProperty("area", mu(ShareEndpoints.sum(plots, "area_num")));
        } else if (run != null) {
            view.addProperty("area", mu(OperationEndpoints.area(run)));
        } else {
            view.addProperty("area", BackendData.text(deal, "area"));
        }
        view.addProperty("address", plots.isEmpty() ? "" : BackendData.text(plots.get(0), "address"));
        view.addProperty("image", plots.isEmpty() ? "" : BackendData.text(plots.get(0), "image"));
        return view;
    }

    /** getDealList: the user's deals, newest first. */
    static final class Deals extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject deal : BackendRows.mine(data, DEALS, user)) {
                list.add(dealView(data, user, deal));
            }
            return Backend.reply(1, "", list);
        }
    }

    /** getDealDetail: one deal of the user with its plots (crop, area, name, remarks, year, outline). */
    static final class Deal extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject deal = BackendRows.own(data, DEALS, user, request.field("id"));
            if (deal == null) {
                return Backend.reply(0, "交易不存在", null);
            }
            JsonObject view = dealView(data, user, deal);
            view.addProperty("field_owner_name", BackendData.text(deal, "name"));
            view.addProperty("field_owner_mobile", BackendData.text(deal, "mobile"));
            JsonArray fields = new JsonArray();
            for (JsonObject farm : plots(data, user, deal)) {
                JsonObject field = new JsonObject();
                for (String name : new String[]{"crop", "name", "remarks", "year"}) {
                    field.addProperty(name, BackendData.text(farm, name));
                }
                field.addProperty("area", mu(FarmEndpoints.number(BackendData.text(farm, "area_num"))));
                field.add("points", FarmEndpoints.view(data, farm).get("points"));
                fields.add(field);
            }
            view.add("field", fields);
            return Backend.reply(1, "", view);
        }
    }

    /** setIncome / setPay: a new entry of the book (or the user's entry "id" changed); a price is needed. */
    static final class Entry extends AccountEndpoints.UserEndpoint {
        private final String type;

        Entry(String type) {
            this.type = type;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text("price").trim().isEmpty() || request.text("name").trim().isEmpty()) {
                return Backend.reply(0, "请填写名称和金额", null);
            }
            JsonObject entry = BackendRows.own(data, BOOK, user, request.field("id"));
            if (entry == null) {
                entry = BackendRows.insert(data, BOOK, user, request);
            } else {
                BackendRows.fill(entry, request);
            }
            entry.addProperty("type", type);
            if (BackendData.text(entry, "date").isEmpty()) {
                entry.addProperty("date", BackendRows.today());
            }
            return Backend.reply(1, "保存成功", null);
        }
    }

    /** getIncome / getPay: the user's entry "id" of that type (photo as a list). */
    static final class EntryInfo extends AccountEndpoints.UserEndpoint {
        private final String type;

        EntryInfo(String type) {
            this.type = type;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject entry = BackendRows.own(data, BOOK, user, request.field("id"));
            if (entry == null || !type.equals(BackendData.text(entry, "type"))) {
                return Backend.reply(0, "记录不存在", null);
            }
            JsonObject view = entry.deepCopy();
            view.add("photo", BackendRows.list(BackendData.text(entry, "photo")));
            return Backend.reply(1, "", view);
        }
    }

    /** The book's entries of the user, latest date first (then newest). */
    static List<JsonObject> entries(BackendData data, JsonObject user) {
        List<JsonObject> entries = BackendRows.mine(data, BOOK, user);
        entries.sort((a, b) -> BackendData.text(b, "date").compareTo(BackendData.text(a, "date")));
        return entries;
    }

    static JsonObject item(JsonObject entry, boolean numericType) {
        JsonObject item = new JsonObject();
        for (String field : new String[]{"id", "price", "name", "remarks", "date"}) {
            item.addProperty(field, BackendData.text(entry, field));
        }
        if (numericType) {
            item.addProperty("type", Integer.parseInt(BackendData.text(entry, "type")));
        } else {
            item.addProperty("type", BackendData.text(entry, "type"));
        }
        return item;
    }

    /** The sum of the entries of a type whose date starts with a prefix. */
    static String sum(List<JsonObject> entries, String type, String prefix) {
        double sum = 0;
        for (JsonObject entry : entries) {
            if (type.equals(BackendData.text(entry, "type")) && BackendData.text(entry, "date").startsWith(prefix)) {
                sum += FarmEndpoints.number(BackendData.text(entry, "price"));
            }
        }
        return TaskEndpoints.number(Math.round(sum * 100) / 100.0);
    }

    /** getAccountBookList: the entries of the month "date" (yyyy-MM) with its income and expense. */
    static final class Month extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String month = request.text("date");
            JsonArray items = new JsonArray();
            List<JsonObject> entries = entries(data, user);
            for (JsonObject entry : entries) {
                if (BackendData.text(entry, "date").startsWith(month)) {
                    items.add(item(entry, false));
                }
            }
            JsonObject body = new JsonObject();
            body.add("sub_data", items);
            body.addProperty("income", sum(entries, "1", month));
            body.addProperty("pay", sum(entries, "2", month));
            return Backend.reply(1, "", body);
        }
    }

    /** getAccountBookListNew: a page of entries after the one sent (date, id), with this and last month's and year's sums. */
    static final class Pages extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> entries = entries(data, user);
            int start = 0;
            for (int i = 0; i < entries.size(); i++) {
                if (!request.text("id").isEmpty() && BackendData.text(entries.get(i), "id").equals(request.text("id"))) {
                    start = i + 1;
                }
            }
            JsonArray items = new JsonArray();
            for (int i = start; i < entries.size() && i < start + PAGE_SIZE; i++) {
                items.add(item(entries.get(i), true));
            }
            Calendar now = Calendar.getInstance();
            SimpleDateFormat monthFormat = new SimpleDateFormat("yyyy-MM", Locale.CHINA);
            String thisMonth = monthFormat.format(now.getTime());
            String year = thisMonth.substring(0, 4);
            now.add(Calendar.MONTH, -1);
            String lastMonth = monthFormat.format(now.getTime());
            JsonObject body = new JsonObject();
            body.add("sub_data", items);
            body.addProperty("last_month_income", sum(entries, "1", lastMonth));
            body.addProperty("last_month_pay", sum(entries, "2", lastMonth));
            body.addProperty("current_month_income", sum(entries, "1", thisMonth));
            body.addProperty("current_month_pay", sum(entries, "2", thisMonth));
            body.addProperty("current_year_income", sum(entries, "1", year));
            body.addProperty("current_year_pay", sum(entries, "2", year));
            return Backend.reply(1, "", body);
        }
    }

    /** getUserBankInfo: the user's bank and account number as kept. */
    static final class BankInfo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject bank = new JsonObject();
            bank.addProperty("bank_name", BackendData.text(user, "bank_name"));
            bank.addProperty("bank_no", BackendData.text(user, "bank_no"));
            return Backend.reply(1, "", bank);
        }
    }

    /** setUserBankInfo: keeps the holder's name, account number and bank (all needed). */
    static final class SetBankInfo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            for (String field : new String[]{"real_name", "bank_no", "bank_name"}) {
                if (request.text(field).trim().isEmpty()) {
                    return Backend.reply(0, "请填写完整的银行卡信息", null);
                }
                user.addProperty(field, request.text(field).trim());
            }
            return Backend.reply(1, "保存成功", null);
        }
    }
}
