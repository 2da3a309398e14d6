/*
 * A GridView that measures to the full height of all its rows instead of a limited, scrollable
 * height.
 */
package cn.welbero.liangdibao.NJWorld.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MyGridView extends GridView {

    public MyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST with a huge size lets the grid grow to fit every row; shifting right by two
        // keeps the size within MeasureSpec's 30 size bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        //重新计算控件的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
