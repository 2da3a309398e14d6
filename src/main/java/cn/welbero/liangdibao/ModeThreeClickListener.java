/*
 * Handles a tap on the mode-three option in the layer dialog. It marks that option as selected
 * among the three icons, then schedules ModeThreeSwitchTask, which reaches the activity, the
 * button views and the dialog through this listener.
 */
package cn.welbero.liangdibao;

import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import app.ui.DialogHelper;

public class ModeThreeClickListener implements View.OnClickListener {
    public final ShowTypeDialogTask dialogTask;
    public final ImageView modeTwoIcon;
    public final ImageView modeOneIcon;
    public final ImageView modeThreeIcon;
    public final DialogHelper dialog;

    public ModeThreeClickListener(ShowTypeDialogTask dialogTask,
                                  ImageView modeTwoIcon,
                                  ImageView modeOneIcon,
                                  ImageView modeThreeIcon,
                                  DialogHelper dialog) {
        this.dialogTask = dialogTask;
        this.modeTwoIcon = modeTwoIcon;
        this.modeOneIcon = modeOneIcon;
        this.modeThreeIcon = modeThreeIcon;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        modeTwoIcon.setImageResource(R.drawable.presentation_data_center);
        modeOneIcon.setImageResource(R.drawable.presentation_data_center);
        // Only the mode-three icon gets the selected drawable and the other two are reset, so a
        // single option shows as chosen.
        modeThreeIcon.setImageResource(R.drawable.presentation_link_select);

        // A no-argument Handler uses the calling thread's looper, here the UI thread, so the
        // switch runs on that thread about 100 ms later.
        Handler handler = new Handler();
        handler.postDelayed(new ModeThreeSwitchTask(this), 100);
    }
}
