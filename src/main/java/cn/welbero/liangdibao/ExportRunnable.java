/*
 * The body of the thread that ExportClickListener starts. It passes the owner's activity and file
 * to AccuratePlotActivity.uploadFile.
 */
package cn.welbero.liangdibao;

public class ExportRunnable implements Runnable {
    public final ExportClickListener owner;

    public ExportRunnable(ExportClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        AccuratePlotActivity.uploadFile(
                owner.activity,
                owner.file
        );
    }
}
