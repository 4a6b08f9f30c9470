/*
 * Starts bundle downloads with one listener shared by all of them, and routes each callback to the
 * row registered under the task's id. Rows register through updateViewHolder and are looked up
 * through holderOf, which drops rows since rebound to another task. init and destroy bind and
 * release the download service, while getStatus, getSoFar and getTotal let a row show a task's
 * state before any callback arrives.
 */
package gov.talledor.zwyt.network;

import android.util.SparseArray;

import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import gov.talledor.zwyt.utils.AppUtils;

/**
 * Bundle downloads on FileDownloader. Each task's progress goes to the row that last registered for
 * its id, on the main thread; a finished zip is unpacked before the row hears of it.
 */
public class DownloadTasksManager {

    private static volatile DownloadTasksManager instance;

    /**
     * Task id to the row showing it; a later registration under the same id replaces the earlier
     * row.
     */
    private final SparseArray<ITaskViewHolder> holders = new SparseArray<>();

    /**
     * The one listener set on every task started here, so each callback finds its row from the
     * task itself.
     */
    private final FileDownloadListener listener = new FileDownloadListener() {
        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            // pending, connected and progress pass int byte counts, which downloading widens to
            // long.
            downloading(task, FileDownloadStatus.pending, soFarBytes, totalBytes);
        }

        @Override
        protected void started(BaseDownloadTask task) {
            // started carries no byte counts, so they are read from the task's long counters.
            downloading(task, FileDownloadStatus.started, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes,
                                 int totalBytes) {
            downloading(task, FileDownloadStatus.connected, soFarBytes, totalBytes);
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            downloading(task, FileDownloadStatus.progress, soFarBytes, totalBytes);
        }

        // Unpacks the zip at the task's target path, so by the time completed tells the row, the
        // bundle's files are already on disk.
        @Override
        protected void blockComplete(BaseDownloadTask task) {
            // Runs on the download thread, before completed.
            AppUtils.unMapZip(task.getTargetFilePath());
        }

        @Override
        protected void completed(BaseDownloadTask task) {
            // No status or byte counts are passed; the row just shows the finished state.
            ITaskViewHolder holder = holderOf(task);
            if (holder != null) {
                holder.updateDownloaded();
            }
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            notDownloaded(task, FileDownloadStatus.paused);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            notDownloaded(task, FileDownloadStatus.error);
        }

        // Left empty, so a warning leaves the row unchanged.
        @Override
        protected void warn(BaseDownloadTask task) {
        }
    };

    public static DownloadTasksManager getInstance() {
        if (instance == null) {
            synchronized (DownloadTasksManager.class) {
                if (instance == null) {
                    instance = new DownloadTasksManager();
                }
            }
        }
        return instance;
    }

    public void init() {
        // Binds only if not yet connected, so calling init again while bound does nothing.
        if (!FileDownloader.getImpl().isServiceConnected()) {
            FileDownloader.getImpl().bindService();
        }
    }

    public void destroy() {
        // The download service is released only when no task is running; otherwise it stays bound.
        FileDownloader.getImpl().unBindServiceIfIdle();
    }

    /**
     * Status of the download for this url and path pair, for a row being bound before callbacks
     * reach it.
     */
    public int getStatus(String url, String path) {
        return FileDownloader.getImpl().getStatus(url, path);
    }

    public long getSoFar(int id) {
        return FileDownloader.getImpl().getSoFar(id);
    }

    public long getTotal(int id) {
        return FileDownloader.getImpl().getTotal(id);
    }

    /**
     * The listener is attached before start, so no callback of the task is missed; path is where
     * the zip is saved and, later, unpacked from.
     */
    public void startTask(String url, String path) {
        FileDownloader.getImpl().create(url)
                .setPath(path)
                .setListener(listener)
                .start();
    }

    /**
     * A list row calls this when bound to a task, pointing later callbacks for that id at itself.
     */
    public void updateViewHolder(int id, ITaskViewHolder holder) {
        holders.put(id, holder);
    }

    private void downloading(BaseDownloadTask task, int status, long soFar, long total) {
        ITaskViewHolder holder = holderOf(task);
        if (holder != null) {
            holder.updateDownloading(status, soFar, total);
        }
    }

    private void notDownloaded(BaseDownloadTask task, int status) {
        ITaskViewHolder holder = holderOf(task);
        if (holder != null) {
            holder.updateNotDownloaded(status, task.getLargeFileSoFarBytes(), task.getLargeFileTotalBytes());
        }
    }

    /**
     * The row registered for the task, unless it has been rebound to another task since.
     */
    private ITaskViewHolder holderOf(BaseDownloadTask task) {
        ITaskViewHolder holder = holders.get(task.getId());
        // Rows are reused: a row stored under id 7 but since bound to task 9 reports getId 9, so
        // callbacks for task 7 are dropped instead of drawn on the wrong row.
        return holder != null && holder.getId() == task.getId() ? holder : null;
    }

    public interface ITaskViewHolder {
        int getId();

        void updateDownloaded();

        void updateNotDownloaded(int status, long soFar, long total);

        void updateDownloading(int status, long soFar, long total);
    }
}
