/*
 * Fields every store reply shares; getServerTime simply returns log_date as the server's time.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

@SuppressWarnings("all")
public class BaseResponse {
	public int result;
	public String msg;
	public long log_date;
	public long getServerTime(){
		return log_date;
	}
}
