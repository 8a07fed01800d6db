package com.lanlaza.app.assetlibrary.asset;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanlaza.app.general.task.Task;

/**
 * Why a download failed. code 32: not enough free space; 33: no connection to the server; 34: the
 * server refused the file; 35: the connection timed out; 36: the transfer broke off; 64: the file
 * is incomplete.
 */
public class DownloadError implements Task.TaskError, Parcelable {
    public static final Parcelable.Creator<DownloadError> CREATOR = new Parcelable.Creator<DownloadError>() {
        @Override
        public DownloadError createFromParcel(Parcel source) {
            int code = source.readInt();
            return new DownloadError(code, new Exception(source.readString()));
        }

        @Override
        public DownloadError[] newArray(int size) {
            return new DownloadError[size];
        }
    };
    public final int code;
    private final Exception exception;

    public DownloadError(int code, Exception exception) {
        this.code = code;
        this.exception = exception;
    }

    @Override
    public Exception getException() {
        return exception;
    }

    @Override
    public String getMessage() {
        return "download error " + code + ": " + exception.getMessage();
    }

    @Override
    public String getLocalizedMessage(Context context) {
        return getMessage();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(exception.getMessage());
    }
}
