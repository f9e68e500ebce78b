/*
 * A single-field holder whose value takes a different type depending on the constructor used: a
 * Task to complete, an AssetManager, an OverlayItemClickAction, a ProfileViewModel, the settings
 * cache File, a Field, a Handler or a ComponentHolder. Each method casts value to the type it
 * needs, so a method only works on a holder built for that role. The task methods are how remote
 * callbacks complete the Task that AppUpdateManagerImpl returned.
 */
package appupdate;

import android.content.res.AssetManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import assets.StreamOpener;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.play.core.common.LocalTestingException;

import common.CommonUtils;

import components.ComponentHolder;

import core.AppHandle;

import db.ProfileViewModel;

import inject.Provider;

import item.ListItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

import overlay.ItemList;
import overlay.OverlayItemClickAction;

import persistence.FileStore;

import tasks.OnSuccessListener;
import tasks.Task;

public final class TaskHolder implements OnSuccessListener, Provider, StreamOpener {
    public Object value;

    @Override
    public InputStream open(String str) {
        try {
            // The path's first character is dropped before lookup, so "/fonts/a.ttf" opens asset
            // "fonts/a.ttf". A missing asset returns null instead of throwing.
            return ((AssetManager) value).open(str.substring(1));
        } catch (IOException unused) {
            return null;
        }
    }

    public void setLocalTestingException(LocalTestingException exception) {
        Task task = (Task) this.value;
        synchronized (task.lock) {
            // Unlike setException and setResult, completing an already complete task here is an
            // error rather than being ignored.
            if (task.complete) {
                throw new IllegalStateException("Task is already complete");
            }
            task.complete = true;
            task.exception = exception;
        }
        // Listeners are flushed after the lock is released, so they run without holding it.
        task.listeners.flush(task);
    }

    public void setException(Exception input) {
        Task task = (Task) this.value;
        synchronized (task.lock) {
            // The first completion wins; a later result or exception is dropped silently.
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.exception = input;
        }
        task.listeners.flush(task);
    }

    public void setResult(Object obj) {
        Task task = (Task) this.value;
        synchronized (task.lock) {
            if (task.complete) {
                return;
            }
            task.complete = true;
            task.result = obj;
        }
        task.listeners.flush(task);
    }

    public TaskHolder(OverlayItemClickAction overlayItemClickAction) {
        Preconditions.checkNotNull(overlayItemClickAction);
        this.value = overlayItemClickAction;
    }

    /**
     * Copies the items into a new list, or returns an empty list when there is no item list.
     */
    public ArrayList getFiles() {
        ItemList filesList = ((OverlayItemClickAction) this.value).itemList;
        ArrayList arrayList = new ArrayList();
        if (filesList != null) {
            Iterator it = ((List<ListItem>) filesList.items).iterator();
            while (it.hasNext()) {
                arrayList.add((ListItem) it.next());
            }
        }
        return arrayList;
    }

    @Override
    public Object get() {
        AppHandle app = ((ComponentHolder) this.value).app;
        androidx.databinding.a_2.c(app);
        return app;
    }

    // Deletes directories missing from the given names whose version differs from the current one
    @Override
    public void onSuccess(Object result) {
        ProfileViewModel viewModel = (ProfileViewModel) this.value;
        List names = (List) result;
        int currentVersion = viewModel.versionSource.currentVersion();
        ArrayList directories = viewModel.listDirectories();
        int size = directories.size();
        for (int i = 0; i < size; i++) {
            File file = (File) directories.get(i);
            // For names [a] and current version 2, directory b at version 1 is deleted, while a,
            // or b at version 2, is kept.
            if (!names.contains(file.getName()) && ProfileViewModel.readVersion(file) != currentVersion) {
                ProfileViewModel.delete(file);
            }
        }
    }

    public TaskHolder(FileStore fileStore) {
        // This holder's value is the Crashlytics settings cache file in the files directory, which
        // readCachedSettings reads.
        this.value = new File(fileStore.filesDir, "com.crashlytics.settings.json");
    }

    public JSONObject readCachedSettings() {
        JSONObject jSONObject = null;
        FileInputStream fileInputStream = null;
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null);
        }
        try {
            File file = (File) this.value;
            // A missing file returns null; read or parse failures are logged and also leave the
            // result null.
            if (!file.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null);
                }
                return null;
            }
            fileInputStream = new FileInputStream(file);
            String b2 = CommonUtils.streamToString(fileInputStream);
            jSONObject = new JSONObject(b2);
        } catch (Exception e2) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", e2);
        } finally {
            // Runs on every path, including the early return for a missing file, when the stream
            // is still null.
            CommonUtils.closeOrLog(fileInputStream, "Error while closing settings cache file.");
        }
        return jSONObject;
    }

    public TaskHolder(Field field) {
        // getClass throws NullPointerException for a null field, rejecting it before it is stored.
        field.getClass();
        this.value = field;
    }

    public TaskHolder() {
        // Creates a fresh incomplete Task; this is the form the update requests use.
        this.value = new Task<>();
    }

    public TaskHolder(Object obj) {
        this.value = obj;
    }

    public Message obtainMessage(int what, Object obj) {
        return ((Handler) value).obtainMessage(what, obj);
    }

    public void sendEmptyMessage(int what) {
        ((Handler) value).sendEmptyMessage(what);
    }

    /**
     * Ignores its argument and leaves value null.
     */
    public TaskHolder(int i) {
    }
}
