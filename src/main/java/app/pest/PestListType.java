/*
 * Gson type token for reading the pest history list; the constructor argument is ignored.
 */
package app.pest;

import cn.welbero.liangdibao.util.DiseasesAndInsectPests;

import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PestListType extends TypeToken<List<DiseasesAndInsectPests>> {
    public PestListType(ClassifyResultTask task) {}
}
