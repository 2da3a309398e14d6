/*
 * Shows a PDF given by URL under a title, keeping pdfLayout visible until a local copy exists. On
 * create, it looks up the URL in MMKV for a saved path. If that file still exists, the layout is
 * hidden at once; otherwise FileDownloader fetches the PDF, saves the path under the URL and then
 * hides the layout. A separate download button starts an OkHttp download handled by
 * PdfDownloadCallback. That callback reads pdfUrl and sets fileName through the static accessors,
 * and reports its result through showMessageDialog.
 */
package cn.welbero.liangdibao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.tencent.mmkv.MMKV;

import app.helper.ActivityReporter;
import app.ui.DialogHelper;
import app.ui.FileDownloader;
import app.ui.StatusBarHelper;

import java.io.File;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class WebViewPdfActivity extends AppCompatActivity {

    public ConstraintLayout pdfLayout;
    public Activity activity = this;
    public Context context = this;
    public MMKV mmkv;
    /**
     * Read by PdfDownloadCallback through getPdfUrl; also the MMKV key under which the saved local
     * path is stored.
     */
    public String pdfUrl="";
    /**
     * Written by PdfDownloadCallback before it creates the output file.
     */
    public String fileName="";

    /**
     * Manual download: opens a loading dialog with progress views, then enqueues the request so
     * PdfDownloadCallback runs off the main thread.
     */
    public void startDownload(){
        DialogHelper dialogHelper = new DialogHelper(context);
        View view = dialogHelper.showMessageDialog(R.layout.loading_dialog, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);

        TextView numberText = view.findViewById(R.id.numberProgress);
        ProgressBar progressBar = view.findViewById(R.id.progress);
        TextView progressText = view.findViewById(R.id.progress_text);

        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(pdfUrl)
                .build();
        okhttp3.Call call = okHttpClient.newCall(request);
        call.enqueue(new PdfDownloadCallback(this, dialogHelper, progressText, progressBar));
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view_pdf);
        StatusBarHelper statusBarHelper = new StatusBarHelper(activity);
        statusBarHelper.setWhiteStatusBar();

        mmkv = MMKV.mmkvWithID("measurement");

        Intent intent = getIntent();

        // The pdf extra is required: without it, pdfUrl is null and the split below throws.
        pdfUrl = intent.getStringExtra("pdf");
        String biaoti = intent.getStringExtra("biaoti");

        ConstraintLayout backLayout = (ConstraintLayout)findViewById(R.id.pdf_back);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        pdfLayout = (ConstraintLayout) findViewById(R.id.pdfLayout);
        pdfLayout.setVisibility(View.VISIBLE);


        TextView pdfBiaoti = (TextView)findViewById(R.id.pdfTitle);
        pdfBiaoti.setText(biaoti);

        String url_key = pdfUrl;
        // The local path saved by an earlier download, or "" if this URL was never saved.
        String local_path = mmkv.decodeString(url_key, "");
        String[] chunk = pdfUrl.split("/");
        // The last path segment, e.g. ".../files/plan.pdf" gives "plan.pdf".
        String filename = chunk[chunk.length-1];

        filename.split("\\.");


        File currentFile = new File(local_path);
        boolean isCurrentExists = currentFile.exists();

        // Both checks are needed: a saved path whose file was deleted fails exists() and triggers
        // a fresh download.
        if (!local_path.equals("")&&isCurrentExists){
            File file = new File(local_path);
            hidePdfLayout(file);
        }else{
            FileDownloader.getInstance().download(activity, context, pdfUrl, filename, new FileDownloader.DownloadListener() {
                @Override
                public void onSuccess(File file) {
                    // Remembers the local file under the URL so the next open skips the download.
                    mmkv.encode(pdfUrl, file.toString());
                    mmkv.commit();
                    hidePdfLayout(file);
                }

                @Override
                public void onProgress(int progress) {

                }

                @Override
                public void onDownloadFailed() {

                }
            });
        }


        TextView downloadBtn = (TextView)findViewById(R.id.downloadButton);
        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startDownload();
            }
        });

        //上报访问页面
        ActivityReporter.reportActivity(activity);
    }

    public static String getPdfUrl(WebViewPdfActivity context) {
        return context.pdfUrl;
    }

    public static MMKV getMmkv(WebViewPdfActivity context) {
        return context.mmkv;
    }

    public static String getFileName(WebViewPdfActivity context) {
        return context.fileName;
    }

    public static String setFileName(WebViewPdfActivity context, String updateName) {
        context.fileName = updateName;
        return updateName;
    }

    public static Activity getActivity(WebViewPdfActivity context) {
        return context.activity;
    }

    /**
     * Must run on the UI thread. Shows a one-button message dialog with the given text, then
     * dismisses the dialog passed in, which is the loading dialog from startDownload.
     */
    public void showMessageDialog(DialogHelper dialogHelper, String content){
        DialogHelper dialogHelpers = new DialogHelper(context);
        View view = dialogHelpers.showMessageDialog(R.layout.message_dialog, R.style.CommonDialogStyle, Gravity.CENTER, R.string.dialog_no_text, false);
        //修改提示内容
        TextView notice = view.findViewById(R.id.promptContent);
        notice.setText(content);

        //修改取消按钮
        TextView cancelTip = view.findViewById(R.id.cancelTip);
        cancelTip.setVisibility(View.GONE);

        //修改撤销按钮
        view.findViewById(R.id.wordButton).setVisibility(View.GONE);

        //确定按钮修改
        TextView configButton = view.findViewById(R.id.configButton);
        configButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialogHelpers.dismissDialog();
            }
        });
        dialogHelper.dismissDialog();
    }

    /**
     * Only hides the layout; the file argument is not read.
     */
    public void hidePdfLayout(File file){
        pdfLayout.setVisibility(View.GONE);
    }
}
