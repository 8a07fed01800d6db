/*
 * Failure value passed to a ResultTask for store requests. It is built either from a VolleyError
 * or, through makeStoreErrorByErrorCode, from one of three internal authentication codes. The int
 * constants match the result codes AssetRequest switches on. Each accessor first uses a
 * BaseResultError's parsed body, then an HTTP status where one exists, and finally the stored
 * code.
 */
package com.lanlaza.app.assetlibrary.network.assetstore;

import android.content.Context;

import com.android.volley.VolleyError;
import com.lanlaza.app.assetlibrary.AppResources;
import com.lanlaza.app.assetlibrary.network.error.BaseResultError;
import com.lanlaza.app.general.task.Task;

public class StoreError implements Task.TaskError{
    public static final int ERROR_CODE_SUCCESS = 200;
    public static final int ERROR_CODE_APPAUTH_FAILED = 201;
    public static final int ERROR_CODE_INVAILD_TOKEN = 202;
    public static final int ERROR_CODE_INVAILD_SCOPE = 203;
    public static final int ERROR_CODE_TOKEN_EXPIRE = 204;
    public static final int ERROR_CODE_INVALID_APIVERSION = 205;
    public static final int ERROR_CODE_INVALID_REQUEST = 206;
    public static final int ERROR_CODE_INVALID_PARAMETERS = 207;
    public static final int RESULT_NOT_FOUND_LIST = 208;
    public static final int RESULT_SOMETHING_WRONG = 209;
    public static final int RESULT_MAINTENANCE_WRONG = 210;
    public static final int RESULT_UPDATE_APK = 211;
    public static final int RESULT_ERR_NORMAL = 501;
    public static final int RESULT_SERVER_BUSY = 502;

    public static final int RESULT_SERVER_DOWN = 500;


    //error for internal authentication
    public static final int INTERNAL_AUTH_BAD_SERVER_RESPONSE = 800;
    public static final int INTERNAL_EXPIRATION_TOO_SHORT = 801;
    public static final int INTERNAL_NO_TOKEN = 803;

    /**
     * Stays -1 when the error is built from a VolleyError, so a timeout or a non-200 status
     * reports -1 as its code.
     */
    private int errorCode = -1;
    private VolleyError volleyError = null;

    private StoreError(int errorCode){
        this.errorCode = errorCode;
    }

    public StoreError(VolleyError volleyError){
        this.volleyError = volleyError;
    }

    /**
     * Accepts only 800, 801 and 803; any other code, for example 500, throws
     * IllegalStateException.
     */
    public static StoreError makeStoreErrorByErrorCode(int errorCode){
        switch(errorCode) {
            case INTERNAL_AUTH_BAD_SERVER_RESPONSE:
            case INTERNAL_EXPIRATION_TOO_SHORT:
            case INTERNAL_NO_TOKEN:
                return new StoreError(errorCode);
            default:
                throw new IllegalStateException("erroCode " + errorCode + " is unauthorized code");
        }
    }


    public int getErrorCode() {
        if(volleyError != null) {
            if(volleyError instanceof BaseResultError) {
                return ((BaseResultError) volleyError).response.result;
            }
        }

        return errorCode;
    }

    @Override
    public Exception getException() {
        return volleyError;
    }

    /**
     * For example, a timeout with no network response gives "ERROR CODE : -1", and an HTTP 404
     * gives "UNKNOWN ERROR - STATUS CODE : 404".
     */
    @Override
    public String getMessage() {
        if(volleyError != null) {
            if (volleyError instanceof BaseResultError) {
                return "ERROR CODE : " + ((BaseResultError) volleyError).response.result;
            } else {
                if(volleyError.networkResponse != null) {
                    return "UNKNOWN ERROR - STATUS CODE : " + volleyError.networkResponse.statusCode;
                }
            }
        }

        return "ERROR CODE : " + errorCode;
    }

    /**
     * A BaseResultError returns the server's msg text. Any other VolleyError, including a timeout,
     * shows the maintenance string, and so does an internal code outside the three known ones.
     */
    @Override
    public String getLocalizedMessage(Context context) {
        if(volleyError != null) {
            if (volleyError instanceof BaseResultError) {
                return ((BaseResultError) volleyError).response.msg;
            } else {
                return context.getString(AppResources.StringIds.server_maintaince_message);
            }
        } else {
            switch(errorCode) {
                case INTERNAL_AUTH_BAD_SERVER_RESPONSE:
                    return context.getString(AppResources.StringIds.ERROR_TOKEN_RESPONSE_BAD);
                case INTERNAL_EXPIRATION_TOO_SHORT:
                    return context.getString(AppResources.StringIds.ERROR_TOKEN_EXPIRATION_TOO_SHORT);
                case INTERNAL_NO_TOKEN:
                    return context.getString(AppResources.StringIds.ERROR_CLIENT_NO_TOKEN);
                default:
                    return context.getString(AppResources.StringIds.server_maintaince_message);
            }
        }
    }
}
