/*
 * Closes the popup through the click's DialogHelper, 600 ms after the click and after the apply
 * task.
 */
package cn.welbero.liangdibao;

public class ModeTwoDismissTask implements Runnable  {
    public final ModeTwoOptionClick optionClick;

    public ModeTwoDismissTask(ModeTwoOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    @Override
    public void run() {
                    optionClick.dialog.dismissDialog();
        }
}
