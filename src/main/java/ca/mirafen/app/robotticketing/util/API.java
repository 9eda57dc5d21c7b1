/*
 * Sends JSON POST requests to the ticketing server on a worker thread while the calling thread
 * blocks until the result is ready. The static call methods build an API instance, whose
 * constructor derives the base URL from the stored server address and port, and hand it to the
 * shared pool. They then wait on a private lock until run sets done and notifies. run captures
 * either the response body or the exception text, and call returns the body or wraps the error as
 * JSON with status 99. getSettings, getData and pair build their request bodies with createBoxAPI,
 * so each carries the stored device id and token.
 */
package ca.mirafen.app.robotticketing.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each instance carries exactly one request; call submits it to threadPool as a Runnable rather
 * than starting it as its own thread.
 */
public class API extends Thread {
    private static final String TAG = "API";
    public static final Integer DEFAULT_TIME_OUT = 5000;
    Object lock = null;
    private String Response = "";
    private String ExceptionString = "";
    // Set under the lock once the request has finished, so the caller never waits after the notify
    private boolean done = false;
    String api, Request, Url;
    /**
     * A cached pool reuses idle workers and creates new ones when all are busy, so concurrent
     * calls do not queue behind each other.
     */
    private static  ExecutorService threadPool = Executors.newCachedThreadPool();
    Integer timeout;
    API(String api, String request, Object lock) {
        this.api = api;
        Request = request;
        this.lock = lock;
        // The defaults apply only once Storage is initialized and no value is stored; before
        // Storage.init, both reads return "".
        String ServerIP = Storage.readStorage(Constant.Storage_Server_URL, "192.168.0.230");
        String ServerPort = Storage.readStorage(Constant.Storage_Server_Port, "8090");
        // A port shorter than four characters is replaced: for example "80" or "" becomes "8090"
        // and is written back, while "8443" or "12345" is kept.
        if (ServerPort.length() < 4) {
            Log.d(TAG, "Port error: " + ServerPort + " ; Force to 8090");
            ServerPort = "8090";
            Storage.saveStorage(Constant.Storage_Server_Port, ServerPort);
        }
        Url = "http://" + ServerIP + ":" + ServerPort +"/";
    }

    public void run() {
        try {
            Log.d(TAG, "postRequest ==>> URL:"+ Url +" API:" + api + " R:" +Request);
            // timeout must be assigned before the task runs; call sets it right after construction
            // and before submitting.
            Response = postRequest(Url + api, Request, timeout);
        } catch (IOException e) {
            e.printStackTrace();
            ExceptionString = e.toString();
        }

        // done is set and notify is sent under the same lock, so the waiter's loop cannot miss the
        // signal.
        if (lock != null) {
            synchronized (lock) {
                done = true;
                lock.notify();
            }
        }
    }
    /**
     * Sends postData as a UTF-8 body and accepts only status 200. Other status codes and socket
     * timeouts are raised as IOException, so run records their text.
     */
    private  String postRequest(String urlString, String postData, Integer timeOut) throws IOException {
        URL url = new URL(urlString);
        HttpURLConnection con = (HttpURLConnection) url.openConnection();
        con.setConnectTimeout(timeOut);
        con.setReadTimeout(timeOut);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "application/json");

        try {
            con.setDoOutput(true);
            DataOutputStream out = new DataOutputStream(con.getOutputStream());
            out.write(postData.getBytes("UTF-8"));
            out.flush();
            out.close();

            int responseCode = con.getResponseCode();
            if (responseCode == 200) {
                BufferedReader in = new BufferedReader(new InputStreamReader(con.getInputStream()));
                String inputLine;
                StringBuilder response = new StringBuilder();
                // readLine strips line terminators, so a two-line body such as {"a":1, and } comes
                // back as the single string {"a":1,}.
                while ((inputLine = in .readLine()) != null) {
                    response.append(inputLine);
                }
                in .close();
                return response.toString();
            } else {
                throw new IOException("POST request failed with response code: " + responseCode);
            }
        } catch (SocketTimeoutException e) {
            // Handle the timeout exception
            throw new IOException("POST request failed with SocketTimeoutException");
        } finally {
            // Runs on success and on every exception path, releasing the connection either way.
            con.disconnect();
        }
    }
    public static String call(String api, String request) {
        return call(api, request, DEFAULT_TIME_OUT);
    }


    /**
     * Blocks the caller until the worker finishes; the result is either the raw server body or an
     * error JSON built here.
     */
    public static String call(String api, String request, Integer timeOut) {
        Object lock = new Object();
        API myAPI = new API(api, request, lock);
        myAPI.timeout = timeOut;
        threadPool.execute(myAPI);
        synchronized (lock) {
            try {
                // Checking done before each wait also covers a worker that finished before this
                // thread reached the lock.
                while (!myAPI.done) {
                    lock.wait();
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // A failed request returns, for example, {"status":99,"message":"java.io.IOException: POST
        // request failed with response code: 500"}.
        if (myAPI.ExceptionString.length() > 0) {
            JSONObject J = new JSONObject();
            try {
                J.put("status", 99);
                J.put("message", myAPI.ExceptionString);
            } catch (JSONException e) {

            }
            Log.d(TAG, "Response Error["+ J.toString() +"]");
            return J.toString();
        } else {
            Log.d(TAG, "Response["+ myAPI.Response +"]");
            return myAPI.Response;
        }
    }

    public static String getSettings() {
        JSONObject J = createBoxAPI();
        return call("api/robot/ticketing/setting", J.toString());
    }

    public static String getData() {
        JSONObject J = createBoxAPI();
        return call("api/robot/ticketing/data", J.toString());
    }

    public static String pair() {
        String deviceID = Storage.readStorage(Constant.Storage_Device_ID);
        Log.d(TAG, "ID====>>> " + deviceID );
        // Without a stored device id, this returns the plain string "No" and makes no request.
        if (deviceID.isEmpty()) return "No";
        JSONObject J = createBoxAPI();
        try {

            J.put("device_no", Storage.readStorage(Constant.Storage_Station_No));
            J.put("ver", 1);
        } catch (JSONException e) {

        }
        return call("api/pair", J.toString());
    }

    private static JSONObject createBoxAPI() {
        String deviceID = Storage.readStorage(Constant.Storage_Device_ID);
        String token = Storage.readStorage(Constant.Storage_BoxToken);
        JSONObject J = new JSONObject();
        try {
            J.put("device_id", deviceID);
            J.put("token", token);
        } catch (JSONException e) {

        }
        // Only masks whether a token is present; the token value itself is never logged.
        Log.d(TAG, "createBoxAPI => deviceID[" + deviceID + "] token[" + (token != null && !token.isEmpty() ? "***" : "") + "]");
        return  J;
    }

    public static int test_count;
}
