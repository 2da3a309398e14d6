/*
 * Linear layout manager whose vertical scrolling is always turned off.
 */
package cn.welbero.liangdibao.Light.tool;

import androidx.recyclerview.widget.LinearLayoutManager;

public class SetEvaluation$3 extends LinearLayoutManager {
    
    @Override
    public boolean canScrollVertically() {
        return false;
    }

    protected SetEvaluation$3() {
        super(null);
    }
}
