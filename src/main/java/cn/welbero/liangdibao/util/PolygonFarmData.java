/*
 * Pairs a drawn map polygon with a farm points record, both set once through the constructor.
 */
package cn.welbero.liangdibao.util;

import com.amap.api.maps.model.Polygon;

public class PolygonFarmData {
    public Polygon polygon;
    public ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean farmPointsDataBean;

    public PolygonFarmData(Polygon polygon, ApiMapStatisticsV2.DataDataBean.FarmPointsDataBean farmPointsDataBean) {
        this.polygon = polygon;
        this.farmPointsDataBean = farmPointsDataBean;
    }
}
