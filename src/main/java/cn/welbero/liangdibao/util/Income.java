/*
 * Mutable record of one entry: id, price, received, remarks, owner name, owner mobile, date and
 * area. All are strings with matching getters and setters that store values unchecked.
 */
package cn.welbero.liangdibao.util;

public class Income {

    public String id;

    public String price;
    public String received;
    public String remarks;
    public String field_owner_name;
    public String field_owner_mobile;
    public String date;
    /**
     * Amounts and area are kept as text, and nothing here parses or validates them, so any
     * arithmetic must parse first.
     */
    public String area;

    /**
     * Takes eight String parameters in the order id, price, received, remarks, owner name, owner
     * mobile, date, area; a swapped pair compiles without error.
     */
    public Income(String id, String price, String received, String remarks, String field_owner_name, String field_owner_mobile, String date, String area) {
        this.id = id;
        this.price = price;
        this.received = received;
        this.remarks = remarks;
        this.field_owner_name = field_owner_name;
        this.field_owner_mobile = field_owner_mobile;
        this.date = date;
        this.area = area;
    }

    public String getArea() {
        return area;
    }

    public String getDate() {
        return date;
    }

    public String getField_owner_mobile() {
        return field_owner_mobile;
    }

    public String getField_owner_name() {
        return field_owner_name;
    }

    public String getId() {
        return id;
    }

    public String getPrice() {
        return price;
    }

    public String getReceived() {
        return received;
    }

    public String getRemarks() {
        return remarks;
    }

    /**
     * The setters write the public fields directly, so a change made through a setter and one made
     * on the field are the same.
     */
    public void setArea(String area) {
        this.area = area;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setField_owner_mobile(String field_owner_mobile) {
        this.field_owner_mobile = field_owner_mobile;
    }

    public void setField_owner_name(String field_owner_name) {
        this.field_owner_name = field_owner_name;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setReceived(String received) {
        this.received = received;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
