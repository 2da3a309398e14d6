/*
 * Closes the popup through the click's DialogHelper, 600 ms after the click and after the apply
 * task.
 */
package cn.welbero.liangdibao;

public class ModeOneDismissTask implements Runnable  {
    public final ModeOneOptionClick optionClick;

    public ModeOneDismissTask(ModeOneOptionClick optionClick) {
        this.optionClick = optionClick;
    }

    @Override
    public void run() {
                    optionClick.dialog.dismissDialog();
        }
}
