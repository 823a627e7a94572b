/*
 * Sends a form-style POST to a fixed endpoint and keeps the reply text for later reading. run()
 * builds the body, passes it to post(), and stores the returned string in msg, which getMsg()
 * hands back. msg reads "0" until run() has finished, and "-1" afterwards if the request failed or
 * did not answer 200.
 */
package com.cl.plugin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

public class CrashModelUtil implements Runnable, Callable<String> {
    private String msg="0";

    /**
     * Returns the whole response body, decoded with the platform default charset, only when the
     * status is 200. A non-200 status, a timeout (3 s to connect, 3 s per read) or any exception
     * ends with "-1".
     */
    public String post(String url, String data) {
        HttpURLConnection httpUrlCon = null;
        try {
            httpUrlCon = (HttpURLConnection) new URL(url).openConnection();
            httpUrlCon.setRequestMethod("POST");
            httpUrlCon.setConnectTimeout(3000);
            httpUrlCon.setReadTimeout(3000);
            httpUrlCon.setDoInput(true);
            httpUrlCon.setDoOutput(true);
            httpUrlCon.setUseCaches(false);
            httpUrlCon.connect();

            try (DataOutputStream dos = new DataOutputStream(httpUrlCon.getOutputStream())) {
                // The body is the raw bytes of data in the default charset, and no content type is
                // set.
                dos.write(data.getBytes());
                dos.flush();
            }

            int responseCode = httpUrlCon.getResponseCode();

            if (responseCode == HttpURLConnection.HTTP_OK) {
                try (InputStream in = httpUrlCon.getInputStream()) {
                    ByteArrayOutputStream bo = new ByteArrayOutputStream();
                    byte[] buffer = new byte[1024];
                    int len = -1;
                    // Reads up to 1024 bytes per pass and appends them until read returns -1 at end
                    // of stream.
                    while ((len = in.read(buffer)) != -1) {
                        bo.write(buffer, 0, len);
                        bo.flush();
                    }
                    return bo.toString();
                }
            }
        } catch (Exception e) {
        } finally {
            if (httpUrlCon != null) {
                httpUrlCon.disconnect();
            }
        }
        return "-1";
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public void run() {
        String url = "http://update-api.example/version_custom.php";
        // String concatenation gives the single form field "game_channel_id=1021590".
        String data = "game_channel_id=" + 1021590;
        msg = post(url, data);
    }

    @Override
    public String call() throws Exception {
        run();
        return msg;
    }
}
