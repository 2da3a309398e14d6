/*
 * Shows a handed-over photo file as a circle-cropped avatar with Glide and uploads it through the
 * activity. It then clears the "photo_data" entry in DataHolder so the same photo is not shown
 * again.
 */
package cn.welbero.liangdibao;

import cn.welbero.liangdibao.util.ContactTool.DataHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;

public class AvatarDisplayTask implements Runnable {
    public final AvatarPostTask postTask;

    public AvatarDisplayTask(AvatarPostTask postTask) {
        this.postTask = postTask;
    }

    @Override
    public void run() {
        Glide.with(postTask.activity)
                .load(postTask.photoFile)
                .transform(new CircleCrop())
                .into(postTask.activity.avatarView);
        // Upload avatar
        postTask.activity.uploadAvatar(postTask.photoFile);
        // Clear the handed-over photo
        DataHolder.getInstance().setData("photo_data", null);
    }
}
