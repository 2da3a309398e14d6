/*
 * Bundles display content, publish_level and a map position with one DataBean from each of three
 * light list responses: common, operator and work. All six values come from the constructor and
 * are read back through getters.
 */
package cn.welbero.liangdibao.util;

import com.amap.api.maps.model.LatLng;

public class LightListMap {

    public String content;
    public String publish_level;
    public LatLng latlng;
    public ApiGetLightCommonList.DataBean common_databean;
    public ApiGetLightOperatorList.DataBean operator_databean;
    public ApiGetLightWorkList.DataBean work_databean;

    /**
     * Each DataBean argument is stored as passed, including null, and its getter returns it
     * unchanged.
     */
    public LightListMap(String content, String publish_level, LatLng latlng, ApiGetLightCommonList.DataBean common_databean, ApiGetLightOperatorList.DataBean operator_databean, ApiGetLightWorkList.DataBean work_databean) {
        this.content = content;
        this.publish_level = publish_level;
        this.latlng = latlng;
        this.common_databean = common_databean;
        this.operator_databean = operator_databean;
        this.work_databean = work_databean;
    }

    public ApiGetLightCommonList.DataBean getCommon_databean() {
        return common_databean;
    }

    public String getContent() {
        return content;
    }

    public LatLng getLatlng() {
        return latlng;
    }

    public ApiGetLightOperatorList.DataBean getOperator_databean() {
        return operator_databean;
    }

    public String getPublish_level() {
        return publish_level;
    }

    public ApiGetLightWorkList.DataBean getWork_databean() {
        return work_databean;
    }
}
