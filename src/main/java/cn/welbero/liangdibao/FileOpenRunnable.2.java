package cn.welbero.liangdibao;

public class FileOpenRunnable implements Runnable  {
    public final FileOpenClickListener listener;

    public FileOpenRunnable(FileOpenClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Runs on a worker thread and saves the listener's file for its activity.
        RidgePlotActivity.saveImage(listener.activity, listener.file);
    }
}
