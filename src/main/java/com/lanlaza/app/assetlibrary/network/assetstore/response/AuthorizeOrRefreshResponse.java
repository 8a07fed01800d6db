/*
 * Reply to authorize or refresh calls, carrying an access token with expires_in, market and scope.
 */
package com.lanlaza.app.assetlibrary.network.assetstore.response;

@SuppressWarnings("all")
public class AuthorizeOrRefreshResponse extends BaseResponse {
	public String access_token;
	public int expires_in;
	public String market_id;
	public int scope;
}
