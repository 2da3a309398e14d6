/*
 * When run, queues an AvatarDisplayTask built from the stored activity and photo file on that
 * activity's UI thread; onCreate posts it when DataHolder holds a photo.
 */
package cn.welbero.liangdibao;

import java.io.File;

public class AvatarPostTask implements Runnable {
    public final File photoFile;
    public final PersonalInformationMenuNewNewActivity activity;

    public AvatarPostTask(PersonalInformationMenuNewNewActivity activity, File photoFile) {
        this.activity = activity;
        this.photoFile = photoFile;
    }

    @Override
    public void run() {
        activity.runOnUiThread(new AvatarDisplayTask(this));
    }
}
