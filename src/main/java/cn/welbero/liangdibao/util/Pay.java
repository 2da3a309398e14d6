package cn.welbero.liangdibao.util;

/**
 * One expense record of the account book, as sent with setPay: photo is the comma-separated list
 * of uploaded image paths.
 */
public class Pay {

    public String id;
    public String name;
    public String price;
    public String remarks;
    public String date;
    public String photo;

    public Pay(String id, String name, String price, String remarks, String date, String photo) {
        this.id = id;
        this.name = name;
        this.price = price;
        this.remarks = remarks;
        this.date = date;
        this.photo = photo;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getDate() {
        return date;
    }

    public String getPhoto() {
        return photo;
    }
}
