/*
 * A version-check and self-update screen. It observes the application's Observable from initDatas
 * until onDestroy. The check button runs the application's CheckVersionDao, and its outcome
 * arrives in update as a String message. If an update is needed, the user confirms a dialog, a
 * DownloadTask fetches the package and reports progress into a ProgressDialog, and onFinishTask
 * opens the package installer on the downloaded file.
 */
package com.sx.tom.playktv.my;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sx.tom.playktv.R;
import com.sx.tom.playktv.base.BaseActivity;
import com.sx.tom.playktv.base.KtvApplication;
import com.sx.tom.playktv.data.AppInfo;
import com.sx.tom.playktv.net.DownloadTask;
import com.sx.tom.playktv.ui_view.CommonTitle;

import java.io.File;
import java.util.Observable;
import java.util.Observer;

public class UpdateActivity extends BaseActivity implements DownloadTask.DownloadTaskListener, Observer {

    private CommonTitle mTitle;
    private TextView mCurrent, mLast, mCheck;
    /**
     * Both stay null until the user confirms the update dialog, so the progress and finish
     * callbacks assume that showProgressDialog has already run.
     */
    private DownloadTask downloadTask = null;
    private ProgressDialog mProgressDialog = null;
    private CheckVersionDao mCheckVersionDao;

    @Override
    public void setContentView() {
        setContentView(R.layout.activity_update);
    }

    @Override
    public void findViews() {
        mTitle = (CommonTitle) findViewById(R.id.common_title);
        mCurrent = (TextView) findViewById(R.id.current_version);
        mLast = (TextView) findViewById(R.id.last_version);
        mCheck = (TextView) findViewById(R.id.check_version);
    }

    @Override
    public void initDatas() {
        final KtvApplication mApp = KtvApplication.getInstance();
        // The DAO is owned by the application rather than by this screen, and update reads its
        // fields after each check finishes.
        mCheckVersionDao = mApp.getCheckUpdateDAO();
        mCheckVersionDao.version = AppInfo.getAppVersionName();
        // This must be paired with the deleteObserver call in onDestroy; otherwise the application
        // would keep notifying a destroyed activity.
        mApp.getApplicationObservable().addObserver(this);

        mCurrent.setText("当前版本：" + AppInfo.getAppVersionName());
    }

    @Override
    protected void onDestroy() {
        KtvApplication.getInstance().getApplicationObservable().deleteObserver(this);
        super.onDestroy();
    }

    @Override
    public void clickEvents() {
        mTitle.setOnBackEvent(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current version is set again before every request, so each check compares
                // against the installed build.
                mCheckVersionDao.version = AppInfo.getAppVersionName();
                mCheckVersionDao.loadData();
            }
        });
    }

    private void showUpdateDialog() {
        AlertDialog.Builder updateDialog = new AlertDialog.Builder(this);
        updateDialog.setTitle("有新的版本！");
        updateDialog.setMessage("有新的版本，请更新");
        updateDialog.setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                showProgressDialog();
                //开启升级任务
                downloadTask = new DownloadTask();
                downloadTask.setTaskListener(UpdateActivity.this);
                // The download URL comes from the most recent check held in the shared DAO.
                downloadTask.execute(mCheckVersionDao.getDownloadURL());
            }
        });

        updateDialog.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        updateDialog.show();
    }

    private void showProgressDialog() {
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        mProgressDialog.setTitle("更新版本");
        mProgressDialog.setMessage("正在更新。。。");
        // The dialog cannot be dismissed by the user, so it stays up until onFinishTask cancels
        // it.
        mProgressDialog.setCancelable(false);
        mProgressDialog.setProgress(0);
        mProgressDialog.show();
    }

    @Override
    public void onProgressUpdate(DownloadTask task, Double progress) {
        // progress is a fraction that is scaled to the dialog's default 0–100 range and truncated:
        // 0.375 becomes 37.
        mProgressDialog.setProgress((int) (progress * 100));
    }

    @Override
    public void onFinishTask(DownloadTask task, String downloadfile) {
        // The dialog is closed before the null check, so a failed download also removes it.
        mProgressDialog.cancel();

        if (downloadfile == null) {
            Toast.makeText(this, "下载出现问题", Toast.LENGTH_SHORT).show();
            return;
        }
        //升级
        Intent intent = new Intent(
                Intent.ACTION_VIEW);
        // NEW_TASK lets the installer run in its own task, because this process is ended right
        // after the launch.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setDataAndType(Uri.fromFile(new File(downloadfile)),
                "application/vnd.android.package-archive");
        startActivity(intent);
        android.os.Process.killProcess(android.os.Process.myPid());// 安装前先结束当前进程
    }

    @Override
    public void update(Observable observable, Object data) {
        // Notifications whose data is not a String are ignored.
        if (data instanceof String) {
            String msg = (String) data;
            // 最新版本检查
            if (mCheckVersionDao.lastVersion != null && !mCheckVersionDao.lastVersion.equals("")) {
                mLast.setText("最新版本：" + mCheckVersionDao.lastVersion);
            }
            if (msg.equals(KtvApplication.CHECK_UPDATE_FINISH)) {
                // The dialog appears only when the DAO reports that an update is needed; a
                // finished check with no update changes nothing else.
                if (mCheckVersionDao.getNeedUpdate()) {
                    showUpdateDialog();
                }
            } else if (msg.equals(KtvApplication.CHECK_UPDATE_FAIL)) {
                Toast.makeText(this, mCheckVersionDao.getErrorMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
