package com.ralnelia.netapi.api.util;

import com.loopj.android.http.AsyncHttpClient;

/**
 * The client NetAPI2 uses for its https:// requests. AsyncHttpClient's default scheme registry
 * already serves https on port 443 with the platform's certificate checks, so it adds nothing.
 */
public class MyAsyncHttpClient extends AsyncHttpClient {
}
