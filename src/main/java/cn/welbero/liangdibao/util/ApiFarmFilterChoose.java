package cn.welbero.liangdibao.util;

/**
 * Holds the current farm filter choices as plain public strings; any field left unset stays null,
 * so check for null before reading it.
 */
public class ApiFarmFilterChoose {
    public String aModeName;        //作业方式名称
    public String aCropName;        //作物名称
    public String aYearName;        //年份
    public String aPlaceCity;       //城市
    public String aPlaceOldCity;       //之前的城市
    public String aSearchName;       //搜索名称
    public String aPlaceArea;       //地区
    public String aPlaceProvince;       //省份
    public String aPlaceAddress;       //地址

    public String aModeId;        //作业方式id
    public String aCropId;        //作物id
    public String aYearId;        //年份id
    public String aGroupId;       //组id
    public String aGroupId_notFarm;       //组id
    public String aOwnerName;       //农户名称
}
