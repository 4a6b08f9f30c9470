/*
 * A list row that shows the download state of one Atlas in a DownloadProgressBar. update derives a
 * task id from the atlas's bundle URL and zip path, reads the manager's status for that pair, and
 * sets the bar's progress and state. It then registers the holder under that id, so the manager
 * can drive the three ITaskViewHolder update methods as the download moves on. Tapping the bar
 * first makes sure storage write permission is granted. It then starts the task if it is paused,
 * failed or unknown.
 */
package gov.talledor.zwyt.ui.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.view.View;

import com.jalrazo.starter.adapter.ViewHolder;
import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.util.FileDownloadUtils;

import gov.talledor.zwyt.R;
import gov.talledor.zwyt.data.db.Atlas;
import gov.talledor.zwyt.network.DownloadTasksManager;
import gov.talledor.zwyt.utils.AppUtils;
import gov.talledor.zwyt.widget.DownloadProgressBar;

public class AViewHolder extends ViewHolder implements DownloadTasksManager.ITaskViewHolder {

    private DownloadProgressBar progressBar;
    private DownloadTasksManager manager;
    private Activity activity;
    /**
     * Reset on every update because recycled rows switch to other atlases. getId returns it.
     */
    private int taskId;

    AViewHolder(View itemView, Activity activity, DownloadTasksManager manager) {
        super(itemView);
        progressBar = itemView.findViewById(R.id.progress_bar);
        this.activity = activity;
        this.manager = manager;
    }

    public void update(Atlas atlas) {
        String url = AppUtils.getBundleUrl(atlas);
        String path = AppUtils.getZipFilePath(atlas);
        // FileDownloader derives the id from the URL and path pair. The same atlas therefore
        // always maps to the same task the manager tracks.
        taskId = FileDownloadUtils.generateId(url, path);
        int status = manager.getStatus(url, path);
        switch (status) {
            case FileDownloadStatus.error:
            case FileDownloadStatus.paused:
                updateNotDownloaded(status, manager.getSoFar(taskId), manager.getTotal(taskId));
                break;
            case FileDownloadStatus.completed:
                updateDownloaded();
                break;
            case FileDownloadStatus.pending:
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
            case FileDownloadStatus.progress:
                updateDownloading(status, manager.getSoFar(taskId), manager.getTotal(taskId));
                break;
            // An unknown status sets only the invalid state and leaves the progress value from the
            // previous atlas untouched.
            case FileDownloadStatus.INVALID_STATUS:
            default:
                progressBar.setStatus(DownloadProgressBar.invalid);
                break;
        }

        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Runtime permission applies from Android 6. If it is not granted, this tap
                    // only requests it and returns, so the download starts on a later tap.
                    int result = activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    if (result != PackageManager.PERMISSION_GRANTED) {
                        activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
                        return;
                    }
                }

                // The status is read again at tap time because it may have changed since the row
                // was bound.
                int status = manager.getStatus(url, path);
                // Taps on tasks that are pending, started, connected, in progress or completed
                // start nothing. They only register the holder again.
                switch (status){
                    case FileDownloadStatus.paused:
                    case FileDownloadStatus.INVALID_STATUS:
                    case FileDownloadStatus.error:
                        manager.startTask(url, path);
                        break;
                }
                manager.updateViewHolder(taskId, AViewHolder.this);
            }
        });
        // Registration lets later progress callbacks for this task id reach this row.
        manager.updateViewHolder(taskId, this);
    }

    @Override
    public int getId() {
        return taskId;
    }

    @Override
    public void updateDownloaded() {
        progressBar.setProgress(100);
        progressBar.setStatus(DownloadProgressBar.completed);
    }

    @Override
    public void updateNotDownloaded(int status, long soFar, long total) {
        // This guard avoids dividing by a zero total. An unknown size shows 0 percent.
        if (soFar > 0 && total > 0) {
            // For example, soFar 30 and total 120 give 0.25 × 100 = 25.
            progressBar.setProgress((int) (((float) soFar / total) * 100));
        } else {
            progressBar.setProgress(0);
        }

        switch (status) {
            case FileDownloadStatus.error:
                // Because the error case falls through, the bar's state ends as paused for a
                // failed task as well.
                progressBar.setStatus(DownloadProgressBar.error);
                // falls through to the paused status
            case FileDownloadStatus.paused:
                progressBar.setStatus(DownloadProgressBar.paused);
                break;
            default:
                break;
        }
    }

    @Override
    public void updateDownloading(int status, long soFar, long total) {
        // There is no guard here. With total 0, a soFar of 0 gives NaN, which casts to 0, and a
        // positive soFar gives Infinity, which casts to Integer.MAX_VALUE.
        progressBar.setProgress((int) (((float) soFar / total) * 100));
        switch (status) {
            case FileDownloadStatus.pending:
            case FileDownloadStatus.started:
            case FileDownloadStatus.connected:
                // The three states before any bytes arrive all show as pending. Every other status
                // shows as downloading.
                progressBar.setStatus(DownloadProgressBar.pending);
                break;
            default:
                progressBar.setStatus(DownloadProgressBar.downloading);
                break;
        }
    }
}
