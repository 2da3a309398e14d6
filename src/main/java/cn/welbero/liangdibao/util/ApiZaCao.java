/*
 * Serializable result holder: status, message, error code, extra text, query, and a list of
 * payload entries. Each payload entry has naming fields, a score and a nested picture model.
 * Fields are public, and every getter returns its field as stored. All three classes implement
 * Serializable, so Java serialization of the whole graph works only if the List assigned to
 * payload is serializable too.
 */
package cn.welbero.liangdibao.util;

import java.io.Serializable;
import java.util.List;

public class ApiZaCao implements Serializable {

  public int status;
  public String msg;
  public String errorCode;
  public String extra;
  public String query;

  public String getErrorCode() {
    return errorCode;
  }

  public String getExtra() {
    return extra;
  }

  public String getMsg() {
    return msg;
  }

  public List<PayloadBean> getPayload() {
    return payload;
  }

  public String getQuery() {
    return query;
  }

  public int getStatus() {
    return status;
  }

  /**
   * Null until a list is assigned; getPayload returns it unchanged.
   */
  public List<PayloadBean> payload;


  public static class PayloadBean implements Serializable{

    public String alias;
    public String alias_latin;
    public String description;
    public String family;
    public String family_latin;
    public String genus;
    public String genus_latin;
    public String latin;
    public String name;
    public PictureModelBean pictureModel;
    public String pinyin;
    /**
     * Held as a primitive double, so it reads 0.0 when never assigned.
     */
    public double score;

    public String getAlias() {
      return alias;
    }

    public String getAlias_latin() {
      return alias_latin;
    }

    public String getDescription() {
      return description;
    }

    public String getFamily() {
      return family;
    }

    public String getFamily_latin() {
      return family_latin;
    }

    public String getGenus() {
      return genus;
    }

    public String getGenus_latin() {
      return genus_latin;
    }

    public String getLatin() {
      return latin;
    }

    public String getName() {
      return name;
    }

    public PictureModelBean getPictureModel() {
      return pictureModel;
    }

    public String getPinyin() {
      return pinyin;
    }

    public double getScore() {
      return score;
    }

    /**
     * Holds three picture strings, for medium, origin and small, each returned as stored.
     */
    public static class PictureModelBean implements Serializable{

      public String pictureMedium;
      public String pictureOrigin;
      public String pictureSmall;

      public String getPictureMedium() {
        return pictureMedium;
      }

      public String getPictureOrigin() {
        return pictureOrigin;
      }

      public String getPictureSmall() {
        return pictureSmall;
      }
    }
  }
}
