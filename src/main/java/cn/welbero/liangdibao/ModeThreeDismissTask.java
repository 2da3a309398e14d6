/*
 * Closes the popup through the click's DialogHelper, 600 ms after the click and after the apply
 * task.
 */
package cn.welbero.liangdibao;

public class ModeThreeDismissTask implements Runnable  {
    public final ModeThreeOptionClick optionClick;

    public ModeThreeDismissTask(ModeThreeOptionClick optionClick) {
        this.optionClick = optionClick;
    }

     @Override
     public void run() {
                    optionClick.dialog.dismissDialog();
        }
}
