/*
 * Sends numbered commands to a REST server in the background. send turns a command type into a
 * path under CMD_LINK, form-encodes the parameters with parseQuery and starts a CmdThread. The
 * thread posts the body through httpPost, which tries up to three times. It then parses the reply
 * as JSON and hands an FCodesCmdResult to the listener. The listener runs on the worker thread,
 * except for an unknown type, where it runs at once on the caller's thread.
 */
package com.lormenia.sdk;

import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

class FCodesCmd {
    private static final String TAG = "FCodesCmd";
    /**
     * Base address of every command; the system property fcodes.cmdlink replaces the default. The
     * command path is appended with no separator, so the value must end in a slash, e.g. base +
     * "user/login".
     */
    private static final String CMD_LINK = System.getProperty(
            "fcodes.cmdlink", "http://203.0.113.26/restful/");
    /**
     * The high byte groups these codes by resource: 0x01 users, 0x02 tags, 0x03 messages, 0x04
     * relations, 0x05 update, 0x06 upload. send is where they become URL paths.
     */
    protected static final int Type_UserCreate = 0x0101;
    protected static final int Type_UserModify = 0x0102;
    protected static final int Type_UserLogin = 0x0103;
    protected static final int Type_UserLogout = 0x0104;
    protected static final int Type_TagCreate = 0x0201;
    protected static final int Type_TagModify = 0x0202;
    protected static final int Type_TagRemove = 0x0203;
    protected static final int Type_MsgCreate = 0x0301;
    protected static final int Type_MsgModify = 0x0302;
    protected static final int Type_MsgRemove = 0x0303;
    protected static final int Type_RelatCreate = 0x0401;
    protected static final int Type_Upload = 0x0601;
    protected static final int Type_Update = 0x0501;

    //create a new Cmd obj
    protected FCodesCmd(Context context) {
        FCodesLog.d(TAG, "FCodesCmd()");
    }

    /**
     * Returns at once, and the result arrives through listener. The switch only picks the URL
     * path; an empty cmdFunc after it marks an unknown type.
     */
    protected void send(int cmdType, List<NameValuePair> params,
                        FCodesListener.OnFCCmdCompleteListener listener) {
        String cmdFunc = "";

        switch (cmdType) {
            case Type_UserCreate: {
                cmdFunc = "user/create";
            }
            break;
            case Type_UserModify: {
                cmdFunc = "user/modify";
            }
            break;
            case Type_UserLogin: {
                cmdFunc = "user/login";
            }
            break;
            case Type_UserLogout: {
                cmdFunc = "user/logout";
            }
            break;
            case Type_TagCreate: {
                cmdFunc = "tag/create";
            }
            break;
            case Type_TagModify: {
                cmdFunc = "tag/modify";
            }
            break;
            case Type_TagRemove: {
                cmdFunc = "tag/remove";
            }
            break;
            case Type_MsgCreate: {
                cmdFunc = "msg/create";
            }
            break;
            case Type_MsgModify: {
                cmdFunc = "msg/modify";
            }
            break;
            case Type_MsgRemove: {
                cmdFunc = "msg/remove";
            }
            break;
            case Type_RelatCreate: {
                cmdFunc = "relation/create";
            }
            break;
            case Type_Upload: {
                cmdFunc = "upload/image";
            }
            break;
            case Type_Update: {
                cmdFunc = "update";
            }
            break;
            default:
                break;
        }

        if (cmdFunc.length() > 0) {
            String cmdUrl = CMD_LINK + cmdFunc;

            try {
                String cmdBody = parseQuery(params);

                new CmdThread(cmdUrl, cmdBody, listener).start();
            } catch (UnsupportedEncodingException e) {
                FCodesLog.e(TAG, e.toString());
            }
        } else {
            // An unknown type is reported synchronously with Error_Invalid_API; with a null
            // listener the call does nothing.
            if (listener != null) {
                FCodesCmdResult cmdRes = new FCodesCmdResult();
                cmdRes.result = FCodesStatus.Error_Invalid_API;
                listener.onComplete(cmdRes);
            }
        }
    }

    // convert parameters into a urlencoded string
    private String parseQuery(final List<NameValuePair> params)
            throws UnsupportedEncodingException {
        // Joins pairs in list order with '&' and UTF-8 URL-encodes both name and value, e.g.
        // [(name, "a b"), (id, "7")] gives "name=a+b&id=7". An empty list gives an empty body.
        final StringBuilder result = new StringBuilder();
        boolean first = true;
        for (final NameValuePair pair : params) {
            if (first)
                first = false;
            else
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
        }

        return result.toString();
    }

    /**
     * Returns the response body, or an empty string when no try succeeds. An IOException such as a
     * timeout triggers another try, up to three in all. ProtocolException and
     * NumberFormatException end the loop at once. ProtocolException must be caught before
     * IOException because it is a subclass of it.
     */
    private String httpPost(String url, String request) {
        FCodesLog.i(TAG, "httpPost(" + url + ")");
        // Each try may wait up to 15 s to connect and 15 s for each read.
        int HTTP_READ_TIMEOUT = 15 * 1000;
        int HTTP_CONN_TIMEOUT = 15 * 1000;

        boolean done = false;
        String returnString = "";
        int numTries = 0;
        HttpURLConnection conn = null;

        while ((numTries < 3) && !done) {
            // the maximum retries is 3
            if (numTries != 0) {
                FCodesLog.i(TAG, "Retry n°" + numTries);
            }

            try {
                final URL mUrl = new URL(url);
                conn = (HttpURLConnection) mUrl.openConnection();

                conn.setReadTimeout(HTTP_READ_TIMEOUT);
                conn.setConnectTimeout(HTTP_CONN_TIMEOUT);
                conn.setRequestMethod("POST");
                conn.setUseCaches(false);
                conn.setDoInput(true);
                conn.setDoOutput(true);
                // header
                conn.setRequestProperty("Accept-Encoding", "");
                conn.setRequestProperty("Connection", "close");

                // Send request
                OutputStream os = conn.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                        os, "UTF-8"));
                writer.write(request);
                writer.flush();
                writer.close();
                os.close();

                // Receive response
                conn.connect();

                InputStream is = conn.getInputStream();
                BufferedReader rd = new BufferedReader(new InputStreamReader(is));
                StringBuffer response = new StringBuffer();
                String line;

                // readLine drops line endings, so each line is rejoined with '\r'; a reply "a\nb"
                // comes back as "a\rb\r".
                while ((line = rd.readLine()) != null) {
                    response.append(line);
                    response.append('\r');
                }
                rd.close();

                returnString = response.toString();
                done = true;
            } catch (ProtocolException e) {
                FCodesLog.e(TAG, e.toString());
                done = true;
            } catch (IOException e) {
                // a failed connection or read is tried again
                FCodesLog.e(TAG, e.toString());
            } catch (NumberFormatException e) {
                FCodesLog.e(TAG, e.toString());
                done = true;
            } finally {
                // Runs after every try, failed ones included, so each retry opens a fresh
                // connection.
                if (conn != null) {
                    conn.disconnect();
                }
            }
            numTries++;
        }
        FCodesLog.i(TAG, "httpPost() return <" + returnString + ">");
        return returnString;
    }

    private class CmdThread extends Thread {
        private String cmdUrl = "";
        private String cmdBody = "";
        private FCodesListener.OnFCCmdCompleteListener listener = null;

        private CmdThread(String cmdUrl, String cmdBody,
                          FCodesListener.OnFCCmdCompleteListener listener) {
            FCodesLog.d(TAG, "CmdThread()");
            this.cmdUrl = cmdUrl;
            this.cmdBody = cmdBody;
            this.listener = listener;
        }

        @Override
        public void run() {
            // Starts from the default result, so on a parse failure jsonObj stays an empty object
            // and only result changes.
            FCodesCmdResult cmdRes = new FCodesCmdResult();

            // post data to fcodes server
            String stringResult = httpPost(cmdUrl, cmdBody);

            try {
                // An empty reply from a failed httpPost cannot be parsed and ends as
                // Error_Internal_JSON, as does a missing "result" key.
                cmdRes.jsonObj = new JSONObject(stringResult);

                // "result" must hold a decimal integer, e.g. "0" gives 0; text such as "ok" gives
                // Error_Internal_ParseInt.
                cmdRes.result = Integer.parseInt(cmdRes.jsonObj.getString("result"));
            } catch (JSONException e) {
                FCodesLog.e(TAG, "Error parsing JSON " + e.toString());
                cmdRes.result = FCodesStatus.Error_Internal_JSON;
            } catch (NumberFormatException e) {
                FCodesLog.e(TAG, e.toString());
                cmdRes.result = FCodesStatus.Error_Internal_ParseInt;
            }

            // Called on this worker thread, so a listener that touches UI must pass the work to
            // the main thread itself.
            if (listener != null) {
                listener.onComplete(cmdRes);
            }
        }
    }
}
